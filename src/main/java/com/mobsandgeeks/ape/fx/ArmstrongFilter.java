/*
 * Passes the pixel array and dimensions straight to a native method and returns whatever array it
 * produces.
 */
package com.mobsandgeeks.ape.fx;

public class ArmstrongFilter implements BitmapOperation {

  private static final long serialVersionUID = -4116895108300725514L;

  private native int[] armstrong(int[] srcData, int width, int height);
  
  @Override
  public int[] operate(int[] srcData, int width, int height) {
    return armstrong(srcData, width, height);
  }
}
