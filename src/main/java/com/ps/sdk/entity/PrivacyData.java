/*
 * Reads the four privacy fields out of a JSON answer, which the getters then hand on unchanged.
 */
package com.ps.sdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player's privacy data from the service's answer, under its "data" object. An answer without
 * one, such as an error, leaves the defaults.
 */
public class PrivacyData {

    private String source;
    private boolean ignore;
    private String type;
    private boolean status;

    /**
     * JSONException comes only when the whole response is not a JSON object; inside data, a
     * missing field gives "" for a string and false for a boolean through the opt calls.
     */
    public void parseData(String response) throws JSONException {
        JSONObject data = new JSONObject(response).optJSONObject("data");
        // Returning early keeps the earlier values, which on a new object are null for source and
        // type and false for both flags.
        if (data == null) {
            return;
        }
        source = data.optString("source");
        ignore = data.optBoolean("ignore");
        type = data.optString("type");
        status = data.optBoolean("status");
    }

    public String getSource() {
        return source;
    }

    public boolean isIgnore() {
        return ignore;
    }

    public String getType() {
        return type;
    }

    public boolean isStatus() {
        return status;
    }
}
