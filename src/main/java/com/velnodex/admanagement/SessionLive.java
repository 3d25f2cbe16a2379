/*
 * Runs a LIVE ad session: it builds the session on the shared executor, either from a manifest
 * request or from proxy playlist details, then polls the analytics URL to collect ad breaks. Timed
 * metadata from the stream finds the active advert and its break by media identifier and places
 * the advert's start on the playhead. Metadata and playhead updates then fire its timeline beacons
 * and end it. The poller exists only after initialisation and before shutdown, so every playback
 * call checks it first; metadata and playhead handling are synchronized on the session.
 */
package com.velnodex.admanagement;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velnodex.admanagement.internal.PlaylistPayload;
import com.velnodex.admanagement.internal.UrlPoller;
import com.velnodex.admanagement.util.YoLog;

import java.util.List;

/**
 * A playback session for a LIVE stream. Ad breaks arrive by polling the analytics URL while
 * playback runs. The stream's timed metadata names the advert that is playing (by its media
 * identifier) and how far into it the stream is; its tags (and playhead updates, where the player
 * sends them) then fire its timeline beacons, and the end tag of its last segment ends it.
 */
public final class SessionLive extends Session {

    /**
     * Null until initialisePoller runs and again after shutdown; the start, ready and stop paths
     * all test it first.
     */
    private UrlPoller mAnalyticPoller;
    /**
     * The last metadata accepted, kept so that a repeat of it can be dropped.
     */
    private TimedMetadata mLastMetadata;

    /**
     * Creates a session directly from the LIVE manifest at the given URL, without the proxy.
     */
    public static void create(
        @NonNull String url,
        @NonNull SessionProperties sessionProperties,
        @NonNull EventListener<Session> sessionListener) {

        // Runs off the caller's thread, and the listener is always called, whether or not
        // initialisation produced a usable session.
        EXECUTOR.submit(() -> {
            final SessionLive session = new SessionLive(sessionProperties, null);
            YoLog.trace("sdk init");
            final PlaylistPayload payload = session.initialiseFromResponse(session.request(url), url);
            // A null payload means the manifest could not be used; the session is still delivered,
            // but without a poller.
            if (payload != null) {
                session.initialisePoller();
            }
            sessionListener.handle(new Event<>(session));
        });
    }

    /**
     * Creates a session from the playlist details as provided by the Proxy Server. A status outside
     * 2xx/3xx (or a transport error code) fails the session; a manifest that could not be read
     * leaves it without analytics.
     */
    static void createFromProxy(
        @NonNull EventListener<Session> sessionListener,
        @NonNull SessionProperties sessionProperties,
        @Nullable PlaylistPayload playlistDetails,
        int statusCode,
        @NonNull String playerUrl) {

        EXECUTOR.submit(() -> {
            final SessionLive session = new SessionLive(sessionProperties, null);
            // Only 200 to 399 pass: 404 fails, and so does a negative transport error code.
            if (statusCode < 200 || statusCode >= 400) {
                YoLog.e(Constant.getLogTag(), "Live proxy initialisation failed (" + statusCode + ")");
                session.completeWithStatus(SessionState.FAILED, statusCode);
            } else if (!session.checkPayloadErrors(playlistDetails, playerUrl)) {
                YoLog.trace("sdk initFromProxy");
                session.setPlaybackUrl(playlistDetails.getLocation());
                session.setIdentifier(playlistDetails.getSessionIdentifier());
                session.setAnalyticsUrl(playlistDetails.getAnalyticUrl());
                // Comes after setAnalyticsUrl because the poller takes its URL from
                // getAnalyticsUrl().
                session.initialisePoller();
            }
            sessionListener.handle(new Event<>(session));
        });
    }

    SessionLive(@Nullable final SessionProperties sessionProperties, @Nullable String analyticsUrl) {
        super(sessionProperties);
        setAnalyticsUrl(analyticsUrl);
        setPlaybackPolicyHandler(new DefaultPlaybackPolicyHandler(PlaybackMode.LIVE));
    }

    private void initialisePoller() {
        // Each poll response goes to onResponse.
        mAnalyticPoller = new UrlPoller(getAnalyticsUrl(), this::onResponse, getSessionProperties().getRequestTimeout(),
                UrlPoller.PollerType.ANALYTIC_POLLER);
        // The session is marked INITIALISED only once the poller exists.
        completeWithStatus(SessionState.INITIALISED, 0);
        YoLog.d(YoLog.DEBUG_LIFECYCLE, Constant.getLogTag(), "Successful, url: " + getPlaybackUrl());
    }

    /**
     * Status 400 times the session out. Any other status updates the target duration, even when
     * the payload is empty; only a non-empty payload is added as analytics.
     */
    void onResponse(@NonNull byte[] payload, int status, int targetDuration) {
        // 400 = Invalid session
        if (status == 400) {
            onSessionTimeout();
        } else {
            setTargetDuration(targetDuration);
            if (payload.length > 0) {
                addAnalyticPayload(payload);
            }
        }
    }

