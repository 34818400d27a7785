/*
 * Runs one BitmapOperation over the studio's working bitmap off the UI thread and hands the
 * filtered copy back as the preview. onPreExecute signals the start and shows progress, and
 * doInBackground copies the pixels and calls operate. showResult then publishes the result into
 * StudioActivity state on the UI thread. The operation is kept in a field between the background
 * and UI phases, so one instance serves a single execution.
 */
package com.mobsandgeeks.ape;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.mobsandgeeks.ape.fx.BitmapOperation;
import com.mobsandgeeks.ape.fx.InteractiveFilter;

class ApplyFilterTask extends AsyncTask<BitmapOperation, Void, Bitmap> {

    private final StudioActivity activity;

    /**
     * Set in the background phase and read by showResult to bind the controls and become the
     * pending operation.
     */
    private BitmapOperation operation;

    ApplyFilterTask(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        activity.onApplyStarted();
        activity.setProgressVisible(true);
    }

    @Override
    protected Bitmap doInBackground(BitmapOperation... params) {
        return applyOperation(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showResult(result);
    }

    protected Bitmap applyOperation(BitmapOperation... params) {
        int[] newPixels;

        // Only the first argument is used; any further operations are ignored.
        operation = params[0];
        int w = activity.workingBitmap.getWidth();
        int h = activity.workingBitmap.getHeight();

        // One ARGB int per pixel, row by row; an 800x600 image needs 480000 entries.
        int[] pixels = new int[w * h];
        activity.workingBitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        newPixels = operation.operate(pixels, w, h);

        // The returned array must hold at least w*h pixels, since it is read with w as its row
        // stride.
        return Bitmap.createBitmap(newPixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Runs on the UI thread. Precise controls are bound to the new operation only when they are
     * hidden, so callers dismiss them first to rebind them. pendingOperation is set last.
     */
    protected void showResult(Bitmap result) {
        activity.setProgressVisible(false);
        activity.editState = StudioActivity.ADD;
        activity.previewBitmap = result;
        activity.previewView.setImageBitmap(activity.previewBitmap);
        activity.onApplyFinished();

        if (!activity.preciseControl.isShown()) {
            activity.preciseControl.setOperation(operation);
            activity.preciseControl.show();
        }

        if (operation instanceof InteractiveFilter) {
            activity.filterList.setHidden(false);
        }

        activity.pendingOperation = operation;
    }
}
