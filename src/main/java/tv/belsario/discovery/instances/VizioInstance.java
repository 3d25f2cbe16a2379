/*
 * Classifies a device as Vizio SmartCast when its service type is VIZIOCAST, and otherwise as
 * UNKNOWN.
 */
package tv.belsario.discovery.instances;

import tv.belsario.device.DeviceType2;

public class VizioInstance extends DeviceInfo {

    @Override
    public DeviceType2 getOrigin() {
        if (serviceType.equals(ServiceType.VIZIOCAST)) {
            return DeviceType2.VizioSmartcastDeviceType;
        }
        return DeviceType2.UNKNOWN;
    }
}
