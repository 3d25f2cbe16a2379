/*
 * Drives the card shown while a chosen device connects. On start it does one of three things: it
 * shows the card and asks the device model to connect, or it shows the card because the screen is
 * already connected but nothing is playing, or it finishes at once when a video is current or
 * requested. A broadcast receiver registered in addListeners calls onConnectionStateChanged on
 * each device state change. That method refreshes the card and, once the screen connects, either
 * finishes or arms a 2000 ms UI-thread countdown whose run finishes the state. A DISCONNECTED
 * broadcast stops the state, and finishCard cancels any pending countdown before stopping.
 */
package tv.belsario.ui.devicecard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.ref.WeakReference;

import tv.belsario.command.VideoInfo;
import tv.belsario.device.connection.CurrentDeviceModel;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.video.session.CurrentVideoModel;
import tv.belsario.device.Device;
import tv.belsario.metrics.MetricsEvent;
import tv.belsario.metrics.MetricsLogger;
import tv.belsario.ui.presentations.devicecard.DeviceCardContract;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.flow.base.ActiveState;
import tv.belsario.ui.flow.base.ParentStateManager;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Logger;

/***
 * Manages state of device card. Sets view.
 */

public class DeviceCardPresenter extends ActiveState implements DeviceCardContract.Listener {
    /**
     * Pending countdown runnable posted to the UI thread, or null when none is armed; it is kept
     * so it can be cancelled before a new one is posted or when the card finishes.
     */
    private Runnable selectionTimer;

    public DeviceCardPresenter(ParentStateManager parent) {
        super(parent);
    }

    /**
     * Only a non-null timer is cancelled, so repeated calls do nothing extra; clearing the field
     * lets the next countdown post a fresh task.
     */
    private void cancelSelectionTimer() {
        Logger.v(TAG, "Aborting selection count down timer");
        if (selectionTimer != null) {
            AsyncManager.cancelUIRunnable(selectionTimer);
            selectionTimer = null;
        }
    }


    private void onSelectionTimeout() {
        Logger.v(TAG, "Finished selection count down timer");
        finish();
    }

    /**
     * Holds the presenter weakly so a posted but not yet run countdown does not keep a stopped
     * presenter reachable; the reference is cleared after its single run.
     */
    private static class CountdownTask implements Runnable {
        private final WeakReference<DeviceCardPresenter> presenterRef;

        private CountdownTask(DeviceCardPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void run() {
            DeviceCardPresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.onSelectionTimeout();
            }
            presenterRef.clear();
        }
    }

    /**
     * Runs for every selected-device state broadcast: the card is refreshed first whatever the
     * state, and states other than SCREEN_CONNECTED and DISCONNECTED only cause that refresh.
     */
    private void onConnectionStateChanged() {
        CurrentDeviceModel deviceModel = CurrentDeviceModelFactory.getInstance();
        if (card != null) {
            ((DeviceCardContract.View2) card).refreshState();
        }

        if (CurrentDeviceModel.ConnectionState.SCREEN_CONNECTED == deviceModel.getState()) {
            Logger.v(TAG, "App launch success on " + deviceModel.getConnectingDevice().friendlyName);
            startCountdownOrFinish();
        } else if (CurrentDeviceModel.ConnectionState.DISCONNECTED == deviceModel.getState()) {
            Logger.v(TAG, "App connection disconnected");
            stop();
        }
    }

    /**
     * Same video check as startWith: with neither a current nor a requested video the user keeps
     * the card for 2000 ms before the state finishes, otherwise it finishes now.
     */
    private void startCountdownOrFinish() {
        VideoInfo current = CurrentVideoModel.getInstance().getCurrentVideo();
        VideoInfo pending = CurrentVideoModel.getInstance().getRequestedVideo();
        if (current == null && pending == null) {
            startSelectionCountdown();
        } else {
            // A video is waiting, so the flow moves on at once.
            finish();
        }
    }


    private void startSelectionCountdown() {
        Logger.v(TAG, "Starting selection count down timer");

        // Cancelling first means a repeated SCREEN_CONNECTED broadcast restarts the 2000 ms window
        // instead of leaving two tasks posted.
        cancelSelectionTimer();
        selectionTimer = new CountdownTask(this);
        AsyncManager.runOnUIDelayed(selectionTimer, 2000L);
    }

    /**
     * Called from the card. The cancel metrics event is logged only while a device is connecting
     * and the screen is not yet connected, so dropping an already connected screen is not counted
     * as a cancelled launch; the connection is dropped and the state finishes in every case.
     */
    @Override
    public void disconnect() {
        Device connectingDevice = CurrentDeviceModelFactory.getInstance().getConnectingDevice();
        CurrentDeviceModel.ConnectionState state = CurrentDeviceModelFactory.getInstance().getState();
        if (connectingDevice != null && state != CurrentDeviceModel.ConnectionState.SCREEN_CONNECTED) {
            MetricsLogger.logStageTransitionWithDevice(
                    MetricsEvent.APP_LAUNCH_CONNECT_CANCELLED,
                    MetricsEvent.APP_LAUNCH_CONNECT_STARTED,
                    0,
                    0,
                    "USER_INVOKED_CANCEL",
                    connectingDevice,
                    null);
        }
        CurrentDeviceModelFactory.getInstance().disconnectCurrent();
        finish();
    }

    /**
     * The base showCard decides whether a card may be shown; only then is the view built through
     * the configured UI state, with this presenter as its listener.
     */
    @Override
    protected boolean showCard() {
        if (!super.showCard()) {
            return false;
        }
        this.card = UIConfigHolder.getUiState().createDeviceCard(this);
        return true;
    }

    /**
     * Returns false only when the base refuses the start. When the screen is connected with no
     * video, the card is shown but no countdown is armed here; a countdown starts only from a
     * later SCREEN_CONNECTED broadcast.
     */
    @Override
    public boolean startWith(ParentStateManager parent) {
        if (!super.startWith(parent)) {
            return false;
        }
        Device connectingDevice = CurrentDeviceModelFactory.getInstance().getConnectingDevice();
        CurrentDeviceModel.ConnectionState state = CurrentDeviceModelFactory.getInstance().getState();
        if (CurrentDeviceModel.ConnectionState.SCREEN_CONNECTED != state) {
            Logger.v(TAG, "Launching DeviceCard (Starting LaunchAndConnect...) ");
            showCard();
            CurrentDeviceModelFactory.getInstance().connect(connectingDevice);
        } else {
            VideoInfo current = CurrentVideoModel.getInstance().getCurrentVideo();
            VideoInfo pending = CurrentVideoModel.getInstance().getRequestedVideo();
            if (current == null && pending == null) {
                Logger.v(TAG, "Launching DeviceCard (Connected but no video)");
                showCard();
            } else {
                finish();
            }
        }
        return true;
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // The receiver forwards every intent with this action to onConnectionStateChanged for as
        // long as the listeners are registered.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onConnectionStateChanged();
            }
        }, new IntentFilter("tv.belsario.action.SELECTED_DEVICE_STATE_CHANGED"));

    }


    /**
     * The countdown is cancelled before stop so a pending task cannot call finish on a state that
     * has already stopped.
     */
    @Override
    protected void finishCard() {
        cancelSelectionTimer();
        stop();
    }

}
