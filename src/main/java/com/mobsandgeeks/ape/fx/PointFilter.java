/*
 * Base for filters that change each pixel on its own. Operate copies the input into an ARGB_8888
 * bitmap and calls filterRGB for every pixel, row by row, writing into a second bitmap. It then
 * copies that bitmap back into the caller's array and returns it.
 */
package com.mobsandgeeks.ape.fx;

import android.graphics.Bitmap;

public abstract class PointFilter implements BitmapOperation {

    private static final long serialVersionUID = -6556760929728850882L;

    protected boolean canFilterIndexColorModel = false;

    public PointFilter() {
        super();
    }

    public abstract int filterRGB(int x, int y, int rgb);

    @Override
    public int[] operate(int[] pixels, int width, int height) {
        Bitmap src = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        Bitmap dst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            // Reuses the start of pixels as the row buffer; src already holds the whole image, so
            // nothing still unread is lost.
            src.getPixels(pixels, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                row[x] = filterRGB(x, y, pixels[x]);
            }
            dst.setPixels(row, 0, width, 0, y, width, 1);
        }

        dst.getPixels(pixels, 0, width, 0, 0, width, height);

        return pixels;
    }

    public void setDimensions(int width, int height) {

    }
}
