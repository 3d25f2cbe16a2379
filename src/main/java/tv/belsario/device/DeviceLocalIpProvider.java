package tv.belsario.device;

import java.util.ArrayList;

import tv.belsario.devicecache.DeviceCache;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.environment.net.handler.implementations.reachability.LocalReachabilityIpProvider;

/**
 * Supplies the bare IP of the current device, or else of the first allowed device.
 */
public class DeviceLocalIpProvider implements LocalReachabilityIpProvider {

    @Override
    public String getInternalIp() {
        // Find the device with an IP based on the currently connected device, or the first device in the list

        ArrayList<Device> deviceList = DeviceCache.getInstance().getAllowedDevices();
        // No allowed devices means null, even when a current device is set.
        if (deviceList.size() == 0){
            return null;
        }
        Device connectedDevice = CurrentDeviceModelFactory.getInstance().getCurrentDevice();
        if (connectedDevice != null){
            // The current device wins even if it is not in the allowed list.
            return connectedDevice.getBaseIpAddress();
        }
        Device forDevice = deviceList.iterator().next();
        if (forDevice != null){
            return forDevice.getBaseIpAddress();
        }
        return null;
    }
}
