/*
 * Passes the pixel array and its dimensions unchanged to a native pencil routine and returns
 * whatever array it produces.
 */
package com.mobsandgeeks.ape.fx;

public class PencilFilter implements BitmapOperation {

    private static final long serialVersionUID = -8618792267073838697L;

    @Override
    public int[] operate(int[] pixels, int width, int height) {
        return pencil(pixels, width, height);
    }

    private native int[] pencil(int[] pixels, int width, int height);
}
