/*
 * Holds mutable UI preferences for the cast experience, filled from one of two presets and then
 * adjustable field by field through setters. Choosing a layout through a constructor,
 * setLayoutType or applyDefaultLayout runs one defaults method and one card-type method, which
 * together overwrite every field, so earlier setter calls are lost. The layout choice itself is
 * not stored; only the values it produced remain. getPlayerCardValue reads the JSON player card
 * map, picking a live or vod entry before falling back to its default entry.
 */
package tv.belsario.api;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.Logger;

/**
 * Configuration specifying UI preferences for the Belsario cast experience.
 *
 */
public class LayoutsConfig {

    private static final String LOG_TAG = "LayoutsConfig";

    /**
     * Both presets set HYBRID, so other values only arrive through setChromecastSyncType.
     */
    @Deprecated
    public enum ChromecastSyncType {
        DEFAULT,
        GOOGLECAST,
        HYBRID,
        GOOGLECAST_CUSTOM_CHANNEL;

        /**
         * Matching ignores case, so "GoogleHybrid" and "googlehybrid" both give HYBRID; the
         * accepted names differ from the constant names, so "HYBRID" itself is rejected with
         * IllegalArgumentException, as is null, since equalsIgnoreCase(null) is false in every
         * branch.
         */
        public static ChromecastSyncType ofType(String type) throws IllegalArgumentException {
            if ("pubnub".equalsIgnoreCase(type)) {
                return DEFAULT;
            } else if ("googleDefault".equalsIgnoreCase(type)) {
                return GOOGLECAST;
            } else if ("googleCustom".equalsIgnoreCase(type)) {
                return GOOGLECAST_CUSTOM_CHANNEL;
            } else if ("googleHybrid".equalsIgnoreCase(type)) {
                return HYBRID;
            }

            throw new IllegalArgumentException("Unknown type: " + type);
        }
    }

    /**
     * Both presets set DEVICE_IP; DEVICE_ID is only reachable through setFireTVChannelType.
     */
    @Deprecated
    public enum FireTVChannelType {
        DEVICE_IP,
        DEVICE_ID
    }

    // Layout Config
    private CardType deviceSelectionCardType;
    /**
     * These card types stay null, and the settings below false, zero or null, until a preset runs;
     * every constructor runs one for CLASSIC or FUTURA, but a null layout type leaves them at
     * these Java defaults.
     */
    private CardType firstTimeHelpCardType;
    private CardType appInstallCardType;
    private CardType manualAppInstallCardType;
    private CardType pairingCardType;
    private CardType switchVideoCardType;
    private CardType playerCardType;

    private WorkflowType workflowType;

    private boolean shouldShowFirstTimeUserHelpCard;
    private boolean shouldShowTroubleshootingCards;
    private boolean shouldShowDeviceSelectionCardOnDeepLink;
    private boolean shouldShowDeviceSelectionCardOnSmartNotification;
    private boolean shouldShowSwitchVideoCard;
    private boolean shouldPlayOnPhoneOnDisconnect;

    /**
     * Presets set 3 for CLASSIC and 0 for FUTURA; the setter stores any int, negatives included,
     * without checking.
     */
    private int smartPlayCardFrequency;
    private boolean shouldPersistSmartPlayAcrossSessions;
    private boolean shouldRepeatSmartPlayUntilUserSelectsDevice;
    private boolean shouldSmartPlayInvokePlayOnLocalDevice;
    private boolean shouldSmartPlayPhoneOptionDisplayModelInfo;
    private boolean forceTabletLandscapeOrientation;
    private boolean shouldSyncReconnect;

    private ChromecastSyncType chromecastSyncType;
    private FireTVChannelType fireTVChannelType;
    /**
     * Maps a card key to an object whose "live", "vod" or "default" entries hold string values; it
     * is read only through getPlayerCardValue and is null until a preset succeeds.
     */
    private JSONObject playerCardConfiguration;

    /**
     * setLayoutType pairs the CLASSIC layout with the CLASSIC workflow and FUTURA with CHROMECAST;
     * setWorkflowType can break that pairing until the next preset call.
     */
    public enum WorkflowType {
        CLASSIC,
        CHROMECAST
    }

