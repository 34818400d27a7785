/*
 * Switches the studio to a filter chosen by id: it hides the precise controls, builds the filter
 * from FilterRegistry and asks StudioActivity to preview it.
 */
package com.mobsandgeeks.ape;

import com.mobsandgeeks.ape.fx.BitmapOperation;

class LoadFilterRunnable implements Runnable {

    final StudioActivity activity;
    final Integer filterId;

    LoadFilterRunnable(StudioActivity activity, Integer filterId) {
        this.activity = activity;
        this.filterId = filterId;
    }

    @Override
    public void run() {
        BitmapOperation filter;

        // ApplyFilterTask.showResult binds the precise controls only while they are hidden, so
        // hiding them here lets a later result rebind them.
        activity.preciseControl.hide(false);
        filter = FilterRegistry.createFilter(filterId);
        activity.previewFilter(filter);
    }
}
