/*
 * Keeps every config value in static volatile fields behind instance getters and setters, so any
 * new ConfigDB() is a cheap handle onto one shared store. volatile makes each replaced reference
 * visible to other threads, but a series of setters is not applied atomically, so a reader may see
 * a mix of old and new values while a config is being stored. For a new config, setFullConfig must
 * come before addAllowedScreenDevices, because it empties the device map. The feature getters read
 * key paths below data.items of the full config.
 */
package tv.belsario.config.controller;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import tv.belsario.config.api.ChannelConfig;
import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.config.api.SystemConfig;
import tv.belsario.config.api.applet.AppletConfig;
import tv.belsario.config.api.ui.UIConfig;
import tv.belsario.utils.JSONReader;

/**
 * The store of the fetched cloud config. Its values are held once for the process, so every
 * ConfigDB object (the parser's, ConfigManager's, IDUtils') reads and writes the same data.
 * Feature lookups take key paths under the config's "data.items" object.
 */
public class ConfigDB {

    private static final String ITEMS_KEY_PATH = "data.items.";

    private static volatile String appId = "";
    /**
     * Holds the application context, so the activity or service passed in is not retained.
     */
    private static volatile Context context;
    private static volatile JSONObject fullConfig;
    private static volatile String kind;
    private static volatile String updated;
    private static volatile String externalIPV4Address;
    private static volatile String ipv6Address;
    /**
     * Both maps start as empty concurrent maps, but the setters install whatever map the caller
     * passes, by reference.
     */
    private static volatile Map<String, String> metricsParams = new ConcurrentHashMap<>();
    private static volatile Map<String, String> features = new ConcurrentHashMap<>();
    private static volatile ChannelConfig channelKeys;
    private static volatile SystemConfig systemConfig;
    private static volatile UIConfig uiConfig;
    private static volatile List<String> testIPs;
    private static volatile AppletConfig appletConfig;
    private static volatile SyncChannelConfig syncChannelConfig;
    /**
     * Keyed by mDeviceType; adding a second config of the same type replaces the first.
     */
    private static final Map<String, ScreenDeviceConfig> allowedScreenDevices = new ConcurrentHashMap<>();

    public String getAppId() { return appId; }
    public void setAppId(String id) { appId = id; }

    public Context getContext() { return context; }
    public void setContext(Context ctx) { context = ctx != null ? ctx.getApplicationContext() : null; }

    public JSONObject getFullConfig() { return fullConfig; }

    /** A new config replaces the old one whole: the device list is rebuilt by the parser. */
    public void setFullConfig(JSONObject config) {
        fullConfig = config;
        // Any device added before this call is lost here.
        allowedScreenDevices.clear();
    }

    public void setKind(String value) { kind = value; }
    public void setUpdated(String value) { updated = value; }

    public String getExternalIPV4Address() { return externalIPV4Address; }
    public void setExternalIPV4Address(String address) { externalIPV4Address = address; }

    public String getIPv6Address() { return ipv6Address; }
    public void setIPv6Address(String address) { ipv6Address = address; }

    public Map<String, String> getMetricsParams() { return metricsParams; }
    public void setMetricsParams(Map<String, String> params) { metricsParams = params; }

    public Map<String, String> getFeatures() { return features; }
    public void setFeatures(Map<String, String> values) { features = values; }

    public ChannelConfig getChannelKeys() { return channelKeys; }
    public void setChannelKeys(ChannelConfig keys) { channelKeys = keys; }

    public SystemConfig getSystemConfig() { return systemConfig; }
    public void setSystemConfig(SystemConfig config) { systemConfig = config; }

    public UIConfig getUIConfig() { return uiConfig; }
    public void setUIConfig(UIConfig config) { uiConfig = config; }

    public List<String> getTestIPs() { return testIPs; }
    /**
     * Copied on the way in, so later changes to the caller's list do not show; the getter hands
     * out the stored list itself.
     */
    public void setTestIPs(List<String> ips) { testIPs = ips != null ? new ArrayList<>(ips) : null; }

    public AppletConfig getAppletConfig() { return appletConfig; }
    public void setAppletConfig(AppletConfig config) { appletConfig = config; }

    public static SyncChannelConfig getSyncChannelConfig() { return syncChannelConfig; }
    public void setSyncChannelConfig(SyncChannelConfig config) { syncChannelConfig = config; }

    public void addAllowedScreenDevices(ScreenDeviceConfig config) {
        // ConcurrentHashMap rejects null keys and values, so null configs and configs without a
        // device type are dropped here instead of throwing.
        if (config != null && config.mDeviceType != null) {
            allowedScreenDevices.put(config.mDeviceType, config);
        }
    }

    /**
     * A live view that reflects later additions and the clear done by setFullConfig.
     */
    public Set<String> getAllowedDeviceSet() { return allowedScreenDevices.keySet(); }

    public ScreenDeviceConfig getScreenDeviceConfig(String deviceType) {
        // Guarded because ConcurrentHashMap.get throws on a null key; an unknown type gives null.
        return deviceType != null ? allowedScreenDevices.get(deviceType) : null;
    }

    public boolean getFeatureBooleanConfig(String key, boolean defaultValue) {
        // Example: key cast.enabled reads the path data.items.cast.enabled; path handling and the
        // fallback to defaultValue are up to JSONReader.
        return JSONReader.getBoolean(fullConfig, ITEMS_KEY_PATH + key, defaultValue);
    }

    public int getFeatureIntegerConfig(String key, int defaultValue) {
        return JSONReader.getInteger(fullConfig, ITEMS_KEY_PATH + key, defaultValue);
    }

    public JSONObject getFeatureJSONObjectConfig(String key, JSONObject defaultValue) {
        // A null config or key skips the lookup, and a value that is not a JSONObject, such as a
        // string or an array, returns defaultValue.
        Object value = fullConfig != null && key != null ? JSONReader.valueForKeyPath(fullConfig, ITEMS_KEY_PATH + key) : null;
        return value instanceof JSONObject ? (JSONObject) value : defaultValue;
    }

    @Override
    public String toString() {
        return "ConfigDB{appId=" + appId + ", kind=" + kind + ", updated=" + updated
                + ", devices=" + allowedScreenDevices.keySet() + ", metrics=" + metricsParams
                + ", features=" + features + ", sync=" + syncChannelConfig + "}";
    }
}
