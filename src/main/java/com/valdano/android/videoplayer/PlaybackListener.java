/*
 * Declares the callbacks a listener implements to hear a player's preparation, content, ad break,
 * buffering, track, metadata and error events. Every callback receives the PlayerManager that
 * raised it, so a listener can tell which player the event came from.
 */
package com.valdano.android.videoplayer;

import com.valdano.android.analytics.PlaybackStats;

import java.util.List;

/**
 * Interface class for listeners of player playback events.
 */
public interface PlaybackListener
{
	// video events

	public void onPrepared(final PlayerManager playerManager);

	// sent when the player can start playback
	public void onPlaybackReady(final PlayerManager playerManager);

	// content events

	public void onContentStart(final PlayerManager playerManager, int currentTime, int totalTime);

	public void onContentResume(final PlayerManager playerManager);

	public void onContentPause(final PlayerManager playerManager);

	public void onContentComplete(final PlayerManager playerManager);

	public void onContentStop(final PlayerManager playerManager);

	/**
	 * The seek moves playback from the position in from to the position in to, and to comes first
	 * in the argument list.
	 */
	public void onContentSeek(final PlayerManager playerManager, long to, long from);

	/**
	 * Progress arrives as a PlaybackStats snapshot rather than as raw times.
	 */
	public void onContentProgress(final PlayerManager playerManager, PlaybackStats playbackStats);

	// ad break events

	public void onAdBreakStart(final PlayerManager playerManager);

	/**
	 * Pairs with onAdBreakStart to bound an ad break.
	 */
	public void onAdBreakEnd(final PlayerManager playerManager);

	// basic events

	public void onBufferStart(final PlayerManager playerManager);

	public void onBufferComplete(final PlayerManager playerManager);

	/**
	 * The pixel width to height ratio is passed separately from the width and height.
	 */
	public void onDimensionsChange(final PlayerManager playerManager, long width, long height,
			float pixelWidthHeightRatio);

	public void onReleased(final PlayerManager playerManager);

	/**
	 * Each TimedKeyValueItem pairs a key and value with a boxed Long time.
	 */
	public void onTimedMetadata(final PlayerManager playerManager, List<TimedKeyValueItem> values);

	/**
	 * Failures are reported here as a PlayerError rather than thrown to the caller.
	 */
	public void onError(final PlayerManager playerManager, PlayerError playerError);

	public void onBitrateChanged(final PlayerManager playerManager, VideoTrackFormat format);

	public void onFramerateChanged(final PlayerManager playerManager, float framerate);

	public void onAudioFocusChange(final PlayerManager playerManager, int focusChange);
}// end interface
