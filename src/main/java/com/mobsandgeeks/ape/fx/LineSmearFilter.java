package com.mobsandgeeks.ape.fx;

import java.util.Random;

/**
 * Smears the image with random strokes. Each stroke starts with the colour at a random point
 * and drags it along a line in a random direction, picking up a little of the colours it passes
 * and fading out towards its end. The strokes come from a fixed seed, so the result is the same
 * every time.
 */
public class LineSmearFilter implements BitmapOperation {

    private static final long serialVersionUID = -309141804153228680L;

    private static final long SEED = 0x11AE5L;

    /** Paint strength at the start of a stroke, 0..1. */
    private static final float MIX = 0.7f;

    /** How much of each passed pixel the stroke's colour takes up, 0..1. */
    private static final float PICKUP = 0.1f;

    @Override
    public int[] operate(int[] srcData, int width, int height) {
        int[] dst = srcData.clone();
        Random random = new Random(SEED);
        int maxLength = Math.max(6, Math.min(width, height) / 15);
        int thickness = Math.max(1, Math.min(width, height) / 250);
        // Enough strokes to cover the image about one and a half times.
        int count = (int) (1.5f * width * height / (0.75f * maxLength * thickness)) + 1;

        for (int s = 0; s < count; s++) {
            int x0 = random.nextInt(width);
            int y0 = random.nextInt(height);
            double angle = random.nextDouble() * 2.0 * Math.PI;
            int length = maxLength / 2 + random.nextInt(maxLength / 2 + 1);
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            int color = srcData[y0 * width + x0];
            boolean horizontal = Math.abs(cos) > Math.abs(sin);

            for (int d = 0; d < length; d++) {
                int x = Math.round(x0 + d * cos);
                int y = Math.round(y0 + d * sin);
                if (x < 0 || x >= width || y < 0 || y >= height) {
                    break;
                }
                float strength = MIX * (1f - (float) d / length);
                // The brush is a short span across the stroke: down for a mostly horizontal one.
                for (int t = 0; t < thickness; t++) {
                    int bx = horizontal ? x : x + t;
                    int by = horizontal ? y + t : y;
                    if (bx < width && by < height) {
                        int i = by * width + bx;
                        int p = dst[i];
                        dst[i] = (p & 0xFF000000) | (ImageMath.mixColors(strength, p, color) & 0x00FFFFFF);
                    }
                }
                color = ImageMath.mixColors(PICKUP, color, srcData[y * width + x]);
            }
        }
        return dst;
    }

}