    /**
     * Used only to choose which preset methods run; no field keeps it.
     */
    public enum LayoutType {
        CLASSIC,
        FUTURA,
    }

    public enum CardLayout {
        INTERSTITIAL,
        OVERLAY;

        /**
         * Same case-insensitive matching as ChromecastSyncType.ofType: "Overlay" gives OVERLAY,
         * while null or any other text throws IllegalArgumentException.
         */
        public static CardLayout ofType(String type) throws IllegalArgumentException {
            if ("interstitial".equalsIgnoreCase(type)) {
                return INTERSTITIAL;
            } else if ("overlay".equalsIgnoreCase(type)) {
                return OVERLAY;
            }

            throw new IllegalArgumentException("Unknown type: " + type);
        }
    }

    /**
     * The CLASSIC layout uses CLASSIC for all seven card fields; FUTURA uses STYLEABLE for six of
     * them and OVERLAY for device selection.
     */
    public enum CardType {
        CLASSIC,
        STYLEABLE,
        OVERLAY
    }

    /**
     * The no-argument constructor uses the FUTURA layout, so it matches
     * getDefaultLayoutForBelsarioFutura and not the classic layout.
     */
    public LayoutsConfig() {
        applyDefaultLayout();
    }

    /**
     * A null layoutType matches neither branch in setLayoutType, so every field keeps its Java
     * default and playerCardConfiguration stays null.
     */
    public LayoutsConfig(LayoutsConfig.LayoutType layoutType) {
        setLayoutType(layoutType);
    }

    /**
     * Each call builds a new instance, so callers can change the result without affecting any
     * other config.
     */
    public static LayoutsConfig getDefaultLayoutForBelsarioClassic() {
        return new LayoutsConfig(LayoutType.CLASSIC);
    }

    public static LayoutsConfig getDefaultLayoutForBelsarioFutura() {
        return new LayoutsConfig(LayoutType.FUTURA);
    }

