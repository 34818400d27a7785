/*
 * Works inside PointFilter's per-pixel loop through filterRGB. It replaces the alpha of every
 * pixel that is not fully transparent with one fixed opacity, and leaves the colour channels
 * unchanged.
 */
package com.mobsandgeeks.ape.fx;

public class OpacityFilter extends PointFilter {

    private static final long serialVersionUID = -4426807982678617027L;

    private int opacity;
    private int opacity24;

    public OpacityFilter() {
        this(136);
    }

    public OpacityFilter(int opacity) {
        setOpacity(opacity);
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;

        // Precomputed once so that filterRGB only ORs it in, e.g. 136 becomes 0x88000000.
        opacity24 = opacity << 24;
    }


    @Override
    public int filterRGB(int x, int y, int rgb) {
        if ((rgb & 0xFF000000) != 0) {
            rgb = (rgb & 0x00FFFFFF) | opacity24;
        }

        return rgb;
    }

}
