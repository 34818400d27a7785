package com.mobsandgeeks.ape.fx;

/**
 * Neon: the edges of the image (found by the native EdgeFilter) are drawn as glowing tubes on a
 * dark background. Each edge takes the image's own colour at full brightness, and a blurred
 * copy (the native BlurFilter) is screened over it for the glow.
 */
public class NeonFilter implements BitmapOperation {

    private static final long serialVersionUID = -8728459885423144425L;

    @Override
    public int[] operate(int[] srcData, int width, int height) {
        int n = width * height;
        int[] edges = new EdgeFilter().operate(srcData.clone(), width, height);

        // Only the strongest edges light up: strength runs from nothing at the 85th percentile
        // of edge magnitude to full at the 99th, whatever scale the edge routine works in.
        int[] magnitude = new int[n];
        int[] histogram = new int[256];
        for (int i = 0; i < n; i++) {
            int e = edges[i];
            magnitude[i] = Math.max((e >> 16) & 0xFF, Math.max((e >> 8) & 0xFF, e & 0xFF));
            histogram[magnitude[i]]++;
        }
        int low = percentile(histogram, n * 0.85f);
        int high = Math.max(low + 1, percentile(histogram, n * 0.99f));

        int[] tubes = new int[n];
        for (int i = 0; i < n; i++) {
            int strength = ImageMath.clamp((magnitude[i] - low) * 255 / (high - low));
            int p = srcData[i];
            int r = (p >> 16) & 0xFF, g = (p >> 8) & 0xFF, b = p & 0xFF;
            int max = Math.max(r, Math.max(g, b));
            if (max < 32) {
                r = g = b = max = 255; // Near-black areas glow white.
            }
            // Raise the colour to full brightness, then scale it by the edge strength.
            tubes[i] = 0xFF000000 | ((r * strength / max) << 16) | ((g * strength / max) << 8)
                    | (b * strength / max);
        }

        int[] halo = new BlurFilter().operate(tubes.clone(), width, height);
        int[] dst = new int[n];
        for (int i = 0; i < n; i++) {
            int t = tubes[i];
            int h = halo[i];
            dst[i] = (srcData[i] & 0xFF000000) | (screen((t >> 16) & 0xFF, (h >> 16) & 0xFF) << 16)
                    | (screen((t >> 8) & 0xFF, (h >> 8) & 0xFF) << 8) | screen(t & 0xFF, h & 0xFF);
        }
        return dst;
    }

    /**
     * The smallest value with more than count pixels at or below it.
     */
    private static int percentile(int[] histogram, float count) {
        int sum = 0;
        for (int v = 0; v < 256; v++) {
            sum += histogram[v];
            if (sum > count) {
                return v;
            }
        }
        return 255;
    }

    private static int screen(int a, int b) {
        return 255 - (255 - a) * (255 - b) / 255;
    }

}
