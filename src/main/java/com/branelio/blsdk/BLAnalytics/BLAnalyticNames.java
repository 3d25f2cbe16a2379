/*
 * String constants that serve as routing keys in the notification center. A receiver registered
 * under one of these names gets only the notifications whose event name equals it exactly, case
 * included. The private constructor keeps the class from being instantiated.
 */
package com.branelio.blsdk.BLAnalytics;

/**
 * Notification names; they are also the event points of the configuration's trackers.
 */
public final class BLAnalyticNames {
	public static final String BLOnInitNotification = "init";
	public static final String BLOnForegroundNotification = "foreground";
	public static final String BLOnBackgroundNotification = "background";
	public static final String BLOnDestroyNotification = "destroy";
	public static final String BLOnAdRequestedNotification = "ad_requested";
	public static final String BLOnAdUnavailableNotification = "ad_unavailable";
	public static final String BLOnManifestLoadedNotification = "manifest_loaded";
	public static final String BLOnManifestRequestedNotification = "manifest_requested";
	public static final String BLOnManifestUnavailableNotification = "manifest_unavailable";

	private BLAnalyticNames() {
	}
}
