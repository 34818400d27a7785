package com.mobsandgeeks.ape.fx;

/**
 * Oil painting. Intensities are sorted into a few buckets; each pixel takes the average colour
 * of the most common bucket in the square around it, so areas flatten into brush-like patches.
 * The window slides along each row, adding and removing one column at a time.
 */
public class OilFilter implements BitmapOperation {

    private static final long serialVersionUID = 3260161630452688816L;

    private static final int LEVELS = 20;

    @Override
    public int[] operate(int[] srcData, int width, int height) {
        int radius = Math.max(2, Math.min(8, Math.min(width, height) / 150));
        int n = width * height;
        int[] bucket = new int[n];
        for (int i = 0; i < n; i++) {
            bucket[i] = ImageMath.brightness(srcData[i]) * LEVELS / 256;
        }

        int[] dst = new int[n];
        int[][] sums = new int[4][LEVELS]; // count, red, green, blue
        for (int y = 0; y < height; y++) {
            int top = Math.max(0, y - radius);
            int bottom = Math.min(height - 1, y + radius);
            for (int[] s : sums) {
                java.util.Arrays.fill(s, 0);
            }
            for (int x = 0; x <= Math.min(width - 1, radius); x++) {
                addColumn(srcData, bucket, width, x, top, bottom, sums, 1);
            }
            for (int x = 0; x < width; x++) {
                int best = 0;
                for (int k = 1; k < LEVELS; k++) {
                    if (sums[0][k] > sums[0][best]) {
                        best = k;
                    }
                }
                int count = sums[0][best];
                int i = y * width + x;
                dst[i] = (srcData[i] & 0xFF000000) | ((sums[1][best] / count) << 16)
                        | ((sums[2][best] / count) << 8) | (sums[3][best] / count);
                if (x - radius >= 0) {
                    addColumn(srcData, bucket, width, x - radius, top, bottom, sums, -1);
                }
                if (x + radius + 1 < width) {
                    addColumn(srcData, bucket, width, x + radius + 1, top, bottom, sums, 1);
                }
            }
        }
        return dst;
    }

    private static void addColumn(int[] src, int[] bucket, int width, int x, int top, int bottom,
                                  int[][] sums, int sign) {
        for (int y = top; y <= bottom; y++) {
            int i = y * width + x;
            int p = src[i];
            int k = bucket[i];
            sums[0][k] += sign;
            sums[1][k] += sign * ((p >> 16) & 0xFF);
            sums[2][k] += sign * ((p >> 8) & 0xFF);
            sums[3][k] += sign * (p & 0xFF);
        }
    }

}
