/*
 * Represents a Samsung service found with a service id, an IP address and a service URL, storing
 * the id as both serviceUuid and sid. Those values extend the base comparison key, the JSON form
 * and the detailed text, while getOrigin splits Tizen from legacy models by model-number prefix.
 * matchesOther gives a case-insensitive identity test, and getServiceAddress returns the service
 * URL without its scheme.
 */
package tv.belsario.discovery.instances;

import org.json.JSONObject;

import tv.belsario.device.DeviceType2;
import tv.belsario.utils.Logger;

public class SamsungMsfInstance extends DeviceInfo {
    public static final String TAG = "c";

    public String sid;
    public String serviceUrl;

    private static final String SID_KEY ="sid";
    private static final String SERVICE_URL_KEY = "serviceURL";

    public SamsungMsfInstance() {
        // The default constructor leaves internalIp null, so matchesOther and toTableRow on such an
        // instance throw until the address is set.
        this(EMPTY_STRING, null, EMPTY_STRING);
    }

    /**
     * aServer becomes both serviceUuid and sid, and the IP fills both internalIp and hostAddress,
     * so each pair starts out identical.
     */
    public SamsungMsfInstance(String aServer, String aIpAddress, String aServiceUrl)
    {
        serviceUuid = aServer;
        serviceType = ServiceType.SAMSUNG_MSF;

        internalIp = aIpAddress;
        hostAddress = internalIp;

        sid = serviceUuid;
        serviceUrl = aServiceUrl;
    }

    @Override
    protected String toComparisonKey() {
        return String.format("%s %s %s",
                super.toComparisonKey(),
                sid,
                serviceUrl);
    }

    @Override
    protected void loadFromJsonObject(JSONObject jsonObject) {

        super.loadFromJsonObject(jsonObject);

        // getString throws on a missing key, so a missing sid also leaves serviceUrl unread. The
        // failure is only logged, and the earlier values remain.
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
     * Runs the implicit no-argument DeviceInfo constructor, then copyFrom fills the base fields,
     * sid and serviceUrl from rhs.
     */
    public SamsungMsfInstance(SamsungMsfInstance rhs) {
        copyFrom(rhs);
    }

    @Override
    protected JSONObject toJsonObject() {
        JSONObject jsonObject = super.toJsonObject();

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
    public DeviceType2 getOrigin() {

        Logger.v(TAG, "Modelnumber = " + modelNumber );
        // A model number starting with 14, or with linux in any letter case, counts as Tizen. For
        // example, 14_UE40 gives Tizen and UE40 gives legacy.
        if ( !modelNumber.startsWith("14") && !modelNumber.toLowerCase().startsWith("linux")) {
            return DeviceType2.SamsungLegacyDeviceType;
        }

        return DeviceType2.SamsungTizenDeviceType;
    }

    public boolean matchesOther(SamsungMsfInstance other) {
        boolean matches = false;

        // All four checks must hold. The uuid, URL and IP are compared ignoring case, so the same
        // service reported with different letter case still matches.
        if (serviceType == other.serviceType &&
                serviceUuid.equalsIgnoreCase(other.serviceUuid) &&
                serviceUrl.equalsIgnoreCase(other.serviceUrl) &&
                internalIp.equalsIgnoreCase(other.internalIp)) {
            matches = true;
        }
        return matches;
    }

    @Override
    public String toDetailedString() {
        String desc = super.toDetailedString();

        StringBuilder sb = new StringBuilder();
        sb.append(desc)
                .append("\n[SID            ] ")
                .append(sid)
                .append("\n[IP             ] ")
                .append(internalIp)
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
        // Each column is cut to its width before padding so rows stay aligned. The service URL is
        // the last column and is printed in full.
        return String.format(
                "%-3s %-20s %-15s %-20s %-20s %-15s %-15s %-15s %-15s %-15s %-15s\n",
                state.getLabel(),
                friendlyName.substring(0,Math.min(friendlyName.length(),20)),
                serviceType.toString().substring(0,Math.min(serviceType.toString().length(),15)),
                manufacturer.substring(0,Math.min(manufacturer.length(),20)),
                modelName.substring(0,Math.min(modelName.length(),20)),
                modelNumber.substring(0,Math.min(modelNumber.length(),15)),
                internalIp.substring(0,Math.min(internalIp.length(),15)),
                serialNumber.substring(0,Math.min(serialNumber.length(),15)),
                hostAddress.substring(0,Math.min(hostAddress.length(),15)),
                serviceUuid.substring(0,Math.min(serviceUuid.length(),15)),
                serviceUrl
        );

    }


}
