/*
 * Drives a like-to-unlock flow for one Facebook page. A click records OPEN_LIKE_PAGE, and once the
 * session is open, onLoggedIn opens the page in ApeWebActivity and moves the state to CHECK_LIKE.
 * When that activity returns cancelled, an FQL query on the page ID runs, and FanCheckCallback
 * handles its result and resets the state. pendingAction survives instance-state saves, and both
 * the page URL and the page ID must be set before a click.
 */
package com.mobsandgeeks.ape;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.mobsandgeeks.util.NetworkUtils;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Purchase item fragment that facilitates liking of a Facebook fan page (in
 * exchange for a premium feature being unlocked).
 */
public class LikePageFragment extends ListingFragment {
	static final String TAG = LikePageFragment.class.getSimpleName();

	private static final String PACKAGE_NAME = LikePageFragment.class.getPackage().getName();
	private static final String PENDING_ACTION_KEY = PACKAGE_NAME + ":PENDING_ACTION_KEY";
	static final String EXTRA_URL = PACKAGE_NAME + ":EXTRA_URL";

	private String facebookPage;
	String facebookPageId;

	/**
	 * Current step of the flow. onLoggedIn reads it, openLikePage and onClick advance it, and
	 * FanCheckCallback sets it back to NONE.
	 */
	PendingAction pendingAction = PendingAction.NONE;
	/**
	 * Guards CHECK_LIKE so that a session-opened callback arriving before the web page has
	 * returned does not start the query early.
	 */
	private boolean resultReceived = false;

	private void onLoggedIn() {
		switch (pendingAction) {
			case OPEN_LIKE_PAGE:
				openLikePage();
				break;

			case CHECK_LIKE:
				if (resultReceived) {
					checkLikeStatus();
				}
				break;
		}
	}

	private void openLikePage() {
		Intent intent = new Intent(getActivity(), ApeWebActivity.class);
		intent.putExtra(EXTRA_URL, facebookPage);
		// Request code 100 is the one matched in onActivityResult.
		startActivityForResult(intent, 100);
		
		pendingAction = PendingAction.CHECK_LIKE;
	}
	
	private void checkLikeStatus() {
		ProgressDialog progressDialog = showProgressDialog();
		
		// The query returns rows only for this user and this page, so FanCheckCallback finds a
		// match only when the user is a fan.
		String query = String.format(
			"SELECT page_id FROM page_fan WHERE uid=me() AND page_id=%s", facebookPageId);
		
		// The flag is cleared before sending so that a later OPENED callback does not send a
		// second query until the web activity returns again.
		resultReceived = false;
		Session session = Session.getActiveSession();
		Bundle params = new Bundle();
		params.putString("q", query);
		Request request = new Request(session, "/fql", params, HttpMethod.GET,
				new FanCheckCallback(this, progressDialog));
		Request.executeBatchAsync(request);
	}

	private ProgressDialog showProgressDialog() {
		ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.ApeDialogTheme);
		progressDialog.setIndeterminate(true);
		// The user cannot dismiss the dialog; FanCheckCallback cancels it when the response
		// arrives.
		progressDialog.setCancelable(false);
		progressDialog.show();
		progressDialog.setContentView(R.layout.facebook_progress_dialog);
		return progressDialog;
	}
	
	public void setFacebookPage(String facebookPage) {
		this.facebookPage = facebookPage;
	}
	
	public void setFacebookPageId(String pageId) {
		this.facebookPageId = pageId;
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		super.call(session, state, exception);
		
		switch (state) {
			case OPENED:
				onLoggedIn();
				break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a cancelled result counts as the user coming back from the page. Any other result
		// code leaves the flow waiting in CHECK_LIKE.
		if (requestCode == 100 && resultCode == Activity.RESULT_CANCELED) {
			resultReceived = true;
			onLoggedIn();
		}
	}
	
	@Override
	public void onClick(View view) {
		if (this.facebookPage == null) {
			throw new IllegalStateException("facebookPage cannot be null");
		}
		if (this.facebookPageId == null) {
			throw new IllegalStateException("facebookPageId cannot be null");
		}
		
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			super.onClick(view);
		
			pendingAction = PendingAction.OPEN_LIKE_PAGE;
			// If the session is not open yet, the action stays pending and call() runs it once the
			// state becomes OPENED.
			if (SessionState.OPENED.equals(Session.getActiveSession().getState())) {
				onLoggedIn();
			}
		} else {
			Crouton.clearCroutonsForActivity(getActivity());
			Crouton.makeText(getActivity(), R.string.please_check_network,
				Style.ALERT).show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
								Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Restores the value saved under PENDING_ACTION_KEY. This enum's toString gives the
			// constant's name, so valueOf maps it back.
			String name = (String) savedInstanceState.get(PENDING_ACTION_KEY);
			if (name != null) {
				pendingAction = PendingAction.valueOf(name);
			}
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(PENDING_ACTION_KEY, pendingAction.toString());
		super.onSaveInstanceState(outState);
	}
}
