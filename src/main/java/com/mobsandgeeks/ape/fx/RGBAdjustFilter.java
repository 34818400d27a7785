/*
 * Stores one adjustment per colour channel and passes them to a native rgbAdjust routine. Each
 * field holds 1 plus the increment given to the constructor or a setter. Every getter subtracts
 * that 1 again, so callers and the native call only ever see the increment itself.
 */
package com.mobsandgeeks.ape.fx;

import com.mobsandgeeks.ape.R;
import com.mobsandgeeks.ape.property.Property;

public class RGBAdjustFilter implements BitmapOperation {

    private static final long serialVersionUID = 1058738161796768366L;

    @Property(order = 1, min = -1.0f, max = 1.0f, nameResId = R.string.red)
    private float rFactor = 0.0f;

    @Property(order = 2, min = -1.0f, max = 1.0f, nameResId = R.string.green)
    private float gFactor = 0.0f;

    @Property(order = 3, min = -1.0f, max = 1.0f, nameResId = R.string.blue)
    private float bFactor = 0.0f;

    public RGBAdjustFilter() {
        this(0.0f, 0.0f, 0.0f);
    }

    public RGBAdjustFilter(float rIncr, float gIncr, float bIncr) {
        // For example, an increment of 0.25 is stored as 1.25, and getRFactor reads it back as
        // 0.25.
        rFactor = 1.0f + rIncr;
        gFactor = 1.0f + gIncr;
        bFactor = 1.0f + bIncr;
    }

    public float getBFactor() {
        return bFactor - 1.0f;
    }

    public float getGFactor() {
        return gFactor - 1.0f;
    }

    public float getRFactor() {
        return rFactor - 1.0f;
    }

    @Override
    public int[] operate(int[] pixels, int width, int height) {
        // Goes through the getters, so the native call receives increments, e.g. 0.0 for an
        // untouched channel, not the stored factors that start at 1.
        return rgbAdjust(pixels, width, height, getRFactor(), getGFactor(), getBFactor());
    }

    public void setBFactor(float incr) {
        bFactor = 1.0f + incr;
    }

    public void setGFactor(float incr) {
        gFactor = 1.0f + incr;
    }

    public void setRFactor(float incr) {
        rFactor = 1.0f + incr;
    }

    private native int[] rgbAdjust(int[] pixels, int iw, int ih, float rIncr, float gIncr, float bIncr);

}
