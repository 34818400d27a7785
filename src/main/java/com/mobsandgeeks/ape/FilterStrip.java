/*
 * Controls the list view of filter thumbnails. It builds a fresh adapter per filter category,
 * tracks the active and passive positions the adapter reads when binding rows, and shows or hides
 * the list with animations. Thumbnails come from a byte-bounded LRU cache keyed by filter id. On a
 * miss, a background task filters the pixel buffer given to setImageData, so that call must come
 * before rows are bound.
 */
package com.mobsandgeeks.ape;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;

public class FilterStrip {

    static final String TAG = FilterStrip.class.getSimpleName();

    Context context;
    private ListView listView;
    private FilterAdapter adapter;
    private boolean firstShow;
    private Animation slideOutAnimation;
    private Animation slideInAnimation;
    /**
     * -1 means no position; the adapter compares each row position against both values.
     */
    int activePosition = -1;
    int passivePosition = -1;
    int width;
    int height;
    /**
     * Source image as ARGB ints, read by placeholders and thumbnail tasks; at least width times
     * height entries are needed.
     */
    int[] pixels;
    private android.support.v4.util.LruCache thumbnailCache;

    private boolean hidden;

    public FilterStrip(ListView listView) {
        this.listView = listView;
        this.context = listView.getContext();
        this.firstShow = true;

        initCache();

        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
        slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_right);
    }

    private Bitmap getCachedBitmap(Integer filterId) {
        return (Bitmap) this.thumbnailCache.get(filterId);
    }

    ThumbnailTask getBitmapTask(ImageView imageView) {
        if (imageView != null) {
           final Drawable drawable = imageView.getDrawable();
           if (drawable instanceof AsyncDrawable) {
              final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
              return asyncDrawable.getTask();
           }
        }
        return null;
     }

    void loadThumbnail(int operationId, ImageView thumbnailView) {
        // A cache hit is shown directly. On a miss, a placeholder built from the unfiltered pixels
        // stands in while the task runs. Nothing starts if this view is already loading the same
        // filter.
        Bitmap bitmap =getCachedBitmap(operationId);
        Resources res = context.getResources();

        if (bitmap != null) {
            thumbnailView.setImageDrawable(new BitmapDrawable(res, bitmap));
        } else if (shouldLoad(operationId, thumbnailView)) {
            ThumbnailTask task = new ThumbnailTask(this, thumbnailView);
            Bitmap b = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            AsyncDrawable drawable = new AsyncDrawable(res, b, task);
            thumbnailView.setImageDrawable(drawable);
            task.execute(new Integer[]{operationId});
        }
    }

    /**
     * Keeps the first bitmap stored for a filter id; a later one for the same id is dropped.
     */
    void cacheBitmap(Integer filterId, Bitmap bitmap) {
        Bitmap cached = getCachedBitmap(filterId);
        if (cached == null) {
            thumbnailCache.put(filterId, bitmap);
        }
    }

    private boolean shouldLoad(final int operationId, final ImageView imageView) {
        ThumbnailTask bitmapWorkerTask = getBitmapTask(imageView);

        if (bitmapWorkerTask != null) {
            // A task for another filter on this reused view is cancelled; one already loading the
            // same filter is left to finish.
            if (operationId != bitmapWorkerTask.filterId) {
                bitmapWorkerTask.cancel(true);
            } else {
                return false;
            }
        }
        return true;
    }

    private void animateIn() {
        Animation in = AnimationUtils.loadAnimation(context, R.anim.fade_in_sliding);
        listView.startAnimation(in);
        listView.setVisibility(View.VISIBLE);
        firstShow = false;
    }

    private void initCache() {
        final int memClass = ((ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE)).getMemoryClass();
        // Uses an eighth of the app's memory class in bytes; a 64 MB class gives 8,388,608 bytes.
        final int cacheSize = 1024 * 1024 * memClass / 8;
        thumbnailCache = new ThumbnailCache(this, cacheSize);
    }

    public int getActivePosition() {
        return activePosition;
    }

    public void setFilterType(int type) {
        // type indexes FilterCategory's declaration order; an out-of-range value throws.
        List<Integer> filters = FilterRegistry.listFilters(context,
                FilterCategory.values()[type]);
        adapter = new FilterAdapter(this, context, R.layout.fx_thumb, filters);
        listView.setAdapter(adapter);
        if (!isVisible()) {
            show();
        }
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        // The list slides out only if it is currently on screen; the hidden flag is set either
        // way.
        if (listView.isShown()) {
            listView.startAnimation(slideOutAnimation);
            listView.setVisibility(View.GONE);
        }
    }

    public void clearActive() {
        // The former active position becomes passive, so that row keeps the passive highlight.
        setPositions(-1, activePosition);
    }

    public void setActivePosition(int position) {
        setPositions(position, -1);
    }

    public int getFilter(int position) {
        return adapter.getItem(position);
    }

    public void clearSelection() {
        setPositions(-1, -1);
    }

    public void show() {
        this.hidden = false;
        // The first call uses the fade-in sliding animation; later calls slide in only when the
        // list is not already shown.
        if (!firstShow && !listView.isShown()) {
            listView.startAnimation(slideInAnimation);
            listView.setVisibility(View.VISIBLE);
        } else if (firstShow) {
            animateIn();
        }
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isVisible() {
        return listView.isShown();
    }

    public void setImageData(int[] pixels, int width, int height) {
        this.pixels = pixels;
        this.width = width;
        this.height = height;
    }

    private void setPositions(int activePosition, int passivePosition) {
        this.activePosition = activePosition;
        this.passivePosition = passivePosition;
        // Before setFilterType runs there is no adapter, so only the fields change.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
