/*
 * Persists SDK settings in one private SharedPreferences file through static methods that share a
 * lazily created prefs and editor pair. Public methods call ensureInitialized before touching the
 * store, and it builds both from the BelsarioContext context under a class lock. Single-value
 * setters commit at once, while saveBssidServices and the clear methods queue several edits on the
 * shared editor and commit them together. Discovered services are kept per BSSID as a count key
 * plus index-numbered detail and type keys, written by saveBssidServices and read back in the same
 * index order by getBssidServiceDetails and getBssidServiceTypes. Typed getters return fixed
 * defaults for absent keys.
 */
package tv.belsario.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.api.BelsarioContext;
import tv.belsario.discovery.instances.DeviceInfo;
import tv.belsario.discovery.instances.ServiceType;
import tv.belsario.imagecache.CacheEntry;
import tv.belsario.utils.Logger;

public class LocalPrefs {

    private static final String TAG = "c";

    private static final String KEY_SHOW_WALK_THROUGH = "key_show_walk_through";
    private static final String KEY_PREV_CONFIG_STATUS = "key_prev_config_status";
    private static final String KEY_DEVICE_SELECTION_TIME = "key_device_selection_time";
    private static final String KEY_SMART_PLAY_COUNT = "key_smart_play_count";
    private static final String KEY_BSSID_SERVICE_DETAILS_PREFIX = "v1_key_bssid_saved_service_details_prefix_";
    private static final String KEY_BSSID_SERVICE_TYPES_PREFIX = "v1_key_bssid_saved_service_types_prefix_";
    private static final String KEY_BSSID_SERVICE_COUNT_PREFIX = "v1_key_bssid_saved_service_count_prefix_";
    private static final String KEY_UPDATE_CHECK_PREFIX = "key_belsario_update_check_performed_";

    /**
     * Shared by every method and created lazily; both stay null while BelsarioContext has no
     * context, which getRemoteSdkId, setRemoteSdkId and getSmartcastAuth check for.
     */
    private static SharedPreferences prefs;
    /**
     * One editor is reused for all writes, so edits queued by one method are written by that
     * method's single commit call.
     */
    private static SharedPreferences.Editor editor;

    private static final String KEY_REMOTE_SDK_ID = "key_remote_sdk_id";

    private static final String KEY_SMARTCAST_AUTH_PREFIX = "key_smartcast_auth_prefix_";
    private static final String KEY_WEBOS_PIN_PREFIX = "key_webos_pin_prefix_";
    private static final String KEY_NETCAST_PIN_PREFIX = "key_netcast_pin_prefix_";

    public static void clearAll() {
        ensureInitialized();
        // commit writes synchronously and removes every key in this file, including saved BSSID
        // services and stored pins.
        editor.clear().commit();
    }

    public static void setSmartPlayCount(int value) {
        ensureInitialized();
        editor.putInt(KEY_SMART_PLAY_COUNT, value).commit();
    }

    public static void setDeviceSelectionTime(Long value) {
        ensureInitialized();
        editor.putLong(KEY_DEVICE_SELECTION_TIME, value).commit();
    }

    public static void setFloat(String pKey, float pValue) {
        ensureInitialized();
        editor.putFloat(pKey, pValue).commit();
    }

    public static void setInt(String pKey, int pValue) {
        ensureInitialized();
        editor.putInt(pKey, pValue).commit();
    }

    public static void setLong(String pKey, long pValue) {
        ensureInitialized();
        editor.putLong(pKey, pValue).commit();
    }

    public static void setString(String pKey, String pValue) {
        ensureInitialized();
        editor.putString(pKey, pValue).commit();
    }

    /**
     * Serialises the map to JSON with Gson and stores it as one string under pKey; getGuidUrlMap
     * reverses this.
     */
    @SuppressWarnings("serial")
    public static void setGuidUrlMap(String pKey, HashMap<String, CacheEntry> mapObj) {
        ensureInitialized();
        Gson g = new Gson();
        String s = g.toJson(mapObj);

        Logger.d(TAG, "putGuidUrlMap = " + s);

        editor.putString(pKey, s).commit();
    }