    @NonNull
    @Override
    public PlaybackMode getPlaybackMode() {
        return PlaybackMode.LIVE;
    }

    @Override
    public void onPlaybackReady() {
        super.onPlaybackReady();
        // One immediate poll before playback starts, so that breaks are available early.
        if (!isPlaying() && mAnalyticPoller != null) {
            mAnalyticPoller.request();
        }
    }

    @Override
    synchronized void onPlaybackStart(long playhead) {
        if (mAnalyticPoller == null) {
            YoLog.w(Constant.getLogTag(), "Reporting START when session is not initialised");
        } else if (!isPlaying()) {
            onPlaybackStart();
            mAnalyticPoller.start();
        }
    }

    @Override
    synchronized void onPlaybackStop() {
        super.onPlaybackStop();
        // The poller is only stopped, not released, so a later start can resume polling.
        if (mAnalyticPoller != null) {
            mAnalyticPoller.stop();
        }
    }

    @Override
    public synchronized void shutdown() {
        super.shutdown();
        if (mAnalyticPoller != null) {
            mAnalyticPoller.shutdown();
            // Cleared so that later ready, start and stop calls do nothing.
            mAnalyticPoller = null;
        }
    }

    /**
     * Metadata of another media identifier ends the current advert, and its break when the
     * identifier is no advert of that break. An advert's first metadata starts it (and its break),
     * anchoring its start to the playhead; its last one ends it.
     */
    @Override
    public synchronized void onTimedMetadata(TimedMetadata metadata) {
        // Null or repeated metadata changes nothing, not even mLastMetadata.
        if (metadata == null || metadata.isDuplicate(mLastMetadata)) {
            return;
        }
        mLastMetadata = metadata;
        AdBreak adBreak = null;
        Advert advert = null;
        // Takes the first break whose advert with this media identifier is still active. An advert
        // that has already ended is inactive, so its metadata seen again does not restart it.
        synchronized (mLinearAdBreaks) {
            for (AdBreak candidate : mLinearAdBreaks) {
                final Advert found = candidate.getAdvertFromIdentifier(metadata.getMediaId());
                if (found != null && found.isActive()) {
                    adBreak = candidate;
                    advert = found;
                    break;
                }
            }
        }
        if (getCurrentAdvert() != null && getCurrentAdvert() != advert) {
            // Passing false ends it without firing its remaining beacons, since the stream moved
            // on before its end.
            endAdvert(false);
        }
        if (getCurrentAdBreak() != null && getCurrentAdBreak() != adBreak) {
            onAdvertBreakEnd();
        }
        // Metadata that matches no active advert only ends what was playing.
        if (advert == null) {
            return;
        }
        if (getCurrentAdBreak() != adBreak) {
            onAdvertBreakStart(adBreak, metadata.getPlayhead());
        }
        if (getCurrentAdvert() != advert) {
            final long segmentDuration = advert.getDuration() / metadata.getSegmentCount();
            advert.setStart(metadata.getPlayhead() - (metadata.getSegmentNumber() - 1) * segmentDuration - metadata.getOffset());
            onAdvertStart(advert);
        }
        signalTimelineTrackingEvents(metadata.getPlayhead() - advert.getStart());
        // Metadata for the advert's last segment ends the advert as played.
        if (metadata.isLastInSequence()) {
            endAdvert(true);
        }
    }

    @Override
    public synchronized void onPlayheadUpdate(long playhead) {
        super.onPlayheadUpdate(playhead);
        final Advert advert = getCurrentAdvert();
        if (advert != null) {
            // Reaching the advert's end ends it as played; before that, beacons are fired for the
            // offset into it.
            if (playhead >= advert.getEnd()) {
                endAdvert(true);
            } else {
                signalTimelineTrackingEvents(playhead - advert.getStart());
            }
        }
    }

    /**
     * Ends the current advert, which plays only once, and its break after the break's last advert.
     *
     * @param played true when the advert played to its end, so that its remaining beacons are due
     */
    private void endAdvert(boolean played) {
        // Callers reach here only while an advert is current, so advert and the current break are
        // non-null.
        final Advert advert = getCurrentAdvert();
        if (played) {
            // Signalling the full duration fires every beacon still due.
            signalTimelineTrackingEvents(advert.getDuration());
        }
        onAdvertEnd();
        // Inactive, so the metadata scan will not match it again.
        advert.setInactive();
        final List<Advert> adverts = getCurrentAdBreak().getAdverts();
        // The break ends only when this advert is the last one in its list, compared by identity.
        if (adverts.get(adverts.size() - 1) == advert) {
            onAdvertBreakEnd();
        }
    }
}
