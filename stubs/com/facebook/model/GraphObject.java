/*
 * Stand-in for the Facebook SDK 3 (a sign-in service that can't be reached here): a graph
 * object backed by its JSON.
 */
package com.facebook.model;

import org.json.JSONObject;

public class GraphObject {

    private final JSONObject json;

    public GraphObject(JSONObject json) {
        this.json = json;
    }

    public JSONObject getInnerJSONObject() {
        return json;
    }
}
