/*
 * Drives StoreActivity, LikePageFragment, returns from ApeWebActivity, and PreferencesActivity
 * through Robolectric, opening the store as a user would, from HomeActivity's extras button. setUp
 * marks version 1.3 registered, resets the static showcaseShown flag, clears the active Facebook
 * Session and the Session.USER_PROPERTY system property, and cancels Crouton bars, because each of
 * these outlives a single test. The sign-in name comes from that system property, and fan status
 * is set with Request.addFanPage. Pages are found by fragment tag, and most checks idle the main
 * looper before reading the screen.
 */
package com.mobsandgeeks.ape;

import static com.mobsandgeeks.ape.HomeTest.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.facebook.Request;
import com.facebook.Session;
import com.mobsandgeeks.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import de.keyboardsurfer.android.widget.crouton.Crouton;

/**
 * The store and its like-to-unlock listings, and the preferences, opened from the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private Ape app;

    @Before
    public void setUp() {
        app = (Ape) RuntimeEnvironment.getApplication();
        PreferenceUtil.setString(app, HomeActivity.versionRegisteredKey, "1.3");
        // showcaseShown is static, so a true value left by another test would hide the showcase
        // that the first test expects.
        StoreActivity.showcaseShown = false;
        Session.setActiveSession(null);
        System.clearProperty(Session.USER_PROPERTY);
        // Crouton queues its bars process-wide; an earlier test's bar would hold back the next.
        Crouton.cancelAllCroutons();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the store from the home screen's extras button. */
    private StoreActivity openStore() {
        // A new home screen on each call. Its extras click queues the store intent, which is then
        // used to build the store.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.extras).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        idle();
        return store;
    }

    /**
     * Pages are looked up by the android:switcher:<pager id>:<position> tag; a page that has not
     * been created gives null.
     */
    private static LikePageFragment page(StoreActivity store, int position) {
        return (LikePageFragment) store.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    @Test
    public void storeShowsOnePagePerUnboughtListing() {
        StoreActivity store = openStore();
        ViewPager pager = (ViewPager) store.findViewById(R.id.pager);

        // Two pages, one for each seeded listing, since both are unbought at the start.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, store.findViewById(R.id.indicator).getVisibility());
        LikePageFragment first = page(store, 0);
        assertEquals(160, first.listing.getListingId());
        assertNotNull(((ImageView) first.getView().findViewById(R.id.promo)).getDrawable());
        assertEquals(store.getString(R.string.listing_desc_fb_like_ape),
                     ((Button) first.getView().findViewById(R.id.action)).getText().toString());
        // The showcase points at the first listing, once per process.
        assertNotNull(first.showcase);
        assertNull(page(store, 1).showcase);
        assertTrue(showsText(store.findViewById(android.R.id.content),
                             store.getString(R.string.store_showcase_title)));

        StoreDatabaseHelper db = new StoreDatabaseHelper(app);
        db.markAsBought(161);
        db.close();
        // After 161 is bought, one page remains and the indicator is hidden. The page for 160 gets
        // no showcase this time because the first opening already showed it.
        store = openStore();
        assertEquals(1, ((ViewPager) store.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(View.GONE, store.findViewById(R.id.indicator).getVisibility());
        assertNull(page(store, 0).showcase);
    }

    @Test
    public void likeNeedsTheNetwork() {
        StoreActivity store = openStore();
        ConnectivityManager connectivity =
                (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection. The click must then show the network message
        // and start nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(app).clearNextStartedActivities();

        page(store, 0).getView().findViewById(R.id.action).performClick();

        idle();
        assertTrue(showsText(store.findViewById(android.R.id.content),
                             store.getString(R.string.please_check_network)));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Clicks the listing's button, then comes back from the page that it opens. */
    private Intent likeAndReturn(StoreActivity store, LikePageFragment page) {
        page.getView().findViewById(R.id.action).performClick();
        idle();
        // The click starts ApeWebActivity for a result, and RESULT_CANCELED comes back from it.
        // The unlock outcome is looked for only after this return.
        ShadowActivity.IntentForResult web = shadowOf(store).getNextStartedActivityForResult();
        assertEquals(ApeWebActivity.class.getName(), web.intent.getComponent().getClassName());
        shadowOf(store).receiveResult(web.intent, Activity.RESULT_CANCELED, null);
        idle();
        return web.intent;
    }

    @Test
    public void likingThePageUnlocksItsFilters() {
        // Set before the store opens, so the sign-in on the first click picks up this name.
        System.setProperty(Session.USER_PROPERTY, "Jane Doe");
        StoreActivity store = openStore();
        LikePageFragment page = page(store, 0);
        View content = store.findViewById(android.R.id.content);

        // Signing in stores the user's name and opens the page; not a fan yet.
        Intent web = likeAndReturn(store, page);
        assertEquals(store.getString(R.string.facebook_page_url_ape),
                     web.getStringExtra(LikePageFragment.EXTRA_URL));
        assertEquals("Jane Doe", PreferenceManager.getDefaultSharedPreferences(app)
                .getString(PreferencesActivity.facebookUserKey, null));
        idle();
        // Not yet a fan: the unable_to_unlock message shows and listing 160 stays unbought.
        assertTrue(showsText(content, store.getString(R.string.unable_to_unlock)));
        StoreDatabaseHelper db = new StoreDatabaseHelper(app);
        assertFalse(db.isBought(160));

        // Once a fan, the listing is bought and its filters appear.
        Request.addFanPage(store.getString(R.string.facebook_page_id_ape));
        likeAndReturn(store, page);
        idle();
        assertTrue(showsText(content, String.format(store.getString(R.string.confirm_unlock),
                                                    store.getString(R.string.listing_name_fb_like_ape))));
        // A bought listing's button is disabled and its text emptied.
        Button action = (Button) page.getView().findViewById(R.id.action);
        assertFalse(action.isEnabled());
        assertEquals("", action.getText().toString());
        assertTrue(db.isBought(160));
        db.close();
        // The purchase reaches FilterRegistry at once. fr_glow joins the classic list, and a new
        // store shows only the remaining listing.
        assertTrue(FilterRegistry.listFilters(app, FilterCategory.CLASSIC).contains(R.string.fr_glow));
        assertEquals(1, ((ViewPager) openStore().findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void preferencesShowAndSignOutTheFacebookUser() {
        // commit writes synchronously, so the name is stored before the preferences screen builds
        // its summaries.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(PreferencesActivity.facebookUserKey, "Jane Doe").commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.item_preferences);
        PreferencesActivity prefs = Robolectric.buildActivity(PreferencesActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        Preference facebook = prefs.findPreference(app.getString(R.string.facebook_pref_key));
        Preference about = prefs.findPreference(app.getString(R.string.about_pref_key));
        Preference whatsNew = prefs.findPreference(app.getString(R.string.whats_new_pref_key));

        assertEquals("Signed in as Jane Doe", facebook.getSummary().toString());
        assertEquals("Version 1.3", about.getSummary().toString());
        assertNotNull(prefs.findPreference(app.getString(R.string.ads_pref_key)));

        // The listener is called directly. It signs out, clears the stored name and switches the
        // summary to facebook_summary_off.
        facebook.getOnPreferenceClickListener().onPreferenceClick(facebook);
        assertEquals(app.getString(R.string.facebook_summary_off), facebook.getSummary().toString());
        assertNull(PreferenceManager.getDefaultSharedPreferences(app)
                .getString(PreferencesActivity.facebookUserKey, null));

        // The what's-new preference starts the same dialog activity as the first launch does.
        whatsNew.getOnPreferenceClickListener().onPreferenceClick(whatsNew);
        assertEquals(WhatsNewDialogActivity.class.getName(),
                     shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
