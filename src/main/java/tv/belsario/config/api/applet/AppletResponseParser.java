/*
 * Turns applet configuration JSON text into an AppletConfig. The public parse(String) builds a
 * JSONObject and hands it to the private parse, which reads the optional uiInfo, adInfo, drmInfo
 * and extensionsInfo objects in turn. Each section method copies only the keys that are present,
 * so absent keys keep AppletConfig's defaults. Every method writes into the single appletConfig
 * field, so one parser returns the same object from every call: a second parse overwrites the keys
 * it finds and leaves earlier values for the rest. Malformed text is logged and the config is
 * returned as it stood.
 */
package tv.belsario.config.api.applet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.Logger;

public class AppletResponseParser {

    private final static String LOG_TAG = "AppletResponseParser";

    // Applet config JSON tags
    private final static String UI_INFO = "uiInfo";
    private final static String APPLET_NAME = "appletName";
    private final static String SPLASH_SCREEN_URL = "splashScreenURL";
    private final static String PRIMARY_COLOR = "primaryColor";
    private final static String SECONDARY_COLOR = "secondaryColor";
    private final static String TERTIARY_COLOR = "tertiaryColor";

    private final static String AD_INFO = "adInfo";
    private final static String AD_TAG_URL = "adTagURL";
    private final static String AD_TAG_URL_TYPE = "adTagURLType";
    private final static String AD_SYSTEM_TYPE = "adSystemType";
    /**
     * Keys use lower-case "roll" (prerollAdCount), unlike the AppletConfig getter names, and JSON
     * keys are matched case-sensitively.
     */
    private final static String PRE_ROLL_AD_COUNT = "prerollAdCount";
    private final static String MID_ROLL_AD_COUNT = "midrollAdCount";
    private final static String POST_ROLL_AD_COUNT = "postrollAdCount";

    private final static String DRM_INFO = "drmInfo";

    private final static String EXTENSIONS_INFO = "extensionsInfo";
    private final static String EXTENSIONS_ORDER = "extensionsOrder";
    private final static String EXTENSION_TYPE = "type";
    private final static String EXTENSION_ORDER = "order";
    private final static String EXTENSION_CONFIG = "config";
    private final static String EXTENSION_CONFIG_IMAGE_URL = "imageUrl";

    /**
     * Created once per parser and mutated in place by every section method; callers hold a
     * reference to this same object.
     */
    private final AppletConfig appletConfig = new AppletConfig();

    public AppletConfig parse(String configJson) {
        try {
            JSONObject config = new JSONObject(configJson);
            this.parse(config);
        } catch (JSONException ex) {
            // A JSONException from the JSONObject constructor means no section was read, so on a
            // fresh parser the caller gets an all-default config rather than null.
            Logger.e(LOG_TAG, "Error parsing applet config: " + ex.getLocalizedMessage());
        }

        return appletConfig;
    }

    private void parse(JSONObject json) {
        // optJSONObject yields null when a section is missing or is not a JSON object, and each
        // section method then returns without changes.
        parseUiInfo(json.optJSONObject(UI_INFO));
        parseAdInfo(json.optJSONObject(AD_INFO));
        parseDRMInfo(json.optJSONObject(DRM_INFO));
        parseExtensionsInfo(json.optJSONObject(EXTENSIONS_INFO));
    }

    private void parseUiInfo(JSONObject uiInfo){
        if (uiInfo != null) {

            // has() guards each copy so an absent key leaves the default in place; optString turns
            // a non-string value such as 5 into "5".
            if (uiInfo.has(APPLET_NAME)) {
                appletConfig.setAppletName(uiInfo.optString(APPLET_NAME));
            }
            if (uiInfo.has(SPLASH_SCREEN_URL)) {
                appletConfig.setSplashScreenURL(uiInfo.optString(SPLASH_SCREEN_URL));
            }
            if (uiInfo.has(PRIMARY_COLOR)) {
                appletConfig.setPrimaryColor(uiInfo.optString(PRIMARY_COLOR));
            }
            if (uiInfo.has(SECONDARY_COLOR)) {
                appletConfig.setSecondaryColor(uiInfo.optString(SECONDARY_COLOR));
            }
            if (uiInfo.has(TERTIARY_COLOR)) {
                appletConfig.setTertiaryColor(uiInfo.optString(TERTIARY_COLOR));
            }
        }
    }

