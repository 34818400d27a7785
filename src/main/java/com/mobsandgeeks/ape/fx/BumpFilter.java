/*
 * Forwards the pixel data and dimensions to a native routine and returns the array it gives back.
 */
package com.mobsandgeeks.ape.fx;

public class BumpFilter implements BitmapOperation {

  private static final long serialVersionUID = -4253911854412273733L;

  private native int[] bump(int[] srcData, int width, int height);
  
  @Override
  public int[] operate(int[] srcData, int width, int height) {
    return bump(srcData, width, height);
  }
}
