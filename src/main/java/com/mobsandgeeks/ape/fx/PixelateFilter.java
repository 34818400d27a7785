/*
 * Passes the pixel array, its dimensions and an integer pixel size to a native pixelate routine,
 * and returns its result.
 */
package com.mobsandgeeks.ape.fx;

import com.mobsandgeeks.ape.R;
import com.mobsandgeeks.ape.property.Property;

public class PixelateFilter implements BitmapOperation {

    private static final long serialVersionUID = -4462067281250474866L;

    /**
     * Offered to the user as an integer from 2 to 10, but the constructor and setPixelSize accept
     * any int without clamping it to that range.
     */
    @Property (order = 1, nameResId = R.string.pixel, min = 2, max = 10, valueType = Integer.class)
    private int pixelSize = 6;

    public PixelateFilter() {
        this(6);
    }

    public PixelateFilter(int pixelSize) {
        this.pixelSize = pixelSize;
    }

    public int getPixelSize() {
        return pixelSize;
    }

    @Override
    public int[] operate(int[] pixels, int width, int height) {
        return pixelate(pixels, width, height, pixelSize);
    }

    public void setPixelSize(int pixelSize) {
        this.pixelSize = pixelSize;
    }

    private native int[] pixelate(int[] pixels, int width, int height, int pixelSize);

}
