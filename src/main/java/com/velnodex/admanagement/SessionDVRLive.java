/*
 * Runs ad tracking for a DVR live stream. A static factory builds the session on EXECUTOR, either
 * from a proxy's playlist payload or by fetching the primary URL, and initialiseFromPayload moves
 * it to INITIALISED only when the payload carries a usable pause URL. Once initialised, two
 * pollers exist: analytic responses flow through onResponse into parseAnalyticPayload, while the
 * pause poller runs only between pause and resume or stop. Each new analytic payload shifts the
 * DVR window, appends ad breaks, prunes ended ones and may raise an update callback. Window times
 * are millisecond offsets from mStreamStart, whose -1 means no timing yet and gates pause, skip
 * and seek.
 */
package com.velnodex.admanagement;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velnodex.admanagement.internal.AnalyticPayload;
import com.velnodex.admanagement.internal.DashManifestParser;
import com.velnodex.admanagement.internal.HlsManifestParser;
import com.velnodex.admanagement.internal.JSONParser;
import com.velnodex.admanagement.internal.PlaylistPayload;
import com.velnodex.admanagement.internal.UrlPoller;
import com.velnodex.admanagement.net.HttpConnection;
import com.velnodex.admanagement.net.HttpRequest;
import com.velnodex.admanagement.net.HttpResponse;
import com.velnodex.admanagement.util.YoLog;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * This class represents a playback session for a DVRLive stream. It provides access to ad breaks, adverts and tracking/beaconing
 * for the playback session, plus control of playback policy for seeks over adverts.
 */
public final class SessionDVRLive extends SessionSeekable {

	/** Epoch time for DVR window's configured start time. */
	private long mStreamStart;
	/**
	 * Offset in milliseconds from mStreamStart, -1 until moveDVRWindow first sees both PDT start
	 * and end; removeExpiredBreaks uses it as the cut-off once timing is known.
	 */
	private long mWindowStart;
	/**
	 * Offset from mStreamStart of the window's end; getDuration returns it, so the reported
	 * duration is the window end, not its size.
	 */
	private long mWindowEnd;
	/**
	 * Set to mWindowEnd minus mWindowStart whenever moveDVRWindow moves the window.
	 */
	private long mWindowSize;

	// Polls for analytic updates
	private UrlPoller mAnalyticPoller;

	// Polled while playback is paused
	private UrlPoller mPausePoller;
	/**
	 * Assigned only by initialiseFromPayload after the URL passes the empty and malformed checks;
	 * initialisePoller creates no pollers while it is null.
	 */
	private String mPauseUrl;

	/**
	 * Returns at once; the session is built and its primary URL requested on EXECUTOR, and the
	 * listener gets the session from the HTTP callback whether it initialised or failed.
	 */
	public static void create(
		@NonNull String manifestUrl,
		@NonNull SessionProperties sessionProperties,
		@NonNull EventListener<Session> sessionListener) {

		EXECUTOR.submit(() -> {
			final SessionDVRLive session = new SessionDVRLive(sessionProperties);
			session.initialiseFromSession(manifestUrl, sessionListener);
		});
	}

	/**
	 * Creates a session from the playlist details as provided by the Proxy Server.
	 */
	static void createFromProxy(
		@NonNull EventListener<Session> sessionListener,
		@NonNull SessionProperties sessionProperties,
		@Nullable PlaylistPayload playlistDetails,
		int statusCode,
		@NonNull String playerUrl) {

		EXECUTOR.submit(() -> {
			final SessionDVRLive session = new SessionDVRLive(sessionProperties);
			// Statuses 200 to 399 with a payload initialise the session, and pollers are made only
			// if that reached INITIALISED; the listener below is called in both branches, so
			// callers always receive a session object, possibly FAILED or NO_ANALYTICS.
			if (statusCode >= 200 && statusCode < 400 && playlistDetails != null) {
				session.initialiseFromProxy(playlistDetails, playerUrl);
				if (session.getSessionState() == SessionState.INITIALISED) {
					session.initialisePoller();
				}
			} else {
				handleCreateError(session, playlistDetails, statusCode);
			}
			sessionListener.handle(new Event<>(session));
		});
	}

