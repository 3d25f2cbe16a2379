/*
 * Describes one network connection: its type, state, SSID, BSSID, internal and external IP and a
 * session id, with small integer codes for type and state. Static helpers turn platform
 * android.net.NetworkInfo or NetworkCapabilities objects into those codes, and other helpers turn
 * codes into the display strings that toString uses. Instances are changed through setters. equals
 * compares everything except the session id, while connectionStateIsEqualTo compares only type and
 * state.
 */
package tv.belsario.environment.net.info;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

public class NetworkInfo {
    public static final int NONE = 0;
    public static final int CELLULAR = 1;
    public static final int WIFI = 2;
    public static final int ETHERNET = 3;

    /**
     * State codes reuse the values 0 to 2 of the type codes; WIFI and CONNECTED are both 2, so a
     * value only has meaning next to the field it came from.
     */
    public static final int DISCONNECTED = 0;
    public static final int CONNECTING = 1;
    public static final int CONNECTED = 2;


    /**
     * Mapping android connection and state constants to ENUM based on
     * service enum
     * see constants in {@link android.net.NetworkInfo}
     */
    public static int toConnectionType(android.net.NetworkInfo networkInfo) {
        int connectionType;
        if (networkInfo == null) {
            return NONE;
        }

        // Any legacy type other than mobile, Wi-Fi or Ethernet maps to NONE, as does a null input.
        int networkInfoType = networkInfo.getType();
        switch (networkInfoType) {
            case ConnectivityManager.TYPE_MOBILE:
                connectionType = NetworkInfo.CELLULAR;
                break;
            case ConnectivityManager.TYPE_WIFI:
                connectionType = NetworkInfo.WIFI;
                break;
            case ConnectivityManager.TYPE_ETHERNET:
                connectionType = NetworkInfo.ETHERNET;
                break;
            default:
                connectionType = NetworkInfo.NONE;
        }
        return connectionType;
    }

    /**
     * see constants in {@link android.net.NetworkInfo}
     */
    public static int toConnectionState(android.net.NetworkInfo networkInfo) {
        if (networkInfo == null) {
            return DISCONNECTED;
        }
        // CONNECTING needs isConnectedOrConnecting to be true while isConnected is false. A
        // connected link gives CONNECTED, and anything else is DISCONNECTED.
        if (!networkInfo.isConnected()
                && networkInfo.isConnectedOrConnecting()) {
            return CONNECTING;
        } else if (networkInfo.isConnected()) {
            return CONNECTED;
        }
        return DISCONNECTED;
    }

