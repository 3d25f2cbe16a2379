/*
 * Waits for a single config fetch result under a timeout. start schedules a timeout task and
 * registers a fetch callback with ConfigManager. Whichever fires first calls notifyResult, which
 * stops both before telling the listener. A fetch success reports true, while a fetch failure or
 * the timeout reports false.
 */
package tv.belsario.ui.entry.cast.config;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.SDKMode;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class ConfigWaiter {

    private static final String TAG = "b";
    private final ConfigWaitListener listener;
    private Future<?> timeoutTask;

    /**
     * Held in a field so the same instance that was added can later be removed from ConfigManager.
     */
    ICommandCallback<SDKMode> configCallback = new ICommandCallback<SDKMode>() {
        @Override
        public void onSuccess(SDKMode sdkMode) {
            Logger.d(TAG, "Config fetch success callback");
            notifyResult(true);
        }

        @Override
        public void onFailure(BelsarioError error) {
            Logger.d(TAG, "Config fetch failure callback " + error.getMessage());
            notifyResult(false);
        }
    };

    public ConfigWaiter(ConfigWaitListener listener) {
        this.listener = listener;
    }

    private void notifyResult(boolean isSuccess) {
        // The timer and callback are torn down before the listener runs, because the listener may
        // move the flow on at once.
        stop();
        if (listener != null) {
            listener.onConfigResult(isSuccess);
        }
    }

    private void scheduleTimeout(Long timeoutSeconds) {
        timeoutTask = AsyncManager.scheduleTask(new Runnable() {
            @Override
            public void run() {
                notifyResult(false);
            }
        }, timeoutSeconds, TimeUnit.SECONDS);
    }

    private void registerCallback() {
        ConfigManager.getInstance().addConfigFetchCallback(configCallback);
    }

    private void cancelTimeout() {
        if (timeoutTask != null) {
            // cancel(true) also interrupts the timeout task if it is already running.
            timeoutTask.cancel(true);
        }
    }

    private void unregisterCallback() {
        ConfigManager.getInstance().removeConfigFetchCallback(configCallback);
    }

    public void stop() {
        cancelTimeout();
        unregisterCallback();
    }

    /**
     * The timeout is counted in seconds, from the remaining time ConfigWaitState computes.
     */
    public void start(Long timeoutSeconds) {
        scheduleTimeout(timeoutSeconds);
        registerCallback();
    }
}
