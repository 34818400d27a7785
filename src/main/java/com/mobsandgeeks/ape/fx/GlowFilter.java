package com.mobsandgeeks.ape.fx;

/**
 * A soft glow: a blurred copy of the image (the native gaussian of BlurFilter) is screened over
 * it, so light areas bleed a haze into their surroundings.
 */
public class GlowFilter implements BitmapOperation {

    private static final long serialVersionUID = 5262921956301325106L;

    /** How much of the screened result is used, 0..1. */
    private final float amount = 0.8f;

    @Override
    public int[] operate(int[] srcData, int width, int height) {
        int[] blurred = new BlurFilter().operate(srcData.clone(), width, height);
        int[] dst = new int[width * height];
        for (int i = 0; i < dst.length; i++) {
            int p = srcData[i];
            int q = blurred[i];
            dst[i] = (p & 0xFF000000) | (glow((p >> 16) & 0xFF, (q >> 16) & 0xFF) << 16)
                    | (glow((p >> 8) & 0xFF, (q >> 8) & 0xFF) << 8) | glow(p & 0xFF, q & 0xFF);
        }
        return dst;
    }

    private int glow(int c, int blurred) {
        int screen = 255 - (255 - c) * (255 - blurred) / 255;
        return c + Math.round(amount * (screen - c));
    }

}
