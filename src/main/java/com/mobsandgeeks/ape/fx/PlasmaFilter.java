package com.mobsandgeeks.ape.fx;

import java.util.Random;

/**
 * Fills the image with an opaque, coloured plasma cloud. Several octaves of smooth value noise
 * (from a fixed seed, so the cloud is the same every time) are summed and coloured through a
 * colormap that runs from black through purple and blue to turquoise and pink. Whatever the
 * given pixels held is overwritten.
 */
public class PlasmaFilter implements BitmapOperation {

    private static final long serialVersionUID = 6487877721256628535L;

    private static final long SEED = 0x9A5AAL;

    private static final int OCTAVES = 6;

    private final ArrayColormap colormap;

    public PlasmaFilter() {
        colormap = new ArrayColormap();
        colormap.setColorRange(0, 100, 0xFF000000, 0xFF200840);
        colormap.setColorRange(100, 170, 0xFF200840, 0xFF3050E0);
        colormap.setColorRange(170, 255, 0xFF3050E0, 0xFFFF60C0);
        colormap.setColorInterpolated(212, 170, 255, 0xFF40E0D0);
    }

    @Override
    public int[] operate(int[] srcData, int width, int height) {
        Random random = new Random(SEED);
        float[] lattice = new float[256];
        for (int i = 0; i < 256; i++) {
            lattice[i] = random.nextFloat();
        }
        int[] perm = new int[512];
        for (int i = 0; i < 256; i++) {
            perm[i] = i;
        }
        for (int i = 255; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int t = perm[i];
            perm[i] = perm[j];
            perm[j] = t;
        }
        System.arraycopy(perm, 0, perm, 256, 256);

        // The coarsest octave has about three blobs across the longer side.
        float scale = Math.max(width, height) / 3f;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float fx = x / scale;
                float fy = y / scale;
                float sum = 0f;
                float amplitude = 1f;
                float total = 0f;
                for (int o = 0; o < OCTAVES; o++) {
                    // Offsetting each octave keeps their lattice points from lining up.
                    sum += amplitude * noise(lattice, perm, fx + o * 17.3f, fy + o * 31.7f);
                    total += amplitude;
                    amplitude *= 0.5f;
                    fx *= 2f;
                    fy *= 2f;
                }
                // Stretch the contrast: summed noise huddles round 0.5.
                float v = (sum / total - 0.5f) * 2.5f + 0.5f;
                srcData[y * width + x] = colormap.getColor(v);
            }
        }
        return srcData;
    }

    /**
     * Value noise: random values at integer points, blended with a smoothstep in between.
     */
    private static float noise(float[] lattice, int[] perm, float x, float y) {
        int xi = (int) Math.floor(x);
        int yi = (int) Math.floor(y);
        float tx = x - xi;
        float ty = y - yi;
        tx = tx * tx * (3f - 2f * tx);
        ty = ty * ty * (3f - 2f * ty);
        int x0 = xi & 255;
        int y0 = yi & 255;
        int x1 = (x0 + 1) & 255;
        int y1 = (y0 + 1) & 255;
        float v00 = lattice[perm[perm[x0] + y0]];
        float v10 = lattice[perm[perm[x1] + y0]];
        float v01 = lattice[perm[perm[x0] + y1]];
        float v11 = lattice[perm[perm[x1] + y1]];
        float top = v00 + tx * (v10 - v00);
        float bottom = v01 + tx * (v11 - v01);
        return top + ty * (bottom - top);
    }

}
