/*
 * Reads typed values from a JSONObject and wraps them in Maybe. Each reader first resolves the key
 * with sanitizeKey. Any exception, such as a missing key, a wrong type or a null object, becomes
 * Maybe.ofNothing instead of being thrown.
 */
package tv.belsario.config.controller;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.belsario.utils.Maybe;

/**
 * Utility methods that read from json and return Maybe
 */
public class JSONReadHelper {

    public static Maybe<Boolean> readBoolean(JSONObject jsonObject, String key) {
        try {
            return Maybe.of(jsonObject.getBoolean(sanitizeKey(jsonObject, key)));
        } catch (Exception e) {
            return Maybe.ofNothing();
        }
    }

    public static Maybe<Integer> readInteger(JSONObject jsonObject, String key) {
        try {
            return Maybe.of(jsonObject.getInt(sanitizeKey(jsonObject, key)));
        } catch (Exception e) {
            return Maybe.ofNothing();
        }
    }

    public static Maybe<JSONArray> readJSONArray(JSONObject jsonObject, String key) {
        try {
            return Maybe.of(jsonObject.getJSONArray(sanitizeKey(jsonObject, key)));
        } catch (Exception e) {
            return Maybe.ofNothing();
        }
    }

    public static Maybe<JSONObject> readJSONObject(JSONObject jsonObject, String key) {
        try {
            return Maybe.of(jsonObject.getJSONObject(sanitizeKey(jsonObject, key)));
        } catch (Exception e) {
            return Maybe.ofNothing();
        }
    }

    public static Maybe<String> readString(JSONObject jsonObject, String key) {
        try {
            return Maybe.of(jsonObject.getString(sanitizeKey(jsonObject,key)));
        } catch (Exception e) {
            return Maybe.ofNothing();
        }
    }

    /**
     * An exact match is used as is. Otherwise the first key that matches ignoring case, in
     * iteration order, is used, and with no match the original key comes back so the getter throws
     * and the reader yields nothing. Example: "Enabled" with only "enabled" present resolves to
     * "enabled".
     */
    private static String sanitizeKey(JSONObject jsonObject, String key) {
        if (jsonObject.has(key)) {
            return key;
        }

        String result = key;

        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String jKey = keys.next();
            boolean equals = jKey.equalsIgnoreCase(key);
            if (equals) {
                result = jKey;
                break;
            }
        }

        return result;
    }
}
