/*
 * Presents the listings not yet bought as pages of a ViewPager with a circle indicator, reading
 * them through a StoreDatabaseHelper that is opened in onCreate and closed in onDestroy. A Flurry
 * session starts in onStart and ends in onStop, so it covers the time the activity is visible.
 */
package com.mobsandgeeks.ape;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class StoreActivity extends SherlockFragmentActivity {

	static final String logTag = HomeActivity.class.getSimpleName();
	
	private ViewPager pager;
	private ListingPagerAdapter pagerAdapter;
	private StoreDatabaseHelper store;
	/**
	 * Filled once in onCreate from getUnboughtListings; this class never refreshes it.
	 */
	List items;
	
	static volatile boolean showcaseShown = false;

	// ============================================================================
	// Activity Callbacks
	// ============================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store);
	    store = new StoreDatabaseHelper(this);
	    items = store.getUnboughtListings();
		
		// Setup action bar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		pager = (ViewPager) findViewById(R.id.pager);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		pagerAdapter = new ListingPagerAdapter(this, getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		indicator.setViewPager(pager);

		// Hide page indicator if there is only one listing.
		int visibility = (pagerAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
		indicator.setVisibility(visibility);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The helper is null if onCreate stopped before creating it, and closing is skipped when
		// it is not open.
		if (store != null && store.isOpen()) {
			store.close();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
			// The action bar's up button just finishes this activity; other items return false.
			case android.R.id.home:
				StoreActivity.this.finish();
				handled = true;
				break;
		}

		return handled;
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Start tracking time spent in activity
		FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Stop tracking time spent
		FlurryAgent.onEndSession(this);
	}
}
