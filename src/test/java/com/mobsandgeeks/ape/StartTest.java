package com.mobsandgeeks.ape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android does: the Application from the manifest, then the activity that the
 * launcher intent resolves to, left resumed and visible.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the launcher activity of the app that Robolectric created from the manifest. */
    static Activity launch() throws ClassNotFoundException {
        Ape app = (Ape) RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        Class<? extends Activity> activityClass =
                Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(activityClass, launcher).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void appStartsOnTheHomeScreen() throws Exception {
        Activity activity = launch();

        assertTrue(activity instanceof HomeActivity);
        assertTrue(activity.getWindow().getDecorView().isShown());
        for (int id : new int[] {R.id.mag_logo, R.id.camera, R.id.gallery, R.id.extras}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }

        // libfilters is loaded: a native filter runs.
        int[] pixels = {0xFF102030, 0xFF405060, 0xFF708090, 0xFFA0B0C0};
        int[] rescaled = FilterRegistry.createFilter(R.string.fr_rescale).operate(pixels.clone(), 2, 2);
        assertEquals(0xFF183048, rescaled[0]);

        // The user id is stored once and handed to analytics with the version label.
        String userId = PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("com.mobsandgeeks.ape.USER_ID", null);
        assertNotNull(userId);
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            log.append(item.msg).append('\n');
        }
        assertTrue(log.toString(), log.toString().contains("User id: " + userId));
        assertTrue(log.toString(), log.toString().contains("Version: 1.3 / 7"));

        // Notification settings are handed to the push service.
        assertEquals(R.drawable.ic_launcher,
                     activity.getSharedPreferences("xtify", 0).getInt("icon", 0));
        assertTrue(activity.getSharedPreferences("xtify", 0).getBoolean("sound", false));
    }
}
