/*
 * LRU cache of filter thumbnails whose capacity counts bitmap bytes rather than entries, so the
 * size FilterStrip passes is a byte budget.
 */
package com.mobsandgeeks.ape;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;

class ThumbnailCache extends android.support.v4.util.LruCache {

    final FilterStrip owner;

    ThumbnailCache(FilterStrip owner, int size) {
        super(size);
        this.owner = owner;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    protected int sizeOfBitmap(final Integer filterId, final Bitmap bitmap) {
        // getByteCount arrived in Honeycomb MR1; before that, row bytes times height gives the
        // count, e.g. 100 rows of 400 bytes is 40,000.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        } else {
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    }

    @Override
    protected int sizeOf(Object key, Object value) {
        return sizeOfBitmap((Integer) key, (Bitmap) value);
    }
}
