package com.mobsandgeeks.ape.fx;

/**
 * Each channel takes the smallest value in the pixel's 3x3 neighbourhood, which spreads dark
 * areas. Alpha is kept.
 */
public class MinimumFilter implements BitmapOperation {

    private static final long serialVersionUID = -7933944290443710704L;

    @Override
    public int[] operate(int[] srcData, int width, int height) {
        int[] dst = new int[width * height];
        for (int y = 0; y < height; y++) {
            int y0 = Math.max(0, y - 1);
            int y1 = Math.min(height - 1, y + 1);
            for (int x = 0; x < width; x++) {
                int x0 = Math.max(0, x - 1);
                int x1 = Math.min(width - 1, x + 1);
                int r = 255, g = 255, b = 255;
                for (int ny = y0; ny <= y1; ny++) {
                    for (int nx = x0; nx <= x1; nx++) {
                        int p = srcData[ny * width + nx];
                        r = Math.min(r, (p >> 16) & 0xFF);
                        g = Math.min(g, (p >> 8) & 0xFF);
                        b = Math.min(b, p & 0xFF);
                    }
                }
                int i = y * width + x;
                dst[i] = (srcData[i] & 0xFF000000) | (r << 16) | (g << 8) | b;
            }
        }
        return dst;
    }

}
