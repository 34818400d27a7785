package com.mobsandgeeks.ape.fx;

/**
 * Unsharp masking: each channel gets amount times its difference from a blurred copy added to
 * it, which sharpens edges. Differences below the threshold are left alone so that flat areas
 * do not turn grainy. The blur is the native gaussian of BlurFilter.
 */
public class UnsharpFilter implements BitmapOperation {

    private static final long serialVersionUID = -1739727086811134345L;

    private final float amount = 1.0f;
    private final int threshold = 2;

    @Override
    public int[] operate(int[] srcData, int width, int height) {
        int[] blurred = new BlurFilter().operate(srcData.clone(), width, height);
        int[] dst = new int[width * height];
        for (int i = 0; i < dst.length; i++) {
            int p = srcData[i];
            int q = blurred[i];
            dst[i] = (p & 0xFF000000) | (sharpen((p >> 16) & 0xFF, (q >> 16) & 0xFF) << 16)
                    | (sharpen((p >> 8) & 0xFF, (q >> 8) & 0xFF) << 8) | sharpen(p & 0xFF, q & 0xFF);
        }
        return dst;
    }

    private int sharpen(int c, int blurred) {
        int diff = c - blurred;
        return Math.abs(diff) < threshold ? c : ImageMath.clamp(Math.round(c + amount * diff));
    }

}
