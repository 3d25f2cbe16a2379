package tv.belsario.discovery.instances;

import org.json.JSONObject;

import tv.belsario.discovery.device.model.DeviceType2;
import tv.belsario.utils.Logger;

/**
 * Device info for a device found through Samsung MSF. The server id doubles as the sid.
 */
public class SamsungMsfInstance extends DeviceInfo {
    public static final String TAG = "c";

    public String sid;
    public String serviceUrl;

    private static final String SID_KEY ="sid";
    private static final String SERVICE_URL_KEY = "serviceURL";

    public SamsungMsfInstance() {
        // The default constructor leaves ipAddress null, so matchesOther and toTableRow on such an
        // instance throw until the address is set.
        this(EMPTY_STRING, null, EMPTY_STRING);
    }

    public SamsungMsfInstance(String aServer, String aIpAddress, String aServiceUrl)
    {
        id = aServer;
        serviceType = ServiceType.SAMSUNG_MSF;

        ipAddress = aIpAddress;
        hostAddress = ipAddress;

        sid = id;
        serviceUrl = aServiceUrl;
    }

    @Override
    protected String describe() {
        return String.format("%s %s %s",
                super.describe(),
                sid,
                serviceUrl);
    }

    /**
     * On the first missing key the catch stops parsing, so if "sid" is missing, serviceUrl keeps
     * its previous value too.
     */
    @Override
    protected void fromJson(JSONObject jsonObject) {

        super.fromJson(jsonObject);

        try {
            sid = jsonObject.getString(SID_KEY);
            serviceUrl = jsonObject.getString(SERVICE_URL_KEY);
        }
        catch (Exception e) {
            Logger.w(TAG, "Could not convert JSON to SSDPInstance");
        }

    }

    public void copyFrom(SamsungMsfInstance lhs) {
        super.copyFrom(lhs);
        sid = lhs.sid;
        serviceUrl = lhs.serviceUrl;
    }

    /**
     * Delegates to copyFrom, which covers the base fields and the MSF fields.
     */
    public SamsungMsfInstance(SamsungMsfInstance rhs) {
        copyFrom(rhs);
    }

    @Override
    protected JSONObject toJson() {
        JSONObject jsonObject = super.toJson();

        try {
            jsonObject.put(SID_KEY,sid);
            jsonObject.put(SERVICE_URL_KEY,serviceUrl);
        }
        catch (Exception e) {
            Logger.w(TAG, "Could not convert SSDPInstance to JSON");
        }

        return jsonObject;
    }

    @Override
    public DeviceType2 resolveDeviceType() {

        Logger.v(TAG, "Modelnumber = " + modelNumber );
        if ( !modelNumber.startsWith("14") && !modelNumber.toLowerCase().startsWith("linux")) {
            return DeviceType2.SamsungLegacyDeviceType;
        }

        return DeviceType2.SamsungTizenDeviceType;
    }

    /**
     * Two records match when type, id, service URL and IP are equal, ignoring case. Each of these
     * fields must be non-null on this instance.
     */
    public boolean matchesOther(SamsungMsfInstance other) {
        boolean matches = false;

        if (serviceType == other.serviceType &&
                id.equalsIgnoreCase(other.id) &&
                serviceUrl.equalsIgnoreCase(other.serviceUrl) &&
                ipAddress.equalsIgnoreCase(other.ipAddress)) {
            matches = true;
        }
        return matches;
    }

    @Override
    public String describeDetails() {
        String desc = super.describeDetails();

        StringBuilder sb = new StringBuilder();
        sb.append(desc)
                .append("\n[SID            ] ")
                .append(sid)
                .append("\n[IP             ] ")
                .append(ipAddress)
                .append("\n[URL            ] ")
                .append(serviceUrl)
                .append("\n-----------------");

        return sb.toString();
    }


    public String getServiceAddress() {

        String serviceUrlStr = "";

        Logger.d(TAG, "service URL = " + serviceUrl);

        if ( serviceUrl != null) {
            serviceUrlStr = serviceUrl.replace("http://", "");

            if (serviceUrlStr.endsWith("/")) {
                serviceUrlStr =  serviceUrlStr.substring(0, serviceUrlStr.length()-1);
            }
            Logger.d(TAG, "service URL without scheme = " + serviceUrlStr);

        }
        return serviceUrlStr;
    }

    @Override
    public String toTableRow() {
        // Every column is cut to its width so the rows line up. The service URL is last and left
        // whole.
        return String.format(
                "%-3s %-20s %-15s %-20s %-20s %-15s %-15s %-15s %-15s %-15s %-15s\n",
                marker.getSymbol(),
                friendlyName.substring(0,Math.min(friendlyName.length(),20)),
                serviceType.toString().substring(0,Math.min(serviceType.toString().length(),15)),
                manufacturer.substring(0,Math.min(manufacturer.length(),20)),
                modelName.substring(0,Math.min(modelName.length(),20)),
                modelNumber.substring(0,Math.min(modelNumber.length(),15)),
                ipAddress.substring(0,Math.min(ipAddress.length(),15)),
                serialNumber.substring(0,Math.min(serialNumber.length(),15)),
                hostAddress.substring(0,Math.min(hostAddress.length(),15)),
                id.substring(0,Math.min(id.length(),15)),
                serviceUrl
        );

    }


}
