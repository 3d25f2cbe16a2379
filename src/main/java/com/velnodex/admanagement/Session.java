package com.velnodex.admanagement;

import android.text.TextUtils;
import android.util.Log;

import com.velnodex.admanagement.internal.AnalyticPayload;
import com.velnodex.admanagement.internal.JSONParser;
import com.velnodex.admanagement.internal.PlaylistPayload;
import com.velnodex.admanagement.net.HttpConnection;
import com.velnodex.admanagement.net.HttpRequest;
import com.velnodex.admanagement.net.HttpResponse;
import com.velnodex.admanagement.util.YoLog;

import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

/**
 * Represents the base abstraction for all session types.
 * This class is responsible for:
 * <ul>
 *     <li>Managing advertising breaks and adverts within the session.</li>
 *     <li>Handling player events and raising the tracking callbacks.</li>
 *     <li>Firing tracking beacons for the current advert.</li>
 *     <li>Applying the playback policy.</li>
 *     <li>Holding the playback url for a session.</li>
 * </ul>
 * Concrete subclasses implement the behaviour of each playback mode.
 */
public abstract class Session implements PlaybackEventHandler, PlaybackPolicy, AnalyticBroker{
    private static final String VERSION = "3.8.1";

    public static final int INVALID_WINDOW = -1;
    /**
     * Denotes available ad breaks for automatic processing.
     */
    public static final int BREAK_EVENTS = 1;
    /**
     * Denotes available timeline tracking events for automatic processing.
     */
    public static final int TIMELINE_EVENTS = 2;

    /**
     * Denotes a connection error, this is generally a network error.
     */
    public static final int CONNECTION_ERROR = -1;

    /**
     * Denotes a connection timeout.
     */
    public static final int CONNECTION_TIMEOUT = -2;
    /**
     * Denotes the URL provided was malformed.
     */
    public static final int MALFORMED_URL = -3;
    public static final int NO_DVRLIVE = -11;
    /**
     * Denotes the supplied proxy was in error.
     */
    public static final int PROXY_ERROR = -12;
    /**
     * Denotes the manifest was encoded in an unknown format.
     */
    public static final int UNKNOWN_FORMAT = -20;
    /**
     * Denotes a fallback playback URL is in use.
     */
    public static final int FALLBACK_URL = -21;
    /**
     * Denotes a partial VMAP error.
     */
    public static final int PARTIAL_VMAP = -22;

    static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * These are synchronized lists, but iterating them still needs external locking.
     * getAdBreakForPlayhead holds only the session lock while it iterates.
     */
    final List<AdBreak> mLinearAdBreaks = Collections.synchronizedList(new ArrayList<>());
    final List<AdBreak> mNonLinearAdBreaks = Collections.synchronizedList(new ArrayList<>());
    //Managed separately from mNonLinearAdBreaks
    final List<AdBreak> mDisplayAdBreaks = Collections.synchronizedList(new ArrayList<>());
    PlaybackPolicyHandler mDefaultPlaybackPolicyHandler;
    PlaybackPolicyHandler mPolicyHandler = null;
    ParsingErrors mParsingErrors = new ParsingErrors();
    UnresolvedBreakErrors mUnresolvedBreakErrors = new UnresolvedBreakErrors();

    private AdBreak mCurrentAdBreak;
    private Advert mCurrentAdvert;
    private String mAnalyticsUrl;
    private AnalyticPayload mLastAnalyticUpdate;
    private String mPlaybackUrl;
    private String mIdentifier = "";
    private boolean mPlaybackBuffering = false, mPlaying = false;
    private long mPlayhead = 0, mLastPlayed = 0, mLastTraced = 0;
    /**
     * The default target duration is 11000 ms. It also caps the consecutive break tolerance.
     */
    private int mTargetDuration = 11000; // 11s default duration.
    private SessionState mSessionState = SessionState.NONE;
    private int mResultCode = 0;
    private ReportsManager mReportsManager;
    private final SessionProperties mSessionProperties;


    /**
     * Enum describing the state of the session.
     */
    public enum SessionState {
        NONE,
        INITIALISED,
        FAILED,
        NO_ANALYTICS,
        SHUTDOWN
    }

    /**
     * Enum describing the playback mode of the session.
     */
    public enum PlaybackMode {
        NONE,
        LIVE,
        /**
         * A virtual live stream is derived from a complete VOD asset.
          */
        DVRLIVE,
        /**
         * Pure video-on-demand where the start time of the full asset is also the start
         * time of the stream.
         */
        VOD
    }

    /**
     * Supporting properties class for Session.
     */
    public static class SessionProperties {
        private int mRequestTimeout = Constant.REQUEST_TIMEOUT;
        private int mResourceTimeout = 5000;
        private String mUserAgent = "";
        private String mProxyUserAgent = "";
        private boolean mKeepProxyAlive = false;
        private boolean mPrefetchResources = false;
        private boolean mFireHistoricalBeacons = true;
        private boolean mApplyEncryptedTracking = false;
        private int mEventCategories = 0;
        private int mConsecutiveBreakTolerance = 0;
        private UUID mToken = UUID.randomUUID();
        /**
         * Header names are compared case-insensitively, so keys that differ only in case replace
         * one another.
         */
        private final Map<String, String> mCustomHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        public SessionProperties() {}

        /**
         * The token is shared with the copy, not regenerated, so both objects identify the same
         * session.
         */
        protected SessionProperties(SessionProperties copy) {
            if (copy != null) {
                mRequestTimeout = copy.mRequestTimeout;
                mResourceTimeout = copy.mResourceTimeout;
                mUserAgent = copy.mUserAgent;
                mProxyUserAgent = copy.mProxyUserAgent;
                mKeepProxyAlive = copy.mKeepProxyAlive;
                mPrefetchResources = copy.mPrefetchResources;
                mFireHistoricalBeacons = copy.mFireHistoricalBeacons;
                mApplyEncryptedTracking = copy.mApplyEncryptedTracking;
                mEventCategories = copy.mEventCategories;
                mConsecutiveBreakTolerance = copy.mConsecutiveBreakTolerance;
                mToken = copy.mToken;
                mCustomHeaders.putAll(copy.mCustomHeaders);
            }
        }

        /**
         * Sets custom HTTP headers, replacing any previously set.
         *
         * @param httpHeaders A non-null map containing HTTP headers to be set, lookups are case-insensitive.
         */
        public void setCustomHttpHeaders(Map<String, String> httpHeaders) {
            // The map is cleared before the new headers are added. A null argument throws only
            // after the old headers have already been removed.
            mCustomHeaders.clear();
            mCustomHeaders.putAll(httpHeaders);
        }