    public static void saveBssidServices(String currentBssid, HashMap<String, String> bssidServiceDetailsMap,
                                         HashMap<String, String> bssidServiceTypesMap) {

        ensureInitialized();

        // Example for BSSID "b1" with two services: the count goes under the count prefix plus
        // "b1", and the entries go under the details and types prefixes plus "b1_0" and "b1_1".
        final String bssidCountSharedPrefKey = KEY_BSSID_SERVICE_COUNT_PREFIX + currentBssid;
        final String bssidDetailsSharedPrefPrefix = KEY_BSSID_SERVICE_DETAILS_PREFIX + currentBssid + "_";
        final String bssidTypesSharedPrefPrefix = KEY_BSSID_SERVICE_TYPES_PREFIX + currentBssid + "_";

        /* save the service count */
        int keyCount = bssidServiceDetailsMap.size();
        // Readers loop only up to this count, so entries at higher indexes left over from an
        // earlier, longer save are not read back.
        editor.putInt(bssidCountSharedPrefKey, keyCount);

        int index = 0;

        if (bssidServiceDetailsMap.keySet().size() > 0) {
            logServiceTable("Putting Service Type and Details");
        }
        // Index order follows the HashMap's key order; the detail and the type of one service
        // share an index, which is how the two getters pair them up again.
        for (String serviceUuid : bssidServiceDetailsMap.keySet()) {
            String serviceDetails = bssidServiceDetailsMap.get(serviceUuid);
            String serviceType = bssidServiceTypesMap.get(serviceUuid);

            String detailsKey = bssidDetailsSharedPrefPrefix + index;
            String typeKey = bssidTypesSharedPrefPrefix + index;

            editor.putString(detailsKey, serviceDetails);
            editor.putString(typeKey, serviceType);
            logBssidService(serviceDetails, String.valueOf(index));

            index++;
        }

        // A single commit writes the count and every entry queued above.
        editor.commit();
    }

    public static void setJson(String pKey, JSONObject pValue) {
        ensureInitialized();
        // Stored as the object's JSON text; getJson parses it back.
        editor.putString(pKey, pValue.toString()).commit();
    }

    public static void setBoolean(String pKey, boolean pValue) {
        ensureInitialized();
        editor.putBoolean(pKey, pValue).commit();
    }

    public static void setShowWalkThrough(boolean show) {
        ensureInitialized();
        editor.putBoolean(KEY_SHOW_WALK_THROUGH, show).commit();
    }

    public static boolean hasKey(String pKey) {
        ensureInitialized();
        // True for any stored value, even 0, false or an empty string.
        return prefs.contains(pKey);
    }

    public static String getRemoteSdkId() {
        ensureInitialized();
        // Stays null when no context was available to create prefs, and null is then returned
        // instead of a stored value.
        if (prefs == null) {
            return null;
        }

        return prefs.getString(KEY_REMOTE_SDK_ID, null);
    }

    public static String getString(String pKey) {
        ensureInitialized();
        // A missing key reads as an empty string, not null.
        return prefs.getString(pKey, "");
    }

    public static void setSmartcastAuth(String deviceId, String auth) {

        ensureInitialized();
        String key = KEY_SMARTCAST_AUTH_PREFIX + deviceId;
        // The key is the prefix plus the device id, e.g. device "d1" gives
        // "key_smartcast_auth_prefix_d1"; getSmartcastAuth builds the same key.
        editor.putString(key, auth).commit();
    }

    public static void setPrevConfigStatus(boolean status) {
        ensureInitialized();
        editor.putBoolean(KEY_PREV_CONFIG_STATUS, status).commit();
    }

    public static int getInt(String pKey) {
        ensureInitialized();
        // An absent key reads as 0, just as getLong and getFloat fall back to 0 and 0.0f.
        return prefs.getInt(pKey, 0);
    }

