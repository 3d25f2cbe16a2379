/*
 * Lazily creates one shared instance; the synchronized getter stops concurrent first calls from
 * creating two.
 */
package tv.belsario.devices.prefs.mode;

/**
 * The device mode singleton, created once at SDK init.
 */
public class DeviceMode {

    private static DeviceMode instance;

    public static synchronized DeviceMode getInstance() {
        if (instance == null) {
            instance = new DeviceMode();
        }
        return instance;
    }
}