        /**
         * Sets the debug flags that will affect the logging provided by the SDK.
         * @param flags Debug logging masks {@link YoLog#setDebugFlags(int)}
         */
        public static void setDebugFlags(int flags) {
            YoLog.setDebugFlags(flags);
        }

        /**
         * Retrieves the debug flags for which logging output is provided.
         * @return int containing flags
         */
        public static int getDebugFlags() {
            return YoLog.getDebugFlags();
        }

        @Override
        public String toString() {
            return new StringBuilder().append("\n--------------- SessionProperties ---------------")
                                      .append("\n timeout: ").append(mRequestTimeout)
                                      .append("\n resourceTimeout: ").append(mResourceTimeout)
                                      .append("\n keepProxyAlive: ").append(mKeepProxyAlive)
                                      .append("\n userAgent: " ).append(mUserAgent)
                                      .append("\n proxyUserAgent: ").append(mProxyUserAgent)
                                      .append("\n prefetchResources: ").append(mPrefetchResources)
                                      .append("\n fireHistoricalBeacons: ").append(mFireHistoricalBeacons)
                                      .append("\n applyEncryptedTracking: ").append(mApplyEncryptedTracking)
                                      .append("\n excludeFromSuppression: ").append(mEventCategories)
                                      .append("\n consecutiveBreakTolerance: ").append(mConsecutiveBreakTolerance)
                                      .append("\n token: ").append(mToken)
                                      .append("\n customHeaders: ").append(mCustomHeaders.isEmpty() ? "NONE" : mCustomHeaders)
                                      .toString();
        }

        /**
         * Specifies which beacons to exclude from suppression in {@link Session#suppressAnalytics(boolean)} calls
         * @param categories bit flags for the categories of the excluded beacons
         */
        public void excludeFromSuppression(int categories) {
            mEventCategories = categories;
        }

        /**
         * Determine if use of encrypted tracking has been activated for this session
         * @return true if encrypted tracking has been enabled
         */
        public boolean getApplyEncryptedTracking() {
            return mApplyEncryptedTracking;
        }

        /**
         * Get the consecutive break tolerance for break grouping
         * @return Number of milliseconds
         */
        public int getConsecutiveBreakTolerance() { return mConsecutiveBreakTolerance; }

        /**
         * Retrieves custom HTTP headers.
         */
        public Map<String, String> getCustomHttpHeaders() {
            // The live map is returned, so changes made to it alter the headers of this properties
            // object.
            return mCustomHeaders;
        }
        
        /**
         * Retrieves the categories of beacons whose transmission will be unaffected by
         * {@linkplain Session#suppressAnalytics} calls. Categories are bit-encoded.
         * @return flags corresponding to the categories of excluded Beacons
         */
        public int getExcludedCategories() {
            return mEventCategories;
        }

        /**
         * Determine if historical beacons should be fired
         * @return true if historical beacons should be fired
         */
        public boolean getFireHistoricalBeacons() {
            return mFireHistoricalBeacons;
        }

        /**
         * Determine if the proxy connection should be kept alive between requests
         * @return Keep proxy connection alive if true
         */
        public boolean getKeepProxyAlive() {
            return mKeepProxyAlive;
        }

        /**
         * Determine if advert media should be prefetched
         * @return Prefetch media if true
         */
        public boolean getPrefetchResources() {
            return mPrefetchResources;
        }

        /**
         * Get the user agent to provide to proxy requests
         * @return Proxy user agent
         */
        public String getProxyUserAgent() {
            return mProxyUserAgent;
        }

        /**
         * Get the request timeout
         * @return Timeout period in milliseconds
         */
        public int getRequestTimeout() {
            return mRequestTimeout;
        }

        /**
         * Get the timeout period for advert media
         * @return Timeout period in milliseconds
         */
        public int getResourceTimeout() {
            return mResourceTimeout;
        }

        /**
         * Gets the session token to be used for all requests within the session.
         * @return UUID of the token to be used
         */
        public UUID getToken() {
            return mToken;
        }

        /**
         * Get the user agent
         * @return User agent
         */
        public String getUserAgent() {
            return mUserAgent;
        }

        /**
         * Activates encrypted tracking for this Session.
         *
         * @param applyEncryptedTracking Set to true to use encrypted tracking.
         */
        public void setApplyEncryptedTracking(boolean applyEncryptedTracking) {
            mApplyEncryptedTracking = applyEncryptedTracking;
        }

        /**
         * Set a consecutive break tolerance
         * Linear adBreaks that share the same position and are separated by less than this gap
         * (capped at the target duration) are treated as a single consecutive break.
         *
         * @param consecutiveBreakTolerance Number of milliseconds
         */
        public void setConsecutiveBreakTolerance(int consecutiveBreakTolerance) { mConsecutiveBreakTolerance = consecutiveBreakTolerance; }

        /**
         * Set if historical beacons should be fired
         */
        public void setFireHistoricalBeacons(boolean fireHistoricalBeacons) {
            mFireHistoricalBeacons = fireHistoricalBeacons;
        }

        /**
         * Keep the connection to the proxy alive
         */
        public void setKeepProxyAlive(boolean keepProxyAlive) {
            mKeepProxyAlive = keepProxyAlive;
        }

        /**
         * Prefetch advert video resources
         *
         * @param prefetchResources True to enable prefetching
         */
        public void setPrefetchResources(boolean prefetchResources) {
            mPrefetchResources = prefetchResources;
        }

        /**
         * Set the user agent to pass to the proxy
         */
        public void setProxyUserAgent(String proxyUserAgent) {
            mProxyUserAgent = proxyUserAgent;
        }

        /**
         * Set the request timeout in milliseconds
         */
        public void setRequestTimeout(int connectTimeout) {
            mRequestTimeout = connectTimeout;
        }

        /**
         * Set the timeout in milliseconds for requests of advert video resources
         */
        public void setResourceTimeout(int resourceTimeout) {
            mResourceTimeout = resourceTimeout;
        }

        /**
         * Set the user agent
         */
        public void setUserAgent(String userAgent) {
            mUserAgent = userAgent;
        }

        /**
         * Sets the session token to be used for all requests within the session.
         *
         * @param token UUID of the token to be used
         */
        public void setToken(UUID token) {
            mToken = token;
        }
    }

