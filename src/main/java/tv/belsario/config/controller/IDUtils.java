/*
 * Supplies device identity values: a device type chosen from Build.MODEL, from which the sender
 * type and subtype follow, a type-prefixed device ID, a MAC address, an MD5-derived channel ID, a
 * timestamp-based session ID and a LAN connectivity check. All methods are static. The device ID
 * takes its Context from ConfigManager, while the LAN check uses this class's own ConfigDB.
 * bytesToHex formats hardware addresses for both interface listing and MAC lookup.
 */
package tv.belsario.config.controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;
import java.util.UUID;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.utils.Logger;

/**
 * Utility class providing device details
 *
 */
public class IDUtils {

    private static final String LOG_TAG = "IDUtils";
    /**
     * Separate from the parser's ConfigDB; only isConnectedToLAN reads it, and its context must be
     * set before that call.
     */
    private static ConfigDB configDB = new ConfigDB();

    public static String getMyDeviceType() {
        String deviceType = "android";

        // Models whose name begins with AFT are reported as "firetv"; every other model is
        // "android".
        if (Build.MODEL.matches("AFT.*")) {
            deviceType = "firetv";
        }
        return deviceType;
    }

    public static String getMySenderType() {
        // getMyDeviceType yields only "android" or "firetv", so android devices act as remotes and
        // firetv devices as screens.
        return getMyDeviceType() == "android" ? "remote" : "screen";
    }

    public static boolean isTypeRemote() {
        return "remote".equalsIgnoreCase(getMySenderType());
    }

    public static String getMySenderSubType() {
        return getMyDeviceType() == "android" ? "Android" : "Fire TV";
    }

    public static String getMyDeviceID() {
        String strDeviceID = "";

        Context context = ConfigManager.getInstance().getContext();
        // Without a Context a fresh random UUID is used, so the ID differs on every call; with one
        // it follows the device's ANDROID_ID.
        if (context != null) {
            strDeviceID = getMyAndroidID(context);
        } else {
            strDeviceID = UUID.randomUUID().toString();
        }
        // The type prefix keeps IDs distinct across device types, e.g. "firetv:" followed by the
        // ANDROID_ID.
        strDeviceID = getMyDeviceType() + ":" + strDeviceID;
        return strDeviceID;
    }

    public static String getMyAndroidID(Context ctx) {
        String androidID = Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Logger.i(LOG_TAG, "Android ID = " + androidID);
        return androidID;
    }

    public static String getMyDeviceName() {
        return String.format("%s %s", Build.MANUFACTURER, Build.MODEL);
    }

    /**
     * Only logs each interface's names, state, hardware address and IP addresses; any exception
     * ends the listing silently.
     */
    public static void listInterfaces() {
        try {
            Enumeration<NetworkInterface> enum_interfaces = NetworkInterface.getNetworkInterfaces();

            while (enum_interfaces.hasMoreElements()) {
                NetworkInterface interface_ = enum_interfaces.nextElement();

                byte[] mac_address = interface_.getHardwareAddress();

                Logger.i(LOG_TAG, "------------------");
                Logger.i(LOG_TAG, "Name = " + interface_.getDisplayName() + " | " + interface_.getName());
                Logger.i(LOG_TAG, "Details = " + interface_.toString());
                Logger.i(LOG_TAG, "isUP = " + String.valueOf(interface_.isUp()));

                Logger.i(LOG_TAG, "HWAddress = " + bytesToHex(mac_address));

                Enumeration enum_interface_addresses = interface_.getInetAddresses();

                while (enum_interface_addresses.hasMoreElements()) {
                    InetAddress address = (InetAddress) enum_interface_addresses
                            .nextElement();
                    Logger.i(LOG_TAG, "IP = " + address.getHostAddress());
                }
                Logger.i(LOG_TAG, "------------------");
            }
        } catch (Exception e) {
        }
    }

