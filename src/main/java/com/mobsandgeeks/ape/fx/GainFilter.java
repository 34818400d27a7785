package com.mobsandgeeks.ape.fx;

/**
 * Passes each channel through Perlin's gain curve (contrast) and then his bias curve
 * (brightness). A gain or bias of 0.5 leaves a channel unchanged.
 */
public class GainFilter extends TransferFilter {

    private static final long serialVersionUID = -4436222216861227299L;

    /** Above 0.5 steepens the mid-tones, so contrast rises. */
    private final float gain = 0.7f;

    /** Above 0.5 lifts the curve, so the image gets brighter. */
    private final float bias = 0.6f;

    @Override
    protected float transfer(float value) {
        return bias(gain(value, gain), bias);
    }

    private static float bias(float t, float b) {
        return (float) Math.pow(t, Math.log(b) / Math.log(0.5));
    }

    private static float gain(float t, float g) {
        return t < 0.5f ? bias(2f * t, 1f - g) / 2f : 1f - bias(2f - 2f * t, 1f - g) / 2f;
    }

}
