/*
 * Pairs the event name, which the center uses as the routing key, with a data map that may be
 * null. The map reference is stored as given, not copied.
 */
package com.branelio.blsdk.BLAnalytics;

import java.util.HashMap;

/**
 * A named event with its optional data.
 */
public class BLNotification {
	private final String eventName;
	private final HashMap<String, Object> eventData;

	public BLNotification(String eventName, HashMap<String, Object> eventData) {
		this.eventName = eventName;
		this.eventData = eventData;
	}

	public String getEventName() {
		return eventName;
	}

	public HashMap<String, Object> getEventData() {
		return eventData;
	}
}
