package com.mobsandgeeks.ape.fx;

/**
 * Base class for filters that pass each colour channel through the same curve. Alpha is kept.
 */
public abstract class TransferFilter extends PointFilter {

    private static final long serialVersionUID = 2480215738617409612L;

    /** Lookup table for a channel, built by the first operate call. */
    private transient int[] table;

    /**
     * Maps a channel value from 0..1 onto 0..1.
     */
    protected abstract float transfer(float value);

    @Override
    public int[] operate(int[] pixels, int width, int height) {
        if (table == null) {
            int[] t = new int[256];
            for (int i = 0; i < 256; i++) {
                t[i] = ImageMath.clamp(Math.round(255f * transfer(i / 255f)));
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
