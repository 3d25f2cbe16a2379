/*
 * Both gates are read on every delivery, so setting a listener or toggling analytics in the core
 * takes effect on the next notification. Without a listener, notifications are dropped silently.
 */
package com.branelio.blsdk.BLAnalytics;

import com.branelio.blsdk.BLCore.BLCore;
import com.branelio.blsdk.BLCore.BLCoreEventListener;

/**
 * The analytics receiver of the notifications: while the app listens and analytics are on, each notification goes
 * to the analytics manager, which sends its beacons.
 */
public class BLEventRunnable {

	private BLCoreEventListener listener;

	public void setListener(BLCoreEventListener listener) {
		this.listener = listener;
	}

	public void run(BLNotification notification) {
		if (listener != null && !BLCore.sharedManager().isDisableAnalytics()) {
			BLAnalytics.sharedManager().receiveNotification(notification);
		}
	}
}
