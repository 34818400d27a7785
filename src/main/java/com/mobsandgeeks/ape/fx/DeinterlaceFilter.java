/*
 * Passes a mode, EVEN by default, to a native deinterlace routine. setMode stores any int without
 * comparing it to the three constants.
 */
package com.mobsandgeeks.ape.fx;

public class DeinterlaceFilter implements BitmapOperation {

  private static final long serialVersionUID = 3241208988180731358L;

  private native int[] deinterlace(int[] srcData, int width, int height, int mode);

  public static final int EVEN = 0;
  public static final int ODD = 1;
  public static final int AVERAGE = 2;

  private int mode = EVEN;

  public int getMode() {
    return mode;
  }

  @Override
  public int[] operate(int[] srcData, int width, int height) {
    return deinterlace(srcData, width, height, mode);
  }

  public void setMode(int mode) {
    this.mode = mode;
  }
}
