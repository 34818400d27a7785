package com.mobsandgeeks.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales, decodes and saves bitmaps.
 */
public class ImageUtils {

    /**
     * Scales the bitmap to fit within width x height, keeping its aspect ratio.
     */
    public static Bitmap scaleBitmap(final Bitmap bitmap, final int width, final int height) {
        final float scale = Math.min((float) width / bitmap.getWidth(),
                                     (float) height / bitmap.getHeight());
        final int scaledWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
        final int scaledHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));

        return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
    }

    /**
     * Decodes the file subsampled, then scales it down to fit within width x height, so that a
     * large photo stays within the memory budget.
     */
    public static Bitmap decodeScaled(final String path, final int width, final int height) {
        final Bitmap decoded = BitmapUtils.decodeFile(path, width, height);

        if (decoded == null || (decoded.getWidth() <= width && decoded.getHeight() <= height)) {
            return decoded;
        }
        return scaleBitmap(decoded, width, height);
    }

    /**
     * Returns whether the file was written.
     */
    public static boolean saveBitmap(final Bitmap bitmap,
                                     final String path,
                                     final CompressFormat format,
                                     final int quality) {
        FileOutputStream out = null;
        boolean saved = false;

        try {
            out = new FileOutputStream(path);
            saved = bitmap.compress(format, quality, out);
            out.flush();
        } catch (final IOException ioe) {
            ioe.printStackTrace();
            saved = false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (final IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }

        return saved;
    }

}
