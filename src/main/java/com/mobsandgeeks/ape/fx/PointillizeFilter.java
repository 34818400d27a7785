/*
 * Passes the pixel array and its settings to a native pointillize routine, together with a grid
 * width derived from the image size. The grid type is one of the five int constants, HEXAGONAL by
 * default. Edge colour, edge thickness, randomness and fuzziness are plain fields that change only
 * through setters and are read when operate runs.
 */
package com.mobsandgeeks.ape.fx;

public class PointillizeFilter implements BitmapOperation {

    private static final long serialVersionUID = 651306048543663753L;

    /**
     * These are the values meant for setGridType, which stores whatever int it is given.
     */
    public static final int RANDOM = 0;
    public static final int SQUARE = 1;
    public static final int HEXAGONAL = 2;
    public static final int OCTAGONAL = 3;
    public static final int TRIANGULAR = 4;

    private int edgeColor = 0xFF000000;
    private float edgeThickness = 0.4f;
    private float fuzziness = 0.1f;
    private float randomness = 0.0f;
    private int gridType = HEXAGONAL;

    public int getEdgeColor() {
        return edgeColor;
    }

    public float getEdgeThickness() {
        return edgeThickness;
    }

    public float getFuzziness() {
        return fuzziness;
    }

    public int getGridType() {
        return gridType;
    }

    public float getRandomness() {
        return randomness;
    }

    @Override
    public int[] operate(int[] pixels, int width, int height) {
        // The grid width is one percent of the shorter side, so 1200 by 800 gives 8.0. Any image
        // whose shorter side is under 300 pixels falls to the floor of 3, e.g. 200 by 500 gives
        // 2.0 and then 3.
        float scale = Math.min(width, height) * 0.01f;

        // Scale should be 3 or more
        scale = scale < 3 ? 3 : scale;

        return pointillize(pixels, width, height, gridType, edgeColor,
                           scale, edgeThickness, randomness, fuzziness);
    }

    public void setEdgeColor(int edgeColor) {
        this.edgeColor = edgeColor;
    }

    public void setEdgeThickness(float edgeThickness) {
        this.edgeThickness = edgeThickness;
    }

    public void setFuzziness(float fuzziness) {
        this.fuzziness = fuzziness;
    }

    public void setGridType(int gridType) {
        this.gridType = gridType;
    }

    public void setRandomness(float randomness) {
        this.randomness = randomness;
    }

    private native int[] pointillize(int[] pixels, int iw, int ih, int gridType,
                                     int edgeColor, float fGridWidth, float edgeThickness,
                                     float randomness, float fuzziness);

}
