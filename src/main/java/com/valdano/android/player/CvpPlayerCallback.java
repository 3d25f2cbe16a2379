/*
 * The single listener the CVP player reports to, one method per stage: set-up and media load,
 * content playback states, ad breaks and creatives, custom timing events and errors. Most calls
 * carry the playerId and, for content events, the contentId.
 */
package com.valdano.android.player;

import com.valdano.android.CvpError;
import com.valdano.android.commons.beans.ClosedCaptionTrack;
import com.valdano.android.commons.beans.CustomTimingEvent;
import com.valdano.android.commons.beans.VideoXmlBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Told what the CVP player does: its set-up, the media, the content playback, the ads and errors. Times are in
 * seconds.
 */
public interface CvpPlayerCallback {
	void onPlayerInit(String playerId);

	void onMediaInit(String playerId, String contentId, VideoXmlBean videoXmlBean);

	void onClosedCaptionData(String playerId, List<ClosedCaptionTrack> tracks);

	/**
	 * The midroll positions of the content, as a list of seconds.
	 */
	void onCvpMidrollList(String playerId, ArrayList<Integer> midrollList);

	void onCvpBegin(String playerId, String contentId);

	void onCvpPlay(String playerId, String contentId);

	/**
	 * Besides the playhead, reports how far content is buffered, the total length and the bounds
	 * of the seekable range.
	 */
	void onCvpPlayhead(String playerId, int playhead, int buffered, int totalLength, int seekableRangeStart, int seekableRangeEnd);

	void onCvpPaused(String playerId, String contentId, boolean paused);

	void onCvpStop(String playerId, String contentId);

	void onCvpCompleted(String playerId, String contentId);

	void onCvpBuffering(String playerId, String contentId, int bufferingState);

	void onCvpError(String playerId, String contentId, CvpError cvpError);

	void onCvpAdStarted(String playerId);

	void onCvpAdEnded(String playerId);

	void onCvpAdPlayhead(String playerId, double adPlayhead, double adDuration, double timeRemaining, String adTitle);

	void onCvpAdCreativeStarted(String playerId, Map<String, Object> adInfo);

	void onCvpAdCreativeEnded(String playerId, Map<String, Object> adInfo);

	/**
	 * Hands on the response object of a custom timing event when it fires.
	 */
	void onCvpCustomTimingEvent(CustomTimingEvent.CustomTimingEventResponse customTimingEventResponse);

	void onAudioOnly(Boolean audioOnly);
}
