package tv.belsario.utils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONReader {

    private static final String LOG_TAG = "tv.belsario.utils.JSONReader";

    /**
     * This method returns a integer value from the incoming json for a keypath
     */
    public static int getInteger(JSONObject json, String keyPath, int defValue) {
        // Wrong-typed values give the default; a Long or Double is not turned into an int.
        if (json != null && keyPath != null) {
            int result;
            Object value = valueForKeyPath(json, keyPath);
            if (value != null && value instanceof Integer) {
                result = (Integer) value;
                return result;
            }
        }
        return defValue;
    }

    /**
     * This method returns a boolean value from the incoming json for a keypath
     */
    public static Boolean getBoolean(JSONObject json, String keyPath, Boolean defValue) {
        if (json != null && keyPath != null) {
            Boolean result;
            Object value = valueForKeyPath(json, keyPath);
            if (value != null && value instanceof Boolean) {
                result = (Boolean) value;
                return result;
            }
        }
        return defValue;
    }

    /**
     * This method returns a String value from the incoming json for a keypath
     */
    public static String getString(JSONObject json, String keyPath, String defValue) {
        if (json != null && keyPath != null) {

            String result;
            Object value = valueForKeyPath(json, keyPath);
            if (value != null && value instanceof String) {
                result = (String) value;
                return result;
            }
        }
        return defValue;
    }

    /**
     * This method returns a JSON Array object from the incoming json for a keypath
     */
    public static JSONArray getJSONArray(JSONObject json, String keyPath, JSONArray defValue) {
        if (json != null && keyPath != null) {
            JSONArray result;
            Object value = valueForKeyPath(json, keyPath);
            if (value != null && value instanceof JSONArray) {
                result = (JSONArray) value;
                return result;
            }
        }
        return defValue;
    }

    /**
     * Retrieves the value at the key path. returns null if property not found
     */
    public static Object valueForKeyPath(JSONObject jsonObject, String keyPath) {
        // Dots split the path, so a key that itself contains a dot cannot be addressed.
        return valueForKeyPath(jsonObject, Arrays.asList(keyPath.split("\\.")), 0);
    }

    /**
     * Retrieves the value at the key path. returns null if property not found
     */
    private static Object valueForKeyPath(JSONObject jsonObject, List<String> keyPath, int index) {
        // Reached with an out-of-range index only for an empty key list, which split never
        // returns.
        if (index >= 0 && index <= keyPath.size() - 1) {
            if (index == keyPath.size() - 1) {
                return
                        jsonObject.opt(keyPath.get(index));
            }
            if (jsonObject.has(keyPath.get(index))) {
                Object jsonProperty = jsonObject.opt(keyPath.get(index));
                if (jsonProperty != null) {
                    if (jsonProperty instanceof JSONArray) {
                        // Through an array only its first element is followed.
                        jsonProperty = ((JSONArray) jsonProperty).opt(0);
                    }
                    // A non-object intermediate value gives null.
                    if (jsonProperty instanceof JSONObject) {
                        return valueForKeyPath((JSONObject) jsonProperty, keyPath, index + 1);
                    }
                }
            }
        } else {
            Logger.e(LOG_TAG, "No value found at the index = " + index + " in the keys = " + Arrays.toString(keyPath.toArray()));
        }
        return null;
    }

}
