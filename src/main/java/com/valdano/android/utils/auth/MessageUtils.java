/*
 * Turns a JSON message object into display text. createMessage walks the top-level keys in the
 * order keys() yields them, appending each "lines" entry followed by a newline. When it reaches
 * "meta", it fills placeholders in the text built so far. Substitution works only on what the
 * builder already holds, so a "meta" key visited before "lines" replaces nothing. Null input gives
 * null, and unknown keys are logged and skipped.
 */
package com.valdano.android.utils.auth;

import android.util.Log;

import com.valdano.android.utils.StringUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageUtils {
    private static final String TAG_LINES = "lines";
    private static final String TAG_META = "meta";
    private static final String TAG_META_TEXT = "text";
    private static final String TAG_META_URL = "url";
    private static final String TAG = MessageUtils.class.getSimpleName();


    /**
     * Builds a message from the "lines" array, one line each, and fills in
     * ${identifier} placeholders from the "meta" object.
     */
    public static String createMessage(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        final StringBuilder stringBuilder = new StringBuilder();
        final Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            final String key = keys.next();

            if (key.equalsIgnoreCase(TAG_LINES)) {
                final JSONArray jsonArray = jsonObject.optJSONArray(TAG_LINES);
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // For example, ["Call ${help}", "now"] appends "Call ${help}\nnow\n".
                        stringBuilder.append(jsonArray.optString(i));
                        stringBuilder.append("\n");
                    }
                }
            } else if (key.equalsIgnoreCase(TAG_META)) {
                final JSONObject jsonObjectTag1 = jsonObject.optJSONObject(TAG_META);
                if (jsonObjectTag1 != null) {
                    updateMessageWithMetadata(stringBuilder, jsonObjectTag1);
                }
            } else {
                Log.d(TAG, "Parsing json failed with undefined tag: " + key);
            }
        }
        return stringBuilder.toString();
    }


    /**
     * Replaces every ${identifier} in the message with the phone text or url
     * given for that identifier in the metadata.
     */
    private static void updateMessageWithMetadata(StringBuilder stringBuilder, JSONObject metaData) {
        if (metaData == null) {
            return;
        }

        final Iterator<String> keys = metaData.keys();
        while (keys.hasNext()) {
            final String identifier = keys.next();
            // Identifiers whose value is not a JSON object are ignored.
            final JSONObject metaInfoObject = metaData.optJSONObject(identifier);

            if (metaInfoObject != null) {
                final Iterator<String> internalKeys = metaInfoObject.keys();
                while (internalKeys.hasNext()) {
                    final String keyName = internalKeys.next();
                    if (StringUtils.isEmptyOrNull(keyName)) {
                        continue;
                    }
                    String value = null;
                    // Each inner key's value is checked as a type marker. A "phone" value makes
                    // the loop read the following keys for the text, and a "url" value makes it
                    // read them for the link.
                    String keyValue = metaInfoObject.optString(keyName);
                    if (keyValue.equalsIgnoreCase("phone")) {
                        String phoneTextKey = null;
                        boolean isTextKeyFound = false;
                        // This scan consumes the same iterator as the outer loop. The "text" key
                        // must therefore come after the marker key in iteration order, and keys
                        // passed over here are never checked as markers themselves.
                        while (!isTextKeyFound && internalKeys.hasNext()) {
                            phoneTextKey = internalKeys.next();
                            if (phoneTextKey.equalsIgnoreCase(TAG_META_TEXT)) {
                                isTextKeyFound = true;
                                break;
                            }
                        }
                        if (!StringUtils.isEmptyOrNull(phoneTextKey) && isTextKeyFound) {
                            value = metaInfoObject.optString(phoneTextKey, null);
                        }
                    }

                    // If the scan for "text" already hit the end, the iterator is exhausted and
                    // this branch cannot find a later key either.
                    if (keyValue.equalsIgnoreCase("url")) {
                        String linkKey = null;
                        boolean isURLKeyFound = false;
                        while (!isURLKeyFound && internalKeys.hasNext()) {
                            linkKey = internalKeys.next();
                            if (linkKey.equalsIgnoreCase(TAG_META_URL)) {
                                isURLKeyFound = true;
                                break;
                            }
                        }
                        if (!StringUtils.isEmptyOrNull(linkKey) && isURLKeyFound) {
                            value = metaInfoObject.optString(linkKey, null);
                        }
                    }

                    // An empty or missing value leaves the placeholder in the text. For example,
                    // meta {"help":{"kind":"phone","text":"the desk"}} turns "Call ${help}\n" into
                    // "Call the desk\n".
                    if (!StringUtils.isEmptyOrNull(value)) {
                        final String replaceString = "${" + identifier + "}";
                        int index;
                        // Searching again from the end after each replacement removes every
                        // occurrence of the placeholder, not just the first one.
                        while ((index = stringBuilder.lastIndexOf(replaceString)) != -1) {
                            stringBuilder.replace(index, index + replaceString.length(), value);
                        }
                    }
                }
            }
        }
    }
}
