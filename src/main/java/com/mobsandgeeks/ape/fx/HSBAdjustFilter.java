package com.mobsandgeeks.ape.fx;

/**
 * Adjusts hue, saturation and brightness. The hue turns round the colour wheel, saturation is
 * scaled (so greys stay grey) and brightness is raised.
 */
public class HSBAdjustFilter extends PointFilter {

    private static final long serialVersionUID = -5039768718125903709L;

    /** Added to the hue, as a fraction of the colour wheel: 1/12 is 30 degrees. */
    private final float hueShift = 1f / 12f;

    /** Saturation is multiplied by 1 plus this. */
    private final float saturationShift = 0.3f;

    /** Added to the brightness, 0..1. */
    private final float brightnessShift = 0.05f;

    @Override
    public int filterRGB(int x, int y, int rgb) {
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        int max = Math.max(r, Math.max(g, b));
        int min = Math.min(r, Math.min(g, b));

        float hue = 0f;
        if (max > min) {
            float delta = max - min;
            if (r == max) {
                hue = (g - b) / delta;
            } else if (g == max) {
                hue = 2f + (b - r) / delta;
            } else {
                hue = 4f + (r - g) / delta;
            }
            hue /= 6f;
        }
        float saturation = max == 0 ? 0f : (max - min) / (float) max;
        float brightness = max / 255f;

        hue += hueShift;
        hue -= (float) Math.floor(hue);
        saturation = Math.min(1f, saturation * (1f + saturationShift));
        brightness = Math.max(0f, Math.min(1f, brightness + brightnessShift));

        float h6 = hue * 6f;
        int sector = (int) h6 % 6;
        float f = h6 - (int) h6;
        int v = Math.round(brightness * 255f);
        int p = Math.round(brightness * (1f - saturation) * 255f);
        int q = Math.round(brightness * (1f - saturation * f) * 255f);
        int t = Math.round(brightness * (1f - saturation * (1f - f)) * 255f);
        switch (sector) {
            case 0: r = v; g = t; b = p; break;
            case 1: r = q; g = v; b = p; break;
            case 2: r = p; g = v; b = t; break;
            case 3: r = p; g = q; b = v; break;
            case 4: r = t; g = p; b = v; break;
            default: r = v; g = p; b = q; break;
        }
        return (rgb & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

}
