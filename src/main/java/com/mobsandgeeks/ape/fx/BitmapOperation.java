package com.mobsandgeeks.ape.fx;

import java.io.Serializable;

/**
 * The interface of bitmap operations.
 */
public interface BitmapOperation extends Serializable {

  /**
   * Performs the operation on the given image.
   *
   * @param srcData    source image data
   * @param width      image width
   * @param height     image height
   * @return           resultant image data
   */
  public int[] operate(int[] srcData, int width, int height);
}
