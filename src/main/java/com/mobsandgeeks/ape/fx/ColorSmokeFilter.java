/*
 * Builds a plasma overlay from a new all-zero pixel array and draws the source pixels onto a fresh
 * ARGB bitmap. It then draws the overlay on top with a LIGHTEN transfer mode, which keeps the
 * brighter of each pair of values. The blend is read back into srcData, which is overwritten and
 * returned.
 */
package com.mobsandgeeks.ape.fx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;

import java.io.Serializable;

public class ColorSmokeFilter implements BitmapOperation, Serializable {

  private static final long serialVersionUID = -5871912339525079376L;

  @Override
  public int[] operate(int[] srcData, int width, int height) {
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Bitmap outBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    
    PlasmaFilter filter = new PlasmaFilter();
    int[] overlayPixels = new int[width * height];
    overlayPixels = filter.operate(overlayPixels, width, height);
    
    Canvas canvas = new Canvas(outBitmap);
    // This is drawn before the paint gets a transfer mode, so the canvas holds the plain source
    // before lightening.
    canvas.drawBitmap(srcData, 0, width, 0, 0, width, height, true, paint);

    Xfermode xferMode = new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN);

    // Draw the filter on the canvas
    paint.setXfermode(xferMode);
    canvas.drawBitmap(overlayPixels, 0, width, 0, 0, width, height, true, paint);

    // Get the modified pixels and return
    outBitmap.getPixels(srcData, 0, width, 0, 0, width, height);
    return srcData;
  }
}
