/*
 * Chooses how a device's controller is built. If the app context suppresses help cards, a
 * DialBasicController comes from DefaultControllerFactory. Otherwise the reflective factory is
 * used, and it may return null for devices it rejects.
 */
package tv.belsario.controller.factory;

import tv.belsario.api.BelsarioContext;
import tv.belsario.device.Device;
import tv.belsario.device.remote.controller.SyncDeviceController;

public class ControllerFactory {

    public static SyncDeviceController createController(Device deviceInstance) {

        SyncDeviceController deviceController = null;

        // Basic controller when help cards are suppressed, reflective controller otherwise
        if (BelsarioContext.getInstance().isHelpCardSuppressed()) {

            deviceController = DefaultControllerFactory.createController(deviceInstance);

        } else {
            deviceController = ReflectiveControllerFactory.createController(deviceInstance);
        }

        return deviceController;
    }

}
