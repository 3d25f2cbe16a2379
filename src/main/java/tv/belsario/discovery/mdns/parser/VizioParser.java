/*
 * Builds a VizioInstance tagged ServiceType.VIZIOCAST, the type onPassive registers for browsing.
 * It reads its id, MAC, serial, model and version from the TXT keys below, and marks the host
 * address with a fixed suffix.
 */
package tv.belsario.discovery.mdns.parser;

import android.net.nsd.NsdServiceInfo;

import java.util.Map;

import tv.belsario.discovery.instances.DeviceInfo;
import tv.belsario.discovery.instances.ServiceType;
import tv.belsario.discovery.instances.VizioInstance;

class VizioParser extends AbstractDeviceParser<VizioInstance> {

    private static final String KEY_CID = "cid";
    private static final String KEY_ETH = "eth";
    private static final String KEY_WIFI = "wifi";
    private static final String KEY_MODEL = "mdl";
    private static final String KEY_MODEL_VERSION = "mver";

    @Override
    VizioInstance createDevice() {
        return createVizioDevice();
    }

    @Override
    void fillAttributes(Map<String, byte[]> attributes, VizioInstance device) {

        if (attributes.containsKey(KEY_CID)) {
            // The prefix sets these ids apart from the service-name default. For example, cid "X1"
            // gives "mdns:X1"; a cid key with no value gives "mdns:UNKNOWN".
            String deviceId = "mdns:" + getAttribute(KEY_CID, attributes);
            device.serviceUuid = deviceId;
            device.deviceId = deviceId;
        }
        if (attributes.containsKey(KEY_ETH)) {
            // The eth value is stored as the MAC address and the wifi value as the serial number.
            device.macAddress = getAttribute(KEY_ETH, attributes);
        }
        if (attributes.containsKey(KEY_WIFI)) {
            device.serialNumber = getAttribute(KEY_WIFI, attributes);
        }
        if (attributes.containsKey(KEY_MODEL)) {
            device.modelName = getAttribute(KEY_MODEL, attributes);
        }
        if (attributes.containsKey(KEY_MODEL_VERSION)) {
            device.deviceVersion = getAttribute(KEY_MODEL_VERSION, attributes);
        }
    }

    @Override
    protected void fillBase(DeviceInfo device, NsdServiceInfo serviceInfo) {
        super.fillBase(device, serviceInfo);
        device.hostAddress = device.hostAddress + "-VIZIO_SMARTCAST";
        // onHostChanged runs again so that whatever it derives uses the suffixed address, not the
        // plain one set by the base fill.
        device.onHostChanged();
    }

    /**
     * Sets the fixed type and manufacturer fields before the attributes are applied.
     */
    VizioInstance createVizioDevice() {
        VizioInstance vizio = new VizioInstance();
        vizio.serviceType = ServiceType.VIZIOCAST;
        vizio.deviceServiceType = ServiceType.VIZIOCAST.name();
        vizio.manufacturer = "Vizio";

        return vizio;
    }
}
