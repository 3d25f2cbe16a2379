/*
 * Recognises the error JSON of the registration and token endpoints, so callers can tell it apart
 * from a successful body.
 */
package com.adobe.adobepass.accessenabler.models;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The error body of the client registration and token endpoints, such as {"error":"invalid_client"}.
 */
public class OauthError {
    @SerializedName("error")
    @Expose
    private String error;

    /**
     * Null when the body is not such an error.
     */
    public static OauthError getContent(String body) {
        try {
            OauthError error = new Gson().fromJson(body, OauthError.class);
            // Gson returns null for an empty body and leaves error null for JSON without that
            // field. Both cases, like malformed text, come out as null.
            return error != null && error.error != null ? error : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    public String getError() {
        return error;
    }
}
