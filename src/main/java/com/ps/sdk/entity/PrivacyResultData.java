/*
 * Holds one privacy choice and writes it as the JSON body of the request that sends it.
 */
package com.ps.sdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyResultData {

    private final String privacyName;
    private final boolean isAllow;

    public PrivacyResultData(String privacyName, boolean isAllow) {
        this.privacyName = privacyName;
        this.isAllow = isAllow;
    }

    public String getJson() throws JSONException {
        // For example, ("gdpr", true) gives an object with privacyName "gdpr" and allow true.
        return new JSONObject().put("privacyName", privacyName).put("allow", isAllow).toString();
    }
}
