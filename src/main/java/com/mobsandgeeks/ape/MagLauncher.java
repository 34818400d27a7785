/*
 * Opens magUrl by starting a view intent from the given activity, so the system picks the app that
 * shows it.
 */
package com.mobsandgeeks.ape;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the maker's page.
 */
class MagLauncher {

    static final String magUrl = "http://www.mobsandgeeks.com";

    static void launch(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(magUrl));
        activity.startActivity(intent);
    }
}
