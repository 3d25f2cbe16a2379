/*
 * Gson-mapped description of one provider: the id that stored selections and Requestor.getMvpd
 * compare against, a display name and a logo address string.
 */
package com.adobe.adobepass.accessenabler.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A TV provider that the requestor's configuration offers.
 */
public class Mvpd implements Serializable {
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("displayName")
    @Expose
    private String displayName;

    @SerializedName("logoUrl")
    @Expose
    private String logoUrl;

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }
}
