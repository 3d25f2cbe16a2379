/*
 * Caches the DIAL state of one named app on one SSDP-discovered device and answers availability,
 * running and app-store queries from that cache. When the cache is older than two seconds, a query
 * first runs AvailabilityCommand, which GETs the app's status URL, parses it with
 * AppStateXmlParser and stores state and appStoreUrl; the cached answer is read afterwards.
 * Launch, close and app-store launch send their own HTTP requests. pollAppInstalled repeats forced
 * availability checks every second until the app reports RUNNING or STOPPED, or until the poll
 * limit is exceeded.
 */
package tv.belsario.dial.app.cache;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.belsario.app.state.AppState;
import tv.belsario.discovery.instances.SsdpInstance;
import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncHttpResponseHandler;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Async.AsyncXMLHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class DialApp {

    public static final String TAG = "a";

    // MARK: Members
    private final long CACHE_TIMEOUT_MS = 2000;
    private final int MAX_RETRIES = 3;

    /**
     * -1 means never updated: the current time minus -1 is far beyond the timeout, so the first
     * query always fetches.
     */
    private long lastUpdatedMs = -1;

    private String appName;
    private SsdpInstance service;

    private AppState state;
    private String appStoreUrl;

    // Construction
    public DialApp(String appName, SsdpInstance service)
    {
        this.appName = appName;
        this.service = service;

        this.state = AppState.INVALID;
        this.appStoreUrl = null;
    }

    // Cache management

    private boolean isCacheValid()
    {
        // Example: if the state was updated at t=10000, a query at t=12000 differs by 2000 and
        // still uses the cache, while a query at t=12001 fetches again.
        return (System.currentTimeMillis() - lastUpdatedMs) <= CACHE_TIMEOUT_MS;
    }

    private void markUpdated()
    {
        Logger.v(TAG, "AppState updated");
        // Only AvailabilityCommand responses that set a state call this. Other failures keep the
        // old timestamp, so the next query fetches again.
        lastUpdatedMs = System.currentTimeMillis();
    }

    // Helper methods

    private String getDialBaseUrl()
    {
        // Adds a slash only when it is missing, so callers can append the app name directly.
        String url = service.controlUrl;
        if (url.endsWith("/"))
            return url;
        else
            return url + "/";
    }

    public void launchApp(final Map<String, String> params, final ICommandCallback<Boolean> callback)
    {
        Logger.v(TAG, "cmdLaunchApp invoked");

        // Passes the raw controlUrl. DialLaunchCommand joins it to the app name with Uri.Builder
        // instead of getDialBaseUrl.
        DialLaunchCommand launchCommand = new DialLaunchCommand(appName, service.controlUrl, params);
        // Gives launch a 60000 timeout and 20 retries, where the status checks use MAX_RETRIES of
        // 3.
        launchCommand.setTimeout(60000).setRetries(20);
        launchCommand.execute(callback);
    }

    public void isAppAvailable(final ICommandCallback<Boolean> callback)
    {
        Logger.v(TAG, "cmdIsAppAvailable invoked");

        isAvailable(false, callback);
    }

    public void isAvailable(final boolean forceUpdate, final ICommandCallback<Boolean> callback) {
        // forceUpdate skips the cache; PollTask passes true so that every tick queries the device.
        if (forceUpdate || !isCacheValid())
        {
            AvailabilityCommand cmdAppState = new AvailabilityCommand();
            cmdAppState.setRetries(MAX_RETRIES).execute(new ICommandCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean appAvailable) {
                    // AvailabilityCommand's success paths always pass true, so the answer comes
                    // from the state it stored and not from appAvailable.
                    isAvailableFromCache(callback);
                }

                @Override
                public void onFailure(BelsarioError error) {
                    callback.onFailure(error);
                }
            });
        }
        else
        {
            isAvailableFromCache(callback);
        }
    }

    /**
     * INSTALLABLE and INVALID both count as unavailable here.
     */
    void isAvailableFromCache(ICommandCallback<Boolean> callback)
    {
        Logger.v(TAG, "cmdIsAppAvailable FROM CACHE invoked");

        // Our command cannot fail
        callback.onSuccess(state == AppState.RUNNING || state == AppState.STOPPED);
    }

    public void launchAppStore(final ICommandCallback<Boolean> callback)
    {
        // Unlike isAvailable, this has no force option; a fresh cache skips the request.
        if (!isCacheValid())
        {
            AvailabilityCommand cmdAppState = new AvailabilityCommand();
            cmdAppState.setRetries(MAX_RETRIES).execute(new ICommandCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean appAttached) {
                    doLaunchAppStore(callback);
                }

                @Override
                public void onFailure(BelsarioError error) {
                    callback.onFailure(error);
                }
            });
        }
        else
        {
            Logger.v(TAG, "cmdLaunchAppStore - responding from cache");
            doLaunchAppStore(callback);
        }
    }

    void doLaunchAppStore(ICommandCallback<Boolean> callback)
    {
        // Both conditions are needed: a device that reports INSTALLABLE without an install URL
        // leaves nothing to request.
        if (state == AppState.INSTALLABLE && appStoreUrl != null)
        {
            // Launch the app store
            AppStoreCommand launchAppStoreCommand = new AppStoreCommand();
            launchAppStoreCommand.setRetries(MAX_RETRIES).execute(callback);
        }
        else
        {
            Logger.v(TAG, "Launch app store called when app is in invalid state = " + state.toString());
            BelsarioError error = BelsarioError.newError("GENERIC_ERROR", "Invalid DIAL state");
            callback.onFailure(error);
        }
    }

    public void pollAppInstalled(final ICommandCallback<Boolean> callback)
    {
        Logger.v(TAG, "cmdPollAppInstalled invoked");

        // Each call creates its own Timer. Only PollTask cancels it, on success or once the poll
        // limit is exceeded.
        Timer timer = new Timer();
        // The first tick runs at once, then every 1000 ms, whether or not the previous check has
        // finished.
        timer.scheduleAtFixedRate(new PollTask(timer, callback), 0, 1000);
    }

    public void isAppRunning(final ICommandCallback<Boolean> callback) {

        if (!isCacheValid())
        {
            AvailabilityCommand cmdAppState = new AvailabilityCommand();
            cmdAppState.setRetries(MAX_RETRIES).execute(new ICommandCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean ignored) {
                    isAppRunningFromCache(callback);
                }

                @Override
                public void onFailure(BelsarioError error) {
                    callback.onFailure(error);
                }
            });
        }
        else
        {
            isAppRunningFromCache(callback);
        }
    }

    void isAppRunningFromCache(ICommandCallback<Boolean> callback)
    {
        // STOPPED counts as available in isAvailableFromCache but not as running here.
        callback.onSuccess(state == AppState.RUNNING);
    }

    public void closeApp(final ICommandCallback<Boolean> callback)
    {
        // Builds the URL from getDialBaseUrl, which supplies the trailing slash.
        String url = getDialBaseUrl() + appName + "/run";

        // Any status other than 200 that reaches onSuccess answers false rather than failing; only
        // onFailure produces an error.
        AsyncHttp.getInstance().delete(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData)
            {
                if (statusCode == 200)
                {
                    Logger.d(TAG, "DIAL launch succeeded");
                    callback.onSuccess(true);
                }
                else
                {
                    callback.onSuccess(false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData,
                                  Throwable error)
            {
                Logger.d(TAG, "DIAL launch failed");
                // Falls back to "unknown" when no Throwable is supplied.
                String reason = (error != null) ? error.getLocalizedMessage() : "unknown";
                callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "Dial command close app error: " + reason));
            }
        });
    }

    private final class PollTask extends TimerTask {

        Timer timer;
        ICommandCallback<Boolean> callback;
        /**
         * With one-second ticks, 180 allows roughly three minutes of negative or failed results
         * before polling gives up.
         */
        private int maxPolls = 180;
        private int attempts = 0;
        /**
         * Ensures the outcome is delivered once. The first result to flip it from false to true
         * cancels the timer and reports, and every later result returns early.
         */
        private final AtomicBoolean finished = new AtomicBoolean(false);

        public PollTask(Timer t, ICommandCallback<Boolean> callback) {
            this.callback = callback;
            timer = t;
        }

        private void onPollRetry()
        {
            if (finished.get())
                return;
            // Pre-increment: the 181st negative or failed result is the first to exceed maxPolls.
            if (++attempts > maxPolls)
            {
                // Checked again with compareAndSet because a success may have finished the task
                // between the get above and this line.
                if (!finished.compareAndSet(false, true))
                    return;
                this.timer.cancel();
                AsyncManager.runOnUI (new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(BelsarioError.newError("EXCEEDED_TIMEOUT", "Timed out polling for DIAL installed app availability"));
                    }
                });
            }
            else
                Logger.d(TAG, "Polling for app with id = " + appName + "; retry = " + attempts + " prev call failed");
        }

        @Override
        public void run() {

            // Ticks are fixed-rate and the request is asynchronous, so several checks may be in
            // flight at once; only the first outcome reaches the callback.
            isAvailable(true, new ICommandCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean appFound) {
                    // Only true from the cache, meaning RUNNING or STOPPED, ends polling;
                    // INSTALLABLE or a 404 keeps it going.
                    if (appFound)
                    {
                        if (!finished.compareAndSet(false, true))
                            return;
                        timer.cancel();

                        AsyncManager.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(true);
                            }
                        });
                    }
                    else
                        onPollRetry();
                }

                @Override
                public void onFailure(BelsarioError error) {
                    onPollRetry();
                }
            });
        }
    }

    // Inner classes

    private class AvailabilityCommand extends Command<Boolean> {

        @Override
        protected void action(final ICommandCallback<Boolean> callback) {

            // A new parser per request, because its flags, builders and appFound are never reset.
            final AppStateXmlParser appStateParser = new AppStateXmlParser(appName);

            String statusUrl = getDialBaseUrl() + appName;

            // Cleared before the request, so an earlier INSTALLABLE state or store URL does not
            // survive a response that sets neither.
            state = AppState.INVALID;
            appStoreUrl = null;

            Logger.v(LOG_TAG, "Checking for availability of app with name " + appName);
            Logger.v(LOG_TAG, "DIAL URL = " + statusUrl);

            AsyncHttp.getInstance().get(statusUrl, new AsyncXMLHttpResponseHandler<AppStateXmlParser>(appStateParser) {

                @Override
                public void onSuccess(int statusCode, Header[] headers)
                {
                    // Needs both a 200 status and a matching name element. If either is missing,
                    // the check fails without updating the timestamp.
                    if (200 == statusCode && appStateParser.appFound)
                    {
                        Logger.v(AvailabilityCommand.this.LOG_TAG, "App with DIAL name " + appName + " found in state " + appStateParser.state.toString());

                        // Covers both a missing or empty state element and one whose text parses
                        // as INVALID.
                        if (appStateParser.state == AppState.INVALID)
                        {
                            state = AppState.INVALID;
                            markUpdated();
                            callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "Invalid state"));
                        }
                        else if (appStateParser.state == AppState.RUNNING || appStateParser.state == AppState.STOPPED)
                        {
                            state = appStateParser.state;
                            markUpdated();
                            callback.onSuccess(true);
                        }
                        else if (appStateParser.state == AppState.INSTALLABLE)
                        {
                            // Set the store URL
                            state = appStateParser.state;
                            // installUrl stays null when the state text had no '='.
                            // doLaunchAppStore then refuses to request it.
                            appStoreUrl = appStateParser.installUrl;
                            markUpdated();
                            callback.onSuccess(true);
                        }
                    }
                    else
                    {
                        callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "Unknown HTTP success code: " + statusCode));
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable)
                {
                    // A 404 means the device has no such app. It is cached as INVALID and reported
                    // as a successful check, so callers read "unavailable" rather than an error.
                    if (404 == statusCode)
                    {
                        Logger.v(AvailabilityCommand.this.LOG_TAG, "cmdIsAppRunning returned 404 app not installed");
                        state = AppState.INVALID;
                        markUpdated();
                        callback.onSuccess(true);
                    }
                    else
                    {
                        // Example: status 500 with no Throwable gives "500 enull".
                        String errorString = "" + statusCode + " e" + ((throwable == null) ? "null" : throwable.toString());
                        Logger.v(AvailabilityCommand.this.LOG_TAG, "cmdIsAppAvailable failed with statuscode=" + errorString);
                        callback.onFailure(BelsarioError.newError("GENERIC_ERROR", errorString));
                    }
                }
            });
        }
    }

    private class AppStoreCommand extends Command<Boolean> {

        @Override
        protected void action(final ICommandCallback<Boolean> callback)
        {
            Logger.v(LOG_TAG, "Launch app store page for app " + appName);
            Logger.v(LOG_TAG, "App store URL = " + appStoreUrl);

            // Requests the install URL from the state element. AppStoreCommand is run only from
            // doLaunchAppStore, after that method has checked the URL is non-null.
            AsyncHttp.getInstance().get(appStoreUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData)
                {
                    if (200 == statusCode)
                    {
                        callback.onSuccess(true);
                    }
                    else
                    {
                        callback.onSuccess(false);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable
                        error)
                {
                    String errorString = (error != null) ? error.getLocalizedMessage() : "Unknown DIAL Launch app error";
                    callback.onFailure(BelsarioError.newError("GENERIC_ERROR", errorString));
                }
            });
        }
    }
}
