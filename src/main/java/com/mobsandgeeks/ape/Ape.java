/*
 * Application subclass that loads the native "filters" library when the class is initialised, then
 * on creation gives the analytics agent a lasting user id and a version label and sets the
 * notification icon, lights and sound. The user id is kept in default shared preferences. On first
 * run it comes from the device's secure ANDROID_ID, or, when that is null, from a time-stamped
 * VIRTUAL id, and it is stored so later launches reuse it. getTempSessionDir and getPhotosDir
 * build external-storage paths from string resources for other components to use.
 */
package com.mobsandgeeks.ape;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.flurry.android.FlurryAgent;
import com.xtify.sdk.api.NotificationsPreference;

import java.io.File;
import java.util.Locale;

public class Ape extends Application {

    static final String tag = Ape.class.getSimpleName();

    /**
     * Preference key formed from the package name, e.g. "com.mobsandgeeks.ape.USER_ID". It holds
     * the analytics user id across launches.
     */
    private static final String userIdKey = Ape.class.getPackage().getName() + ".USER_ID";

    /**
     * Fixed at compile time. It decides which store suffix getVersionLabel appends, and
     * GOOGLE_PLAY matches no case, so it gets none.
     */
    private static final StoreType storeType = StoreType.GOOGLE_PLAY;

    static {
        // Runs once during class initialisation, so the native library is loaded before onCreate
        // or any later code can call into it.
        System.loadLibrary("filters");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initFlurry();
        setupNotifications();
    }
    
    /**
     * Only the first launch creates an id. Later launches read the stored one, so the id stays
     * stable even when it came from the fallback.
     */
    private void initFlurry() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String userId = prefs.getString(userIdKey, null);
        if (userId == null) {
            userId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            // Graceful when 'Settings.Secure' does not cooperate.
            if (userId == null) {
                // Example: a clock value of 1234 ms gives "VIRTUAL1234". Locale.ENGLISH keeps the
                // digits ASCII whatever the device locale is.
                userId = String.format(Locale.ENGLISH,
                                       "VIRTUAL%d",
                                       System.currentTimeMillis());
            }

            final SharedPreferences.Editor editor = prefs.edit();
            editor.putString(userIdKey, userId);
            // commit writes synchronously, so the id is stored before it is handed to the
            // analytics agent below.
            editor.commit();
        }

        FlurryAgent.setUserId(userId);
        FlurryAgent.setVersionName(getVersionLabel());
    }

    private void setupNotifications() {
        NotificationsPreference.setIcon(this, R.drawable.ic_launcher);
        NotificationsPreference.setLights(this,
                                          new int[] {
                                            getResources().getColor(R.color.ape_orange),
                                            300, 1000
                                          });
        NotificationsPreference.setSoundEnabled(this, true);
    }

    /**
     * Builds "name / code" plus an optional store suffix. For example, versionName "1.2" and
     * versionCode 7 give "1.2 / 7", or "1.2 / 7 / AMAZON" when storeType is AMAZON. If the package
     * lookup fails, the stack trace is printed and "unknown" is returned.
     */
    private String getVersionLabel() {
        String versionLabel = "unknown";
        try {
            PackageInfo packageInfo =
                getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;
            
            versionLabel = String.format(Locale.ENGLISH, "%s / %d", versionName, versionCode);

            switch (storeType) {
                case AMAZON:
                    versionLabel = String.format(Locale.ENGLISH,
                                                 "%s / %s",
                                                 versionLabel,
                                                 "AMAZON");
                    break;
                case SAMSUNG_APPS:
                    versionLabel = String.format(Locale.ENGLISH,
                                                 "%s / %s",
                                                 versionLabel,
                                                 "SAMSUNG_APPS");
                    break;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        return versionLabel;
    }
    
    /**
     * Returns <external root>/<temp_dir>/<temp_session_dir>, joined with the platform separator.
     * It only builds the path and does not create the directory.
     */
    public String getTempSessionDir() {
        final String separator = System.getProperty("file.separator");
        final File externalRoot = Environment.getExternalStorageDirectory();
        
        return externalRoot.getAbsolutePath() +
               separator + getString(R.string.temp_dir) +
               separator + getString(R.string.temp_session_dir);
    }
    
    /**
     * Returns the public DCIM directory plus photos_dir. The directory is not created here.
     */
    public String getPhotosDir() {
        final String separator = System.getProperty("file.separator");
        final File pubDir =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        
        return pubDir.getAbsolutePath() +
               separator + getString(R.string.photos_dir);
    }
    
}
