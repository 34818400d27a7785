/*
 * Gives the pixel array, width and height to a native routine and returns the array it produces.
 */
package com.mobsandgeeks.ape.fx;

public class DespeckleFilter implements BitmapOperation {

  private static final long serialVersionUID = 8518341461650760490L;

  private native int[] despeckle(int[] srcData, int width, int height);
  
  @Override
  public int[] operate(int[] srcData, int width, int height) {
    return despeckle(srcData, width, height);
  }
}
