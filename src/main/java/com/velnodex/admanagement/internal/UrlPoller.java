package com.velnodex.admanagement.internal;

import com.velnodex.admanagement.Constant;
import com.velnodex.admanagement.EventListener;
import com.velnodex.admanagement.net.HttpConnection;
import com.velnodex.admanagement.net.HttpRequest;
import com.velnodex.admanagement.net.HttpResponse;
import com.velnodex.admanagement.util.ConversionUtils;
import com.velnodex.admanagement.util.YoLog;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Polls one URL on a fixed-rate schedule and hands every response to a PayloadConsumer; a
 * successful response can retune the interval through Retry-After.
 */
public class UrlPoller {

    private final String mPollUrl;
    private final HttpRequestConsumer mHttpRequester;
    /**
     * Two threads, so the timer tick and a submitted PollTask can run at the same time.
     */
    private final ScheduledExecutorService mExecutor = Executors.newScheduledThreadPool(2);
    private final int mRequestTimeout;
    private final PollerType mPollerType;
    /**
     * Milliseconds. Replaced by the Retry-After value from a successful response.
     */
    private int mRetryInterval;
    private PayloadConsumer mPayloadConsumer;
    private Future<?> mPollFuture;
    private ScheduledFuture<?> mTimerFuture;
    /**
     * Epoch millis of the last scheduled poll, 0 until the first one. Both shouldPoll and the
     * resume delay measure from it.
     */
    private long mLastPollTime;

    public enum PollerType {
        ANALYTIC_POLLER,
        PAUSE_POLLER
    }

    public interface HttpRequestConsumer {
        void accept(HttpRequest http, EventListener<HttpResponse> listener);
    }

    // Package-private constructor allowing a custom request handler to be supplied
    UrlPoller(String url, PayloadConsumer consumer, int initialRetryRate, int timeout, PollerType pollerType,
            HttpRequestConsumer requestHandler) {

        mRetryInterval = initialRetryRate;
        mPayloadConsumer = consumer;
        mHttpRequester = requestHandler;
        mRequestTimeout = timeout;
        mPollerType = pollerType;

        YoLog.d(YoLog.DEBUG_LIFECYCLE, Constant.getLogTag(), "Poller initialising with url: " + url);
        mPollUrl = url;
    }

    // Public constructor
    // Sets a default retry rate of 11000 millis and uses the default HTTP request handler
    public UrlPoller(final String url, final PayloadConsumer consumer, int timeout, PollerType pollerType) {
        // A null handler makes PollTask fall back to HttpConnection::get.
        this(url, consumer, Constant.DEFAULT_POLLING_DELAY, timeout, pollerType, null);
    }

    /**
     * Polling is running and not completed
     */
    public synchronized boolean isRunning() {
        // Null before the first start. A cancelled future counts as done, so stop() makes this
        // false.
        return mTimerFuture != null && !mTimerFuture.isDone();
    }

    /**
     * Request a poll be triggered immediately
     */
    public synchronized void request() {
        YoLog.d(YoLog.DEBUG_POLLING, Constant.getLogTag(), "Request poll");
        if (shouldPoll(true)) {
            // Runs on the executor so the caller does not wait for the request. shouldPoll still
            // drops it while a poll is in flight.
            mExecutor.execute(() -> doPoll(true));
        }
    }

    /**
     * Schedule to start
     */
    public void start() {
        start(true);
    }

    /**
     * Reset scheduling to start afresh
     */
    private synchronized void start(boolean immediate) {
        // Cancels the old schedule first so a restart never leaves two fixed-rate timers running.
        stop();
        // Example with immediate false: interval 10000, last poll at 1000, now 25500 gives a delay
        // of 5500. The next tick lands at 31000, on the old grid.
        long delay = immediate
            ? 0
            : computeTimeToNextInterval(System.currentTimeMillis(), mLastPollTime, mRetryInterval);
        mTimerFuture = mExecutor.scheduleAtFixedRate(this::poll, delay, mRetryInterval, TimeUnit.MILLISECONDS);
        YoLog.d(YoLog.DEBUG_LIFECYCLE, Constant.getLogTag(), "Poller started");
    }

    /**
     * Stop the polling scheduler
     */
    public synchronized void stop() {
        if (!isRunning()) {
            return;
        }
        if (mTimerFuture != null) {
            // false lets a poll that is already running finish; only future ticks are cancelled.
            mTimerFuture.cancel(false);
        }
        YoLog.d(YoLog.DEBUG_LIFECYCLE, Constant.getLogTag(), "Poller stopped");
    }

    /**
     * Stop, no more polling
     */
    public synchronized void shutdown() {
        stop();

        // Discard any further payloads
        mPayloadConsumer = (content, status, freq) -> {
            // no-op
        };

        // After this the executor rejects new tasks, so start() and request() cannot be used
        // again.
        mExecutor.shutdown();
        YoLog.d(YoLog.DEBUG_LIFECYCLE, Constant.getLogTag(), "Poller shutdown");
    }

    private synchronized void poll() {
        if (shouldPoll(false)) {
            doPoll(false);
        }
    }

    private void doPoll(boolean requested) {
        // Requested polls leave mLastPollTime alone so the schedule and the half-interval check
        // keep their reference. The very first poll, at time 0, still sets it.
        if (requested && mLastPollTime != 0) {
            // requested polls keep the last poll time so the existing schedule is not disturbed
        }
        else {
            mLastPollTime = System.currentTimeMillis();
        }
        // Kept so isInFlight() can tell whether this task has finished.
        mPollFuture = mExecutor.submit(new PollTask(mHttpRequester));
    }

