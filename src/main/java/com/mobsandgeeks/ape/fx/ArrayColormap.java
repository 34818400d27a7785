/*
 * Maps a float to one of 256 stored colors, and fills that table with solid or linearly blended
 * ranges through ImageMath.mixColors. getColor scales the value by 255, truncates it and clamps it
 * to 0..255, so 0.5 gives index 127. The constructor taking an array and setMap keep the given
 * array as is, while clone gives the copy its own array.
 */
package com.mobsandgeeks.ape.fx;

import java.io.Serializable;

/**
 * An array colormap.
 */
public class ArrayColormap implements Colormap, Serializable, Cloneable {
  private static final long serialVersionUID = 2343264096912752500L;

  protected int[] map;

  public ArrayColormap() {
    map = new int[256];
  }

  public ArrayColormap(int[] map) {
    this.map = map;
  }

  @Override
  public Object clone() {
    try {
      ArrayColormap colormap = (ArrayColormap) super.clone();
      colormap.map = map.clone();
      return colormap;
    } catch (CloneNotSupportedException e) {
      return null;
    }
  }

  @Override
  public int getColor(float value) {
    // The cast truncates toward zero, so 0.999 gives 254 and only values of at least 1 reach index
    // 255.
    int v = (int) (value * 255);
    if (v < 0) {
      v = 0;
    } else if (v > 255) {
      v = 255;
    }
    return map[v];
  }

  public int[] getMap() {
    return map;
  }

  public void setColor(int x, int color) {
    map[x] = color;
  }

  /**
   * Both end colors are read before the loops overwrite entries. The map blends from map[min] to
   * midColor over min..x, then to map[max] before max.
   */
  public void setColorInterpolated(int x, int min, int max, int midColor) {
    int color1 = map[min];
    int color2 = map[max];

    for (int i = min; i <= x; i++) {
      float v = (float) (i - min) / (x - min);
      map[i] = ImageMath.mixColors(v, color1, midColor);
    }

    // This loop starts at x again, so map[x] is written twice and the second loop's value is the
    // one kept.
    for (int i = x; i < max; i++) {
      float v = (float) (i - x) / (max - x);
      map[i] = ImageMath.mixColors(v, midColor, color2);
    }
  }

  public void setColorRange(int x1, int x2, int color) {
    while (x1 <= x2) {
      map[x1] = color;
      x1++;
    }
  }

  public void setColorRange(int x1, int x2, int color1, int color2) {
    for (int i = x1; i <= x2; i++) {
      float v = (float) (i - x1) / (x2 - x1);
      map[i] = ImageMath.mixColors(v, color1, color2);
    }
  }

  public void setMap(int[] map) {
    this.map = map;
  }
}
