/*
 * Bends the picture with two sine curves and samples it bilinearly at the bent positions. One
 * precomputed table holds a sideways shift for each row, and another holds a vertical shift for
 * each column, so straight lines come out wavy.
 */
package com.mobsandgeeks.ape.fx;

/**
 * Sine waves: rows are shifted sideways and columns up and down by sine curves, so straight
 * lines turn wavy.
 */
public class WavesFilter implements BitmapOperation {

    private static final long serialVersionUID = 101747077887857811L;

    @Override
    public int[] operate(int[] srcData, int width, int height) {
        // For a 600x400 image the wavelength is 400/6, about 66.7 pixels, and the amplitude about
        // 8 pixels. Images smaller than 48 on their short side keep the minimum wavelength of 8.
        float wavelength = Math.max(8f, Math.min(width, height) / 6f);
        float amplitude = wavelength * 0.12f;

        float[] rowShift = new float[height];
        for (int y = 0; y < height; y++) {
            rowShift[y] = amplitude * (float) Math.sin(2.0 * Math.PI * y / wavelength);
        }
        float[] columnShift = new float[width];
        for (int x = 0; x < width; x++) {
            columnShift[x] = amplitude * (float) Math.sin(2.0 * Math.PI * x / wavelength);
        }

        int[] dst = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The row's shift moves the sample along x and the column's shift moves it along
                // y.
                dst[y * width + x] = ImageMath.bilinear(srcData, width, height,
                        x + rowShift[y], y + columnShift[x]);
            }
        }
        return dst;
    }

}
