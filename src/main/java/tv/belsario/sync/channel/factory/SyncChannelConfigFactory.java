/*
 * Builds SyncChannelConfig objects for each transport and later fills in their runtime values. The
 * static create methods put a type and an options map into a JSON object and pass it to
 * SyncChannelConfig.deserialize. getEnrichedSyncChannelConfig then rewrites a config in place from
 * a key/value map supplied by a ChannelConfigDataProvider. Colon-separated id segments are swapped
 * for map values, and the result is hashed with the app ID and device type into the channel ID.
 * Samsung WebSocket URLs also get their placeholders replaced, and each nested config of a dual
 * config is enriched in turn.
 */
package tv.belsario.sync.channel.factory;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.utils.Logger;

public class SyncChannelConfigFactory {
    private static String LOG_TAG = SyncChannelConfigFactory.class.getSimpleName();

    /**
     * Keys of the provider's data map; only APP_ID and DEVICE_TYPE are read by name in this class,
     * but any key can also match an id segment during enrichPubnubId.
     */
    public static final String FRIENDLY_NAME = "friendly_name";
    public static final String APP_ID = "app_id";
    public static final String DEVICE_TYPE = "device_type";
    public static final String EXT_IP = "ext_ip";
    public static final String INT_IP = "int_ip";
    public static final String SESSION_ID = "session_id";
    public static final String SERIAL_NUMBER = "serial_number";
    public static final String DEVICE_ID = "device_id";

    /**
     * Placeholders replaced inside a wsURL by enrichWSURL; WS_BASE_URL_PLACEHOLDER doubles as the
     * data map key whose value is the base URL.
     */
    public static final String CHANNEL_ID_PLACEHOLDER = "<channel_id>";
    public static final String WS_BASE_URL_PLACEHOLDER = "<ws_base_url>";
    /**
     * Used as the channel ID of Google Cast configs instead of an "id" option.
     */
    public static final String GOOGLECAST_CUSTOM_CHANNEL_NAMESPACE = "urn:x-cast:tv.belsario.sync";

    /**
     * getData is called once for each config that is enriched, including once for every nested
     * config of a dual config.
     */
    public interface ChannelConfigDataProvider {
        HashMap<String, String> getData();
    }

    /**
     * The raw id may contain colon-separated segments that are swapped for data map values when
     * the config is enriched.
     */
    public static SyncChannelConfig createPubnubChannelConfig(String channelId) {

        HashMap<String, String> optionsMap = new HashMap<>();
        optionsMap.put("id", channelId);

        return createChannelConfig("pubnub", optionsMap);

    }

    public static SyncChannelConfig createSenderTestChannelConfig(String channelId) {

        HashMap<String, String> optionsMap = new HashMap<>();
        optionsMap.put("id", channelId);

        return createChannelConfig("sender_test", optionsMap);

    }

    /**
     * wsUrl may contain the <ws_base_url> and <channel_id> placeholders, which are resolved during
     * enrichment.
     */
    public static SyncChannelConfig createSamsungWebSocketChannelConfig(String channelId, String wsUrl) {

        HashMap<String, String> optionsMap = new HashMap<>();
        optionsMap.put("id", channelId);
        optionsMap.put("wsURL", wsUrl);

        return createChannelConfig("samsung_websocket", optionsMap);
    }

    /**
     * Passes null options, so the JSON holds only the type. google_cast has no case in
     * getEnrichedSyncChannelConfig, so the namespace set here stays as the channel ID.
     */
    public static SyncChannelConfig createGoogleCastChannelConfig() {
        SyncChannelConfig channelConfig = createChannelConfig("google_cast", null);
        channelConfig.setChannelId(GOOGLECAST_CUSTOM_CHANNEL_NAMESPACE);
        return channelConfig;
    }

