/*
 * Static helpers that read and write single values in the app's default shared preferences. Each
 * string-keyed method first passes its context and key through checkArgs, which rejects null with
 * IllegalArgumentException. The resource-id overloads resolve the key with context.getString and
 * then delegate to the string-keyed methods. Writes use commit, so they finish before the method
 * returns.
 */
package com.mobsandgeeks.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtil {
    
    public static void setString( final Context context,
                                  final String key,
                                  final String value) {
        checkArgs(context, key);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public static void setBoolean(final Context context,
                                  final String key,
                                  final boolean value) {
        checkArgs(context, key);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void setBoolean(final Context context, int keyResId, boolean value) {
        // A null context fails at context.getString, before checkArgs runs.
        setBoolean(context, context.getString(keyResId), value);
    }

    public static String getString(final Context context,
                                   final String key,
                                   final String defaultValue) {
        checkArgs(context, key);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns defaultValue when the key is absent. A value of another type stored under the
        // key makes getString throw ClassCastException.
        return prefs.getString(key, defaultValue);
    }

    public static boolean getBoolean(final Context context,
                                     final int keyResId,
                                     final boolean defaultValue) {
        // As in setBoolean, a null context fails at context.getString, before the argument check.
        return getBoolean(context, context.getString(keyResId), defaultValue);
    }

    public static boolean getBoolean(final Context context,
                                     final String key, 
                                     final boolean defaultValue) {
        checkArgs(context, key);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * Runs before any preferences access, so a null argument fails straight away with a message
     * naming the argument.
     */
    private static void checkArgs(Context context, String key) {
        if (context == null) {
            throw new IllegalArgumentException("'context' cannot be null");
        }
        if (key == null) {
            throw new IllegalArgumentException("'key' cannot be null");
        }
    }

}
