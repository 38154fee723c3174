/*
 * Collects the dialog's text entries from a JSON answer, in the order the answer lists them.
 */
package com.ps.sdk.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialog's entries, from the "items" array of the answer's "data" object.
 */
public class PrivacyDialogEntity {

    /**
     * The list is created once and only appended to, so parsing twice into one object keeps the
     * first answer's entries and adds the second's after them.
     */
    private final List<String> items = new ArrayList<>();

    public void parseData(String response, String type) throws JSONException {
        JSONObject data = new JSONObject(response).optJSONObject("data");
        JSONArray array = data == null ? null : data.optJSONArray("items");
        // A missing data object or a missing items array leaves the list empty without an
        // exception.
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(array.getString(i));
        }
    }

    /**
     * The list itself is returned, not a copy, so callers see and share later additions.
     */
    public List<String> getItems() {
        return items;
    }
}