    /**
     * Options entries are copied into a nested "options" object, and a null map leaves that key
     * out. Exceptions from JSONObject.put are swallowed, so deserialize receives whatever was
     * built up to that point.
     */
    private static SyncChannelConfig createChannelConfig(String type, HashMap<String, String> options){
        JSONObject channelConfig = new JSONObject();
        try {
            channelConfig.put("type", type);

            if(options!=null){
                JSONObject optionsObject = new JSONObject();
                for(String key:options.keySet()){
                    optionsObject.put(key, options.get(key));
                }
                channelConfig.put("options", optionsObject);
            }
        } catch (Exception e) {
            // will never happen
        }
        return SyncChannelConfig.deserialize(channelConfig);
    }

    /**
     * Mutates and returns the same config object. A null type, or a type with no case here such as
     * google_cast, comes back unchanged.
     */
    public SyncChannelConfig getEnrichedSyncChannelConfig(SyncChannelConfig nonEnrichedSyncChannelConfig, ChannelConfigDataProvider channelConfigDataProvider) {
        String channel = nonEnrichedSyncChannelConfig.getChannelType();
        if (channel != null) {
            switch (channel) {
                case "pubnub":
                case "sender_test":
                    enrichSyncChannelConfig(nonEnrichedSyncChannelConfig, channelConfigDataProvider.getData());
                    break;

                case "samsung_websocket":
                    enrichSamsungWebSocketChannelConfig(nonEnrichedSyncChannelConfig, channelConfigDataProvider.getData());
                    break;
                // A dual config has no ID of its own to enrich, so it is blanked and only its
                // nested configs are processed.
                case "dual_redundant":
                case "dual_preferred":
                    // Set channel id to empty
                    nonEnrichedSyncChannelConfig.setChannelId("");

                    // recursively go through nested channel configs
                    List<SyncChannelConfig> channels = getDualChannelsConfig(nonEnrichedSyncChannelConfig);
                    if(channels != null) {
                        for (SyncChannelConfig channelConfig : channels) {
                        // Nested configs are enriched by their own type, so a nested
                        // samsung_websocket config also gets its wsURL filled.
                        getEnrichedSyncChannelConfig(channelConfig, channelConfigDataProvider);
                        }
                    }
                    break;
            }
        }

        return nonEnrichedSyncChannelConfig;
    }

    /**
     * Order matters: the channel ID is set first, so the <channel_id> placeholder in wsURL
     * receives the hashed ID rather than the raw one.
     */
    private void enrichSamsungWebSocketChannelConfig(SyncChannelConfig nonEnrichedSyncChannelConfig, HashMap<String, String> dataMap) {
        enrichSyncChannelConfig(nonEnrichedSyncChannelConfig, dataMap);
        enrichAndUpdateWSUrl(nonEnrichedSyncChannelConfig, dataMap);
    }

    /**
     * Only these three types get a channel ID derived from the id option; any other type passed
     * here is left as is.
     */
    private void enrichSyncChannelConfig(SyncChannelConfig nonEnrichedSyncChannelConfig, HashMap<String, String> dataMap) {
        String channelType = nonEnrichedSyncChannelConfig.getChannelType();
        if (channelType.equalsIgnoreCase("pubnub") ||
                channelType.equalsIgnoreCase("samsung_websocket") ||
                channelType.equalsIgnoreCase("sender_test")){
            String channelId = getEnrichedPubnubId(nonEnrichedSyncChannelConfig, dataMap);
            setChannelId(nonEnrichedSyncChannelConfig, channelId, dataMap);
        }
    }

    /**
     * The options map is updated in place, so the config's own options hold the resolved URL
     * afterwards.
     */
    private void enrichAndUpdateWSUrl(SyncChannelConfig nonEnrichedSyncChannelConfig, HashMap<String, String> dataMap) {
        ConcurrentHashMap<String, Object> options = nonEnrichedSyncChannelConfig.getOptions();
        if (options != null &&
                options.containsKey("wsURL")) {
            String wsUrl = (String) options.get("wsURL");
            wsUrl = enrichWSURL(wsUrl, dataMap, nonEnrichedSyncChannelConfig.getChannelId());
            options.put("wsURL", wsUrl);
        }
    }

