/*
 * Supplies the pixel array and its size to a native routine and returns the array it outputs.
 */
package com.mobsandgeeks.ape.fx;

public class EdgeFilter implements BitmapOperation {

  private static final long serialVersionUID = -7030423038237837192L;

  private native int[] edge(int[] srcData, int width, int height);
  
  @Override
  public int[] operate(int[] srcData, int width, int height) {
    return edge(srcData, width, height);
  }
}
