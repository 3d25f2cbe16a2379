/*
 * Represents a device's SSDP announcement, turning its search target into a ServiceType and
 * keeping the USN, server header and description URL. The service type drives getOrigin, which
 * combines it with manufacturer, model and description text and with the regex maps from
 * FilterPatternProvider to pick a DeviceType2. Instances round-trip through JSON and copyFrom and
 * add their URLs to the base comparison key. They can be matched against another announcement by
 * USN, description URL and address.
 */
package tv.belsario.discovery.instances;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import tv.belsario.device.DeviceFilter;
import tv.belsario.device.DeviceType2;
import tv.belsario.utils.Logger;

public class SsdpInstance extends DeviceInfo {

    public static final String TAG = "e";

    public String searchTarget;
    public String server;
    public String usn;
    /**
     * serviceXml and controlUrl start empty. In this class, only copyFrom sets serviceXml, and
     * only copyFrom and JSON loading set controlUrl.
     */
    public String serviceXml;
    public String xmlUrl;
    public String controlUrl;

    private static final String SEARCH_TARGET_KEY ="searchTarget";
    private static final String USN_KEY = "usn";
    private static final String XML_URL_KEY = "xmlURL";
    private static final String SERVICE_XML_KEY = "serviceXML";
    private static final String SERVER_KEY = "server";
    private static final String CONTROL_URL_KEY = "controlURL";

    public SsdpInstance() {
        this(EMPTY_STRING, null, EMPTY_STRING, EMPTY_STRING, EMPTY_STRING);
    }

    public SsdpInstance(String aSearchTarget, String aIpAddress, String aServer,
                        String aUsn, String aXmlUrl)
    {
        // The USN serves as both serviceUuid and deviceId.
        serviceUuid = aUsn;

        deviceId = serviceUuid;

        // Search targets are compared ignoring case. Any string not listed maps to UNKNOWN and is
        // logged at verbose level, and a null search target throws here.
        if (aSearchTarget.equalsIgnoreCase("urn:dial-multiscreen-org:service:dial:1")) {
            serviceType = ServiceType.DIAL;
        } else if (aSearchTarget.equalsIgnoreCase("roku:ecp")) {
            serviceType = ServiceType.ECP;
        } else if (aSearchTarget.equalsIgnoreCase("urn:schemas-sony-com:service:IRCC:1")) {
            serviceType = ServiceType.SONY_IRCC;
        } else if (aSearchTarget.equalsIgnoreCase("urn:lge-com:service:webos-second-screen:1")) {
            serviceType = ServiceType.LG_WEBOS;
        } else if (aSearchTarget.equalsIgnoreCase("urn:schemas-sony-com:service:ScalarWebAPI:1")) {
            serviceType = ServiceType.SONY_SCALAR_WEB_API;
        } else if (aSearchTarget.equalsIgnoreCase("upnp:rootdevice")) {
            serviceType = ServiceType.UPNP_ROOT;
        } else if (aSearchTarget.equalsIgnoreCase("urn:schemas-upnp-org:service:AVTransport:1")) {
            serviceType = ServiceType.AV_TRANSPORT;
        } else if (aSearchTarget.equalsIgnoreCase("urn:schemas-upnp-org:service:ConnectionManager:1")) {
            serviceType = ServiceType.CONNECTION_MANAGER;
        } else if (aSearchTarget.equalsIgnoreCase("urn:schemas-upnp-org:device:MediaRenderer:1")) {
            serviceType = ServiceType.MEDIA_RENDERER;
        } else if (aSearchTarget.equalsIgnoreCase("urn:schemas-upnp-org:service:RenderingControl:1")) {
            serviceType = ServiceType.RENDERING_CONTROL;
        } else if (aSearchTarget.equalsIgnoreCase("urn:schemas-upnp-org:device:WANDevice:1")) {
            serviceType = ServiceType.WAN_DEVICE;
        } else if (aSearchTarget.equalsIgnoreCase("urn:schemas-wifialliance-org:device:WFADevice:1")) {
            serviceType = ServiceType.WIFI_DEVICE;
        } else {
            Logger.v(TAG,"Unknown SSDP Service type " + aSearchTarget );
            serviceType = ServiceType.UNKNOWN;
        }

        internalIp = aIpAddress;

        // WAN and WiFi announcements get a suffix on the address, so host becomes host-WAN or
        // host-WIFI and these entries differ from the plain device at that address before
        // useIpAsMapId runs. A null address becomes null-WAN.
        if (serviceType == ServiceType.WAN_DEVICE) {
            internalIp += "-WAN";
        } else if (serviceType == ServiceType.WIFI_DEVICE) {
            internalIp += "-WIFI";
        }

        useIpAsMapId();

        searchTarget = aSearchTarget;
        server = aServer;
        usn = aUsn;
        xmlUrl = aXmlUrl;
        serviceXml = EMPTY_STRING;
        controlUrl = EMPTY_STRING;
    }

