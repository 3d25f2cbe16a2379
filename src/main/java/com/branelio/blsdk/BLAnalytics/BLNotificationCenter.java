/*
 * A process-wide singleton maps notification names to receiver lists. computeIfAbsent makes
 * concurrent first registrations share one list. The lists are copy-on-write, so a post walks a
 * snapshot that adds or removals during delivery don't change. Receivers run synchronously on the
 * posting thread in registration order. A name with no receivers is ignored. Registering one
 * receiver twice delivers to it twice.
 */
package com.branelio.blsdk.BLAnalytics;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers each posted notification to the receivers registered for its name.
 */
public class BLNotificationCenter {

	private static BLNotificationCenter defaultCenter = new BLNotificationCenter();

	private final Map<String, List<BLEventRunnable>> receivers = new ConcurrentHashMap<>();

	private BLNotificationCenter() {
	}

	public static BLNotificationCenter defaultCenter() {
		return defaultCenter;
	}

	public void addFucntionForNotification(String notificationName, BLEventRunnable receiver) {
		receivers.computeIfAbsent(notificationName, name -> new CopyOnWriteArrayList<>()).add(receiver);
	}

	public void removeFunctionForNotification(String notificationName, BLEventRunnable receiver) {
		List<BLEventRunnable> registered = receivers.get(notificationName);
		if (registered != null) {
			// Removes one occurrence only, and the name keeps its list even when that list becomes
			// empty.
			registered.remove(receiver);
		}
	}

	public void postNotification(BLNotification notification) {
		List<BLEventRunnable> registered = receivers.get(notification.getEventName());
		if (registered != null) {
			for (BLEventRunnable receiver : registered) {
				receiver.run(notification);
			}
		}
	}
}
