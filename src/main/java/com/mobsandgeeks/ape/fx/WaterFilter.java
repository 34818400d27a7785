package com.mobsandgeeks.ape.fx;

/**
 * Circular ripples spreading from the centre, as if a stone had dropped into water. Pixels are
 * pushed in and out along the radius and lightly shaded with the wave, fading towards the edges.
 */
public class WaterFilter implements BitmapOperation {

    private static final long serialVersionUID = -4059547830704495450L;

    @Override
    public int[] operate(int[] srcData, int width, int height) {
        float cx = width / 2f;
        float cy = height / 2f;
        float radius = (float) Math.hypot(cx, cy);
        float wavelength = Math.max(4f, Math.min(width, height) / 10f);
        float amplitude = wavelength / 5f;

        int[] dst = new int[width * height];
        for (int y = 0; y < height; y++) {
            float dy = y - cy;
            for (int x = 0; x < width; x++) {
                float dx = x - cx;
                int i = y * width + x;
                float d = (float) Math.sqrt(dx * dx + dy * dy);
                if (d < 1f) {
                    dst[i] = srcData[i];
                    continue;
                }
                float falloff = 1f - d / radius;
                double phase = 2.0 * Math.PI * d / wavelength;
                float shift = amplitude * (float) Math.sin(phase) * falloff / d;
                int p = ImageMath.bilinear(srcData, width, height, x + dx * shift, y + dy * shift);
                float shade = 1f + 0.12f * (float) Math.cos(phase) * falloff;
                int r = ImageMath.clamp((int) (((p >> 16) & 0xFF) * shade));
                int g = ImageMath.clamp((int) (((p >> 8) & 0xFF) * shade));
                int b = ImageMath.clamp((int) ((p & 0xFF) * shade));
                dst[i] = (p & 0xFF000000) | (r << 16) | (g << 8) | b;
            }
        }
        return dst;
    }

}
