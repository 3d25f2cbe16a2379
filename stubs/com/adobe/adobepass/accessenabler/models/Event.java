// Stand-in, for the top-blocks branch alone, of the pass-auth tracking event that issue 7 writes in src/main/java
// (com.adobe.adobepass.accessenabler.models.Event): only the members that com.valdano.top.auth calls.
// Delete this file when issue 7's class is merged.
package com.adobe.adobepass.accessenabler.models;

import java.io.Serializable;

public class Event implements Serializable {
    private final int type;

    public Event(int type, String errorCode, String errorDetail) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
