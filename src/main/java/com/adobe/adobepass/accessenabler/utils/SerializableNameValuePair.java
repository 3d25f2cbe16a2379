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

    /**
     * Pair itself is not Serializable and has no no-arg constructor, so a pair is written as its
     * name and value, and read back as a new pair of them.
     */
    private Object writeReplace() {
        return new SerializedForm(first, second);
    }

    private static class SerializedForm implements Serializable {
        private final String name;
        private final String value;

        SerializedForm(String name, String value) {
            this.name = name;
            this.value = value;
        }

        private Object readResolve() {
            return new SerializableNameValuePair(name, value);
        }
    }
}