    /**
     * Construct a session.
     *
     * @param properties Session properties, copied into the session
     */
    Session(final SessionProperties properties) {
        // The properties are copied, so changes the caller makes afterwards do not reach this
        // session. A null argument yields the defaults.
        mSessionProperties = new SessionProperties(properties);
        // Tracking errors are routed through getReportsManager() at the time they occur, so a
        // manager replaced later through setReportsManager still receives them.
        mReportsManager = new ReportsManager(mSessionProperties, e -> getReportsManager().raiseTrackingErrorCallback(e, this));
        // getPlaybackMode is abstract and is called here from the constructor, before any subclass
        // fields are initialised.
        Log.d(Constant.getLogTag(), String.format("Velnodex AdManagement SDK for Android v%s (%s)", VERSION, getPlaybackMode() ) );
        YoLog.trace(String.format("sdk android %s %s", VERSION, getPlaybackMode()));
        Log.d(Constant.getLogTag(), "Debug flag(s): " + YoLog.resolveDebugFlags());
        Log.d(Constant.getLogTag(), mSessionProperties.toString());
    }

    synchronized void setCurrentAdBreak(AdBreak currentAdBreak) {
        mCurrentAdBreak = currentAdBreak;
    }

    synchronized void setCurrentAdvert(Advert currentAdvert) {
        mCurrentAdvert = currentAdvert;
    }

    void completeWithStatus(final SessionState sessionState, final int resultCode) {
        setState(sessionState);
        setResultCode(resultCode);
        if (sessionState == SessionState.INITIALISED)
            YoLog.trace("sessionStart");
    }

    /**
     * Initialises the session from the response of a JSON request, taking the playback URL from it.
     *
     * @param response The response to the JSON request
     */
    void initialiseFromJsonResponse(final HttpResponse response) {
        try {
            final String responseStr = new String(response.getContent(), StandardCharsets.UTF_8);
            setPlaybackUrl(JSONParser.parseUrl(responseStr).toString());
            // A playback URL from the JSON fallback leaves the session without analytics, so the
            // state is NO_ANALYTICS with the FALLBACK_URL code.
            completeWithStatus(SessionState.NO_ANALYTICS, FALLBACK_URL);
        } catch (JSONException | MalformedURLException e) {
            YoLog.e(Constant.getLogTag(), "Could not parse URL from JSON", e);
            // A URL that cannot be parsed fails the session, but the result code is still
            // FALLBACK_URL.
            completeWithStatus(SessionState.FAILED, FALLBACK_URL);
        }
    }

    /**
     * If the session yields no error code check for an http status code indicating an error
     * @param response The HttpResponse to diagnose
     * @return the error code
     */
    static int getResponseErrorStatus(final HttpResponse response) {
        // The transport error code takes precedence. The HTTP status is used only when the
        // transport reports 0.
        int errorCode = response.getErrorCode().getValue();
        if(errorCode == 0) {
            errorCode = response.getStatus();
        }
        return errorCode;
    }

    /**
     * Adds an event handler to be notified of important events experienced by the session,
     * begins raising the registered AnalyticEventObserver callbacks.
     *
     * @param observer The observer to be called back for events
     * @see AnalyticEventObserver
     */
    public void addAnalyticObserver(AnalyticEventObserver observer) {
        if (observer != null) {
            mReportsManager.addAnalyticObserver(observer);
            if (!mParsingErrors.isEmpty())
                getReportsManager().raiseSessionErrorCallback(AnalyticEventObserver.SessionError.PARSING_ERROR, this);
            // Unresolved-break errors are cleared before the callback is raised, so only the first
            // observer added hears about them. Parsing errors are not cleared and are raised again
            // for every observer added.
            if (!mUnresolvedBreakErrors.isEmpty()) {
                mUnresolvedBreakErrors.clear();
                getReportsManager().raiseSessionErrorCallback(AnalyticEventObserver.SessionError.UNRESOLVED_BREAK, this);
            }
        } else {
            YoLog.e(Constant.getLogTag(), "addAnalyticObserver: observer was null");
        }
    }

    /**
     * Removes a previously registered event observer.
     *
     * @param observer The observer to unregister
     * @see AnalyticEventObserver
     */
    public void removeAnalyticObserver(AnalyticEventObserver observer) {
        mReportsManager.removeAnalyticObserver(observer);
    }

    /**
     * Get a list of ad breaks for this stream.
     *
     * @return Breaks present in the stream.
     */
    public List<AdBreak> getAdBreaks(AdBreak.BreakType breakType) {
        final List<AdBreak> breaks;
        switch (breakType) {
            case LINEAR:
                // These are read-only views over live lists, so they reflect later additions and
                // removals.
                breaks = Collections.unmodifiableList(mLinearAdBreaks);
                break;
            case NONLINEAR: breaks = Collections.unmodifiableList(mNonLinearAdBreaks); break;
            case DISPLAY:
                breaks = Collections.unmodifiableList(mDisplayAdBreaks);
                break;
            default:
                breaks = Collections.emptyList();
                break;
        }
        return breaks;
    }

    /**
     * Attempts to remove the specified AdBreak containing non-linear adverts
     *
     * @param dead AdBreak to remove
     */
    public void removeNonLinearAdBreak(AdBreak dead) {
        mNonLinearAdBreaks.remove(dead);
        mDisplayAdBreaks.remove(dead);
    }

    /**
     * Wipe all AdBreaks from this session which contain NonLinear Adverts.
     */
    public void removeAllNonLinearAdBreaks() {
        mNonLinearAdBreaks.clear();
        mDisplayAdBreaks.clear();
    }

    /**
     * Get the current ad break. If not currently in an ad break this will return NULL.
     *
     * @return The current ad break or null if no ad break running.
     */
    public synchronized AdBreak getCurrentAdBreak() {
        return mCurrentAdBreak;
    }

    /**
     * Get the current advert.
     *
     * @return The current advert or null if no advert running.
     */
    public synchronized Advert getCurrentAdvert() {
        return mCurrentAdvert;
    }

    /**
     * Returns the Session token.
     *
     * @return the token UUID
     */
    public UUID getToken() {
        return mSessionProperties.getToken();
    }