    public static void setWebosPin(String deviceId, String pin) {
        ensureInitialized();
        editor.putString(KEY_WEBOS_PIN_PREFIX + deviceId, pin).commit();
    }

    public static boolean getShowWalkThrough() {
        ensureInitialized();
        // An unset value reads as true.
        return prefs.getBoolean(KEY_SHOW_WALK_THROUGH, true);
    }

    public static long getLong(String pKey) {
        ensureInitialized();
        return prefs.getLong(pKey, 0);
    }

    public static void setNetcastPin(String deviceId, String pin) {
        ensureInitialized();
        editor.putString(KEY_NETCAST_PIN_PREFIX + deviceId, pin).commit();
    }

    public static boolean getPrevConfigStatus() {
        ensureInitialized();
        // An unset value reads as true.
        return prefs.getBoolean(KEY_PREV_CONFIG_STATUS, true);
    }

    public static float getFloat(String pKey) {
        ensureInitialized();
        return prefs.getFloat(pKey, 0.0f);
    }

    public static Long getDeviceSelectionTime() {
        ensureInitialized();
        // The primitive is autoboxed to Long; 0 means no time was stored.
        return prefs.getLong(KEY_DEVICE_SELECTION_TIME, 0);
    }

    private static void logBssidService(String pServiceDetails, String pServiceIndex) {
        DeviceInfo deviceInfo = new DeviceInfo();
        // Parses the stored JSON into a DeviceInfo only to print it as a table row.
        deviceInfo.loadFromJson(pServiceDetails);
        // Pads one-digit indexes to two digits so log rows line up: "7" becomes "07", while "12"
        // is kept as is.
        if (pServiceIndex.length() == 1) {
            pServiceIndex = "0" + pServiceIndex;
        }
        Logger.v(BelsarioConstants.STORAGE_TAG, deviceInfo.formatWithPrefix(pServiceIndex));
    }

    public static int getSmartPlayCount() {
        ensureInitialized();
        return prefs.getInt(KEY_SMART_PLAY_COUNT, 0);
    }

    public static boolean getBoolean(String pKey) {
        ensureInitialized();
        return prefs.getBoolean(pKey, false);
    }

    public static JSONObject getJson(String pKey) {
        ensureInitialized();
        JSONObject jsob;
        try {
            String jsonString = prefs.getString(pKey, "");
            // A missing key gives "", which JSONObject rejects, so the catch returns an empty
            // object; stored text that is not a JSON object ends the same way.
            jsob = new JSONObject(jsonString);
        } catch (JSONException e) {
            Logger.w(TAG, e.getLocalizedMessage()) ;
            jsob = new JSONObject();
        }
        return jsob;
    }

    public static void resetSmartPlayCount() {
        ensureInitialized();
        // The counter is stored as 0 rather than removed, so hasKey still reports it.
        editor.putInt(KEY_SMART_PLAY_COUNT, 0).commit();
    }

    @SuppressWarnings("serial")
    public static HashMap<String, CacheEntry> getGuidUrlMap(String pKey) {
        ensureInitialized();
        String s = prefs.getString(pKey, "");
        Logger.d(TAG, "getGuidUrlMap = " + s);
        Gson g = new Gson();
        Type typeMap = new TypeToken<HashMap<String, CacheEntry>>() {}.getType();
        HashMap<String, CacheEntry> mapObj = new HashMap<String, CacheEntry>();
        if (s != null) {
            // An empty string, the default for a missing key, makes Gson return null, and that
            // null is replaced by an empty map.
            mapObj = g.fromJson(s, typeMap);
            if (mapObj == null) {
                mapObj = new HashMap<String, CacheEntry>();
            }
        }
        return mapObj;
    }

