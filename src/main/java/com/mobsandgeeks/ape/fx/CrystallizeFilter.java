/*
 * Derives a cell scale from the image size and passes it, with the edge color, thickness and
 * randomness, to a native routine.
 */
package com.mobsandgeeks.ape.fx;

public class CrystallizeFilter implements BitmapOperation {

  private static final long serialVersionUID = -2884455415011866145L;

  private native int[] crystallize(int[] srcData, int width, int height, int edgeColor, float scale,
    float edgeThickness, float randomness);

  /**
   * Opaque black by default, in ARGB form.
   */
  private int edgeColor = 0xFF000000;
  private float edgeThickness = 0.4f;
  private float randomness = 0f;

  public int getEdgeColor() {
    return edgeColor;
  }

  public float getEdgeThickness() {
    return edgeThickness;
  }

  public float getRandomness() {
    return randomness;
  }

  @Override
  public int[] operate(int[] srcData, int width, int height) {
    // The scale is 1.4% of the shorter side, floored at 4. A 1000x600 image gives 8.4, while a
    // shorter side under 286 pixels gets 4.
    float scale = Math.min(width, height) * 0.014f;
    if (scale < 4) {
      scale = 4f;
    }
    return crystallize(srcData, width, height, edgeColor, scale, edgeThickness, randomness);
  }

  public void setEdgeColor(int edgeColor) {
    this.edgeColor = edgeColor;
  }

  public void setEdgeThickness(float edgeThickness) {
    this.edgeThickness = edgeThickness;
  }

  public void setRandomness(float randomness) {
    this.randomness = randomness;
  }
}
