package com.mobsandgeeks.ape.fx;

/**
 * Flips the image: FLIP_H mirrors it left to right, FLIP_V turns it upside down. The two are
 * bits, so FLIP_H | FLIP_V does both.
 */
public class FlipFilter implements BitmapOperation {

    private static final long serialVersionUID = -3992087037246633085L;

    public static final int FLIP_H = 1;
    public static final int FLIP_V = 2;

    private final int operation;

    public FlipFilter(int operation) {
        this.operation = operation;
    }

    @Override
    public int[] operate(int[] srcData, int width, int height) {
        boolean horizontal = (operation & FLIP_H) != 0;
        boolean vertical = (operation & FLIP_V) != 0;
        int[] dst = new int[width * height];
        for (int y = 0; y < height; y++) {
            int srcRow = (vertical ? height - 1 - y : y) * width;
            int dstRow = y * width;
            if (horizontal) {
                for (int x = 0; x < width; x++) {
                    dst[dstRow + x] = srcData[srcRow + width - 1 - x];
                }
            } else {
                System.arraycopy(srcData, srcRow, dst, dstRow, width);
            }
        }
        return dst;
    }

}
