/*
 * Holds a requestor's configuration as filled by Gson: the requestor, the device, OS and client
 * type cells, a server time and two pending-state flags. The service provider URL is kept apart
 * from the JSON fields. On read it resolves to a full URL, the staging host or the production
 * host. The Boolean flags read as false when no value was supplied. Validity rests only on the
 * requestor being present.
 */
package com.adobe.adobepass.accessenabler.models;

import com.adobe.adobepass.accessenabler.models.configuration.Cell;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PassConfiguration implements Serializable {
    private static final String LOG_TAG = "NAE:PassConfiguration";

    private static final String STAGING_URL = "https://sp.auth-staging.adobe.com";
    private static final String PASS_URL = "https://sp.auth.adobe.com";

    @SerializedName("requestor")
    @Expose
    private Requestor requestor;

    @SerializedName("device")
    @Expose
    private Cell<String> device;

    @SerializedName("os")
    @Expose
    private Cell<String> os;

    @SerializedName("clientType")
    @Expose
    private Cell<String> clientType;

    @SerializedName("time")
    @Expose
    private Long time;

    @SerializedName("pendingAuthentication")
    @Expose
    private Boolean pendingAuthentication;

    @SerializedName("pendingLogout")
    @Expose
    private Boolean pendingLogout;

    /**
     * Bound to no JSON key, so it changes only through setServiceProviderUrl;
     * getServiceProviderUrl resolves it again on each read.
     */
    private String spUrl;

    /**
     * Gives false instead of null when the flag is missing, for example when the JSON has no
     * pendingAuthentication key; getPendingLogout follows the same rule.
     */
    public Boolean getPendingAuthentication() {
        if (this.pendingAuthentication != null)
            return this.pendingAuthentication;
        return false;
    }

    public Boolean getPendingLogout() {
        if (this.pendingLogout != null)
            return this.pendingLogout;
        return false;
    }

    /**
     * A full http(s) URL is returned as given. Otherwise any URL containing "staging" selects the
     * staging host; null or any other value selects the production host.
     */
    public String getServiceProviderUrl() {
        if (spUrl != null && spUrl.startsWith("http")) {
            return spUrl;
        }
        // Example: "sp.auth-staging.adobe.com" has no http prefix, so it reaches this check and
        // maps to STAGING_URL.
        if (spUrl != null && spUrl.contains("staging")) {
            return STAGING_URL;
        }

        return PASS_URL;
    }

    private void setServerTime(final Long time) {
        this.time = time;
    }

    public Cell<String> getClientType() {
        return clientType;
    }

    public Cell<String> getDevice() {
        return device;
    }

    /**
     * Only the requestor is checked; device, os, clientType and time may all still be null on a
     * configuration reported as valid.
     */
    public boolean getIsValid() {
        return this.requestor != null;
    }

    public Cell<String> getOs() {
        return os;
    }

    public Requestor getRequestor() {
        return requestor;
    }

    public Long getServerTime() {
        return time;
    }

    public void setClientType(final Cell<String> clientType) {
        this.clientType = clientType;
    }

    public void setDevice(final Cell<String> device) {
        this.device = device;
    }

    public void setOs(Cell<String> os) {
        this.os = os;
    }

    public void setPendingAuthentication(final Boolean pendingAuthentication) {
        this.pendingAuthentication = pendingAuthentication;
    }

    public void setPendingLogout(final Boolean pendingLogout) {
        this.pendingLogout = pendingLogout;
    }

    public void setRequestor(Requestor requestor) {
        this.requestor = requestor;
    }

    public void setServiceProviderUrl(final String url) {
        this.spUrl = url;
    }
}
