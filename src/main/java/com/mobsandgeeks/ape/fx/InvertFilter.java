package com.mobsandgeeks.ape.fx;

/**
 * Turns the image into its negative: red, green and blue are inverted, alpha is kept.
 */
public class InvertFilter extends PointFilter {

    private static final long serialVersionUID = -9139084948660692810L;

    @Override
    public int filterRGB(int x, int y, int rgb) {
        return rgb ^ 0x00FFFFFF;
    }

}
