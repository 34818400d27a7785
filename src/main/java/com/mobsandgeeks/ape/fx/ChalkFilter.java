/*
 * Sends the pixels and image size to a native routine and returns its output array unchanged.
 */
package com.mobsandgeeks.ape.fx;

public class ChalkFilter implements BitmapOperation {

  private static final long serialVersionUID = -3065337028324309848L;

  private native int[] chalk(int[] srcData, int width, int height);
  
  @Override
  public int[] operate(int[] srcData, int width, int height) {
    return chalk(srcData, width, height);
  }
}
