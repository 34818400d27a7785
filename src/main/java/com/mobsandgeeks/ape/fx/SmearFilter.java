package com.mobsandgeeks.ape.fx;

import java.util.Random;

/**
 * Smears the image with shapes: at random points the colour found there is painted, half
 * transparent, as a cross, a line, a filled circle or a filled square. Enough shapes are drawn
 * to cover the image about one and a half times. The random points come from a fixed seed, so the result is the
 * same every time.
 */
public class SmearFilter implements BitmapOperation {

    private static final long serialVersionUID = 3149172595735271608L;

    public static final int CROSSES = 0;
    public static final int LINES = 1;
    public static final int CIRCLES = 2;
    public static final int SQUARES = 3;

    private static final long SEED = 0x5EA12L;

    /** How much of the shape's colour is painted over the image, 0..1. */
    private static final float MIX = 0.5f;

    private int shape = LINES;

    public int getShape() {
        return shape;
    }

    public void setShape(int shape) {
        this.shape = shape;
    }

    @Override
    public int[] operate(int[] srcData, int width, int height) {
        int[] dst = srcData.clone();
        Random random = new Random(SEED);
        // Largest arm length or radius.
        int size = Math.max(3, Math.min(width, height) / 30);
        float area;
        switch (shape) {
            case CROSSES: area = 2f * (size + 1); break;
            case CIRCLES: area = (float) Math.PI * size * size / 3f; break;
            case SQUARES: area = 4f * size * size / 3f; break;
            default: area = size + 1f; break;
        }
        int count = (int) (1.5f * width * height / area) + 1;

        for (int s = 0; s < count; s++) {
            int cx = random.nextInt(width);
            int cy = random.nextInt(height);
            int color = srcData[cy * width + cx];
            int r = 1 + random.nextInt(size);
            switch (shape) {
                case CROSSES:
                    for (int d = -r; d <= r; d++) {
                        paint(dst, width, height, cx + d, cy, color);
                        if (d != 0) {
                            paint(dst, width, height, cx, cy + d, color);
                        }
                    }
                    break;
                case CIRCLES:
                    for (int dy = -r; dy <= r; dy++) {
                        int span = (int) Math.sqrt(r * r - dy * dy);
                        for (int dx = -span; dx <= span; dx++) {
                            paint(dst, width, height, cx + dx, cy + dy, color);
                        }
                    }
                    break;
                case SQUARES:
                    for (int dy = -r; dy <= r; dy++) {
                        for (int dx = -r; dx <= r; dx++) {
                            paint(dst, width, height, cx + dx, cy + dy, color);
                        }
                    }
                    break;
                default: {
                    double angle = random.nextDouble() * Math.PI;
                    float cos = (float) Math.cos(angle);
                    float sin = (float) Math.sin(angle);
                    for (int d = -r; d <= r; d++) {
                        paint(dst, width, height, Math.round(cx + d * cos), Math.round(cy + d * sin), color);
                    }
                    break;
                }
            }
        }
        return dst;
    }

    private static void paint(int[] dst, int width, int height, int x, int y, int color) {
        if (x >= 0 && x < width && y >= 0 && y < height) {
            int i = y * width + x;
            int p = dst[i];
            dst[i] = (p & 0xFF000000) | (ImageMath.mixColors(MIX, p, color) & 0x00FFFFFF);
        }
    }

}
