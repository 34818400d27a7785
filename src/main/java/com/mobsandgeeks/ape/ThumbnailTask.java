/*
 * Renders one filter's thumbnail off the UI thread by copying the strip's pixels, running the
 * registry's filter over the copy and caching the result. On the UI thread the result cross-fades
 * in over an unfiltered copy. This happens only if the image view still exists and its
 * AsyncDrawable still names this task. A cancelled task's result is cached without being shown.
 */
package com.mobsandgeeks.ape;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

class ThumbnailTask extends AsyncTask {

    final FilterStrip owner;
    /**
     * Set from the first execute argument when the background work starts; FilterStrip compares it
     * to decide whether to cancel.
     */
    int filterId;
    private final WeakReference imageViewReference;

    public ThumbnailTask(FilterStrip view, ImageView imageView) {
        this.owner = view;
        imageViewReference = new WeakReference(imageView);
    }

    protected Bitmap processImage(Integer... params) {
        filterId = params[0];

        // The copy keeps the filter from altering the shared pixels that placeholders and other
        // tasks read.
        int[] buffer = new int[owner.width * owner.height];
        System.arraycopy(owner.pixels, 0, buffer, 0, owner.pixels.length);
        Bitmap filteredImage = Bitmap.createBitmap(
                FilterRegistry.createFilter(filterId).operate(buffer,
                        owner.width, owner.height),
                owner.width, owner.height, Bitmap.Config.ARGB_8888);

        owner.cacheBitmap(filterId, filteredImage);

        return filteredImage;
    }

    protected void showResult(Bitmap result) {
        // A cancelled result is dropped here and never shown.
        if (isCancelled()) {
            result = null;
        }

        if (imageViewReference != null && result != null) {
            final ImageView imageView = (ImageView) imageViewReference.get();
            final ThumbnailTask bitmapWorkerTask = owner.getBitmapTask(imageView);
            // A recycled view now bound to another task must not receive this thumbnail.
            if (this == bitmapWorkerTask && imageView != null) {
                Resources res = owner.context.getResources();

                Bitmap bitmap = Bitmap.createBitmap(owner.pixels, owner.width, owner.height,
                        Bitmap.Config.ARGB_8888);

                BitmapDrawable image1 = new BitmapDrawable(res, bitmap);
                BitmapDrawable image2 = new BitmapDrawable(res, result);
                Drawable[] layers = new Drawable[]{image1, image2};
                TransitionDrawable transition = new TransitionDrawable(layers);
                imageView.setImageDrawable(transition);
                // Fades from unfiltered to filtered over 800 ms.
                transition.startTransition(800);
            }
        }
    }

    protected void cacheResult(Bitmap result) {
        if (result != null) {
            owner.cacheBitmap(filterId, result);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return processImage((Integer[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        Bitmap resultBitmap = (Bitmap) result;
        showResult(resultBitmap);
    }

    @Override
    protected void onCancelled(Object result) {
        Bitmap resultBitmap = (Bitmap) result;
        cacheResult(resultBitmap);
    }
}