	private static void handleCreateError(
		@NonNull SessionDVRLive session,
		@Nullable PlaylistPayload playlistDetails,
		int statusCode) {

		// A 200 with no payload means the response could not be processed, giving NO_ANALYTICS and
		// UNKNOWN_FORMAT; any other status lands in FAILED with that status as result, e.g. 302
		// with a null payload gives FAILED and 302.
		if ((statusCode == 200) && (playlistDetails == null)) {
			session.setState(SessionState.NO_ANALYTICS);
			session.setResultCode(UNKNOWN_FORMAT);
			YoLog.w(Constant.getLogTag(), "Playlist/manifest processing unsuccessful");
		} else {
			session.setState(SessionState.FAILED);
			session.setResultCode(statusCode);
			YoLog.e(Constant.getLogTag(), "DVRLive proxy initialisation failed (" + session.getResultCode() + ")");
		}
	}

	/**
	 * Instantiates a new DVR Live Session. Not to be instantiated directly - use SessionDVRLive.create()
	 */
	private SessionDVRLive(@NonNull final SessionProperties sessionProperties) {
		super(sessionProperties);
		// -1 marks each timing field as unset; canPause, canSkip, willSeekTo, removeExpiredBreaks
		// and parseAnalyticPayload test mStreamStart against it.
		mStreamStart = -1;
		mWindowStart = -1;
		mWindowEnd = -1;
		mWindowSize = -1;
		this.setPlaybackPolicyHandler(new DefaultPlaybackPolicyHandler(PlaybackMode.DVRLIVE));
	}

	/**
	 * Leaves mPauseUrl null, so initialisePoller creates no pollers unless initialiseFromPayload
	 * later supplies a pause URL.
	 */
	SessionDVRLive(@NonNull final SessionProperties sessionProperties, @Nullable String analyticsUrl) {
		this(sessionProperties);

		this.setAnalyticsUrl(analyticsUrl);
		this.setPlaybackPolicyHandler(new DefaultPlaybackPolicyHandler(PlaybackMode.DVRLIVE));
	}

	// Initialise from SessionFactory (Proxy/HLS/DASH)
	private void initialiseFromProxy(@Nullable PlaylistPayload payload, @NonNull String playerUrl) {
		// With a null payload nothing is set and the state stays as constructed.
		if (payload != null) {
			YoLog.trace("sdk initFromProxy");
			this.setPlaybackUrl(payload.getLocation());

			this.initialiseFromPayload(payload, playerUrl);
		}
	}

	// Initialise a direct session from the primary url (JSON/HLS/DASH)
	private void initialiseFromSession(@NonNull String url, @NonNull EventListener<Session> sessionListener) {

		YoLog.trace("sdk init");
		final Map<String, String> headers = this.getSessionProperties().getCustomHttpHeaders();
		headers.put("Sdk-Version", "3.8.1");
		HttpConnection.get(
			new HttpRequest(
				url,
				headers,
				this.getSessionProperties().getUserAgent(),
				this.getSessionProperties().getRequestTimeout()),
			(event) -> {
				final HttpResponse response = event.getPayload();
				// JSON goes to initialiseFromJsonResponse; anything else is parsed as an HLS or
				// DASH manifest, with the request URL as playback URL until initialiseFromPayload
				// replaces it with the payload's location.
				if (response.isSuccess()) {
					if (JSONParser.isJSON(response.getContentType())) {
						initialiseFromJsonResponse(response);
					} else {
						final PlaylistPayload manifestDetails = parseManifestResponse(response, url);
						setPlaybackUrl(url);
						initialiseFromPayload(manifestDetails, url);
						if (getSessionState() == SessionState.INITIALISED) {
							this.initialisePoller();
						}
					}
				} else {
					YoLog.e(Constant.getLogTag(), "Primary Url request failed: " + url + ", status: " + response.getStatus() + ", error: " + response.getErrorCode());
					// A non-zero connection error code takes precedence over the HTTP status; with
					// code 0 the status, e.g. 503, becomes the result code.
					final int errorCode = response.getErrorCode().getValue();
					this.completeWithStatus(SessionState.FAILED, errorCode == 0 ? response.getStatus() : errorCode);
				}
				sessionListener.handle(new Event<>(this));
			});
	}

	/**
	 * Sets the time below which any advert breaks should be ignored.
	 *
	 * @param withinPlaylistTime Only advert breaks after this point within the playlist will
	 *                           be considered.
	 */
	@Override
	public void setAdBreaksInactivePriorTo(final long withinPlaylistTime){
		super.setAdBreaksInactivePriorTo(withinPlaylistTime);
	}

