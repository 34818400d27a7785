/*
 * Passes the pixel data, width and height to a native routine and returns its resulting array.
 */
package com.mobsandgeeks.ape.fx;

public class EqualizeFilter implements BitmapOperation {

  private static final long serialVersionUID = 2666582956853382570L;

  private native int[] equalize(int[] srcData, int width, int height);
  
  @Override
  public int[] operate(int[] srcData, int width, int height) {
    return equalize(srcData, width, height);
  }
}
