/*
 * One method per player event builds a fresh string map and sends it under a fixed event name
 * through post. Every map starts from args, which always puts playerId and contentId keys even
 * when their values are null; each event then adds its own keys, and later puts override earlier
 * ones with the same key. Non-string values become text through String.valueOf, so a null Integer
 * is sent as the text null rather than a missing key.
 */
package com.valdano.android.player;

import com.valdano.android.PlayerConstants;
import com.valdano.android.PlayerError;
import com.valdano.android.commons.PlayerUtils;
import com.valdano.android.commons.beans.VideoXmlBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts the CVP player's events to the Aspen log. Each post turns its arguments into the named event's argument
 * map, and PlayerUtils fills the event from the Aspen configuration of that name (an event the configuration does
 * not name is not posted).
 */
public class AspenEventPoster {

	/**
	 * The only exit to PlayerUtils, so every event of this class leaves through this one call.
	 */
	private static void post(String eventName, Map<String, String> args) {
		PlayerUtils.postAspenEventItem(eventName, args);
	}

	private static Map<String, String> args(String playerId, String contentId) {
		Map<String, String> args = new HashMap<String, String>();
		args.put("playerId", playerId);
		args.put("contentId", contentId);
		return args;
	}

	private static Map<String, String> args(String playerId, Map<String, Object> data) {
		// The cast picks the String overload; a bare null would be ambiguous between the two args
		// methods.
		Map<String, String> args = args(playerId, (String) null);
		if (data != null) {
			// Data entries go in after the base keys, so a data key named playerId or contentId
			// replaces them; a null value is stored as the text null.
			for (Map.Entry<String, Object> entry : data.entrySet()) {
				args.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
		return args;
	}

	public void postPlayerInit(String playerId) {
		post("playerInit", args(playerId, (String) null));
	}

	public void postMediaInit(String playerId, String contentId, VideoXmlBean videoXmlBean) {
		Map<String, String> args = args(playerId, contentId);
		// The bean's data map is added last, so its keys override playerId and contentId if they
		// clash; without a map only the two base keys are sent.
		if (videoXmlBean != null && videoXmlBean.getDataMap() != null) {
			args.putAll(videoXmlBean.getDataMap());
		}
		post("mediaInit", args);
	}

	public void postBegin(String playerId, String contentId, PlayerConstants.PlayerType playerType, String mvpdId, String videoUrl) {
		Map<String, String> args = args(playerId, contentId);
		args.put("playerType", String.valueOf(playerType));
		args.put("mvpdId", mvpdId);
		args.put("videoUrl", videoUrl);
		post("begin", args);
	}

	public void postPlay(String playerId, String contentId, boolean hasClosedCaptions, PlayerConstants.PlayerType playerType, Integer joinTime,
			Map<String, String> convivaTags, String videoSrc, String franchise) {
		Map<String, String> args = args(playerId, contentId);
		args.put("closedCaptionsAvailable", Boolean.toString(hasClosedCaptions));
		args.put("playerType", String.valueOf(playerType));
		// A null joinTime is sent as the text null, not left out.
		args.put("joinTime", String.valueOf(joinTime));
		args.put("videoSrc", videoSrc);
		args.put("franchise", franchise);
		// Tags go in last and can replace any key set above, such as playerType.
		if (convivaTags != null) {
			args.putAll(convivaTags);
		}
		post("play", args);
	}

	public void postPlayhead(String playerId, Integer position, Integer buffer, Integer duration, boolean hasClosedCaptions, boolean captionsEnabled,
			String captionLanguage, Long timeSpentPlaying, Integer timeSpentBuffering, Integer seekableRangeStart, Integer seekableRangeEnd,
			Map<String, Integer> qos) {
		// Playhead reports carry no content id: the contentId key is present with a null value.
		Map<String, String> args = args(playerId, (String) null);
		args.put("playhead", String.valueOf(position));
		args.put("buffer", String.valueOf(buffer));
		args.put("duration", String.valueOf(duration));
		args.put("closedCaptionsAvailable", Boolean.toString(hasClosedCaptions));
		args.put("closedCaptionsEnabled", Boolean.toString(captionsEnabled));
		args.put("closedCaptionsLanguage", captionLanguage);
		args.put("timeSpentPlaying", String.valueOf(timeSpentPlaying));
		args.put("timeSpentBuffering", String.valueOf(timeSpentBuffering));
		args.put("seekableRangeStart", String.valueOf(seekableRangeStart));
		args.put("seekableRangeEnd", String.valueOf(seekableRangeEnd));
		// Quality-of-service counters are flattened into the same map after the fixed keys, so a
		// counter named like one of them replaces it.
		if (qos != null) {
			for (Map.Entry<String, Integer> entry : qos.entrySet()) {
				args.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
		post("playhead", args);
	}

	public void postPaused(String playerId, String contentId, boolean paused) {
		// One method serves two events: true posts paused, false posts resumed.
		post(paused ? "paused" : "resumed", args(playerId, contentId));
	}

	public void postStopped(String playerId, String contentId) {
		post("stopped", args(playerId, contentId));
	}

	public void postCompleted(String playerId, String contentId) {
		post("completed", args(playerId, contentId));
	}

	public void postInterrupted(String playerId, String contentId) {
		post("interrupted", args(playerId, contentId));
	}

	public void postError(String playerId, PlayerError error, String contentId) {
		Map<String, String> args = args(playerId, contentId);
		args.put("error", String.valueOf(error));
		post("error", args);
	}

	public void postPlayerError(String playerId, PlayerError error, String contentId) {
		Map<String, String> args = args(playerId, contentId);
		args.put("error", String.valueOf(error));
		// Same map as postError; only the event name differs.
		post("playerError", args);
	}

	public void postBlackoutError(String playerId, Map<String, Object> data) {
		post("blackoutError", args(playerId, data));
	}

	public void postClosedCaptionTrack(String contentId, String format, int channelId, String language, String channel, String label) {
		// No player id here: the playerId key is sent with a null value.
		Map<String, String> args = args(null, contentId);
		args.put("trackFormat", format);
		args.put("trackId", Integer.toString(channelId));
		args.put("trackLang", language);
		args.put("trackChannel", channel);
		args.put("trackLabel", label);
		post("closedCaptionTrack", args);
	}

	public void postBitrateInit(String playerId, Integer maxIndex, Integer currentIndex, Integer currentBitrate) {
		post("bitrateInit", bitrate(playerId, maxIndex, currentIndex, currentBitrate));
	}

	public void postBitrateSwitchStart(String playerId, Integer maxIndex, Integer currentIndex, Integer currentBitrate) {
		post("bitrateSwitchStart", bitrate(playerId, maxIndex, currentIndex, currentBitrate));
	}

	public void postBitrateSwitchStop(String playerId, Integer maxIndex, Integer currentIndex, Integer currentBitrate) {
		post("bitrateSwitchStop", bitrate(playerId, maxIndex, currentIndex, currentBitrate));
	}

	/**
	 * Shared by the three bitrate events, which differ only in name.
	 */
	private static Map<String, String> bitrate(String playerId, Integer maxIndex, Integer currentIndex, Integer currentBitrate) {
		Map<String, String> args = args(playerId, (String) null);
		args.put("maxIndex", String.valueOf(maxIndex));
		args.put("currentIndex", String.valueOf(currentIndex));
		args.put("currentBitrate", String.valueOf(currentBitrate));
		return args;
	}

	public void postAdStarted(String playerId, Map<String, Object> data) {
		post("adStarted", args(playerId, data));
	}

	public void postAdPlayhead(String playerId, Map<String, Object> data) {
		post("adPlayhead", args(playerId, data));
	}

	public void postAdEnded(String playerId, Map<String, Object> data) {
		post("adEnded", args(playerId, data));
	}

	public void postAdCreativeStarted(String playerId, Map<String, Object> data) {
		post("adCreativeStarted", args(playerId, data));
	}

	public void postAdCreativeEnded(String playerId, Map<String, Object> data) {
		post("adCreativeEnded", args(playerId, data));
	}

	public void trackTokenRequest(String playerId, Map<String, Object> data, Map<String, String> videoData) {
		// Video data fills only the gaps the request data left, as withVideoData decides.
		post("tokenRequest", withVideoData(args(playerId, data), videoData));
	}

	public void trackTokenResult(String playerId, Map<String, Object> data) {
		post("tokenResult", args(playerId, data));
	}

	public void trackTurnerTokenRequest(String playerId, Map<String, Object> data, Map<String, String> videoData) {
		post("turnerTokenRequest", withVideoData(args(playerId, data), videoData));
	}

	public void trackTurnerTokenResult(String playerId, Map<String, Object> data) {
		post("turnerTokenResult", args(playerId, data));
	}

	private static Map<String, String> withVideoData(Map<String, String> args, Map<String, String> videoData) {
		if (videoData != null) {
			for (Map.Entry<String, String> entry : videoData.entrySet()) {
				// A key is filled when absent or null: with args {playerId=p, contentId=null} and
				// videoData {playerId=x, contentId=c}, playerId stays p and contentId becomes c.
				// The text null written by String.valueOf counts as set and is kept.
				if (!args.containsKey(entry.getKey()) || args.get(entry.getKey()) == null) args.put(entry.getKey(), entry.getValue());
			}
		}
		return args;
	}
}
