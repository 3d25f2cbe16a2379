/*
 * Parses a sync channel description of the form {"type": ..., "options": {...}} into a type string
 * and an options map. The type is matched without regard to case against the TYPE_ constants and
 * stored as the matching constant, or as unknown, which isValid rejects. Options are copied as
 * they are, except a channels array, which the same routine parses again into a list of nested
 * SyncChannelConfig objects. Parse errors are swallowed, leaving defaults in place.
 */
package tv.belsario.config.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncChannelConfig {

    /**
     * Canonical type names; channelTypeForString returns one of these for any input.
     */
    public static final String TYPE_UNKNOWN = "unknown";
    public static final String TYPE_PUBNUB = "pubnub";
    public static final String TYPE_SAMSUNG_WEBSOCKET = "samsung_websocket";
    public static final String TYPE_SENDER_TEST = "sender_test";
    public static final String TYPE_GOOGLE_CAST = "google_cast";
    public static final String TYPE_DUAL_PREFERRED = "dual_preferred";
    public static final String TYPE_DUAL_REDUNDANT = "dual_redundant";
    public static final String TYPE_LOCAL = "local";

    public static final String KEY_TYPE = "type";
    public static final String KEY_OPTIONS = "options";
    public static final String KEY_CHANNELS = "channels";

    /**
     * Option keys a caller can look up in getOptions; parseOptions copies them without reading
     * them.
     */
    public static final String OPTION_ID = "id";
    public static final String OPTION_WS_URL = "wsURL";
    public static final String OPTION_START_PORT = "startPort";

    private String type = TYPE_UNKNOWN;
    private ConcurrentHashMap<String, Object> options;
    /**
     * Never filled by parsing; it changes only through setChannelId.
     */
    private String channelId = "";

    @Retention(RetentionPolicy.SOURCE)
    public @interface ChannelType {
    }

    /**
     * Returns the stored map when options were parsed, otherwise a new empty map on each call, so
     * writes to that fallback map are not kept.
     */
    public ConcurrentHashMap<String, Object> getOptions() {

        if (options != null) {
            return options;
        }
        return new ConcurrentHashMap<>();
    }

    public static SyncChannelConfig deserialize(JSONObject syncInfo) {
        return parseSyncChannelConfig(syncInfo);
    }

    /**
     * Type is read before options, so a missing type key leaves both at their defaults. A present
     * type with a missing or non-object options value keeps the type and leaves options null. For
     * {"type":"PubNub"} the result has type pubnub and no options, and isValid is true.
     */
    private static SyncChannelConfig parseSyncChannelConfig(JSONObject syncChannelJsonObject) {
        SyncChannelConfig syncChannelConfig = new SyncChannelConfig();

        try {
            String type = syncChannelJsonObject.getString(KEY_TYPE);
            syncChannelConfig.type = channelTypeForString(type);

            JSONObject options = syncChannelJsonObject.getJSONObject(KEY_OPTIONS);
            syncChannelConfig.options = parseOptions(options);
        } catch (JSONException jsone) {
            // do nothing
        }

        return syncChannelConfig;
    }

    private static ConcurrentHashMap<String, Object> parseOptions(JSONObject optionsObject) {
        ConcurrentHashMap<String, Object> optionsMap = new ConcurrentHashMap<>();

        Iterator<String> iter = optionsObject.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            try {
                // The key is matched without regard to case but stored under its own spelling; a
                // channels value that is not an array is dropped.
                if (key.equalsIgnoreCase(KEY_CHANNELS)) {
                    ArrayList<SyncChannelConfig> list = parseChannelList(optionsObject.getJSONArray(key));
                    optionsMap.put(key, list);
                } else {
                    Object o = optionsObject.get(key);
                    optionsMap.put(key, o);
                }
            } catch (JSONException jsone) {
                // do nothing
            }
        }

        return optionsMap;
    }

    private static ArrayList<SyncChannelConfig> parseChannelList(JSONArray channelsArray) {
        ArrayList<SyncChannelConfig> syncChannelConfigs = new ArrayList<>();

        try {
            // The try wraps the whole loop, so the first element that is not an object ends
            // parsing: [{...}, 5, {...}] yields one config.
            for (int i = 0; i < channelsArray.length(); ++i) {
                JSONObject syncChannelJsonObject = channelsArray.getJSONObject(i);
                SyncChannelConfig syncChannelConfig = parseSyncChannelConfig(syncChannelJsonObject);
                syncChannelConfigs.add(syncChannelConfig);
            }
        } catch (JSONException jsone) {
            // do nothing
        }

        return syncChannelConfigs;
    }

    public boolean isValid() {
        return (type != null && !TYPE_UNKNOWN.equals(type));
    }

    /**
     * A null input matches nothing and maps to unknown.
     */
    private static String channelTypeForString(String typeString) {
        if (TYPE_PUBNUB.equalsIgnoreCase(typeString)) {
            return TYPE_PUBNUB;
        } else if (TYPE_SAMSUNG_WEBSOCKET.equalsIgnoreCase(typeString)) {
            return TYPE_SAMSUNG_WEBSOCKET;
        } else if (TYPE_SENDER_TEST.equalsIgnoreCase(typeString)) {
            return TYPE_SENDER_TEST;
        } else if (TYPE_GOOGLE_CAST.equalsIgnoreCase(typeString)) {
            return TYPE_GOOGLE_CAST;
        } else if (TYPE_DUAL_PREFERRED.equalsIgnoreCase(typeString)) {
            return TYPE_DUAL_PREFERRED;
        } else if (TYPE_DUAL_REDUNDANT.equalsIgnoreCase(typeString)) {
            return TYPE_DUAL_REDUNDANT;
        } else if (TYPE_LOCAL.equalsIgnoreCase(typeString)) {
            return TYPE_LOCAL;
        } else {
            return TYPE_UNKNOWN;
        }
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelType() { return type; }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
