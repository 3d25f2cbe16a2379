/*
 * Maps a device's type to the DeviceConfig that decides which controller is built for it. The
 * lookup uses a static table that is filled once when the class loads. Several types share one
 * config; four of them map to GOOGLE_CAST. A null device or an unmapped type gives UNSUPPORTED.
 * The config-aware variant upgrades IT_COMMON to IT_COMMON_FULL when the screen config's app type
 * is "full".
 */
package tv.belsario.controller.factory;

import java.util.HashMap;

import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.device.Device;
import tv.belsario.device.DeviceType2;
import tv.belsario.device.remote.controller.DeviceConfig;

public class ControllerTypeMap {

    /**
     * Written only in the static initializer below; any type not put here falls back to
     * UNSUPPORTED in toControllerType.
     */
    private static HashMap<DeviceType2, DeviceConfig> typeMap = new HashMap<>();

    static {

        // Initialize the type map
        typeMap.put(DeviceType2.ROKU, DeviceConfig.ROKU);
        typeMap.put(DeviceType2.UNSUPPORTED, DeviceConfig.UNSUPPORTED);
        typeMap.put(DeviceType2.ROKU_SIMULATOR, DeviceConfig.ROKU_SIMULATOR);
        typeMap.put(DeviceType2.ROKU_SIMULATOR_ALT, DeviceConfig.ROKU_SIMULATOR_ALT);
        typeMap.put(DeviceType2.GOOGLE_CAST_GENERIC, DeviceConfig.GOOGLE_CAST);
        typeMap.put(DeviceType2.ROKU_DIAL, DeviceConfig.ROKU_DIAL);
        typeMap.put(DeviceType2.FIRETV_AWP, DeviceConfig.FIRETV_AWP);
        typeMap.put(DeviceType2.PHILIPS_TV, DeviceConfig.PHILIPS_TV);
        typeMap.put(DeviceType2.PHILIPS_VIDI, DeviceConfig.PHILIPS_VIDI);
        typeMap.put(DeviceType2.PHILIPS_VIDI_ALT, DeviceConfig.PHILIPS_VIDI_ALT);
        typeMap.put(DeviceType2.OPPO, DeviceConfig.OPPO);
        typeMap.put(DeviceType2.BOOTSTRAP, DeviceConfig.BOOTSTRAP);
        typeMap.put(DeviceType2.FIRETV_DIAL, DeviceConfig.FIRETV_DIAL);
        // Several discovered kinds share a controller config, as here and for Sony Android TV and
        // the test Chromecast type.
        typeMap.put(DeviceType2.ChromecastDeviceType, DeviceConfig.GOOGLE_CAST);
        typeMap.put(DeviceType2.XBOX, DeviceConfig.XBOX);
        typeMap.put(DeviceType2.IT_COMMON, DeviceConfig.IT_COMMON);
        typeMap.put(DeviceType2.VizioSmartcastDeviceType, DeviceConfig.VIZIO_SMARTCAST);
        typeMap.put(DeviceType2.SYNC_TV, DeviceConfig.SYNC_TV);
        typeMap.put(DeviceType2.SYNC_TV_ALT, DeviceConfig.SYNC_TV_ALT);
        typeMap.put(DeviceType2.SonyAndroidTvDeviceType, DeviceConfig.GOOGLE_CAST);
        typeMap.put(DeviceType2.FLING, DeviceConfig.FLING);
        typeMap.put(DeviceType2.LIGHTNING_TV_SIMULATOR, DeviceConfig.LIGHTNING_TV_SIMULATOR);
        typeMap.put(DeviceType2.LIGHTNING_TV, DeviceConfig.LIGHTNING_TV);
        typeMap.put(DeviceType2.ROKU_HEADLESS, DeviceConfig.ROKU_HEADLESS);

        // Discovery resolves a device to its kind, which the names above stand for
        typeMap.put(DeviceType2.RokuDeviceType, DeviceConfig.ROKU);
        typeMap.put(DeviceType2.AmazonDeviceType, DeviceConfig.FIRETV_AWP);
        typeMap.put(DeviceType2.XboxDeviceType, DeviceConfig.XBOX);
        typeMap.put(DeviceType2.GenericSmartTvDeviceType, DeviceConfig.IT_COMMON);
        // LG Netcast goes straight to IT_COMMON_FULL, without the app-type check that IT_COMMON
        // devices get in toControllerTypeForConfig.
        typeMap.put(DeviceType2.LgNetcastDeviceType, DeviceConfig.IT_COMMON_FULL);
        typeMap.put(DeviceType2.LgWebOsDeviceType, DeviceConfig.LG_WEBOS);
        typeMap.put(DeviceType2.SamsungTizenDeviceType, DeviceConfig.SAMSUNG_TIZEN);
        typeMap.put(DeviceType2.TEST, DeviceConfig.TEST);
        typeMap.put(DeviceType2.TEST_CHROMECAST, DeviceConfig.GOOGLE_CAST);
        typeMap.put(DeviceType2.TEST_PAIRING, DeviceConfig.TEST_PAIRING);
        typeMap.put(DeviceType2.TEST_DEVICE_4, DeviceConfig.TEST_DEVICE_4);
        typeMap.put(DeviceType2.TEST_DEVICE_5, DeviceConfig.TEST_DEVICE_5);

    }

    /**
     * The result depends only on the device's type; the screen config is not consulted here.
     */
    public static DeviceConfig toControllerType(Device deviceInstance) {

        if (deviceInstance == null) {
            return DeviceConfig.UNSUPPORTED;

        } else {

            // Checking containsKey first makes an unmapped type give UNSUPPORTED rather than null.
            if (typeMap.containsKey(deviceInstance.getType())) {
                return typeMap.get(deviceInstance.getType());
            } else {
                return DeviceConfig.UNSUPPORTED;
            }

        }

    }

    /**
     * Example: a GenericSmartTvDeviceType device maps to IT_COMMON. With mAppType "Full", compared
     * ignoring case, the result is IT_COMMON_FULL. With a null config, a null app type or any
     * other app type, it stays IT_COMMON.
     */
    public static DeviceConfig toControllerTypeForConfig(Device deviceInstance, ScreenDeviceConfig deviceAppConfig) {
        if (deviceInstance == null) {
            return DeviceConfig.UNSUPPORTED;

        } else {
            // Only IT_COMMON is upgraded. Every other result, including UNSUPPORTED, passes
            // through unchanged.
            if (toControllerType(deviceInstance) == DeviceConfig.IT_COMMON && deviceAppConfig != null && deviceAppConfig.mAppType != null && deviceAppConfig.mAppType.equalsIgnoreCase("full")) {
                return DeviceConfig.IT_COMMON_FULL;
            }
            return toControllerType(deviceInstance);
        }
    }

}
