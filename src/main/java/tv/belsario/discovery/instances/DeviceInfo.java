/*
 * Holds one discovered service's identity, network, model and status fields, and moves them
 * between JSON, copies and fixed-width text reports. A new instance starts from reset(), which
 * fills the strings with UNKNOWN_VALUE, empties both map ids and marks the service ON;
 * loadFromJson and copyFrom then overwrite fields. Status is a DeviceConnectionState set by the
 * mark methods, and refreshStatus turns a VERIFYING service OFF once the time since startVerifying
 * passes the timeout. isSameAs matches services on a key built from type, uuid, name, IP and
 * internal map id, and subclasses override getOrigin.
 */
package tv.belsario.discovery.instances;

import org.json.JSONObject;

import tv.belsario.device.Device;
import tv.belsario.device.DeviceType2;
import tv.belsario.utils.Logger;

public class DeviceInfo {

    /**
     * Both of these keys are optional on load: loadFromJsonObject reads them only when present and
     * otherwise keeps the current value.
     */
    private static final String KEY_MODEL_DETAILS = "modelDetails";
    private static final String KEY_MAC = "mac";
    /***************************************************************************
     * Key names for data fields used in to/from JSON conversion
     **************************************************************************/
    private static final String KEY_SERIAL_NUMBER = "serialNumber";
    private static final String KEY_IDFA = "idfa";
    private static final String KEY_FRIENDLY_NAME = "friendlyName";
    private static final String KEY_INTERNAL_IP = "internalIP";
    private static final String KEY_DEVICE_ID = "deviceID";
    private static final String KEY_SERVICE_TYPE = "serviceType";
    private static final String KEY_STORAGE_MAP_ID = "storageMapId";
    private static final String KEY_SERVICE_UUID = "serviceUUID";
    private static final String KEY_DEVICE_SERVICE_TYPE = "deviceServiceType";
    private static final String KEY_DEVICE_VERSION = "deviceVersion";
    private static final String KEY_MODEL_NAME = "modelName";
    private static final String KEY_MODEL_NUMBER = "modelNumber";
    private static final String KEY_MODEL_DESCRIPTION = "modelDescription";
    private static final String KEY_MANUFACTURER = "manufacturer";
    private static final String KEY_WIFI_SSID = "wifiSSID";
    private static final String KEY_WIFI_BSSID = "wifiBSSID";
    private static final String KEY_WIFI_MAC = "wifiMAC";
    private static final String KEY_ETH_MAC = "ethMAC";
    private static final String KEY_IS_ON_LOCAL_NETWORK = "isOnLocalNetwork";
    private static final String KEY_HAS_IPV6 = "hasIPv6";
    /**
     * Read back with optLong, so a missing or non-numeric value keeps the instance's current
     * lastActiveTime.
     */
    private static final String KEY_LAST_ACTIVE_TIME = "lastActiveTime";
    private static final String LOG_TAG = "f";
    /**
     * The placeholder that reset() puts into every string field except the two map ids; a missing
     * modelDescription in JSON also gets it.
     */
    public static String UNKNOWN_VALUE = "UNKNOWN";
    public static final String EMPTY_STRING = "";

