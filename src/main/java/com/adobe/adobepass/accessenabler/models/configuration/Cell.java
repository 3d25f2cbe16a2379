/*
 * Generic wrapper that lets Gson map configuration entries of the form {"value": ...} to a typed
 * value.
 */
package com.adobe.adobepass.accessenabler.models.configuration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One value of the configuration, written {"value": ...}.
 */
public class Cell<T> implements Serializable {
    @SerializedName("value")
    @Expose
    private T value;

    /**
     * Null when the JSON entry had no value field.
     */
    public T getValue() {
        return value;
    }
}
