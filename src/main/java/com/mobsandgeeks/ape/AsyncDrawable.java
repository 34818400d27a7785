/*
 * Placeholder drawable that lets an image view find the thumbnail task currently loading into it.
 */
package com.mobsandgeeks.ape;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

class AsyncDrawable extends BitmapDrawable {
    private final WeakReference taskReference;

    public AsyncDrawable(Resources res, Bitmap bitmap, ThumbnailTask task) {
        super(res, bitmap);
        taskReference = new WeakReference(task);
    }

    /**
     * Returns null once the weakly held task has been garbage collected.
     */
    public ThumbnailTask getTask() {
        return (ThumbnailTask) taskReference.get();
    }
}
