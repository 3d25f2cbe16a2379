/*
 * Template for turning a resolved NSD service into a DeviceInfo subtype. parse creates the device,
 * fills the common fields from the host and service name, and then lets the subclass overwrite
 * them from the TXT attributes when any are present.
 */
package tv.belsario.discovery.mdns.parser;

import android.net.nsd.NsdServiceInfo;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import tv.belsario.discovery.instances.DeviceInfo;

abstract class AbstractDeviceParser<T extends DeviceInfo> implements DeviceParser<T> {

    @Override
    public T parse(final NsdServiceInfo serviceInfo) {
        T device = createDevice();
        fillBase(device, serviceInfo);

        Map<String, byte[]> attributes = serviceInfo.getAttributes();
        if (attributes != null) {
            fillAttributes(attributes, device);
        }

        return device;
    }

    abstract T createDevice();

    protected void fillBase(DeviceInfo device, NsdServiceInfo serviceInfo) {
        // onHostChanged is called after each change to hostAddress.
        device.hostAddress = serviceInfo.getHost().getHostAddress();
        device.onHostChanged();
        // The service name is the default id, uuid and name; subclasses may replace the id fields
        // from attributes.
        device.serviceUuid = serviceInfo.getServiceName();
        device.friendlyName = serviceInfo.getServiceName();
        device.deviceId = serviceInfo.getServiceName();
    }

    protected String getAttribute(String key, Map<String, byte[]> map) {
        try {
            // A missing key or a null value makes the String constructor throw, so the UNKNOWN
            // fallback is returned.
            return new String(map.get(key), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "UNKNOWN";
        }
    }

    abstract void fillAttributes(Map<String, byte[]> attributes, T device);
}