    /** A service that has been verifying this long without an answer counts as off. */
    private static final long VERIFY_TIMEOUT_MS = 30000;
    /***************************************************************************
     * Device information
     **************************************************************************/
    public String serviceUuid;
    /**
     * The map id that is written to and read from JSON, unlike internalMapId, which is never
     * serialized.
     */
    public String storageMapId;
    /**
     * May carry a suffix after a "-"; getHostPart strips it.
     */
    public String internalIp;
    /***************************************************************************
     * State management fields
     **************************************************************************/
    public DeviceConnectionState state;
    /**
     * Epoch milliseconds from updateLastActiveTime; getIdleMillis measures from it.
     */
    public long lastActiveTime;
    /**
     * Holds -1 when no verification is running; startVerifying stamps the current time.
     */
    public long verifyStartTime;
    /**
     * Set from the IP by useIpAsMapId or from storageMapId by useStorageMapId, and part of the
     * comparison key.
     */
    public String internalMapId;
    public String friendlyName;
    public ServiceType serviceType;
    public String serialNumber;
    public String deviceId;
    public String deviceServiceType;
    public String deviceVersion;
    public String modelName;
    public String modelNumber;
    public String modelDescription;
    public String manufacturer;
    public String wifiSsid;
    public String wifiBssid;
    public String wifiMac;
    public String ethMac;
    /**
     * Boxed, and reset() sets it to true.
     */
    public Boolean onLocalNetwork;
    public String modelDetails;
    public Boolean hasIpv6;
    public String macAddress;
    public String idfa;
    /**
     * Never serialized and never copied; reset() clears it.
     */
    public Device deviceInstance;

    /** The host that the discovery answer came from (the IP part of internalIp). */
    public String hostAddress;
    /**
     * Independent of state: cleared by resetVerification and not carried over by copyFrom.
     */
    private boolean active;

    /**
     * Constructor - Leaves values in an unknown state
     */
    public DeviceInfo() {
        // Besides filling defaults, this stamps lastActiveTime with the construction time and sets
        // verifyStartTime to -1.
        reset();
    }

    /**
     * Constructor - Copies all values from an instance of this class
     *
     * @param deviceInfo An existing instance to be copied from
     */
    public DeviceInfo(DeviceInfo deviceInfo) {
        // Starts from Java field defaults rather than reset(), so anything copyFrom skips stays at
        // that default, such as a null deviceInstance and a false active flag. A null argument throws
        // NullPointerException.
        copyFrom(deviceInfo);
    }

    public String getHostPart() {
        if (internalIp.contains("-")) {
            return internalIp.split("-")[0];
        } else {
            return internalIp;
        }
    }

    /**
     * @return A short string version of the important fields used for identifying the instance
     */
    public String toShortString() {

        // Writes the default back into the field, so a null internalMapId stays "UNKNOWN" after
        // this call.
        internalMapId = internalMapId == null ? "UNKNOWN" : internalMapId;

        // Each column is cut to at most n characters with substring(0, min(length, n)), e.g. a
        // 25-character friendly name keeps its first 20.
        return String.format("Status=%s Name=%s Type=%s IP=%s STG_ID=%s MAP_ID=%s UUID=%s\n",
                state.getLabel(),
                friendlyName.substring(0, Math.min(friendlyName.length(), 20)),
                serviceType.toString().substring(0, Math.min(serviceType.toString().length(), 15)),
                internalIp.substring(0, Math.min(internalIp.length(), 15)),
                storageMapId.substring(0, Math.min(storageMapId.length(), 15)),
                internalMapId.substring(0, Math.min(internalMapId.length(), 15)),
                serviceUuid);
    }

    /**
     * @return A formatted string to use for comparing against other instances
     */
    protected String toComparisonKey() {

        // Joined with spaces and compared case-insensitively by isSameAs; because internalMapId is
        // part of it, the same service differs when one copy took its map id from the IP and the
        // other from storage.
        return String.format("%s %s %s %s %s",
                serviceType.toString(),
                serviceUuid,
                friendlyName,
                internalIp,
                internalMapId);
    }

    /**
     * Updates this instance with the data contained in the given JSON
     *
     * @param deviceInfoJson JSONstring to pull in
     */
    public void loadFromJson(String deviceInfoJson) {
        // A string that does not parse is logged and leaves every field as it was.
        try {
            JSONObject jsonObject = new JSONObject(deviceInfoJson);
            loadFromJsonObject(jsonObject);
        } catch (Exception e) {
            Logger.w(LOG_TAG, "Could not convert JSON to SSDPInstance");
        }
    }

