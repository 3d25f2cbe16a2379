/*
 * Holds one screen device's settings and converts them to and from JSON. deserialize parses a
 * string and walks every top-level key. Known keys go into typed fields or maps through the
 * private helpers, and any other key is kept as text in mCustomParams. serialize goes the other
 * way, using matching helpers so filters come out in the same property/matcher shape they are read
 * from. The sync-info map filled here is later read by getSyncMethod and getSyncChannelConfig; the
 * latter hands its nested channel object to SyncChannelConfig.deserialize. Fields are public and
 * mutable, so callers may replace any map after parsing.
 */
package tv.belsario.config.api;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.Logger;

public class ScreenDeviceConfig {

    // For logging
    private static final String LOG_TAG = "ScreenDeviceConfig";

    /**
     * Top-level keys that deserialize maps onto fields; any key not listed here falls to the
     * default branch and is stored in mCustomParams.
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_APP_STORE_ID = "appStoreId";
    private static final String KEY_DIAL_NAME = "dialName";
    private static final String KEY_PACKAGE_NAME = "packageName";
    private static final String KEY_APP_NAME = "appName";
    private static final String KEY_APP_STATUS_METHOD = "appStatusMethod";
    private static final String KEY_APP_WAKEUP_METHOD = "appWakeupMethod";
    private static final String KEY_TARGET_APP_ID = "targetAppId";
    private static final String KEY_TARGET_APP_TYPE = "targetAppType";
    private static final String KEY_FILTERS = "filters";
    private static final String KEY_MUTUALLY_EXCLUSIVE_FILTERS = "mutuallyExclusiveFilters";
    /**
     * Keys inside each filter object, used by both the plain and the mutually exclusive filter
     * lists.
     */
    private static final String KEY_FILTER_PROPERTY = "property";
    private static final String KEY_FILTER_MATCHER = "matcher";
    private static final String KEY_STREAM_INFO = "streamInfo";
    private static final String KEY_CC_ENABLED = "ccEnabled";
    private static final String KEY_FEATURE_INFO = "featureInfo";

    private static final String KEY_APP_TYPE = "appType";
    private static final String KEY_SYNC_INFO = "syncInfo";
    private static final String KEY_SYNC_METHOD = "syncMethod";
    private static final String KEY_SYNC_INFO_CHANNEL = "channel";
    private static final String KEY_PRIORITY = "priority";
    private static final String KEY_LAUNCH_DISABLED_ERROR_MESSAGE = "launchDisabledErrorMessage";

    // Other config params
    public static final String CONFIG_REL_KEYPATH_controllerInfo_postAppStoreLaunchWaitTimeInMilliseconds =
            "controllerInfo.postAppStoreLaunchWaitTimeInMilliseconds";
    public static final String CONFIG_REL_KEYPATH_controllerInfo_requiresPairing =
            "controllerInfo.requiresPairing";
    public static final String CONFIG_REL_KEYPATH_controllerInfo_canConfirmAppInstall =
            "controllerInfo.canConfirmAppInstall";
    public static final String CONFIG_REL_KEYPATH_controllerInfo_canLaunchAppStore =
            "controllerInfo.canLaunchAppStore";

