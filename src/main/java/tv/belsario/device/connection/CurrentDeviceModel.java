package tv.belsario.device.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import tv.belsario.api.BelsarioContext;
import tv.belsario.devicecache.DeviceCache;
import tv.belsario.video.session.CurrentVideoModel;
import tv.belsario.device.Device;
import tv.belsario.device.remote.controller.LaunchHandler;
import tv.belsario.ui.smartplay.check.SmartPlayChecker;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Manages the current state (state machine) of the connected device and encapsulates
 * connecting, re-connecting and disconnecting ops.
 */
public class CurrentDeviceModel {

    // ----------------------------------------------------------------------
    // Public
    // ----------------------------------------------------------------------

    public enum ConnectionState {
        /**
         * Every screen-selection state carries bit 0x80000, and the low bits tell the in-progress
         * steps apart. SCREEN_CONNECTED (0x40000) lacks that bit, so it does not count as an
         * active selection.
         */
        NONE(0x00000),
        DISCONNECTED(0x10000),
        PHONE_CONNECTED(0x20000),
        SCREEN_CONNECTED(0x40000),
        SCREEN_SELECTED(0x80000),
        SCREEN_POWER_ON_STARTED(0x80001),
        SCREEN_PAIRING_STARTED(0x80002),
        SCREEN_INSTALL_STARTED(0x80004),
        SCREEN_CONNECTION_STARTED(0x80008),
        SCREEN_APP_LAUNCH_STARTED(0x80010);

        /**
         * The bit that changeState and isScreenSelectionActive test.
         */
        private static final int SCREEN_SELECTED_FLAG = 0x80000;
        private int flags;

        ConnectionState(int i) {
            flags = i;
        }

        public int getFlags() {
            return flags;
        }
    };

    /**
     * Taken from the runtime class, so a subclass such as ReconnectionManager logs under its own
     * name.
     */
    public final String tag = getClass().getSimpleName();

    public boolean connecting = false;

    /** True from the moment the last used device is connected again until that ends. */
    public boolean reconnectionInProgress = false;

    /** Whether the model may pick a device by itself (reconnect to the last used one). */
    protected boolean autoSelectEnabled = true;