    private void parseAdInfo(JSONObject adInfo) {
        if (adInfo != null) {
            if (adInfo.has(AD_TAG_URL)) {
                appletConfig.setAdTagURL(adInfo.optString(AD_TAG_URL));
            }
            if (adInfo.has(AD_TAG_URL_TYPE)) {
                appletConfig.setAdTagURLType(adInfo.optString(AD_TAG_URL_TYPE));
            }
            if (adInfo.has(AD_SYSTEM_TYPE)) {
                appletConfig.setAdSystemType(adInfo.optString(AD_SYSTEM_TYPE));
            }
            // optInt gives 0 for a value that is not a number or numeric string and truncates
            // fractions, so 2.9 becomes 2.
            if (adInfo.has(PRE_ROLL_AD_COUNT)) {
                appletConfig.setPreRollAdCount(adInfo.optInt(PRE_ROLL_AD_COUNT));
            }
            if (adInfo.has(MID_ROLL_AD_COUNT)) {
                appletConfig.setMidRollAdCount(adInfo.optInt(MID_ROLL_AD_COUNT));
            }
            if (adInfo.has(POST_ROLL_AD_COUNT)) {
                appletConfig.setPostRollAdCount(adInfo.optInt(POST_ROLL_AD_COUNT));
            }
        }
    }

    private void parseDRMInfo(JSONObject drmInfo){

    }

    private void parseExtensionsInfo(JSONObject extensionsInfo){
        if (extensionsInfo != null) {

            // A missing or non-array extensionsOrder leaves the previously stored extensions
            // untouched.
            JSONArray extensionsOrder = extensionsInfo.optJSONArray(EXTENSIONS_ORDER);
            if (extensionsOrder != null) {
                ArrayList<AppletExtension> extensions = new ArrayList<>();
                for (int i = 0; i < extensionsOrder.length(); i++) {
                    // Entries keep array order and are not sorted by their order field. An element
                    // that is not an object becomes a default extension, so [{...}, "x"] yields
                    // two entries, the second with type "" and order 0.
                    extensions.add(parseExtension(extensionsOrder.optJSONObject(i)));
                }
                // Replaces the whole array rather than appending to it.
                appletConfig.setAppletExtensions(toArray(extensions));
            }
        }
    }

    private AppletExtension[] toArray(ArrayList<AppletExtension> appletExtensions) {
        AppletExtension[] appletExtensionsArr = new AppletExtension[] {};
        try {
            appletExtensionsArr = appletExtensions.toArray(new AppletExtension[appletExtensions.size()]);
        } catch (Exception ex) {
            // On any failure during conversion the empty array set above is returned, so the
            // result is never null.
            Logger.e(LOG_TAG, "Error converting applet extensions: " + ex.getLocalizedMessage());
        }
        return appletExtensionsArr;
    }

    private AppletExtension parseExtension(JSONObject extensionJSON){
        AppletExtension extension = new AppletExtension();
        if (extensionJSON != null) {
            if (extensionJSON.has(EXTENSION_TYPE)) {
                extension.setType(extensionJSON.optString(EXTENSION_TYPE));
            }
            if (extensionJSON.has(EXTENSION_ORDER)) {
                extension.setOrder(extensionJSON.optInt(EXTENSION_ORDER));
            }
            if (extensionJSON.has(EXTENSION_CONFIG)) {
                // A config value that is not an object gives null here, and the extension keeps
                // its default empty Config.
                JSONObject config = extensionJSON.optJSONObject(EXTENSION_CONFIG);
                if (config != null) {
                    extension.setConfig(parseExtensionConfig(config));
                }
            }
        }
        return extension;
    }

    /**
     * Expects a non-null object; parseExtension checks that before calling.
     */
    private AppletExtension.Config parseExtensionConfig(JSONObject configJSON){
        AppletExtension.Config config = new AppletExtension.Config();
        if (configJSON.has(EXTENSION_CONFIG_IMAGE_URL)) {
            config.setImageUrl(configJSON.optString(EXTENSION_CONFIG_IMAGE_URL));
        }
        return config;
    }
}