    public void setPlaybackPolicyHandler(final PlaybackPolicyHandler playbackPolicyHandler) {
        mPolicyHandler = playbackPolicyHandler;
        // A null handler restores the default handler, so mPolicyHandler is non-null afterwards as
        // long as a default was set. A handler that throws from setPlaybackMode is kept anyway,
        // and the error is only logged.
        if (playbackPolicyHandler == null)
            mPolicyHandler = mDefaultPlaybackPolicyHandler;
        try {
            mPolicyHandler.setPlaybackMode(getPlaybackMode());
        }
        catch(Exception e) {
            YoLog.e(Constant.getLogTag(), "Exception caught from policy handler", e);
        }

        // A DefaultPlaybackPolicyHandler that is passed in becomes the fallback used when a custom
        // handler throws.
        if (mPolicyHandler instanceof DefaultPlaybackPolicyHandler)
            mDefaultPlaybackPolicyHandler = mPolicyHandler;
    }

    /**
     * Returns the list of parsing errors encountered when generating the {@link Session}.
     * @return A copy of every {@link ParsingErrors.Error} encountered.
     */
    public List<ParsingErrors.Error> getParsingErrors() {
        return mParsingErrors.copy();
    }

    /**
     * Stops playback reporting, shuts down the reports manager and releases the session.
     */
    public synchronized void shutdown() {
        YoLog.d(YoLog.DEBUG_LIFECYCLE, Constant.getLogTag(), "Session shutdown");
        // Playback is stopped before the reports manager shuts down, so the closeLinear beacon is
        // still handed over for firing.
        onPlaybackStop();
        mReportsManager.shutdown();
        setState(SessionState.SHUTDOWN);
        SessionFactory.shutdown(getToken());
        YoLog.trace("sessionEnd");
    }

    /**
     * The suppress analytics method enables the application to postpone AnalyticEventObserver
     * callbacks and outbound tracking request beacons, this is applicable at initialisation and
     * during playback in order to buffer analytic events.
     * <p>Use cases include:
     * <ul>
     * <li>Delay initialisation callback events until prerequisites for playback are in place (e.g. UI).</li>
     * <li>Temporarily delay analytic callback events.</li>
     * <li>Temporarily delay outbound tracking beacons.</li>
     * </ul>
     * <p>To allow specific beacons to continue to fire during suppression see {@link SessionProperties#excludeFromSuppression}
     *
     * @param suppress When true buffers and postpones analytic events and outbound tracking, when false
     *                 un-buffers and fires buffered events and outbound tracking.
     */
    public void suppressAnalytics(boolean suppress) {
        mReportsManager.suppressReports(suppress);

        // Fire the current break's start report once unsuppressed
        if (!suppress && mCurrentAdBreak != null) {
            // While analytics were suppressed, the start report of the break in progress may not
            // have gone out. When suppression is lifted it is fired against the current playhead.
            TrackingReport report = mCurrentAdBreak.getTrackingReport("breakStart",true);
            getReportsManager().fireBeacon(report, new ReportsManager.ReportingParams(getPlayhead()));
        }
    }

    /**
     * Returns whether reports are currently suppressed, see {@link Session#suppressAnalytics(boolean)}.
     */
    public boolean analyticsSuppressed() {
        return mReportsManager.reportsSuppressed();
    }

    void signalTimelineTrackingEvents(long playhead) {
        if(mCurrentAdvert == null || !mCurrentAdvert.isActive() || mCurrentAdvert.isFiller())
            return;
        final List<Integer> keysToRemove = new ArrayList<>();
        final ReportsManager.ReportingParams params = new ReportsManager.ReportingParams(getPlayhead(),
                mCurrentAdvert.getStart(),
                mCurrentAdvert.getLinearCreative().getAssetUri(),
                mCurrentAdvert.getMacroSubstitutions());
        for (Map.Entry<Integer, String> entry : mCurrentAdvert.getTrackingSchedule().entrySet()) {
            // Entries due within the next 10ms also fire.
            if ((10 + playhead) >= entry.getKey()) {
                YoLog.d(YoLog.DEBUG_REPORTS,  Constant.getLogTag(), String.format(Locale.ROOT,
                            "Tracking entry retrieved: %s at:%dms", entry.getValue(), playhead + 10));
                keysToRemove.add(entry.getKey());
                final TrackingReport report = mCurrentAdvert.getTrackingReportLinear(entry.getValue());
                if(report != null) {
                    mReportsManager.fireBeacon(report, params);
                }
                // Every schedule entry whose name contains "progress" is reported to observers
                // under the single name "progress". Any other entry is reported under its own
                // name.
                String eventName = "progress";
                if (!entry.getValue().contains("progress")) {
                    eventName = entry.getValue();
                }
                YoLog.trace("timelineEvent " + eventName);
                mReportsManager.raiseTrackingCallback(eventName, this);
            }
        }
        // Due keys are removed so that each timeline event fires once. A key whose report is null
        // is still removed, and its callback was still raised.
        removeKeysFromTrackingSchedule(keysToRemove);
    }

    void removeKeysFromTrackingSchedule(List<Integer> keysToRemove) {
        //now clean up the map by removing the event triggered
        for (Integer key: keysToRemove) {
            mCurrentAdvert.removeFromTrackingSchedule(key);
        }
    }

    private void signalActionTrackingEvent(String eventName) {
        if(mCurrentAdvert == null || !mCurrentAdvert.isActive() || mCurrentAdvert.isFiller() || TextUtils.isEmpty(eventName))
            return;

        YoLog.trace("actionEvent " + eventName);
        List<TrackingReport> reports = mCurrentAdvert.getTrackingReports(eventName);
        final ReportsManager.ReportingParams params = new ReportsManager.ReportingParams(getPlayhead(), mCurrentAdvert.getStart(),
                mCurrentAdvert.getLinearCreative().getAssetUri(), mCurrentAdvert.getMacroSubstitutions());
        if (!reports.isEmpty())
            mReportsManager.fireBeacons(reports, params);

        mReportsManager.raiseTrackingCallback(eventName, this);
    }

    void fireImpressionReport() {
        if(mCurrentAdvert == null || !mCurrentAdvert.isActive())
            return;
        // The impression report is taken with the true flag, so a later call on the same advert
        // finds no URLs left to fire.
        final TrackingReport backingReport = mCurrentAdvert.getImpressions(true);
        if (backingReport != null) {
            final TrackingReport copyReport = new TrackingReport(backingReport);
            final ReportsManager.ReportingParams params = new ReportsManager.ReportingParams(getPlayhead(), mCurrentAdvert.getStart(),
                    mCurrentAdvert.getLinearCreative().getAssetUri(), mCurrentAdvert.getMacroSubstitutions());
            mReportsManager.fireBeacon(copyReport, params);
            // The copy is fired and the backing report's URLs are cleared, so the impression goes
            // out at most once per advert even if this method runs again. Clearing the URLs does
            // not affect the copy that is already queued.
            backingReport.removeTrackingUrls();
            YoLog.trace("impression");
        }
    }

