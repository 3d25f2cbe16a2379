// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.RemoteMessage (not served): a push message,
// whose data payload is the string values of the bundle that it was made from.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        // Keeps every string value, while Firebase also leaves reserved keys out of the data.
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String) data.put(key, (String) value);
        }
    }

    public Map<String, String> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "RemoteMessage" + data;
    }
}
