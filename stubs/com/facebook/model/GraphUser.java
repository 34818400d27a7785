/*
 * Stand-in for the Facebook SDK 3 (a sign-in service that can't be reached here): the signed-in
 * user.
 */
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser extends GraphObject {

    public GraphUser(JSONObject json) {
        super(json);
    }

    public String getName() {
        return getInnerJSONObject().optString("name", null);
    }
}
