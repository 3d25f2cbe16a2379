/*
 * Models one networked screen built from the per-protocol service records (DeviceInfo) found for
 * it during discovery, kept in a concurrent map keyed by ServiceType. Identity fields start as the
 * "UNKNOWN" placeholder and are overwritten by updateFromPrimaryService or by updateInfoFromType,
 * which picks the service whose data wins for the device's type. updateInfoFromType does nothing
 * while the type is UNKNOWN, so the type has to be set first, for example by refreshTypesIfUnknown
 * adopting the first service that names one. Connection state moves through markOn, markOff,
 * markInvalid and refreshState, with a connect counter and first-seen times kept alongside.
 * Ordering, equality, allow-list checks against the config and a cached controller session
 * complete the model.
 */
package tv.belsario.device;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import tv.belsario.api.BelsarioContext;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.controller.factory.ControllerFactory;
import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.poweron.PowerOnManager;
import tv.belsario.discovery.instances.DeviceConnectionState;
import tv.belsario.discovery.instances.DeviceInfo;
import tv.belsario.discovery.instances.DiscoveryRequest;
import tv.belsario.discovery.instances.GoogleCastInstance;
import tv.belsario.discovery.instances.SamsungMsfInstance;
import tv.belsario.discovery.instances.ServiceType;
import tv.belsario.discovery.instances.SsdpInstance;
import tv.belsario.discovery.instances.VizioInstance;
import tv.belsario.utils.Logger;

/**
 * Model of a discovered device and the services found on it.
 */
public class Device implements Comparable {

    /**
     * Log tag for the warning written by isAllowed when the config cannot be read.
     */
    public static final String TAG = "b";

    /**
     * Placeholder for values that are not known.
     */
    public static String defaultText = "UNKNOWN";

    /**
     * Result of getAllowedStatus: UNIDENTIFIED while the context is inactive, otherwise ALLOWED or
     * DISALLOWED according to isAllowed.
     */
    public enum AllowStatus {
        ALLOWED,
        DISALLOWED,
        UNIDENTIFIED
    }


    /**
     * Identity fields start as the placeholder rather than null because equals, describeTable,
     * compareDevices and the "UNKNOWN" checks in updateInfoFromType call String methods on them.
     */
    public String alternateName = defaultText;
    public String friendlyName = defaultText;
    public String serialNumber = defaultText;
    /**
     * Stays null unless updateInfoFromType sets it from the MSF service's address; the copy
     * constructor does not carry it.
     */
    public String displayName;
    public String deviceVersion = defaultText;
    public String modelName = defaultText;
    public String modelNumber = defaultText;
    public String manufacturer = defaultText;
    public String macAddress = defaultText;

    /**
     * These network details are filled only by the MSF and ECP branches of updateInfoFromType.
     */
    public String wifiSsid = defaultText;
    public String wifiBssid = defaultText;
    public String wifiMac = defaultText;
    public String ethMac = defaultText;
    /**
     * Null until the ECP branch of updateInfoFromType copies it; the copy constructor leaves it
     * null.
     */
    public String idfa = null;

    /**
     * Decides which service types are required (getServiceTypes) and which service supplies
     * identity; stays UNKNOWN until refreshTypeFrom adopts a service's origin.
     */
    public DeviceType2 type = DeviceType2.UNKNOWN;

    // device id
    public String id = defaultText;

    // current selected IP address (for the service)
    public String selectedIp = null;

    // Backup IP address
    public String backupIp = null;

    // Time the device was first marked OFF
    public long offlineSince = -1;
    // Time the device was first marked ON
    public long onlineSince = -1;

    // services available on the device
    public ConcurrentHashMap<ServiceType, DeviceInfo> services = new ConcurrentHashMap<ServiceType, DeviceInfo>();
    // session created and cached here
    public SyncDeviceController session = null;

    /**
     * Raw internal IP from the chosen service, which may carry a "-epoch" suffix that
     * getBaseIpAddress strips; the non-null default keeps the substring and equalsIgnoreCase calls
     * on it from failing.
     */
    public String ipAddress = "0.0.0.0"; // string


    // state
    private DeviceConnectionState state = DeviceConnectionState.OFF;

    // Number of times the device was marked ON
    public int connectCount = 0;
    /**
     * Not copied by the copy constructor, which restarts it at 0.
     */
    public int metricsCount = 0;

    public boolean ignored = false;

    public PowerOnManager powerOnManager = null;

    /** Key of the device in the device cache: its IP while it is seen, else its storage id. */
    public String mapId = "";

    /** Key under which the device's services are stored for the network ("SMI_" + a service id). */
    public String storageId = "";

