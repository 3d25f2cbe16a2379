/*
 * Exposes the VIZIO SmartCast kind's config key, taken directly from DeviceType2.
 */
package tv.belsario.devices.model.common.types;

import tv.belsario.device.DeviceType2;

/**
 * The VIZIO SmartCast kind as the discovery setup reads it from the cloud config.
 */
public class VizioSmartcastDeviceType {

    public static final String CONFIG_KEY = DeviceType2.VizioSmartcastDeviceType.configKey;
}
