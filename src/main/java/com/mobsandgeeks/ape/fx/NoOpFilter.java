package com.mobsandgeeks.ape.fx;

/**
 * Does nothing: the image comes back unchanged. Used for unknown filter IDs.
 */
public class NoOpFilter implements BitmapOperation {

    private static final long serialVersionUID = 8140535842038188970L;

    @Override
    public int[] operate(int[] srcData, int width, int height) {
        return srcData;
    }

}
