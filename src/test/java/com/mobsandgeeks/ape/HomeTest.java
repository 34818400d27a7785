/*
 * Drives HomeActivity under Robolectric and checks what it shows and starts: the showcase, the
 * banner, the bottom rows, the started service, the what's-new dialog, the camera and gallery
 * requests, and the web page activity. setUp registers PictureProvider under its own authority and
 * under the MediaStore authority, and clears pending Crouton bars. Most tests launch through
 * launchKnownVersion, which stores version 1.3 first so that no what's-new activity starts. The
 * others go through StartTest.launch and see that first-run step. showsText walks the view tree
 * and is shared with StoreTest.
 */
package com.mobsandgeeks.ape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdView;
import com.mobsandgeeks.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;

import de.keyboardsurfer.android.widget.crouton.Crouton;

/**
 * The home screen's jobs, started from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private Ape app;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() {
        app = (Ape) RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        // The second registration lets PictureProvider also answer requests sent to the media
        // authority.
        Robolectric.setupContentProvider(PictureProvider.class, PictureProvider.AUTHORITY);
        Robolectric.setupContentProvider(PictureProvider.class, MediaStore.AUTHORITY);
        // Crouton queues its bars process-wide; an earlier test's bar would hold back the next.
        Crouton.cancelAllCroutons();
    }

    /** Whether a view under the root shows the text. */
    static boolean showsText(View root, String text) {
        // A matching TextView counts only if isShown is true, which requires it and its ancestors
        // to be visible. A hidden match returns false at once.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.isShown();
        }
        // Depth-first search over the children; the first shown match ends it, and a leaf that is
        // not a matching TextView gives false.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (showsText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Launches the home screen with its what's-new step already done. */
    private ActivityController<HomeActivity> launchKnownVersion() {
        // Marking 1.3 as the registered version skips the what's-new launch. setup() takes the
        // activity through create, start and resume, and idling the main looper then runs whatever
        // startup posted.
        PreferenceUtil.setString(app, HomeActivity.versionRegisteredKey, "1.3");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void homeScreenShowsItsPartsAndStartsTheService() throws Exception {
        // StartTest.launch resolves the launcher intent as Android does, instead of building
        // HomeActivity directly.
        HomeActivity home = (HomeActivity) StartTest.launch();
        View content = home.findViewById(android.R.id.content);

        assertTrue(showsText(content, home.getString(R.string.home_showcase_title)));
        LinearLayout ads = (LinearLayout) home.findViewById(R.id.ads);
        assertTrue(ads.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, home.findViewById(R.id.bottom_row_icons).getVisibility());
        // getNextStartedService takes the earliest service start not yet consumed, so K14Service
        // must be the first service started.
        assertEquals(K14Service.class.getName(),
                     shadowApp.getNextStartedService().getComponent().getClassName());

        // The launch also started the what's-new activity. Taking it off the queue first lets the
        // next check see the preferences activity.
        shadowApp.getNextStartedActivity(); // what's new
        shadowOf(home).clickMenuItem(R.id.item_preferences);
        assertEquals(PreferencesActivity.class.getName(),
                     shadowApp.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bottomRowAndAdsFollowTheStoreAndTheSetting() {
        StoreDatabaseHelper store = new StoreDatabaseHelper(app);
        // Buying both seeded listings, 160 and 161, leaves nothing unbought. The checks below
        // expect both bottom rows hidden then.
        store.markAsBought(160);
        store.markAsBought(161);
        store.close();

        ActivityController<HomeActivity> controller = launchKnownVersion();
        HomeActivity home = controller.get();
        assertEquals(View.GONE, home.findViewById(R.id.bottom_row_icons).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.bottom_row_text).getVisibility());
        // The showcase points at the extras button only while that button is shown.
        assertEquals(home.findViewById(R.id.extras).isShown(),
                     showsText(home.findViewById(android.R.id.content), home.getString(R.string.home_showcase_title)));
        // No banner yet, because the ads preference has not been turned on in this test.
        assertEquals(0, ((LinearLayout) home.findViewById(R.id.ads)).getChildCount());
        // The stored version 1.3 kept the what's-new activity from starting.
        assertNull(shadowApp.getNextStartedActivity());

        PreferenceUtil.setBoolean(app, R.string.ads_pref_key, true);
        // The setting changes while the activity is running. The banner is expected only after the
        // activity is taken through pause, stop, restart, start and resume.
        controller.pause().stop().restart().start().resume();
        assertTrue(((LinearLayout) home.findViewById(R.id.ads)).getChildAt(0) instanceof AdView);
        // Each return replaces the banner.
        controller.pause().stop().restart().start().resume();
        assertEquals(1, ((LinearLayout) home.findViewById(R.id.ads)).getChildCount());
    }

    @Test
    public void whatsNewOpensOnceAndSwitchesAdsOn() throws Exception {
        StartTest.launch();
        // With no version stored, the first launch starts WhatsNewDialogActivity and also turns
        // the ads preference on.
        Intent whatsNew = shadowApp.getNextStartedActivity();
        assertEquals(WhatsNewDialogActivity.class.getName(), whatsNew.getComponent().getClassName());
        assertTrue(PreferenceUtil.getBoolean(app, R.string.ads_pref_key, false));

        ActivityController<WhatsNewDialogActivity> dialog =
                Robolectric.buildActivity(WhatsNewDialogActivity.class, whatsNew).setup();
        WebView webView = (WebView) dialog.get().findViewById(R.id.web_view);
        assertEquals("file:///android_asset/whats_new_1.3.html", shadowOf(webView).getLastLoadedUrl());
        // open throws IOException if the asset is missing, so this proves the loaded file is
        // bundled.
        app.getAssets().open("whats_new_1.3.html").close();
        // Pressing OK finishes the dialog. The registered version is checked only after the dialog
        // has also been paused and stopped.
        dialog.get().findViewById(R.id.ok).performClick();
        assertTrue(dialog.get().isFinishing());
        dialog.pause().stop();

        assertEquals("1.3", PreferenceUtil.getString(app, HomeActivity.versionRegisteredKey, null));
        StartTest.launch();
        // A second launch finds 1.3 registered and starts no activity.
        assertNull(shadowApp.getNextStartedActivity());
    }

    @Test
    public void cameraPhotoOpensTheStudio() {
        ActivityController<HomeActivity> controller = launchKnownVersion();
        HomeActivity home = controller.get();
        ShadowActivity shadowHome = shadowOf(home);

        // The click starts the capture for a result and has already created the temporary file
        // before any camera runs.
        home.findViewById(R.id.camera).performClick();
        Intent camera = shadowHome.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The camera writes to <external>/<temp_dir>/<millis>.tmp.
        File tempDir = new File(Environment.getExternalStorageDirectory(), home.getString(R.string.temp_dir));
        String[] files = tempDir.list();
        // Exactly one file is expected, so the temp directory must start empty in this test.
        assertEquals(1, files.length);
        assertTrue(files[0], files[0].matches("\\d+\\.tmp"));
        // Clearing started activities makes the null check after the cancelled result depend only
        // on what the result handler starts.
        shadowApp.clearNextStartedActivities();

        // A cancelled capture does nothing.
        shadowHome.receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(shadowHome.getNextStartedActivity());

        // The home screen may be recreated while the camera is in front.
        controller.recreate();
        shadowHome = shadowOf(controller.get());
        // The result data is null, so the studio's path cannot come from the result intent.
        shadowHome.receiveResult(camera, Activity.RESULT_OK, null);
        Intent studio = shadowHome.getNextStartedActivity();
        assertEquals(StudioActivity.class.getName(), studio.getComponent().getClassName());
        assertEquals(new File(tempDir, files[0]).getPath(),
                     studio.getStringExtra(HomeActivity.extraPicturePath));
    }

    @Test
    public void galleryPictureOpensTheStudioOrShowsTheFailure() {
        HomeActivity home = launchKnownVersion().get();
        ShadowActivity shadowHome = shadowOf(home);

        home.findViewById(R.id.gallery).performClick();
        Intent gallery = shadowHome.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());
        assertEquals(home.getString(R.string.select_picture), gallery.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent content = gallery.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("image/*", content.getType());
        shadowApp.clearNextStartedActivities();

        // PictureProvider answers with a DATA row holding the path query parameter, so this URI
        // resolves to /sdcard/DCIM/p.jpg, which the studio gets as its picture path.
        Uri picked = Uri.parse("content://" + PictureProvider.AUTHORITY + "/images/1?path=/sdcard/DCIM/p.jpg");
        shadowHome.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        Intent studio = shadowHome.getNextStartedActivity();
        assertEquals(StudioActivity.class.getName(), studio.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/p.jpg", studio.getStringExtra(HomeActivity.extraPicturePath));

        // A URI with no DATA row shows the failure alert.
        Uri unknown = Uri.parse("content://" + PictureProvider.AUTHORITY + "/images/2");
        shadowHome.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(unknown));
        // No studio starts for the unresolved URI. The alert appears only after the main looper is
        // idled.
        assertNull(shadowHome.getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showsText(home.findViewById(android.R.id.content),
                             home.getString(R.string.failed_to_load_picture)));
    }

    @Test
    public void logoOpensTheMakersPageAndExtrasTheStore() {
        HomeActivity home = launchKnownVersion().get();

        home.findViewById(R.id.mag_logo).performClick();
        Intent page = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Only the scheme is checked, so the test does not depend on the page's address.
        assertTrue(page.getData().toString().startsWith("http"));

        home.findViewById(R.id.extras).performClick();
        assertEquals(StoreActivity.class.getName(),
                     shadowApp.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webPageLoadsWithProgressAndUpCloses() {
        String url = app.getString(R.string.facebook_page_url_ape);
        // The web activity is started directly, with the URL in the same extra that
        // LikePageFragment uses.
        Intent intent = new Intent(app, ApeWebActivity.class).putExtra(LikePageFragment.EXTRA_URL, url);
        ApeWebActivity web = Robolectric.buildActivity(ApeWebActivity.class, intent).setup().get();
        WebView webView = (WebView) web.findViewById(R.id.webview);

        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The WebViewClient callbacks are called by hand. The progress bar is VISIBLE while
        // loading and INVISIBLE, not GONE, once loading finishes.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        assertEquals(View.VISIBLE, web.progressBar.getVisibility());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertEquals(View.INVISIBLE, web.progressBar.getVisibility());

        // android.R.id.home is the up item; choosing it finishes the activity.
        shadowOf(web).clickMenuItem(android.R.id.home);
        assertTrue(web.isFinishing());
    }
}
