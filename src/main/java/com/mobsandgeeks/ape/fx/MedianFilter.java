package com.mobsandgeeks.ape.fx;

/**
 * Each channel takes the median of the pixel's 3x3 neighbourhood, which removes specks and
 * keeps edges. Alpha is kept. Each column of three is sorted once per row; the median of the
 * nine is then the median of the largest low, the median middle and the smallest high of the
 * three columns.
 */
public class MedianFilter implements BitmapOperation {

    private static final long serialVersionUID = 177024995744536479L;

    @Override
    public int[] operate(int[] srcData, int width, int height) {
        int[] dst = new int[width * height];
        int[][] low = new int[3][width];
        int[][] mid = new int[3][width];
        int[][] high = new int[3][width];
        for (int y = 0; y < height; y++) {
            int up = Math.max(0, y - 1) * width;
            int row = y * width;
            int down = Math.min(height - 1, y + 1) * width;
            for (int x = 0; x < width; x++) {
                for (int c = 0; c < 3; c++) {
                    int shift = 16 - 8 * c;
                    int a = (srcData[up + x] >> shift) & 0xFF;
                    int b = (srcData[row + x] >> shift) & 0xFF;
                    int d = (srcData[down + x] >> shift) & 0xFF;
                    low[c][x] = Math.min(a, Math.min(b, d));
                    high[c][x] = Math.max(a, Math.max(b, d));
                    mid[c][x] = a + b + d - low[c][x] - high[c][x];
                }
            }
            for (int x = 0; x < width; x++) {
                int l = Math.max(0, x - 1);
                int r = Math.min(width - 1, x + 1);
                int pixel = srcData[row + x] & 0xFF000000;
                for (int c = 0; c < 3; c++) {
                    int[] lo = low[c], mi = mid[c], hi = high[c];
                    int maxLow = Math.max(lo[l], Math.max(lo[x], lo[r]));
                    int midMid = median3(mi[l], mi[x], mi[r]);
                    int minHigh = Math.min(hi[l], Math.min(hi[x], hi[r]));
                    pixel |= median3(maxLow, midMid, minHigh) << (16 - 8 * c);
                }
                dst[row + x] = pixel;
            }
        }
        return dst;
    }

    private static int median3(int a, int b, int c) {
        return Math.max(Math.min(a, b), Math.min(Math.max(a, b), c));
    }

}
