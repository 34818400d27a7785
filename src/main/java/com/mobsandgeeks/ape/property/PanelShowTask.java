/*
 * Posted with a delay by PropertyPanel.show to slide the panel in once the button's slide-out
 * duration has passed.
 */
package com.mobsandgeeks.ape.property;

import android.view.View;

class PanelShowTask implements Runnable {

    final PropertyPanel owner;

    PanelShowTask(PropertyPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.view.startAnimation(owner.slideInAnimation);
        owner.view.setVisibility(View.VISIBLE);
    }

}
