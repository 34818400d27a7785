package com.mobsandgeeks.ape.fx;

/**
 * Auto levels: each channel is stretched so that its darkest value becomes 0 and its brightest
 * 255. The limits come from the histogram of the whole image, ignoring the most extreme 0.5% at
 * each end so that a few stray pixels do not hold the stretch back.
 */
public class LevelsFilter extends PointFilter {

    private static final long serialVersionUID = 1287905772032789888L;

    private static final float CLIP = 0.005f;

    /** Lookup tables for red, green and blue, rebuilt by every operate call. */
    private transient int[][] tables;

    @Override
    public int[] operate(int[] pixels, int width, int height) {
        int[][] histogram = new int[3][256];
        int count = 0;
        for (int i = 0, n = width * height; i < n; i++) {
            int p = pixels[i];
            if ((p & 0xFF000000) == 0) {
                continue; // Fully transparent pixels do not count.
            }
            histogram[0][(p >> 16) & 0xFF]++;
            histogram[1][(p >> 8) & 0xFF]++;
            histogram[2][p & 0xFF]++;
            count++;
        }

        tables = new int[3][256];
        int clip = (int) (count * CLIP);
        for (int c = 0; c < 3; c++) {
            int[] h = histogram[c];
            int low = 0;
            for (int sum = h[0]; low < 255 && sum <= clip; sum += h[++low]) {
            }
            int high = 255;
            for (int sum = h[255]; high > 0 && sum <= clip; sum += h[--high]) {
            }
            for (int i = 0; i < 256; i++) {
                tables[c][i] = high > low ? ImageMath.clamp((i - low) * 255 / (high - low)) : i;
            }
        }

        return super.operate(pixels, width, height);
    }

    @Override
    public int filterRGB(int x, int y, int rgb) {
        return (rgb & 0xFF000000) | (tables[0][(rgb >> 16) & 0xFF] << 16)
                | (tables[1][(rgb >> 8) & 0xFF] << 8) | tables[2][rgb & 0xFF];
    }

}
