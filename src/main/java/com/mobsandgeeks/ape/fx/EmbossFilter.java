/*
 * Sends bumpHeight to a native emboss routine, and keeps width45 at three times the bump height.
 */
package com.mobsandgeeks.ape.fx;

import com.mobsandgeeks.ape.R;
import com.mobsandgeeks.ape.property.Property;

public class EmbossFilter implements BitmapOperation {

  private static final long serialVersionUID = -6578562611619406605L;

  private native int[] emboss(int[] srcData, int width, int height, float bumpHeight);

  private float width45 = 3;
  
  @Property (min = 1, max = 10, order = 1, valueType = Integer.class, nameResId = R.string.bump_height)
  private float bumpHeight = width45 / 3;

  public float getBumpHeight() {
    // Returns width45 / 3, which equals bumpHeight at the defaults (both 1) and after each
    // setBumpHeight.
    return width45 / 3;
  }

  @Override
  public int[] operate(int[] srcData, int width, int height) {
    return emboss(srcData, width, height, bumpHeight);
  }

  public void setBumpHeight(float bumpHeight) {
    this.bumpHeight = bumpHeight;
    // Keeps width45 in step so getBumpHeight reports the value just set.
    this.width45 = bumpHeight * 3;
  }
}
