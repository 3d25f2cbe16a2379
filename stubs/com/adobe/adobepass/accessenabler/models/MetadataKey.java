// Stand-in, for the top-blocks branch alone, of the pass-auth metadata request that issue 7 writes in src/main/java
// (com.adobe.adobepass.accessenabler.models.MetadataKey): only the members that com.valdano.top.auth calls.
// Delete this file when issue 7's class is merged.
package com.adobe.adobepass.accessenabler.models;

import android.util.Pair;

import java.util.ArrayList;

public class MetadataKey {
    private final int key;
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
}
