// Stand-in for the comScore analytics SDK (com.comscore, not served): the streaming measurement of one player's
// session, reported through com.comscore.Analytics.
package com.comscore.streaming;

import com.comscore.Analytics;

import java.util.Map;
import java.util.TreeMap;

public class ReducedRequirementsStreamingAnalytics {
    private boolean playing;

    public void playVideoAdvertisement(Map<String, String> labels, int type) {
        playing = true;
        Analytics.measure("play advertisement " + type, new TreeMap<>(labels));
    }

    public void playVideoContentPart(Map<String, String> labels, int type) {
        playing = true;
        Analytics.measure("play content " + type, new TreeMap<>(labels));
    }

    public void stop() {
        if (playing) Analytics.measure("stop", null);
        playing = false;
    }
}
