/*
 * Sends ad tracking beacons and forwards ad lifecycle events to registered analytic observers.
 * Beacon lists pass through fireBeacon to a single background thread. There fire expands each
 * URL's macros, may switch it to https, issues an HTTP GET and passes failed responses to the
 * TrackingFailCallback. The raise methods call every registered observer on the caller's thread,
 * logging and swallowing each observer's exceptions. A shared suppress flag, set through
 * suppressReports, silences beacons and some observer callbacks, while the session properties list
 * the event categories it never applies to.
 */
package com.velnodex.admanagement;

import com.velnodex.admanagement.net.HttpConnection;
import com.velnodex.admanagement.net.HttpRequest;
import com.velnodex.admanagement.net.HttpResponse;
import com.velnodex.admanagement.util.ConversionUtils;
import com.velnodex.admanagement.util.YoLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Reports Manager is responsible for reporting back all of different reports that the VAST/VMAP has back to velnodex
 */
class ReportsManager {
    /**
     * One worker thread, so queued beacon tasks start in the order they were submitted and never
     * run alongside each other.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Session.SessionProperties mProperties;
    private final TrackingFailCallback mTrackingFailCallback;

    /**
     * Collection of observers for listening to analytics fired from playing ad and firing beacons
     */
    private final Collection<AnalyticEventObserver> mObservers = new CopyOnWriteArraySet<>();
    /**
     * Supplies the cache-busting number drawn freshly for every URL in
     * performMacroSubstitutionForUrl.
     */
    private final Random mRnd = new Random();

    /**
     * Flag used to suppress reporting
     */
    private boolean mSuppress;

    ReportsManager(Session.SessionProperties properties, TrackingFailCallback failCallback) {
        mProperties = properties;
        mTrackingFailCallback = failCallback;
    }

    /**
     * Queued beacon tasks still run after shutdown, but later execute calls throw
     * RejectedExecutionException, which fireBeacon catches and only logs.
     */
    void shutdown() {
        if (mExecutor != null) {
            mExecutor.shutdown();
        }
    }

    /**
     * The copy-on-write set ignores duplicate adds, and each loop iterates over a snapshot, so
     * observers added or removed during a callback do not disturb a loop already in progress.
     */
    void addAnalyticObserver(AnalyticEventObserver observer) {
        mObservers.add(observer);
    }

    void removeAnalyticObserver(AnalyticEventObserver observer) {
        mObservers.remove(observer);
    }

    boolean isObserversEmpty() {
        return mObservers.isEmpty();
    }

    /**
     * Fire tracking events out in the reports
     * @param beacons The reports whose urls are to be fired
     * @param params Parameters to perform substitution with when firing the urls in the reports
     */
    void fireBeacons(List<TrackingReport> beacons, ReportingParams params) {
        // Gathers the URLs of every report into one list so they go out as a single task on the
        // worker thread.
        List<String> urls = new ArrayList<>();
        for (TrackingReport beacon : beacons) {
            urls.addAll(beacon.getTrackingUrls());
        }
        // The merged report has an empty event type, so suppression is decided once for the
        // category of "" rather than per report.
        fireBeacon(new TrackingReport("", urls), params);
    }

    void fireBeacon(TrackingReport beacon, ReportingParams params) {
        // A null report or one without URLs queues nothing.
        if (beacon != null && !beacon.getTrackingUrls().isEmpty()) {
            if (!shouldSuppress(beacon.getEventType())) {
                try {
                    // The timestamp and cache-busting values are computed when this task runs, not
                    // when fireBeacon is called.
                    mExecutor.execute(() -> {
                        try {
                            fire(beacon, params);
                        } catch (RuntimeException e) {
                            YoLog.e(Constant.getLogTag(), "Unable to fire tracking Urls for report:" + e.getMessage());
                            // Rethrown after logging, so the failure still ends the task on the
                            // executor.
                            throw e;
                        }
                    });
                } catch (RejectedExecutionException e) {
                    YoLog.e(Constant.getLogTag(), "Unable to execute fire beacon task for report:" + e.getMessage());
                }
            }
        }
    }

    void raiseAdvertCallback(String state, Advert advert, Session session) {
        // Only the exact strings "start" and "end" do anything; any other state is ignored, and
        // these callbacks are not gated by the suppress flag.
        if ("start".equals(state)) {
            for (AnalyticEventObserver observer : mObservers) {
                try {
                    observer.onAdvertStart(advert, session);
                }
                catch (Exception e) {
                    YoLog.e(Constant.getLogTag(), "Exception caught from analytic observer", e);
                }
            }
        }
        else if ("end".equals(state)) {
            for (AnalyticEventObserver observer : mObservers) {
                try {
                    observer.onAdvertEnd(session);
                }
                catch (Exception e) {
                    YoLog.e(Constant.getLogTag(), "Exception caught from analytic observer", e);
                }
            }
        }
    }

