/*
 * Drives StudioActivity under Robolectric as a user would. openStudio writes a 96 by 72 PNG to the
 * cache directory, starts the activity with its path, and waits until the picture is loaded and
 * the filter strip is filled. The tests tap strip entries through preview and then check the
 * preview bitmap against the same filter applied directly to workingBitmap's pixels. waitFor is
 * the common sync point: it alternates idling the main looper with short sleeps, so background
 * decoding and rendering can post their results.
 */
package com.mobsandgeeks.ape;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.mobsandgeeks.ape.fx.BitmapOperation;
import com.mobsandgeeks.ape.fx.BoxBlurFilter;
import com.mobsandgeeks.ape.fx.MirrorFilter;
import com.mobsandgeeks.util.ImageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The filter studio, opened as HomeActivity opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class StudioTest {

    /**
     * Kept so a test can drive later lifecycle steps, as the first test does with pause and stop.
     */
    private ActivityController<StudioActivity> controller;
    private StudioActivity studio;

    /** Runs the main looper until the condition holds, while background tasks finish. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // 1500 rounds with a 10 ms sleep each give about 15 seconds, plus idle time, before the
        // test fails.
        for (int i = 0; i < 1500; i++) {
            // Runs everything posted to the main looper, such as results handed over from
            // background threads, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Writes a PNG picture of the given size to the file. */
    static File writePicture(File file, int w, int h) {
        file.getParentFile().mkdirs();
        // An ARGB_8888 bitmap filled from FiltersTest.picture for w by h, so the pixels can be
        // predicted.
        Bitmap bitmap = Bitmap.createBitmap(FiltersTest.picture(w, h), w, h, Bitmap.Config.ARGB_8888);
        // A failed save fails setup here rather than later as a missing file.
        assertTrue(ImageUtils.saveBitmap(bitmap, file.getPath(), Bitmap.CompressFormat.PNG, 100));
        return file;
    }

    static int[] pixelsOf(Bitmap bitmap) {
        // getPixels with stride equal to the width fills this array row by row, so pixel (x, y) is
        // at index y * width + x.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    @Before
    public void openStudio() throws Exception {
        File picture = writePicture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png"), 96, 72);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudioActivity.class)
                .putExtra(HomeActivity.extraPicturePath, picture.getPath());
        // setup() runs create, start and resume, but loading the picture still happens
        // asynchronously.
        controller = Robolectric.buildActivity(StudioActivity.class, intent).setup();
        studio = controller.get();
        // Both are needed before any tap: the bitmap for previews and the adapter for strip
        // positions.
        waitFor(() -> studio.workingBitmap != null && studio.getListView().getAdapter() != null);
    }

    /** Taps the strip's entry for the filter and waits for its preview. */
    private BitmapOperation preview(int filterId) throws Exception {
        ListView strip = studio.getListView();
        int position = 0;
        // Scans the strip's positions until one holds the filter, so the filter must be in the
        // selected set; the mirror test selects set 3 first for this reason.
        while (studio.filterList.getFilter(position) != filterId) {
            position++;
        }
        // Performs the click with no view, using the position as the id.
        strip.performItemClick(null, position, position);
        // Advances the looper clock by 200 ms so that tasks posted with a delay up to then also
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Reaching the ADD state marks the preview as ready and pendingOperation as set.
        waitFor(() -> studio.editState == StudioActivity.ADD);
        return studio.pendingOperation;
    }

    private static int[] filtered(BitmapOperation filter, Bitmap source) {
        // Applies the filter to the source's pixels at the source's size, for comparison with
        // pixelsOf of a preview.
        return filter.operate(pixelsOf(source), source.getWidth(), source.getHeight());
    }

    @Test
    public void editsAPictureAndSavesTheSession() throws Exception {
        // Classic is the first set shown; the strip shows a thumbnail per filter, by that filter.
        assertEquals("Classic", studio.getResources().getStringArray(R.array.filter_sets)[
                studio.getSupportActionBar().getSelectedNavigationIndex()]);
        ListView strip = studio.getListView();
        assertEquals(R.string.fr_armstrong, studio.filterList.getFilter(0));
        ImageView thumbView = (ImageView) strip.getChildAt(0).findViewById(R.id.fx_preview);
        // The AsyncDrawable placeholder is replaced once the thumbnail is rendered.
        waitFor(() -> !(thumbView.getDrawable() instanceof AsyncDrawable));
        Drawable shown = thumbView.getDrawable();
        // When the thumbnail fades in, layer 1 of the TransitionDrawable holds the new image.
        if (shown instanceof TransitionDrawable) {
            shown = ((TransitionDrawable) shown).getDrawable(1);
        }
        Bitmap thumbnail = ((BitmapDrawable) shown).getBitmap();
        // A copy, so filterList.pixels stays as it was whatever operate does with its input.
        int[] thumbPixels = studio.filterList.pixels.clone();
        assertArrayEquals(FilterRegistry.createFilter(R.string.fr_armstrong)
                .operate(thumbPixels, thumbnail.getWidth(), thumbnail.getHeight()), pixelsOf(thumbnail));

        // A tap previews the filter on the picture.
        BitmapOperation blur = preview(R.string.fr_box_blur);
        assertTrue(blur instanceof BoxBlurFilter);
        // A new BoxBlurFilter has default properties, matching a freshly tapped preview.
        assertArrayEquals(filtered(new BoxBlurFilter(), studio.workingBitmap), pixelsOf(studio.previewBitmap));

        // Done commits it; Up closes; on stop the session is saved and the service started.
        shadowOf(studio).clickMenuItem(R.id.item_done);
        // Done commits by making the preview bitmap, the same object, the working bitmap.
        assertSame(studio.previewBitmap, studio.workingBitmap);
        shadowOf(studio).clickMenuItem(android.R.id.home);
        assertTrue(studio.isFinishing());
        // Stopping is what triggers the session save and the service start checked below.
        controller.pause().stop();

        File sessionDir = new File(((Ape) studio.getApplication()).getTempSessionDir());
        // Exactly one session file is expected, named as digits followed by .apes.
        waitFor(() -> sessionDir.list() != null && sessionDir.list().length == 1);
        assertTrue(sessionDir.list()[0].matches("\\d+\\.apes"));
        // peek doesn't consume, so it can be polled; getNextStartedService below takes the entry.
        waitFor(() -> shadowOf(studio.getApplication()).peekNextStartedService() != null);
        assertEquals(K14Service.class.getName(),
                shadowOf(studio.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void doneCommitsAndDiscardReverts() throws Exception {
        Bitmap original = studio.workingBitmap;

        // Discard must restore the original bitmap object, clear the pending operation and leave
        // the ADD state.
        preview(R.string.fr_invert);
        shadowOf(studio).clickMenuItem(R.id.item_discard);
        assertSame(original, studio.previewBitmap);
        assertNull(studio.pendingOperation);
        assertFalse(studio.editState == StudioActivity.ADD);

        preview(R.string.fr_invert);
        Bitmap inverted = studio.previewBitmap;
        shadowOf(studio).clickMenuItem(R.id.item_done);
        assertSame(inverted, studio.workingBitmap);
        assertFalse(studio.editState == StudioActivity.ADD);
    }

    @Test
    public void seekBarWritesThePropertyAndRenders() throws Exception {
        BoxBlurFilter blur = (BoxBlurFilter) preview(R.string.fr_box_blur);
        Bitmap before = studio.previewBitmap;
        // The seek bar is the value child inside the precise panel.
        SeekBar seekBar = (SeekBar) studio.findViewById(R.id.precise).findViewById(R.id.value);

        // The first property, the horizontal radius (0 to 10), is bound to the seek bar.
        assertEquals(10, seekBar.getMax());
        // Progress 2 reflects the filter's default horizontal radius.
        assertEquals(2, seekBar.getProgress());
        // Calls the listener directly with fromUser true, as a drag would.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 7, true);

        assertEquals(7f, blur.getHRadius(), 0f);
        // Rendering is asynchronous and produces a new bitmap object, so the test waits for the
        // reference to change.
        waitFor(() -> studio.previewBitmap != before);
        BoxBlurFilter expected = new BoxBlurFilter();
        expected.setHRadius(7);
        assertArrayEquals(filtered(expected, studio.workingBitmap), pixelsOf(studio.previewBitmap));
    }

    @Test
    public void pressShowsThePictureWithoutThePreview() throws Exception {
        preview(R.string.fr_invert);
        ImageView preview = studio.previewView;
        long now = SystemClock.uptimeMillis();

        // After a press held for 100 ms, the view shows the unfiltered working bitmap.
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertSame(studio.workingBitmap, ((BitmapDrawable) preview.getDrawable()).getBitmap());

        // Releasing the press puts the filtered preview back.
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 0, 0, 0));
        assertSame(studio.previewBitmap, ((BitmapDrawable) preview.getDrawable()).getBitmap());
    }

    @Test
    public void interactiveFilterRendersAgainOnRelease() throws Exception {
        studio.getSupportActionBar().setSelectedNavigationItem(3);
        MirrorFilter mirror = (MirrorFilter) preview(R.string.fr_mirror);
        Bitmap before = studio.previewBitmap;
        ImageView preview = studio.previewView;
        // A quarter of the way down the picture, shown fit-centred in the preview.
        int w = studio.workingBitmap.getWidth();
        int h = studio.workingBitmap.getHeight();
        // Fit-centre scale: for example, a 480 by 800 view and a 96 by 72 picture give scale 5, a
        // 480 by 360 image, a top offset of (800 - 360) / 2 = 220 and y = 220 + 90 = 310.
        float scale = Math.min((float) preview.getWidth() / w, (float) preview.getHeight() / h);
        float y = (preview.getHeight() - h * scale) / 2 + h * scale * 0.25f;
        long now = SystemClock.uptimeMillis();

        // An immediate down and up pair: the release makes the interactive filter take the point
        // and render again.
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));

        // The centre is expected as a fraction of the picture height, here a quarter.
        assertEquals(0.25f, mirror.getCentreY(), 0.01f);
        waitFor(() -> studio.previewBitmap != before);
        assertArrayEquals(filtered(mirror, studio.workingBitmap), pixelsOf(studio.previewBitmap));
    }
}
