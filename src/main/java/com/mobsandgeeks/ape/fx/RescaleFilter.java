/*
 * Passes the pixel array, its size and a single float scale to a native rescale routine, and
 * returns its result.
 */
package com.mobsandgeeks.ape.fx;

import com.mobsandgeeks.ape.R;
import com.mobsandgeeks.ape.property.Property;

public class RescaleFilter implements BitmapOperation {

    private static final long serialVersionUID = 5295607382215178785L;

    /**
     * User-adjustable from 0 to 3 with a default of 1.5, but setScale stores any float without
     * clamping it.
     */
    @Property(order = 1, nameResId = R.string.scale, min = 0.0f, max = 3.00f)
    private float scale = 1.50f;

    public RescaleFilter() {
        super();
    }

    public float getScale() {
        return scale;
    }

    @Override
    public int[] operate(int[] pixels, int width, int height) {
        return rescale(pixels, width, height, scale);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }


    private native int[] rescale(int[] pixels, int iw, int ih, float scale);

}
