/*
 * Static helpers that hash text to hex, read the claims of a JSON web token without verifying it,
 * and append query parameters to a URL.
 */
package com.adobe.adobepass.accessenabler.utils;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class Utils {
    /**
     * The digest of the UTF-8 text as lowercase hex, or null when the text is null or the
     * algorithm unknown.
     */
    public static String hash(String value, String algorithm) {
        if (value == null) {
            return null;
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(value.getBytes(StandardCharsets.UTF_8))) {
                // Two hex digits per byte keep leading zeros, and a byte argument is formatted
                // unsigned. Byte 0x0a gives "0a", byte -1 gives "ff", and a 32-byte SHA-256 digest
                // gives 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * The claims of a JSON web token (header.claims.signature, base64url), or null when the text
     * is not one. The signature is the server's to check.
     */
    public static JSONObject decodeJWT(String jwt) {
        if (jwt == null) {
            return null;
        }
        // Trimming drops surrounding whitespace. A token with a missing or extra part fails the
        // count of three; split also drops trailing empty parts, so "a.b." yields null.
        String[] parts = jwt.trim().split("\\.");
        if (parts.length != 3) {
            return null;
        }
        try {
            // URL_SAFE decodes the - and _ alphabet. Invalid base64 raises
            // IllegalArgumentException and JSON that is not an object raises JSONException; both
            // become null.
            return new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            return null;
        }
    }

    /**
     * The URL with the parameters appended as its query. Values go in as given: callers encode
     * those that need it (such as device_info and generic_data) beforehand.
     */
    public static String buildUrl(String baseUrl, Map<String, String> parameters) {
        StringBuilder url = new StringBuilder(baseUrl);
        // With base "/p" and parameters a=1, b=2 the result is "/p?a=1&b=2". A base that already
        // contains "?" gets "&a=1&b=2" instead. Parameters appear in the map's iteration order.
        char separator = baseUrl.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            url.append(separator).append(parameter.getKey()).append('=').append(parameter.getValue());
            separator = '&';
        }
        return url.toString();
    }
}
