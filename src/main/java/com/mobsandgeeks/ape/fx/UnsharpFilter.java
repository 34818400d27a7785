package com.mobsandgeeks.ape.fx;

/**
 * Unsharp masking: each channel gets amount times its difference from a blurred copy added to
 * it, which sharpens edges. Differences below the threshold are left alone so that flat areas
 * do not turn grainy.
 */
public class UnsharpFilter extends BlurBlendFilter {

    private static final long serialVersionUID = -1739727086811134345L;

    private final float amount = 1.0f;
    private final int threshold = 2;

    @Override
    protected int blend(int c, int blurred) {
        int diff = c - blurred;
        return Math.abs(diff) < threshold ? c : ImageMath.clamp(Math.round(c + amount * diff));
    }

}
