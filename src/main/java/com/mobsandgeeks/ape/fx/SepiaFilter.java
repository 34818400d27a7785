/*
 * Passes the pixel array, its size and an integer amount to a native sepia routine, and returns
 * its result.
 */
package com.mobsandgeeks.ape.fx;

import com.mobsandgeeks.ape.R;
import com.mobsandgeeks.ape.property.Property;

public class SepiaFilter implements BitmapOperation {

    private static final long serialVersionUID = -5408470549450688586L;

    /**
     * Offered to the user from 20 to 39 with an offset of 1, and the default of 20 sits at the
     * bottom of that range. setAmount stores any int as given.
     */
    @Property (order = 1, nameResId = R.string.amount, offset = 1, min = 20, max = 39, valueType = Integer.class)
    private int amount = 20;

    public SepiaFilter() {
        super();
    }

    public int getAmount() {
        return amount;
    }

    @Override
    public int[] operate(int[] pixels, int width, int height) {
        return sepia(pixels, width, height, amount);
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    private native int[] sepia(int[] pixels, int iw, int ih, int amount);

}
