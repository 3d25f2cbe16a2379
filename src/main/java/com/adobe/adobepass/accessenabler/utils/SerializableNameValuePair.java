/*
 * A string name-value Pair that also carries the Serializable marker, accepted wherever
 * MetadataKey expects a Pair.
 */
package com.adobe.adobepass.accessenabler.utils;

import android.util.Pair;

import java.io.Serializable;

/**
 * A named argument of a MetadataKey.
 */
public class SerializableNameValuePair extends Pair<String, String> implements Serializable {
    public SerializableNameValuePair(String name, String value) {
        super(name, value);
    }
}
