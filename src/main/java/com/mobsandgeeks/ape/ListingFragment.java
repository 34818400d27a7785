/*
 * Base fragment for a store listing page: it shows the listing's promo image scaled to the screen
 * and a button captioned with the listing's description, and it starts a Facebook login when that
 * button is tapped. create builds a subclass instance through reflection and passes the Listing in
 * its arguments, onCreate reads it back, and onCreateView builds the UI and restores or creates
 * the active Facebook Session. onStart and onStop register and unregister this fragment as a
 * session callback. call reacts to an opened session by fetching the user's profile so that
 * SaveUserNameCallback can store the name. startTransition needs transitionDrawable and
 * actionButton, which exist only after onCreateView.
 */
package com.mobsandgeeks.ape;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragment;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.mobsandgeeks.util.BitmapUtils;
import com.mobsandgeeks.util.ResourceUtils;

/**
 * A base fragment class that any fragment that needs to display details about anything offered
 * on the store.
 */
public abstract class ListingFragment extends SherlockFragment
        implements View.OnClickListener, Session.StatusCallback {

    /* Constants */
    static final String TAG = ListingFragment.class.getSimpleName();
    /**
     * The package prefix keeps the argument key unique, giving
     * "com.mobsandgeeks.ape:EXTRA_LISTING".
     */
    protected static final String packageName = ListingFragment.class.getPackage().getName();
    public static final String EXTRA_LISTING = packageName + ":EXTRA_LISTING";

    /* Variables */
    protected Listing listing;
    /**
     * Two-layer background for the action button, fading from the Facebook image to the thank-you
     * image when startTransition runs.
     */
    protected TransitionDrawable transitionDrawable;
    protected Button actionButton;
    protected ImageView promoImage;
    /**
     * Assigned only in the fragment that builds its view while StoreActivity.showcaseShown is
     * false; null in every other instance.
     */
    protected com.a.a.a.i showcase;

    /**
     * Returns a square bitmap whose side is a fraction of the screen's shorter dimension: 90% when
     * that dimension is at least 720 pixels, otherwise 80%.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private Bitmap createScaledBitmap(int resId) {
        FragmentActivity activity = getActivity();

        Display display =
                ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();

        // Calculating the bitmap size
        display.getMetrics(metrics);

        int w;
        int h;

        // Display.getSize exists from API 13; older devices fall back to the deprecated getWidth
        // and getHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);

            w = size.x;
            h = size.y;
        } else {
            w = display.getWidth();
            h = display.getHeight();
        }

        // Example: a 1080x1920 screen gives min 1080, factor 0.9 and a 972-pixel side; 480x800
        // gives 0.8 and a 384-pixel side.
        float factor = (Math.min(w, h) >= 720) ? 0.9f : 0.8f;
        int side = (int)(Math.min(w, h) * factor);

        // Generating the bitmap
        return BitmapUtils.decodeResource(activity, side, side, resId);
    }

    /**
     * Instantiates fragmentClazz through its no-argument constructor and stores listing under
     * EXTRA_LISTING, where onCreate looks for it. If instantiation fails, the stack trace is
     * printed and null is returned; a class that is not a ListingFragment subclass throws
     * ClassCastException.
     */
    public static ListingFragment create(Listing listing, Class fragmentClazz) {
        ListingFragment fragment = null;
        Bundle arguments;

        try {
            fragment = (ListingFragment)fragmentClazz.newInstance();

            arguments = new Bundle();
            arguments.putSerializable(EXTRA_LISTING, listing);
            fragment.setArguments(arguments);
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return fragment;
    }

    /**
     * Logged in means an active session exists, is opened and is not closed.
     */
    private boolean isLoggedIn() {
        Session active = Session.getActiveSession();
        return ((active != null) && active.isOpened() && !active.isClosed());
    }

    /**
     * A session that is neither opened nor closed, such as one just created, is opened for read on
     * the existing object; otherwise a new active session is opened through the activity.
     */
    private void login() {
        Session active = Session.getActiveSession();

        if (!active.isOpened() && !active.isClosed()) {
            active.openForRead(new Session.OpenRequest(this).setCallback(this));
        } else {
            Session.openActiveSession(getActivity(), this, true, this);
        }
    }

    /**
     * Clears and disables the button so it takes no further clicks while its background fades over
     * fade_in_duration milliseconds.
     */
    public void startTransition() {
        Resources resources = getResources();

        actionButton.setText(null);
        actionButton.setEnabled(false);
        transitionDrawable.startTransition(resources.getInteger(R.integer.fade_in_duration));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved session state lets onCreateView restore the session after the fragment is
        // recreated.
        Session.saveSession(Session.getActiveSession(), outState);
    }

    @Override
    public void onClick(View v) {
        // A tap only starts a login; once logged in, the tap does nothing here.
        if (!isLoggedIn()) {
            login();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the login activity's result to the active session so it can finish opening;
        // onCreateView ensures an active session exists.
        Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, so this fragment receives session state changes only while it is
        // started.
        Session.getActiveSession().addCallback(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Session.getActiveSession().removeCallback(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle arguments;

        super.onCreate(savedInstanceState);

        arguments = getArguments();
        if (arguments != null) {
            // onCreateView reads listing, so the fragment has to be built through create.
            listing = (Listing)arguments.getSerializable(EXTRA_LISTING);
        }
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root;
        Session session;
        int promoId;
        String promoRawResIdName;
        Drawable facebookDrawable;
        Drawable thankYouDrawable;

        // Inflate the listing details layout
        root = inflater.inflate(R.layout.listing, null);

        // Configure UI
        promoImage = (ImageView)root.findViewById(R.id.promo);
        actionButton = (Button)root.findViewById(R.id.action);
        actionButton.setText(listing.getDescription());

        // Because the flag is static on StoreActivity, the showcase appears at most once across
        // all listing fragments, on the first view built.
        if (!StoreActivity.showcaseShown) {
            StoreActivity.showcaseShown = true;

            com.a.a.a.m options = new com.a.a.a.m();
            options.d = 1;
            options.a = true;

            showcase = com.a.a.a.i.a(
                    actionButton, getActivity(), getString(R.string.store_showcase_title),
                    getString(R.string.store_showcase_description), options);
        }

        // Get the listing promo image
        promoRawResIdName = listing.getPromoRawResIdName();
        // Listings store the raw resource's name, so its id is resolved at runtime.
        promoId = ResourceUtils.getIdentifier(getActivity(), "raw", promoRawResIdName);

        // Loading the facebook and the thank you images
        facebookDrawable = getResources().getDrawable(R.drawable.facebook);
        thankYouDrawable = getResources().getDrawable(R.drawable.thank_you);
        transitionDrawable =
                new TransitionDrawable(new Drawable[] { facebookDrawable, thankYouDrawable });

        // Resize and show the promo image
        promoImage.setImageBitmap(createScaledBitmap(promoId));

        // Set the button background
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // setBackground exists from API 16; earlier versions use the deprecated
            // setBackgroundDrawable.
            actionButton.setBackground(transitionDrawable);
        } else {
            actionButton.setBackgroundDrawable(transitionDrawable);
        }

        // Restore or create the active Facebook session
        session = Session.getActiveSession();
        // Runs only when no session is active: the session is restored from saved state when
        // possible, otherwise created fresh, and then made active. A session that loaded a cached
        // token is opened for read straight away.
        if (session == null) {

            if (savedInstanceState != null) {
                session = Session.restoreSession(getActivity(), null, this, savedInstanceState);
            }

            if (session == null) {
                session = new Session(getActivity());
            }

            Session.setActiveSession(session);

            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                session.openForRead(new Session.OpenRequest(this).setCallback(this));
            }
        }

        // Registered last, once the session that onClick's isLoggedIn checks is in place.
        actionButton.setOnClickListener(this);
        return root;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        // Once the session is open, fetch and save the user's name.
        if ((state == SessionState.OPENED) || (state == SessionState.OPENED_TOKEN_UPDATED)) {
            // Fires for both the first open and a token update, so the name may be fetched and
            // stored more than once.
            Request.executeMeRequestAsync(session, new SaveUserNameCallback(this));
        }
    }
}
