package com.mobsandgeeks.ape.fx;

/**
 * A soft glow: a blurred copy of the image is screened over it, so light areas bleed a haze into
 * their surroundings.
 */
public class GlowFilter extends BlurBlendFilter {

    private static final long serialVersionUID = 5262921956301325106L;

    /** How much of the screened result is used, 0..1. */
    private final float amount = 0.8f;

    @Override
    protected int blend(int c, int blurred) {
        int screen = 255 - (255 - c) * (255 - blurred) / 255;
        return c + Math.round(amount * (screen - c));
    }

}