    public static void clearBssidServices() {
        ensureInitialized();
        Map<String, ?> allEntries = prefs.getAll();
        Set<String> allKeys = allEntries.keySet();
        // Removals are queued on the editor while the stored keys are scanned and are written by
        // one commit; the three prefixes match the count, detail and type keys of every BSSID.
        for (String key : allKeys) {
            if ((key.startsWith(LocalPrefs.KEY_BSSID_SERVICE_DETAILS_PREFIX))
                    || (key.startsWith(LocalPrefs.KEY_BSSID_SERVICE_TYPES_PREFIX))
                    || (key.startsWith(LocalPrefs.KEY_BSSID_SERVICE_COUNT_PREFIX))) {
                editor.remove(key);
            }
        }
        editor.commit();
        // Also remove the keys from old (legacy) implementation
        clearLegacyBssidServices();
    }

    private static void ensureInitialized() {
        // The class lock stops two threads from each creating a prefs and editor pair at the same
        // time.
        synchronized (LocalPrefs.class) {
            if (prefs == null || editor == null) {
                Context context = BelsarioContext.getInstance().getContext();
                // Without a context nothing is created, and the next call tries again.
                if (context != null) {
                    prefs = context.getSharedPreferences(BelsarioConstants.PREFS_NAME, Context.MODE_PRIVATE);
                    editor = prefs.edit();
                }
            }
        }
    }

    public static void remove(String key) {
        ensureInitialized();
        editor.remove(key);
        // Commits at once; removing a key that is absent leaves the store unchanged.
        editor.commit();
    }

    private static void clearLegacyBssidServices() {
        // Called only from clearBssidServices, after that method's ensureInitialized has run.
        Map<String, ?> allEntries = prefs.getAll();
        Set<String> allKeys = allEntries.keySet();
        for (String key : allKeys) {
            // Matches keys whose prefixes carry ssid where the current ones carry bssid.
            if ((key.startsWith("v1_key_ssid_saved_service_details_prefix_"))
                    || (key.startsWith("v1_key_ssid_saved_service_types_prefix_"))
                    || (key.startsWith("v1_key_ssid_saved_service_count_prefix_"))) {
                editor.remove(key);
            }
        }
        editor.commit();
    }

    public static void setRemoteSdkId(String remoteSdkId) {
        ensureInitialized();

        // Skipped silently when no editor could be created for lack of a context.
        if (editor != null) {
            editor.putString(KEY_REMOTE_SDK_ID, remoteSdkId).commit();
        }
    }

    public static String getSmartcastAuth(String deviceId) {

        // Checked first so that a null id never forms the key "key_smartcast_auth_prefix_null".
        if (deviceId == null) return null;

        ensureInitialized();

        if (prefs == null) {
            return null;
        }
        String key = KEY_SMARTCAST_AUTH_PREFIX + deviceId;
        String smartcast_auth = prefs.getString(key, null);

        return smartcast_auth;
    }

    public static String getWebosPin(String deviceId) {
        ensureInitialized();
        // "NONE" is returned when no pin is stored, as getNetcastPin does.
        return prefs.getString(KEY_WEBOS_PIN_PREFIX + deviceId, "NONE");
    }

    public static String getNetcastPin(String deviceId) {
        ensureInitialized();
        return prefs.getString(KEY_NETCAST_PIN_PREFIX + deviceId, "NONE");
    }