    /**
     * Makes the break current, fires its breakStart beacon and tells the observers. While reports
     * are suppressed the beacon stays in the break, for suppressAnalytics(false) to fire.
     */
    void onAdvertBreakStart(AdBreak adBreak, long playhead) {
        setCurrentAdBreak(adBreak);
        if (!analyticsSuppressed()) {
            mReportsManager.fireBeacon(adBreak.getTrackingReport("breakStart", true), new ReportsManager.ReportingParams(playhead));
        }
        YoLog.trace("breakStart");
        mReportsManager.raiseAdBreakCallback("start", adBreak, this);
    }

    void onAdvertStart(Advert advert) {
        setCurrentAdvert(advert);
        fireImpressionReport();
        YoLog.trace("advertStart");
        mReportsManager.raiseAdvertCallback("start", advert, this);
    }

    /**
     * Tells the observers that the current advert ended, while it is still current, then clears it.
     */
    void onAdvertEnd() {
        if (getCurrentAdvert() != null) {
            YoLog.trace("advertEnd");
            mReportsManager.raiseAdvertCallback("end", getCurrentAdvert(), this);
            setCurrentAdvert(null);
        }
    }

    void onAdvertBreakEnd() {
        final AdBreak adBreak = getCurrentAdBreak();
        if (adBreak != null) {
            mReportsManager.fireBeacon(adBreak.getTrackingReport("breakEnd", true), new ReportsManager.ReportingParams(getPlayhead()));
            YoLog.trace("breakEnd");
            mReportsManager.raiseAdBreakCallback("end", adBreak, this);
            setCurrentAdBreak(null);
        }
    }

    /**
     * Sends a GET with the session's headers, user agent and timeout and waits for its response.
     */
    HttpResponse request(String url) {
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        headers.putAll(mSessionProperties.getCustomHttpHeaders());
        headers.put(Constant.HEADER_SDK_VERSION, VERSION);
        final CompletableFuture<HttpResponse> response = new CompletableFuture<>();
        HttpConnection.get(new HttpRequest(url, headers, mSessionProperties.getUserAgent(), mSessionProperties.getRequestTimeout()),
                event -> response.complete(event.getPayload()));
        return response.join();
    }

    /**
     * Initialises a session made without the proxy from the response to its primary URL: a failure
     * fails the session and a JSON answer gives it a fallback URL. A manifest's payload is returned
     * once it has passed checkPayloadErrors; otherwise the session is complete and null is returned.
     */
    PlaylistPayload initialiseFromResponse(final HttpResponse response, final String url) {
        if (response.isFailed()) {
            YoLog.e(Constant.getLogTag(), "Primary Url request failed: " + url + ", status: " + response.getStatus() + ", error: " + response.getErrorCode());
            completeWithStatus(SessionState.FAILED, getResponseErrorStatus(response));
        } else if (JSONParser.isJSON(response.getContentType())) {
            initialiseFromJsonResponse(response);
        } else {
            final PlaylistPayload payload = SessionDVRLive.parseManifestResponse(response, url);
            if (!checkPayloadErrors(payload, url)) {
                setPlaybackUrl(payload.getLocation());
                setIdentifier(payload.getSessionIdentifier());
                setAnalyticsUrl(payload.getAnalyticUrl());
                return payload;
            }
        }
        return null;
    }

    /**
     * Parses an analytics payload and adds its ad breaks to the session, raising parsing errors and
     * then the analytic update to the observers. A payload equal to the last one is dropped.
     *
     * @return the parsed payload, or null when it holds nothing new
     */
    synchronized AnalyticPayload addAnalyticPayload(byte[] payload) {
        mParsingErrors.clear();
        final AnalyticPayload update = AnalyticParser.parse(payload, this);
        if (!mParsingErrors.isEmpty()) {
            mReportsManager.raiseSessionErrorCallback(AnalyticEventObserver.SessionError.PARSING_ERROR, this);
        }
        if (update == null || update.equals(mLastAnalyticUpdate)) {
            return null;
        }
        mLastAnalyticUpdate = update;
        mLinearAdBreaks.addAll(update.getLinearAdBreaks());
        mNonLinearAdBreaks.addAll(update.getNonLinearAdBreaks());
        mDisplayAdBreaks.addAll(update.getDisplayAdBreaks());
        YoLog.d(YoLog.DEBUG_PARSING, Constant.getLogTag(), update.toString(true));
        if (update.hasAdBreaks()) {
            mReportsManager.raiseAnalyticUpdateCallback(this);
        }
        return update;
    }

    /**
     * The current advert is matched first, by identity with its linear creative. Non-linear
     * creatives are then searched in the non-linear breaks before the display breaks. A
     * LinearCreative that is not the current advert's creative yields null.
     */
    Advert getAdvertForCreative(Creative creative) {
        if(mCurrentAdvert != null && mCurrentAdvert.isActive() &&
           mCurrentAdvert.getLinearCreative() == creative) {
            return mCurrentAdvert;
        } else if(creative.isNonLinear()) {
            final Advert advert = getAdvertForCreative(creative, mNonLinearAdBreaks);
            if(advert != null)
                return advert;
            return getAdvertForCreative(creative, mDisplayAdBreaks);
        } else if(!(creative instanceof LinearCreative)) {
            return getAdvertForCreative(creative, mLinearAdBreaks);
        }
        return null;
    }

    void clearLinearAdBreaks() {
        mLinearAdBreaks.clear();
    }

    void addLinearAdBreak(AdBreak adBreak) {
        mLinearAdBreaks.add(adBreak);
    }

    void onSessionTimeout() {
        YoLog.e(Constant.getLogTag(), "Velnodex Session has expired");
        setState(SessionState.SHUTDOWN);
        getReportsManager().raiseSessionErrorCallback(AnalyticEventObserver.SessionError.TIMEOUT, this);
    }

    /**
     * A break covers the half-open range from start to start plus duration, so a playhead equal to
     * start + duration is already outside it. The first matching break in list order is returned.
     */
    protected synchronized AdBreak getAdBreakForPlayhead(long playhead) {
        for (AdBreak adBreak : mLinearAdBreaks)
            if ((adBreak.getStart() <= playhead) && (playhead < (adBreak.getStart() +
                    adBreak.getDuration())))
                return adBreak;
        return null;
    }

