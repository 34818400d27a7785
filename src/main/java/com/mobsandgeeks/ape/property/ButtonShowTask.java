/*
 * Posted with a delay by PropertyPanel.hide to slide the floating button back in once the panel
 * has slid out.
 */
package com.mobsandgeeks.ape.property;

import android.view.View;

class ButtonShowTask implements Runnable {

    final PropertyPanel owner;

    ButtonShowTask(PropertyPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.button.startAnimation(owner.slideInAnimation);
        owner.button.setVisibility(View.VISIBLE);
    }

}
