/*
 * Draws the source, then a half-opacity copy stretched wider and shifted up by the same pixel
 * count, onto a new bitmap. The blend is then copied back into srcData.
 */
package com.mobsandgeeks.ape.fx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class DizzyFilter implements BitmapOperation {

  private static final long serialVersionUID = -6738444064461323214L;

  @Override
  public int[] operate(int[] srcData, int width, int height) {
    Bitmap outBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    // The source bitmap is built before OpacityFilter runs on srcData, so it keeps the unfaded
    // pixels.
    Bitmap srcBitmap = Bitmap.createBitmap(srcData, width, height, Bitmap.Config.ARGB_8888);

    // Draw onto the output bitmap
    Canvas canvas = new Canvas(outBitmap);

    // Set the opacity
    OpacityFilter opacityFilter = new OpacityFilter();
    opacityFilter.setOpacity(128);
    Bitmap fadedBitmap = Bitmap.createBitmap(opacityFilter.operate(srcData, width, height), width, height,
      Bitmap.Config.ARGB_8888);

    // Scale 2%.
    double scaleFactor = 1.02;
    // For width 500, 1.02 * 500 is 510, so growth is 10 pixels; width 40 gives 0.
    int growth = (int) (scaleFactor * width) - width;

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    canvas.drawBitmap(srcBitmap, 0, 0, paint); // Draw the original image on the canvas
    canvas.drawBitmap(fadedBitmap, null, new Rect(0, 0 - growth, width + growth, height), paint);

    // Get the modified pixels and return
    outBitmap.getPixels(srcData, 0, width, 0, 0, width, height);
    return srcData;
  }
}
