package com.mobsandgeeks.ape.fx;

/**
 * Each channel takes the median of the pixel's 3x3 neighbourhood, which removes specks and
 * keeps edges. Alpha is kept.
 */
public class MedianFilter implements BitmapOperation {

    private static final long serialVersionUID = 177024995744536479L;

    /** Compare-and-swap pairs that leave the median of nine values at index 4. */
    private static final int[] NETWORK = {
            1, 2, 4, 5, 7, 8, 0, 1, 3, 4, 6, 7, 1, 2, 4, 5, 7, 8,
            0, 3, 5, 8, 4, 7, 3, 6, 1, 4, 2, 5, 4, 7, 4, 2, 6, 4, 4, 2
    };

    @Override
    public int[] operate(int[] srcData, int width, int height) {
        int[] dst = new int[width * height];
        int[] r = new int[9];
        int[] g = new int[9];
        int[] b = new int[9];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int k = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    int row = Math.max(0, Math.min(height - 1, y + dy)) * width;
                    for (int dx = -1; dx <= 1; dx++) {
                        int p = srcData[row + Math.max(0, Math.min(width - 1, x + dx))];
                        r[k] = (p >> 16) & 0xFF;
                        g[k] = (p >> 8) & 0xFF;
                        b[k] = p & 0xFF;
                        k++;
                    }
                }
                int i = y * width + x;
                dst[i] = (srcData[i] & 0xFF000000) | (median9(r) << 16) | (median9(g) << 8) | median9(b);
            }
        }
        return dst;
    }

    private static int median9(int[] v) {
        for (int i = 0; i < NETWORK.length; i += 2) {
            int a = NETWORK[i];
            int b = NETWORK[i + 1];
            if (v[a] > v[b]) {
                int t = v[a];
                v[a] = v[b];
                v[b] = t;
            }
        }
        return v[4];
    }

}
