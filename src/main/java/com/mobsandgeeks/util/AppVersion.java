/*
 * Reads the installed app's own version name and version code. Both getters go through one shared
 * package lookup and turn a failed lookup into a fallback value instead of an exception.
 */
package com.mobsandgeeks.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Reads the installed package's version from the PackageManager.
 */
public class AppVersion {

    public static String getVersionName(final Context context) {
        // null when the package lookup fails.
        final PackageInfo packageInfo = getPackageInfo(context);
        return (packageInfo != null) ? packageInfo.versionName : null;
    }

    public static int getVersionCode(final Context context) {
        // -1 when the package lookup fails.
        final PackageInfo packageInfo = getPackageInfo(context);
        return (packageInfo != null) ? packageInfo.versionCode : -1;
    }

    private static PackageInfo getPackageInfo(final Context context) {
        try {
            // Flags of 0 ask for no optional package data, since only the version fields are read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException nameNotFound) {
            nameNotFound.printStackTrace();
            return null;
        }
    }

}
