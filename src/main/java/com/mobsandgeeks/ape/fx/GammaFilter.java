package com.mobsandgeeks.ape.fx;

/**
 * Gamma correction: each channel becomes 255 * (c / 255) ^ (1 / gamma). A gamma above 1
 * brightens the mid-tones, below 1 darkens them.
 */
public class GammaFilter extends TransferFilter {

    private static final long serialVersionUID = 1015495219564435332L;

    private final float gamma = 1.5f;

    @Override
    protected float transfer(float value) {
        return (float) Math.pow(value, 1f / gamma);
    }

}
