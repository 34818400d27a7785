package com.mobsandgeeks.ape.fx;

/**
 * Gamma correction: each channel becomes 255 * (c / 255) ^ (1 / gamma). A gamma above 1
 * brightens the mid-tones, below 1 darkens them.
 */
public class GammaFilter extends PointFilter {

    private static final long serialVersionUID = 1015495219564435332L;

    private final float gamma = 1.5f;

    /** Lookup table for a channel, built by the first operate call. */
    private transient int[] table;

    @Override
    public int[] operate(int[] pixels, int width, int height) {
        if (table == null) {
            int[] t = new int[256];
            for (int i = 0; i < 256; i++) {
                t[i] = ImageMath.clamp(Math.round(255f * (float) Math.pow(i / 255f, 1f / gamma)));
            }
            table = t;
        }
        return super.operate(pixels, width, height);
    }

    @Override
    public int filterRGB(int x, int y, int rgb) {
        return (rgb & 0xFF000000) | (table[(rgb >> 16) & 0xFF] << 16)
                | (table[(rgb >> 8) & 0xFF] << 8) | table[rgb & 0xFF];
    }

}
