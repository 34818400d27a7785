/*
 * Passes the pixel array and its dimensions straight to a native slicedAndGlued routine and
 * returns the array it produces.
 */
package com.mobsandgeeks.ape.fx;

public class SlicedAndGluedFilter implements BitmapOperation {

    private static final long serialVersionUID = -7030423038237837192L;

    @Override
    public int[] operate(int[] pixels, int width, int height) {
        return slicedAndGlued(pixels, width, height);
    }

    private native int[] slicedAndGlued(int[] pixels, int iw, int ih);

}
