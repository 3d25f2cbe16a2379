/*
 * Holds a mutable snapshot of playback measurements, which AnalyticsManager receiver methods get
 * as their stats argument. Each value is stored through a plain setter and read back raw, and time
 * values can also be read as seconds through the shared toSeconds helper. Fields keep the Java
 * defaults (0, false, null) until set, and no range or consistency between fields is checked.
 */
package com.valdano.android.analytics;

import com.valdano.android.videoplayer.PlayerManager;

import java.util.Locale;

public class PlaybackStats {

	private PlayerManager.PlaybackStatus playbackStatus;
	private long contentDurationMillis;
	private int currentBitrate;
	private float currentFps;
	private int maxBitrate;
	private int volume;
	private int videoWidth;
	private int videoHeight;
	/**
	 * Times are kept in milliseconds; the matching Seconds getters convert on every read rather
	 * than caching, so they follow the last setter call.
	 */
	private long prepareTimeMillis;
	private long totalPlayTimeMillis;
    private long totalBufferTimeMillis;
	private boolean ccAvailable;
	private boolean ccEnabled;
	private long currentPositionMillis;
	/**
	 * Opaque tag, used here only by toString through its own toString; null is allowed and prints
	 * as an empty string.
	 */
	private Object playerManagerTag;
	
	public PlayerManager.PlaybackStatus getPlaybackStatus() {
		return playbackStatus;
	}
	
	public void setPlaybackStatus(final PlayerManager.PlaybackStatus playbackStatus) {
		this.playbackStatus = playbackStatus;
	}
	
	public long getContentDurationMillis() {
		return contentDurationMillis;
	}
	/**
	 * For example, 90500 ms of content gives 90.5 seconds.
	 */
	public double getContentDurationSeconds() {
		return toSeconds(contentDurationMillis);
	}
	public void setContentDurationMillis(final long contentDurationMillis) {
		this.contentDurationMillis = contentDurationMillis;
	}
	
	public int getCurrentBitrate() {
		return currentBitrate;
	}
	
	public void setCurrentBitrate(final int currentBitrate) {
		this.currentBitrate = currentBitrate;
	}
	
	public float getCurrentFps() {
		return this.currentFps;
	}
	
	public void setCurrentFps(float currentFps) {
		this.currentFps = currentFps;
	}
	
	/**
	 * Built from the last setVideoResolution call, so 1280 and 720 give "1280x720", and before any
	 * call "0x0"; Locale.US keeps the digits ASCII whatever the device locale.
	 */
	public String getPlaybackResolution() {
		return String.format(Locale.US, "%dx%d", videoWidth, videoHeight);
	}
	
	/**
	 * Both dimensions change only here and always together.
	 */
	public void setVideoResolution(final int width, final int height) {
		this.videoWidth  = width;
		this.videoHeight = height;
	}
	
	public int getVideoHeight() {
		return videoHeight;
	}
	
	public int getVideoWidth() {
		return videoWidth;
	}
	
	public long getPrepareTimeMillis() {
		return prepareTimeMillis;
	}
	public double getPrepareTimeSeconds() {
		return toSeconds(prepareTimeMillis);
	}
	
	public void setPrepareTimeMillis(long prepareTimeMillis) {
		this.prepareTimeMillis = prepareTimeMillis;
	}

	public long getTotalBufferTimeMillis() {
		return totalBufferTimeMillis;
	}
	
	public double getTotalBufferTimeSeconds() {
		return toSeconds(totalBufferTimeMillis);
	}
	
	public void setTotalBufferTimeMillis(long totalBufferTimeMillis) {
		this.totalBufferTimeMillis = totalBufferTimeMillis;
	}

	public long getTotalPlayTimeMillis() {
		return totalPlayTimeMillis;
	}
	public double getTotalPlayTimeSeconds() {
		return toSeconds(totalPlayTimeMillis);
	}
	
	public void setTotalPlayTimeMillis(long totalPlayTimeMillis) {
		this.totalPlayTimeMillis = totalPlayTimeMillis;
	}
	
	public boolean isCcAvailable() {
		return ccAvailable;
	}
	
	public void setCcAvailable(boolean ccAvailable) {
		this.ccAvailable = ccAvailable;
	}
	
	public boolean isCcEnabled() {
		return ccEnabled;
	}
	
	public void setCcEnabled(boolean ccEnabled) {
		this.ccEnabled = ccEnabled;
	}
	
	public long getCurrentPositionMillis() {
		return currentPositionMillis;
	}
	public double getCurrentPositionSeconds() {
		return toSeconds(currentPositionMillis);
	}
	
	public void setCurrentPositionMillis(final long currentPositionMillis) {
		this.currentPositionMillis = currentPositionMillis;
	}
	
	public int getMaxBitrate() {
		return maxBitrate;
	}
	
	public void setMaxBitrate(final int maxBitrate) {
		this.maxBitrate = maxBitrate;
	}
	
	public int getVolume() {
		return volume;
	}
	
	public void setVolume(final int volume) {
		this.volume = volume;
	}
	
	public Object getPlayerManagerTag() {
		return playerManagerTag;
	}
	
	public void setPlayerManagerTag(final Object playerManagerTag) {
		this.playerManagerTag = playerManagerTag;
	}
	
	@Override
	public String toString() {
		// One-line debug summary; times print as raw milliseconds and fps with two decimals, while
		// volume, caption flags and playback status are left out.
		return String.format(Locale.US, "playerManagerTag: %s, currentPosition: %d, duration: %d, bitrate: %d, maxBitrate: %d, fps: %.2f, resolution: %s, prepareTime: %d, playTime: %d, bufferTime: %d", 
				this.playerManagerTag == null ? "" : this.playerManagerTag.toString(),
				currentPositionMillis, contentDurationMillis, currentBitrate, maxBitrate, 
				currentFps, getPlaybackResolution(), prepareTimeMillis, totalPlayTimeMillis, 
				totalBufferTimeMillis);
	}
	
	/**
	 * Floating division keeps the fraction: 1250 ms becomes 1.25 rather than the 1 that integer
	 * division would give.
	 */
	private static double toSeconds(final long millis) {
		return (double) millis / 1000d;
	}
	
}
