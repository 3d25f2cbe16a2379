/*
 * Reconnects to the last used screen when the device cache reports it again. The constructor
 * inherits the broadcast registration, so each cache change reaches the onDeviceCacheChanged
 * override. That override runs the base cleanup, looks up the announced device among the allowed
 * ones and hands it to tryReconnect. The changeState override stores the device in
 * LastUsedDeviceManager whenever a screen connects. The disconnectWithReason override forgets it
 * only on a user-invoked disconnect, so a disconnect for another reason, such as an empty cache,
 * leaves it to be reconnected later.
 */
package tv.belsario.device.connection;

import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import tv.belsario.devicecache.DeviceCache;
import tv.belsario.device.Device;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.config.LayoutsConfigProvider;
import tv.belsario.ui.workflow.LayoutPresenter;
import tv.belsario.ui.entry.cast.CastEntryState;
import tv.belsario.utils.Logger;

public class ReconnectionManager extends CurrentDeviceModel {

    private LastUsedDeviceManager lastUsedManager = new LastUsedDeviceManager();

    public ReconnectionManager() {
        super();
    }

    /**
     * Returns the allowed device whose ID equals the intent's device ID extra, or null if none
     * matches; a missing intent or missing extras count as an empty bundle.
     */
    private Device findDeviceFromIntent(Intent intent) {
        Bundle bundle;
        if (intent != null && intent.getExtras() != null) {
            bundle = intent.getExtras();
        } else {
            bundle = new Bundle();
        }

        String deviceID = "";
        if (bundle.containsKey("tv.belsario.EXTRA.DEVICE_CACHE_DEVICE_ID")) {
            deviceID = bundle.getString("tv.belsario.EXTRA.DEVICE_CACHE_DEVICE_ID");
        }

        Device device = null;
        List<Device> devices = DeviceCache.getInstance().getAllowedDevices();
        if (devices != null && !devices.isEmpty()) {
            for (Device candidate : DeviceCache.getInstance().getAllowedDevices()) {
                if (candidate.id.equals(deviceID)) {
                    device = candidate;
                }
            }
        }

        return device;
    }

    /**
     * Goes on only when all of these hold: reconnection is enabled in the layouts config, the
     * device is on, and no screen is current (the current device is null or the local one). The
     * state must also be DISCONNECTED or PHONE_CONNECTED, and the entry UI must not be active.
     */
    private void tryReconnect(Device device) {
        if (!isReconnectionEnabled()) {
            return;
        }

        // Skip devices that are not on
        if (!device.isOn()) {
            return;
        }

        // Reconnect only if no screen is current and we are DISCONNECTED or PHONE_CONNECTED
        if ((getCurrentDevice() != null && !Device.getLocalDevice().equals(getCurrentDevice()))
                || (getState() != ConnectionState.DISCONNECTED && getState() != ConnectionState.PHONE_CONNECTED)) {
            Logger.i(tag, String.format("SKIPPING RECONNECTION check: not in right state - %s", device != null ? device.friendlyName : "null"));
            return;
        }

        // Skip reconnection for case when entry point manager is in STARTED / PAUSED / STOPPED state
        LayoutPresenter layoutPresenter = UIConfigHolder.getLayoutPresenter();
        if (layoutPresenter != null) {
            CastEntryState entryPointManager = layoutPresenter.getEntryPointManager();
            if (entryPointManager != null) {
                if (entryPointManager.isActive()) {
                    Logger.i(tag, "SKIPPING RECONNECTION check: entryPointManager is in Started or Paused or Stopped state");
                    return;
                }
            }
        }

        if (lastUsedManager.isLastUsedDevice(device)) {
            Logger.i(tag, String.format("RECONNECTING with device %s", device != null ? device.friendlyName : "null"));
            // The entry is deleted before connecting, so a failed attempt is not retried on the
            // next cache change; a successful connect stores it again through changeState.
            lastUsedManager.removeDevice();
            // selectDevice must come first. It moves the state to SCREEN_SELECTED; without it,
            // changeState would refuse, from DISCONNECTED or PHONE_CONNECTED, the
            // SCREEN_APP_LAUNCH_STARTED state that launchAndConnect sets.
            selectDevice(device);
            launchAndConnect(device, true);
        } else {
            Logger.v(tag, String.format("Not last used device %s", device != null ? device.friendlyName : "null"));
        }

    }

    private boolean isReconnectionEnabled() {
        return LayoutsConfigProvider.getInstance().shouldSyncReconnect();
    }

    @Override
    protected void onDeviceCacheChanged(Intent intent) {
        super.onDeviceCacheChanged(intent);

        Device device = findDeviceFromIntent(intent);
        Logger.v(tag, String.format("Received DEVICECACHE update: %s", device != null ? device.friendlyName : "null"));

        if (device != null) {
            tryReconnect(device);
        }
    }

    // ----------------------------------------------------
    // CurrentDeviceModel overrides
    // ----------------------------------------------------

    @Override
    protected void disconnectWithReason(boolean connDisabled, String reason) {
        super.disconnectWithReason(connDisabled, reason);

        if (!isReconnectionEnabled()) {
            return;
        }

        // Remove the last used device only if explicitly disconnected by user
        if ("USER_INVOKED_DISCONNECT".equalsIgnoreCase(reason)) {
            lastUsedManager.removeDevice();
        }
    }

    /**
     * Refused transitions return false and store nothing; accepted ones, with reconnection
     * enabled, record a newly connected screen as the last used device.
     */
    @Override
    public boolean changeState(ConnectionState newState, Device device) {
        boolean ret = super.changeState(newState, device);
        if (!ret) {
            return false;
        }

        if (!isReconnectionEnabled()) {
            return true;
        }

        if (newState == ConnectionState.SCREEN_CONNECTED) {
            lastUsedManager.addDevice(device);
        }

        return true;
    }
}
