package com.mobsandgeeks.ape.fx;

/**
 * Solarization: the upper half of each channel's range is reversed, so highlights turn dark as
 * on an over-exposed film, and the lower half is doubled to keep the full range.
 */
public class SolarizeFilter extends PointFilter {

    private static final long serialVersionUID = 3006513143215919947L;

    @Override
    public int filterRGB(int x, int y, int rgb) {
        return (rgb & 0xFF000000) | (solarize((rgb >> 16) & 0xFF) << 16)
                | (solarize((rgb >> 8) & 0xFF) << 8) | solarize(rgb & 0xFF);
    }

    private static int solarize(int c) {
        return c < 128 ? 2 * c : 2 * (255 - c);
    }

}
