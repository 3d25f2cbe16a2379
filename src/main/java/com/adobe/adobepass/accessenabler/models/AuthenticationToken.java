/*
 * Holds an authentication token that the token endpoint returns; the storage manager keeps one per
 * requestor and hides it once isValid turns false.
 */
package com.adobe.adobepass.accessenabler.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Proof that the user of this device signed in with a provider (mvpd) for a requestor, until
 * expires (milliseconds).
 */
public class AuthenticationToken implements Serializable {
    @SerializedName("requestor")
    @Expose
    private String requestor;

    @SerializedName("mvpd")
    @Expose
    private String mvpd;

    @SerializedName("userId")
    @Expose
    private String userId;

    @SerializedName("sessionGuid")
    @Expose
    private String sessionGuid;

    /**
     * Absolute expiry in milliseconds, compared directly with the system clock.
     */
    @SerializedName("expires")
    @Expose
    private long expires;

    public String getRequestor() {
        return requestor;
    }

    public String getMvpd() {
        return mvpd;
    }

    public String getSessionGuid() {
        return sessionGuid;
    }

    public long getExpires() {
        return expires;
    }

    public boolean isValid() {
        // Strictly later than now, so a token expiring at the current millisecond is already
        // invalid. If expires was absent from the JSON it stays 0, and the token is never valid.
        return expires > System.currentTimeMillis();
    }
}
