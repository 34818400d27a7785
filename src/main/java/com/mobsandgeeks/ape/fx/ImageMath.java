package com.mobsandgeeks.ape.fx;

/**
 * Static pixel helpers shared by the filters.
 */
public final class ImageMath {

    private ImageMath() {
        throw new UnsupportedOperationException("This class cannot be instantiated");
    }

    /**
     * Clamps a channel value to 0..255.
     */
    public static int clamp(int c) {
        return c < 0 ? 0 : (c > 255 ? 255 : c);
    }

    /**
     * Luminance of a pixel, 0..255, with the usual 0.299/0.587/0.114 weights.
     */
    public static int brightness(int rgb) {
        return (((rgb >> 16) & 0xFF) * 77 + ((rgb >> 8) & 0xFF) * 151 + (rgb & 0xFF) * 28) >> 8;
    }

    /**
     * Blends each ARGB channel linearly: t = 0 gives rgb1 and t = 1 gives rgb2. t is clamped to
     * 0..1, and NaN counts as 0.
     */
    public static int mixColors(float t, int rgb1, int rgb2) {
        if (!(t > 0f)) {
            return rgb1;
        }
        if (t >= 1f) {
            return rgb2;
        }
        int a = mix(t, rgb1 >>> 24, rgb2 >>> 24);
        int r = mix(t, (rgb1 >> 16) & 0xFF, (rgb2 >> 16) & 0xFF);
        int g = mix(t, (rgb1 >> 8) & 0xFF, (rgb2 >> 8) & 0xFF);
        int b = mix(t, rgb1 & 0xFF, rgb2 & 0xFF);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Samples the image at a fractional position by bilinear interpolation. Positions outside the
     * image take the nearest edge pixel.
     */
    public static int bilinear(int[] pixels, int width, int height, float x, float y) {
        x = x < 0f ? 0f : (x > width - 1 ? width - 1 : x);
        y = y < 0f ? 0f : (y > height - 1 ? height - 1 : y);
        int x0 = (int) x;
        int y0 = (int) y;
        int x1 = x0 < width - 1 ? x0 + 1 : x0;
        int y1 = y0 < height - 1 ? y0 + 1 : y0;
        float fx = x - x0;
        float fy = y - y0;
        int top = mixColors(fx, pixels[y0 * width + x0], pixels[y0 * width + x1]);
        int bottom = mixColors(fx, pixels[y1 * width + x0], pixels[y1 * width + x1]);
        return mixColors(fy, top, bottom);
    }

    private static int mix(float t, int c1, int c2) {
        return (int) (c1 + t * (c2 - c1) + 0.5f);
    }
}
