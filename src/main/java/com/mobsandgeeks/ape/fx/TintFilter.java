package com.mobsandgeeks.ape.fx;

/**
 * Casts a colour over the image. Each pixel is shifted towards the hue of the tint colour by
 * the tint's difference from its own grey, so brightness stays about the same.
 */
public class TintFilter extends PointFilter {

    private static final long serialVersionUID = -1766080567918617389L;

    /** A cool blue. */
    private final int tintColor = 0xFF3399FF;

    /** How much of the tint's colour shift is applied, 0..1. */
    private final float amount = 0.5f;

    @Override
    public int filterRGB(int x, int y, int rgb) {
        int grey = ImageMath.brightness(tintColor);
        int dr = (int) (amount * (((tintColor >> 16) & 0xFF) - grey));
        int dg = (int) (amount * (((tintColor >> 8) & 0xFF) - grey));
        int db = (int) (amount * ((tintColor & 0xFF) - grey));
        int r = ImageMath.clamp(((rgb >> 16) & 0xFF) + dr);
        int g = ImageMath.clamp(((rgb >> 8) & 0xFF) + dg);
        int b = ImageMath.clamp((rgb & 0xFF) + db);
        return (rgb & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

}