    /**
     * The object parsed by the last deserialize call. It is set before any key is read, so it is
     * kept even if parsing stops partway. It stays null for configs built by the constructor alone
     * or from an unparseable string.
     */
    public JSONObject mJson = null;
    /**
     * Null until a type key is read; serialize then passes null to put, which org.json treats as
     * removing the key, so no type entry is written.
     */
    public String mDeviceType;
    public String mAppStoreId = "";
    public String mDialName = "";
    public String mPackageName = "";
    public String mAppName = "";
    public String mAppStatusMethod = "";
    public String mAppWakeupMethod = "";
    public String mLaunchDisabledErrorMessage = "";
    public String mTargetAppId = "";
    /**
     * Stays UNKNOWN unless deserialize sees a targetAppType key, whose string goes through
     * TargetAppType.Companion.getValue.
     */
    public TargetAppType mTargetAppType = TargetAppType.UNKNOWN;
    public String mAppType;
    /**
     * Maps each filter property to its matcher; a property repeated in the input keeps only its
     * last matcher.
     */
    public ConcurrentHashMap<String, String> mFilters;
    /**
     * The constructor does not create this, so it is null until deserialize meets the key, and
     * serializeMutuallyExclusiveFilters turns null into an empty array. Each inner list is one
     * group, and each map in it holds a single property-to-matcher pair when filled by
     * deserializeMutuallyExclusiveFilters.
     */
    public ArrayList<ArrayList<ConcurrentHashMap<String, String>>> mMutuallyExclusiveFilters;
    /**
     * Boxed so an absent priority stays null; put with null then leaves the key out of the
     * serialized object.
     */
    public Integer priority;
    /**
     * This map, mFeaturesInfo and mSyncInfo are shallow copies of the objects under streamInfo,
     * featureInfo and syncInfo, with nested objects and arrays left as org.json values.
     */
    public ConcurrentHashMap<String, Object> mStreamInfo;
    public ConcurrentHashMap<String, Object> mFeaturesInfo;
    /**
     * Every unrecognized top-level key, with its value turned to text by getString, so a number 3
     * is stored as "3"; serialize writes these back as top-level strings.
     */
    public ConcurrentHashMap<String, String> mCustomParams;
    public ConcurrentHashMap<String, Object> mSyncInfo;

    /**
     * Creates every map except mMutuallyExclusiveFilters, so methods that read mFeaturesInfo or
     * mSyncInfo work on a config that was never parsed.
     */
    public ScreenDeviceConfig() {
        mAppName = "";
        mFilters = new ConcurrentHashMap<>();
        mStreamInfo = new ConcurrentHashMap<>();
        mCustomParams = new ConcurrentHashMap<>();
        mFeaturesInfo = new ConcurrentHashMap<>();
        mSyncInfo = new ConcurrentHashMap<>();
    }

    /**
     * Parses the value's text, so both a JSON true and the string "TRUE" enable it, while 1 or
     * "yes" do not; a missing key gives false.
     */
    public boolean isCCEnabled() {
        return mFeaturesInfo.containsKey(KEY_CC_ENABLED)
                && Boolean.parseBoolean(mFeaturesInfo.get(KEY_CC_ENABLED).toString());
    }

    /**
     * False when the sync method is missing, not a string, or empty.
     */
    public boolean hasSyncMethod(){
        return !TextUtils.isEmpty(getSyncMethod());
    }
    
    /**
     * Returns "" when the key is absent or its value is not a String; a number such as 2 fails the
     * cast, is logged, and leaves the "" default.
     */
    public String getSyncMethod() {
        String ans = "";
        
        if (mSyncInfo.containsKey(KEY_SYNC_METHOD)) {
            try {
                ans = (String) mSyncInfo.get(KEY_SYNC_METHOD);
            } catch (Exception ex) {
                Logger.e(LOG_TAG,
                        String.format(Locale.US,
                                "Could not cast syncType value: %s to a String",
                                KEY_SYNC_METHOD));
            }
        }
        
        return ans;
    }
    
    /**
     * Starts from an empty object, so a missing or non-object channel still yields a
     * SyncChannelConfig. That result has type unknown, because parsing finds no type key, and its
     * isValid reports false.
     */
    public SyncChannelConfig getSyncChannelConfig() {
        JSONObject syncChannelObject = new JSONObject();
        if (mSyncInfo.containsKey(KEY_SYNC_INFO_CHANNEL)) {
            try {
                // The value is a JSONObject when mSyncInfo came from deserializeJSONObject, which
                // keeps nested objects as they are.
                syncChannelObject = (JSONObject) mSyncInfo.get(KEY_SYNC_INFO_CHANNEL);
            } catch (Exception ex) {
                Logger.e(LOG_TAG,
                        String.format(Locale.US,
                                "Could not cast syncChannel value: "
                                        + "%s to a JSONObject", KEY_SYNC_INFO_CHANNEL));
            }
        }
        return SyncChannelConfig.deserialize(syncChannelObject);
    }

