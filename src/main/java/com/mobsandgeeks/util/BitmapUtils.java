package com.mobsandgeeks.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes images subsampled to fit given bounds, so that a large picture does not exhaust memory.
 */
public class BitmapUtils {

    public static Bitmap decodeFile(final String path, final int width, final int height) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeResource(final Context context,
                                        final int width,
                                        final int height,
                                        final int resId) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);

        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /**
     * The largest power of two that keeps both decoded sides at least as large as the bounds:
     * 4000x3000 into 1000x700 gives 4. An image already within the bounds gives 1.
     */
    static int sampleSize(final BitmapFactory.Options options, final int width, final int height) {
        int sampleSize = 1;
        while ((options.outWidth / (sampleSize * 2) >= width)
                && (options.outHeight / (sampleSize * 2) >= height)) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

}
