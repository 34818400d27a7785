/*
 * Stand-in for the Facebook SDK 3 Session (a sign-in service that can't be reached here). A
 * session moves through SessionState and calls its callbacks on the main looper at each change.
 * Sign-in succeeds for the user named by the system property "facebook.user"; with none set it
 * fails as a refused login does (CLOSED_LOGIN_FAILED).
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * openForRead uses a user restored by restoreSession ahead of the system property. It posts the
 * OPENED or CLOSED_LOGIN_FAILED step after OPENING. setState copies the callback list when it is
 * called, so a callback added afterwards misses that change.
 */
public class Session {

    /** The system property that names the user whom sign-in accepts. */
    public static final String USER_PROPERTY = "facebook.user";

    private static final String SAVED_STATE_KEY = "com.facebook.Session.STATE";
    private static final String SAVED_USER_KEY = "com.facebook.Session.USER";

    private static Session activeSession;

    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SessionState state;
    private String user;

    public interface StatusCallback {
        public void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        private StatusCallback callback;

        /**
         * The fragment is dropped here, while the SDK uses it to start its login activity.
         */
        public OpenRequest(Fragment fragment) {
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    public Session(Context context) {
        this(SessionState.CREATED, null);
    }

    private Session(SessionState state, String user) {
        this.state = state;
        this.user = user;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public static Session openActiveSession(Context context, Fragment fragment,
                                            boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(context);
        setActiveSession(session);
        if (allowLoginUI) {
            session.openForRead(new OpenRequest(fragment).setCallback(callback));
        }
        return session;
    }

    /** Keeps the user of an opened session, as a cached token would. */
    public static void saveSession(Session session, Bundle bundle) {
        if (session != null && session.isOpened()) {
            bundle.putString(SAVED_USER_KEY, session.user);
            bundle.putString(SAVED_STATE_KEY, session.state.name());
        }
    }

    public static Session restoreSession(Context context, Object tokenCache,
                                         StatusCallback callback, Bundle bundle) {
        String user = bundle.getString(SAVED_USER_KEY);
        if (user == null) {
            return null;
        }
        Session session = new Session(SessionState.CREATED_TOKEN_LOADED, user);
        if (callback != null) {
            session.addCallback(callback);
        }
        return session;
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public boolean isClosed() {
        return state.isClosed();
    }

    String getUser() {
        return user;
    }

    public void addCallback(StatusCallback callback) {
        synchronized (callbacks) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    public void removeCallback(StatusCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    /**
     * Opens the session: OPENING at once, then OPENED for the configured user, or
     * CLOSED_LOGIN_FAILED when no user is configured.
     */
    public void openForRead(OpenRequest request) {
        if (isOpened() || isClosed()) {
            throw new UnsupportedOperationException("Session: an attempt was made to open a session that is " + state);
        }
        if (request.callback != null) {
            addCallback(request.callback);
        }
        final String loginUser = (user != null) ? user : System.getProperty(USER_PROPERTY);
        setState(SessionState.OPENING, null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loginUser != null) {
                    user = loginUser;
                    setState(SessionState.OPENED, null);
                } else {
                    setState(SessionState.CLOSED_LOGIN_FAILED, new Exception("Log in attempt aborted."));
                }
            }
        });
    }

    /**
     * This always returns false and ignores the result, whereas the SDK passes a login activity's
     * result on to the pending open request.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void closeAndClearTokenInformation() {
        user = null;
        if (!isClosed()) {
            setState(SessionState.CLOSED, null);
        }
    }

    private void setState(final SessionState newState, final Exception exception) {
        state = newState;
        final List<StatusCallback> targets;
        synchronized (callbacks) {
            targets = new ArrayList<StatusCallback>(callbacks);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (StatusCallback callback : targets) {
                    callback.call(Session.this, newState, exception);
                }
            }
        });
    }
}
