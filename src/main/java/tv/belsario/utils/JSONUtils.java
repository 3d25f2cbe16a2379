/*
 * Static helpers that move data between org.json objects and Java collections: prefixing keys,
 * converting string maps to and from JSON, shallow merging, wrapping Long lists, flattening nested
 * objects into dotted keys, and reading a value by dotted path. The methods share no state and may
 * be called in any order.
 */
package tv.belsario.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    private static final String LOG_TAG = "tv.belsario.utils.JSONUtils";


    // Ex: ("belsario", "_", {"key": 1}) -> {"BELSARIO_KEY": 1}
    public static JSONObject prefixAttributeKeysWith(String prefix,
                                                     String prefixSeperator,
                                                     JSONObject attributes) {
        // Always a new object; null attributes give an empty one.
        JSONObject returnObject = new JSONObject();
        if (attributes != null) {
            Iterator<String> keys = attributes.keys();
            while (keys.hasNext()) {
                String key = keys.next();

                try {
                    // The whole joined key is uppercased, and a null prefix or separator is
                    // formatted as the text "null".
                    returnObject.put(
                            String.format("%s%s%s", prefix, prefixSeperator, key).toUpperCase(),
                            attributes.opt(key));
                } catch (Exception e) {
                    // A failed put is logged and skipped, and the remaining keys are still
                    // processed.
                    Logger.e(LOG_TAG, "Error prefixing attribute keys : " + e.getLocalizedMessage());
                }
            }
        }
        return returnObject;
    }

    public static JSONObject serialize(HashMap<String, String> map) {
        JSONObject json = new JSONObject();
        // A null map throws NullPointerException here; a JSONException inside the loop stops it
        // and returns the keys copied so far.
        Iterator<String> iterator = map.keySet().iterator();

        try {
            while (iterator.hasNext()) {
                String key = iterator.next();
                json.put(key, map.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public static HashMap<String, String> deserialize(String jsonString) {
        HashMap<String, String> map = new HashMap<>();
        try {
            // Invalid JSON text leaves the map empty; an exception partway through keeps the
            // entries already read.
            JSONObject json = new JSONObject(jsonString);

            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                map.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Merge two jsons with overrides, new json created
     */
    public static JSONObject merge(JSONObject actual, JSONObject override) {
        JSONObject merged = actual;
        try {
            // The toString round-trip copies the object, so actual is not modified; override keys
            // replace whole top-level values, for example {"a":1,"b":2} merged with {"b":3} gives
            // {"a":1,"b":3}.
            JSONObject copy = new JSONObject(actual.toString());
            Iterator<String> iterator = override.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                copy.put(key, override.get(key));
            }
            merged = copy;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSONException this returns actual itself, not a copy.
        return merged;
    }

    public static JSONArray toJSONArray(ArrayList<Long> array) {
        JSONArray jsonArray = new JSONArray();
        for (Object item : array) {
            jsonArray.put(item);
        }

        return jsonArray;
    }

    public static void flatten(String prefix, JSONObject json, JSONObject flattened) throws JSONException {
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String flatKey = key;

            // A null or empty prefix keeps top-level keys unchanged.
            if (prefix != null && !prefix.isEmpty()) { flatKey = prefix+"."+key; }

            // Nested objects recurse and arrays are stored as leaf values, so
            // {"a":{"b":1},"c":[2]} flattens to {"a.b":1,"c":[2]}.
            if (json.opt(key) instanceof JSONObject) {
                flatten(flatKey, (JSONObject) json.opt(key), flattened);
            } else {
                flattened.put(flatKey, json.opt(key));
            }
        }
    }

    /**
     * Retrieves the value at the key path. returns null if property not found
     */
    public static Object valueForKeyPath(JSONObject jsonObject, String keyPath) {
        // The dot is escaped because split takes a regex.
        return valueForKeyPath(jsonObject, Arrays.asList(keyPath.split("\\.")), 0);
    }

    /**
     * Retrieves the value at the key path. returns null if property not found
     */
    private static Object valueForKeyPath(JSONObject jsonObject, List<String> keyPath, int index) {
        if (index >= 0 && index <= keyPath.size() - 1) {
            // The last segment returns whatever opt finds there, of any type, or null.
            if (index == keyPath.size() - 1) {
                return
                        jsonObject.opt(keyPath.get(index));
            }
            if (jsonObject.has(keyPath.get(index))) {
                Object jsonProperty = jsonObject.opt(keyPath.get(index));
                if (jsonProperty != null) {
                    // An array is followed only through its first element, so "items.id" on
                    // {"items":[{"id":5}]} gives 5.
                    if (jsonProperty instanceof JSONArray) {
                        jsonProperty = ((JSONArray) jsonProperty).opt(0);
                    }
                    // A non-object intermediate value falls through to null.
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