    /**
     * Writes fields in a fixed order inside one try, so a JSONException from any put skips every
     * later put, and the partly filled object is still returned.
     */
    public static JSONObject serialize(ScreenDeviceConfig config) {
        JSONObject json = new JSONObject();

        try {
            json.put(KEY_TYPE, config.mDeviceType);
            json.put(KEY_APP_STORE_ID, config.mAppStoreId);
            json.put(KEY_DIAL_NAME, config.mDialName);
            json.put(KEY_PACKAGE_NAME, config.mPackageName);
            json.put(KEY_APP_NAME, config.mAppName);
            json.put(KEY_APP_STATUS_METHOD, config.mAppStatusMethod);
            json.put(KEY_APP_WAKEUP_METHOD, config.mAppWakeupMethod);
            json.put(KEY_LAUNCH_DISABLED_ERROR_MESSAGE, config.mLaunchDisabledErrorMessage);

            // Filter lists go through helpers that emit the same property/matcher objects the
            // deserialize helpers read, so serializing and then deserializing keeps them.
            json.put(KEY_FILTERS, serializeFilters(config.mFilters));
            json.put(KEY_MUTUALLY_EXCLUSIVE_FILTERS, serializeMutuallyExclusiveFilters(config.mMutuallyExclusiveFilters));
            json.put(KEY_STREAM_INFO, serializeHashMap(config.mStreamInfo));
            json.put(KEY_FEATURE_INFO, serializeHashMap(config.mFeaturesInfo));
            json.put(KEY_SYNC_INFO, serializeHashMap(config.mSyncInfo));
            json.put(KEY_PRIORITY, config.priority);

            // Custom params go last and at the top level, so one whose key equals a known key
            // overwrites that field's entry. After deserialize that cannot happen, since only
            // unknown keys land here.
            if (config.mCustomParams != null) {
                for (String k : config.mCustomParams.keySet()) {
                    json.put(k, config.mCustomParams.get(k));
                }
            }

        } catch (JSONException jsone) {
            Logger.w(LOG_TAG, jsone.getLocalizedMessage());
        }

        return json;
    }

    /**
     * Never throws on JSON errors: an unparseable string returns a default config. A JSONException
     * on any key, such as filters holding an object instead of an array, ends the loop. Fields set
     * from earlier keys are kept, and the rest stay at their defaults.
     */
    public static ScreenDeviceConfig deserialize(String jsonString) {
        ScreenDeviceConfig config = new ScreenDeviceConfig();

        try {
            JSONObject json = new JSONObject(jsonString);
            config.mJson = json;

            Iterator<String> iter = json.keys();
            while (iter.hasNext()) {
                String key = iter.next();

                switch (key) {
                    case KEY_TYPE:
                        config.mDeviceType = json.getString(key);
                        break;
                    case KEY_APP_STORE_ID:
                        config.mAppStoreId = json.getString(key);
                        break;
                    case KEY_DIAL_NAME:
                        config.mDialName = json.getString(key);
                        break;
                    case KEY_PACKAGE_NAME:
                        config.mPackageName = json.getString(key);
                        break;
                    case KEY_APP_NAME:
                        config.mAppName = json.getString(key);
                        break;
                    case KEY_APP_STATUS_METHOD:
                        config.mAppStatusMethod = json.getString(key);
                        break;
                    case KEY_APP_WAKEUP_METHOD:
                        config.mAppWakeupMethod = json.getString(key);
                        break;
                    case KEY_LAUNCH_DISABLED_ERROR_MESSAGE:
                        config.mLaunchDisabledErrorMessage = json.getString(key);
                        break;
                    case KEY_TARGET_APP_ID:
                        config.mTargetAppId = json.getString(key);
                        break;
                    case KEY_TARGET_APP_TYPE:
                        config.mTargetAppType = TargetAppType.Companion.getValue(json.getString(key));
                        break;
                    case KEY_APP_TYPE:
                        config.mAppType = json.getString(key);
                        break;
                    case KEY_FILTERS:
                        config.mFilters = deserializeFilters(json.getJSONArray(key));
                        break;
                    case KEY_MUTUALLY_EXCLUSIVE_FILTERS:
                        config.mMutuallyExclusiveFilters = deserializeMutuallyExclusiveFilters(json.getJSONArray(key));
                        break;
                    case KEY_STREAM_INFO:
                        config.mStreamInfo = deserializeJSONObject(json.getJSONObject(key));
                        break;
                    case KEY_FEATURE_INFO:
                        config.mFeaturesInfo = deserializeJSONObject(json.getJSONObject(key));
                        break;
                    case KEY_SYNC_INFO:
                        config.mSyncInfo = deserializeJSONObject(json.getJSONObject(key));
                        break;

                    case KEY_PRIORITY:
                        // getInt fails on a non-numeric value, which stops parsing of the
                        // remaining keys.
                        config.priority = json.getInt(key);
                        break;
                    // All other keys go to CustomParams
                    default:
                        config.mCustomParams.put(key, json.getString(key));
                        break;
                }
            }

        } catch (JSONException jsone) {
            Logger.w(LOG_TAG, jsone.getLocalizedMessage());
        }

        return config;
    }

