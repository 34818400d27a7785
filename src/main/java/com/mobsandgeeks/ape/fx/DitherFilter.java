package com.mobsandgeeks.ape.fx;

/**
 * Ordered dithering with a 4x4 Bayer matrix: each channel is reduced to a few levels, and the
 * matrix pattern spreads the rounding so that in-between tones show as fine cross-hatching.
 */
public class DitherFilter extends PointFilter {

    private static final long serialVersionUID = 1597815465449901099L;

    private static final int[] BAYER = {
            0, 8, 2, 10,
            12, 4, 14, 6,
            3, 11, 1, 9,
            15, 7, 13, 5
    };

    /** Levels per channel, 0 and 255 included. */
    private final int levels = 4;

    /** Quantized value for each matrix cell and input value, built by the first operate call. */
    private transient int[][] table;

    @Override
    public int[] operate(int[] pixels, int width, int height) {
        if (table == null) {
            int top = levels - 1;
            int[][] t = new int[16][256];
            for (int k = 0; k < 16; k++) {
                float threshold = (BAYER[k] + 0.5f) / 16f;
                for (int v = 0; v < 256; v++) {
                    t[k][v] = Math.min(top, (int) (v * top / 255f + threshold)) * 255 / top;
                }
            }
            table = t;
        }
        return super.operate(pixels, width, height);
    }

    @Override
    public int filterRGB(int x, int y, int rgb) {
        int[] t = table[((y & 3) << 2) | (x & 3)];
        return (rgb & 0xFF000000) | (t[(rgb >> 16) & 0xFF] << 16)
                | (t[(rgb >> 8) & 0xFF] << 8) | t[rgb & 0xFF];
    }

}