	@Override
	public synchronized void shutdown() {
		super.shutdown();
		// Pollers are shut down and nulled, so later playback callbacks, which all null-check
		// them, no longer touch polling.
		if (this.mAnalyticPoller != null) {
			this.mAnalyticPoller.shutdown();
			this.mAnalyticPoller = null;
		}
		if (this.mPausePoller != null) {
			this.mPausePoller.shutdown();
			this.mPausePoller = null;
		}
		YoLog.d(YoLog.DEBUG_LIFECYCLE, Constant.getLogTag(), "resources released");
	}

	@NonNull
	@Override
	public PlaybackMode getPlaybackMode() {
		return PlaybackMode.DVRLIVE;
	}

	void initialisePoller() {
		// Both pollers are created together or not at all, and neither is started here;
		// onPlaybackReady, onPlaybackStart and onPlaybackPause start them. The pause poller's
		// handler ignores its responses.
		if ((this.getAnalyticsUrl() != null) && (this.mPauseUrl != null) && (getSessionState() == SessionState.INITIALISED)) {
			this.mAnalyticPoller = new UrlPoller(this.getAnalyticsUrl(), this::onResponse, this.getSessionProperties().getRequestTimeout(), UrlPoller.PollerType.ANALYTIC_POLLER);
			this.mPausePoller = new UrlPoller(this.mPauseUrl, (payload, status, targetDuration) -> {
				// no-op
			}, this.getSessionProperties().getRequestTimeout(), UrlPoller.PollerType.PAUSE_POLLER);
		}
	}

	void removeExpiredBreaks() {
		// Before any timing arrives the playhead is the cut-off; afterwards the window start is.
		// Example: window start 60000 drops a break starting at 30000 lasting 30000, since 30000 +
		// 30000 <= 60000.
		long lowestPrevious = mStreamStart == -1 ? getPlayhead() : mWindowStart;
		AdBreak currentAdBreak = getAdBreakForPlayhead(getPlayhead());
		// Walks backwards so remove(i) never shifts entries still to be visited.
		for (int i = mLinearAdBreaks.size() - 1; i >= 0; i--) {
			AdBreak prevAdBreak = mLinearAdBreaks.get(i);
			if (prevAdBreak.getStart() + prevAdBreak.getDuration() <= lowestPrevious) {
				YoLog.d(YoLog.DEBUG_LIFECYCLE, Constant.getLogTag(), "Removing adbreak, start:" + prevAdBreak.getStart() + ", duration:" + prevAdBreak.getDuration());
				// When the playhead sits inside the break being dropped, its advert is deactivated
				// and advert and break end events are raised before removal, so those events still
				// fire for it.
				if (prevAdBreak == currentAdBreak) {
					YoLog.d(YoLog.DEBUG_LIFECYCLE, Constant.getLogTag(), "Removing the current adbreak");
					Advert currentAdvert = currentAdBreak.getAdvert((int) getPlayhead());
					if (currentAdvert != null) {
						currentAdvert.setInactive();
					}
					onAdvertEnd();
					onAdvertBreakEnd();
				}
				mLinearAdBreaks.remove(i);
			}
		}
	}

	/**
	 * Goes straight to parsing, skipping onResponse's 400 handling and target-duration update.
	 */
	void updatePayload(byte[] payload) {
		parseAnalyticPayload(payload);
	}

	@Nullable
	UrlPoller getPoller(@NonNull UrlPoller.PollerType pollerType) {
		// Yields null for other types, before initialisePoller has created the pollers, or after
		// shutdown.
		if (UrlPoller.PollerType.ANALYTIC_POLLER == pollerType) {
			return this.mAnalyticPoller;
		} else if (UrlPoller.PollerType.PAUSE_POLLER == pollerType) {
			return this.mPausePoller;
		}
		return null;
	}

	void setPoller(@NonNull UrlPoller.PollerType pollerType, @NonNull UrlPoller poller) {
		if (UrlPoller.PollerType.ANALYTIC_POLLER.equals(pollerType)) {
			this.mAnalyticPoller = poller;
		} else if (UrlPoller.PollerType.PAUSE_POLLER.equals(pollerType)) {
			this.mPausePoller = poller;
		}
	}

