/*
 * A lazily created singleton meant to supply a platform device id, which here never has one.
 */
package com.adobe.adobepass.accessenabler.api.utils.amazon;

/**
 * The device id that the Fire TV platform gives. Without the Fire TV platform there is none, so
 * IndividualizationService derives the id itself.
 */
public class DeviceDataAFTV {
    public interface DeviceDataCallback {
        void updateDeviceID(String deviceId);
    }

    private static DeviceDataAFTV instance;

    public static synchronized DeviceDataAFTV getInstance() {
        if (instance == null) {
            instance = new DeviceDataAFTV();
        }
        return instance;
    }

    /**
     * Always returns null and never calls the callback, so the caller gets no id now or later.
     */
    public String getDeviceID(DeviceDataCallback callback) {
        return null;
    }
}
