/*
 * One callback per analytic event, carrying its name, its type and a string-to-string data map.
 */
package com.valdano.android.analytics;

import java.util.Map;

/**
 * Told each analytic event that the player's tracking policy maps a player event to.
 */
public interface AnalyticEventListener {
    void onAnalyticEvent(String analyticName, String analyticEventType, Map<String, String> data);
}
