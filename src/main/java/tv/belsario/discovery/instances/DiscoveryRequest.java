/*
 * Builds a DeviceInfo directly from arguments rather than from discovery or JSON, and adds an
 * origin and channel settings. The implicit super() runs reset(), so fields the constructor does
 * not set stay UNKNOWN_VALUE. Fixed placeholder model values fill the rest, and the service ends
 * up ON with its map id taken from its IP.
 */
package tv.belsario.discovery.instances;

import tv.belsario.channel.ChannelSettings;
import tv.belsario.device.DeviceType2;

public class DiscoveryRequest extends DeviceInfo {

    private final DeviceType2 origin;
    private final ChannelSettings channelSettings;

    public DiscoveryRequest(DeviceType2 origin, ServiceType serviceType, String friendlyName, String deviceId,
                            String internalIp, String internalMapId, ChannelSettings channelSettings) {

        this.origin = origin;
        this.serviceType = serviceType;
        this.internalIp = internalIp;
        this.internalMapId = internalMapId;

        this.deviceId = deviceId;
        // serviceUuid is the deviceId, so both appear in comparison keys.
        this.serviceUuid = deviceId;
        this.storageMapId = "test_service";

        this.friendlyName = friendlyName;
        this.serialNumber = "test_serial_number";

        this.deviceServiceType = "test_device_service_type";
        this.deviceVersion = "test_device_version";

        this.modelName = "test_model_name";
        this.modelNumber = "test_model_number";
        this.modelDescription = "test_model_description";
        this.manufacturer = "test_manufacturer";

        this.macAddress = "test_mac_address";
        this.channelSettings = channelSettings;

        markOn();
        // Runs last and replaces the internalMapId argument with internalIp.
        useIpAsMapId();
    }

    @Override
    public DeviceType2 getOrigin() {
        // Replaces DeviceInfo's UNKNOWN default with the origin passed to the constructor.
        return origin;
    }

    public ChannelSettings getChannelSettings() {
        return channelSettings;
    }

}
