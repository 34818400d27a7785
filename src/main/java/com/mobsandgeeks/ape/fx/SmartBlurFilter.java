package com.mobsandgeeks.ape.fx;

/**
 * Edge-preserving blur, the "pastel" look. A gaussian blur, run across and then down, where
 * each channel averages only the neighbours within a threshold of the centre pixel's value, so
 * smooth areas soften while edges stay sharp.
 */
public class SmartBlurFilter implements BitmapOperation {

    private static final long serialVersionUID = -4787644750238463481L;

    /** Largest channel difference a neighbour may have to be averaged in. */
    private final int threshold = 28;

    @Override
    public int[] operate(int[] srcData, int width, int height) {
        int radius = Math.max(3, Math.min(6, Math.min(width, height) / 150));
        int[] kernel = new int[2 * radius + 1];
        float sigma = radius / 2f + 0.5f;
        for (int k = -radius; k <= radius; k++) {
            kernel[k + radius] = Math.round(256f * (float) Math.exp(-k * k / (2f * sigma * sigma)));
        }
        int[] across = new int[width * height];
        int[] dst = new int[width * height];
        blur(srcData, across, width, height, kernel, true);
        blur(across, dst, width, height, kernel, false);
        return dst;
    }

    private void blur(int[] in, int[] out, int width, int height, int[] kernel, boolean across) {
        int radius = kernel.length / 2;
        int length = across ? width : height;
        int step = across ? 1 : width;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                int pos = across ? x : y;
                int c = in[i];
                int cr = (c >> 16) & 0xFF, cg = (c >> 8) & 0xFF, cb = c & 0xFF;
                int sr = 0, sg = 0, sb = 0, wr = 0, wg = 0, wb = 0;
                int from = Math.max(-radius, -pos);
                int to = Math.min(radius, length - 1 - pos);
                for (int k = from; k <= to; k++) {
                    int p = in[i + k * step];
                    int w = kernel[k + radius];
                    int r = (p >> 16) & 0xFF, g = (p >> 8) & 0xFF, b = p & 0xFF;
                    if (Math.abs(r - cr) <= threshold) {
                        sr += w * r;
                        wr += w;
                    }
                    if (Math.abs(g - cg) <= threshold) {
                        sg += w * g;
                        wg += w;
                    }
                    if (Math.abs(b - cb) <= threshold) {
                        sb += w * b;
                        wb += w;
                    }
                }
                // The centre always counts, so no weight sum is zero.
                out[i] = (c & 0xFF000000) | ((sr / wr) << 16) | ((sg / wg) << 8) | (sb / wb);
            }
        }
    }

}