    /**
     * Updates this instance with the data contained in the given JSONObject
     *
     * @param jsonObject JSONObject to pull in
     */
    protected void loadFromJsonObject(JSONObject jsonObject) {

        // Fields are assigned in order, so a missing required key throws partway through: the
        // fields before it are already overwritten while later ones keep their old values.
        try {
            // valueOf needs the exact enum name that toJsonObject writes; an unknown name throws
            // and is caught below.
            serviceType = ServiceType.valueOf(jsonObject.getString(KEY_SERVICE_TYPE));
            serviceUuid = jsonObject.getString(KEY_SERVICE_UUID);
            internalIp = jsonObject.getString(KEY_INTERNAL_IP);
            // hostAddress starts out equal to the loaded internalIp, so an immediate onHostChanged
            // leaves the IP unchanged.
            hostAddress = internalIp;
            storageMapId = jsonObject.getString(KEY_STORAGE_MAP_ID);

            idfa = jsonObject.getString(KEY_IDFA);

            friendlyName = jsonObject.getString(KEY_FRIENDLY_NAME);

            serialNumber = jsonObject.getString(KEY_SERIAL_NUMBER);

            // Device: Add more parameter
            deviceId = jsonObject.getString(KEY_DEVICE_ID);
            deviceServiceType = jsonObject.getString(KEY_DEVICE_SERVICE_TYPE);
            deviceVersion = jsonObject.getString(KEY_DEVICE_VERSION);
            modelName = jsonObject.getString(KEY_MODEL_NAME);
            modelNumber = jsonObject.getString(KEY_MODEL_NUMBER);
            modelDescription = jsonObject.has(KEY_MODEL_DESCRIPTION) ? jsonObject.getString(KEY_MODEL_DESCRIPTION) : UNKNOWN_VALUE;
            manufacturer = jsonObject.getString(KEY_MANUFACTURER);
            wifiSsid = jsonObject.getString(KEY_WIFI_SSID);
            wifiBssid = jsonObject.getString(KEY_WIFI_BSSID);
            wifiMac = jsonObject.getString(KEY_WIFI_MAC);
            ethMac = jsonObject.getString(KEY_ETH_MAC);
            onLocalNetwork = jsonObject.getBoolean(KEY_IS_ON_LOCAL_NETWORK);
            hasIpv6 = jsonObject.getBoolean(KEY_HAS_IPV6);
            if (jsonObject.has(KEY_MAC)) {
                macAddress = jsonObject.getString(KEY_MAC);
            }
            if (jsonObject.has(KEY_MODEL_DETAILS)) {
                modelDetails = jsonObject.getString(KEY_MODEL_DETAILS);
            }
            // Neither state, internalMapId nor verifyStartTime is read from JSON, so they keep
            // their current values.
            lastActiveTime = jsonObject.optLong(KEY_LAST_ACTIVE_TIME, lastActiveTime);
        } catch (Exception e) {
            Logger.w(LOG_TAG, "Could not convert JSON to SSDPInstance");
        }
    }

    /**
     * Overwrites this instance with the instance passed in
     *
     * @param source Instance to copy data fields from
     */
    public void copyFrom(DeviceInfo source) {

        // Field-by-field assignment covering identity, network, model, state and timing fields.
        // The deviceInstance and the active flag are not copied. A null source throws
        // NullPointerException.
        serviceType = source.serviceType;
        serviceUuid = source.serviceUuid;
        internalIp = source.internalIp;
        hostAddress = source.hostAddress;
        internalMapId = source.internalMapId;
        storageMapId = source.storageMapId;

        idfa = source.idfa;

        friendlyName = source.friendlyName;

        serialNumber = source.serialNumber;

        // Device: Add more parameter
        deviceId = source.deviceId;
        deviceServiceType = source.deviceServiceType;
        deviceVersion = source.deviceVersion;
        modelName = source.modelName;
        modelNumber = source.modelNumber;
        modelDescription = source.modelDescription;
        manufacturer = source.manufacturer;
        wifiSsid = source.wifiSsid;

        wifiBssid = source.wifiBssid;
        wifiMac = source.wifiMac;
        ethMac = source.ethMac;
        onLocalNetwork = source.onLocalNetwork;
        hasIpv6 = source.hasIpv6;
        macAddress = source.macAddress;
        modelDetails = source.modelDetails;
        state = source.state;
        lastActiveTime = source.lastActiveTime;
        verifyStartTime = source.verifyStartTime;
    }

