package com.mobsandgeeks.util;

import android.content.Context;

/**
 * Resource related helper class.
 */
public class ResourceUtils {

    /**
     * Looks a resource up by its type and name in the app's own package; 0 when there is none.
     */
    public static int getIdentifier(final Context context, final String type, final String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

}
