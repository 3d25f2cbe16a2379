/*
 * Gson-mapped client id and secret. The storage manager saves them under the software statement
 * they were registered for, so a later run can reuse them.
 */
package com.adobe.adobepass.accessenabler.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The client credentials that the registration of the software statement returns.
 */
public class PassApplication implements Serializable {
    @SerializedName("client_id")
    @Expose
    private String client_id;

    @SerializedName("client_secret")
    @Expose
    private String client_secret;

    public String getClient_id() {
        return client_id;
    }

    public String getClient_secret() {
        return client_secret;
    }
}
