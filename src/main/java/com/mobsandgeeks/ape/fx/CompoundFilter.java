/*
 * Chains operations: each filter receives the previous one's output array, in argument order. With
 * no filters, the input array is returned as is.
 */
package com.mobsandgeeks.ape.fx;

public class CompoundFilter implements BitmapOperation {

  private static final long serialVersionUID = -5155126244231855768L;

  private BitmapOperation[] filters;

  public CompoundFilter(BitmapOperation... filters) {
    super();
    this.filters = filters;
  }

  @Override
  public int[] operate(int[] srcData, int width, int height) {
    for (BitmapOperation filter : filters) {
      srcData = filter.operate(srcData, width, height);
    }
    return srcData;
  }
}
