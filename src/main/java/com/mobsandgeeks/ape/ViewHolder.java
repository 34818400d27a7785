/*
 * Holds a thumbnail row's preview and label views, stored in the row's tag.
 */
package com.mobsandgeeks.ape;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    public ImageView preview;
    public TextView name;
}
