/*
 * Loads the image to edit off the UI thread and then sets up the studio around it. The background
 * phase waits until the window's decor view has a size, decodes the file for that size and gives a
 * thumbnail's pixels to the filter palette. The UI phase makes the result both the working and the
 * preview bitmap, fills the action bar's filter-set dropdown and fades the preview in.
 */
package com.mobsandgeeks.ape;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.mobsandgeeks.util.BitmapUtils;

class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

    final StudioActivity activity;

    LoadImageTask(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return loadImage(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showImage(result);
    }

    /**
     * params[0] goes to BitmapUtils.decodeFile with the decor view's width and height as the
     * target size; other arguments are ignored.
     */
    protected Bitmap loadImage(String... params) {
        View decor = activity.getWindow().getDecorView();

        int w = decor.getWidth();
        int h = decor.getHeight();

        // Wait until the decor view has been laid out, unless the task is cancelled or the
        // studio finishes first
        while ((w == 0) || (h == 0)) {
            if (activity.isFinishing()) {
                cancel(false);
            }
            if (isCancelled()) {
                return null;
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return null;
            }

            w = decor.getWidth();
            h = decor.getHeight();
        }

        Bitmap bitmap = BitmapUtils.decodeFile(params[0], w, h);
        Bitmap previewBitmap = activity.scaleToThumbnail(bitmap);

        w = previewBitmap.getWidth();
        h = previewBitmap.getHeight();

        int[] pixels = new int[w * h];
        previewBitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        // The palette gets the thumbnail's pixels rather than the full bitmap's, so its previews
        // work on fewer pixels.
        activity.filterList.setImageData(pixels, w, h);

        // The full-size decoded bitmap, not the thumbnail, becomes the working image.
        return bitmap;
    }

    /**
     * Runs on the UI thread. previewBitmap starts as the original, so no filter is applied yet.
     */
    protected void showImage(Bitmap result) {
        ArrayAdapter<CharSequence> dropdownAdapter;
        ActionBar actionBar;
        Animation fadeInAnim;
        Resources resources = activity.getResources();

        activity.workingBitmap = result;
        activity.previewBitmap = activity.workingBitmap;
        activity.previewView.setImageBitmap(activity.workingBitmap);

        dropdownAdapter = ArrayAdapter.createFromResource(
                activity,
                R.array.filter_sets,
                R.layout.spinner_item);
        dropdownAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        actionBar = activity.getSupportActionBar();
        // The activity is registered as the navigation listener, so a dropdown selection reaches
        // it as a callback.
        actionBar.setListNavigationCallbacks(dropdownAdapter, activity);
        // Preselects the second filter set, index 1 of filter_sets.
        actionBar.setSelectedNavigationItem(1);

        activity.setProgressVisible(false);
        fadeInAnim = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
        fadeInAnim.setDuration(resources.getInteger(R.integer.fade_in_duration));
        activity.previewView.startAnimation(fadeInAnim);
        activity.previewView.setVisibility(View.VISIBLE);
    }
}
