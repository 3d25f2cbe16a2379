/*
 * Keeps one lazily created CurrentDeviceModel and returns it through three equivalent getters.
 */
package tv.belsario.device.connection;

/**
 * Holds the one CurrentDeviceModel of the SDK: the ReconnectionManager, which reconnects to the
 * last device when the device cache finds it again.
 */
public class CurrentDeviceModelFactory {

    private static CurrentDeviceModel model;

    /**
     * Synchronized, so two threads making the first call cannot create two managers.
     */
    public static synchronized CurrentDeviceModel getInstance() {
        if (model == null) {
            model = new ReconnectionManager();
        }
        return model;
    }

    public static CurrentDeviceModel getModel() {
        return getInstance();
    }

    /**
     * Both this and getModel only delegate to getInstance and return the same object.
     */
    public static CurrentDeviceModel getCurrentDeviceModel() {
        return getInstance();
    }
}
