/*
 * Holds per-application logging state: a name, a session id, a throttle flag that starts true, and
 * a synchronized list of queued events. addEvent appends under the list's lock, while getEvents
 * returns the live list, so callers iterating it must synchronize on it themselves.
 */
package com.valdano.android.aspen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AspenApp {
		
	private String appName;
	private String sessionId;
	private boolean isThrottled;

	private List<AspenEvent> events;

	public AspenApp(String appName) {
		this.appName = appName;
		this.isThrottled = true; // throttled by default

		this.events = Collections.synchronizedList(new ArrayList<AspenEvent>());
	}
	
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	public String getSessionId() {
		return this.sessionId;
	}
	
	public void setIsThrottled(boolean isThrottled) {
		this.isThrottled = isThrottled;
	}
	
	public boolean getIsThrottled() {
		return this.isThrottled;
	}
	
	public void addEvent(AspenEvent event) {
		synchronized (events) {
			events.add(event);
		}
		
	}
	
	public List<AspenEvent> getEvents() {
		return events;
	}
	
}
