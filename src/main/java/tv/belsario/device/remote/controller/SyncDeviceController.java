/*
 * Device controller that talks to a device over a sync channel. getSyncConfig takes the sync
 * channel config from the screen-device config for this device type. It falls back to a default
 * Pubnub config when that is missing or invalid, then enriches the result with device and app data
 * from buildEnrichmentData. connectToSync hands a config and a display name to the inherited
 * channel, and disconnectFromSync closes it. The app id comes from the screen-device target app id
 * when one is set, and otherwise from the ConfigManager, and it also picks the channel's display
 * name.
 */
package tv.belsario.device.remote.controller;

import java.util.HashMap;

import tv.belsario.config.api.ConfigHelper;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.device.Device;
import tv.belsario.discovery.instances.DeviceInfo;
import tv.belsario.discovery.instances.SamsungMsfInstance;
import tv.belsario.discovery.instances.ServiceType;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.channel.factory.SyncChannelConfigFactory;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class SyncDeviceController extends DeviceController {

    private final String className = this.getClass().getSimpleName();
    /**
     * Only getAppId uses this field; getChannelConfig and buildEnrichmentData call
     * ConfigManager.getInstance() directly, so a manager passed to the second constructor does not
     * reach them.
     */
    protected final ConfigManager configManager;

    public SyncDeviceController(Device device) {
        super(device);
        configManager = ConfigManager.getInstance();
    }

    public SyncDeviceController(Device device, ConfigManager configManager) {
        super(device);
        this.configManager = configManager;
    }


    /**
     * The data provider is a callback, so buildEnrichmentData runs when the factory calls getData,
     * not here; subclasses can override buildEnrichmentData to change the values.
     */
    private SyncChannelConfig enrichConfig(SyncChannelConfig syncChannelConfig, final String appId) {
        SyncChannelConfigFactory factory = new SyncChannelConfigFactory();
        SyncChannelConfig enrichedChannelConfig = null;
        enrichedChannelConfig = factory.getEnrichedSyncChannelConfig(syncChannelConfig, new SyncChannelConfigFactory.ChannelConfigDataProvider() {
            @Override
            public HashMap<String, String> getData() {
                return buildEnrichmentData(appId);
            }
        });




        return enrichedChannelConfig;
    }



    private SyncChannelConfig getChannelConfig(){

        SyncChannelConfig syncChannelConfig = null;

        // Any exception, such as a null ScreenDeviceConfig for this device type, is logged and
        // leaves the result null, which getSyncConfig then replaces with the default config.
        try{
            ScreenDeviceConfig screenDeviceConfig = ConfigManager.getInstance().getScreenDeviceConfig(device.getType().configKey);
            syncChannelConfig = screenDeviceConfig.getSyncChannelConfig();

        } catch (Exception e){
            Logger.e(className, "Failed to enrich the channel id" + e.getMessage());
        }

        return syncChannelConfig;


    }
    public void unLaunchApp(String appId) {
        Logger.v(className, "unLaunchApp()");
    }

    public void connectToSync(SyncChannelConfig channelConfig, boolean isReconnect, IChannelProvider.IChannelStatusCallback channelStatusCallback) {
        Logger.v(className, "connectFromSync() " + channelConfig);

        // Requires the inherited channel to be assigned; the display name is computed fresh on
        // each connect.
        channel.connect(channelConfig, getChannelDisplayName(), isReconnect, channelStatusCallback);
    }

    public SyncChannelConfig getSyncConfig(String appId){
        SyncChannelConfig syncChannelConfig = getChannelConfig();
        // Example: no screen config for the type gives null and then the default Pubnub config; a
        // config that exists but fails isValid is replaced the same way.
        if(syncChannelConfig == null || !syncChannelConfig.isValid()) {
            // Create a pubnub channel by default
            syncChannelConfig = createDefaultChannelConfig();
        }

        // Enrich the syncChannelConfig with the device and app data
        syncChannelConfig = enrichConfig(syncChannelConfig, appId);

        return syncChannelConfig;
    }




    @Override
    public void isAppRunning(ICommandCallback<Boolean> callback) {
        callback.onFailure(BelsarioError.newError("ABSTRACT_METHOD_NOT_IMPLEMENTED"));
    }

    /**
     * Only resumePlayback true has an effect: it reports success at once and returns true without
     * launching anything; otherwise the callback is never called and false is returned.
     */
    public boolean launch(HashMap<String, String> deepLink, boolean resumePlayback, LaunchHandler.LaunchCallback launchCallback) {
        Logger.v(className, "launchApp()");
        if(resumePlayback){
            launchCallback.onSuccess();
            return true;
        }
        return false;
    }

    protected HashMap<String, String> buildEnrichmentData(String appId) {
        HashMap<String, String> syncDataMap = new HashMap<String, String>();
        // All puts share one try, so an exception, for example from a null services map or device
        // type, stops filling at that point and the partial map is still returned.
        try {
            syncDataMap.put("int_ip", device.ipAddress);
            syncDataMap.put("serial_number", device.serialNumber);
            syncDataMap.put("friendly_name", device.friendlyName);
            syncDataMap.put("device_id", device.id);
            syncDataMap.put("app_id", appId);
            DeviceInfo msf = device.services.get(ServiceType.SAMSUNG_MSF);
            syncDataMap.put("<ws_base_url>", msf instanceof SamsungMsfInstance ? ((SamsungMsfInstance) msf).serviceUrl.replaceFirst("http://", "ws://") : null);
            syncDataMap.put("device_type", device.getType().configKey);
            syncDataMap.put("ext_ip",ConfigManager.getInstance().getExternalIPV4Address());
        } catch (Exception e) {
            Logger.e(className, "Failed to provide enrichment data, " + e.getMessage());
        }

        return syncDataMap;
    }

    @Override
    public void isAnyAppRunning(ICommandCallback<Boolean> callback) {
        // Delegates to isAppRunning, so both fail by default unless a subclass overrides
        // isAppRunning.
        isAppRunning(callback);
    }

    public void disconnectFromSync() {
        Logger.v(className, "disconnectFromSync()");
        channel.disconnect();
    }



    /**
     * Recomputes the app id and the full enriched config on each call; nothing is cached.
     */
    public SyncChannelConfig getCurrentSyncConfig() {
        String appId = getAppId();
        return getSyncConfig(appId);

    }

    protected SyncChannelConfig createDefaultChannelConfig() {
        // The string uses the same key names that buildEnrichmentData puts in the map.
        return SyncChannelConfigFactory.createPubnubChannelConfig("ext_ip:int_ip");
    }

    public String getAppId() {
        // Stays "" if the lookup throws; a null or empty target app id falls through to
        // configManager.getAppID().
        String appid = "";
        try{
            ScreenDeviceConfig screenDeviceConfig = configManager.getScreenDeviceConfig(device.getType().configKey);

            if(screenDeviceConfig != null && screenDeviceConfig.mTargetAppId != null && !screenDeviceConfig.mTargetAppId.isEmpty()) {
                appid = screenDeviceConfig.mTargetAppId;
            } else {
                appid = configManager.getAppID();
            }
        } catch (Exception e){
            Logger.e(className, "Error getting AppId: " + e.getLocalizedMessage());
        }
        return appid;
    }
    public String getChannelDisplayName(){
        String channelName = "APP";
        // Example: a receiver-with-applets device named Living Room with app id vzb0000000 gets
        // "VGA Channel [Living Room]". Other app ids give "RECEIVER_WITH_APPLETS Channel [Living
        // Room]", and any other device type gives "APP Channel [Living Room]".
        boolean isRWA = ConfigHelper.Companion.isTargetAppReceiverWithApplets(device.getType().configKey);
        if(isRWA) {
            channelName = "RECEIVER_WITH_APPLETS";
            if(getAppId().equals("vzb0000000")){
                channelName = "VGA";
            }
        }
        return String.format(channelName+ " Channel [%s]", device.friendlyName);
    }
}
