/*
 * Shows the unfiltered working bitmap in the studio preview when a press scheduled by
 * PaletteGestureListener is held without a fling.
 */
package com.mobsandgeeks.ape;

import com.flurry.android.FlurryAgent;

class PreviewRunnable implements Runnable {

    final PaletteGestureListener listener;

    PreviewRunnable(PaletteGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        long millis;

        listener.handler.removeCallbacks(this);
        millis = System.currentTimeMillis();

        // Example: lastTouchTime 1000 and now 1150 give 150 ms, which is at least 100, so the
        // original image is shown.
        if (!listener.flinging && ((millis - listener.activity.lastTouchTime) >= 100)) {
            listener.activity.previewView.setImageBitmap(listener.activity.workingBitmap);
            FlurryAgent.logEvent("Gesture - Preview");
        }
    }
}
