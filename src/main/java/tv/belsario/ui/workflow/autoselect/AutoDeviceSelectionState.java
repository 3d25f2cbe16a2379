/*
 * Holds the automatic device selection settings (a policy, a wait flag and an optional target
 * device) and computes which device to pick from the device cache. Callers configure it with
 * setPolicy and selectSpecificDevice or setSpecificDevice. They then call autoSelect and read
 * getAutoSelectedDevice. reset returns all four fields to their defaults.
 */
package tv.belsario.ui.workflow.autoselect;

import android.text.TextUtils;

import java.util.List;

import tv.belsario.device.connection.CurrentDeviceModel;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.devicecache.DeviceCache;
import tv.belsario.device.Device;
import tv.belsario.device.DeviceType2;
import tv.belsario.utils.Logger;

public class AutoDeviceSelectionState {
    private static final String TAG = "b";
    private Policy policy = Policy.None;
    /**
     * Only stored and reported here; callers read it through shouldWaitForDevice to decide whether
     * to wait for discovery.
     */
    private boolean waitForDevice = false;
    private Device specificDevice = null;
    private Device autoSelectedDevice = null;

    public Policy getPolicy() {
        return policy;
    }

    /**
     * Does nothing when deviceType is empty, keeping the previous specific device. An empty name
     * leaves friendlyName at its Device default. The device is marked on before being stored.
     */
    public void selectSpecificDevice( String deviceType, String deviceName) {
        Device device = new Device();
        if (TextUtils.isEmpty(deviceType)) {
            return;
        }
        device.setType(DeviceType2.fromString(deviceType));
        if (!TextUtils.isEmpty(deviceName)) {
            device.friendlyName = deviceName;
        }
        device.markOn();
        setSpecificDevice(device);
    }

    public void setSpecificDevice(Device device) {
        specificDevice = device;
    }

    public void setPolicy(Policy policy, boolean wait) {
        this.policy = policy;
        waitForDevice = wait;
    }

    public boolean shouldWaitForDevice() {
        return waitForDevice;
    }

    public Device getSpecificDevice() {
        return specificDevice;
    }

    public void reset() {
        policy = Policy.None;
        waitForDevice = false;
        specificDevice = null;
        autoSelectedDevice = null;
    }

    /**
     * Each call recomputes autoSelectedDevice from the allowed devices currently in the cache,
     * clearing it first under every policy.
     */
    public void autoSelect() {
        if (policy == Policy.None) {
            Logger.v(TAG, "Policy is none");
            autoSelectedDevice = null;
            Logger.v(TAG, "AutoselectedDevice = " + autoSelectedDevice);
            return;
        }

        List<Device> allowedDevices = DeviceCache.getInstance().getAllowedDevices();

        // Matches with Device.equals against each allowed device. The first match is selected, and
        // the current device model is moved to DISCONNECTED with a null argument.
        if (policy == Policy.SpecificDeviceInstance) {
            Logger.v(TAG, "Policy is specificDeviceInstance = " + specificDevice);
            autoSelectedDevice = null;
            if (specificDevice == null) {
                return;
            }
            for (Device dn : allowedDevices) {
                if (dn.equals(specificDevice)) {
                    autoSelectedDevice = dn;
                    Logger.v(TAG, "AutoselectedDevice = " + autoSelectedDevice.describeTable());
                    CurrentDeviceModelFactory.getInstance().changeState(CurrentDeviceModel.ConnectionState.DISCONNECTED, null);
                    return;
                }
            }
            // No match leaves autoSelectedDevice null.
            return;
        } else if (policy == Policy.SpecificDeviceAttributes) {
            Logger.v(TAG, "Policy is specificDeviceAttributes = " + specificDevice);
            autoSelectedDevice = null;
            if (specificDevice == null) {
                return;
            }

            for (Device dn : allowedDevices) {
                // Matches the type first, then the friendly name ignoring case. A specific device
                // named "UNKNOWN" in any case accepts any name. Example: a target of type X named
                // "unknown" picks the first allowed device of type X.
                if (dn.getType().equals(specificDevice.getType())) {
                    if (dn.friendlyName.equalsIgnoreCase(specificDevice.friendlyName) || specificDevice.friendlyName.equalsIgnoreCase("UNKNOWN")) {
                        autoSelectedDevice = dn;
                        Logger.v(TAG, "AutoselectedDevice = " + autoSelectedDevice.describeTable());
                        return;
                    }
                }
            }
            return;
        } else if (policy == Policy.SingleDeviceInstance) {
            Logger.v(TAG, "Policy is singleDeviceAttributes");
            autoSelectedDevice = null;
            // Picks a device only when exactly one is allowed; with zero devices, or two or more,
            // the result stays null.
            if (allowedDevices.size() == 1) {
                autoSelectedDevice = allowedDevices.get(0);
            }
            Logger.v(TAG, "AutoselectedDevice = " + autoSelectedDevice);
            return;
        } else if (policy == Policy.FirstDeviceInstance) {
            autoSelectedDevice = null;
            // Takes the first allowed device in cache list order, or null when the list is empty.
            if (allowedDevices.size() > 0) {
                autoSelectedDevice = allowedDevices.get(0);
            }
            Logger.v(TAG, "AutoselectedDevice = " + autoSelectedDevice);
            return;
        }
    }

    public Device getAutoSelectedDevice() {
        return autoSelectedDevice;
    }

    public enum Policy {
        None,
        SpecificDeviceInstance,
        SpecificDeviceAttributes,
        SingleDeviceInstance,
        FirstDeviceInstance
    }
}
