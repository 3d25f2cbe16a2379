package tv.belsario.update.sanitizer;

import tv.belsario.prefs.LocalPrefs;

/**
 * Sanitizer that wipes the device cache
 */
public class DefaultUpdateSanitizer extends AbstractUpdateSanitizer {

    public static final String TAG = "DefaultUpdateSanitizer";

    @Override
    public void sanitize() {
        // Wipe all discovered devices
        log(TAG, "Wiping DeviceCache...");
        // Clears the discovered-device data that LocalPrefs keeps per BSSID.
        LocalPrefs.clearBssidServices();
    }

}
