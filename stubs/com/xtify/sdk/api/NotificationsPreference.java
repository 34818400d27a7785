/*
 * Stand-in for the Xtify push SDK (an outside service): keeps the notification settings in the
 * app's "xtify" shared preferences.
 */
package com.xtify.sdk.api;

import android.content.Context;
import android.content.SharedPreferences;

public class NotificationsPreference {

    private static SharedPreferences.Editor edit(Context context) {
        return context.getSharedPreferences("xtify", Context.MODE_PRIVATE).edit();
    }

    public static void setIcon(Context context, int iconResId) {
        edit(context).putInt("icon", iconResId).commit();
    }

    /** lights holds the colour, the on and the off time in ms. */
    public static void setLights(Context context, int[] lights) {
        edit(context).putString("lights", lights[0] + "," + lights[1] + "," + lights[2]).commit();
    }

    public static void setSoundEnabled(Context context, boolean enabled) {
        edit(context).putBoolean("sound", enabled).commit();
    }
}
