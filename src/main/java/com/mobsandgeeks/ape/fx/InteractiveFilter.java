package com.mobsandgeeks.ape.fx;

import android.view.View;
import android.widget.ImageView;

import com.mobsandgeeks.ape.OperationCallback;

/**
 * A filter that takes touches on the studio's preview. Once an interaction ends it hands itself
 * to the callback, so that the studio renders it again.
 */
public interface InteractiveFilter extends BitmapOperation, View.OnTouchListener {

    public void setPreviewImageView(ImageView imageView);

    public void setOnInteractionCompleteListener(OperationCallback callback);
}