    /**
     * Writes every field except the seven card types, so running it after setters replaces their
     * values; applyChromecastDefaults writes the same set of fields.
     */
    private void applyClassicDefaults() {
        workflowType = WorkflowType.CLASSIC;
        shouldShowFirstTimeUserHelpCard = true;
        shouldShowTroubleshootingCards = true;
        shouldShowDeviceSelectionCardOnDeepLink = true;
        shouldShowDeviceSelectionCardOnSmartNotification = true;
        shouldShowSwitchVideoCard = true;
        shouldPlayOnPhoneOnDisconnect = true;
        smartPlayCardFrequency = 3;
        shouldPersistSmartPlayAcrossSessions = false;
        shouldRepeatSmartPlayUntilUserSelectsDevice = true;
        shouldSmartPlayInvokePlayOnLocalDevice = false;
        shouldSyncReconnect = true;
        shouldSmartPlayPhoneOptionDisplayModelInfo = false;
        forceTabletLandscapeOrientation = false;
        chromecastSyncType = ChromecastSyncType.HYBRID;
        fireTVChannelType = FireTVChannelType.DEVICE_IP;

        // Set default player card configuration
        try {
            // Double-brace initialisation creates anonymous JSONObject subclasses filled by put.
            // In org.json, put with a null value removes the key rather than storing JSON null, so
            // under this preset the map has no secondPlayerCard entry and
            // getPlayerCardValue("secondPlayerCard", ...) returns null.
            playerCardConfiguration = new JSONObject() {{
                put("firstPlayerCard", new JSONObject() {{
                    put("default", "extended");
                }});
                put("secondPlayerCard", null);
                put("shouldShowPlayerCardForNewVideo", new JSONObject() {{
                    put("default", "yes");
                }});
            }};
        } catch (JSONException e) {
            // If a put throws, the assignment above never completes, so playerCardConfiguration
            // keeps its previous value, null on a fresh instance, and only a warning is logged.
            Logger.w(LOG_TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Compared with the classic defaults, this hides the first-time help, troubleshooting and
     * switch video cards, sets the frequency to 0, persists SmartPlay across sessions without
     * repeating it, and adds secondPlayerCard and shouldSuppressPlayerCard entries to the player
     * card map.
     */
    private void applyChromecastDefaults() {
        workflowType = WorkflowType.CHROMECAST;
        shouldShowFirstTimeUserHelpCard = false;
        shouldShowTroubleshootingCards = false;
        shouldShowDeviceSelectionCardOnDeepLink = true;
        shouldShowDeviceSelectionCardOnSmartNotification = true;
        shouldShowSwitchVideoCard = false;
        shouldPlayOnPhoneOnDisconnect = true;
        smartPlayCardFrequency = 0;
        shouldPersistSmartPlayAcrossSessions = true;
        shouldRepeatSmartPlayUntilUserSelectsDevice = false;
        shouldSmartPlayInvokePlayOnLocalDevice = false;
        shouldSyncReconnect = true;
        shouldSmartPlayPhoneOptionDisplayModelInfo = false;
        forceTabletLandscapeOrientation = false;
        chromecastSyncType = ChromecastSyncType.HYBRID;
        fireTVChannelType = FireTVChannelType.DEVICE_IP;

        // Set default player card configuration
        try {
            playerCardConfiguration = new JSONObject() {{
                put("firstPlayerCard", new JSONObject() {{
                    put("default", "extended");
                }});
                put("secondPlayerCard", new JSONObject() {{
                    put("default", "unextended");
                }});
                put("shouldShowPlayerCardForNewVideo", new JSONObject() {{
                    put("default", "yes");
                }});
                put("shouldSuppressPlayerCard", new JSONObject() {{
                    put("default", "no");
                }});
            }};
        } catch (JSONException e) {
            Logger.w(LOG_TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Writes only the seven card type fields, disjoint from those of the defaults methods, so the
     * call order inside setLayoutType does not change the result.
     */
    private void applyClassicCardTypes() {
        firstTimeHelpCardType = CardType.CLASSIC;
        appInstallCardType = CardType.CLASSIC;
        manualAppInstallCardType = CardType.CLASSIC;
        pairingCardType = CardType.CLASSIC;
        switchVideoCardType = CardType.CLASSIC;
        deviceSelectionCardType = CardType.CLASSIC;
        playerCardType = CardType.CLASSIC;
    }

    private void applyStyleableCardTypes() {
        firstTimeHelpCardType = CardType.STYLEABLE;
        appInstallCardType = CardType.STYLEABLE;
        manualAppInstallCardType = CardType.STYLEABLE;
        pairingCardType = CardType.STYLEABLE;
        switchVideoCardType = CardType.STYLEABLE;
        deviceSelectionCardType = CardType.OVERLAY;
        playerCardType = CardType.STYLEABLE;
    }

    /**
     * Looks up the key, then prefers "live" or "vod" by stream type, else "default". Example with
     * the FUTURA map: ("secondPlayerCard", true) finds {"default":"unextended"}, has no "live"
     * entry, and returns "unextended". An unknown key, or one whose value is not a JSON object,
     * gives null; an object with neither the stream key nor "default" gives the empty string from
     * optString. playerCardConfiguration must be non-null, as it is after any successful preset.
     */
    public String getPlayerCardValue(String key, boolean isLiveStream) {
        JSONObject playerCardCustomValue = playerCardConfiguration.optJSONObject(key);

        if (playerCardCustomValue == null) {
            return null;
        }

        String streamTypeKey = isLiveStream ? "live" : "vod";

        // has is checked first so that an explicit stream entry, even an empty string, wins over
        // the default; optString alone could not tell a missing entry from an empty one.
        if (playerCardCustomValue.has(streamTypeKey)) {
            return playerCardCustomValue.optString(streamTypeKey);
        }

        return playerCardCustomValue.optString("default");
    }

    /**
     * Resets every field to the FUTURA preset, discarding earlier setter calls.
     */
    public void applyDefaultLayout() {
        setLayoutType(LayoutType.FUTURA);
    }

    public boolean isShouldShowFirstTimeUserHelpCard() {
        return shouldShowFirstTimeUserHelpCard;
    }

    public boolean isShouldShowTroubleshootingCards() {
        return shouldShowTroubleshootingCards;
    }

    public boolean isShouldShowDeviceSelectionCardOnDeepLink() {
        return shouldShowDeviceSelectionCardOnDeepLink;
    }

    public boolean isShouldShowDeviceSelectionCardOnSmartNotification() {
        return shouldShowDeviceSelectionCardOnSmartNotification;
    }

    public boolean isShouldShowSwitchVideoCard() {
        return shouldShowSwitchVideoCard;
    }

    public boolean isShouldPlayOnPhoneOnDisconnect() {
        return shouldPlayOnPhoneOnDisconnect;
    }

    public CardType getAppInstallCardType() {
        return appInstallCardType;
    }

    @Deprecated
    public ChromecastSyncType getChromecastSyncType() {
        return chromecastSyncType;
    }

    public CardType getDeviceSelectionCardType() {
        return deviceSelectionCardType;
    }

    @Deprecated
    public FireTVChannelType getFireTVChannelType() {
        return fireTVChannelType;
    }

    public CardType getFirstTimeHelpCardType() {
        return firstTimeHelpCardType;
    }

    public CardType getManualAppInstallCardType() {
        return manualAppInstallCardType;
    }

    public CardType getPairingCardType() {
        return pairingCardType;
    }

    public CardType getPlayerCardType() {
        return playerCardType;
    }

    public int getSmartPlayCardFrequency() {
        return smartPlayCardFrequency;
    }

    public CardType getSwitchVideoCardType() {
        return switchVideoCardType;
    }

    public WorkflowType getWorkflowType() {
        return workflowType;
    }

    public boolean isShouldPersistSmartPlayAcrossSessions() {
        return shouldPersistSmartPlayAcrossSessions;
    }

    public boolean isShouldRepeatSmartPlayUntilUserSelectsDevice() {
        return shouldRepeatSmartPlayUntilUserSelectsDevice;
    }

    public boolean isShouldSmartPlayInvokePlayOnLocalDevice() {
        return shouldSmartPlayInvokePlayOnLocalDevice;
    }

    public boolean isForceTabletLandscapeOrientation() {
        return forceTabletLandscapeOrientation;
    }

    public boolean isShouldSmartPlayPhoneOptionDisplayModelInfo() {
        return shouldSmartPlayPhoneOptionDisplayModelInfo;
    }

    public boolean isShouldSyncReconnect() {
        return shouldSyncReconnect;
    }

    public void setAppInstallCardType(CardType appInstallCardType) {
        this.appInstallCardType = appInstallCardType;
    }

    @Deprecated
    public void setChromecastSyncType(ChromecastSyncType chromecastSyncType) {
        this.chromecastSyncType = chromecastSyncType;
    }

    public void setDeviceSelectionCardType(CardType deviceSelectionCardType) {
        this.deviceSelectionCardType = deviceSelectionCardType;
    }

    @Deprecated
    public void setFireTVChannelType(FireTVChannelType fireTVChannelType) {
        this.fireTVChannelType = fireTVChannelType;
    }

    public void setFirstTimeHelpCardType(CardType firstTimeHelpCardType) {
        this.firstTimeHelpCardType = firstTimeHelpCardType;
    }

    public void setForceTabletLandscapeOrientation(boolean forceTabletLandscapeOrientation) {
        this.forceTabletLandscapeOrientation = forceTabletLandscapeOrientation;
    }

    /**
     * The two checks are separate ifs on enum identity; a null layout matches neither and changes
     * nothing. Each branch runs its defaults and then its card types, replacing all fields.
     */
    public void setLayoutType(LayoutType layoutType) {
        if (LayoutType.CLASSIC == layoutType) {
            applyClassicDefaults();
            applyClassicCardTypes();
        }

        if (LayoutType.FUTURA == layoutType) {
            applyChromecastDefaults();
            applyStyleableCardTypes();
        }
    }

    public void setManualAppInstallCardType(CardType manualAppInstallCardType) {
        this.manualAppInstallCardType = manualAppInstallCardType;
    }

    public void setPairingCardType(CardType pairingCardType) {
        this.pairingCardType = pairingCardType;
    }

    /**
     * Customize the player cards
     *
     * Keys used by the default configurations:
     * 1. firstPlayerCard: extended | unextended
     * 2. secondPlayerCard: extended | unextended
     * 3. shouldShowPlayerCardForNewVideo: yes | no
     * 4. shouldSuppressPlayerCard: yes | no
     *
     */
    public void setPlayerCardConfiguration(JSONObject configuration) {
        // Stores the caller's object itself, so later changes the caller makes to it show up in
        // getPlayerCardValue; the preset map is replaced whole, so keys it had but this one lacks
        // now read as null. Passing null makes getPlayerCardValue throw a NullPointerException.
        playerCardConfiguration = configuration;
    }

    public void setPlayerCardType(CardType playerCardType) {
        this.playerCardType = playerCardType;
    }

    public void setShouldPersistSmartPlayAcrossSessions(boolean shouldPersistSmartPlayAcrossSessions) {
        this.shouldPersistSmartPlayAcrossSessions = shouldPersistSmartPlayAcrossSessions;
    }

    public void setShouldPlayOnPhoneOnDisconnect(boolean shouldPlayOnPhoneOnDisconnect) {
        this.shouldPlayOnPhoneOnDisconnect = shouldPlayOnPhoneOnDisconnect;
    }

    public void setShouldRepeatSmartPlayUntilUserSelectsDevice(boolean shouldRepeatSmartPlayUntilUserSelectsDevice) {
        this.shouldRepeatSmartPlayUntilUserSelectsDevice = shouldRepeatSmartPlayUntilUserSelectsDevice;
    }

    public void setShouldShowDeviceSelectionCardOnDeepLink(boolean shouldShowDeviceSelectionCardOnDeepLink) {
        this.shouldShowDeviceSelectionCardOnDeepLink = shouldShowDeviceSelectionCardOnDeepLink;
    }

    public void setShouldShowDeviceSelectionCardOnSmartNotification(boolean shouldShowDeviceSelectionCardOnSmartNotification) {
        this.shouldShowDeviceSelectionCardOnSmartNotification = shouldShowDeviceSelectionCardOnSmartNotification;
    }

    public void setShouldShowFirstTimeUserHelpCard(boolean shouldShowFirstTimeUserHelpCard) {
        this.shouldShowFirstTimeUserHelpCard = shouldShowFirstTimeUserHelpCard;
    }

    public void setShouldShowSwitchVideoCard(boolean shouldShowSwitchVideoCard) {
        this.shouldShowSwitchVideoCard = shouldShowSwitchVideoCard;
    }

    public void setShouldShowTroubleshootingCards(boolean shouldShowTroubleshootingCards) {
        this.shouldShowTroubleshootingCards = shouldShowTroubleshootingCards;
    }

    public void setShouldSmartPlayInvokePlayOnLocalDevice(boolean shouldSmartPlayInvokePlayOnLocalDevice) {
        this.shouldSmartPlayInvokePlayOnLocalDevice = shouldSmartPlayInvokePlayOnLocalDevice;
    }

    public void setShouldSmartPlayPhoneOptionDisplayModelInfo(boolean shouldSmartPlayPhoneOptionDisplayModelInfo) {
        this.shouldSmartPlayPhoneOptionDisplayModelInfo = shouldSmartPlayPhoneOptionDisplayModelInfo;
    }

    public void setShouldSyncReconnect(boolean shouldSyncReconnect) {
        this.shouldSyncReconnect = shouldSyncReconnect;
    }

    public void setSmartPlayCardFrequency(int smartPlayCardFrequency) {
        this.smartPlayCardFrequency = smartPlayCardFrequency;
    }

    public void setSwitchVideoCardType(CardType switchVideoCardType) {
        this.switchVideoCardType = switchVideoCardType;
    }

    /**
     * Changes only workflowType; a later setLayoutType or applyDefaultLayout overwrites it.
     */
    public void setWorkflowType(WorkflowType workflowType) {
        this.workflowType = workflowType;
    }
}
