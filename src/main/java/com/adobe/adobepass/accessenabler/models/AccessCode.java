/*
 * Holds the registered application's access token as the token endpoint sends it, and decides
 * whether it can still be used.
 */
package com.adobe.adobepass.accessenabler.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The access token of the registered application, as the token endpoint returns it: valid for
 * expires_in seconds from created_at (milliseconds).
 */
public class AccessCode implements Serializable {
    @SerializedName("access_token")
    @Expose
    private String access_token;

    @SerializedName("expires_in")
    @Expose
    private long expires_in;

    @SerializedName("created_at")
    @Expose
    private long created_at;

    public String getAccess_token() {
        return access_token;
    }

    public boolean isValid() {
        // expires_in is in seconds and created_at in milliseconds, hence the factor 1000. Created
        // at 1,000,000 ms with expires_in 3600, the token is valid until the clock passes
        // 4,600,000. A missing token is never valid.
        return access_token != null && created_at + expires_in * 1000 > System.currentTimeMillis();
    }
}