    void adjustForEarlyReturn(long playhead) {
        // A playhead of 0 is never treated as an early return.
        if (playhead != 0) {
            AdBreak eventBreak = getAdBreakForPlayhead(playhead);
            if ((eventBreak != null) && eventBreak.adjustForEarlyReturn(playhead)) {
                getReportsManager().raiseEarlyReturnCallback(eventBreak, this);
                // Remove breaks that are no longer valid
                if (!eventBreak.isValid()) {
                    mLinearAdBreaks.remove(eventBreak);
                }
            }
        }
    }

    @Override
    public void fireTrackingReport(TrackingReport report) {
        String assetUri = null;
        long advertStart = 0;
        Map<String,String> macroSubstitutions = null;
        final Advert advert = getCurrentAdvert();
        if(advert != null) {
            advertStart = advert.getStart();
            macroSubstitutions = advert.getMacroSubstitutions();
            if (advert.getLinearCreative() != null)
                assetUri = advert.getLinearCreative().getAssetUri();
        }
        YoLog.trace("trackingEvent " + report.getEventType());
        final ReportsManager.ReportingParams params = new ReportsManager.ReportingParams(getPlayhead(), advertStart, assetUri, macroSubstitutions);
        mReportsManager.fireBeacon(report, params);
    }

    @Override
    public void fireTrackingReport(TrackingReport report, Creative creative) {
        final Advert advert = getAdvertForCreative(creative);
        if(advert != null) {
            String assetUri = null;
            if(advert.getLinearCreative() != null)
                assetUri = advert.getLinearCreative().getAssetUri();
            YoLog.trace("trackingEvent " + report.getEventType());
            final ReportsManager.ReportingParams params = new ReportsManager.ReportingParams(getPlayhead(), advert.getStart(), assetUri, advert.getMacroSubstitutions());
            mReportsManager.fireBeacon(report, params);
        }
    }

    @Override
    public void fireTrackingReport(TrackingReport report, IndustryIcon icon) {
        String assetUri = null;
        if(mCurrentAdvert != null && mCurrentAdvert.isActive() && mCurrentAdvert.containsIcon(icon)) {
            if(mCurrentAdvert.getLinearCreative() != null)
                assetUri = mCurrentAdvert.getLinearCreative().getAssetUri();
            YoLog.trace("trackingEvent " + report.getEventType());
            final ReportsManager.ReportingParams params = new ReportsManager.ReportingParams(getPlayhead(), mCurrentAdvert.getStart(), assetUri, mCurrentAdvert.getMacroSubstitutions());
            mReportsManager.fireBeacon(report, params);
        }
    }

    @Override
    public void notifyTrackingEvent(String eventName, Creative creative) {
        final Advert advert = getAdvertForCreative(creative);
        if(advert != null) {
            YoLog.trace("trackingEvent " + eventName);
            mReportsManager.raiseTrackingCallback(eventName, this);
        }
    }

    @Override
    public long normaliseAdBreakStart(long start, String position) {
        // Only the last linear break is compared, so this relies on breaks being added in start
        // order. The position is normalised first, so the comparison uses the same form the stored
        // break carries.
        if (!mLinearAdBreaks.isEmpty()) {
            final AdBreak lastBreak = mLinearAdBreaks.get(mLinearAdBreaks.size() - 1);
            final String newPosition = AdBreak.normalisePosition(position, start, AdBreak.BreakType.LINEAR);
            if (lastBreak.getPosition().equalsIgnoreCase(newPosition)) {
                final long lastBreakEnd = lastBreak.getStart() + lastBreak.getDuration();
                // The tolerance is capped at the target duration. With the default tolerance of 0,
                // only overlapping breaks are merged.
                final long tolerance = Math.min(mSessionProperties.getConsecutiveBreakTolerance(), getTargetDuration());
                // A break that overlaps the end of the previous break, or starts less than the
                // tolerance after it, is moved to start exactly where that break ends. For
                // example, with a last break at 10000 ms lasting 30000 ms, a tolerance of 2000 ms
                // and a target duration of 11000 ms, a new break at 41500 ms becomes 40000 ms. A
                // new break at 43000 ms keeps its start.
                if ((lastBreakEnd > start) || ((start - lastBreakEnd) < tolerance)) {
                    start = lastBreakEnd;
                }
            }
        }
        return start;
    }

    private static Advert getAdvertForCreative(Creative creative, List<AdBreak> breaks) {
        for (AdBreak adBreak : breaks) {
            final Advert advert = adBreak.getAdvertForCreative(creative);
            if (advert != null)
                return advert;
        }
        return null;
    }

    /**
     * Returns true when the payload cannot drive analytics. In that case the session falls back to
     * mediaUrl as its playback URL and ends in NO_ANALYTICS. The checks run in order: missing
     * payload, missing analytic URL, malformed analytic URL, missing location, malformed location.
     * The first check that fails sets the result code.
     */
    protected boolean checkPayloadErrors(final PlaylistPayload analyticPlaylist, final String mediaUrl) {
        if (analyticPlaylist == null) {
            setPlaybackUrl(mediaUrl);
            YoLog.w(Constant.getLogTag(), "Manifest processing unsuccessful");
            completeWithStatus(SessionState.NO_ANALYTICS, UNKNOWN_FORMAT);
            return true;
        }
        if (TextUtils.isEmpty(analyticPlaylist.getAnalyticUrl())) {
            setPlaybackUrl(mediaUrl);
            YoLog.w(Constant.getLogTag(), "Analytics URL not found in manifest payload");
            completeWithStatus(SessionState.NO_ANALYTICS, 0);
            return true;
        }
        else if (HttpConnection.getUrl(analyticPlaylist.getAnalyticUrl()) == null) {
            setPlaybackUrl(mediaUrl);
            YoLog.w(Constant.getLogTag(), "Malformed analytics URL in manifest payload");
            completeWithStatus(SessionState.NO_ANALYTICS, MALFORMED_URL);
            return true;
        }
        else if (TextUtils.isEmpty(analyticPlaylist.getLocation())) {
            setPlaybackUrl(mediaUrl);
            YoLog.w(Constant.getLogTag(), "Unable to build playback URL from manifest payload");
            completeWithStatus(SessionState.NO_ANALYTICS, 0);
            return true;
        }
        else if (HttpConnection.getUrl(analyticPlaylist.getLocation()) == null) {
            setPlaybackUrl(mediaUrl);
            YoLog.w(Constant.getLogTag(), "Malformed playback URL in manifest payload");
            completeWithStatus(SessionState.NO_ANALYTICS, MALFORMED_URL);
            return true;
        }
        return false;
    }

