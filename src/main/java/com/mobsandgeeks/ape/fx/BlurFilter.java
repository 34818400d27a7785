/*
 * Hands the pixels, width and height to a native routine and returns the resulting array.
 */
package com.mobsandgeeks.ape.fx;

public class BlurFilter implements BitmapOperation {

  private static final long serialVersionUID = 4383471518238350123L;

  private native int[] blur(int[]srcData, int width, int height);
  
  @Override
  public int[] operate(int[]srcData, int width, int height) {
    return blur(srcData, width, height);
  }
}
