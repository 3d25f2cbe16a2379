/*
 * Sets up a VOD session on the shared executor in two requests made one after the other. The first
 * reads the manifest, and the second reads the analytics URL it names. The single analytics
 * payload holds every break, and the playhead handling in SessionSeekable then drives them. The
 * session's final state is INITIALISED, or NO_ANALYTICS when the analytics cannot be read; either
 * way it is passed to the listener.
 */
package com.velnodex.admanagement;

import androidx.annotation.NonNull;

import com.velnodex.admanagement.internal.PlaylistPayload;
import com.velnodex.admanagement.net.HttpResponse;
import com.velnodex.admanagement.util.YoLog;

/**
 * A playback session for a VOD stream. The stream's manifest names its analytics URL, whose single
 * payload holds every ad break of the stream; playhead updates then drive the breaks and adverts.
 */
public final class SessionVOD extends SessionSeekable {

    /**
     * Creates a session for the VOD manifest at the given URL. The session, initialised or not, is
     * delivered to the listener.
     */
    public static void create(
        @NonNull String url,
        @NonNull SessionProperties sessionProperties,
        @NonNull EventListener<Session> sessionListener) {

        EXECUTOR.submit(() -> {
            final SessionVOD session = new SessionVOD(sessionProperties);
            YoLog.trace("sdk init");
            final PlaylistPayload payload = session.initialiseFromResponse(session.request(url), url);
            if (payload != null) {
                // Runs only if the manifest yielded a payload.
                session.initialiseFromAnalytics(session.request(payload.getAnalyticUrl()));
            }
            sessionListener.handle(new Event<>(session));
        });
    }

    private SessionVOD(@NonNull final SessionProperties sessionProperties) {
        super(sessionProperties);
        setPlaybackPolicyHandler(new DefaultPlaybackPolicyHandler(PlaybackMode.VOD));
    }

    /**
     * Without a readable analytics payload the stream still plays, without ads (NO_ANALYTICS).
     */
    private void initialiseFromAnalytics(HttpResponse response) {
        if (response.isFailed()) {
            // A failed request keeps the error status from the response.
            completeWithStatus(SessionState.NO_ANALYTICS, getResponseErrorStatus(response));
        } else if (addAnalyticPayload(response.getContent()) == null) {
            completeWithStatus(SessionState.NO_ANALYTICS, UNKNOWN_FORMAT);
        } else {
            completeWithStatus(SessionState.INITIALISED, 0);
            YoLog.d(YoLog.DEBUG_LIFECYCLE, Constant.getLogTag(), "Successful, url: " + getPlaybackUrl());
        }
    }

    @NonNull
    @Override
    public PlaybackMode getPlaybackMode() {
        return PlaybackMode.VOD;
    }

    /**
     * The total length of the stream's linear adverts in milliseconds.
     */
    @Override
    public int getDuration() {
        // Adds up the linear breaks' durations while holding the list's lock; it returns 0 when
        // there are none.
        int duration = 0;
        synchronized (mLinearAdBreaks) {
            for (AdBreak adBreak : mLinearAdBreaks) {
                duration += adBreak.getDuration();
            }
        }
        return duration;
    }
}