        @Override
    public void onPlayerEvent(PlayerEvent event, long playhead) {
        YoLog.d(YoLog.DEBUG_PLAYBACK, Constant.getLogTag(), "New player event: " + event + " at:" + playhead);
        switch (event) {
            case READY:
                onPlaybackReady();
                break;
            case START:
                onPlaybackStart(playhead);
                break;
            case STOP:
                onPlaybackStop();
                break;
            case PAUSE:
                onPlaybackPause();
                break;
            case RESUME:
                onPlaybackResume();
                break;
            case STALL:
                onPlaybackStall();
                break;
            case CONTINUE:
                onPlaybackContinue();
                break;
            case ADVERT_REWIND:
                onPlaybackRewind(playhead);
                break;
            case ADVERT_SKIP:
                onAdvertSkip(playhead);
                break;
            case SEEK:
                onPlaybackSeek(playhead);
                break;
            default:
                break;
        }
        YoLog.d(YoLog.DEBUG_PLAYBACK, Constant.getLogTag(), "Playing: " + mPlaying + ", Buffering:" + mPlaybackBuffering);
    }

    @Override
    public void onPlayheadUpdate(long playhead) {
        // A playhead trace is written on the first update, after any backward jump, and otherwise
        // at most once every 5000 ms of playhead.
        if (mLastTraced == 0 || playhead < mLastTraced || (playhead - mLastTraced) >= 5000L) {
            YoLog.trace("sdk playhead " + playhead);
            mLastTraced = playhead;
        }

        // The previous playhead is kept before it is overwritten, so getLastPlayed reflects the
        // position before this update.
        mLastPlayed = mPlayhead;
        mPlayhead = playhead;
    }

    @Override
    public void onTimedMetadata(TimedMetadata timedMetadata) {}

    @Override
    public void onViewSizeChange(ViewSize viewSize) {
        switch(viewSize) {
            case EXPANDED:
                signalActionTrackingEvent("playerExpand");
                break;
            case COLLAPSED:
                signalActionTrackingEvent("playerCollapse");
                break;
        }
    }

    @Override
    public void onVolumeChange(boolean mute) {
        if(mute)
            signalActionTrackingEvent("mute");
        else
            signalActionTrackingEvent("unmute");
    }

    public void onPlaybackReady() {
        if (isPlaying())
            YoLog.d(YoLog.DEBUG_PLAYBACK, Constant.getLogTag(), getPlaybackMode() + " reporting READY when start has already been reported");
        else if (mSessionState != Session.SessionState.INITIALISED)
            YoLog.d(YoLog.DEBUG_PLAYBACK, Constant.getLogTag(), getPlaybackMode() + " reporting READY when session is not initialised");
        else
            YoLog.trace("playbackEvent ready");
    }

    public synchronized void onPlaybackStart() {
        if(!mPlaying) {
            mPlaying = true;
            YoLog.trace("playbackEvent start");
        }
        else {
            YoLog.d(YoLog.DEBUG_PLAYBACK, Constant.getLogTag(), "Reporting START when already playing");
        }
    }

    synchronized void onPlaybackStop() {
        // Stop acts only while playing. In that case it fires the current advert's closeLinear
        // report, if the advert has one.
        if (mPlaying) {
            mPlaying = false;
            mPlaybackBuffering = false;
            YoLog.trace("playbackEvent stop");
            if(mCurrentAdvert != null) {
                TrackingReport backingReport = mCurrentAdvert.getTrackingReportLinear("closeLinear");
                if(backingReport != null) {
                    fireTrackingReport(backingReport);
                }
            }
        }
    }

    synchronized void onPlaybackPause() {
        // Pause and resume only change state when they flip mPlaying, so repeated events raise no
        // duplicate pause or resume beacons.
        if(mPlaying) {
            mPlaying = false;
            signalActionTrackingEvent("pause");
        }
        else {
            YoLog.d(YoLog.DEBUG_PLAYBACK, Constant.getLogTag(), "Reporting PAUSE when already paused");
        }
    }

    synchronized void onPlaybackResume() {
        if(!mPlaying) {
            mPlaying = true;
            signalActionTrackingEvent("resume");
        }
        else {
            YoLog.d(YoLog.DEBUG_PLAYBACK, Constant.getLogTag(), "Reporting RESUME when already playing");
        }
    }

    synchronized void onPlaybackStall() {
        // A stall only counts while playing and not already buffering. Stop also clears buffering,
        // so a later CONTINUE is ignored.
        if(mPlaying && !mPlaybackBuffering) {
            mPlaybackBuffering = true;
            YoLog.trace("playbackEvent stall");
        }
        else {
            YoLog.d(YoLog.DEBUG_PLAYBACK, Constant.getLogTag(), "Reporting STALL when already buffering");
        }
    }

    synchronized void onPlaybackContinue() {
        if(mPlaybackBuffering) {
            mPlaybackBuffering = false;
            YoLog.trace("playbackEvent continue");
        }
        else {
            YoLog.d(YoLog.DEBUG_PLAYBACK, Constant.getLogTag(), "Reporting CONTINUE when not buffering");
        }
    }

    synchronized void onPlaybackRewind(long playhead) {
        signalActionTrackingEvent("rewind");
        mPlayhead = playhead;
    }

    synchronized void onAdvertSkip(long playhead) {
        signalActionTrackingEvent("skip");

        // The policy handler is given the old playhead and the new one, so mPlayhead is updated
        // only after it has been called. If the handler throws, the default handler decides
        // instead.
        try {
            mPolicyHandler.didSkip(mPlayhead, playhead, mLinearAdBreaks);
        }
        catch(Exception e) {
            YoLog.e(Constant.getLogTag(), "Exception caught from policy handler", e);
            mDefaultPlaybackPolicyHandler.didSkip(mPlayhead, playhead, mLinearAdBreaks);
        }
        mPlayhead = playhead;
    }

    synchronized void onPlaybackSeek(long seekedTo) {
        // The seek is reported from the old position to the new one before the stored playhead
        // moves.
        try {
            mPolicyHandler.didSeek(mPlayhead, seekedTo, mLinearAdBreaks);
        }
        catch(Exception e) {
            YoLog.e(Constant.getLogTag(), "Exception caught from policy handler", e);
            mDefaultPlaybackPolicyHandler.didSeek(mPlayhead, seekedTo, mLinearAdBreaks);
        }
        YoLog.trace("playbackEvent seek " + seekedTo);
        mPlayhead = seekedTo;
    }

