/*
 * Builds a VizioInstance tagged ServiceType.AIRPLAY from a resolved service, overriding id, model
 * and OS version from the TXT keys below.
 */
package tv.belsario.discovery.mdns.parser;

import java.util.Map;

import tv.belsario.discovery.instances.ServiceType;
import tv.belsario.discovery.instances.VizioInstance;

class AirplayParser extends AbstractDeviceParser<VizioInstance> {

    private static final String KEY_DEVICE_ID = "deviceid";
    private static final String KEY_MODEL = "model";
    private static final String KEY_OS_VERSION = "osvers";

    @Override
    VizioInstance createDevice() {
        return createAirplayDevice();
    }

    @Override
    void fillAttributes(Map<String, byte[]> attributes, VizioInstance device) {

        // Each key is applied only when present, so any absent key leaves the value set by
        // fillBase. The deviceid value replaces the service name as uuid and id, and is also
        // stored as the MAC address.
        if (attributes.containsKey(KEY_DEVICE_ID)) {
            String airplayMac = getAttribute(KEY_DEVICE_ID, attributes);
            device.serviceUuid = airplayMac;
            device.macAddress = airplayMac;
            device.deviceId = airplayMac;
        }
        if (attributes.containsKey(KEY_MODEL)) {
            // modelNumber and modelName both get the same text.
            device.modelNumber = device.modelName = getAttribute(KEY_MODEL, attributes);
        }
        if (attributes.containsKey(KEY_OS_VERSION)) {
            device.deviceVersion = getAttribute(KEY_OS_VERSION, attributes);
        }
    }


    /**
     * Sets the fixed type and manufacturer fields; the attributes fill in the rest later.
     */
    VizioInstance createAirplayDevice() {
        VizioInstance airplay = new VizioInstance();
        airplay.serviceType = ServiceType.AIRPLAY;
        airplay.deviceServiceType = ServiceType.AIRPLAY.name();
        airplay.manufacturer = "Apple";

        return airplay;
    }

}
