/*
 * Stand-in for the Xtify push SDK (an outside service): records the start in the Android log.
 */
package com.xtify.sdk.api;

import android.content.Context;
import android.util.Log;

public class XtifySDK {

    public static void start(Context context, String appKey, String senderId) {
        Log.i("XtifySDK", "Started for " + context.getPackageName());
    }
}
