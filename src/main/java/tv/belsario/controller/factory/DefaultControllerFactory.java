package tv.belsario.controller.factory;

import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.device.Device;
import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.channel.DialBasicController;

public class DefaultControllerFactory {

    /**
     * Device Controller Factory - returns a very basic sync device controller for any device instance.
     *
     * @param deviceInstance The device instance for which a controller needs to be created
     * @return device controller for the input device instance
     */
    public static SyncDeviceController createController(Device deviceInstance) {

        // No allow list, service or config check is done here; a null device throws at
        // construction or type lookup.
        DialBasicController deviceController = new DialBasicController(deviceInstance);
        ScreenDeviceConfig deviceAppConfig = deviceInstance.getType().getScreenDeviceConfig();

        // With no screen config only the plain type map is used, so IT_COMMON_FULL can never be
        // chosen.
        deviceController.setConfig(deviceAppConfig != null ? ControllerTypeMap.toControllerTypeForConfig(deviceInstance, deviceAppConfig) : ControllerTypeMap.toControllerType(deviceInstance));

        return deviceController;
    }

}
