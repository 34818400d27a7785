/*
 * Shows the app's preference screen from an XML resource, fills in the summaries of the facebook
 * and about entries, and sends clicks on the facebook and what's new entries through
 * onPreferenceClick. The facebook summary depends on a user name stored under facebookUserKey in
 * the preference manager's shared preferences.
 */
package com.mobsandgeeks.ape;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.mobsandgeeks.util.AppVersion;

public class PreferencesActivity extends SherlockPreferenceActivity implements Preference.OnPreferenceClickListener {

	/** Key used for storing facebook user name in shared preferences */
	public static final String facebookUserKey = PreferencesActivity.class.getPackage()
			.getName() + ":FACEBOOK_USER";

	private void handleFacebookClick(Preference preference) {
		runOnUiThread(new FacebookLogoutTask(this, preference));
	}

	/**
	 * A stored name selects facebook_summary_on, formatted with that name; a missing key gives
	 * null and the off summary. The facebook preference must be in the loaded XML, since it is
	 * used without a null check.
	 */
	private void updateFacebookSummary(PreferenceManager preferenceManager) {
		Preference facebookPreference = preferenceManager.findPreference(getString(R.string.facebook_pref_key));
		SharedPreferences pref = preferenceManager.getSharedPreferences();
		String username = pref.getString(facebookUserKey, null);
		String summary;

		if (username != null) {
			summary = String.format(getString(R.string.facebook_summary_on), username);
		} else {
			summary = getString(R.string.facebook_summary_off);
		}

		facebookPreference.setSummary(summary);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Load the preferences from an XML resource
		addPreferencesFromResource(R.xml.preferences);
		// The preferences must be added before this point, because findPreference returns null for
		// keys not yet in the hierarchy.
		PreferenceManager prefManager = getPreferenceManager();

		// Update the facebook summary depending on the stored user
		updateFacebookSummary(prefManager);

		// Make the background behind the preference list transparent
		ListView list = (ListView) findViewById(android.R.id.list);
		ViewGroup root = null;

		// The list or its parent may be absent, so each step is checked before the colour is set.
		if (list != null) {
			root = (ViewGroup) list.getParent();
		}

		if (root != null) {
			root.setBackgroundColor(Color.TRANSPARENT);
		}

		// Setup click listeners.
		Preference facebookPref = prefManager.findPreference(getString(R.string.facebook_pref_key));
		Preference whatsNewPref = prefManager.findPreference(getString(R.string.whats_new_pref_key));
		Preference aboutPref = prefManager.findPreference(getString(R.string.about_pref_key));
		String version = AppVersion.getVersionName(this);
		// The about entry only gets a version summary here and no click listener.
		aboutPref.setSummary(String.format(getString(R.string.about_summary), version));
		facebookPref.setOnPreferenceClickListener(this);
		whatsNewPref.setOnPreferenceClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				handled = true;
				break;
		}

		return handled;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();

		if (getString(R.string.facebook_pref_key).equals(key)) {
			handleFacebookClick(preference);
		} else if (getString(R.string.whats_new_pref_key).equals(key)) {
			startActivity(new Intent(this, WhatsNewDialogActivity.class));
		}

		// Returning false leaves the click unconsumed, so the preference's own default handling
		// still runs.
		return false;
	}
}
