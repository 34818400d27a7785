package com.mobsandgeeks.ape.fx;

/**
 * Passes each channel through Perlin's gain curve (contrast) and then his bias curve
 * (brightness). A gain or bias of 0.5 leaves a channel unchanged.
 */
public class GainFilter extends PointFilter {

    private static final long serialVersionUID = -4436222216861227299L;

    /** Above 0.5 steepens the mid-tones, so contrast rises. */
    private final float gain = 0.7f;

    /** Above 0.5 lifts the curve, so the image gets brighter. */
    private final float bias = 0.6f;

    /** Lookup table for a channel, built by the first operate call. */
    private transient int[] table;

    @Override
    public int[] operate(int[] pixels, int width, int height) {
        if (table == null) {
            int[] t = new int[256];
            for (int i = 0; i < 256; i++) {
                t[i] = ImageMath.clamp(Math.round(255f * bias(gain(i / 255f, gain), bias)));
            }
            table = t;
        }
        return super.operate(pixels, width, height);
    }

    private static float bias(float t, float b) {
        return (float) Math.pow(t, Math.log(b) / Math.log(0.5));
    }

    private static float gain(float t, float g) {
        return t < 0.5f ? bias(2f * t, 1f - g) / 2f : 1f - bias(2f - 2f * t, 1f - g) / 2f;
    }

    @Override
    public int filterRGB(int x, int y, int rgb) {
        return (rgb & 0xFF000000) | (table[(rgb >> 16) & 0xFF] << 16)
                | (table[(rgb >> 8) & 0xFF] << 8) | table[rgb & 0xFF];
    }

}