	void onResponse(@NonNull byte[] payload, int status, int targetDuration) {
		// Status 400 ends the session through onSessionTimeout without parsing; otherwise the
		// target duration is updated and an empty body is not parsed.
		if (status == 400) {
			// 400 = Invalid session
			this.onSessionTimeout();
		} else {
			this.setTargetDuration(targetDuration);
			if (payload.length > 0) {
				parseAnalyticPayload(payload);
			}
		}
	}

	synchronized void parseAnalyticPayload(byte[] payload) {
		// Cleared first so a PARSING_ERROR callback below reflects only this payload.
		getParsingErrorsList().clear();
		AnalyticPayload analyticUpdate = AnalyticParser.parse(payload, this);
		if (!mParsingErrors.isEmpty()) {
			getReportsManager().raiseSessionErrorCallback(AnalyticEventObserver.SessionError.PARSING_ERROR, this);
		}
		if (analyticUpdate == null) {
			YoLog.d(YoLog.DEBUG_POLLING, Constant.getLogTag(), "Analytic Poll complete, no data");
		} else {
			YoLog.d(YoLog.DEBUG_POLLING, Constant.getLogTag(), "Analytic Poll complete, data received");
			AnalyticPayload lastUpdate = getLastAnalyticUpdate();
			// An update equal to the last delivered one returns before any field or list changes.
			if (analyticUpdate.equals(lastUpdate)) {
				YoLog.d(YoLog.DEBUG_PARSING, Constant.getLogTag(), "Content unchanged, analytic update not delivered");
				return;
			}

			// Initial PDT fixes the stream origin once; if it is absent, moveDVRWindow falls back
			// to the PDT start.
			if ((mStreamStart == -1) && (analyticUpdate.getPdtInitial() != null)) {
				mStreamStart = analyticUpdate.getPdtInitial().getTime();
			}

			final long earlyReturn = analyticUpdate.getEarlyReturn();
			adjustForEarlyReturn(earlyReturn);
			boolean windowUpdated = moveDVRWindow(analyticUpdate);

			List<AdBreak> linearAdBreaks = analyticUpdate.getLinearAdBreaks();
			List<AdBreak> nonlinearAdBreaks = analyticUpdate.getNonLinearAdBreaks();
			List<AdBreak> displayAdBreaks = analyticUpdate.getDisplayAdBreaks();
			final int linearAdbCount = linearAdBreaks.size();
			final int nonlinearAdbCount = nonlinearAdBreaks.size();
			final int displayAdbCount = displayAdBreaks.size();
			// Appended to the running lists; removeExpiredBreaks below prunes those ending at or
			// before the new cut-off.
			mLinearAdBreaks.addAll(linearAdBreaks);
			mNonLinearAdBreaks.addAll(nonlinearAdBreaks);
			mDisplayAdBreaks.addAll(displayAdBreaks);

			YoLog.d(YoLog.DEBUG_PARSING, Constant.getLogTag(), analyticUpdate.toString(true));
			if (mStreamStart == -1) {
				YoLog.d(YoLog.DEBUG_PARSING, Constant.getLogTag(), "Received: " + linearAdbCount + " linear, " + nonlinearAdbCount + " nonlinear, " + displayAdbCount + " display ad breaks");
			} else {
				YoLog.d(YoLog.DEBUG_PARSING, Constant.getLogTag(), "Received: " + linearAdbCount + " linear, " + nonlinearAdbCount + " nonlinear, " + displayAdbCount + " display ad breaks, new window start:" + mWindowStart + ", end:" + mWindowEnd + " (total:" + mWindowSize + ")");
			}

			removeExpiredBreaks();

			// && binds tighter than ||: a callback is due when the window moved with timing known,
			// when the payload has ad breaks, or when early return is positive. Example: unchanged
			// window, no breaks and early return 0 give no callback, and the update is not stored
			// as last.
			final boolean newAdverts = (mStreamStart != -1) && windowUpdated || analyticUpdate.hasAdBreaks();
			final boolean earlyReturnReceived = earlyReturn > 0;
			if (newAdverts || earlyReturnReceived) {
				YoLog.trace("sdk analytics " + linearAdbCount + " " + nonlinearAdbCount + " " + displayAdbCount + " " + getDuration());
				setLastAnalyticUpdate(analyticUpdate);
				getReportsManager().raiseAnalyticUpdateCallback(this);
			}
		}
	}

