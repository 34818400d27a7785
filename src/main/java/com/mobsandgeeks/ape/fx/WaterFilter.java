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

        // Displacement and shading by distance from the centre, in quarter-pixel steps.
        int steps = (int) (radius * 4f) + 2;
        float[] shiftTable = new float[steps];
        float[] shadeTable = new float[steps];
        for (int k = 1; k < steps; k++) {
            float d = k / 4f;
            float falloff = Math.max(0f, 1f - d / radius);
            double phase = 2.0 * Math.PI * d / wavelength;
            shiftTable[k] = amplitude * (float) Math.sin(phase) * falloff / d;
            shadeTable[k] = 1f + 0.12f * (float) Math.cos(phase) * falloff;
        }

        int[] dst = new int[width * height];
        for (int y = 0; y < height; y++) {
            float dy = y - cy;
            for (int x = 0; x < width; x++) {
                float dx = x - cx;
                int i = y * width + x;
                int k = (int) (4f * (float) Math.sqrt(dx * dx + dy * dy) + 0.5f);
                if (k < 4) {
                    dst[i] = srcData[i]; // Still water at the very centre.
                    continue;
                }
                float shift = shiftTable[k];
                int p = ImageMath.bilinear(srcData, width, height, x + dx * shift, y + dy * shift);
                float shade = shadeTable[k];
                int r = ImageMath.clamp((int) (((p >> 16) & 0xFF) * shade));
                int g = ImageMath.clamp((int) (((p >> 8) & 0xFF) * shade));
                int b = ImageMath.clamp((int) ((p & 0xFF) * shade));
                dst[i] = (p & 0xFF000000) | (r << 16) | (g << 8) | b;
            }
        }
        return dst;
    }

}
