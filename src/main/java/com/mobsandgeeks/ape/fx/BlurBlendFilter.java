package com.mobsandgeeks.ape.fx;

/**
 * Base class for filters that blend each colour channel with the same channel of a blurred copy
 * of the image (the native gaussian of BlurFilter). Alpha is kept.
 */
public abstract class BlurBlendFilter implements BitmapOperation {

    private static final long serialVersionUID = -2207530744923387005L;

    /**
     * Blends a channel value with its blurred value; both are 0..255.
     */
    protected abstract int blend(int c, int blurred);

    @Override
    public int[] operate(int[] srcData, int width, int height) {
        int[] blurred = new BlurFilter().operate(srcData.clone(), width, height);
        int[] dst = new int[width * height];
        for (int i = 0; i < dst.length; i++) {
            int p = srcData[i];
            int q = blurred[i];
            dst[i] = (p & 0xFF000000) | (blend((p >> 16) & 0xFF, (q >> 16) & 0xFF) << 16)
                    | (blend((p >> 8) & 0xFF, (q >> 8) & 0xFF) << 8) | blend(p & 0xFF, q & 0xFF);
        }
        return dst;
    }

}