    public static int toConnectionType(NetworkCapabilities networkCapabilities) {
        int connectionType;
        if (networkCapabilities == null) {
            return NONE;
        }

        // Transports are tested Wi-Fi first, then Ethernet, then cellular, so capabilities that
        // list both Wi-Fi and cellular give WIFI.
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            connectionType = NetworkInfo.WIFI;
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            connectionType = NetworkInfo.ETHERNET;
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            connectionType = NetworkInfo.CELLULAR;
        } else {
            connectionType = NetworkInfo.NONE;
        }
        return connectionType;
    }

    public static int toConnectionState(NetworkCapabilities networkCapabilities) {
        if (networkCapabilities == null) {
            return DISCONNECTED;
        }
        // TODO: This does not allow checking for CONNECTING
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            return CONNECTED;
        } else {
            return DISCONNECTED;
        }
    }

    /**
     * The no-argument constructor fills each string field with an empty string rather than null.
     */
    private String ssid;
    private String bssid;
    private int connectionType;
    private int connectionState;
    private String sessionId;
    private String internalIpAddress;
    private String externalIpAddress;

    public String getConnectionStateString() {
        return NetworkInfo.toConnectionStateString(connectionState);
    }

    public String getConnectionTypeString() {
        return NetworkInfo.toConnectionTypeString(connectionType);
    }

    /**
     * The starting point for InternalNetworkInfo's updated info: NONE, DISCONNECTED and empty
     * strings, including an empty session id.
     */
    public NetworkInfo() {
        this(NetworkInfo.NONE, NetworkInfo.DISCONNECTED, "", "", "", "", "");
    }
    
    public NetworkInfo(NetworkInfo networkInfo) {
        // Copies field by field through the full constructor, whose argument order puts sessionId
        // last, after both IP addresses. A null argument throws NullPointerException on the first
        // field read.
        this(
                networkInfo.connectionType,
                networkInfo.connectionState,
                networkInfo.ssid,
                networkInfo.bssid,
                networkInfo.internalIpAddress,
                networkInfo.externalIpAddress,
                networkInfo.sessionId
        );
    }

    public NetworkInfo(int connectionType, int connectionState, String ssid, String bssid,
                       String internalIpAddress, String externalIpAddress, String sessionId) {
        this.connectionType = connectionType;
        this.connectionState = connectionState;
        this.ssid = ssid;
        this.bssid = bssid;
        this.internalIpAddress = internalIpAddress;
        this.externalIpAddress = externalIpAddress;
        this.sessionId = sessionId;
    }

    public boolean isConnectedToLocalNetwork(){
         // True only for CONNECTED on WIFI or ETHERNET; a CONNECTING Wi-Fi link or any cellular
         // link gives false.
         return (CONNECTED ==  (getConnectionState())
                 && (getConnectionType() == WIFI ||
                    (getConnectionType() == ETHERNET)));
    }

    public boolean isConnectedToCellularNetwork(){
        // True only for a CONNECTED cellular link.
        return (CONNECTED ==  (getConnectionState())
                && (CELLULAR == getConnectionType()));
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(obj instanceof NetworkInfo)) {
            return false;
        }
        NetworkInfo networkInfo = (NetworkInfo)obj;
        // Two snapshots of the same Wi-Fi link that differ only in session id compare equal; a
        // different BSSID or a different IP on either side makes them unequal.
        return (this.connectionType == networkInfo.connectionType &&
                this.connectionState == networkInfo.connectionState &&
                this.ssid.equals(networkInfo.ssid) &&
                this.bssid.equals(networkInfo.bssid) &&
                this.internalIpAddress.equals(networkInfo.internalIpAddress) &&
                this.externalIpAddress.equals(networkInfo.externalIpAddress)
                /* intentional ignoring sessionId here */);
    }

    public boolean connectionStateIsEqualTo(NetworkInfo to) {
        // Looser than equals: WIFI/CONNECTED on two different SSIDs counts as equal here, and a
        // null argument gives false.
        return (to != null &&
                this.connectionType == to.connectionType &&
                this.connectionState == to.connectionState
        );
    }

    @Override
    public String toString() {
        // Type and state are printed through the string helpers, so an out-of-range code shows as
        // UNKNOWN.
        return String.format("[type=%s, state=%s, ssid=%s, bssid=%s, in_ip=%s, ex_ip=%s, sid=%s]",
                getConnectionTypeString(),
                getConnectionStateString(),
                ssid,
                bssid,
                internalIpAddress,
                externalIpAddress,
                sessionId);
    }

    public static int toConnectionType(int enumValue) {
        // Maps another numbering onto these codes: 0 gives CELLULAR, 1 gives WIFI and 3 gives
        // ETHERNET. Every other input, including 2, keeps the NONE default.
        int validConnectionType = NetworkInfo.NONE;
        switch (enumValue) {
            case 0:
                validConnectionType = NetworkInfo.CELLULAR;
                break;
            case 1:
                validConnectionType = NetworkInfo.WIFI;
                break;
            case 3:
                validConnectionType = NetworkInfo.ETHERNET;
                break;
        }
        return validConnectionType;
    }

    public static String toConnectionStateString(int connectionState) {
        String connectionStateString;
        // Codes outside 0 to 2 return UNKNOWN.
        switch (connectionState) {
            case NetworkInfo.DISCONNECTED:
                connectionStateString = "DISCONNECTED";
                break;
            case NetworkInfo.CONNECTED:
                connectionStateString = "CONNECTED";
                break;
            case NetworkInfo.CONNECTING:
                connectionStateString = "CONNECTING";
                break;
            default:
                connectionStateString = "UNKNOWN";
        }
        return connectionStateString;
    }

    public static String toConnectionTypeString(int connectionType) {
        String connectionTypeString;
        // Codes outside 0 to 3 return UNKNOWN.
        switch (connectionType) {
            case NetworkInfo.NONE:
                connectionTypeString = "NONE";
                break;
            case NetworkInfo.CELLULAR:
                connectionTypeString = "CELLULAR";
                break;
            case NetworkInfo.WIFI:
                connectionTypeString = "WIFI";
                break;
            case NetworkInfo.ETHERNET:
                connectionTypeString = "ETHERNET";
                break;
            default:
                connectionTypeString = "UNKNOWN";
        }
        return connectionTypeString;
    }

    /**
     * Accessor Methods
     */

    public String getBssid() {
        return bssid;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public int getConnectionType() {
        return connectionType;
    }

    public String getExternalIpAddress() {
        return externalIpAddress;
    }

    public String getInternalIpAddress() {
        return internalIpAddress;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSsid() {
        return ssid;
    }

    /**
     * Mutator Methods
     */
    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    /**
     * Setters store values as given, with no range or null check; setConnectionType(7) is kept and
     * later printed as UNKNOWN.
     */
    public void setConnectionState(int connectionState) {
        this.connectionState = connectionState;
    }

    public void setConnectionType(int connectionType) {
        this.connectionType = connectionType;
    }

    public void setExternalIpAddress(String externalIPAddress) {
        this.externalIpAddress = externalIPAddress;
    }

    public void setInternalIpAddress(String internalIPAddress) {
        this.internalIpAddress = internalIPAddress;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

}
