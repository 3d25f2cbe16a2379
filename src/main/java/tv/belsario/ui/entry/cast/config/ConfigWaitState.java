/*
 * Holds the cast flow until the SDK config mode is known. On start it reads the mode and does one
 * of three things: finishes at once, falls back to playing on the phone, or waits out the rest of
 * a two-second window through a ConfigWaiter. The waiter reports through onConfigResult, where
 * success finishes the state. Failure or timeout selects the local device and moves to
 * ReceiverState. Pause, finish and stop each stop the waiter first, so its timer and callback
 * cannot drive a state that has left.
 */
package tv.belsario.ui.entry.cast.config;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.ConfigMode;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.device.Device;
import tv.belsario.ui.flow.base.BaseState;
import tv.belsario.ui.flow.base.ParentStateManager;
import tv.belsario.ui.playback.ReceiverState;
import tv.belsario.utils.Logger;

public class ConfigWaitState extends BaseState implements ConfigWaitListener {

    /**
     * The window is measured from when the config fetch started, not from when this state started.
     */
    private static final Integer WAIT_SECONDS = 2;
    private ConfigWaiter configWaiter;

    public ConfigWaitState(ParentStateManager manager) {
        super(manager);
    }

    private void playOnPhone() {
        // Play on phone
        CurrentDeviceModelFactory.getInstance().selectDevice(Device.getLocalDevice());
        stopWith(new ReceiverState(this));
    }

    @Override
    public void onConfigResult(boolean isSuccess) {
        Logger.v(TAG, "Invoking onFinish as config waiter completed isSuccess = " + isSuccess);
        if (isSuccess) {
            finish();
        } else {
            playOnPhone();
        }
    }

    @Override
    public boolean startWith(ParentStateManager manager) {
        if (!super.startWith(manager)) {
            return false;
        }

        ConfigMode config = ConfigManager.getInstance().getConfigMode();
        if (config != null && config.equals(ConfigMode.CONFIG_SERVICE_MODE)) {
            Logger.v(TAG, "Invoking onFinish as config is already fetched");
            finish();
            return true;
        } else if (config != null && (config.equals(ConfigMode.CONFIG_FETCH_NOT_STARTED_MODE) || config.equals(ConfigMode.NO_CONFIG_MODE))) {
            Logger.v(TAG, "Invoking PlayOnPhone as config fetch not started or config fetch failed");
            playOnPhone();
            return true;
        } else if (config != null && config.equals(ConfigMode.CONFIG_FETCH_IN_PROGRESS_MODE)) {
            Long timeSinceConfigFetchStarted = ConfigManager.getInstance().timeSinceConfigFetchStartedInSeconds();
            // Example: a fetch that started 1 second ago leaves 2 - 1 = 1 second to wait. At 2 or
            // more seconds the result is zero or negative, and the code falls through to play on
            // the phone.
            long remainingTime = (WAIT_SECONDS - timeSinceConfigFetchStarted);
            if (remainingTime > 0) {
                Logger.v(TAG, "Wait for config fetch to be completed remainingTime = " + remainingTime);
                configWaiter = new ConfigWaiter(this);
                configWaiter.start(remainingTime);
                return true;
            }
        }
        // This point is reached for a null or unrecognised mode, or when a fetch in progress has
        // already used up its window.
        Logger.v(TAG, "Invoking onFinish if config waiter time ended");
        playOnPhone();
        return true;
    }

    @Override
    protected boolean onPause() {
        // The waiter is created only while a fetch is in progress, so it may be null here.
        if (configWaiter != null) {
            configWaiter.stop();
        }
        return super.onPause();
    }

    @Override
    protected boolean finishIfDone() {
        if (configWaiter != null) {
            configWaiter.stop();
        }
        return super.finishIfDone();
    }

    @Override
    protected boolean stopIfRunning() {
        if (configWaiter != null) {
            configWaiter.stop();
        }
        return super.stopIfRunning();
    }
}
