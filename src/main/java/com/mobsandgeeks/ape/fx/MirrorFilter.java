package com.mobsandgeeks.ape.fx;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.mobsandgeeks.ape.OperationCallback;

/**
 * Mirrors the upper part of the image into the lower part about a horizontal line at centreY
 * (a fraction of the height). When the part below the line is taller than the part above, the
 * reflection folds back and forth. Dragging on the preview moves the line; lifting the finger
 * hands the filter to the callback so that the studio renders it again.
 */
public class MirrorFilter implements InteractiveFilter {

    private static final long serialVersionUID = 8366056261722881198L;

    /** The mirror line as a fraction of the height: 0 is the top, 1 the bottom. */
    private float centreY = 0.5f;

    private transient ImageView previewImageView;
    private transient OperationCallback callback;

    public float getCentreY() {
        return centreY;
    }

    /**
     * Sets the mirror line, clamped to 0..1.
     */
    public void setCentreY(float centreY) {
        this.centreY = Math.max(0f, Math.min(1f, centreY));
    }

    @Override
    public void setPreviewImageView(ImageView imageView) {
        this.previewImageView = imageView;
    }

    @Override
    public void setOnInteractionCompleteListener(OperationCallback callback) {
        this.callback = callback;
    }

    @Override
    public int[] operate(int[] srcData, int width, int height) {
        int line = Math.round(centreY * height);
        if (line <= 0 || line >= height) {
            return srcData;
        }
        // Rows above the line are never written, so the copy can be done in place.
        int period = 2 * line;
        for (int y = line; y < height; y++) {
            int k = (y - line) % period;
            int sourceY = k < line ? line - 1 - k : k - line;
            System.arraycopy(srcData, sourceY * width, srcData, y * width, width);
        }
        return srcData;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                moveLine(event);
                return true;
            case MotionEvent.ACTION_UP:
                moveLine(event);
                if (callback != null) {
                    callback.notifyOperation(this);
                }
                return true;
            default:
                return true;
        }
    }

    private void moveLine(MotionEvent event) {
        // The preview shows the picture fit into the view: map the touch back onto the picture.
        Drawable drawable = previewImageView == null ? null : previewImageView.getDrawable();
        Matrix inverse = new Matrix();
        if (drawable != null && drawable.getIntrinsicHeight() > 0
                && previewImageView.getImageMatrix().invert(inverse)) {
            float[] point = {event.getX() - previewImageView.getPaddingLeft(),
                             event.getY() - previewImageView.getPaddingTop()};
            inverse.mapPoints(point);
            setCentreY(point[1] / drawable.getIntrinsicHeight());
        }
    }

}
