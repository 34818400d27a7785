/*
 * Stand-in for Flurry analytics (an outside service): writes what it is given to the Android log.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {

    static final String TAG = "FlurryAgent";

    public static void setUserId(String userId) {
        Log.i(TAG, "User id: " + userId);
    }

    public static void setVersionName(String versionName) {
        Log.i(TAG, "Version: " + versionName);
    }

    /**
     * Ignores apiKey and only logs, unlike Flurry, which sends the session to its servers.
     */
    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "Session started: " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "Session ended: " + context.getClass().getSimpleName());
    }

    public static void logEvent(String eventId) {
        Log.i(TAG, "Event: " + eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.i(TAG, "Event: " + eventId + " " + parameters);
    }
}
