/*
 * Shrinks the image to half size in each dimension by drawing it on an Android canvas. It then
 * hands the shrunk pixels, the original and new dimensions, and four tint colours to a native
 * popArt routine. The four tints have fixed defaults and change only through their setters.
 * Operate returns the array from the native call, not the scaled buffer, so the size of the result
 * is whatever that routine produces.
 */
package com.mobsandgeeks.ape.fx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class PopArtFilter implements BitmapOperation {

    private static final long serialVersionUID = 3217174335451265210L;

    private int firstTintColor = 0xFFF8FF29;
    private int secondTintColor = 0xFF00FF00;
    private int thirdTintColor = 0xFFFF00FF;
    private int fourthTintColor = 0xFF0000FF;

    public PopArtFilter() {

    }

    public int getFirstTintColor() {
        return firstTintColor;
    }

    public int getFourthTintColor() {
        return fourthTintColor;
    }

    public int getSecondTintColor() {
        return secondTintColor;
    }

    public int getThirdTintColor() {
        return thirdTintColor;
    }

    @Override
    public int[] operate(int[] pixels, int width, int height) {
        // Halves are rounded, so a width of 101 gives round(50.5) = 51, and the 0.5 scale matrix
        // draws 50.5 pixels of content into that 51-pixel target.
        int newWidth = (int) Math.round(width * 0.5);
        int newHeight = (int) Math.round(height * 0.5);

        int[] newPixels = new int[newWidth * newHeight];

        Bitmap srcBitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        Bitmap dstBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dstBitmap);
        Matrix matrix = new Matrix();

        matrix.postScale(0.5f, 0.5f);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(srcBitmap, matrix, paint);

        // Copies the whole scaled bitmap out with stride newWidth, which fills newPixels exactly.
        dstBitmap.getPixels(newPixels, 0, newWidth, 0, 0, newWidth, newHeight);

        // Both the original and the halved sizes are passed, so the native side receives each of
        // them alongside the shrunk pixels.
        return popArt(newPixels, width, height, newWidth,
                      newHeight, firstTintColor, secondTintColor,
                      thirdTintColor, fourthTintColor);
    }

    public void setFirstTintColor(int firstTintColor) {
        this.firstTintColor = firstTintColor;
    }

    public void setFourthTintColor(int fourthTintColor) {
        this.fourthTintColor = fourthTintColor;
    }

    public void setSecondTintColor(int secondTintColor) {
        this.secondTintColor = secondTintColor;
    }

    public void setThirdTintColor(int thirdTintColor) {
        this.thirdTintColor = thirdTintColor;
    }

    private native int[] popArt(int[] pixels, int iw, int ih, int newWidth, int newHeight,
                                int firstTintColor, int secondTintColor, int thirdTintColor,
                                int fourthTintColor);

}
