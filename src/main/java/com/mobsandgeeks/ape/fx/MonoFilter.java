package com.mobsandgeeks.ape.fx;

/**
 * Turns the image grey: each pixel takes its luminance in all three channels, alpha is kept.
 */
public class MonoFilter extends PointFilter {

    private static final long serialVersionUID = -1032071549465921947L;

    @Override
    public int filterRGB(int x, int y, int rgb) {
        int lum = ImageMath.brightness(rgb);
        return (rgb & 0xFF000000) | (lum << 16) | (lum << 8) | lum;
    }

}
