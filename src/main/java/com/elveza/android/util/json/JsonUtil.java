package com.elveza.android.util.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one value of a JSON object given as text (the replies of the HTTP requests). Text that is
 * no JSON object reads as an empty object.
 */
public class JsonUtil {

    /** The int under key; -1 when it is missing or no number. */
    public static int getInt(String json, String key) {
        return parse(json).optInt(key, -1);
    }

    /** The object under key; null when it is missing or no object. */
    public static JSONObject getJSONObject(String json, String key) {
        return parse(json).optJSONObject(key);
    }

    /** The text under key; "" when it is missing. */
    public static String getString(String json, String key) {
        return parse(json).optString(key);
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
