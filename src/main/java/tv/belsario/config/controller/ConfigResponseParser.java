/*
 * Turns a config API response into a ConfigDB. The string entry point parses the JSON and rejects
 * a fatal error object, then the object entry point stores top-level fields and hands the first
 * element of data.items to parseItems, which sends each section to its own parse method. All parse
 * methods write into the one ConfigDB created in the constructor, and that instance is what parse
 * returns, so repeated calls on one parser reuse it. A JSONException from a required section is
 * logged and rethrown, which aborts the parse and leaves later sections unread.
 */
package tv.belsario.config.controller;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.config.api.ChannelConfig;
import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.config.api.SystemConfig;
import tv.belsario.config.api.ui.UIConfig;
import tv.belsario.utils.JSONUtils;
import tv.belsario.utils.Logger;

/**
 * Parser class to parse the config JSON response and populate the configDB
 * with the results. 
 *
 */
public class ConfigResponseParser {

    private static final String LOG_TAG = "ConfigResponseParser";

    /**
     * Shared by every parse method and returned by parse; a parser never creates a second one.
     */
    private ConfigDB configDB;

    public ConfigResponseParser() {
        configDB = new ConfigDB();
    }

    /**
     * A fatal error object surfaces as a RuntimeException, which this catch does not intercept,
     * while malformed JSON or a missing field is logged here and rethrown as JSONException.
     */
    public ConfigDB parse(String configResponse)
            throws JSONException {
        try {
            JSONObject jsonObject = new JSONObject(configResponse);
            // Checked before any field is read, so an error response never reaches ConfigDB.
            if (isErrorResponse(jsonObject)) {
                throw new RuntimeException("JSON response contains a non recoverable error !! Stopping SDK from proceeding further !!");
            }
            return parse(jsonObject);
        } catch (JSONException e) {
            Logger.e(LOG_TAG, "Failed parsing JSON response with error : " + e.getMessage());
            throw e;
        }
    }

    /**
     * Parse the incoming belsario config response and return the processed value
     * in a database
     */
    public ConfigDB parse(JSONObject jsonObject)
            throws JSONException {
        try {
            Logger.v(LOG_TAG, "Started ");

            // Stored first, so the full response is kept even when a later required field is
            // missing and the parse throws.
            configDB.setFullConfig(jsonObject);
            // getString and getJSONObject throw on an absent key, so externalIpAddress, data,
            // data.kind and data.updated are all required.
            configDB.setExternalIPV4Address(jsonObject.getString("externalIpAddress"));
            JSONObject apiResponse = jsonObject.getJSONObject("data");
            configDB.setKind(apiResponse.getString("kind"));
            configDB.setUpdated(apiResponse.getString("updated"));

            JSONArray itemsArray = apiResponse.getJSONArray("items");

            // An empty items array is rejected; otherwise only element 0 is parsed and any further
            // elements are ignored.
            if (itemsArray == null || itemsArray.length() <= 0) {
                Logger.e(LOG_TAG, "Items element missing in JSON response !! ");
                throw new JSONException(
                        "missing \"Items\" element in JSON response");
            }

            parseItems(itemsArray.getJSONObject(0));
        } catch (JSONException e) {
            Logger.e(LOG_TAG, "Failed parsing ITEMS from JSON response with error : " + e.getMessage());
            throw e;
        }
        return configDB;
    }

    /**
     * Parse and populate the items part of the response
     */
    protected void parseItems(JSONObject jsonObject)
            throws JSONException {
        // Sections are read in a fixed order. allowedScreenDevices is optional through has;
        // metricsParams, channelKeys and features use getJSONObject and are required;
        // systemConfig, uiConfig, tips and syncInfo use opt methods, whose null result for an
        // absent key their parsers skip. A throw from a required section stops everything after
        // it, while ConfigDB keeps what earlier sections set.
        Logger.v(LOG_TAG, "parseItems: start parsing screen devices");
        // allowed screen devices
        if (jsonObject.has("allowedScreenDevices")) {
            parseAllowedScreenDevices(jsonObject
                    .getJSONArray("allowedScreenDevices"));
        }
        Logger.v(LOG_TAG, "parseItems: finished parsing screen devices");

        // metrics params
        parseMetricsConfig(jsonObject.getJSONObject("metricsParams"));

        // channel keys
        parseChannelConfig(jsonObject.getJSONObject("channelKeys"));

        // features
        parseFeatures(jsonObject.getJSONObject("features"));

        // System config
        parseSystemConfig(jsonObject.optJSONObject("systemConfig"));

        // UI config
        this.parseUIConfig(jsonObject.optJSONObject("uiConfig"));

        // tips (stored as test IPs)
        this.parseTipsConfig(jsonObject.optJSONArray("tips"));

        // Sync Channel Info
        this.parseSyncInfo(jsonObject.optJSONObject("syncInfo"));
    }