    /**
     * @return A JSONObject containing the data fields from this instance
     */
    protected JSONObject toJsonObject() {

        // serviceType.toString() yields the enum name, which is what valueOf expects when the JSON
        // is loaded back.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(KEY_SERVICE_TYPE, serviceType.toString());
            jsonObject.put(KEY_SERVICE_UUID, serviceUuid);
            jsonObject.put(KEY_INTERNAL_IP, internalIp);
            jsonObject.put(KEY_STORAGE_MAP_ID, storageMapId);
            jsonObject.put(KEY_IDFA, idfa);
            jsonObject.put(KEY_FRIENDLY_NAME, friendlyName);
            jsonObject.put(KEY_SERIAL_NUMBER, serialNumber);

            // Device: Add more parameter
            jsonObject.put(KEY_DEVICE_ID, deviceId);
            jsonObject.put(KEY_DEVICE_SERVICE_TYPE, deviceServiceType);
            jsonObject.put(KEY_DEVICE_VERSION, deviceVersion);
            jsonObject.put(KEY_MODEL_NAME, modelName);
            jsonObject.put(KEY_MODEL_NUMBER, modelNumber);
            jsonObject.put(KEY_MODEL_DESCRIPTION, modelDescription);
            jsonObject.put(KEY_MANUFACTURER, manufacturer);
            jsonObject.put(KEY_WIFI_SSID, wifiSsid);
            jsonObject.put(KEY_WIFI_BSSID, wifiBssid);
            jsonObject.put(KEY_WIFI_MAC, wifiMac);
            jsonObject.put(KEY_ETH_MAC, ethMac);
            jsonObject.put(KEY_IS_ON_LOCAL_NETWORK, onLocalNetwork);
            jsonObject.put(KEY_HAS_IPV6, hasIpv6);
            jsonObject.put(KEY_MAC, macAddress);
            jsonObject.put(KEY_MODEL_DETAILS, modelDetails);
            // hostAddress, internalMapId and state are not written, so a load-save round trip does
            // not restore them.
            jsonObject.put(KEY_LAST_ACTIVE_TIME, lastActiveTime);
        } catch (Exception e) {
            // On failure the object is returned with whatever keys were put before the exception.
            Logger.w(LOG_TAG, "Could not convert SSDPInstance to JSON");
        }

