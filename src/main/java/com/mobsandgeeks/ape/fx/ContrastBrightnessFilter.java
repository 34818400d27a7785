/*
 * Passes contrast and brightness, both defaulting to 1, to a native routine on each operate call.
 */
package com.mobsandgeeks.ape.fx;

import com.mobsandgeeks.ape.R;
import com.mobsandgeeks.ape.property.Property;

public class ContrastBrightnessFilter implements BitmapOperation {

  private static final long serialVersionUID = -4240211819005184742L;

  private native int[] contrastBrightness(int[]srcData, int width, int height, float contrast,
    float brightness);

  /**
   * The annotated range is 0 to 2 with an offset of -1, so the default of 1 sits in the middle of
   * that range.
   */
  @Property (min = 0, max = 2, order = 1, offset = -1, nameResId = R.string.contrast)
  private float contrast = 1;
  
  @Property (min = 0, max = 2, order = 2, offset = -1, nameResId = R.string.brightness)
  private float brightness = 1;

  public float getBrightness() {
    return brightness;
  }

  public float getContrast() {
    return contrast;
  }

  @Override
  public int[] operate(int[] srcData, int width, int height) {
    // The fields are read at each call, so setter changes affect only later operations.
    return contrastBrightness(srcData, width, height, contrast, brightness);
  }

  public void setBrightness(float brightness) {
    this.brightness = brightness;
  }

  public void setContrast(float contrast) {
    this.contrast = contrast;
  }
}
