package com.mobsandgeeks.ape;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.mobsandgeeks.ape.fx.BitmapOperation;
import com.mobsandgeeks.ape.fx.InteractiveFilter;

/**
 * Filters the activity's original bitmap off the UI thread, then shows the result.
 */
class ApplyFilterTask extends AsyncTask<BitmapOperation, Void, Bitmap> {

    private final StudioActivity activity;

    private BitmapOperation operation;

    ApplyFilterTask(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        activity.onApplyStarted();
        activity.showProgress(true);
    }

    @Override
    protected Bitmap doInBackground(BitmapOperation... params) {
        return applyOperation(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showResult(result);
    }

    /**
     * Runs on the background thread and uses only params[0]. The pixel array holds one int per
     * pixel with a stride of w, so a 640x480 image needs 307200 ints.
     */
    protected Bitmap applyOperation(BitmapOperation... params) {
        int[] newPixels;

        operation = params[0];
        int w = activity.originalBitmap.getWidth();
        int h = activity.originalBitmap.getHeight();

        int[] pixels = new int[w * h];
        activity.originalBitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        newPixels = operation.operate(pixels, w, h);

        return Bitmap.createBitmap(newPixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Runs on the UI thread. Precise controls are bound to the new operation only when they are
     * hidden, so callers dismiss them first to rebind them. currentOperation is set last.
     */
    protected void showResult(Bitmap result) {
        activity.showProgress(false);
        activity.mode = 1;
        activity.filteredBitmap = result;
        activity.imageView.setImageBitmap(activity.filteredBitmap);
        activity.onApplyFinished();

        if (!activity.preciseControls.isShowing()) {
            activity.preciseControls.setOperation(operation);
            activity.preciseControls.show();
        }

        if (operation instanceof InteractiveFilter) {
            activity.filterPalette.dismiss(false);
        }

        activity.currentOperation = operation;
    }
}
