/*
 * Passes a float scale, 10 by default, to a native routine on each operate call.
 */
package com.mobsandgeeks.ape.fx;

import com.mobsandgeeks.ape.R;
import com.mobsandgeeks.ape.property.Property;

public class DiffuseFilter implements BitmapOperation {

  private static final long serialVersionUID = -559930330328987343L;

  private native int[] diffuse(int[] srcData, int width, int height, float scale);

  /**
   * The annotation bounds scale to 1..50 and marks its value type as Integer, though the field is
   * a float.
   */
  @Property (min = 1, max = 50, order = 1, valueType = Integer.class, nameResId = R.string.scale)
  private float scale = 10;

  public float getScale() {
    return scale;
  }

  @Override
  public int[] operate(int[] srcData, int width, int height) {
    return diffuse(srcData, width, height, scale);
  }

  public void setScale(float scale) {
    this.scale = scale;
  }
}
