package com.mobsandgeeks.ape.fx;

/**
 * Shrinks the image and repeats it in a grid of small tiles. Each tile has a thin shadow along
 * its right and bottom edges, made by darkening the original there.
 */
public class TileImageFilter implements BitmapOperation {

    private static final long serialVersionUID = 7194173847770885840L;

    /** Tiles across and down. */
    private final int tiles = 4;

    @Override
    public int[] operate(int[] srcData, int width, int height) {
        int tileW = (width + tiles - 1) / tiles;
        int tileH = (height + tiles - 1) / tiles;
        int gap = Math.max(1, Math.min(tileW, tileH) / 40);
        int innerW = Math.max(1, tileW - gap);
        int innerH = Math.max(1, tileH - gap);
        int[] tile = shrink(srcData, width, height, innerW, innerH);

        int[] dst = new int[width * height];
        for (int y = 0; y < height; y++) {
            int ty = y % tileH;
            for (int x = 0; x < width; x++) {
                int tx = x % tileW;
                int i = y * width + x;
                if (tx < innerW && ty < innerH) {
                    dst[i] = tile[ty * innerW + tx];
                } else {
                    int p = srcData[i];
                    dst[i] = (p & 0xFF000000) | ((p >> 2) & 0x003F3F3F);
                }
            }
        }
        return dst;
    }

    /**
     * Scales the image down to w x h, each output pixel the average of its source box.
     */
    private static int[] shrink(int[] src, int width, int height, int w, int h) {
        int[] out = new int[w * h];
        for (int j = 0; j < h; j++) {
            int y0 = j * height / h;
            int y1 = Math.max(y0 + 1, (j + 1) * height / h);
            for (int i = 0; i < w; i++) {
                int x0 = i * width / w;
                int x1 = Math.max(x0 + 1, (i + 1) * width / w);
                int a = 0, r = 0, g = 0, b = 0;
                for (int y = y0; y < y1; y++) {
                    for (int x = x0; x < x1; x++) {
                        int p = src[y * width + x];
                        a += p >>> 24;
                        r += (p >> 16) & 0xFF;
                        g += (p >> 8) & 0xFF;
                        b += p & 0xFF;
                    }
                }
                int n = (y1 - y0) * (x1 - x0);
                out[j * w + i] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
        return out;
    }

}
