/*
 * Ends the active Facebook session, if there is one, and wipes its token. It then stores a null
 * user key in the activity's shared preferences and switches the preference summary to the
 * signed-out text.
 */
package com.mobsandgeeks.ape;

import android.content.SharedPreferences;
import android.preference.Preference;

import com.facebook.Session;

/**
 * Logs the user out of Facebook and clears the stored preference value.
 */
class FacebookLogoutTask implements Runnable {

    final PreferencesActivity activity;
    final Preference preference;

    FacebookLogoutTask(PreferencesActivity activity, Preference preference) {
        this.activity = activity;
        this.preference = preference;
    }

    @Override
    public void run() {
        Session session = Session.getActiveSession();
        // With no active session there is nothing to close, but the stored key is still cleared.
        if (session != null) {
            session.closeAndClearTokenInformation();
        }

        SharedPreferences preferences = activity.getPreferenceManager()
                .getSharedPreferences();

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PreferencesActivity.facebookUserKey, null);
        editor.commit();

        preference.setSummary(R.string.facebook_summary_off);
    }
}
