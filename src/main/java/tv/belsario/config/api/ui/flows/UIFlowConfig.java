/*
 * Splits one UI flows JSON object into a typed config per flow, all built once in the constructor
 * and afterwards only handed out by getters. Each flow reads its own sub-object by key through
 * readConfigValue; when JSONReadHelper yields no object for a key, an empty JSONObject is used
 * instead, so every flow config is still built, just over an empty object.
 */
package tv.belsario.config.api.ui.flows;

import org.json.JSONObject;

import tv.belsario.config.controller.JSONReadHelper;

public class UIFlowConfig {

    /**
     * One field per flow; all are final and set only in the constructor, so a UIFlowConfig never
     * swaps its flow configs after construction and each getter returns the same instance on every
     * call.
     */
    private final SmartHelpFlowConfig smartHelpFlowConfig;
    private final CastIconFlowConfig castIconFlowConfig;
    private final SmartInstallFlowConfig smartInstallFlowConfig;
    private final GuidedAppInstallFlowConfig guidedAppInstallFlowConfig;
    private final CastIntroductionFlowConfig castIntroductionFlowConfig;
    private final SmartPlayFlowConfig smartPlayFlowConfig;
    private final AutomaticDeviceSelectionFlowConfig automaticDeviceSelectionFlowConfig;
    private final DeepLinkFlowConfig deepLinkFlowConfig;
    private final DisconnectFlowConfig disconnectFlowConfig;
    private final HelpFlowConfig helpFlowConfig;
    private final MiniCastControllerFlowConfig miniCastControllerFlowConfig;
    private final CastBarFlowConfig castBarFlowConfig;
    private final SmartNotificationFlowConfig smartNotificationFlowConfig;
    private final SwitchVideoFlowConfig switchVideoFlowConfig;

    /**
     * Builds every flow from an empty object, giving a full set of flow configs with no settings
     * present.
     */
    public UIFlowConfig() {
        this(new JSONObject());
    }

    /**
     * Keys in config are not always the field names: automatic device selection is read from
     * "autoDeviceSelection". A flow missing from config still gets its config object, built over
     * an empty JSONObject.
     */
    public UIFlowConfig(JSONObject config) {
        this.smartHelpFlowConfig = new SmartHelpFlowConfig(readConfigValue(config, "smartHelp"));
        this.castIconFlowConfig = new CastIconFlowConfig(readConfigValue(config, "castIcon"));
        this.smartInstallFlowConfig = new SmartInstallFlowConfig(readConfigValue(config, "smartInstall"));
        this.guidedAppInstallFlowConfig = new GuidedAppInstallFlowConfig(readConfigValue(config, "guidedAppInstall"));
        this.castIntroductionFlowConfig = new CastIntroductionFlowConfig(readConfigValue(config, "castIntroduction"));
        this.smartPlayFlowConfig = new SmartPlayFlowConfig(readConfigValue(config, "smartPlay"));
        this.automaticDeviceSelectionFlowConfig = new AutomaticDeviceSelectionFlowConfig(readConfigValue(config, "autoDeviceSelection"));
        this.deepLinkFlowConfig = new DeepLinkFlowConfig(readConfigValue(config, "deepLink"));
        this.disconnectFlowConfig = new DisconnectFlowConfig(readConfigValue(config, "disconnect"));
        this.helpFlowConfig = new HelpFlowConfig(readConfigValue(config, "help"));
        this.miniCastControllerFlowConfig = new MiniCastControllerFlowConfig(readConfigValue(config, "miniCastController"));
        this.castBarFlowConfig = new CastBarFlowConfig(readConfigValue(config, "castBar"));
        this.smartNotificationFlowConfig = new SmartNotificationFlowConfig(readConfigValue(config, "smartNotification"));
        this.switchVideoFlowConfig = new SwitchVideoFlowConfig(readConfigValue(config, "switchVideo"));
    }

    /**
     * Wraps JSONReadHelper.readJSONObject and passes getValueOrDefault a new empty JSONObject on
     * each call, so flows lacking a sub-object do not share one default instance.
     */
    private JSONObject readConfigValue(JSONObject jsonObject, String key) {
        return JSONReadHelper
                .readJSONObject(jsonObject, key)
                .getValueOrDefault(new JSONObject());
    }

    /*
     * Getters
     */

    public AutomaticDeviceSelectionFlowConfig getAutomaticDeviceSelectionFlowConfig() {
        // Returns the instance built in the constructor from "autoDeviceSelection"; no JSON is
        // read here.
        return automaticDeviceSelectionFlowConfig;
    }

    public CastBarFlowConfig getCastBarFlowConfig() {
        return castBarFlowConfig;
    }

    public CastIconFlowConfig getCastIconFlowConfig() {
        return castIconFlowConfig;
    }

    public CastIntroductionFlowConfig getCastIntroductionFlowConfig() {
        return castIntroductionFlowConfig;
    }

    public DeepLinkFlowConfig getDeepLinkFlowConfig() {
        return deepLinkFlowConfig;
    }

    public DisconnectFlowConfig getDisconnectFlowConfig() {
        return disconnectFlowConfig;
    }

    /**
     * Built in the constructor from the "guidedAppInstall" key.
     */
    public GuidedAppInstallFlowConfig getGuidedAppInstallFlowConfig() {
        return guidedAppInstallFlowConfig;
    }

    public HelpFlowConfig getHelpFlowConfig() {
        return helpFlowConfig;
    }

    public MiniCastControllerFlowConfig getMiniCastControllerFlowConfig() {
        return miniCastControllerFlowConfig;
    }

    public SmartHelpFlowConfig getSmartHelpFlowConfig() {
        return smartHelpFlowConfig;
    }

    public SmartInstallFlowConfig getSmartInstallFlowConfig() {
        return smartInstallFlowConfig;
    }

    public SmartNotificationFlowConfig getSmartNotificationFlowConfig() {
        return smartNotificationFlowConfig;
    }

    public SmartPlayFlowConfig getSmartPlayFlowConfig() {
        return smartPlayFlowConfig;
    }

    public SwitchVideoFlowConfig getSwitchVideoFlowConfig() {
        return switchVideoFlowConfig;
    }

}
