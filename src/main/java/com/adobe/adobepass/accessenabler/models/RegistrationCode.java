/*
 * Gson-mapped holder of one registration code string taken from a service response.
 */
package com.adobe.adobepass.accessenabler.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A registration code that ties this device to a provider login.
 */
public class RegistrationCode {
    @SerializedName("code")
    @Expose
    private String code;

    public String getCode() {
        return code;
    }
}