    /**
     * Returns "" when the map is null or empty or lacks a base URL, and SyncChannelFactory then
     * treats the URL as invalid and builds a Pubnub channel. Example: wsURL
     * "<ws_base_url>/c/<channel_id>" with base "B" and channel ID "X" becomes "B/c/X".
     */
    private String enrichWSURL(String wsURL, HashMap<String, String> dataMap, String channelID) {

        Logger.i(LOG_TAG, "enrichWSURL wsURL = " + wsURL + " channelID = " + channelID);

        String enrichedWSURL = "";
        if (dataMap != null && dataMap.size() > 0) {
            String baseWsUrl = dataMap.get(WS_BASE_URL_PLACEHOLDER);
            if(TextUtils.isEmpty(baseWsUrl)){
                return "";
            }
            enrichedWSURL = wsURL.replace(WS_BASE_URL_PLACEHOLDER, baseWsUrl);
            enrichedWSURL = enrichedWSURL.replace(CHANNEL_ID_PLACEHOLDER, channelID);
        }

        // Debug info
        Logger.d(LOG_TAG, "wsURL:" + wsURL + "\n enrichedWSURL:" + enrichedWSURL);
        return enrichedWSURL;
    }


    /**
     * A config without an "id" option is enriched from an empty raw id.
     */
    String getEnrichedPubnubId(SyncChannelConfig nonEnrichedSyncChannelConfig, HashMap<String, String> dataMap) {
        ConcurrentHashMap<String, Object> options = nonEnrichedSyncChannelConfig.getOptions();
        String unEnrichedId = "";
        if (options != null && options.containsKey("id")) {
            unEnrichedId = (String) options.get("id");
        }

        return enrichPubnubId(unEnrichedId, dataMap);
    }

    /**
     * Each colon-separated segment is looked up as a map key and replaced when found, otherwise
     * kept, and the pieces are rejoined with ":". Example: "tv:device_id" with device_id mapped to
     * "42" becomes "tv:42". A null or empty map yields "" whatever the raw id.
     */
    private String enrichPubnubId(String unEnrichedId, HashMap<String, String> dataMap) {

        Logger.i(LOG_TAG, "enrichPubnubId");

        String enrichedId = "";
        if (dataMap != null && dataMap.size() > 0) {
            // Split until :
            String[] split = unEnrichedId.split(":");
            for (String item : split) {
                // The separator is added only after something has been written, so empty leading
                // segments vanish: ":a" with no matching keys becomes "a".
                if (enrichedId.length() > 0) {
                    enrichedId += ":";
                }
                String replacementValue = dataMap.get(item);
                enrichedId += (replacementValue != null ? replacementValue : item);
            }

            // Debug info
            Logger.d(LOG_TAG, "dataMap:" + dataMap.toString());
        }

        Logger.d(LOG_TAG, "id:" + unEnrichedId + "\n enrichedId:" + enrichedId);
        return enrichedId;
    }

    /**
     * A null map leaves the config's existing channel ID untouched. A missing app ID or device
     * type is passed to ConfigManager as "", which does the hashing.
     */
    private void setChannelId(SyncChannelConfig syncChannelConfig, String enrichedPubnubId, HashMap<String, String> dataMap) {

        if (dataMap != null) {
            String appId = "";
            String dtl = "";
            if (dataMap.containsKey(APP_ID)) {
                appId = dataMap.get(APP_ID);
            }

            if (dataMap.containsKey(DEVICE_TYPE)) {
                dtl = dataMap.get(DEVICE_TYPE);
            }

            String channelId = ConfigManager.getInstance().getChannelIDWithMD5Hash(appId, dtl, enrichedPubnubId);
            syncChannelConfig.setChannelId(channelId);
            Logger.d(LOG_TAG, "channelId:" + channelId);
        }
    }

    /**
     * Returns the list stored under "channels" by an unchecked cast, or a new empty list, so the
     * result can be iterated directly.
     */
    public static List<SyncChannelConfig> getDualChannelsConfig(SyncChannelConfig syncChannelConfig) {
        ConcurrentHashMap<String, Object> options = syncChannelConfig.getOptions();
        if (options != null
                && options.containsKey("channels")) {
            return (ArrayList<SyncChannelConfig>) options.get("channels");
        }
        return new ArrayList<>();
    }
}
