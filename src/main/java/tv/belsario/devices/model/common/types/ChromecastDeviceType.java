/*
 * Reads the Chromecast kind's key and config through DeviceType2, so callers of getDeviceConfig
 * never receive null.
 */
package tv.belsario.devices.model.common.types;

import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.device.DeviceType2;

/**
 * The Chromecast kind as the discovery setup reads it from the cloud config.
 */
public class ChromecastDeviceType {

    public static final String CONFIG_KEY = DeviceType2.ChromecastDeviceType.configKey;

    /** The kind's config, or an empty one (no app store id) when the config has none. */
    public static ScreenDeviceConfig getDeviceConfig() {
        ScreenDeviceConfig config = DeviceType2.ChromecastDeviceType.getScreenDeviceConfig();
        // When the config is missing, each call returns a new empty object; nothing is cached.
        return config != null ? config : new ScreenDeviceConfig();
    }
}
