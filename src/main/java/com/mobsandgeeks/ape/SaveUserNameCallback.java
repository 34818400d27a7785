/*
 * Stores the Facebook user's name in the default SharedPreferences under
 * PreferencesActivity.facebookUserKey when ListingFragment's profile request completes.
 */
package com.mobsandgeeks.ape;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;

class SaveUserNameCallback implements Request.GraphUserCallback {

    final ListingFragment fragment;

    SaveUserNameCallback(ListingFragment listingFragment) {
        this.fragment = listingFragment;
    }

    @Override
    public void onCompleted(GraphUser user, Response response) {
        // A response with an error is dropped, and nothing is stored.
        if (response.getError() == null) {
            FragmentActivity parentActivity = fragment.getActivity();

            // A fragment detached before the response arrives has no activity, so the name is not
            // saved.
            if (parentActivity != null) {
                SharedPreferences prefs =
                        PreferenceManager.getDefaultSharedPreferences(parentActivity);
                SharedPreferences.Editor editor = prefs.edit();

                editor.putString(PreferencesActivity.facebookUserKey, user.getName());
                // commit writes synchronously on the calling thread.
                editor.commit();
            }
        }
    }
}