    /**
     * Starts from the base no-argument constructor, not this class's, so the SSDP fields stay null
     * until copyFrom fills them.
     */
    public SsdpInstance(SsdpInstance rhs) {
        super();
        copyFrom(rhs);
    }

    @Override
    protected String toComparisonKey() {
        // Adds the description and control URLs, so a changed control URL alone changes the key.
        return String.format("%s %s %s",
                super.toComparisonKey(),
                xmlUrl,
                controlUrl
                );
    }

    @Override
    protected void loadFromJsonObject(JSONObject jsonObject) {

        super.loadFromJsonObject(jsonObject);

        // Fields are read in order, and the first missing key aborts the rest, leaving later
        // fields unchanged. serviceXml is never read from or written to JSON.
        try {
            searchTarget        = jsonObject.getString(SEARCH_TARGET_KEY);
            server              = jsonObject.getString(SERVER_KEY);
            usn                 = jsonObject.getString(USN_KEY);
            xmlUrl              = jsonObject.getString(XML_URL_KEY);
            controlUrl          = jsonObject.getString(CONTROL_URL_KEY);
        }
        catch (Exception e) {
            Logger.w(TAG, "Could not convert JSON to SSDPInstance");
        }

    }

    /**
     * Unlike the JSON form, this copies serviceXml as well.
     */
    public void copyFrom(SsdpInstance lhs) {
        super.copyFrom(lhs);
        searchTarget            = lhs.searchTarget;
        usn                     = lhs.usn;
        xmlUrl                  = lhs.xmlUrl;
        server                  = lhs.server;
        serviceXml              = lhs.serviceXml;
        controlUrl              = lhs.controlUrl;
    }

    @Override
    protected JSONObject toJsonObject() {
        // Writes the five SSDP fields that loadFromJsonObject reads back. Key order does not
        // matter in a JSON object.
        JSONObject jsonObject = super.toJsonObject();

        try {
            jsonObject.put(SEARCH_TARGET_KEY,searchTarget);
            jsonObject.put(USN_KEY,usn);
            jsonObject.put(XML_URL_KEY,xmlUrl);
            jsonObject.put(CONTROL_URL_KEY,controlUrl);
            jsonObject.put(SERVER_KEY, server);
        }
        catch (Exception e) {
            Logger.w(TAG, "Could not convert SSDPInstance to JSON");
        }

        return jsonObject;
    }

    @Override
    public DeviceType2 getOrigin() {
        // Service types without a branch here, such as UPNP_ROOT or AV_TRANSPORT, keep this
        // initial UNKNOWN.
        DeviceType2 type = DeviceType2.UNKNOWN;

        if (serviceType == ServiceType.UNKNOWN) {
            type = DeviceType2.UNKNOWN;
        } else if (serviceType == ServiceType.ECP) {
            type = DeviceType2.RokuDeviceType;
        } else if ( serviceType == ServiceType.SONY_SCALAR_WEB_API ) {

            // The description URL path is checked first, so a Sony Android TV is recognised even
            // if its model number contains bdp.
            if (xmlUrl.toLowerCase().contains("webapi/ssdp/dd.xml")) {
                type = DeviceType2.SonyAndroidTvDeviceType;
            } else if ( modelNumber.toLowerCase().contains("bdp") ) {
                type = DeviceType2.GenericSmartTvDeviceType;
            } else {
                type = DeviceType2.SonyScalarDeviceType;
            }
        } else if (serviceType == ServiceType.LG_WEBOS) {
            type = DeviceType2.LgWebOsDeviceType;
        } else if (serviceType == ServiceType.MEDIA_RENDERER) {
            // LG Netcast is tested before the Xbox patterns. A renderer matching neither becomes a
            // generic smart TV.
            if(manufacturer.toLowerCase().contains("lg") && modelDescription.toLowerCase().contains("netcast")) {
                type = DeviceType2.LgNetcastDeviceType;
            } else if ( matchesFilters(DeviceType2.XboxDeviceType) ) {
                type = DeviceType2.XboxDeviceType;
            } else {
                type = DeviceType2.GenericSmartTvDeviceType;
            }
        } else if (serviceType == ServiceType.DIAL) {
            // Order matters here. A manufacturer containing roku is tested before the Amazon
            // patterns, and the Xbox patterns are tried only after every named manufacturer has
            // failed. For example, a manufacturer string containing both roku and amazon yields
            // Roku.
            if (manufacturer.toLowerCase().contains("roku")) {
                type = DeviceType2.RokuDeviceType;
            } else if ( matchesFilters(DeviceType2.AmazonDeviceType) ) {
                type = DeviceType2.AmazonDeviceType;
            } else if (manufacturer.toLowerCase().contains("google") && modelName.toLowerCase().contains("eureka")) {
                type = DeviceType2.ChromecastDeviceType;
            } else if (manufacturer.toLowerCase().contains("asus") && modelName.toLowerCase().contains("nexus")) {
                type = DeviceType2.ChromecastDeviceType;
            } else if (manufacturer.toLowerCase().contains("sony")) {
                if (modelDescription.toLowerCase().contains("blu-ray")) {
                    type = DeviceType2.SonyBlurayDeviceType;
                } else {
                    type = DeviceType2.GenericSmartTvDeviceType;
                }
            } else if (manufacturer.toLowerCase().contains("vizio")) {
                type = DeviceType2.GenericSmartTvDeviceType;
            } else if (manufacturer.toLowerCase().contains("samsung")) {
                // Samsung DIAL devices count as generic smart TVs only when the description
                // mentions tizen. Others stay UNKNOWN.
                if (modelDescription.toLowerCase().contains("tizen")) {
                    type = DeviceType2.GenericSmartTvDeviceType;
                } else {
                    type = DeviceType2.UNKNOWN;
                }
            } else if (manufacturer.toLowerCase().contains("lg")) {
                type = DeviceType2.GenericSmartTvDeviceType;
            } else if ( matchesFilters(DeviceType2.XboxDeviceType) ) {
                type = DeviceType2.XboxDeviceType;
            } else {
                type = DeviceType2.UNKNOWN;
            }
        } else if(serviceType == ServiceType.WAN_DEVICE) {
            type = DeviceType2.WanDeviceType;
        } else if (serviceType == ServiceType.WIFI_DEVICE) {
            type = DeviceType2.WifiDeviceType;
        }

        return type;
    }

