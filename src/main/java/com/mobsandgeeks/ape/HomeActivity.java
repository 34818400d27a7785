/*
 * Home screen where the user takes a photo with the camera app or picks one from the gallery; the
 * chosen file path is then sent to StudioActivity. onCreate wires the four buttons to onClick and
 * checks for a version change. onStart hides the bottom rows when no store listings are unbought,
 * shows a highlight on the extras button once per instance, starts the push and analytics
 * sessions, and adds or removes a banner ad according to a stored preference. Results come back in
 * onActivityResult under request code 0 for the camera and 1 for the gallery. The camera's target
 * file is kept in pictureFile and saved across recreation.
 */
package com.mobsandgeeks.ape;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.mobsandgeeks.util.AppVersion;
import com.mobsandgeeks.util.PreferenceUtil;
import com.xtify.sdk.api.XtifySDK;

import java.io.File;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class HomeActivity extends SherlockActivity implements View.OnClickListener {

    static final String tag = HomeActivity.class.getSimpleName();
    
    /**
     * Preference key compared with the installed version name in checkWhatsNew. This class only
     * reads it.
     */
    public static final String versionRegisteredKey =
        HomeActivity.class.getPackage().getName() + ":VERSION_REGISTERED";
    
    /**
     * Intent extra key under which the chosen picture path is passed to StudioActivity.
     */
    public static final String extraPicturePath =
        HomeActivity.class.getPackage() + "EXTRA_PICTURE_PATH";
    
    /**
     * Not saved in the instance state, so a recreated activity shows the highlight again, but each
     * instance shows it at most once.
     */
    private boolean shownShowcase;
    private ImageButton extrasButton;
    /**
     * Set by takePicture before the camera is launched, and read in onActivityResult for request
     * code 0.
     */
    private File pictureFile;
    private AdView adView;

    /**
     * Reloaded from the ads preference on every onStart, with false when the preference is unset.
     */
    private boolean adsEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        // The camera may outlive this instance, so the file it writes to is kept across recreation.
        if (savedInstanceState != null) {
            pictureFile = (File) savedInstanceState.getSerializable("pictureFile");
        }

        final ImageButton magLogoButton = (ImageButton) findViewById(R.id.mag_logo);
        final ImageButton cameraButton = (ImageButton) findViewById(R.id.camera);
        final ImageButton galleryButton = (ImageButton) findViewById(R.id.gallery);
        extrasButton = (ImageButton) findViewById(R.id.extras);

        magLogoButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        extrasButton.setOnClickListener(this);

        // Runs during creation, before onStart. A version change can therefore turn the ads
        // preference on before onStart reads it.
        checkWhatsNew();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Hides the bottom icon and text rows when the store has no unbought listings.
        updateBottomRow();

        // Shown only while the extras button itself is visible and this instance has not yet shown
        // it.
        if (extrasButton.getVisibility() == View.VISIBLE && !shownShowcase) {
            com.a.a.a.m config = new com.a.a.a.m();
            config.d = 1;
            config.a = true;
            com.a.a.a.i.a(extrasButton,
                          this,
                          getString(R.string.home_showcase_title),
                          getString(R.string.home_showcase_description),
                          config).b();
            // Set after the first display, so later onStart calls, such as returning from another
            // screen, skip the highlight.
            shownShowcase = true;
        }

        // Begin Xtify session
        final String xtifyKey = getString(R.string.xtify_app_key);
        final String gcmProjectNumber = getString(R.string.gcm_project_number);
        // Started on every onStart with the app key and GCM project number from string resources,
        // using the application context rather than the activity.
        XtifySDK.start(getApplicationContext(), xtifyKey, gcmProjectNumber);

        // Paired with onEndSession in onStop, so each visible period forms one analytics session.
        FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));

        final LinearLayout adLayout = (LinearLayout) findViewById(R.id.ads);
        // Read on every start, so a change made on the preferences screen takes effect when the
        // user returns here.
        adsEnabled = PreferenceUtil.getBoolean(this, R.string.ads_pref_key, false);
        
        if (adsEnabled) {
            // The banner of an earlier start is replaced, not stacked.
            if (adView != null) {
                adView.destroy();
            }
            adLayout.removeAllViews();
            adView = new AdView(this,
			                    AdSize.BANNER,
                                getString(R.string.admob_adunit));
            LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                              LayoutParams.WRAP_CONTENT,
                                              0.0f);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            adView.setLayoutParams(params);
            adLayout.addView(adView);
            AdRequest adRequest = new AdRequest();
            adView.loadAd(adRequest);
        } else {
            // With ads off, any banner from an earlier start is removed from the layout. The
            // AdView object itself is destroyed in onDestroy.
            adLayout.removeAllViews();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with the restore in onCreate. When no picture has been taken yet, the stored
        // value is null.
        outState.putSerializable("pictureFile", pictureFile);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume. Repeated startService calls deliver another start request to the
        // running service instead of creating a second one.
        Intent intent = new Intent(this, K14Service.class);
        startService(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stays null when no path can be found, which leads to the alert below. A non-OK result,
        // such as a cancel, skips everything and shows no message.
        String selectedFilePath = null;
        
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0: // camera
                    // The camera wrote into pictureFile, so its path is used directly and the
                    // result intent is not read.
                    selectedFilePath = pictureFile.getAbsolutePath();
                    FlurryAgent.logEvent("Used camera");
                    break;
                case 1: // gallery
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        ContentResolver contentResolver = getContentResolver();
                        // Resolves the content URI to a file path through the DATA column. An
                        // empty cursor leaves the path null.
                        Cursor cursor =
                            contentResolver.query(selectedImage,
                                                  new String[] {MediaStore.Images.ImageColumns.DATA},
                                                  null, null, null);

                        if (cursor != null && cursor.moveToFirst()) {
                            selectedFilePath = cursor.getString(0);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    // Logged even when no path was found.
                    FlurryAgent.logEvent("Used gallery");
                    break;
            }

            // Load the picture in Studio
            if (selectedFilePath != null) {
                Intent intent = new Intent(this, StudioActivity.class);
                intent.putExtra(extraPicturePath, selectedFilePath);
                startActivity(intent);
            } else {
                // Shown when an OK result still gave no path, for example a gallery item with no
                // matching row.
                Crouton.makeText(this,
                                 R.string.failed_to_load_picture,
                                 Style.ALERT).show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Clears any alert still on screen, such as a failed-load message, before the next action
        // starts.
        Crouton.cancelAllCroutons();

        switch (view.getId()) {
            case R.id.mag_logo:
                FlurryAgent.logEvent("Clicked on home screen M&G logo");
                MagLauncher.launch(this);
                break;

            case R.id.camera:
                takePicture();
                break;

            case R.id.gallery:
                pickFromGallery();
                break;

            case R.id.extras:
                openExtras();
                break;
        }
    }

    /**
     * Opens the what's-new dialog when the installed version name differs from the registered one,
     * including on first run, when the stored value is null. A null installed name skips the
     * check. For example, stored "1.0" with installed "1.1" and code 6 opens the dialog and turns
     * ads on.
     */
    private void checkWhatsNew() {
        String versionInfoRegistered = PreferenceUtil.getString(this, versionRegisteredKey, null);
        String currentVersionName = AppVersion.getVersionName(this);
        int versionCode = AppVersion.getVersionCode(this);

        // Show what's new when the installed version differs from the registered one
        if (currentVersionName != null && !currentVersionName.equals(versionInfoRegistered)) {
            Intent intent = new Intent(this, WhatsNewDialogActivity.class);
            startActivity(intent);
            enableAdsFor(versionCode);
        }
    }

    /**
     * Turns ads on for version codes 5 to 7.
     * @param versionCode
     */
    private void enableAdsFor(int versionCode) {
        // Other codes leave the preference unchanged; they never turn ads off.
        switch (versionCode) {
            case 5:
            case 6:
            case 7:
                PreferenceUtil.setBoolean(this, R.string.ads_pref_key, true);
                break;
        }
    }

    private void updateBottomRow() {
        // The helper is opened only to count listings and is closed straight away; only the list
        // size is used.
        StoreDatabaseHelper dbHelper = new StoreDatabaseHelper(this);
        int unboughtCount = dbHelper.getUnboughtListings().size();
        dbHelper.close();

        // Hide the bottom row when there are no unbought listings
        if (unboughtCount == 0) {
            findViewById(R.id.bottom_row_icons).setVisibility(View.GONE);
            findViewById(R.id.bottom_row_text).setVisibility(View.GONE);
        }
    }

    private void takePicture() {
        // A new file is made for each capture. The reference is kept so onActivityResult knows
        // where the camera wrote the image.
        pictureFile = new File(createTempFilePath());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile));
        startActivityForResult(intent, 0);
    }

    /**
     * Creates <external root>/<temp_dir> if it is missing, then names the file after the current
     * time in milliseconds; for example, 1234 gives ".../1234.tmp". The file itself is not created
     * here; the camera writes it.
     */
    private String createTempFilePath() {
        final String separator = System.getProperty("file.separator");
        final File externalRoot = Environment.getExternalStorageDirectory();
        final File tempDir =
            new File(externalRoot.getAbsolutePath() + separator + getString(R.string.temp_dir));

        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        
        return tempDir + separator + String.format("%d.tmp", System.currentTimeMillis());
    }

    private void pickFromGallery() {
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Request code 1 sends the result to the gallery branch of onActivityResult. The chooser
        // lets the user pick which app supplies the image.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), 1);
    }

    private void openExtras() {
        FlurryAgent.logEvent("Visited extras");
        
        final Intent intent = new Intent(this, StoreActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getSupportMenuInflater();
        menuInflater.inflate(R.menu.photo_picker, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        // Only the preferences item is handled. Other items return false so default handling can
        // run.
        switch (item.getItemId()) {
            case R.id.item_preferences:
                FlurryAgent.logEvent("Preferences");
                startActivity(new Intent(this, PreferencesActivity.class));
                result = true;
                break;
        }

        return result;
    }

}
