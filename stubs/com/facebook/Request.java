/*
 * Stand-in for the Facebook SDK 3 Request (a sign-in service that can't be reached here).
 * "/me" answers the signed-in user. The FQL query on page_fan is the store's purchase check: it
 * answers a row for each asked page the user is a fan of; by default the user is a fan of none,
 * and only addFanPage (called by a test) makes the user a fan of a page. Callbacks run on the
 * main looper, as the SDK's async calls do.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Request {

    private static final Pattern PAGE_ID = Pattern.compile("page_id\\s*=\\s*(\\d+)");
    private static final Set<String> fanPages = new HashSet<String>();

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final Callback callback;

    public interface Callback {
        public void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        public void onCompleted(GraphUser user, Response response);
    }

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod,
                   Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = (parameters != null) ? parameters : new Bundle();
        this.callback = callback;
    }

    /** Makes the signed-in user a fan of the page. */
    public static synchronized void addFanPage(String pageId) {
        fanPages.add(pageId);
    }

    public static void executeMeRequestAsync(final Session session, final GraphUserCallback callback) {
        new Request(session, "/me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(Response response) {
                GraphObject user = response.getGraphObject();
                callback.onCompleted(user != null ? new GraphUser(user.getInnerJSONObject()) : null, response);
            }
        }).executeAsync();
    }

    public static void executeBatchAsync(Request... requests) {
        for (Request request : requests) {
            request.executeAsync();
        }
    }

    private void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Response response = execute();
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private Response execute() {
        if (session == null || !session.isOpened()) {
            return new Response(null, new FacebookRequestError("An open session is required"));
        }
        try {
            JSONObject json = new JSONObject();
            if ("/me".equals(graphPath)) {
                json.put("name", session.getUser());
            } else if ("/fql".equals(graphPath)) {
                json.put("data", fanRows(parameters.getString("q", "")));
            } else {
                return new Response(null, new FacebookRequestError("Unknown path " + graphPath));
            }
            return new Response(new GraphObject(json), null);
        } catch (JSONException e) {
            return new Response(null, new FacebookRequestError(e.getMessage()));
        }
    }

    private static synchronized JSONArray fanRows(String query) throws JSONException {
        JSONArray rows = new JSONArray();
        if (query.contains("page_fan")) {
            Matcher matcher = PAGE_ID.matcher(query);
            while (matcher.find()) {
                if (fanPages.contains(matcher.group(1))) {
                    rows.put(new JSONObject().put("page_id", matcher.group(1)));
                }
            }
        }
        return rows;
    }
}