    /**
     * Each array element is parsed on its own, so an element that is not an object or lacks
     * property or matcher is logged and skipped while the others are kept. For
     * [{"property":"p","matcher":"m"}, 5] the result is {p=m}.
     */
    public static ConcurrentHashMap<String, String> deserializeFilters(JSONArray filters) {
        ConcurrentHashMap<String, String> deserializedFilters = new ConcurrentHashMap<>();

        for (int i = 0; i < filters.length(); ++i) {
            try {
                JSONObject filter = filters.getJSONObject(i);

                deserializedFilters.put(filter.getString(KEY_FILTER_PROPERTY),
                        filter.getString(KEY_FILTER_MATCHER));
            } catch (JSONException jsone) {
                Logger.w(LOG_TAG, jsone.getLocalizedMessage());
            }
        }
        return deserializedFilters;
    }

    /**
     * The output uses the property and matcher shape that deserializeFilters reads.
     * {"p":"m"} is written as [{"property":"p","matcher":"m"}].
     */
    private static JSONArray serializeFilters(ConcurrentHashMap<String, String> filters) {
        JSONArray deserializedFilters = new JSONArray();
        Set<Map.Entry<String, String>> filterSet = filters.entrySet();
        for (Map.Entry<String, String> filter : filterSet) {
            JSONObject item = new JSONObject();
            try {
                item.put(KEY_FILTER_PROPERTY, filter.getKey());
                item.put(KEY_FILTER_MATCHER, filter.getValue());
                // Added only after both puts succeed, so a failed entry leaves no half-filled
                // object.
                deserializedFilters.put(item);
            } catch (JSONException jsone) {
                Logger.w(LOG_TAG, jsone.getLocalizedMessage());
            }
        }

        return deserializedFilters;
    }

    /**
     * Copies only the top level: nested objects and arrays stay as JSONObject and JSONArray
     * values. A JSON null is stored as JSONObject.NULL, since ConcurrentHashMap rejects null
     * values.
     */
    private static ConcurrentHashMap<String, Object> deserializeJSONObject(JSONObject jsonObject) {
        ConcurrentHashMap<String, Object> deserializedObject = new ConcurrentHashMap<>();

        Iterator<String> iter = jsonObject.keys();
        while (iter.hasNext()) {
            String key = iter.next();

            try {
                deserializedObject.put(key, jsonObject.get(key));
            } catch (JSONException jsone) {
                Logger.w(LOG_TAG, jsone.getLocalizedMessage());
            }
        }

        return deserializedObject;
    }

