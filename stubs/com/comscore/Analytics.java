// Stand-in for the comScore analytics SDK (com.comscore, not served), an audience measurement service: it keeps the
// publishers it is given and writes each measurement, with the publishers' labels, to the device log (tag
// "comScore") instead of sending it to the measurement servers.
package com.comscore;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class Analytics {
    private static final Configuration configuration = new Configuration();
    private static boolean started;

    public static Configuration getConfiguration() {
        return configuration;
    }

    /**
     * The context is ignored in this stub, while comScore's start needs it to run.
     */
    public static void start(Context context) {
        started = true;
        measure("start", null);
    }

    public static void notifyHiddenEvent() {
        measure("hidden", null);
    }

    public static void notifyEnterForeground() {
        measure("enter foreground", null);
    }

    public static void notifyExitForeground() {
        measure("exit foreground", null);
    }

    /** Writes one measurement for each publisher, as the SDK would send it once started. */
    public static void measure(String event, Map<String, String> labels) {
        if (!started) return;
        for (PublisherConfiguration publisher : configuration.getPublisherConfigurations()) {
            Log.i("comScore", publisher.getPublisherId() + " " + event + " " + publisher.getPersistentLabels() + (labels == null ? "" : " " + labels));
        }
    }
}
