/*
 * Remembers one device ID, together with the time it was written, in a JSON object kept in local
 * prefs under a key that ensureNetworkKey sets before each read or write. addDevice overwrites the
 * entry and removeDevice deletes it. isLastUsedDevice says whether a given device matches the
 * entry, deleting the entry first if it has grown too old. Because the key is the same for every
 * network, at most one device is remembered at a time.
 */
package tv.belsario.device.connection;

import android.text.TextUtils;
import android.util.Log;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.prefs.LocalPrefs;
import tv.belsario.device.Device;
import tv.belsario.utils.Logger;

/**
 * This class is used to store and manage the last used device in local prefs.
 * Managed state  - <network key -> {deviceID, timestamp}>
 */
public class LastUsedDeviceManager {
    private static final String LOG_TAG = "LastUsedDeviceManager";
    private static final String PREFS_NAME = "tv.belsario.LastUsedDeviceManager";

    public static final String DEVICE_ID_KEY = "deviceID";
    public static final String TIMESTAMP_KEY = "timestamp";

    /**
     * Five days in seconds (432,000); isLastUsedDevice multiplies it by 1000 to compare it with an
     * age in milliseconds.
     */
    private static final int STALE_AFTER_SECONDS = 5 * 24 * 3600;

    private String networkKey;

    private boolean ensureNetworkKey() {
        // A single shared key is used for all networks
        networkKey = "COMMON_WIFI_BSSID";
        return true;
    }

    public void removeDevice() {
        if (!ensureNetworkKey()) {
            return;
        }

        Logger.v(LOG_TAG, String.format("RemoveDevice %s", networkKey));
        JSONObject prefs = LocalPrefs.getJson(PREFS_NAME);
        prefs.remove(networkKey);
        LocalPrefs.setJson(PREFS_NAME, prefs);
        Logger.v(LOG_TAG, prefs.toString());
    }

    /**
     * Records the device as last used with the current epoch time in milliseconds. A null device
     * or ID is logged and nothing is stored; a JSON error is only logged.
     */
    public void addDevice(Device device) {
        if (device == null || device.id == null) {
            Log.wtf(LOG_TAG, "Got empty device or deviceID");
            return;
        }

        if (!ensureNetworkKey()) {
            return;
        }

        Logger.v(LOG_TAG, String.format("AddDevice %s %s", networkKey, device != null ? device.friendlyName : "null"));
        try {
            JSONObject jo = new JSONObject();
            jo.put(DEVICE_ID_KEY, device.id);
            jo.put(TIMESTAMP_KEY, Calendar.getInstance().getTimeInMillis());

            JSONObject prefs = LocalPrefs.getJson(PREFS_NAME);
            prefs.put(networkKey, jo);
            LocalPrefs.setJson(PREFS_NAME, prefs);
            Logger.v(LOG_TAG, prefs.toString());
        } catch (JSONException e) {
            Logger.w(LOG_TAG, e.getLocalizedMessage());
        }
    }

    public boolean isLastUsedDevice(final Device device) {
        if (!ensureNetworkKey()) {
            return false;
        }

        Logger.v(LOG_TAG, String.format("IsLastUsedDevice %s %s", networkKey, device != null ? device.friendlyName : "null"));
        JSONObject prefs = LocalPrefs.getJson(PREFS_NAME);
        if (prefs == null)
            return false;

        Logger.v(LOG_TAG, prefs.toString());

        JSONObject lastUsedJSON = prefs.optJSONObject(networkKey);

        if (lastUsedJSON == null)
            return false;

        // A missing timestamp reads as 0, so the age equals the current epoch time and the entry
        // counts as stale. Example: an entry written six days ago has an age of 518,400,000 ms,
        // above the 432,000,000 ms limit, so it is removed and false is returned.
        long timestamp = lastUsedJSON.optLong(TIMESTAMP_KEY);
        long age = Calendar.getInstance().getTimeInMillis() - timestamp;
        // age is in milliseconds
        if (age > STALE_AFTER_SECONDS * 1000L) {
            Logger.v(LOG_TAG,
                    String.format(Locale.US, "Deleting stale last used device (%d) %s %s", age, networkKey,
                            (device != null ? device.friendlyName : "null")));
            removeDevice();
            return false;
        }

        Logger.v(LOG_TAG,
                String.format(Locale.US, "Valid last used device (%d) %s %s", age, networkKey,
                        (device != null ? device.friendlyName : "null")));
        // Only a fresh entry whose stored ID equals the device's ID gives true; an entry without
        // an ID gives false but is kept.
        String deviceID = lastUsedJSON.optString(DEVICE_ID_KEY);
        if (!TextUtils.isEmpty(deviceID)) {
            if (deviceID.equals(device.id)) {
                Logger.v(LOG_TAG, String.format("YES: IsLastUsedDevice %s %s", networkKey, device != null ? device.friendlyName : "null"));
                return true;
            }
        }

        return false;
    }

}
