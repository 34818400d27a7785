/*
 * Passes the pixel array, its size and a set of settings to a native onein3 routine, and returns
 * the array that routine produces. The settings are a left, centre and right tint colour, a tint
 * amount, a stroke percent and a centre crop percent. Only the crop percent is marked as a
 * user-adjustable property; the others keep their defaults unless a setter changes them. Operate
 * reads every field at the moment it is called, so setters must run before it.
 */
package com.mobsandgeeks.ape.fx;

import com.mobsandgeeks.ape.R;
import com.mobsandgeeks.ape.property.Property;

public class Onein3Filter implements BitmapOperation {

    private static final long serialVersionUID = -3524317033305231171L;

    private float tintAmount = 0.25f;
    private int leftTint = 0xFFCE1AE9;
    private int centerTint = 0xFF00FF00;
    private int rightTint = 0xFF0000FF;

    private float strokePercent = 0.015f;

    /**
     * The annotation offers a range of 0.35 to 0.80 with a default of 0.50, but
     * setCenterCropPercent stores any float as given.
     */
    @Property (order = 1, nameResId = R.string.crop_percent, min = 0.35f, max = 0.80f)
    private float centerCropPercent = 0.50f;

    public float getCenterCropPercent() {
        return centerCropPercent;
    }

    public int getCenterTint() {
        return centerTint;
    }

    public int getLeftTint() {
        return leftTint;
    }

    public int getRightTint() {
        return rightTint;
    }

    public float getStrokePercent() {
        return strokePercent;
    }

    public float getTintAmount() {
        return tintAmount;
    }

    @Override
    public int[] operate(int[] pixels, int width, int height) {
        return onein3(pixels, width, height,
                      leftTint, centerTint, rightTint, tintAmount, strokePercent, centerCropPercent);
    }

    public void setCenterCropPercent(float centerCropPercent) {
        this.centerCropPercent = centerCropPercent;
    }

    public void setCenterTint(int centerTint) {
        this.centerTint = centerTint;
    }

    public void setLeftTint(int leftTint) {
        this.leftTint = leftTint;
    }

    public void setRightTint(int rightTint) {
        this.rightTint = rightTint;
    }

    public void setStrokePercent(float strokePercent) {
        this.strokePercent = strokePercent;
    }

    public void setTintAmount(float tintAmount) {
        this.tintAmount = tintAmount;
    }

    /**
     * Declared native, so calling it without its library loaded throws UnsatisfiedLinkError.
     */
    private native int[] onein3(int[] pixels, int width, int height,
                                int leftTint, int centerTint, int rightTint,
                                float tintAmount, float strokePercent, float centerCropPercent);

}