    private Boolean matchesFilters(DeviceType2 deviceType) {
        // Builds a fresh provider on each call and passes the device type with its pattern map to
        // DeviceFilter. For types without patterns, the map is empty.
        FilterPatternProvider patternProvider = new FilterPatternProvider();
        ConcurrentHashMap<String, String> patternMap = patternProvider.patternsFor(deviceType);
        return DeviceFilter.filterByDeviceType(this, deviceType, patternMap);
    }

    public boolean matchesOther(SsdpInstance other) {
        boolean matches = false;

        Logger.v(TAG, "USN=" + usn + " other USN=" + other.usn);

        // The other USN may equal this USN or the uuid: form that getUuid derives from it, so an
        // announcement whose USN is exactly that derived form also matches.
        if (serviceType == other.serviceType &&
                (usn.equalsIgnoreCase(other.usn) ||
                        getUuid().equalsIgnoreCase(other.usn)) &&
                xmlUrl.equalsIgnoreCase(other.xmlUrl) &&
                internalIp.equalsIgnoreCase(other.internalIp)) {
            matches = true;
        }
        return matches;
    }

    @Override
    public void useIpAsMapId() {
        super.useIpAsMapId();
    }

    @Override
    public String toDetailedString() {
        String desc = super.toDetailedString();

        StringBuilder sb = new StringBuilder();
        sb.append(desc)
                .append("\n[ST             ] ")
                .append(searchTarget)
                .append("\n[USN            ] ")
                .append(usn)
                .append("\n[IP             ] ")
                .append(internalIp)
                .append("\n[Server         ] ")
                .append(server)
                .append("\n[URL            ] ")
                .append(xmlUrl)
                .append("\n---\n[ControlURL     ] ")
                .append(controlUrl)
                .append("\n-----------------");

        return sb.toString();
    }

    @Override
    public String toTableRow() {
        // A null hostAddress is written back to the field as the text NULL, so calling this
        // changes the instance.
        hostAddress = (hostAddress == null)?"NULL":hostAddress;
        return String.format(
                "%-3s %-20s %-15s %-45s %-20s %-20s %-15s %-15s %-15s %-15s %-15s %-15s\n",
                state.getLabel(),
                friendlyName.substring(0,Math.min(friendlyName.length(),20)),
                serviceType.toString().substring(0,Math.min(serviceType.toString().length(),15)),
                searchTarget.substring(0,Math.min(searchTarget.length(),45)),
                manufacturer.substring(0,Math.min(manufacturer.length(),20)),
                modelName.substring(0,Math.min(modelName.length(),20)),
                modelNumber.substring(0,Math.min(modelNumber.length(),15)),
                internalIp.substring(0,Math.min(internalIp.length(),15)),
                serialNumber.substring(0,Math.min(serialNumber.length(),15)),
                hostAddress.substring(0,Math.min(hostAddress.length(),15)),
                serviceUuid.substring(0,Math.min(serviceUuid.length(),15)),
                xmlUrl
                );

    }

    /**
     * When the second colon-separated token has at least 32 characters, the USN has at least 33
     * characters, so index 29 is in range. The method then returns uuid: plus everything from
     * index 29 to the end; a 40-character USN, for example, gives uuid: and its last 11
     * characters. Otherwise it returns NONE.
     */
    public String getUuid() {
        String uuid = "NONE";
        String[] tokens = usn.split(":");
        if (tokens.length >= 2 &&
                tokens[1].length() >= 32) {
            uuid = usn.substring(29,usn.length());
            uuid = "uuid:" + uuid;
        }
        return uuid;
    }

}