        return jsonObject;
    }

    public String toJsonString() {
        return toJsonObject().toString();
    }

    // --------------------------------------------------------
    // Support for reporting
    // --------------------------------------------------------

    public String formatWithPrefix(String prefix) {

        // Same columns as toTableRow, plus the prefix wrapped in parentheses and left-padded to 5,
        // e.g. "A" becomes "(A)  ". Unlike toShortString, it does not default a null
        // internalMapId.
        return String.format("%-5s %-3s %-20s %-15s %-20s %-20s %-15s %-15s %-15s %-15s %s\n",
                "(" + prefix + ")",
                state.getLabel(),
                friendlyName.substring(0, Math.min(friendlyName.length(), 20)),
                serviceType.toString().substring(0, Math.min(serviceType.toString().length(), 15)),
                manufacturer.substring(0, Math.min(manufacturer.length(), 20)),
                modelName.substring(0, Math.min(modelName.length(), 20)),
                modelNumber.substring(0, Math.min(modelNumber.length(), 20)),
                internalIp.substring(0, Math.min(internalIp.length(), 15)),
                storageMapId.substring(0, Math.min(storageMapId.length(), 15)),
                internalMapId.substring(0, Math.min(internalMapId.length(), 15)),
                serviceUuid);
    }

    /**
     * DiscoveryRequest overrides this to return the origin it was built with.
     */
    public DeviceType2 getOrigin() {
        // Override in sub-class
        return DeviceType2.UNKNOWN;
    }

    public boolean isSameAs(DeviceInfo that) {
        // equalsIgnoreCase, so keys differing only in letter case count as the same service.
        if (toComparisonKey().equalsIgnoreCase(that.toComparisonKey()))
            return true;

        return false;
    }

    /** The service answered from another host: its IP and map id follow the host. */
    public void onHostChanged() {
        // Takes hostAddress as it stands, so the caller must update hostAddress first; the map id
        // then follows the new IP.
        internalIp = hostAddress;
        useIpAsMapId();
    }

    /** A verification that took too long without an answer turns the service off. */
    public void refreshStatus() {
        // Both conditions are needed: with the 30000 ms timeout, a verification started 31 s ago
        // turns OFF and one started 29 s ago does not. If verifyStartTime is still -1, the elapsed
        // time is about the current epoch time, so the service turns off on the first call.
        // startVerifying should therefore go with markVerifying.
        if (isVerifying() && getVerifyElapsedMillis() > VERIFY_TIMEOUT_MS) {
            markOff();
        }
    }

    public void useIpAsMapId() {
        internalMapId = internalIp;
    }

    public String toDetailedString() {

        StringBuilder detailedString = new StringBuilder();

        // Null fields print as "null" here, because StringBuilder.append writes them that way.
        detailedString.append("\n[Service ").append(state.getLabel()).append("]").append("\n");
        detailedString.append("-----------------").append("\n");

        // Service
        detailedString.append("[TYPE           ] ").append(serviceType).append("\n");
        detailedString.append("[ID             ] ").append(serviceUuid).append("\n");
        detailedString.append("---").append("\n");
        detailedString.append("[ADID           ] ").append(idfa).append("\n");
        detailedString.append("---").append("\n");
        detailedString.append("[IPAddress      ] ").append(internalIp).append("\n");
        detailedString.append("[MapId(storage) ] ").append(storageMapId).append("\n");
        detailedString.append("[MapId(internal)] ").append(internalMapId).append("\n");
        detailedString.append("[FriendlyName   ] ").append(friendlyName).append("\n");
        detailedString.append("[SerialNumber   ] ").append(serialNumber).append("\n");
        detailedString.append("---").append("\n");
        detailedString.append("[DeviceID       ] ").append(deviceId).append("\n");
        detailedString.append("[ServiceType    ] ").append(deviceServiceType).append("\n");
        detailedString.append("[DeviceVersion  ] ").append(deviceVersion).append("\n");
        detailedString.append("---").append("\n");
        detailedString.append("[ModelName      ] ").append(modelName).append("\n");
        detailedString.append("[ModelDesc      ] ").append(modelDescription).append("\n");
        detailedString.append("[ModelNumber    ] ").append(modelNumber).append("\n");
        detailedString.append("[Manufacturer   ] ").append(manufacturer).append("\n");
        detailedString.append("---").append("\n");
        detailedString.append("[WiFi Name      ]").append(wifiSsid).append("\n");
        detailedString.append("[WiFi BSSID     ]").append(wifiBssid).append("\n");
        detailedString.append("[WiFi MAC       ]").append(wifiMac).append("\n");
        detailedString.append("[Eth  MAC       ]").append(ethMac).append("\n");
        detailedString.append("[IsOnLocalNtwrk ]").append(onLocalNetwork).append("\n");
        detailedString.append("[HasIPv6        ]").append(hasIpv6).append("\n");
        detailedString.append("[MacAddress     ] ").append(macAddress).append("\n");
        detailedString.append("---").append("\n");
        detailedString.append("-----------------");

        return detailedString.toString();
    }

    public String toTableRow() {

        // The fields used here must be non-null, since each is measured and cut with substring.
        return String.format("%-3s %-20s %-15s %-20s %-20s %-15s %-15s %-15s %-15s %s\n",
                state.getLabel(),
                friendlyName.substring(0, Math.min(friendlyName.length(), 20)),
                serviceType.toString().substring(0, Math.min(serviceType.toString().length(), 15)),
                manufacturer.substring(0, Math.min(manufacturer.length(), 20)),
                modelName.substring(0, Math.min(modelName.length(), 20)),
                modelNumber.substring(0, Math.min(modelNumber.length(), 20)),
                internalIp.substring(0, Math.min(internalIp.length(), 15)),
                storageMapId.substring(0, Math.min(storageMapId.length(), 15)),
                internalMapId.substring(0, Math.min(internalMapId.length(), 15)),
                serviceUuid);
    }

    // --------------------------------------------------------
    // Support for state management
    // --------------------------------------------------------

    public void reset() {

        // Sets identity and model fields to placeholders, then the status, timing and verification
        // fields, in that order.
        serviceType = ServiceType.UNKNOWN;
        // The chained assignment gives every listed field the same UNKNOWN_VALUE reference.
        serviceUuid = internalIp = idfa = friendlyName = serialNumber = deviceId = deviceServiceType =
                deviceVersion = modelName = modelNumber = modelDescription = manufacturer =
                        wifiSsid = wifiBssid = wifiMac = ethMac = UNKNOWN_VALUE;
        onLocalNetwork = true;
        hasIpv6 = false;
        modelDetails = macAddress = UNKNOWN_VALUE;

        // Empty rather than UNKNOWN, so report rows show blank map-id columns until a map id is
        // chosen.
        internalMapId = "";
        storageMapId = "";

        // A reset service counts as ON, not VERIFYING.
        state = DeviceConnectionState.ON;

        updateLastActiveTime();

        resetVerification();

        // The deviceInstance reference is dropped here, and copyFrom never carries it over.
        deviceInstance = null;
    }

    /**
     * The mark methods change only state; they leave verifyStartTime, active and lastActiveTime
     * alone.
     */
    public void markOn() {
        state = DeviceConnectionState.ON;
    }

    public void markOff() {
        state = DeviceConnectionState.OFF;
    }

    public void markInvalid() {
        state = DeviceConnectionState.INVALID;
    }

    public void markVerifying() {
        state = DeviceConnectionState.VERIFYING;
    }

    public boolean isOn() {
        return (state == DeviceConnectionState.ON);
    }

    public boolean isOff() {
        return (state == DeviceConnectionState.OFF);
    }

    public boolean isInvalid() {
        return (state == DeviceConnectionState.INVALID);
    }

    public boolean isVerifying() {
        return (state == DeviceConnectionState.VERIFYING);
    }

    /**
     * The alternative to useIpAsMapId; whichever ran last decides the internalMapId that isSameAs
     * compares.
     */
    public void useStorageMapId() {
        internalMapId = storageMapId;
    }

    public void updateLastActiveTime() {
        lastActiveTime = System.currentTimeMillis();
    }

    /**
     * e.g. a lastActiveTime stamped 1500 ms ago gives 1500.
     */
    public long getIdleMillis() {
        return System.currentTimeMillis() - lastActiveTime;
    }

    public void startVerifying() {
        // Records the start time only; the state still has to be set with markVerifying.
        verifyStartTime = System.currentTimeMillis();
    }

    public void resetVerification() {
        active = false;
        // -1 marks that no verification is running.
        verifyStartTime = -1;
    }

    public long getVerifyElapsedMillis() {
        // Meaningful only after startVerifying; after resetVerification it returns roughly the
        // current epoch time plus one.
        return System.currentTimeMillis() - verifyStartTime;
    }

    public void setActive() {
        this.active = true;
    }

    public void clearActive() {
        this.active = false;
    }

    public boolean isActive() {
        return active;
    }

}
