/*
 * Passes the pixel array and its dimensions straight to a native reduceNoise routine and returns
 * the array it produces.
 */
package com.mobsandgeeks.ape.fx;

public class ReduceNoiseFilter implements BitmapOperation {

    private static final long serialVersionUID = -1431684419139887946L;

    @Override
    public int[] operate(int[] pixels, int width, int height) {
        return reduceNoise(pixels, width, height);
    }

    private native int[] reduceNoise(int[] pixels, int iw, int ih);

}
