/*
 * Shows what's new notes for the running version name in a WebView loaded from the app's assets,
 * closes on the OK button, and records that version in preferences whenever it stops.
 */
package com.mobsandgeeks.ape;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.mobsandgeeks.util.AppVersion;
import com.mobsandgeeks.util.PreferenceUtil;

public class WhatsNewDialogActivity extends SherlockActivity implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ok:
				finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the platform throws.
		requestWindowFeature((long) Window.FEATURE_NO_TITLE);
		setContentView(R.layout.whats_new_dialog);

		TextView titleLbl = (TextView) findViewById(R.id.title);
		WebView webView = (WebView) findViewById(R.id.web_view);
		Button ok = (Button) findViewById(R.id.ok);

		// Setup title
		titleLbl.setText(R.string.whats_new);

		// Load what's new
		String versionName = AppVersion.getVersionName(this);
		// The asset name is the whats_new_file pattern filled with the version name, so each
		// shipped version needs its own asset.
		String whatsNewFile = String.format(getString(R.string.whats_new_file), versionName);
		String loadPath = String.format("file:///android_asset/%s", whatsNewFile);
		webView.loadUrl(loadPath);

		ok.setOnClickListener(this);
	}

	@Override
	public void onStop() {
		// Runs on any stop, not only after OK, so leaving by back or home also stores the version.
		super.onStop();
		// Flag: What's new has been dismissed
		PreferenceUtil
				.setString(this, HomeActivity.versionRegisteredKey, AppVersion.getVersionName(this));
	}
}