    //
    // Local device singleton
    //

    static private Device instance;

    /**
     * Builds the handset's own Device from android.os.Build on the first call and returns that
     * same object on every later call.
     */
    static public Device getLocalDevice() {

        if (instance == null) {

            instance = new Device();
            instance.friendlyName = android.os.Build.MODEL;
            instance.serialNumber = android.os.Build.SERIAL;
            instance.modelName = android.os.Build.MODEL;
            instance.manufacturer = android.os.Build.MANUFACTURER;
            instance.type = DeviceType2.LOCAL_DEVICE;
            // State is set directly rather than through markOn, so connectCount stays 0 and
            // onlineSince stays -1 for the local device.
            instance.state = DeviceConnectionState.ON;

        }

        return instance;

    }

    /**
     * Replaces the cached controller; passing null makes the next ensureSession ask
     * ControllerFactory for a new one.
     */
    public void setSession(SyncDeviceController session){
        this.session = session;
    }

    //
    // Lifecycle
    //

    public Device() {
    }

    /**
     * The copy shares the services map and session with the source rather than cloning them, so a
     * service added through either object shows in both. metricsCount restarts at 0; displayName and
     * powerOnManager are not copied and stay null.
     */
    public Device(Device device) {
        // Field initializers run first, so every field not assigned below keeps its default: mapId
        // and storageId stay empty and idfa stays null.
        this();

        this.services = device.services;
        this.session = device.session;
        this.metricsCount = 0;

        this.ipAddress = device.ipAddress;

        this.alternateName = device.alternateName;
        this.friendlyName = device.friendlyName;
        this.serialNumber = device.serialNumber;
        this.deviceVersion = device.deviceVersion;
        this.modelName = device.modelName;
        this.modelNumber = device.modelNumber;
        this.manufacturer = device.manufacturer;
        this.macAddress = device.macAddress;

        this.wifiSsid = device.wifiSsid;
        this.wifiBssid = device.wifiBssid;
        this.wifiMac = device.wifiMac;
        this.ethMac = device.ethMac;

        // The state is copied as is, without going through markOn, so connectCount is taken from
        // the source rather than bumped.
        this.state = device.state;
        this.connectCount = device.connectCount;

        this.ignored = device.ignored;

        this.selectedIp = device.selectedIp;
        this.backupIp = device.backupIp;
        this.id = device.id;
        this.type = device.type;

        this.offlineSince = device.offlineSince;
        this.onlineSince = device.onlineSince;
    }

    // Does nothing by default
    public void reset(){}


    /**
     * Copies identity from the DIAL service if present, otherwise from whichever service the map's
     * values view yields first. ConcurrentHashMap iterates by hash layout rather than insertion,
     * so with several services the pick does not follow discovery order. An empty map changes
     * nothing. Unlike updateInfoFromType it reads deviceId rather than serviceUuid and ignores the
     * type.
     */
    public void updateFromPrimaryService(){

        // use the DIAL service; else the first service found

        DeviceInfo deviceInfo = services.get(ServiceType.DIAL);
        // The emptiness check is needed because get(0) on an empty list would throw
        // IndexOutOfBoundsException.
        if ( deviceInfo == null && ! services.isEmpty() ){

            ArrayList<DeviceInfo> serviceInfoList = new ArrayList<>(services.values());
            deviceInfo = serviceInfoList.get(0);

        }

        if (deviceInfo != null ){

            this.id = deviceInfo.deviceId;
            this.friendlyName = deviceInfo.friendlyName;
            this.ipAddress = deviceInfo.internalIp;

            this.manufacturer = deviceInfo.manufacturer;
            this.modelName = deviceInfo.modelName;
            this.modelNumber = deviceInfo.modelNumber;

            this.serialNumber = deviceInfo.serialNumber;
            this.macAddress = deviceInfo.macAddress;
            this.deviceVersion = deviceInfo.deviceVersion;

        }

     }

    /**
     * True when, for each type in type.getServiceTypes(), some stored service's own serviceType
     * field equals it, whatever that service's state; the map key is not used. An empty required
     * list gives true. Example: required {DIAL, GOOGLECAST} with only a DIAL service returns false
     * when it reaches GOOGLECAST.
     */
    public boolean hasAllServiceTypes() {
        for (ServiceType mandatoryServiceType : type.getServiceTypes()) {
            boolean hasType = false;
            Collection<DeviceInfo> serviceInfos = services.values();
            for (DeviceInfo serviceInfo : serviceInfos) {
                if (serviceInfo.serviceType == mandatoryServiceType) {
                    hasType = true;
                    break;
                }
            }
            if (!hasType) {
                return false;
            }
        }
        return true;
    }