	/**
	 * Converts absolute PDT start and end into offsets from mStreamStart and reports whether
	 * either changed. Example: stream start 1000, start 61000, end 181000 give window 60000 to
	 * 180000, size 120000. Missing dates leave the window as it was and return false.
	 */
	private boolean moveDVRWindow(@NonNull AnalyticPayload analyticUpdate) {
		final Date startDate = analyticUpdate.getPdtStart();
		final Date endDate = analyticUpdate.getPdtEnd();
		boolean updated = false;
		if ((startDate != null) && (endDate != null)) {
			final long newStart = startDate.getTime();
			final long newEnd = endDate.getTime();
			if (mStreamStart == -1) {
				// recording start not yet initialised
				mStreamStart = newStart;
			}
			long adjustStart = newStart - this.mStreamStart;
			long adjustEnd = newEnd - this.mStreamStart;

			if ((adjustStart != this.mWindowStart) || (adjustEnd != this.mWindowEnd)) {
				this.mWindowStart = adjustStart;
				this.mWindowEnd = adjustEnd;
				this.mWindowSize = this.mWindowEnd - this.mWindowStart;
				updated = true;
			}
		} else {
			YoLog.w(Constant.getLogTag(), "PDT start/end value(s) invalid or missing");
		}
		return updated;
	}

	static PlaylistPayload parseManifestResponse(@NonNull HttpResponse response, @NonNull String url) {
		// Decoded with the platform default charset; anything not recognised as HLS goes to the
		// DASH parser as re-encoded bytes.
		final String manifest = new String(response.getContent());
		if (HlsManifestParser.isHlsManifest(manifest)) {
			YoLog.d(YoLog.DEBUG_PARSING, Constant.getLogTag(), "Processing HLS master manifest: " + url);
			return HlsManifestParser.parse(manifest);
		} else {
			YoLog.d(YoLog.DEBUG_PARSING, Constant.getLogTag(), "Processing DASH manifest: " + url);
			return DashManifestParser.parse(manifest.getBytes());
		}
	}

	/**
	 * If checkPayloadErrors reports a problem, nothing here changes the session. A missing or
	 * unparseable pause URL gives NO_ANALYTICS with -11 and sets no identifier or analytics URL;
	 * only a valid one reaches INITIALISED with 0, which initialisePoller and onPlaybackStart
	 * require.
	 */
	void initialiseFromPayload(@NonNull PlaylistPayload manifestDetails, @NonNull String playerUrl) {
		// Payload consistency checks
		if (checkPayloadErrors(manifestDetails, playerUrl)) {
			return;
		}

		this.setPlaybackUrl(manifestDetails.getLocation());
		if (TextUtils.isEmpty(manifestDetails.getPauseUrl())) {
			YoLog.e(Constant.getLogTag(), "Pause URL not found in manifest payload");
			this.completeWithStatus(SessionState.NO_ANALYTICS, -11);
		} else if (HttpConnection.getUrl(manifestDetails.getPauseUrl()) == null) {
			YoLog.e(Constant.getLogTag(), "Malformed pause URL in manifest payload");
			this.completeWithStatus(SessionState.NO_ANALYTICS, -11);
		} else {
			this.setIdentifier(manifestDetails.getSessionIdentifier());
			this.setAnalyticsUrl(manifestDetails.getAnalyticUrl());
			this.mPauseUrl = manifestDetails.getPauseUrl();
			this.completeWithStatus(SessionState.INITIALISED, 0);

			YoLog.d(YoLog.DEBUG_LIFECYCLE, Constant.getLogTag(), "Successful, url: " + this.getPlaybackUrl());
		}
	}

	@Override
	public void onPlaybackReady() {
		super.onPlaybackReady();
		if (!super.isPlaying() && (this.mAnalyticPoller != null)) {
			// playback is ready, so poll for data immediately
			this.mAnalyticPoller.request();
		}
	}