    /**
     * Each instance registers its own receiver. The call goes through the overridable
     * onDeviceCacheChanged, so a subclass sees every cache broadcast.
     */
    public CurrentDeviceModel() {
        // Clean up when the device cache changes
        LocalBroadcastManager.getInstance(BelsarioContext.getInstance().getContext())
                .registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        onDeviceCacheChanged(intent);
                    }
                }, new IntentFilter("tv.belsario.action.DEVICE_CACHE_CHANGED"));
    }

    public ConnectionState getState() {
        return state;
    }

    public void setState(ConnectionState newState) {
        Logger.d(tag, String.format("Changing state for device (%s) from %s => %s", currentDevice != null ? currentDevice.friendlyName : "NULL", state.name(), newState.name()));
        this.state = newState;
    }

    public void setPendingDevice(Device device) {
        this.pendingDevice = device;
    }

    /**
     * With connect false, a different current device is dropped first. A repeat call for the
     * current device while launching or connecting is ignored. Each callback acts only if its
     * device is still current, so late callbacks from an abandoned launch leave the state alone.
     */
    public void launchAndConnect(final Device device, final boolean connect) {
        if (!connect && currentDevice != null) {
            if (!device.equals(currentDevice)) {
                disconnectCurrent();
            }
        }

        if (currentDevice != null) {
            if (device.equals(currentDevice)
                    && (state == ConnectionState.SCREEN_APP_LAUNCH_STARTED
                    || state == ConnectionState.SCREEN_CONNECTION_STARTED)) {
                // Very likely a duplicate call to launch/connect.
                Logger.w(tag, "Duplicate launchAndConnect detected. Ignoring ...");
                return;
            }
        }

        // Runs before the null check. changeState refuses this state from DISCONNECTED or
        // PHONE_CONNECTED, so callers must selectDevice first.
        changeState(ConnectionState.SCREEN_APP_LAUNCH_STARTED, device);

        if (device != null && device.session != null) {
            // Stays set until onSuccess, onFailure or onWarning clears it; onError leaves it
            // unchanged.
            connecting = connect;
            device.session.launchAndConnect(null, connect, new LaunchHandler.LaunchCallback() {
                @Override
                public void onSuccess() {
                    Logger.d(tag, "In connectionSuccess " + device.friendlyName);
                    connecting = false;

                    if (device.equals(currentDevice)) {
                        changeState(ConnectionState.SCREEN_CONNECTED, device);
                    }
                    else {
                        Logger.d(tag, "Ignored connection success callback");
                    }
                }

                @Override
                public void onError(int phase, String message, int curProgress) {
                    Logger.d(tag, "In connection progressUpdate " + device.friendlyName);

                    if (device.equals(currentDevice)) {
                        if (connect) {
                            // Survives only if the state is already SCREEN_CONNECTION_STARTED for
                            // this device. Otherwise the changeState below is a real change and
                            // resets it to false.
                            progressReceived = true;
                        }
                        changeState(ConnectionState.SCREEN_CONNECTION_STARTED, currentDevice);
                    }
                    else {
                        Logger.d(tag, "Ignored connection progress update callback");
                    }
                }

                @Override
                public void onFailure(BelsarioError error) {
                    Logger.d(tag, "In connectionFailure " + device.friendlyName);
                    connecting = false;
                    if (device.equals(currentDevice)) {
                        // DISCONNECTED also clears currentDevice.
                        changeState(ConnectionState.DISCONNECTED, null);
                    }
                    else {
                        Logger.d(tag, "Ignored connection failure callback");
                    }
                }

                @Override
                public void onWarning(BelsarioError error) {
                    Logger.d(tag, "In disconnection " + device.friendlyName);
                    connecting = false;

                    if (device.equals(currentDevice)) {
                        changeState(ConnectionState.DISCONNECTED, null);
                    }
                    else {
                        Logger.d(tag, "Ignored disconnection callback");
                    }
                }
            });
        }
        else {
            Logger.w(tag, "Trying to launch and connect with an invalid device!");
        }
    }

    /**
     * From SCREEN_CONNECTED, disconnectWithReason falls back to PHONE_CONNECTED with the local
     * device. The final changeState, holding the old screen, is then refused by its second guard,
     * so the model ends in PHONE_CONNECTED. From any other state it ends in DISCONNECTED. The
     * pending and the selected device are forgotten.
     */
    public void disconnect(boolean connDisabled) {
        pendingDevice = null;
        selectedDevice = null;
        ConnectionState connState = ConnectionState.DISCONNECTED;
        Device device = currentDevice;

        if (currentDevice != null) {
            String reason = "USER_INVOKED_DISCONNECT";
            disconnectWithReason(connDisabled, reason);
        }

        changeState(connState, device);
    }

    /**
     * Disconnects the session of the current device if a screen is connected.
     *
     * @param connDisabled - passed on to the session's disconnect
     * @param reason       - reason for the disconnect
     */
    protected void disconnectWithReason(boolean connDisabled, String reason) {
        connecting = false;
        if (state == ConnectionState.SCREEN_CONNECTED) {
            Logger.v(tag, String.format("Disconnecting from current device %s", currentDevice));
            Device device = currentDevice;

            changeState(ConnectionState.DISCONNECTED, currentDevice);

            if (device.session != null) {
                device.session.disconnect(connDisabled, reason);
            }
        }
    }

    /**
     * Returns false only when a guard refuses the change. A call that changes nothing still
     * returns true but sends no notification.
     */
    public boolean changeState(ConnectionState newState, Device device) {
        if (((newState.getFlags() & ConnectionState.SCREEN_SELECTED_FLAG) != 0)
                && (newState != ConnectionState.SCREEN_SELECTED)
                && (state == ConnectionState.DISCONNECTED || state == ConnectionState.PHONE_CONNECTED)) {
            Logger.w(tag, "Got connecting state when disconnected (IGNORED)");
            return false;
        }

        // Second guard: a stale disconnect for some other device while idle on the phone is
        // refused.
        if (device != null && currentDevice != null
                && !device.equals(currentDevice)
                && state == ConnectionState.PHONE_CONNECTED
                && newState == ConnectionState.DISCONNECTED) {
            // Case where we are in idle and got disconnect for an old device, ignore disconnect call
            Logger.w(tag, "Got disconnected from device1 when connected to device2 (IGNORED)");
            return false;
        }

        ConnectionState oldState = ConnectionState.NONE;
        // Devices are compared by reference here, not by equals.
        if (state != newState || currentDevice != device) {

            Logger.d(tag, String.format("Changing state (for device) from %s (%s) => %s (%s)", state.name(), (currentDevice != null ? currentDevice.friendlyName : "NULL"), newState.name(), (device != null ? device.friendlyName : "NULL")));
            oldState = state;
            // DISCONNECTED always clears the current device, whatever device is passed; the selected
            // device survives it only while a selection is active (a failed launch goes on to pairing).
            if (newState == ConnectionState.DISCONNECTED && !isScreenSelectionActive()) {
                selectedDevice = null;
            }
            currentDevice = newState == ConnectionState.DISCONNECTED ? null : device;
            state = newState;

            if (newState != ConnectionState.SCREEN_CONNECTED) {
                // Reset progress flag unless connected
                progressReceived = false;
            }

            // Notify the video model of the device state change
            CurrentVideoModel.getInstance().onConnectedDeviceStateChange();
            Logger.d(tag, describeState());

            // The video model is told synchronously on the calling thread; the broadcast is posted
            // to the UI thread and arrives later.
            AsyncManager.runOnUI(new Runnable() {
                @Override
                public void run() {
                    // Notify UI components for device change
                    LocalBroadcastManager.getInstance(BelsarioContext.getInstance().getContext())
                            .sendBroadcast(new Intent("tv.belsario.action.SELECTED_DEVICE_STATE_CHANGED"));
                }
            });

            // Remember that a screen was connected
            if (state == ConnectionState.SCREEN_CONNECTED) {
                wasScreenConnected = true;
            }

            // Fall back to the phone after a screen disconnects
            if (state == ConnectionState.DISCONNECTED && oldState == ConnectionState.SCREEN_CONNECTED && wasScreenConnected) {
                // The recursive call runs its own notifications inside this one, so listeners get
                // DISCONNECTED and then PHONE_CONNECTED.
                changeState(ConnectionState.PHONE_CONNECTED, Device.getLocalDevice());
                new SmartPlayChecker().resetPlayCount();
            }
        }
        return true;
    }

    /**
     * The local device (same instance) maps to PHONE_CONNECTED, anything else to SCREEN_SELECTED.
     * SCREEN_SELECTED is the only flagged state accepted from DISCONNECTED or PHONE_CONNECTED.
     */
    public void selectDevice(Device device) {
        pendingDevice = null;

        if (currentDevice != null && device != currentDevice) {
            disconnectCurrent();
        }

        ConnectionState connState = device == (Device.getLocalDevice()) ?
                ConnectionState.PHONE_CONNECTED : ConnectionState.SCREEN_SELECTED;
        changeState(connState, device);
    }

    /** Remembers the device that the user picked and selects it. */
    public void setSelectedDevice(Device device) {
        selectDevice(device);
        selectedDevice = device;
    }

    public Device getSelectedDevice() {
        return selectedDevice;
    }

    /** Selects the device unless it is the current one already (a connected TV stays connected). */
    public void setDevice(Device device) {
        if (!device.equals(currentDevice)) {
            selectDevice(device);
        }
    }

    /**
     * True for SCREEN_SELECTED and the five *_STARTED states, false once SCREEN_CONNECTED.
     */
    public boolean isScreenSelectionActive() {
        return (state.getFlags() & ConnectionState.SCREEN_SELECTED_FLAG) != 0;
    }

    public void connect(Device device) {
        launchAndConnect(device, false);
    }

    public boolean isActive() {
        return isScreenSelectionActive() || state == ConnectionState.SCREEN_CONNECTED;
    }

    /** A screen is selected or connected; the phone, where playback idles, is no selection. */
    public boolean hasSelectedDevice() {
        return isActive();
    }

    /**
     * While PHONE_CONNECTED this returns the local device.
     */
    public Device getConnectedDevice() {
        return state == ConnectionState.SCREEN_CONNECTED || state == ConnectionState.PHONE_CONNECTED ? currentDevice : null;
    }

    public Device getScreenDevice() {
        return state == ConnectionState.SCREEN_CONNECTED ? currentDevice : null;
    }

    public boolean isPhoneConnected() {
        return state == ConnectionState.PHONE_CONNECTED;
    }

    public Device getPendingDevice() {
        return pendingDevice;
    }

    public void clearPendingDevice() {
        pendingDevice = null;
    }

    /** The device being selected, powered on, paired, installed to or connected to, or just connected. */
    public Device getConnectingDevice() {
        return isActive() ? currentDevice : null;
    }

    public Device getPoweringOnDevice() {
        return state == ConnectionState.SCREEN_POWER_ON_STARTED ? currentDevice : null;
    }

    public boolean isReconnecting() {
        return reconnectionInProgress;
    }

    public void setAutoSelectEnabled(boolean enabled) {
        autoSelectEnabled = enabled;
    }

    /** Forgets a pending and a selected device and a selection not yet connected; a connected screen stays. */
    public void reset() {
        pendingDevice = null;
        selectedDevice = null;
        connecting = false;
        if (isScreenSelectionActive()) {
            changeState(ConnectionState.DISCONNECTED, null);
        }
    }

    public Device getCurrentDevice() {
        return currentDevice;
    }

    public void disconnectCurrent() {
        disconnect(true);
    }

    public boolean isProgressReceived() {
        return progressReceived;
    }

    // ----------------------------------------------------------------------
    // Protected
    // ----------------------------------------------------------------------

    private String describeState() {
        return "\n-------------------------------\n" +
                "Current Device Model" +
                "\nDevice Instance = " + (currentDevice != null ? currentDevice.friendlyName : "NULL") +
                "\nDevice State = " + state +
                "\n-------------------------------\n";
    }

    /**
     * Only an empty allowed-device list triggers cleanup. The WIFI_CHANGED reason lets a subclass
     * tell this apart from a user disconnect. If disconnectWithReason fell back to
     * PHONE_CONNECTED, the null device passes changeState's second guard, so the model ends in
     * DISCONNECTED.
     */
    protected void onDeviceCacheChanged(Intent intent) {
        if (DeviceCache.getInstance().getAllowedDevices().isEmpty()) {
            Logger.d(tag, "Got device cache update with 0 devices -- cleaning up");

            if (currentDevice != null) {
                disconnectWithReason(false, "WIFI_CHANGED");
            }
            changeState(ConnectionState.DISCONNECTED, null);
        }
    }

    // ----------------------------------------------------------------------
    // Private
    // ----------------------------------------------------------------------

    private boolean progressReceived = false;

    private boolean wasScreenConnected = false; // Did we EVER get connected to some screen ?

    private Device pendingDevice = null;
    private Device selectedDevice = null;
    private Device currentDevice = null;
    private ConnectionState state = ConnectionState.DISCONNECTED;
}
