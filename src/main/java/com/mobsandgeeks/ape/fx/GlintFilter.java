package com.mobsandgeeks.ape.fx;

/**
 * Sparkles: every spot brighter than the threshold sends out star streaks of its own colour,
 * long ones across and down and shorter ones along the diagonals, which are added to the image.
 * Each streak direction is one pass of a fading running maximum, so the cost does not depend on
 * the number of bright spots.
 */
public class GlintFilter implements BitmapOperation {

    private static final long serialVersionUID = -4324018992675599873L;

    /** Luminance, 0..255, above which a pixel glints. */
    private final int threshold = 190;

    private static final int[][] DIRECTIONS = {
            {1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {-1, -1}, {1, -1}, {-1, 1}
    };

    @Override
    public int[] operate(int[] srcData, int width, int height) {
        int n = width * height;
        int[] seed = new int[n];
        boolean any = false;
        for (int i = 0; i < n; i++) {
            int p = srcData[i];
            int lum = ImageMath.brightness(p);
            if (lum > threshold) {
                int f = (lum - threshold) * 256 / (255 - threshold);
                seed[i] = (((((p >> 16) & 0xFF) * f) >> 8) << 16)
                        | (((((p >> 8) & 0xFF) * f) >> 8) << 8) | (((p & 0xFF) * f) >> 8);
                any = true;
            }
        }
        if (!any) {
            return srcData;
        }

        // Per-pixel fade, out of 256, so a streak drops to about 5% of its start after length
        // pixels; the diagonals fade twice as fast.
        int length = Math.max(4, Math.min(width, height) / 12);
        int fade = (int) (256 * Math.exp(-3.0 / length));
        int diagonalFade = (int) (256 * Math.exp(-6.0 / length));

        int[] glint = new int[n];
        int[] streak = new int[n];
        for (int[] d : DIRECTIONS) {
            streak(seed, streak, width, height, d[0], d[1], d[0] != 0 && d[1] != 0 ? diagonalFade : fade);
            for (int i = 0; i < n; i++) {
                glint[i] = maxChannels(glint[i], streak[i]);
            }
        }

        int[] dst = new int[n];
        for (int i = 0; i < n; i++) {
            int p = srcData[i];
            int q = glint[i];
            int r = ImageMath.clamp(((p >> 16) & 0xFF) + ((q >> 16) & 0xFF));
            int g = ImageMath.clamp(((p >> 8) & 0xFF) + ((q >> 8) & 0xFF));
            int b = ImageMath.clamp((p & 0xFF) + (q & 0xFF));
            dst[i] = (p & 0xFF000000) | (r << 16) | (g << 8) | b;
        }
        return dst;
    }

    /**
     * Each pixel becomes the larger of its seed and the faded value of its predecessor one step
     * back along (dx, dy). Pixels are visited so that the predecessor is always done first.
     */
    private static void streak(int[] seed, int[] out, int width, int height, int dx, int dy, int fade) {
        int yStart = dy < 0 ? height - 1 : 0;
        int yStep = dy < 0 ? -1 : 1;
        int xStart = dx < 0 ? width - 1 : 0;
        int xStep = dx < 0 ? -1 : 1;
        for (int j = 0, y = yStart; j < height; j++, y += yStep) {
            int py = y - dy;
            for (int k = 0, x = xStart; k < width; k++, x += xStep) {
                int i = y * width + x;
                int v = seed[i];
                int px = x - dx;
                if (px >= 0 && px < width && py >= 0 && py < height) {
                    int prev = out[py * width + px];
                    if (prev != 0) {
                        int faded = ((((prev >> 16) & 0xFF) * fade >> 8) << 16)
                                | ((((prev >> 8) & 0xFF) * fade >> 8) << 8) | ((prev & 0xFF) * fade >> 8);
                        v = maxChannels(v, faded);
                    }
                }
                out[i] = v;
            }
        }
    }

    private static int maxChannels(int a, int b) {
        return Math.max(a & 0xFF0000, b & 0xFF0000) | Math.max(a & 0xFF00, b & 0xFF00)
                | Math.max(a & 0xFF, b & 0xFF);
    }

}
