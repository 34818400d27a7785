/*
 * Delegates the operation to a native routine with pixels, width and height, and returns its
 * array.
 */
package com.mobsandgeeks.ape.fx;

public class AverageFilter implements BitmapOperation {

  private static final long serialVersionUID = -3823776594369683821L;

  private native int[] average(int[] srcData, int width, int height);
  
  @Override
  public int[] operate(int[]srcData, int width, int height) {
    return average(srcData, width, height);
  }
}