    /**
     * Should a poll be conducted
     * <ul>
     * <li>If a poll is already running, ignore
     * <li>If the request was forced, the poll should occur
     * <li>If the last poll occurred within half the normal scheduling interval, ignore
     * </ul>
     *
     * @return True; Poll should occur
     */
    private synchronized boolean shouldPoll(boolean requested) {
        if (isInFlight()) {
            YoLog.d(YoLog.DEBUG_POLLING, Constant.getLogTag(), "Last poll still in-flight, ignoring");
            return false;
        }
        if (requested) {
            // If the poll is forced, poll
            return true;
        }
        // Example: with interval 11000, timer ticks within 5500 ms of the last poll are skipped.
        // While mLastPollTime is 0 the gap is huge and the poll goes ahead.
        if (System.currentTimeMillis() - mLastPollTime < mRetryInterval / 2.0) {
            // if incidental, then only poll if at least half of 'retryInterval' has elapsed
            YoLog.d(YoLog.DEBUG_POLLING, Constant.getLogTag(), "Last poll too recent, ignoring");
            return false;
        }
        return true;
    }

    /**
     * Compute when to resume after interruption. Resume at the next "interval delta"
     * <p>
     * eg - interval=B, A=C;
     *
     * <pre>
     *        A                  B                 B                  B
     * ....|...C...|.........|............|............|...........|.....
     *           forced        1                    2                  3
     * </pre>
     */
    static long computeTimeToNextInterval(final long currentTime, final long lastPollTime,
        final int pollInterval) {
        // A zero interval would divide by zero below, so resume at once.
        if (pollInterval == 0) {
            return 0;
        }
        final long timeSinceLast = Math.abs(currentTime - lastPollTime);
        // When lastPollTime <= currentTime the result lies in 1..pollInterval. An exact multiple
        // of the interval gives a full interval, not 0.
        long timeToAdd = pollInterval * ((timeSinceLast / pollInterval) + 1);
        return lastPollTime + timeToAdd - currentTime;
    }

    public boolean isInFlight() {
        return mPollFuture != null && !mPollFuture.isDone();
    }

    private class PollTask implements Runnable {
        HttpRequestConsumer mRequestHandler;

        PollTask(HttpRequestConsumer requestHandler) {
            // Null means real network requests through HttpConnection.
            mRequestHandler = requestHandler == null ? HttpConnection::get : requestHandler;
        }

        @Override
        public void run() {
            try {
                YoLog.d(YoLog.DEBUG_POLLING, Constant.getLogTag(), "Poll commencing for URL: " + mPollUrl);

                Map<String, String> defaultHeaderMap = new HashMap<>();
                defaultHeaderMap.put("Sdk-Version", "3.8.1");
                HttpRequest request = new HttpRequest(mPollUrl, defaultHeaderMap, Constant.USER_AGENT,
                    mRequestTimeout);

                // Asynchronous HTTP request
                mRequestHandler.accept(request, event -> {
                    HttpResponse response = event.getPayload();

                    // A 400 response or a 410 (stream resolved) response stops the poller
                    if (response.getStatus() == 400) {
                        YoLog.w(Constant.getLogTag(), String.format(Locale.ROOT,
                            "Unexpected %s poll response (%d), interval:%d ms",
                            mPollerType, response.getStatus(), mRetryInterval));
                        // stop() cancels only the schedule; the payload is still forwarded below.
                        stop();
                    }
                    else if (response.getStatus() == 410) {
                        YoLog.d(YoLog.DEBUG_POLLING, Constant.getLogTag(),
                            String.format(Locale.ROOT, "Stream is resolved. Stopping %s poller", mPollerType));
                        stop();
                    }
                    else if (response.isFailed()) {
                        YoLog.w(Constant.getLogTag(), "Poll failed to read location [" + mPollUrl + "]");
                    }
                    else {
                        YoLog.trace("sdk poll");

                        // Check for new retry interval in response, update and reset poller if one is found
                        int responseInterval = getRetryInterval(response);
                        if (responseInterval != mRetryInterval) {
                            mRetryInterval = responseInterval;
                            YoLog.d(
                                YoLog.DEBUG_POLLING,
                                Constant.getLogTag(),
                                "Poll interval changed to " + mRetryInterval + " millis");

                            if (isRunning()) {
                                // false resumes on the existing grid with the new interval instead
                                // of polling at once.
                                UrlPoller.this.start(false);
                                long delay = mTimerFuture.getDelay(TimeUnit.MILLISECONDS);
                                YoLog.d(YoLog.DEBUG_POLLING, Constant.getLogTag(),
                                    "Poll scheduled in " + delay + " millis, at " + (System.currentTimeMillis() + delay));
                            }
                        }

                        // An empty body is only logged and is still forwarded.
                        if (response.getContent().length == 0) {
                            YoLog.w(Constant.getLogTag(), "Poll response is empty");
                        }
                    }
                    // Forward content to the payload consumer
                    mPayloadConsumer.accept(response.getContent(), response.getStatus(), mRetryInterval);
                });
            }
            catch (Exception e) {
                // Logged here, because an exception from a submitted task would otherwise sit
                // unread in its Future.
                YoLog.e(Constant.getLogTag(), "Poll failed", e);
            }
        }

        private int getRetryInterval(HttpResponse response) {
            List<String> retryList = response.getHeaders().get("Retry-After");
            // Only the first Retry-After value is read, taken as whole seconds, so "5" becomes
            // 5000 ms. With no header, when toInteger yields null, or for a value below 1, the
            // current interval is kept.
            Integer headerInterval = retryList == null ? null : ConversionUtils.toInteger(retryList.get(0));
            return headerInterval != null && headerInterval > 0
                ? headerInterval * 1000
                : mRetryInterval;
        }
    }
}
