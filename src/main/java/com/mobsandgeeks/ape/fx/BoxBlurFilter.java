/*
 * Runs a native box blur using a horizontal radius, a vertical radius and an iteration count held
 * in fields. Property annotations on those fields declare their bounds, display order and name
 * resource, and mark their value type as Integer even though both radii are floats.
 */
package com.mobsandgeeks.ape.fx;

import com.mobsandgeeks.ape.R;
import com.mobsandgeeks.ape.property.Property;

public class BoxBlurFilter implements BitmapOperation {

  private static final long serialVersionUID = 918153396334947811L;

  private native int[] boxBlur(int[]srcData, int width, int height, float hRadius, float vRadius,
    int iterations);

  @Property (min = 0, max = 10, order = 1, valueType = Integer.class, nameResId = R.string.h_radius)
  private float hRadius = 2;
  
  @Property (min = 0, max = 10, order = 2, valueType = Integer.class, nameResId = R.string.v_radius)
  private float vRadius = 2;
  
  /**
   * The annotated range starts at 1, while both radii allow 0.
   */
  @Property (min = 1, max = 10, order = 3, valueType = Integer.class, nameResId = R.string.amount)
  private int iterations = 1;

  public float getHRadius() {
    return hRadius;
  }

  public int getIterations() {
    return iterations;
  }

  public float getVRadius() {
    return vRadius;
  }

  @Override
  public int[] operate(int[] srcData, int width, int height) {
    // Field values are read when this is called, so setter changes apply to the next operation.
    return boxBlur(srcData, width, height, hRadius, vRadius, iterations);
  }

  public void setHRadius(float hRadius) {
    this.hRadius = hRadius;
  }

  public void setIterations(int iterations) {
    this.iterations = iterations;
  }

  public void setVRadius(float vRadius) {
    this.vRadius = vRadius;
  }
}
