package com.valdano.android.utils.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * Produces one device UUID per process and stores it in the given prefs file, so later runs return
 * the same value.
 */
public class DeviceUUIDFactory {

    private static final String TAG = DeviceUUIDFactory.class.getSimpleName();

    public static final String FP_PREFS_KEY_DEVICE_ID = "device_id";

    /**
     * An ANDROID_ID equal to this value is not used; the Wi-Fi MAC address or a random UUID is
     * tried instead.
     */
    public static final String IGNORE_ANDROID_ID = "9774d56d682e549c";

    private static DeviceUUIDFactory instance = null;

    private UUID deviceUUID;

    /**
     * A stored id always wins. Otherwise the id comes from ANDROID_ID, then the Wi-Fi MAC address,
     * then a random UUID, and the result is written back.
     */
    private DeviceUUIDFactory(Context context, String prefsFileName) {
        final SharedPreferences prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        final String id = prefs.getString(FP_PREFS_KEY_DEVICE_ID, null);

        if (id != null) {
            // Use the ids previously computed and stored in the prefs file
            deviceUUID = UUID.fromString(id);

        } else {

            final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            Log.d(TAG, "ANDROID_ID=" + androidId);

            try {
                // Name-based UUIDs are deterministic, so the same ANDROID_ID yields the same UUID
                // even after the prefs file is cleared.
                if (androidId != null && !androidId.equals(IGNORE_ANDROID_ID)) {
                    // Use the Android ID unless it's broken, in which case fallback on the WiFi MAC address,
                    // unless it's not available, then fallback on a random number which we store
                    // to a prefs file
                    deviceUUID = UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8"));

                } else {
                    final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    // A null WifiManager or a null MAC address falls through to a random UUID.
                    final String macAddress =  (wifiManager == null) ? null : wifiManager.getConnectionInfo().getMacAddress();

                    if (macAddress != null) {
                        deviceUUID = UUID.nameUUIDFromBytes(macAddress.getBytes("UTF-8"));
                        
                    } else {
                        // No devices ids found so far, we need a random one
                        deviceUUID = UUID.randomUUID();
                    }
                }

                // Write the value out to the prefs file so we can reuse it later
                prefs.edit().putString(FP_PREFS_KEY_DEVICE_ID, deviceUUID.toString()).apply();

            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported on the platform, so this path is not expected to run.
                throw new RuntimeException(e);
            }
        }

        Log.d(TAG, "UUID=" + deviceUUID);
    }

    /**
     * Only the first call's context and file name are used; later calls return the cached instance
     * whatever file name they pass.
     */
    public static DeviceUUIDFactory getInstance(Context context, String prefsFileName) {
        if (instance == null) {
            instance = new DeviceUUIDFactory(context, prefsFileName);
        }

        return instance;
    }

    public UUID getDeviceUUID() {
        return deviceUUID;
    }
}