    public static ArrayList<ServiceType> getBssidServiceTypes(String currentBssid) {

        ensureInitialized();

        final String bssidCountSharedPrefKey = KEY_BSSID_SERVICE_COUNT_PREFIX + currentBssid;
        final String bssidTypesSharedPrefPrefix = KEY_BSSID_SERVICE_TYPES_PREFIX + currentBssid + "_";

        ArrayList<ServiceType> bssidServiceTypes = new ArrayList<ServiceType>();
        // A BSSID that was never saved reads a count of 0 and yields an empty list.
        int keyCount = prefs.getInt(bssidCountSharedPrefKey, 0);

        if (keyCount > 0) {
            logSection("Getting Service Types");
        }

        // The type list is read index by index; an entry that fails ServiceType.valueOf is kept
        // as null, so the positions line up with getBssidServiceDetails.
        for (int i = 0; i < keyCount; i++) {
            String key = bssidTypesSharedPrefPrefix + i;
            String serviceTypeString = prefs.getString(key, "");
            try {
                ServiceType serviceType = ServiceType.valueOf(serviceTypeString);
                bssidServiceTypes.add(serviceType);
                Logger.d(BelsarioConstants.STORAGE_TAG, "(" + i + "): " + serviceTypeString);
            } catch (IllegalArgumentException e) {
                Logger.e(BelsarioConstants.STORAGE_TAG, String.format(Locale.US, "(%d): error: %s", i, e.getLocalizedMessage()));
                bssidServiceTypes.add(null);
            }
        }

        return bssidServiceTypes;
    }

    public static ArrayList<String> getBssidServiceDetails(String currentBssid) {
        ensureInitialized();

        final String bssidCountSharedPrefKey = KEY_BSSID_SERVICE_COUNT_PREFIX + currentBssid;
        final String bssidDetailsSharedPrefPrefix = KEY_BSSID_SERVICE_DETAILS_PREFIX + currentBssid + "_";

        ArrayList<String> bssidServiceDetails = new ArrayList<String>();
        int keyCount = prefs.getInt(bssidCountSharedPrefKey, 0);
        if (keyCount > 0) {
            logServiceTable("Getting Service Details");
        }



        for (int i = 0; i < keyCount; i++) {
            String key = bssidDetailsSharedPrefPrefix + i;
            // A missing entry below the count reads as "".
            String bssidServiceDetail = prefs.getString(key, "");

            // add(i, …) appends, since i always equals the list's current size.
            bssidServiceDetails.add(i, bssidServiceDetail);
            logBssidService(bssidServiceDetail, String.valueOf(i));
        }
        return bssidServiceDetails;
    }

    public static boolean hasUpdateCheckPerformed(String currentBssid) {
        ensureInitialized();

        // Only presence matters: the key is always written as true, and within this class only
        // clearAll or remove deletes it.
        return prefs.contains(KEY_UPDATE_CHECK_PREFIX + currentBssid);
    }

    public static void setUpdateCheckPerformed(String currentBssid) {
        ensureInitialized();

        editor.putBoolean(KEY_UPDATE_CHECK_PREFIX + currentBssid, true).commit();
    }

    private static void logSection(String pHeading) {
        Logger.v(BelsarioConstants.STORAGE_TAG, "======================================");
        Logger.v(BelsarioConstants.STORAGE_TAG, pHeading);
        Logger.v(BelsarioConstants.STORAGE_TAG, "======================================");
    }

    private static void logServiceTable(String pHeading) {

        // Header row of eleven fixed-width, left-aligned columns; it is printed after the heading
        // banner together with an underline row.
        String row = String.format("%-5s %-3s %-20s %-15s %-20s %-20s %-15s %-15s %-15s %-15s %-20s\n",
                "INDEX", "STA",
                "FRIENDLY NAME",
                "TYPE", "MANUFACTURER",
                "MODEL NAME",
                "MODEL NUMBER", "IP ADDRESS",
                "STG ID",
                "MAP ID", "SERVICE UUID");

        String spacer = String.format("%-5s %-3s %-20s %-15s %-20s %-20s %-15s %-15s %-15s %-20s\n",
                "=====", "===",
                "=============",
                "====", "============",
                "==========",
                "============", "==========",
                "======",
                "======", "============");

        Logger.v(BelsarioConstants.STORAGE_TAG, "======================================");
        Logger.v(BelsarioConstants.STORAGE_TAG, pHeading);
        Logger.v(BelsarioConstants.STORAGE_TAG, "======================================");
        Logger.v(BelsarioConstants.STORAGE_TAG, row);
        Logger.v(BelsarioConstants.STORAGE_TAG, spacer);
    }
}
