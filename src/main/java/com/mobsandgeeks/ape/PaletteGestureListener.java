/*
 * Interprets touches on the studio preview. A press schedules PreviewRunnable to run after 100 ms,
 * and flings show or hide the filter palette (horizontal) and the precise controls (vertical). The
 * flinging flag is shared with PreviewRunnable, which skips the preview while the flag is set.
 */
package com.mobsandgeeks.ape;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.flurry.android.FlurryAgent;

class PaletteGestureListener extends GestureDetector.SimpleOnGestureListener {

    final StudioActivity activity;

    /*
     * Prevents preview when the user is flinging the palette
     */
    volatile boolean flinging;

    Handler handler = new Handler();

    private Runnable previewRunnable;

    PaletteGestureListener(StudioActivity activity) {
        previewRunnable = new PreviewRunnable(this);
        this.activity = activity;
    }

    /**
     * Drops a preview scheduled by onDown that has not yet run.
     */
    public void cancelPreview() {
        handler.removeCallbacks(previewRunnable);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        flinging = false;

        // Removing first keeps at most one preview pending per listener.
        handler.removeCallbacks(previewRunnable);
        handler.postDelayed(previewRunnable, 100);

        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, final float velocityY) {
        int selectedIndex;

        flinging = true;

        // Show or hide the palette
        if (velocityX >= 800) {
            activity.filterList.setHidden(true);
            FlurryAgent.logEvent("Gesture - Dismiss filter palette");
        } else if (velocityX <= -800) {
            activity.filterList.show();
            FlurryAgent.logEvent("Gesture - Show filter palette");
        } else {
            flinging = false;
        }

        flinging = true;

        // Show or hide precise controls
        selectedIndex = activity.filterList.getActivePosition();
        // Vertical flings act only while the palette has an active item, that is, while
        // getActivePosition is not -1; a downward fling hides the controls and an upward one shows
        // them.
        if ((velocityY >= 800) && (selectedIndex != -1)) {
            activity.preciseControl.hide(true);
            FlurryAgent.logEvent("Gesture - Dismiss precise controls");
        } else if ((velocityY <= -800) && (selectedIndex != -1)) {
            activity.preciseControl.show();
            FlurryAgent.logEvent("Gesture - Show precise controls");
        } else {
            flinging = false;
        }

        return flinging;
    }
}
