/*
 * Splits one card configuration object into per-card views. The constructor takes each named
 * section and hands it to the matching card config class, which then reads its own keys on demand.
 * A section that readJSONObject does not find is replaced by the default new JSONObject(), so
 * every card config is still constructed. All thirteen card configs are built once, held in final
 * fields and returned as is by the getters.
 */
package tv.belsario.config.api.ui.cards;

import org.json.JSONObject;

import tv.belsario.config.controller.JSONReadHelper;

/**
 * UICardConfig contains the UI content for the various user interface cards in Belsario,
 * such as app install, pairing and cast introduction.
 */
public class UICardConfig {

    /**
     * These fields are set once in the constructor. The getters hand out the same instances on
     * every call, so all callers share each card config.
     */
    private final AppInstallCardConfig appInstallCardConfig;
    private final CastBarCardConfig castBarCardConfig;
    private final CastIconCardConfig castIconCardConfig;
    private final CastIntroductionCardConfig castIntroductionCardConfig;
    private final DeviceStatusCardConfig deviceStatusCardConfig;
    private final FindingCardConfig findingCardConfig;
    private final GuidedAppInstallCardConfig guidedAppInstallCardConfig;
    private final ManualAppInstallCardConfig manualAppInstallCardConfig;
    private final MiniCastControllerCardConfig miniCastControllerCardConfig;
    private final PairingCardConfig pairingCardConfig;
    private final PlayerCardConfig playerCardConfig;
    private final SmartInstallCardConfig smartInstallCardConfig;
    private final SmartPlayCardConfig smartPlayCardConfig;

    /**
     * With no input, every card config wraps its own empty object and starts with no keys.
     */
    public UICardConfig() {
        this(new JSONObject());
    }

    /**
     * Each card's key is read independently, so the order of these assignments does not matter,
     * and keys outside this list are ignored. Example: {"castBar":{...}} gives castBarCardConfig
     * that object and each of the other twelve a separate empty object.
     */
    public UICardConfig(JSONObject config) {
        castIntroductionCardConfig = new CastIntroductionCardConfig(readConfigValue(config, "castIntroduction"));
        smartInstallCardConfig = new SmartInstallCardConfig(readConfigValue(config, "smartInstall"));
        findingCardConfig = new FindingCardConfig(readConfigValue(config, "finding"));
        castIconCardConfig = new CastIconCardConfig(readConfigValue(config, "castIcon"));
        smartPlayCardConfig = new SmartPlayCardConfig(readConfigValue(config, "smartPlay"));
        deviceStatusCardConfig = new DeviceStatusCardConfig(readConfigValue(config, "deviceStatus"));
        miniCastControllerCardConfig = new MiniCastControllerCardConfig(readConfigValue(config, "miniCastController"));
        castBarCardConfig = new CastBarCardConfig(readConfigValue(config, "castBar"));
        pairingCardConfig = new PairingCardConfig(readConfigValue(config, "pairing"));
        appInstallCardConfig = new AppInstallCardConfig(readConfigValue(config, "appInstall"));
        manualAppInstallCardConfig = new ManualAppInstallCardConfig(readConfigValue(config, "manualAppInstall"));
        playerCardConfig = new PlayerCardConfig(readConfigValue(config, "player"));
        // GuidedAppInstallCardConfig is built from the "guidedAppInstall" section in the same way
        // as the rest.
        guidedAppInstallCardConfig = new GuidedAppInstallCardConfig(readConfigValue(config, "guidedAppInstall"));
    }

    /**
     * Supplies a fresh empty JSONObject as the default on each call, so no two sections share one
     * default instance. The card classes then keep that object by reference.
     */
    private JSONObject readConfigValue(JSONObject config, String key) {
        return JSONReadHelper.readJSONObject(config, key).getValueOrDefault(new JSONObject());
    }

    public AppInstallCardConfig getAppInstallCardConfig() {
        return appInstallCardConfig;
    }

    public CastBarCardConfig getCastBarCardConfig() {
        return castBarCardConfig;
    }

    public CastIconCardConfig getCastIconCardConfig() {
        return castIconCardConfig;
    }

    public CastIntroductionCardConfig getCastIntroductionCardConfig() {
        return castIntroductionCardConfig;
    }

    public DeviceStatusCardConfig getDeviceStatusCardConfig() {
        return deviceStatusCardConfig;
    }

    public FindingCardConfig getFindingCardConfig() {
        return findingCardConfig;
    }

    public GuidedAppInstallCardConfig getGuidedAppInstallCardConfig() {
        return guidedAppInstallCardConfig;
    }

    public ManualAppInstallCardConfig getManualAppInstallCardConfig() {
        return manualAppInstallCardConfig;
    }

    public MiniCastControllerCardConfig getMiniCastControllerCardConfig() {
        return miniCastControllerCardConfig;
    }

    public PairingCardConfig getPairingCardConfig() {
        return pairingCardConfig;
    }

    public PlayerCardConfig getPlayerCardConfig() {
        return playerCardConfig;
    }

    public SmartInstallCardConfig getSmartInstallCardConfig() {
        return smartInstallCardConfig;
    }

    public SmartPlayCardConfig getSmartPlayCardConfig() {
        return smartPlayCardConfig;
    }
}
