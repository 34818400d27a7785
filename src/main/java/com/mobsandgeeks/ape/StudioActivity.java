package com.mobsandgeeks.ape;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;
import com.mobsandgeeks.ape.fx.BitmapOperation;
import com.mobsandgeeks.ape.fx.InteractiveFilter;
import com.mobsandgeeks.ape.property.PropertyPanel;
import com.mobsandgeeks.util.ImageUtils;

import java.util.HashMap;

/**
 * Filter Studio, APE's sandbox.
 * 
 */
public class StudioActivity extends SherlockListActivity implements View.OnTouchListener,
		AdapterView.OnItemClickListener, ActionBar.OnNavigationListener, OperationListener, OperationCallback {

	static final String logTag = StudioActivity.class.getSimpleName();

	private Project filterSession;

	// View widgets
	private ProgressBar progressBar;
	ImageView previewView;
	private ImageButton ellipsisButton;
	private MenuItem doneItem;
	private MenuItem discardItem;

	// Objects
	FilterStrip filterList;
	PropertyPanel preciseControl;
	private GestureDetector gestureDetector;
	private PaletteGestureListener gestureHandler;
	private PointF touchOrigin;
	/**
	 * Set only when a touch moves by at least 1% (see onTouch).
	 */
	volatile long lastTouchTime;
	private Handler handler;
	private ApplyFilterTask filterTask;
	
	// Filter states
	Bitmap workingBitmap; // Image with all applied filters
	Bitmap previewBitmap; // Image with the previewed filter
	/**
	 * ADD enables the Done and Discard menu items; RESET disables them.
	 */
	int editState = RESET;
	/**
	 * -1 means no filter has been picked yet. Picked values are string resource ids from
	 * FilterStrip.
	 */
	private int selectedFilter = -1;
	BitmapOperation pendingOperation;

	// Fields and State Variables
	private static final int RESET = 0;
	static final int ADD = 1;

	//============================================================================
	// Filter Screen Helpers
	//============================================================================
	Bitmap scaleToThumbnail(Bitmap source) {
		Resources resources = getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float dimenWidth = resources.getDimension(R.dimen.thumb_width);
		float dimenHeight = resources.getDimension(R.dimen.thumb_height);

		// An UI dimension is independent of resolution, hence we need to apply conversion.
		float widthInPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimenWidth, metrics);
		float heightInPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimenHeight, metrics);

		// Scale all thumbnails to dimensions specified in resources.
		return ImageUtils.scaleBitmap(source, Math.round(widthInPixels), Math.round(heightInPixels));
	}

	
	/**
	 * Commits the preview. The pending operation joins the session's operation list, which is what
	 * K14Service replays on the full-size image.
	 */
	private void applyFilter() {
		// Make a copy and persist
		workingBitmap = previewBitmap;

		// Unhighlight all filters 
		filterList.clearActive();
		preciseControl.hide(false);
		resetEditState();
		
		// Add the previewed operation to the session, if any.
		if (pendingOperation != null) {
			filterSession.addOperation(pendingOperation);
		}

		HashMap<String, String> params = new HashMap<String, String>();
		// selectedFilter holds a string resource id, so its name can be logged directly.
		params.put("Filter", getString(selectedFilter));
		FlurryAgent.logEvent("Applied filter", params);
	}

	/**
	 * Reverts the preview to the last committed bitmap and drops the uncommitted operation.
	 */
	private void discardChanges() {
		// Reset preview bitmap and update the image view
		previewBitmap = workingBitmap;
		previewView.setImageBitmap(workingBitmap);

		// Clear selection and exit customization mode if open
		filterList.clearActive();
		preciseControl.hide(false);
		resetEditState();
		
		// The pending operation is no longer required; Clear it.
		pendingOperation = null;
	}

	final void resetEditState() {
		editState = RESET;
		updateMenuState();
	}

	final void updateMenuState() {
		boolean enabled = (editState == ADD);
		// Requires onCreateOptionsMenu to have run, because doneItem and discardItem are assigned
		// there.
		doneItem.setEnabled(enabled);
		discardItem.setEnabled(enabled);
	}

	// ============================================================================
	// Tasks
	// ============================================================================
	private void runFilterTask(BitmapOperation op) {
		if (filterTask == null) {
			filterTask = new ApplyFilterTask(this);
		}
		
		AsyncTask.Status status = filterTask.getStatus();
		
		// Only the newest operation's result is wanted, so a task in flight is cancelled and
		// replaced.
		if (status == AsyncTask.Status.RUNNING || status == AsyncTask.Status.PENDING) {
			/* Cancels a filter task that might be in progress and starts over with a new one.
			 */
			filterTask.cancel(true);
			filterTask = new ApplyFilterTask(this);
		} else if (status == AsyncTask.Status.FINISHED) {
			/* AsyncTasks can be run only once. If the task has already run, recreate it
			 * */
			filterTask = new ApplyFilterTask(this);
		}
		
		// Each ApplyFilterTask instance is executed at most once.
		filterTask.execute(op);
	}
	
	final void previewFilter(BitmapOperation op) {
		// A null operation is ignored and the edit state stays unchanged.
		if (op != null) {
			resetEditState();

			// Extra setup for interactive filters
			if (op instanceof InteractiveFilter) {
				// Interactive filters take over touches on the preview; all other filters route
				// touches to this activity's gesture detector.
				InteractiveFilter iFilter = (InteractiveFilter) op;

				// Register required callbacks
				iFilter.setPreviewImageView(previewView);
				iFilter.setOnInteractionCompleteListener(this);
				
				// InteractiveFilter handles touch events on the preview
				previewView.setOnTouchListener(iFilter);
			} else {
				// Scrolling or touch areas start gesture events here
				previewView.setOnTouchListener(this);
			}

			runFilterTask(op);
		}
	}

	@Override
	public void addOperation(BitmapOperation oper) {
		// Only resets the edit state; the operation itself is not stored here.
		resetEditState();
	}

	/**
	 * Done and Discard stay disabled while a preview renders.
	 */
	final void onApplyStarted() {
		resetEditState();
	}

	/**
	 * ApplyFilterTask has set editState to ADD; Done and Discard follow it.
	 */
	final void onApplyFinished() {
		updateMenuState();
	}

	public void setProgressVisible(boolean visible) {
		int visibility = (visible ? View.VISIBLE : View.GONE);
		progressBar.setVisibility(visibility);
	}
	
	@Override
	public void removeOperation(BitmapOperation op) {
		runFilterTask(op);
	}

	@Override
	public void notifyOperation(BitmapOperation op) {
		runFilterTask(op);
	}
	
	// ============================================================================
	// Activity Callbacks
	// ============================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.studio);

		// Explicit intents
		Intent startIntent = getIntent();
		// The activity must be started with HomeActivity.extraPicturePath in its extras.
		String picturePath = startIntent.getExtras().getString(HomeActivity.extraPicturePath);

		// Start a new filter session
		filterSession = new Project();
		// The session name is the source image path; K14Service reads it back with getName() to
		// find the image.
		filterSession.setName(picturePath);
		
		// Sessions are kept in the temporary session directory
		Ape app = (Ape) getApplication();
		// K14Service scans this directory for ".apes" session files.
		filterSession.setDirectory(app.getTempSessionDir());
		
		// Setup action bar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

		// Create the spinner actions for the action bar
		ArrayAdapter<CharSequence> dropdownAdapter = ArrayAdapter.createFromResource(this, R.array.filter_sets,
				R.layout.spinner_item);
		dropdownAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		actionBar.setListNavigationCallbacks(dropdownAdapter, null);
		// Opens on the second entry of filter_sets.
		actionBar.setSelectedNavigationItem(1);

		// Collect references of frequently accessed views
		previewView = (ImageView) findViewById(R.id.preview);
		progressBar = (ProgressBar) findViewById(R.id.filter_progress);
		ellipsisButton = (ImageButton) findViewById(R.id.ellipsis);
		ListView lstView = getListView();
		preciseControl = new PropertyPanel(findViewById(R.id.precise), ellipsisButton);
		filterList = new FilterStrip(lstView);
		handler = new Handler();

		// Setup a gesture detector for touches on the preview
		gestureHandler = new PaletteGestureListener(this);
		touchOrigin = new PointF();
		gestureDetector = new GestureDetector(this, gestureHandler);

		// Load bitmap from specified path in auxiliary thread
		setProgressVisible(true);
		// The progress bar is shown before the off-thread load starts.
		new LoadImageTask(this).execute(picturePath);

		lstView.setOnItemClickListener(this);
		// By default, touches on the preview go through onTouch and the gesture detector.
		previewView.setOnTouchListener(this);
		preciseControl.setListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.studio, menu);
		doneItem = menu.findItem(R.id.item_done);
		discardItem = menu.findItem(R.id.item_discard);
		
		return true;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Integer filter = filterList.getFilter(position);
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Filter", getString(filter));
		FlurryAgent.logEvent("Previewed filter", params);

		// Tapping the item that is already active does not reload the filter.
		if (this.selectedFilter != filter || position != filterList.getActivePosition()) {
			if (ellipsisButton.isShown()) {
				// Hide properties panel. Not needed since the user already is flipping through filters.
				preciseControl.hideToggle();
			}

			// The filter loads after a 200 ms delay.
			handler.postDelayed(new LoadFilterRunnable(this, filter), 200);
		}

		// Set focus to current item and update selected index to the preview filter
		filterList.setActivePosition(position);
		selectedFilter = filter;
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		boolean handled = true;

		// A running filter task is cancelled before the filter set changes, and the progress bar
		// is hidden.
		if (filterTask != null) {
			AsyncTask.Status status = filterTask.getStatus();
			
			if (status == AsyncTask.Status.RUNNING || status == AsyncTask.Status.PENDING) {
				filterTask.cancel(true);
			}
			
			//Prevent progressbar to be rendered if a task was running
			setProgressVisible(false);
		}

		// Selection is about to change, discard any changes made first
		filterList.clearSelection();
		discardChanges();
		preciseControl.hide(false);

		// Positions 0 to 3 map to the same filter type. Any other position returns false.
		switch (itemPosition) {
			case 0:
				filterList.setFilterType(0);
				break;

			case 1:
				filterList.setFilterType(1);
				break;

			case 2:
				filterList.setFilterType(2);
				break;

			case 3:
				filterList.setFilterType(3);
				break;

			default:
				handled = false;
		}

		return handled;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;

			case R.id.item_discard:
				discardChanges();
				break;

			case R.id.item_done:
				applyFilter();
				break;
		}

		// After any menu action, the filter strip and default touch handler are restored if the
		// strip is neither visible nor hidden.
		if (!filterList.isVisible() && !filterList.isHidden()) {
			// Return to filter list after one action 
			filterList.show();
			previewView.setOnTouchListener(this);
		}
		
		return super.onOptionsItemSelected(item);
	}
		
	@Override
	public boolean onPrepareOptionsMenu (Menu menu) {
		// Keeps Done and Discard in step with editState each time the menu is prepared.
		updateMenuState();
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		// Start tracking time spent in activity
		FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
	}

	@Override
	protected void onStop() {
		// The session is saved on every stop, not only on finish.
		super.onStop();

		// Persist the session, then stop tracking time spent
		filterSession.save(this);
		FlurryAgent.onEndSession(this);
	}

	// ============================================================================
	// Interface Implementations
	// ============================================================================
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// ACTION_UP always counts as handled. Other events report the gesture detector's result.
		boolean handled = true;

		// Register the touch time only if the pointer moved by at least 1% on average.
		float dx = Math.abs(touchOrigin.x - event.getX());
		float dy = Math.abs(touchOrigin.y - event.getY());

		// Example: on a 1000 x 800 preview, a 20 px horizontal move gives (0.02 + 0) / 2 = 0.01
		// and registers. A move of 10 px by 6 px gives 0.00875 and does not.
		if (((dx / previewView.getWidth()) + (dy / previewView.getHeight())) / 2 >= 0.01f) {
			lastTouchTime = System.currentTimeMillis();
		}

		boolean gestureHandled = gestureDetector.onTouchEvent(event);

		if (event.getAction() == MotionEvent.ACTION_UP) {
			// On release, the gesture preview is dropped and the current previewBitmap is shown
			// again.
			gestureHandler.cancelPreview();
			previewView.setImageBitmap(previewBitmap);
		} else {
			// Persist current fix for comparison
			touchOrigin.x = event.getX();
			// The origin is updated on every non-UP event, so the 1% test measures each step, not
			// the whole drag.
			touchOrigin.y = event.getY();
			
			handled = gestureHandled;
		}

		return handled;
	}
}