    /**
     * Each element is handed to ScreenDeviceConfig.deserialize as JSON text and added in array
     * order; a non-object element throws, and devices added before it stay in ConfigDB.
     */
    protected void parseAllowedScreenDevices(JSONArray array) throws JSONException {
        try {
            JSONObject o = null;
            for (int i = 0; i < array.length(); i++) {
                o = array.getJSONObject(i);
                Logger.v(LOG_TAG, "screen device " + i + " - " + o.toString());
                ScreenDeviceConfig screenDeviceConfig = ScreenDeviceConfig.deserialize(o.toString());
                configDB.addAllowedScreenDevices(screenDeviceConfig);
            }
            Logger.d(LOG_TAG, "Finished parsing allowed screen devices : "
                    + configDB.getAllowedDeviceSet());
        } catch (JSONException e) {
            Logger.d(LOG_TAG,
                    "Error while parsing Allowed Screen Devices, switching to recovery mode");
            throw e;
        }
    }

    /**
     * JSONUtils flattens the object to a string map, and its entries are copied into a new
     * ConcurrentHashMap before being stored.
     */
    protected void parseFeatures(JSONObject object) {
        ConcurrentHashMap<String, String> features =
                new ConcurrentHashMap<String, String>(JSONUtils.deserialize(object.toString()));
        configDB.setFeatures(features);
        Logger.d(LOG_TAG, "Finished parsing features : " + configDB.getFeatures());
    }

    /**
     * Same approach as parseFeatures, applied to metricsParams.
     */
    protected void parseMetricsConfig(JSONObject object) {
        ConcurrentHashMap<String, String> metricsParams = new ConcurrentHashMap<String, String>(
                JSONUtils.deserialize(object.toString()));
        configDB.setMetricsParams(metricsParams);
        Logger.d(LOG_TAG, "Finished parsing metrics config : "
                + configDB.getMetricsParams());
    }

    protected void parseChannelConfig(JSONObject object) throws JSONException {
        ChannelConfig channelConfig = ChannelConfig.deserialize(object.toString());
        // An incomplete channel config is raised as a JSONException, so it aborts parsing like a
        // missing field and features and later sections are not read.
        if (channelConfig.isIncomplete()) {
            Logger.e(LOG_TAG, "Channel keys missing in JSON response for config API");
            throw new JSONException("Channel Keys not available");
        } else {
            configDB.setChannelKeys(channelConfig);
        }
        Logger.d(LOG_TAG, "Finished parsing Channel Keys : " + configDB.getChannelKeys());
    }

    protected void parseSystemConfig(JSONObject object) {

        // An absent systemConfig section leaves ConfigDB's system config untouched.
        if (object != null) {
            SystemConfig systemConfig = new SystemConfig(object);
            configDB.setSystemConfig(systemConfig);
        }
    }

    protected void parseUIConfig(JSONObject object) {

        if (object != null) {
            UIConfig uiConfig = new UIConfig(object);
            configDB.setUIConfig(uiConfig);
        }
    }

    protected void parseTipsConfig(JSONArray tipsConfig) throws JSONException{

        // Entries are read as strings in array order; an empty array stores an empty list, while
        // an absent one leaves ConfigDB untouched.
        if (tipsConfig != null) {
            List<String> testIps = new ArrayList<>();
            for (int i = 0; i < tipsConfig.length(); i++) {
                testIps.add(tipsConfig.getString(i));
            }
            configDB.setTestIPs(testIps);
        }
    }

    /**
     * Only syncInfo.channel is read; a missing syncInfo or channel leaves ConfigDB unchanged.
     */
    void parseSyncInfo(JSONObject syncInfo) {
        if (syncInfo == null) {
            return;
        }

        JSONObject channel = syncInfo.optJSONObject("channel");

        if (channel != null) {
            SyncChannelConfig syncChannel = SyncChannelConfig.deserialize(channel);
            configDB.setSyncChannelConfig(syncChannel);
        }
    }

    /**
     * Checks whether the response carries a non recoverable error, i.e. an
     * "error" object whose "code" is 100.
     */
    public boolean isErrorResponse(JSONObject jsonObject) throws JSONException {

        // Only an error object whose code equals 100 counts as fatal; any other code returns false
        // and parsing goes on. A missing or non-numeric code, or a code-100 error without a
        // message, throws JSONException from getInt or getString.
        Logger.d(LOG_TAG, "Verifying if JSON response has error object ");
        JSONObject errorObject = null;
        try {
            if (!jsonObject.has("error")) {
                return false;
            } else {
                errorObject = jsonObject.getJSONObject("error");
                if (errorObject != null) {
                    if (errorObject.getInt("code") == 100) {
                        Logger.e(LOG_TAG, "JSON response has ERROR object "
                                + errorObject.getString("message"));
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            Logger.e(LOG_TAG, "JSON Parse exception while validating error : "
                    + e.getMessage());
            throw e;
        }
        Logger.d(LOG_TAG, "JSON response does not contain error object");
        return false;
    }

}