    abstract void onPlaybackStart(long playhead);

    public abstract PlaybackMode getPlaybackMode();

    @Override
    public boolean canStop() {
        // Every policy query uses the same rule: an exception from the active handler is logged
        // and the default handler is asked instead. If no default has been set, that fallback call
        // itself throws.
        try { return mPolicyHandler.canStop(mPlayhead, mLinearAdBreaks); }
        catch(Exception e) {
            YoLog.e(Constant.getLogTag(), "Exception caught from policy handler", e);
            return mDefaultPlaybackPolicyHandler.canStop(mPlayhead, mLinearAdBreaks);
        }
    }

    @Override
    public boolean canPause() {
        try { return mPolicyHandler.canPause(mPlayhead, mLinearAdBreaks); }
        catch(Exception e) {
            YoLog.e(Constant.getLogTag(), "Exception caught from policy handler", e);
            return mDefaultPlaybackPolicyHandler.canPause(mPlayhead, mLinearAdBreaks);
        }
    }

    @Override
    public int canSkip() {
        try { return mPolicyHandler.canSkip(mPlayhead, mLinearAdBreaks, 0); }
        catch(Exception e) {
            YoLog.e(Constant.getLogTag(), "Exception caught from policy handler", e);
            return mDefaultPlaybackPolicyHandler.canSkip(mPlayhead, mLinearAdBreaks, 0);
        }
    }

    @Override
    public long willSeekTo(long seekingTo) {
        try { return mPolicyHandler.willSeekTo(seekingTo, mLinearAdBreaks, mPlayhead); }
        catch(Exception e) {
            YoLog.e(Constant.getLogTag(), "Exception caught from policy handler", e);
            return mDefaultPlaybackPolicyHandler.willSeekTo(seekingTo, mLinearAdBreaks, mPlayhead);
        }
    }

    @Override
    public boolean canChangeVolume(boolean muted) {
        try { return mPolicyHandler.canChangeVolume(muted, mPlayhead, mLinearAdBreaks); }
        catch(Exception e) {
            YoLog.e(Constant.getLogTag(), "Exception caught from policy handler", e);
            return mDefaultPlaybackPolicyHandler.canChangeVolume(muted, mPlayhead, mLinearAdBreaks);
        }
    }

    @Override
    public boolean canResize(boolean expanded) {
        try { return mPolicyHandler.canResize(expanded, mPlayhead, mLinearAdBreaks); }
        catch(Exception e) {
            YoLog.e(Constant.getLogTag(), "Exception caught from policy handler", e);
            return mDefaultPlaybackPolicyHandler.canResize(expanded, mPlayhead, mLinearAdBreaks);
        }
    }

    @Override
    public boolean canResizeCreative(boolean expanded) {
        try { return mPolicyHandler.canResizeCreative(expanded, mPlayhead, mLinearAdBreaks); }
        catch(Exception e) {
            YoLog.e(Constant.getLogTag(), "Exception caught from policy handler", e);
            return mDefaultPlaybackPolicyHandler.canResizeCreative(expanded, mPlayhead, mLinearAdBreaks);
        }
    }

    @Override
    public boolean canClickThrough(String url) {
        try { return mPolicyHandler.canClickThrough(url, mPlayhead, mLinearAdBreaks); }
        catch(Exception e) {
            YoLog.e(Constant.getLogTag(), "Exception caught from policy handler", e);
            return mDefaultPlaybackPolicyHandler.canClickThrough(url, mPlayhead, mLinearAdBreaks);
        }
    }

    /**
     * Get the URL to use for playback of the session.
     *
     * @return The playback URL for the stream.
     */
    public String getPlaybackUrl() { return mPlaybackUrl; }


    /**
     * Get the current version of the SDK.
     *
     * @return Version string for the SDK.
     */
    public String getVersion() {
        return VERSION;
    }

    /**
     * Determines if the session has been associated with playback.
     */
    boolean isPlaying() { return mPlaying; }

    /**
     * Determines whether the player was buffering at the last notification.
     */
    boolean isPlaybackBuffering() { return mPlaybackBuffering; }

    /**
     * The analytics URL for the session.
     */
    String getAnalyticsUrl() { return mAnalyticsUrl; }

    public String getIdentifier() { return mIdentifier; }

    AnalyticPayload getLastAnalyticUpdate() { return mLastAnalyticUpdate; }

    /**
     * The playhead position before the last playhead update.
     */
    long getLastPlayed() { return mLastPlayed; }

    @Override
    public ParsingErrors getParsingErrorsList() { return mParsingErrors; }

    /**
     * The position of the player's playhead in milliseconds at the last notification.
     */
    long getPlayhead() { return mPlayhead; }

    /**
     * The manager that fires beacons and raises observer callbacks.
     */
    ReportsManager getReportsManager() { return mReportsManager; }

    /**
     * The result code of the session.
     */
    public int getResultCode() { return mResultCode; }
    /**
     * Target duration of the media segment.
     */
    int getTargetDuration() { return mTargetDuration; }

    /**
     * Get the state of the session.
     *
     * @return The state
     */
    public SessionState getSessionState() {
        return mSessionState;
    }

    /**
     * Get the properties applied to this session.
     *
     * @return The properties
     */
    @Override
    public SessionProperties getSessionProperties() {
        return mSessionProperties;
    }

    void setAnalyticsUrl(String analyticsUrl) { mAnalyticsUrl = analyticsUrl; }

    void setIdentifier(String identifier) { mIdentifier = identifier; }

    void setLastAnalyticUpdate(AnalyticPayload lastUpdate) { mLastAnalyticUpdate = lastUpdate; }

    /**
     * The playback URL.
     */
    void setPlaybackUrl(String u) { mPlaybackUrl = u; }

    void setPlayhead(long playhead) { mPlayhead = playhead; }

    void setReportsManager(final ReportsManager reportsManager) { mReportsManager = reportsManager; }

    void setResultCode(int resultCode) { mResultCode = resultCode; }

    void setState(SessionState sessionState) { mSessionState = sessionState; }

    /**
     * Set the target duration of media files
     */
    void setTargetDuration(int targetDuration) {
        mTargetDuration = targetDuration;
    }
}