	@Override
	public synchronized void onPlaybackStart(long playheadPosition) {
		// Duplicate starts, and starts before INITIALISED, are logged and ignored, so the parent
		// never sees them and the analytic poller starts only from a valid first start.
		if (super.isPlaying()) {
			YoLog.w(Constant.getLogTag(), "Reporting START when start has already been reported");
		} else if (this.getSessionState() != SessionState.INITIALISED) {
			YoLog.w(Constant.getLogTag(), "Reporting START when session is not initialised");
		} else {
			super.onPlaybackStart(playheadPosition);

			if (this.mAnalyticPoller != null) {
				this.mAnalyticPoller.start();
			}
		}
	}

	@Override
	public synchronized void onPlaybackPause() {
		// Checked before the parent handles the pause, so isPlaying still reflects the state
		// before it; pause polling begins only from a playing, initialised session.
		if (super.isPlaying() && (this.mPausePoller != null) && (getSessionState() == SessionState.INITIALISED)) {
			this.mPausePoller.start();
		}
		super.onPlaybackPause();
	}

	@Override
	public synchronized void onPlaybackResume() {
		// Not playing means a resume from pause; the pause poller stops before the parent handles
		// the resume.
		if (!super.isPlaying() && (this.mPausePoller != null)) {
			this.mPausePoller.stop();
		}
		super.onPlaybackResume();
	}

	@Override
	synchronized void onPlaybackStop() {
		super.onPlaybackStop();
		// Pollers are stopped but kept, unlike shutdown, which also releases and nulls them.
		if (this.mAnalyticPoller != null) { this.mAnalyticPoller.stop(); }
		if (this.mPausePoller != null) { this.mPausePoller.stop(); }
	}

	@Override
	public boolean canPause() {
		boolean pauseAllowed = false;

		try {
			// Pausing is refused until timing is known; if the policy handler throws, the default
			// handler decides from the playhead and linear breaks.
			pauseAllowed = (mStreamStart != -1) && super.canPause();
		} catch (Exception ex) {
			YoLog.e(Constant.getLogTag(), "Exception caught from policy handler", ex);
			pauseAllowed = mDefaultPlaybackPolicyHandler.canPause(this.getPlayhead(), mLinearAdBreaks);
		}

		return pauseAllowed;
	}

	@Override
	public int canSkip() {
		int timeLeftToSkip = 0;

		try {
			// Returns -1 while the stream start is unknown, otherwise the policy handler's answer,
			// with the default handler as fallback on exceptions.
			timeLeftToSkip = mStreamStart == -1 ? -1 : mPolicyHandler.canSkip(this.getPlayhead(), mLinearAdBreaks, this.getDuration());
		} catch (Exception ex) {
			YoLog.e(Constant.getLogTag(), "Exception caught from policy handler", ex);
			timeLeftToSkip = mDefaultPlaybackPolicyHandler.canSkip(this.getPlayhead(), mLinearAdBreaks, this.getDuration());
		}

		return timeLeftToSkip;
	}

	@Override
	public long willSeekTo(final long seekTime) {
		long willSeek = this.getPlayhead();

		try {
			// Until timing arrives a seek stays put, e.g. playhead 5000 and seek 90000 give 5000.
			willSeek = mStreamStart == -1 ? willSeek : super.willSeekTo(seekTime);
		} catch (Exception ex) {
			YoLog.e(Constant.getLogTag(), "Exception caught from policy handler", ex);
			willSeek = mDefaultPlaybackPolicyHandler.willSeekTo(seekTime, mLinearAdBreaks, this.getPlayhead());
		}

		return willSeek;
	}

	@Override
	public int getDuration() {
		// -1 until the first window update; the int cast holds offsets up to Integer.MAX_VALUE
		// milliseconds, about 24.8 days.
		return (int) mWindowEnd;
	}

	String getPauseUrl() {
		return mPauseUrl;
	}

	public long getStreamStart() {
		return mStreamStart;
	}

	public long getWindowEnd() {
		return mWindowEnd;
	}

	public long getWindowSize() {
		return mWindowSize;
	}

	public long getWindowStart() {
		return mWindowStart;
	}

	/**
	 * These setters bypass moveDVRWindow, so mWindowSize is not recomputed from them.
	 */
	void setStreamStart(long mStreamStart) {
		this.mStreamStart = mStreamStart;
	}

	void setWindowEnd(long mWindowEnd) {
		this.mWindowEnd = mWindowEnd;
	}

	void setWindowStart(long mWindowStart) {
		this.mWindowStart = mWindowStart;
	}

}
