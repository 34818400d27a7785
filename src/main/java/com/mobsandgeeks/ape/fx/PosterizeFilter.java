/*
 * Passes the pixel array, its size and a level count to a native posterize routine, and returns
 * its result.
 */
package com.mobsandgeeks.ape.fx;

import com.mobsandgeeks.ape.R;
import com.mobsandgeeks.ape.property.Property;

public class PosterizeFilter implements BitmapOperation {

    private static final long serialVersionUID = 5510907483733384075L;

    /**
     * Shown to the user with a range of 2 to 11 and an offset of 1, and defaults to 2.
     * setNumLevels stores any int as given.
     */
    @Property (order = 1, nameResId = R.string.levels, offset = 1, min = 2, max = 11, valueType = Integer.class)
    private int numLevels = 2;

    public PosterizeFilter() {
        super();
    }

    public int getNumLevels() {
        return numLevels;
    }

    @Override
    public int[] operate(int[] pixels, int width, int height) {
        return posterize(pixels, width, height, numLevels);
    }

    public void setNumLevels(int numLevels) {
        this.numLevels = numLevels;
    }

    private native int[] posterize(int[] pixels, int iw, int ih, int numLevels);
}
