package com.valdano.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.valdano.android.analytics.AnalyticContext;
import com.valdano.android.arm.ArmService;
import com.valdano.android.aspen.AspenCallback;
import com.valdano.android.aspen.AspenHelloCallback;
import com.valdano.android.aspen.AspenLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds the player configuration profiles. The configuration can be read and modified via the public methods.
 *
 */
public class ConfigLoader {

    // The config CDN's address is the setting cvp.config.url.
    public static final String CONFIG_URL_PREFIX = System.getProperty("cvp.config.url", "https://z.cdn.example/xslo/cvp/config/");

    /**
     * Static state is shared by every caller in the process; setAppConfiguration writes it under
     * the class lock, while the getters read it without locking.
     */
    private static String turnerBrand;
    private static String configUrl;
    private static String playerContext;
    public static Context context;
    /**
     * Cache of every profile selected so far, one entry per profile and site pair; entries are
     * never removed, so the list only grows.
     */
    private static List<ConfigProfile> configs = new ArrayList<ConfigProfile>();
    private static ConfigProfile currentConfig;
    private static boolean aspenHelloSuccess = false;

    private static AspenHandler aspenHandler = new AspenHandler();

    /**
     * Used to represent the name of the application.
     */
    public static String appLabel = "Unknown";
    /**
     * Used to represent the version name of the application.
     */
    public static String appVersionName = "Unknown";

    /**
     * This callback interface is a way to tell if the configuration has been successfully loaded or not.
     */
    public interface ConfigLoaderCallback {

        /**
         * This method will be called when the configLoader has finished setting up the configuration.
         * @param isSuccessful true if the configuration has been loaded successfully.
         */
        public void configLoaded(boolean isSuccessful);
    }

    /**
     * Single instance that receives both the Aspen configuration callback and the hello reply, so
     * sayHello can pass itself back as the hello callback.
     */
    private static class AspenHandler implements AspenCallback, AspenHelloCallback {

        @Override
        public void onConfigLoaded(boolean isSuccessful) {
            if (isSuccessful) {
                // The hello is sent only after the Aspen configuration loaded; a failed load
                // leaves aspenHelloSuccess false.
                AspenLogger.getInstance().sayHello(PlayerConstants.APPLICATION_NAME, PlayerConstants.PLAYER_VERSION, this);
            }
        }

        @Override
        public void onHello(OnHelloStatusCode statusCode) {
            if (statusCode == OnHelloStatusCode.SUCCESS) {
                // Set once and never reset to false by the shown code.
                aspenHelloSuccess = true;
                // The config event is posted only after a successful hello, with an empty
                // attribute map.
                AspenLogger.getInstance().postConfigEvent(PlayerConstants.APPLICATION_NAME, new HashMap<>(), new String[]{"aspenConfigDetails"});
            } else if (statusCode == OnHelloStatusCode.FAILED) {
            }
        }
    }

    public static boolean isAspenHelloSuccess() {
        return aspenHelloSuccess;
    }

    public static String getTurnerBrand() {
        return turnerBrand;
    }

    public static String getPlayerContext() {
        return playerContext;
    }

    /**
     * <p>Selects the config profile matching the given site and profile. Each config profile is cached; a profile that is not
     * cached yet is created and added to the cache, otherwise the current config is pointed to the cached one.
     * This app config data can be retrieved using the ConfigLoader public methods.
     *
     * <p>If configProfile is null then the brand's mapping.xml is used.
     *
     * @param context (Required) - The application context
     * @param site (Required) - The site id
     * @param brand (Required) - The Player's brand id
     * @param playerContext - The name of the player implementation
     * @param configProfile (Optional) - The URL of the app config.
     */
    public synchronized static void setAppConfiguration(Context context, String site, String brand, String playerContext, String configProfile) {
        // Context, brand, configUrl, app info and Aspen are set up only on the first call; later
        // calls with another context or brand keep the first values and only change the selected
        // profile.
        if (ConfigLoader.context == null) {
            ConfigLoader.context = context;
            ConfigLoader.turnerBrand = brand;
            // The brand is lower-cased with Locale.US so the URL does not depend on the device
            // locale. brand must not be null here, or this throws a NullPointerException.
            ConfigLoader.configUrl = CONFIG_URL_PREFIX + brand.toLowerCase(Locale.US) + "/mapping.xml";

            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                // If the package lookup fails, appLabel keeps its previous value, "Unknown" on the
                // first call.
                appVersionName = pi.versionName;
                appLabel = (String) context.getPackageManager().getApplicationLabel(pi.applicationInfo);
            } catch (PackageManager.NameNotFoundException e) {
                appVersionName = "Unknown";
                Log.e(PlayerConstants.TAG_PREFIX + ConfigLoader.class.getSimpleName(), "setAppConfiguration|NameNotFoundException", e);
            }

            // Aspen is initialized after brand and app info are set, because it is given
            // turnerBrand.
            AspenLogger.initialize(context, turnerBrand, PlayerConstants.APPLICATION_NAME, aspenHandler);
        }

