package com.telbero.android.lib.core.cache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A web storage entry of a page. Stored with a value and its validity in seconds (0: never
 * expires); read back with the serial of the asking request and its age in whole seconds.
 */
public final class WebStorageItem {
    public String value;
    public long validSeconds;
    public String sessionId;
    /**
     * A whole number of seconds, kept as text.
     */
    public String age;

    public WebStorageItem(String value, long validSeconds) {
        this.value = value;
        this.validSeconds = validSeconds;
    }

    public WebStorageItem(String value, String sessionId, String age) {
        this.value = value;
        this.sessionId = sessionId;
        this.age = age;
    }

    /**
     * The data of the "webStorageResponse" event: the request's serial, the stored value and its
     * age; value and age are null when nothing is stored.
     */
    public JSONObject toResponse() {
        JSONObject response = new JSONObject();
        try {
            // JSONObject.NULL, not null: put with a null value removes the key, and the page would
            // then miss it.
            response.put("serial", sessionId != null ? sessionId : JSONObject.NULL);
            response.put("value", value != null ? value : JSONObject.NULL);
            response.put("age", age != null ? age : JSONObject.NULL);
        } catch (JSONException e) {
            // The keys are fixed and the values strings or NULL, so this is not expected; the
            // object is returned either way.
            e.printStackTrace();
        }
        return response;
    }
}
