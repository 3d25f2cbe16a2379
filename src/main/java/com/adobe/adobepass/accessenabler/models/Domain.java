/*
 * A Gson-mapped holder for one domain name read from the configuration, kept exactly as given.
 */
package com.adobe.adobepass.accessenabler.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A web domain that the requestor's configuration names.
 */
public class Domain implements Serializable {
    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