    public static String getMACAddress() {
        String strDeviceID = null;
        try {
            Enumeration<NetworkInterface> enum_interfaces = NetworkInterface.getNetworkInterfaces();

            while (enum_interfaces.hasMoreElements()) {
                NetworkInterface interface_ = enum_interfaces.nextElement();
                // Picks the first interface named eth0 or wlan0, ignoring case, that is up and has
                // at least one address. Its hardware address is returned as upper-case hex without
                // separators, or null if none matches or enumeration throws.
                if ((interface_.getName().equalsIgnoreCase("eth0") || interface_
                        .getName().equalsIgnoreCase("wlan0"))
                        && interface_.isUp()
                        && interface_.getInetAddresses().hasMoreElements()) {
                    Logger.i(LOG_TAG,
                            bytesToHex(interface_.getHardwareAddress()));
                    strDeviceID = bytesToHex(interface_.getHardwareAddress());
                    break;
                }
            }
        } catch (Exception e) {
        }
        return strDeviceID;
    }

    /**
     * Determines whether the device is connected to a LAN.
     * Uses the active network type to detect a WIFI or ethernet connection.
     *
     * @return true if the active connection is WIFI or ethernet
     */
    public static boolean isConnectedToLAN() {
        // True only for an active network that is connected and of type WIFI or ETHERNET; a null
        // ConnectivityManager or no active network gives false.
        boolean connected = false;
        ConnectivityManager cm = (ConnectivityManager) configDB.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null
                    && activeNetwork.isConnected()
                    && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork
                    .getType() == ConnectivityManager.TYPE_ETHERNET)) {
                connected = true;
            }
        }
        return connected;
    }

    public static String getChannelIDWithMD5Hash(String accessKey, String myDeviceType, String myDeviceID) {
        // With the demo flag set, every device shares the channel "demo" and no hash is computed.
        if (ConfigManager.getInstance().mChannelDemo) {
            return "demo";
        }

        // Lower-casing makes the channel ID case-insensitive; all three arguments must be
        // non-null. Example: "AbC", "Android" and "X1" hash the string "abc:android:x1".
        accessKey = accessKey.toLowerCase();
        myDeviceType = myDeviceType.toLowerCase();
        myDeviceID = myDeviceID.toLowerCase();
        Logger.d(LOG_TAG, "appId=" + accessKey + " deviceType=" + myDeviceType + " deviceId=" + myDeviceID);

        String inputStr = accessKey + ":" + myDeviceType
                + ":" + myDeviceID;
        Logger.d(LOG_TAG, "Input string to MD5 hash = " + inputStr);

        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
            m.update(inputStr.getBytes());
            byte[] digest = m.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : digest) {
                String h = Integer.toHexString(0xFF & aMessageDigest);
                // Each byte is padded to two hex digits, e.g. 0x0A gives "0a", so the 16-byte
                // digest always yields 32 characters.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            String outputStr = hexString.toString().toLowerCase();
            Logger.d(LOG_TAG, "Output channel string = " + outputStr);
            return outputStr;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable, leaving callers with an empty channel ID.
        return "";
    }
    
    public static String getSessionID()
    {
    	Date date= new Date();
    	Timestamp ts = new Timestamp(date.getTime());
    	
    	String strSessionId = ts.toString();
    	// Timestamp.toString gives yyyy-mm-dd hh:mm:ss.f; the three replacements turn every
    	// separator into a colon, giving yyyy:mm:dd:hh:mm:ss:f. Two calls in the same millisecond
    	// return the same ID.
    	strSessionId = strSessionId.replace('.', ':');
    	strSessionId = strSessionId.replace(' ', ':');
    	strSessionId = strSessionId.replace('-', ':');
    	
        Logger.i(LOG_TAG, "Session id = " + strSessionId);    		
    	return strSessionId;
    }

    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    public static String bytesToHex(byte[] bytes) {
        // Two upper-case hex digits per byte, high nibble first: {0x0A, 0xFF} gives "0AFF", and an
        // empty array gives "".
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

}
