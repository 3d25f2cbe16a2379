/*
 * Builds a VizioInstance tagged ServiceType.TIVO from a resolved service, taking its identifiers
 * from the TSN and platformName TXT keys.
 */
package tv.belsario.discovery.mdns.parser;

import java.util.Map;

import tv.belsario.discovery.instances.ServiceType;
import tv.belsario.discovery.instances.VizioInstance;

class TivoParser extends AbstractDeviceParser<VizioInstance> {

    private static final String KEY_TSN = "TSN";
    private static final String KEY_PLATFORM_NAME = "platformName";

    @Override
    VizioInstance createDevice() {
        return createTivoDevice();
    }

    @Override
    void fillAttributes(Map<String, byte[]> attributes, VizioInstance device) {

        // TSN replaces the service name as uuid and id, and is also stored as the serial number.
        if (attributes.containsKey(KEY_TSN)) {
            String tsn = getAttribute(KEY_TSN, attributes);
            device.serviceUuid = tsn;
            device.serialNumber = tsn;
            device.deviceId = tsn;
        }
        if (attributes.containsKey(KEY_PLATFORM_NAME)) {
            // Only modelName is set; modelNumber is left as createDevice made it.
            device.modelName = getAttribute(KEY_PLATFORM_NAME, attributes);
        }
    }

    /**
     * Sets the fixed type and manufacturer fields before the attributes are applied.
     */
    VizioInstance createTivoDevice() {
        VizioInstance tivo = new VizioInstance();
        tivo.serviceType = ServiceType.TIVO;
        tivo.deviceServiceType = ServiceType.TIVO.name();
        tivo.manufacturer = "Tivo";

        return tivo;
    }
}
