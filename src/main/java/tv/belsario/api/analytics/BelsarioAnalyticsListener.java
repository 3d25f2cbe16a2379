/*
 * Each event arrives as a type constant, with its attributes packed in a JSONObject.
 */
package tv.belsario.api.analytics;

import org.json.JSONObject;

/**
 * Host listener for the SDK's analytics events, added through BelsarioAnalyticsManager.
 */
public interface BelsarioAnalyticsListener {

    void onAnalyticsEvent(BelsarioAnalyticsManager.VZBAnalyticsEventType eventType, JSONObject attributes);
}
