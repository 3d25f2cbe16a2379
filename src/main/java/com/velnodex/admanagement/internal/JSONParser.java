/*
 * Recognises a JSON response by its content type and pulls the fallback URL out of it.
 */
package com.velnodex.admanagement.internal;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Reads the JSON answer the ad-stitching server gives instead of a manifest: {"url": "..."} names a
 * fallback playback URL without ad insertion.
 */
public final class JSONParser {

    private JSONParser() {
    }

    public static boolean isJSON(String contentType) {
        // Case-insensitive substring test, so "application/json; charset=utf-8" matches.
        return contentType != null && contentType.toLowerCase(Locale.ROOT).contains("json");
    }

    public static URL parseUrl(String json) throws JSONException, MalformedURLException {
        // Invalid JSON or a missing url throws JSONException; text that is not a URL throws
        // MalformedURLException.
        return new URL(new JSONObject(json).getString("url"));
    }
}