        ConfigLoader.playerContext = playerContext;

        // Cleared first so a miss in the cache falls through to creating a new profile instead of
        // keeping the previous selection.
        currentConfig = null;
        String profileKey = configProfile != null ? configProfile : configUrl;
        for (ConfigProfile config : configs) {
            // Profile and site are matched case-insensitively. A null configProfile is matched
            // against the brand's mapping.xml URL, so the mapping-based profile is reused.
            if (config.getConfigProfile().equalsIgnoreCase(profileKey) && config.getSite().equalsIgnoreCase(site)) {
                currentConfig = config;
                break;
            }
        }

        // On a miss, an explicit profile URL is used with the flag false; with no profile, the
        // brand's mapping.xml URL is used with the flag true.
        if (currentConfig == null) {
            if (configProfile != null) {
                currentConfig = new ConfigProfile(configProfile, false, site);
            } else {
                currentConfig = new ConfigProfile(configUrl, true, site);
            }
            configs.add(currentConfig);
        }
    }

    /**
     * <p>Selects the config profile as {@link #setAppConfiguration(Context, String, String, String, String)} does and then
     * loads the current configuration.
     *
     * @param context (Required) - The application context
     * @param site (Required) - The site id
     * @param brand (Required) - The Player's brand id
     * @param playerName - The name of the player implementation, passed on as the profile name when loading
     * @param configProfile (Optional) - The URL of the app config.
     * @param callback (Optional) - Told whether the configuration has been loaded.
     */
    public static void setAppConfiguration(Context context, String site, String brand, String playerName, String configProfile, final ConfigLoaderCallback callback) {
        // The profile is selected under the lock, but the load in updateConfig runs outside it, so
        // a concurrent selection can change currentConfig before the ARM callback fires.
        setAppConfiguration(context, site, brand, playerName, configProfile);
        updateConfig(callback, playerName);
    }

    /**
     * Loads the current configuration once the ARM service reports its result.
     * @param callback Told whether the configuration has been loaded, may be null.
     * @param profileName The profile name passed to the configuration load.
     */
    public static void updateConfig(final ConfigLoaderCallback callback, final String profileName) {
        // With no selected profile, the callback is told false at once and ARM is not consulted.
        if (currentConfig == null) {
            if (callback != null) {
                callback.configLoaded(false);
            }
        } else {
            ArmService.notifyReady(new ArmService.ArmCallback() {
                @Override
                public void onArmResult(boolean isSuccess) {
                    if (isSuccess) {
                        // currentConfig is read when the ARM result arrives, not when updateConfig
                        // was called, so it loads whichever profile is selected at that moment.
                        currentConfig.load(new ConfigProfile.LoadCallback() {
                            @Override
                            public void onLoadFailed(Exception e) {
                                if (callback != null) {
                                    callback.configLoaded(false);
                                }
                            }

                            @Override
                            public void onLoaded() {
                                if (callback != null) {
                                    callback.configLoaded(true);
                                }
                            }
                        }, profileName);
                    } else if (callback != null) {
                        callback.configLoaded(false);
                    }
                }
            });
        }
    }

    /**
     * This will determine if the configuration has been done successfully.
     * @return true if context, brand, and currentConfig objects are not null.
     */
    public static boolean getAppConfiguration() {
        // Only checks that a profile is selected, not that it has loaded.
        if (context == null || turnerBrand == null || currentConfig == null) return false;
        return true;
    }

    /**
     * This method returns the analyticContext object.
     * @return The contents of the analyticContext object.
     */
    public static AnalyticContext getAnalyticContext() {
        // Each getter returns null, 0 or false while no profile is selected, so callers must treat
        // these as "not configured".
        return currentConfig == null ? null : currentConfig.getAnalyticContext();
    }

    /**
     * Get the src url for the tokenizer.
     * @return The src url used during tokenization.
     */
    public static String getTokenizerSrc() {
        return currentConfig == null ? null : currentConfig.getTokenizerSrc();
    }

    /**
     * Return the profile name.
     * @return The profile name as a string.
     */
    public static String getProfile() {
        return currentConfig == null ? null : currentConfig.getProfile();
    }

    /**
     * Return the media source.
     * @return The media source as a string.
     */
    public static String getMediaSrc() {
        return currentConfig == null ? null : currentConfig.getMediaSrc();
    }

    /**
     * Return the path of the media source.
     * @return The media source path as a string.
     */
    public static String getMediaSrcPath() {
        return currentConfig == null ? null : currentConfig.getMediaSrcPath();
    }

    /**
     * @return The contents of the data source url.
     */
    public static String getDataSrc() {
        return currentConfig == null ? null : currentConfig.getDataSrc();
    }

    /**
     * Return the url of the service.
     * @return Return the service url as a string.
     */
    public static String getServiceUrl() {
        return currentConfig == null ? null : currentConfig.getServiceUrl();
    }

    /**
     * Return the fileSelection information.
     * @return Return fileSelection as a string.
     */
    public static String getFileSelection() {
        return currentConfig == null ? null : currentConfig.getFileSelection();
    }

    /**
     * Determine if logging is enabled or not by checking for the log off flag.
     * @return Return true if logging is off based on the status of the log off flag.
     */
    public static boolean isLoggingOff() {
        return currentConfig == null ? false : currentConfig.isLoggingOff();
    }

    /**
     * Return the ad api.
     * @return The ads api as a string.
     */
    public static String getFwAdApi() {
        return currentConfig == null ? null : currentConfig.getFwAdApi();
    }

    /**
     * Return the ad server root url.
     * @return Return the FW ad server root url as a string.
     */
    public static String getFwAdServerRootUrl() {
        return currentConfig == null ? null : currentConfig.getFwAdServerRootUrl();
    }

    /**
     * Return the ad section.
     * @return The ad section data as a string.
     */
    public static String getFwAdSection() {
        return currentConfig == null ? null : currentConfig.getFwAdSection();
    }

    /**
     * When the current configuration is not null then the ad network id is returned.
     * @return The id as an int.
     */
    public static int getFwAdNetworkId() {
        return currentConfig == null ? 0 : currentConfig.getFwAdNetworkId();
    }

    /**
     * When the current configuration is not null then the ad video network id is returned.
     * @return The id as an int.
     */
    public static int getFwAdVideoNetworkId() {
        return currentConfig == null ? 0 : currentConfig.getFwAdVideoNetworkId();
    }

    /**
     * Return the ad video asset id.
     * @return The asset id.
     */
    public static String getFwAdVideoAssetId() {
        return currentConfig == null ? null : currentConfig.getFwAdVideoAssetId();
    }

    /**
     * Return the renderer url.
     * @return The render url as a string.
     */
    public static String getFwRenderersUrl() {
        return currentConfig == null ? null : currentConfig.getFwRenderersUrl();
    }

    /**
     * Return the ad player profile.
     * @return The ad player profile.
     */
    public static String getFwAdPlayerProfile() {
        return currentConfig == null ? null : currentConfig.getFwAdPlayerProfile();
    }

    /**
     * Return information about external slots.
     * @return external slots details as a string.
     */
    public static String getFwExternalSlots() {
        return currentConfig == null ? null : currentConfig.getFwExternalSlots();
    }

    /**
     * Return the sensitive fall back id.
     * @return The fallback id as an int.
     */
    public static int getFwSensitiveFallbackId() {
        return currentConfig == null ? 0 : currentConfig.getFwSensitiveFallbackId();
    }

    /**
     * Return the enable device id setting.
     * @return The setting as a string.
     */
    public static String getFwEnableDeviceId() {
        return currentConfig == null ? null : currentConfig.getFwEnableDeviceId();
    }

    /**
     * @return If the FW is disabled or not.
     */
    public static boolean isDisableFW() {
        return currentConfig == null ? false : currentConfig.isDisableFW();
    }

    /**
     * Return the auditude domain.
     * @return The auditude domain as a string.
     */
    public static String getAuditudeDomain() {
        return currentConfig == null ? null : currentConfig.getAuditudeDomain();
    }

    /**
     * Determine if creative repackaging is enabled, if so return true.
     * @return If the creative repackaging feature is enabled as a boolean.
     */
    public static boolean getCreativeRepackagingEnabled() {
        return currentConfig == null ? false : currentConfig.getCreativeRepackagingEnabled();
    }

    /**
     * Determine if fallback on invalid creative is enabled.
     * @return The "fallback on invalid creative" setting as a boolean.
     */
    public static boolean getFallbackOnInvalidCreativeEnabled() {
        return currentConfig == null ? false : currentConfig.getFallbackOnInvalidCreativeEnabled();
    }

    /**
     * Return the auditude zone.
     * @return The auditude zone as a string.
     */
    public static String getAuditudeZone() {
        return currentConfig == null ? null : currentConfig.getAuditudeZone();
    }

    /**
     * Return the media id .
     * @return The media id as a string.
     */
    public static String getAuditudeMediaId() {
        return currentConfig == null ? null : currentConfig.getAuditudeMediaId();
    }

    /**
     * Return the targeting parameters.
     * @return The targeting parameters as a string.
     */
    public static String getAuditudeTargetingParameters() {
        return currentConfig == null ? null : currentConfig.getAuditudeTargetingParameters();
    }

    /**
     * Determine if auditude is enabled or not.
     * @return the value of the boolean.
     */
    public static boolean isEnableAuditute() {
        return currentConfig == null ? false : currentConfig.isEnableAuditude();
    }

    /**
     * Return the closed caption preview copy.
     * @return The preview copy as a string.
     */
    public static String getCcPreviewCopy() {
        return currentConfig == null ? null : currentConfig.getCcPreviewCopy();
    }

    /**
     * Return the application ID.
     * @return The id as a string.
     */
    public static String getAppId() {
        return currentConfig == null ? null : currentConfig.getAppId();
    }

    /**
     * Get the on and off status of OCR.
     * @return Return true or false based on whether OCR is on and off respectively.
     */
    public static boolean isOcrOn() {
        return currentConfig == null ? false : currentConfig.isOcrOn();
    }

    /**
     * Determine if Conviva is enabled or not.
     * @return Return true if it is enabled.
     */
    public static boolean isEnableConviva() {
        return currentConfig == null ? false : currentConfig.isEnableConviva();
    }

    /**
     * Determine if Conviva is enabled for live events or not.
     * @return Return true if it is enabled.
     */
    public static boolean isEnableConvivaLive() {
        return currentConfig == null ? false : currentConfig.isEnableConvivaLive();
    }

    /**
     * Determine if Conviva is enabled for VODs or not.
     * @return Return true if it is enabled.
     */
    public static boolean isEnableConvivaVod() {
        return currentConfig == null ? false : currentConfig.isEnableConvivaVod();
    }

    /**
     * Set whether Conviva is enabled.
     * @param flag On or off.
     */
    public static void setEnableConviva(boolean flag) {
        // Setters change only the currently selected cached profile; a value set here stays with
        // that profile when it is selected again later.
        if (currentConfig != null) {
            currentConfig.setEnableConviva(flag);
        }
    }

    /**
     * Return the conviva customer key.
     * @return The customer key in the form of a string.
     */
    public static String getConvivaCustomerKey() {
        return currentConfig == null ? null : currentConfig.getConvivaCustomerKey();
    }

    /**
     * Set the conviva customer key.
     * @param value The customer key.
     */
    public static void setConvivaCustomerKey(String value){
        if (currentConfig != null){
            currentConfig.setConvivaCustomerKey(value);
        }
    }

    /**
     * Return the conviva service url.
     * @return The URL.
     */
    public static String getConvivaServiceUrl() {
        return currentConfig == null ? null : currentConfig.getConvivaServiceUrl();
    }

    /**
     * Set the conviva service url.
     * @param value The service url.
     */
    public static void setConvivaServiceUrl(String value){
        if (currentConfig != null){
            currentConfig.setConvivaServiceUrl(value);
        }
    }

    /**
     * Determine if Conviva logging is enabled.
     * @return Return true if it is enabled.
     */
    public static boolean isConvivaEnableLogging() {
        return currentConfig == null ? false : currentConfig.isConvivaEnableLogging();
    }

    /**
     * Return the conviva meta info.
     * @return The Conviva meta data in map format.
     */
    public static Map<String, String> getConvivaMeta() {
        return currentConfig == null ? null : currentConfig.getConvivaMeta();
    }

    /**
     * Get the tag data related to conviva.
     * @return The Conviva tag info in a map of key value string pairs.
     */
    public static Map<String, String> getConvivaTag() {
        return currentConfig == null ? null : currentConfig.getConvivaTag();
    }

    /**
     * Get the max bit rate setting.
     * @return A string value.
     */
    public static String getMaxBitrate(){
        return currentConfig == null ? null : currentConfig.getMaxBitrate();
    }
}
