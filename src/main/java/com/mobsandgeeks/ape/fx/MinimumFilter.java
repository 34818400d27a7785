package com.mobsandgeeks.ape.fx;

/**
 * Each channel takes the smallest value in the pixel's 3x3 neighbourhood, which spreads dark
 * areas: the maximum of the negative, turned back. Alpha is kept.
 */
public class MinimumFilter extends MaximumFilter {

    private static final long serialVersionUID = -7933944290443710704L;

    @Override
    public int[] operate(int[] srcData, int width, int height) {
        InvertFilter invert = new InvertFilter();
        int[] maximum = super.operate(invert.operate(srcData, width, height), width, height);
        return invert.operate(maximum, width, height);
    }

}
