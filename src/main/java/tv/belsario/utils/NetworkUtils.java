/*
 * Answers connectivity questions about the device: whether the active network is Wi-Fi or Ethernet
 * with internet access, what the Wi-Fi SSID and BSSID are, and what the local IPv4 address is.
 * System services are looked up through the context stored by UtilsManager.init. Before init,
 * every check reports no network and the Wi-Fi names come back empty. Each query logs its result.
 * getIPV4Address is an instance method, unlike the rest.
 */
package tv.belsario.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Network Utilities
 */
public class NetworkUtils {

    private static final String LOG_TAG = NetworkUtils.class.getSimpleName();

    /**
     * Detects whether the active network is WiFi with internet capability
     * @return true or false
     */
    public static boolean isWifiAvailable() {
        NetworkCapabilities networkCapabilities = getActiveNetworkCapabilities();
        // All three conditions must hold. A null capabilities object, caused by a missing context
        // or service, yields false rather than an exception.
        boolean wifiAvailable = networkCapabilities != null
                && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Logger.i(LOG_TAG, "isWifiAvailable: " + wifiAvailable);
        return wifiAvailable;
    }

    public static boolean isConnectedToWiFiOrLAN() {
        NetworkCapabilities networkCapabilities = getActiveNetworkCapabilities();
        // Either Wi-Fi or Ethernet transport is accepted, but internet capability is required in
        // both cases.
        boolean wifiAvailable = networkCapabilities != null
                && ((networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                          || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
                        && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET));
        Logger.i(LOG_TAG, "isWiFiOrLANAvailable: " + wifiAvailable);
        return wifiAvailable;
    }

    /**
     * Get SSID of the wifi network
     */
    public static String getWifiSSID() {
        // The result is an empty string when the manager is missing or Wi-Fi is not the active
        // internet network.
        String ssid = "";
        WifiManager wifiMgr = getWifiManager();

        if (wifiMgr != null && isWifiAvailable()) {
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            if (wifiInfo != null) {
                ssid = wifiInfo.getSSID();
                // Android reports this placeholder when the app may not read the SSID, so callers
                // receive UNKNOWN instead.
                if (ssid != null && ssid.equals("<unknown ssid>")) {
                    Logger.i(LOG_TAG, "Insufficient permissions to access SSID: " + ssid
                            + " Setting to UNKNOWN");
                    ssid = "UNKNOWN"; //Set it to UNKNOWN.
                }
            }
        }
        Logger.i(LOG_TAG, "SSID: " + ssid);

        return ssid;
    }

    /**
     * Get BSSID of the wifi network
     */
    public static String getWifiBSSID() {
        String bssid = "";
        WifiManager wifiMgr = getWifiManager();

        if (wifiMgr != null && isWifiAvailable()) {
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            if (wifiInfo != null) {
                bssid = wifiInfo.getBSSID();
                // Android returns this fixed address when the BSSID is hidden from the app; it is
                // mapped to UNKNOWN, like the SSID placeholder.
                if (bssid != null && bssid.equals("02:00:00:00:00:00")) {
                    Logger.i(LOG_TAG, "Insufficient permissions to access BSSID: " + bssid
                            + " Setting to UNKNOWN");
                    bssid = "UNKNOWN"; //Set it to UNKNOWN.
                }
            }
        }
        Logger.i(LOG_TAG, "BSSID: " + bssid);

        return bssid;
    }



    public String getIPV4Address()
    {
        String address = "";
        try
        {
            // Loop through network interfaces to find the primary IPv4 address
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); )
            {
                NetworkInterface intf = en.nextElement();
                // Only interfaces named eth0 or wlan0 that are up are searched; others, such as
                // loopback, are skipped.
                if ((intf.getName().equalsIgnoreCase("eth0") || intf.getName().equalsIgnoreCase("wlan0"))
                        && intf.isUp())
                {
                    // we're on an interface we think provides local connectivity
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); )
                    {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (inetAddress instanceof Inet4Address)
                        {
                            address = inetAddress.getHostAddress();
                            Logger.i(LOG_TAG, "IP = " + address + "| intf=" + intf.getName()) ;
                            // Returns the first IPv4 address found and passes over IPv6 ones. When
                            // both eth0 and wlan0 are up, the result depends on the interface
                            // enumeration order.
                            return address;
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // unable to get network interfaces.
        }
        // Reached when no matching interface has an IPv4 address or the enumeration threw, giving
        // an empty string.
        return address;
    }


    /**
     * Returns null when no context has been set.
     */
    public static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager connectivityManager = getConnectivityManager();
        if (connectivityManager != null) {
            return connectivityManager.getActiveNetworkInfo();
        }
        return null;
    }

    private static NetworkCapabilities getActiveNetworkCapabilities() {
        ConnectivityManager connectivityManager = getConnectivityManager();
        if (connectivityManager != null) {
            return connectivityManager
                    .getNetworkCapabilities(connectivityManager.getActiveNetwork());
        }
        return null;
    }

    private static ConnectivityManager getConnectivityManager() {
        // Depends on UtilsManager.init having run; otherwise it returns null so that callers can
        // fall back.
        Context context = UtilsManager.getContext();
        if (context != null) {
            return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return null;
    }

    private static WifiManager getWifiManager() {
        Context context = UtilsManager.getContext();
        if (context != null) {
            // Looks up the Wi-Fi service through the application context rather than through the
            // stored context itself.
            Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                return ((WifiManager)applicationContext.getSystemService(Context.WIFI_SERVICE));
            }
        }
        return null;
    }
}
