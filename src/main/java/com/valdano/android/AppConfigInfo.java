/*
 * Immutable value object bundling the five inputs that CvpPlayer.setAppConfiguration reads. All
 * fields are set once in the constructor and only read back through getters.
 */
package com.valdano.android;

import android.content.Context;

/**
 * What CvpPlayer.setAppConfiguration needs of an app: its context, the player config context, the property
 * (brand) name, the analytics context and the video to play.
 */
public class AppConfigInfo {
	private final Context applicationContext;
	private final String playerConfigContext;
	private final String propertyName;
	private final String analyticsContext;
	private final String videoId;

	/**
	 * Values are stored as given; no argument is checked, so nulls pass through to the getters.
	 */
	public AppConfigInfo(Context applicationContext, String playerConfigContext, String propertyName, String analyticsContext, String videoId) {
		this.applicationContext = applicationContext;
		this.playerConfigContext = playerConfigContext;
		this.propertyName = propertyName;
		this.analyticsContext = analyticsContext;
		this.videoId = videoId;
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	public String getPlayerConfigContext() {
		return playerConfigContext;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public String getAnalyticsContext() {
		return analyticsContext;
	}

	public String getVideoId() {
		return videoId;
	}
}
