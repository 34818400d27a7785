/*
 * Passes the pixels and their dimensions to a native routine and returns that routine's result
 * array.
 */
package com.mobsandgeeks.ape.fx;

public class DiffusionFilter implements BitmapOperation {

  private static final long serialVersionUID = -615113443271267141L;

  private native int[] diffusion(int[] srcData, int width, int height);

  @Override
  public int[] operate(int[] srcData, int width, int height) {
    return diffusion(srcData, width, height);
  }
}
