/*
 * Pairs a numeric request type with an ordered list of named arguments, which the handler of the
 * request looks up by name.
 */
package com.adobe.adobepass.accessenabler.models;

import android.util.Pair;

import java.util.ArrayList;

/**
 * A metadata request: what is asked for (the authenticated or authorized time to live, the device
 * id or a user metadata value) and its named arguments, such as resource_id or
 * user_metadata_name. The caller's own arguments come back with the answer.
 */
public class MetadataKey {
    public static final int AUTHENTICATED_TTL = 0;
    public static final int AUTHORIZED_TTL = 1;
    public static final int DEVICE_ID = 2;
    public static final int USER_METADATA = 3;

    private final int key;
    /**
     * Arguments keep their insertion order and duplicates stay in the list, but a lookup only ever
     * sees the first argument of a repeated name.
     */
    private final ArrayList<Pair<String, String>> arguments = new ArrayList<>();

    public MetadataKey(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }

    public void addArgument(Pair<String, String> argument) {
        arguments.add(argument);
    }

    /**
     * The value of the first argument with that name, or null.
     */
    public String getArgument(String name) {
        for (Pair<String, String> argument : arguments) {
            // The stored name is the receiver of equals, so an argument added with a null name
            // throws NullPointerException; a null lookup name matches nothing.
            if (argument.first.equals(name)) {
                return argument.second;
            }
        }
        return null;
    }
}
