package com.mobsandgeeks.ape.fx;

import java.io.Serializable;

/**
 * An index color model.
 */
public interface Colormap extends Serializable {

  /**
   * Returns the color associated with a value.
   *
   * @param v value
   * @return color value
   */
  public int getColor(float v);
}