    /**
     * True as soon as any service, required or not, is ON or VERIFYING; an empty map gives false,
     * which leads refreshState to mark the device off.
     */
    public boolean hasActiveService() {
        Collection<DeviceInfo> serviceInfos = services.values();

        for (DeviceInfo serviceInfo : serviceInfos) {
            if (serviceInfo.state == DeviceConnectionState.ON || serviceInfo.state == DeviceConnectionState.VERIFYING) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up each required type by map key and fails at once if one is missing. Any INVALID
     * required service then fails the whole check; otherwise at least one required service must be
     * ON or VERIFYING. Services outside the required list are ignored. Example: with A ON and B
     * OFF the result is true, with A ON and B INVALID it is false, and with both OFF it is false.
     * An empty required list gives false.
     */
    public boolean hasOnlyActiveServices() {
        boolean hasInvalidService = false;
        boolean hasActiveService = false;
        for (ServiceType serviceType : type.getServiceTypes()) {
            DeviceInfo serviceInfo = services.get(serviceType);
            if (serviceInfo == null) {
                return false;
            } else {
                DeviceConnectionState serviceState = serviceInfo.state;
                switch (serviceState) {
                    case INVALID:
                        hasInvalidService = true;
                        break;
                    case VERIFYING:
                    case ON:
                        hasActiveService = true;
                        break;
                    case OFF:
                    default:
                        break;
                }
            }
        }
        if (hasInvalidService) {
            return false;
        }
        if (hasActiveService) {
            return true;
        }

        return false;
    }

    /**
     * Like hasAllServiceTypes, but the matching service must also not be INVALID; OFF, ON and
     * VERIFYING all count. Example: required {DIAL} with one DIAL service in state OFF gives true,
     * and with that service INVALID gives false.
     */
    public boolean hasAllValidServices() {
        for (ServiceType mandatoryServiceType : type.getServiceTypes()) {
            boolean hasActiveService = false;
            Collection<DeviceInfo> serviceInfos = services.values();
            for (DeviceInfo serviceInfo : serviceInfos) {
                if (serviceInfo.serviceType == mandatoryServiceType && serviceInfo.state != DeviceConnectionState.INVALID) {
                    hasActiveService = true;
                    break;
                }
            }
            if (!hasActiveService) {
                return false;
            }
        }
        return true;
    }

    /**
     * Overwrites identity fields from the service that the device's type treats as authoritative;
     * each branch copies only when that service is present. It returns without changes while the
     * type is UNKNOWN or a required service type is missing, so earlier values remain. Each cast
     * expects the entry under that key to be of the cast class; any other DeviceInfo subclass
     * there throws ClassCastException.
     */
    public void updateInfoFromType(){

        if ( DeviceType2.UNKNOWN == type){
            return;
        }

        if ( ! hasAllServiceTypes() ){
            return;
        }

        // These two types merge three services in a fixed order: the cast service supplies most
        // identity, DIAL then overrides manufacturer and serial, and the third service fills only
        // values still reading "UNKNOWN".
        if (type == DeviceType2.ChromecastDeviceType ||
                type == DeviceType2.SonyAndroidTvDeviceType) {
            GoogleCastInstance googleCastDeviceInstance = (GoogleCastInstance) services.get(ServiceType.GOOGLECAST);
            SsdpInstance dialInstance = (SsdpInstance) services.get(ServiceType.DIAL);
            VizioInstance cgServiceInstance = (VizioInstance) services.get(ServiceType.VIZIOCAST);

            if (googleCastDeviceInstance != null){
                this.id = googleCastDeviceInstance.serviceUuid;
                this.friendlyName = googleCastDeviceInstance.friendlyName;
                this.ipAddress = googleCastDeviceInstance.internalIp;
                this.modelName = googleCastDeviceInstance.modelName;
                this.macAddress = googleCastDeviceInstance.macAddress;
                this.deviceVersion = googleCastDeviceInstance.deviceVersion;
            }

            if (dialInstance != null) {
                this.manufacturer = dialInstance.manufacturer;
                this.serialNumber = dialInstance.serialNumber;
            }

            if (cgServiceInstance != null) {
                // The comparison uses the literal and ignores case, so "unknown" is replaced while
                // a real value is kept; a null left by an earlier service is not "UNKNOWN" and
                // stays null.
                this.macAddress = "UNKNOWN".equalsIgnoreCase(this.macAddress) ? cgServiceInstance.macAddress : this.macAddress;
                this.manufacturer = "UNKNOWN".equalsIgnoreCase(this.manufacturer) ? cgServiceInstance.manufacturer : this.manufacturer;
                this.serialNumber = "UNKNOWN".equalsIgnoreCase(this.serialNumber) ? cgServiceInstance.serialNumber : this.serialNumber;
            }
        } else if (type == DeviceType2.VizioSmartcastDeviceType) {
            VizioInstance serviceInstance = (VizioInstance) services.get(ServiceType.VIZIOCAST);
            if(serviceInstance != null){
                this.id = serviceInstance.serviceUuid;
                this.friendlyName = serviceInstance.friendlyName;
                this.ipAddress = serviceInstance.internalIp;
                this.manufacturer = serviceInstance.manufacturer;
                this.modelName = serviceInstance.modelName;
                this.modelNumber = serviceInstance.modelNumber;
                this.serialNumber = serviceInstance.serialNumber;
                this.macAddress = serviceInstance.macAddress;
                this.deviceVersion = serviceInstance.deviceVersion;
            }
        } else if (type == DeviceType2.AirPlayDeviceType) {
            VizioInstance airplayService = (VizioInstance) services.get(ServiceType.AIRPLAY);
            if(airplayService != null){
                this.id = airplayService.serviceUuid;
                this.friendlyName = airplayService.friendlyName;
                this.ipAddress = airplayService.internalIp;
                this.manufacturer = airplayService.manufacturer;
                this.modelName = airplayService.modelName;
                this.modelNumber = airplayService.modelNumber;
                this.serialNumber = airplayService.serialNumber;
                this.macAddress = airplayService.macAddress;
                this.deviceVersion = airplayService.deviceVersion;
            }
        } else if (type == DeviceType2.SonyScalarDeviceType) {
            SsdpInstance serviceInstance = (SsdpInstance) services.get(ServiceType.SONY_SCALAR_WEB_API);
            if(serviceInstance != null){
                this.id = serviceInstance.serviceUuid;
                this.friendlyName = serviceInstance.friendlyName;
                this.ipAddress = serviceInstance.internalIp;
                this.manufacturer = serviceInstance.manufacturer;
                this.modelName = serviceInstance.modelName;
                this.modelNumber = serviceInstance.modelNumber;
                this.serialNumber = serviceInstance.serialNumber;
                this.macAddress = serviceInstance.macAddress;
                this.deviceVersion = serviceInstance.deviceVersion;
            }
        } else if (type == DeviceType2.SamsungLegacyDeviceType) {
            // Identity comes from DIAL while the IP and version come from the MSF service, so with
            // only DIAL present ipAddress and deviceVersion keep their earlier values.
            SamsungMsfInstance samsungMsfInstance = (SamsungMsfInstance) services.get(ServiceType.SAMSUNG_MSF);
            SsdpInstance dialInstance = (SsdpInstance) services.get(ServiceType.DIAL);

            if(dialInstance != null){
                this.id = dialInstance.serviceUuid;
                this.friendlyName = dialInstance.friendlyName;
                this.manufacturer = dialInstance.manufacturer;
                this.modelName = dialInstance.modelName;
                this.modelNumber = dialInstance.modelNumber;
                this.serialNumber = dialInstance.serialNumber;
                this.macAddress = dialInstance.macAddress;
            }

            if(samsungMsfInstance != null){
                this.ipAddress = samsungMsfInstance.internalIp;
                this.deviceVersion = samsungMsfInstance.deviceVersion;
            }
        } else if (type == DeviceType2.SamsungTizenDeviceType) {
            DeviceInfo msfDevice = services.get(ServiceType.SAMSUNG_MSF);
            if (msfDevice != null) {
                this.id = msfDevice.serviceUuid;
                this.friendlyName = msfDevice.friendlyName;
                this.ipAddress = msfDevice.internalIp;
                this.manufacturer = msfDevice.manufacturer;
                this.modelName = msfDevice.modelName;
                this.modelNumber = msfDevice.modelNumber;
                this.serialNumber = msfDevice.serialNumber;

                this.wifiSsid = msfDevice.wifiSsid;
                this.wifiBssid = msfDevice.wifiBssid;
                this.wifiMac = msfDevice.wifiMac;
                this.ethMac = msfDevice.ethMac;

                this.macAddress = msfDevice.macAddress;
                // displayName is set only when the entry is the MSF subclass; otherwise it keeps
                // its earlier value.
                if (msfDevice instanceof SamsungMsfInstance) {
                    this.displayName = ((SamsungMsfInstance) msfDevice).getServiceAddress();
                }
                this.deviceVersion = msfDevice.deviceVersion;
            }
        } else if (type == DeviceType2.GenericSmartTvDeviceType
                    || type == DeviceType2.LgNetcastDeviceType) {
            // Both of these types take their identity from the media-renderer service.
            DeviceInfo mediaRendererdevice = services.get(ServiceType.MEDIA_RENDERER);
            if (mediaRendererdevice != null) {
                this.id = mediaRendererdevice.serviceUuid;
                this.friendlyName = mediaRendererdevice.friendlyName;
                this.ipAddress = mediaRendererdevice.internalIp;
                this.manufacturer = mediaRendererdevice.manufacturer;
                this.modelName = mediaRendererdevice.modelName;
                this.modelNumber = mediaRendererdevice.modelNumber;
                this.serialNumber = mediaRendererdevice.serialNumber;

                this.macAddress = mediaRendererdevice.macAddress;
                this.deviceVersion = mediaRendererdevice.deviceVersion;
            }
        }

        else if (type == DeviceType2.LgWebOsDeviceType){
            DeviceInfo deviceInfo = services.get(ServiceType.LG_WEBOS);
            if (deviceInfo != null) {
                this.id = deviceInfo.serviceUuid;
                this.friendlyName = deviceInfo.friendlyName;
                this.ipAddress = deviceInfo.internalIp;

                this.manufacturer = deviceInfo.manufacturer;
                this.modelName = deviceInfo.modelName;
                this.modelNumber = deviceInfo.modelNumber;
                this.serialNumber = deviceInfo.serialNumber;

                this.macAddress = deviceInfo.macAddress;
                this.deviceVersion = deviceInfo.deviceVersion;
            }
        }

        else if (type == DeviceType2.RokuDeviceType){
            DeviceInfo ecpDevice = services.get(ServiceType.ECP);
            if (ecpDevice != null) {
                this.id = ecpDevice.serviceUuid;
                this.friendlyName = ecpDevice.friendlyName;
                this.ipAddress = ecpDevice.internalIp;
                // alternateName and idfa are filled only in this branch, from the ECP service's
                // modelDetails and idfa.
                this.alternateName = ecpDevice.modelDetails;
                this.idfa = ecpDevice.idfa;

                this.manufacturer = ecpDevice.manufacturer;
                this.modelName = ecpDevice.modelName;
                this.modelNumber = ecpDevice.modelNumber;
                this.serialNumber = ecpDevice.serialNumber;

                this.wifiSsid = ecpDevice.wifiSsid;
                this.wifiBssid = ecpDevice.wifiBssid;
                this.wifiMac = ecpDevice.wifiMac;
                this.ethMac = ecpDevice.ethMac;

                this.macAddress = ecpDevice.macAddress;
                this.deviceVersion = ecpDevice.deviceVersion;
            }
        }

        else if (type == DeviceType2.WanDeviceType){
            SsdpInstance serviceInstance = (SsdpInstance) services.get(ServiceType.WAN_DEVICE);
            if(serviceInstance != null){
                this.id = serviceInstance.serviceUuid;
                this.friendlyName = serviceInstance.friendlyName;
                this.ipAddress = serviceInstance.internalIp;
                this.manufacturer = serviceInstance.manufacturer;
                this.modelName = serviceInstance.modelName;
                this.modelNumber = serviceInstance.modelNumber;
                this.serialNumber = serviceInstance.serialNumber;
                this.macAddress = serviceInstance.macAddress;
                this.deviceVersion = serviceInstance.deviceVersion;
            }
        }

        else if (type == DeviceType2.WifiDeviceType){
            SsdpInstance serviceInstance = (SsdpInstance) services.get(ServiceType.WIFI_DEVICE);
            if(serviceInstance != null){
                this.id = serviceInstance.serviceUuid;
                this.friendlyName = serviceInstance.friendlyName;
                this.ipAddress = serviceInstance.internalIp;
                this.manufacturer = serviceInstance.manufacturer;
                this.modelName = serviceInstance.modelName;
                this.modelNumber = serviceInstance.modelNumber;
                this.serialNumber = serviceInstance.serialNumber;
                this.macAddress = serviceInstance.macAddress;
                this.deviceVersion = serviceInstance.deviceVersion;
            }
        }

        else if (type == DeviceType2.TEST){
            // The TEST type expects a DiscoveryRequest stored under ServiceType.TEST.
            DiscoveryRequest discoveryRequest = (DiscoveryRequest) services.get(ServiceType.TEST);
            if(discoveryRequest != null){
                this.id = discoveryRequest.serviceUuid;
                this.friendlyName = discoveryRequest.friendlyName;
                this.ipAddress = discoveryRequest.internalIp;
                this.manufacturer = discoveryRequest.manufacturer;
                this.modelName = discoveryRequest.modelName;
                this.modelNumber = discoveryRequest.modelNumber;
                this.serialNumber = discoveryRequest.serialNumber;
                this.macAddress = discoveryRequest.macAddress;
                this.deviceVersion = discoveryRequest.deviceVersion;
            }
        } else {
            // Any other known type whose required services are all present falls back to DIAL; if
            // DIAL is absent nothing changes.
            DeviceInfo dialService = services.get(ServiceType.DIAL);
            if (dialService != null) {
                this.id = dialService.serviceUuid;
                this.friendlyName = dialService.friendlyName;
                this.ipAddress = dialService.internalIp;
                this.manufacturer = dialService.manufacturer;
                this.modelName = dialService.modelName;
                this.modelNumber = dialService.modelNumber;
                this.serialNumber = dialService.serialNumber;
                this.macAddress = dialService.macAddress;
                this.deviceVersion = dialService.deviceVersion;
            }
        }
    }

    /*
     * ensureSession
     *
     * Returns
     * truthy: if we had, or were able to create a session
     */
    public boolean ensureSession(){

        if ( session != null){
            return true;
        }

        // If the factory returns null, session stays null and the next call tries again.
        session = ControllerFactory.createController(this);

        return session != null;
    }

    /**
     * Return the internal IP address from the DeviceInstance record, which might be e.g. "192.168.1.154-1537323453813".
     */
    public String getBaseIpAddress() {
        // remove "-[epoch]" suffix
        if (ipAddress.contains("-")) {
            return ipAddress.split("-")[0];
        }

        return ipAddress;
    }

    public void setType(DeviceType2 type){
        this.type = type;
    }

    public void useIpAddress(){
        this.selectedIp = this.ipAddress;
    }
    /**
     * Sets selectedIp to null when no backup was recorded; describeTable then shows "NULL" in that
     * column.
     */
    public void useBackupIp(){
        this.selectedIp = this.backupIp;
    }

    // Return diagnostics.
    public String describeTable(){

        StringBuilder outputBuilder = new StringBuilder();

        // Null IPs are replaced with "NULL" because both values are passed to substring below.
        String ip = this.selectedIp != null ? this.selectedIp : "NULL";
        String backup = this.backupIp != null ? this.backupIp : "NULL";

        // Each value is cut to a maximum length before padding so the columns line up; for example
        // a 25-character friendlyName keeps its first 20 characters. The header row is followed by
        // one " * " row per service from toTableRow.
        outputBuilder.append(
                String.format(
                        "%-3s %-20s %-15s %-20s %-20s %-15s %-15s %-15s %-15s\n",
                        // trunks
                        this.state.getLabel(),
                        this.friendlyName.substring( 0, Math.min( this.friendlyName.length(), 20 ) ),
                        this.type.toString().substring( 0, Math.min( this.type.toString().length(), 15 ) ),
                        this.manufacturer.substring( 0, Math.min( this.manufacturer.length(), 20 ) ),
                        this.modelName.substring( 0, Math.min( this.modelName.length(), 20 ) ),
                        this.modelNumber.substring( 0, Math.min( this.modelNumber.length(), 20 ) ),
                        this.ipAddress.substring( 0, Math.min( this.ipAddress.length(), 15 ) ),
                        backup.substring( 0, Math.min( backup.length(), 15 ) ),
                        ip.substring( 0, Math.min( ip.length(), 15 ) )
                )
        );

        // Iterating a ConcurrentHashMap does not throw if services change meanwhile; the rows show
        // whatever entries the iterator meets.
        Set<Map.Entry<ServiceType, DeviceInfo>> set = this.services.entrySet();
        Iterator<Map.Entry<ServiceType, DeviceInfo>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<ServiceType, DeviceInfo> mentry = iterator.next();
            DeviceInfo serviceInstance = mentry.getValue();
            outputBuilder.append(" * " + serviceInstance.toTableRow());
        }

        return outputBuilder.toString();
    }


    //
    // Device Display API
    //

    public String toDisplayString(){
        return describeTable();
    }

    /**
     * Prefixes "***" when isAllowed is false, which reads the config on each call, then adds a
     * labeled block of identity fields and each service's toDetailedString with nothing between
     * them.
     */
    public String toFullString(){
        StringBuilder outputBuilder = new StringBuilder();

        if (!isAllowed()) {
            outputBuilder.append("***");
        }
        outputBuilder.append("\n");

        outputBuilder.append("[DeviceInstance " + this.state.getLabel() + "]");
        outputBuilder.append("\n-----------------");

        outputBuilder.append("\n[TYPE           ] " + this.type);
        outputBuilder.append("\n[ID             ] " + this.id);
        outputBuilder.append("\n---");
        outputBuilder.append("\n[IPAddress      ] " + this.ipAddress);
        outputBuilder.append("\n[FriendlyName   ] " + this.friendlyName);
        outputBuilder.append("\n[SerialNumber   ] " + this.serialNumber);
        outputBuilder.append("\n---");

        outputBuilder.append("\n[Manufacturer   ] " + this.manufacturer);
        outputBuilder.append("\n[ModelName      ] " + this.modelName);
        outputBuilder.append("\n[ModelNumber    ] " + this.modelNumber);

        outputBuilder.append("\n[DeviceVersion  ] " + this.deviceVersion);

        outputBuilder.append("\n-----------------");

        // Service specific details here
        Set<Map.Entry<ServiceType,DeviceInfo>> set = services.entrySet();
        Iterator<Map.Entry<ServiceType, DeviceInfo>> iterator = set.iterator();
        while(iterator.hasNext()) {
            Map.Entry<ServiceType, DeviceInfo> mentry = iterator.next();
            DeviceInfo serviceInstance = mentry.getValue();

            outputBuilder.append(serviceInstance.toDetailedString());
        }

        return outputBuilder.toString();
    }

    //
    // Orders devices by relevance: current device, state, type and then name.
    //
    public int compareDevices(Device d) {

        // Ranks, in order, by: being the current device from CurrentDeviceModelFactory, ON ahead
        // of OFF (VERIFYING and INVALID count as neither and fall through), the type checked below
        // sorting after all others, then case-insensitive friendlyName. A null current device
        // equals neither side, so the first step is skipped. Example: an ON device named "b" sorts
        // before an OFF one named "a".
        final Device currentDevice = CurrentDeviceModelFactory.getInstance().getCurrentDevice();

        if ( this.equals(currentDevice) ) {
            return -1;
        }
        if ( d.equals(currentDevice) ) {
            return 1;
        }

        if (this.isOn() && d.isOff()) {
            return -1;
        }
        if (d.isOn() && this.isOff()) {
            return 1;
        }

        if (this.getType() != DeviceType2.ChromecastDeviceType && d.getType() == DeviceType2.ChromecastDeviceType)
            return -1;

        if (this.getType() == DeviceType2.ChromecastDeviceType && d.getType() != DeviceType2.ChromecastDeviceType)
            return 1;

        // Names are lower-cased first, so "Den" and "den" compare as 0.
        return friendlyName.toLowerCase().compareTo(d.friendlyName.toLowerCase());
    }

    @Override
    public int compareTo(Object o) {
        // A non-Device argument throws ClassCastException from this cast.
        return compareDevices((Device)o);
    }

    /**
     * Names are compared case-insensitively only when both are non-null; ipAddress, including any
     * suffix, and type must then match. Unlike equals it ignores id and the model fields. Example:
     * same IP, same type, and one name null gives true.
     */
    public boolean isSameDevice(Device d){

        if (this.friendlyName != null && d.friendlyName != null)
            if (!this.friendlyName.equalsIgnoreCase(d.friendlyName))
                return false;

        if (!this.ipAddress.equalsIgnoreCase(d.ipAddress))
            return false;

        if (this.type != d.type)
            return false;

        return true;
    }

    /**
     * Returns true when the device already has a type, which is left unchanged, or when the
     * service's origin is a known type, which is adopted; false means the type is still UNKNOWN,
     * so refreshTypesIfUnknown moves on to the next service.
     */
    public boolean refreshTypeFrom( DeviceInfo deviceInfo ){

        // from nothing: adopt new settings
        if (DeviceType2.UNKNOWN != this.type){
            return true;
        }

        this.type = deviceInfo.getOrigin();
        if (DeviceType2.UNKNOWN == this.type){
            return false;
        }

        return true;
    }

    public DeviceType2 getType() {
        return type;
    }

    /**
     * Counts transitions into ON: calls while already ON change nothing, while a change from OFF,
     * VERIFYING or INVALID adds one. onlineSince keeps the first time only and is never cleared.
     * Example: ON, OFF, ON gives connectCount 2 with onlineSince from the first call.
     */
    public void markOn() {

        if (this.state == DeviceConnectionState.ON) {
            return;
        }
        this.state = DeviceConnectionState.ON;
        this.connectCount++;
        if (onlineSince == -1) {
            onlineSince = System.currentTimeMillis();
        }

    }

    /**
     * offlineSince likewise keeps only the first time; going off has no counter.
     */
    public void markOff() {
        if (this.state == DeviceConnectionState.OFF) {
            return;
        }

        this.state = DeviceConnectionState.OFF;
        if (offlineSince == -1) {
            offlineSince = System.currentTimeMillis();
        }
    }
    /**
     * Off when none of the services is on or being verified; an off device with such a service
     * is being verified until its services are evaluated.
     */
    public void refreshState() {
        // Never moves a device to ON: an INVALID device with no active service becomes OFF through
        // markOff, while an INVALID or ON device that still has one keeps its state.
        if (!hasActiveService()) {
            markOff();
        } else if (this.state == DeviceConnectionState.OFF) {
            this.state = DeviceConnectionState.VERIFYING;
        }
    }

    /** When the device came on and went off, for the cache's log. */
    public String toPerformanceString() {
        // The times are raw epoch milliseconds, or -1 if never set.
        return String.format("%-3s %-20s %-15d %-15d %-5d\n", this.state.getLabel(),
                this.friendlyName.substring(0, Math.min(this.friendlyName.length(), 20)),
                this.onlineSince, this.offlineSince, this.connectCount);
    }

    /**
     * Skips the timestamps and counter; a later markOn from INVALID counts as a new connection.
     */
    public void markInvalid() {
        this.state = DeviceConnectionState.INVALID;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        if (o instanceof Device) {
            Device d = (Device) o;
            // Identity is id, type, manufacturer, modelName and modelNumber, compared
            // case-insensitively; name and IP are ignored. Two devices of the same type whose five
            // fields all still hold the placeholder are therefore equal.
            if (id.equalsIgnoreCase(d.id) &&
                    this.type ==  d.type &&
                    manufacturer.equalsIgnoreCase(d.manufacturer)
                    && modelName.equalsIgnoreCase(((Device) o).modelName)
                    && modelNumber.equalsIgnoreCase(((Device) o).modelNumber))
                return true;
        }
        return false;
    }

    public boolean isOn() {
        return this.state == DeviceConnectionState.ON;
    }

    /**
     * VERIFYING and INVALID are neither on nor off for these checks, which compareDevices relies
     * on to fall through its ON/OFF step.
     */
    public boolean isOff() {
        return this.state == DeviceConnectionState.OFF;
    }

    public boolean isInvalid() {
        return this.state == DeviceConnectionState.INVALID;
    }

    public AllowStatus getAllowedStatus(){

        AllowStatus allowStatus = AllowStatus.UNIDENTIFIED;

        // isAllowed is consulted only when the context is active.
        if(BelsarioContext.getInstance().isActive()) {

            if(isAllowed()) {
                allowStatus = AllowStatus.ALLOWED;
            } else {
                allowStatus = AllowStatus.DISALLOWED;
            }
        }
        return allowStatus;
    }

    /**
     * Returns true outright when the help card is suppressed and no smart help is pending.
     * Otherwise the type's configKey must be in the config's allowed set and the type's configured
     * filters must match this device through DeviceFilter.matchesDeviceInstance. A missing set, an
     * unlisted type, or any exception, such as a null screen config, gives false.
     */
    public boolean isAllowed() {

        if (BelsarioContext.getInstance().isHelpCardSuppressed() && !BelsarioContext.getInstance().isSmartHelpPending()) {
            return true;
        }
        try{
            // Check for allowed device set in the config
            Set<String> allowedDeviceSet = ConfigManager.getInstance().getAllowedDeviceSet();
            if (allowedDeviceSet != null) {
                String allowedDeviceKey = type.configKey;
                if(allowedDeviceSet.contains(allowedDeviceKey)) {
                    return DeviceFilter.matchesDeviceInstance(getType().getScreenDeviceConfig().mFilters, this);
                }
            }
        }
        catch (Exception e){
            Logger.w(TAG, "isAllowedByConfig() - Error getting allowed device set from config!");
        }

        return false;
    }

    public void refreshTypesIfUnknown(){

        if (DeviceType2.UNKNOWN != this.type) {
            return;
        }

        Collection<DeviceInfo> serviceInstances = services.values();
        Iterator iterator = serviceInstances.iterator();

        // stops at the first service that resolves the type
        while(iterator.hasNext() ){
            // Tries services in the map's iteration order until refreshTypeFrom reports a known
            // type; with an empty map, or no service naming a type, the type stays UNKNOWN.
            DeviceInfo serviceInstance = (DeviceInfo)iterator.next();
            if (  refreshTypeFrom(serviceInstance) ){
                break;
            }

        }
    }
}
