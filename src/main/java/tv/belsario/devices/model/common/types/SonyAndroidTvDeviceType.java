/*
 * Exposes the Sony Android TV kind's config key, taken directly from DeviceType2.
 */
package tv.belsario.devices.model.common.types;

import tv.belsario.device.DeviceType2;

/**
 * The Sony Android TV kind as the discovery setup reads it from the cloud config.
 */
public class SonyAndroidTvDeviceType {

    public static final String CONFIG_KEY = DeviceType2.SonyAndroidTvDeviceType.configKey;
}
