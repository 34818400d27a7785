/*
 * Passes the pixel array and its dimensions to a native sharpen routine and returns whatever array
 * it produces.
 */
package com.mobsandgeeks.ape.fx;

public class SharpenFilter implements BitmapOperation {

    private static final long serialVersionUID = -45998349372829995L;

    @Override
    public int[] operate(int[] pixels, int width, int height) {
        return sharpen(pixels, width, height);
    }

    private native int[] sharpen(int[] pixels, int iw, int ih);

}
