/*
 * Handles the reply to the fan-check query that LikePageFragment sends: it closes the progress
 * dialog, decides from the response whether the user is a fan of the fragment's page, and shows
 * the outcome as a crouton. On a match it records the fragment's listing as bought, logs an
 * analytics event for two known listing IDs and asks the fragment to start its transition.
 * Whatever the outcome, it resets the fragment's pendingAction to NONE so that a later login does
 * not repeat the check.
 */
package com.mobsandgeeks.ape;

import android.app.ProgressDialog;
import android.util.Log;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.flurry.android.FlurryAgent;

import org.json.JSONArray;
import org.json.JSONObject;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Custom callback implementation that is invoked in response to the network
 * request for checking a user's like status.
 */
class FanCheckCallback implements Request.Callback {
	
	/**
	 * Fragment that issued the request; its page ID and listing are read here and its
	 * pendingAction is written here.
	 */
	final LikePageFragment fragment;
	final ProgressDialog progressDialog;
	
	FanCheckCallback(LikePageFragment likePageFragment, ProgressDialog progressDialog) {
		this.fragment = likePageFragment;
		this.progressDialog = progressDialog;
	}

	@Override
	public void onCompleted(Response response) {
		// The dialog is dismissed before anything else so that it closes on every path, error
		// responses included.
		progressDialog.cancel();
		FacebookRequestError error = response.getError();
		Crouton.clearCroutonsForActivity(fragment.getActivity());

		Style alertStyle = Style.ALERT;
		// Failure is the default, and only a matching row below switches to the confirm style and
		// message, so an error response and a missing page both end with the alert.
		String message = fragment.getString(R.string.unable_to_unlock);

		if (error == null) {
			/*
			 * Looking for the Facebook Page ID among the rows of the
			 * response data.
			 */
			if (containsPageId(response, fragment.facebookPageId)) {
				alertStyle = Style.CONFIRM;
				message = String.format(fragment.getString(R.string.confirm_unlock),
										fragment.listing.getName());
				
				// Marking the listing as bought is what makes FilterRegistry.listFilters add this
				// listing's extra filters the next time it runs.
				int listingId = fragment.listing.getListingId();
				StoreDatabaseHelper db = new StoreDatabaseHelper(fragment.getActivity());
				db.markAsBought(listingId);
				db.close();
				
				String eventName = null;
				// Only listing IDs 160 and 161 have an event name; any other ID is marked bought
				// without being logged.
				switch (listingId) {
					case 160: {
						eventName = "Like - APE";
						break;
					}
					case 161: {
						eventName = "Like - M&G";
						break;
					}
				}
				
				if (eventName != null) {
					FlurryAgent.logEvent(eventName);
				}
				
				fragment.startTransition();
			}
		}
		
		Crouton.makeText(fragment.getActivity(), message, alertStyle).show();
		fragment.pendingAction = PendingAction.NONE;

		// Logging the response
		Log.d(LikePageFragment.TAG, "Result: " + response.toString());
	}

	/**
	 * Returns true only when the response has a graph object whose "data" array holds a row with a
	 * page_id equal to pageId; a null graph object, a null pageId, an absent array or an empty
	 * array all give false.
	 */
	private static boolean containsPageId(Response response, String pageId) {
		GraphObject graphObject = response.getGraphObject();
		if (graphObject == null || pageId == null) {
			return false;
		}
		JSONObject json = graphObject.getInnerJSONObject();
		JSONArray data = json != null ? json.optJSONArray("data") : null;
		if (data == null) {
			return false;
		}
		for (int i = 0; i < data.length(); i++) {
			JSONObject row = data.optJSONObject(i);
			if (row != null && pageId.equals(row.optString("page_id", null))) {
				return true;
			}
		}
		return false;
	}
}