    void raiseAdBreakCallback(String state, AdBreak adbreak, Session session) {
        if ("start".equals(state)) {
            for (AnalyticEventObserver observer : mObservers) {
                try {
                    observer.onAdvertBreakStart(adbreak, session);
                }
                catch (Exception e) {
                    YoLog.e(Constant.getLogTag(), "Exception caught from analytic observer", e);
                }
            }
        }
        else if ("end".equals(state)) {
                for (AnalyticEventObserver observer : mObservers) {
                    try {
                        observer.onAdvertBreakEnd(session);
                }
                catch (Exception e) {
                    YoLog.e(Constant.getLogTag(), "Exception caught from analytic observer", e);
                }
            }
        }
    }

    void raiseTrackingCallback(String eventType, Session session) {
        // Observers hear tracking events under the same rule as beacons, so an event from an
        // exempt category still reaches them while reports are suppressed.
        if (!shouldSuppress(eventType)) {
            for (AnalyticEventObserver observer : mObservers) {
                try {
                    observer.onTrackingEvent(eventType, session);
                } catch (Exception e) {
                    YoLog.e(Constant.getLogTag(), "Exception caught from analytic observer", e);
                }
            }
        }
    }

    void raiseAnalyticUpdateCallback(Session session) {
        // Gated by the bare flag, with no category exemption, unlike raiseTrackingCallback.
        if (!mSuppress) {
            for (AnalyticEventObserver observer : mObservers) {
                try {
                    observer.onAnalyticUpdate(session);
                }
                catch (Exception e) {
                    YoLog.e(Constant.getLogTag(), "Exception caught from analytic observer", e);
                }
            }
        }
    }

    void raiseEarlyReturnCallback(AdBreak adbreak, Session session) {
        // Early-return, session-error and tracking-error callbacks are delivered whether or not
        // reports are suppressed.
        YoLog.trace("earlyreturn");
        for (AnalyticEventObserver observer : mObservers) {
            try {
                observer.onEarlyReturn(adbreak, session);
            }
            catch (Exception e) {
                YoLog.e(Constant.getLogTag(), "Exception caught from analytic observer", e);
            }
        }
    }

    void raiseSessionErrorCallback(AnalyticEventObserver.SessionError sessionError, Session session) {
        // Logs the error's enum ordinal rather than its name.
        YoLog.trace(String.format("sessionerror %d", sessionError.ordinal()));
        for (AnalyticEventObserver observer : mObservers) {
            try {
                observer.onSessionError(sessionError, session);
            }
            catch (Exception e) {
                YoLog.e(Constant.getLogTag(), "Exception caught from analytic observer", e);
            }
        }
    }

    void raiseTrackingErrorCallback(TrackingErrors.Error error, Session session) {
        for (AnalyticEventObserver observer : mObservers) {
            try {
                observer.onTrackingError(error, session);
            }
            catch (Exception e) {
                YoLog.e(Constant.getLogTag(), "Exception caught from analytic observer", e);
            }
        }
    }

    void suppressReports(boolean value) {
        // Logs only on an actual change, so repeated calls with the same value stay quiet.
        if (mSuppress != value) {
            mSuppress = value;
            YoLog.d(YoLog.DEBUG_REPORTS, Constant.getLogTag(), mSuppress ? "Suppress reports" : "Unsuppress reports");
        }
    }

    private void fire(TrackingReport report, ReportingParams params) {
        for(String beacon : report.getTrackingUrls()) {
            // Macros are expanded before the scheme is changed, so a substituted value containing
            // "http:" is also rewritten when encrypted tracking is on.
            String url = applyEncryptedTracking(performMacroSubstitutionForUrl(beacon, params));
            YoLog.d(YoLog.DEBUG_REPORTS, Constant.getLogTag(), "Firing report url: " + url);

            HttpConnection.get(new HttpRequest(url, mProperties.getUserAgent(), mProperties.getResourceTimeout()), event -> {
                HttpResponse response = event.getPayload();

                if (!response.isSuccess()) {
                    // Prefers the connection-level error code when one is set, otherwise uses the
                    // HTTP status, e.g. a 404 response with no error code reports 404.
                    int errorCode = (response.getErrorCode() != Constant.ResponseErrorCode.NONE)
                            ? response.getErrorCode().getValue() : response.getStatus();

                    TrackingErrors.Error error =
                            new TrackingErrors.Error(beacon,
                                    errorCode,
                                    report.getEventType(),
                                    report.getAdbreakIdentifier(),
                                    report.getMediaIdentifier());

                    mTrackingFailCallback.handle(error);
                }
            });
        }
    }