    /**
     * One try covers a whole group, so a bad element inside a group drops that entire group while
     * other groups are kept. For [[{"property":"a","matcher":"1"},{"property":"b","matcher":"2"}]]
     * the result is one group holding {a=1} and {b=2}. If the second object lacked matcher, the
     * result would be empty.
     */
    public static ArrayList<ArrayList<ConcurrentHashMap<String, String>>> deserializeMutuallyExclusiveFilters(
            JSONArray mutuallyExclusiveFilters) {
        ArrayList<ArrayList<ConcurrentHashMap<String, String>>> deserializedFilters = new ArrayList<>();

        for (int i = 0; i < mutuallyExclusiveFilters.length(); i++) {
            try {
                // Get the inner JSONArray
                JSONArray innerFilters = mutuallyExclusiveFilters.getJSONArray(i);
                ArrayList<ConcurrentHashMap<String, String>> innerList = new ArrayList<>();

                for (int j = 0; j < innerFilters.length(); j++) {
                    // Each filter object holds a "property" and a "matcher" entry
                    JSONObject filter = innerFilters.getJSONObject(j);
                    ConcurrentHashMap<String, String> filterMap = new ConcurrentHashMap<>();
                    filterMap.put(filter.getString(ScreenDeviceConfig.KEY_FILTER_PROPERTY), filter.getString(ScreenDeviceConfig.KEY_FILTER_MATCHER));
                    innerList.add(filterMap);
                }
                deserializedFilters.add(innerList);
            } catch (JSONException jsonException) {
                Logger.e(LOG_TAG, "JSONException occurred while deserializing mutually exclusive filters", jsonException);
            }
        }
        return deserializedFilters;
    }

    /**
     * Like serializeFilters, each map entry is written as {"property":p,"matcher":m}, the keyed
     * form deserialize expects.
     */
    private static JSONArray serializeMutuallyExclusiveFilters(ArrayList<ArrayList<ConcurrentHashMap<String, String>>> mutuallyExclusiveFilters) {
        JSONArray serializedFilters = new JSONArray();
        if (mutuallyExclusiveFilters == null) {
            return serializedFilters;
        }
        for (ArrayList<ConcurrentHashMap<String, String>> innerList : mutuallyExclusiveFilters) {
            JSONArray innerLOne = new JSONArray();
            for (ConcurrentHashMap<String, String> filterMap : innerList) {
                JSONObject filter = new JSONObject();
                // Each map is expected to hold one entry, as deserializeMutuallyExclusiveFilters
                // builds it. With more entries, every pass overwrites the same two keys, so only
                // the last entry iterated is written, and an empty map is written as {}.
                for (Map.Entry<String, String> entry : filterMap.entrySet()) {
                    try {
                        filter.put(KEY_FILTER_PROPERTY, entry.getKey());
                        filter.put(KEY_FILTER_MATCHER, entry.getValue());
                    } catch (JSONException e) {
                        Logger.e(LOG_TAG, "JSONException occurred while serializing mutually exclusive filters", e);
                    }
                }
                innerLOne.put(filter);
            }
            serializedFilters.put(innerLOne);
        }
        return serializedFilters;
    }

    /**
     * Values go in unchanged, so the JSONObject, JSONArray and JSONObject.NULL values kept by
     * deserializeJSONObject come back out as nested JSON and null.
     */
    private static JSONObject serializeHashMap(ConcurrentHashMap<String, Object> hashMap) {
        JSONObject object = new JSONObject();

        Set<Map.Entry<String, Object>> hashMapSet = hashMap.entrySet();
        for (Map.Entry<String, Object> entry : hashMapSet) {
            try {
                object.put(entry.getKey(), entry.getValue());
            } catch (JSONException jsone) {
                Logger.w(LOG_TAG, jsone.getLocalizedMessage());
            }
        }

        return object;
    }

    @Override
    public String toString() {
        // Lists a subset of the fields; mDeviceType and priority print unquoted, and null values
        // print as null.
        return "ScreenDeviceConfig{" +
                "mDeviceType=" + mDeviceType +
                ", mAppStoreId='" + mAppStoreId + '\'' +
                ", mDialName='" + mDialName + '\'' +
                ", mPackageName='" + mPackageName + '\'' +
                ", mAppName='" + mAppName + '\'' +
                ", mAppStatusMethod='" + mAppStatusMethod + '\'' +
                ", mAppWakeupMethod='" + mAppWakeupMethod + '\'' +
                ", mLaunchDisabledErrorMessage='" + mLaunchDisabledErrorMessage + '\'' +
                ", mTargetAppId='" + mTargetAppId + '\'' +
                ", mTargetAppType='" + mTargetAppType.getValue() + '\'' +
                ", mFilters='" + mFilters + '\'' +
                ", mStreamInfo='" + mStreamInfo + '\'' +
                ", mCustomParams=" + mCustomParams +
                ", priority=" + priority +
                '}';
    }
}