    /**
     * Perform substitution of all the parameters in the specified url
     * @param beacon URL to perform substitution on
     * @param params Parameters to perform substitution with
     * @return URL with parameters substituted out
     */
    String performMacroSubstitutionForUrl(String beacon, ReportingParams params) {
        // Taken at substitution time, so each URL in a report may carry a slightly different
        // timestamp.
        String timestamp = ConversionUtils.millisToTimestamp(System.currentTimeMillis());
        String contentPlayHead = ConversionUtils.millisToTimeString(params.getPlayhead());
        // An advert start of -1 means no advert offset and stays the literal "-1", which the sweep
        // below would also produce.
        String advertPlayhead = params.getAdvertStart() == -1 ? "-1" : ConversionUtils.millisToTimeString(params.getAdvertStart());
        String assetUri = params.getAssetUri();

        try {
            // Encoded so values with characters such as '&' or '/' cannot break the query string
            // they are inserted into.
            assetUri = URLEncoder.encode(assetUri, "UTF-8");
            timestamp = URLEncoder.encode(timestamp, "UTF-8");
            contentPlayHead = URLEncoder.encode(contentPlayHead, "UTF-8");
            advertPlayhead = URLEncoder.encode(advertPlayhead, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }

        // generate random string to manage caching
        String cacheBusting = Integer.toString(mRnd.nextInt(100000000) + 10000000);

        // Each macro is replaced in both its bracketed and percent-encoded form; MEDIAPLAYHEAD
        // receives the content playhead. The cache-busting value lies between 10000000 and
        // 109999999, e.g. nextInt returning 5 gives "10000005".
        String url = beacon.replace("[ASSETURI]", assetUri)
                .replace("%5BASSETURI%5D", assetUri)
                .replace("[CACHEBUSTING]", cacheBusting)
                .replace("%5BCACHEBUSTING%5D", cacheBusting)
                .replace("[TIMESTAMP]", timestamp)
                .replace("%5BTIMESTAMP%5D", timestamp)
                .replace("[CONTENTPLAYHEAD]", contentPlayHead)
                .replace("%5BCONTENTPLAYHEAD%5D", contentPlayHead)
                .replace("[MEDIAPLAYHEAD]", contentPlayHead)
                .replace("%5BMEDIAPLAYHEAD%5D", contentPlayHead)
                .replace("[ADPLAYHEAD]", advertPlayhead)
                .replace("%5BADPLAYHEAD%5D", advertPlayhead);

        // Caller-supplied macros are applied after the built-ins, so they cannot replace a
        // built-in macro, and their values are inserted without URL encoding.
        for (Map.Entry<String, String> entry : params.getMacroSubstitutions().entrySet()) {
            url = url.replace(String.format("[%s]", entry.getKey()), entry.getValue())
                    .replace(String.format("%%5B%s%%5D", entry.getKey()), entry.getValue());
        }

        // Final sweep of unsubstituted tracking macros. They match [<any>] or %5B<any>%5D, replace anything they match with "-1".
        url = url.replaceAll("\\[(.*?)]", "-1");
        // The match is non-greedy, so "[A]x[B]" becomes "-1x-1"; any bracketed or %5B…%5D text
        // left after substitution, including text that came from a substituted value, also turns
        // into "-1".
        url = url.replaceAll("%5B(.*?)%5D", "-1");

        return url;
    }

    String applyEncryptedTracking(String urlString) {
        // String.replace rewrites every "http:" in the URL, not only the scheme.
        return mProperties.getApplyEncryptedTracking() ? urlString.replace("http:", "https:") : urlString;
    }

    boolean shouldSuppress(String eventType) {
        // True only when the flag is set and the event's category bits miss the excluded mask;
        // e.g. category 4 with excluded mask 6 gives 4 & 6 = 4, so that event is never suppressed,
        // while an excluded mask of 0 suppresses every event whenever the flag is set.
        return (TrackingReport.categoryForEvent(eventType) & mProperties.getExcludedCategories()) == 0
                && mSuppress;
    }

    boolean reportsSuppressed() {
        return mSuppress;
    }

    static class ReportingParams {
        private final long mPlayhead;
        private final long mAdvertStart;
        private final String mAssetUri;
        private final HashMap<String, String> mMacroSubstitutions;

        ReportingParams(long playhead) {
            this(playhead, -1, null, null);
        }

        /**
         * Parameters for performing substitutions on URLs in a tracking report
         * @param playhead Position within content/advert
         * @param advertStart Position within content of advert start
         * @param assetUri URI of asset
         * @param macroSubsts Collection of additional parameters that will be substituted out
         */
        ReportingParams(long playhead, long advertStart, String assetUri, Map<String, String> macroSubsts) {
            mPlayhead = playhead;
            // Stores the offset into the advert rather than its start: playhead 65000 with
            // advertStart 60000 stores 5000, and a negative advertStart stores -1.
            mAdvertStart = advertStart >= 0 ? playhead - advertStart : -1;
            // A null asset URI becomes the empty string, so URL encoding and substitution never
            // receive null.
            mAssetUri = assetUri != null ? assetUri : "";
            // Copies the caller's map, so later changes to it do not alter these parameters; null
            // becomes an empty map.
            mMacroSubstitutions = macroSubsts != null ? new HashMap<>(macroSubsts) : new HashMap<>();
        }

        Map<String, String> getMacroSubstitutions() {
            // Read-only view; substitution iterates it but cannot modify it.
            return Collections.unmodifiableMap(mMacroSubstitutions);
        }

        long getAdvertStart() {
            return mAdvertStart;
        }

        String getAssetUri() {
            return mAssetUri;
        }

        long getPlayhead() {
            return mPlayhead;
        }
    }

    public interface TrackingFailCallback {
        void handle(TrackingErrors.Error error);
    }
}
