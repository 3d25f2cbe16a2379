/*
 * Reads UI behavior settings from a JSON object: ten boolean flags, a smart play card frequency,
 * and nested flow and card configurations. The public constructor copies each recognized key into
 * a field, leaves a field at its default when its key is absent, and keeps the JSON object itself.
 * The has* methods query that stored object, so callers can tell an explicit value from a default;
 * the should* and get* methods return the copied fields. A null input leaves every field at its
 * default and every has* method false.
 */
package tv.belsario.config.api.ui;

import org.json.JSONObject;

import tv.belsario.config.api.ui.cards.UICardConfig;
import tv.belsario.config.api.ui.flows.UIFlowConfig;

public class UIConfig {

    static private final String KEY_SHOULD_SHOW_FIRST_TIME_USER_HELP_CARD =
            "shouldShowFirstTimeUserHelpCard";

    static private final String KEY_SHOULD_SHOW_TROUBLESHOOTING_CARDS =
            "shouldShowTroubleshootingCards";

    static private final String KEY_SHOULD_SHOW_DEVICE_SELECTION_CARD_ON_DEEPLINK =
            "shouldShowDeviceSelectionCardOnDeepLink";

    static private final String KEY_SHOULD_SHOW_DEVICE_SELECTION_CARD_ON_SMART_NOTIFICATION =
            "shouldShowDeviceSelectionCardOnSmartNotification";

    static private final String KEY_SHOULD_SHOW_SWITCH_VIDEO_CARD =
            "shouldShowSwitchVideoCard";

    static private final String KEY_SHOULD_PLAY_ON_PHONE_ON_DISCONNECT =
            "shouldPlayOnPhoneOnDisconnect";

    static private final String KEY_SMART_PLAY_CARD_FREQUENCY =
            "smartPlayCardFrequency";

    static private final String KEY_SHOULD_PERSIST_SMART_PLAY_ACROSS_SESSIONS =
            "shouldPersistSmartPlayAcrossSessions";

    static private final String KEY_SHOULD_REPEAT_SMART_PLAY_UNTIL_USER_SELECTS_DEVICE =
            "shouldRepeatSmartPlayUntilUserSelectsDevice";

    static private final String KEY_SHOULD_SMART_PLAY_INVOKE_PLAY_ON_LOCAL_DEVICE =
            "shouldSmartPlayInvokePlayOnLocalDevice";

    static private final String KEY_SHOULD_SYNC_RECONNECT =
            "shouldSyncReconnect";

    /**
     * Sub-objects under these keys are passed whole to UIFlowConfig and UICardConfig.
     */
    static private final String KEY_FLOW = "flow";

    static private final String KEY_CARD = "card";

    /**
     * Defaults apply when a key is absent. Five flags start true (device selection on deep link,
     * device selection on smart notification, play on phone on disconnect, persist smart play and
     * sync reconnect); the rest start false.
     */
    private boolean mShouldShowFirstTimeUserHelpCard = false;
    private boolean mShouldShowTroubleshootingCards = false;
    private boolean mShouldShowDeviceSelectionCardOnDeepLink = true;
    private boolean mShouldShowDeviceSelectionCardOnSmartNotification = true;
    private boolean mShouldShowSwitchVideoCard = false;
    private boolean mShouldPlayOnPhoneOnDisconnect = true;
    private int mSmartPlayCardFrequency = 0;
    private boolean mShouldPersistSmartPlayAcrossSessions = true;
    private boolean mShouldRepeatSmartPlayUntilUserSelectsDevice = false;
    private boolean mShouldSmartPlayInvokePlayOnLocalDevice = false;
    private boolean mShouldSyncReconnect = true;

    /**
     * Built with no-arg constructors and replaced only when the matching key exists in the input.
     */
    private UIFlowConfig mUIFlowConfig = new UIFlowConfig();
    private UICardConfig mUICardConfig = new UICardConfig();

    /**
     * Starts as an empty object rather than null, so has* methods return false when no input was
     * applied.
     */
    private JSONObject mUIJSONConfig = new JSONObject();

    /**
     * Accepts null; deserialize then returns at once and every value stays at its default.
     */
    public UIConfig(JSONObject uiConfig) {
        this();
        deserialize(uiConfig);
    }

    private UIConfig() {

    }

    private void deserialize(JSONObject uiConfig) {

        if (uiConfig == null) return;

        // Keeps the caller's object by reference. The has* methods read it later, so keys the
        // caller adds or removes afterwards change has* results but not the fields already copied.
        mUIJSONConfig = uiConfig;


        if (mUIJSONConfig != null) {

            // Only has() is checked, so a flow or card value that is not a JSON object still
            // replaces the default, with null passed to the constructor.
            if (mUIJSONConfig.has(KEY_FLOW))
                mUIFlowConfig = new UIFlowConfig(mUIJSONConfig.optJSONObject(KEY_FLOW));

            if (mUIJSONConfig.has(KEY_CARD))
                mUICardConfig = new UICardConfig(mUIJSONConfig.optJSONObject(KEY_CARD));

            // Each flag is read only when its has* method sees the key. optBoolean then yields
            // false for anything but a boolean or a "true"/"false" string, so
            // {"shouldShowDeviceSelectionCardOnDeepLink": 1} turns that default-true flag to
            // false.
            if (hasShouldShowFirstTimeUserHelp()) {
                mShouldShowFirstTimeUserHelpCard = mUIJSONConfig.optBoolean(KEY_SHOULD_SHOW_FIRST_TIME_USER_HELP_CARD);
            }
            if (hasShouldShowTroubleshootingCards()) {
                mShouldShowTroubleshootingCards = mUIJSONConfig.optBoolean(KEY_SHOULD_SHOW_TROUBLESHOOTING_CARDS);
            }
            if (hasShouldShowDeviceSelectionCardOnDeepLink()) {
                mShouldShowDeviceSelectionCardOnDeepLink = mUIJSONConfig.optBoolean(KEY_SHOULD_SHOW_DEVICE_SELECTION_CARD_ON_DEEPLINK);
            }
            if (hasShouldShowDeviceSelectionCardOnSmartNotification()) {
                mShouldShowDeviceSelectionCardOnSmartNotification = mUIJSONConfig.optBoolean(KEY_SHOULD_SHOW_DEVICE_SELECTION_CARD_ON_SMART_NOTIFICATION);
            }
            if (hasShouldShowSwitchVideoCard()) {
                mShouldShowSwitchVideoCard = mUIJSONConfig.optBoolean(KEY_SHOULD_SHOW_SWITCH_VIDEO_CARD);
            }
            if (hasShouldPlayOnPhoneOnDisconnect()) {
                mShouldPlayOnPhoneOnDisconnect = mUIJSONConfig.optBoolean(KEY_SHOULD_PLAY_ON_PHONE_ON_DISCONNECT);
            }

            // optInt gives 0 for non-numeric values and truncates fractions, so 2.7 is stored as
            // 2.
            if (hasSmartPlayCardFrequency()) {
                mSmartPlayCardFrequency = mUIJSONConfig.optInt(KEY_SMART_PLAY_CARD_FREQUENCY);
            }

            if (hasShouldPersistSmartPlayAcrossSessions()) {
                mShouldPersistSmartPlayAcrossSessions = mUIJSONConfig.optBoolean(KEY_SHOULD_PERSIST_SMART_PLAY_ACROSS_SESSIONS);
            }

            if (hasShouldRepeatSmartPlayUntilUserSelectsDevice()) {
                mShouldRepeatSmartPlayUntilUserSelectsDevice = mUIJSONConfig.optBoolean(KEY_SHOULD_REPEAT_SMART_PLAY_UNTIL_USER_SELECTS_DEVICE);
            }

            if (hasShouldSmartPlayInvokePlayOnLocalDevice()) {
                mShouldSmartPlayInvokePlayOnLocalDevice = mUIJSONConfig.optBoolean(KEY_SHOULD_SMART_PLAY_INVOKE_PLAY_ON_LOCAL_DEVICE);
            }

            if (hasShouldSyncReconnect()) {
                mShouldSyncReconnect = mUIJSONConfig.optBoolean(KEY_SHOULD_SYNC_RECONNECT);
            }
        }

    }

    /**
     * Whether the config specifies if the first time user help card is shown
     */
    public boolean hasShouldShowFirstTimeUserHelp() {
        return (mUIJSONConfig != null) && (mUIJSONConfig.has(KEY_SHOULD_SHOW_FIRST_TIME_USER_HELP_CARD));
    }

    /**
     * Like every has* method, this returns true whenever the key exists with any value type, so a
     * present non-boolean value reports true while the matching getter returns false.
     */
    public boolean hasShouldShowTroubleshootingCards() {
        return (mUIJSONConfig != null) && (mUIJSONConfig.has(KEY_SHOULD_SHOW_TROUBLESHOOTING_CARDS));
    }

    /**
     * Whether the config specifies if the device selection card is shown when app starts due to deep linking
     */
    public boolean hasShouldShowDeviceSelectionCardOnDeepLink() {
        return (mUIJSONConfig != null) && (mUIJSONConfig.has(KEY_SHOULD_SHOW_DEVICE_SELECTION_CARD_ON_DEEPLINK));
    }

    /**
     * Whether the config specifies if the device selection card is shown when app starts due to smart notification
     */
    public boolean hasShouldShowDeviceSelectionCardOnSmartNotification() {
        return (mUIJSONConfig != null) && (mUIJSONConfig.has(KEY_SHOULD_SHOW_DEVICE_SELECTION_CARD_ON_SMART_NOTIFICATION));
    }

    public boolean hasShouldShowSwitchVideoCard() {
        return (mUIJSONConfig != null) && (mUIJSONConfig.has(KEY_SHOULD_SHOW_SWITCH_VIDEO_CARD));
    }

    public boolean hasShouldPlayOnPhoneOnDisconnect() {
        return (mUIJSONConfig != null) && (mUIJSONConfig.has(KEY_SHOULD_PLAY_ON_PHONE_ON_DISCONNECT));
    }

    public boolean hasSmartPlayCardFrequency() {
        // Lets a caller tell an explicit frequency of 0 from the default 0.
        return (mUIJSONConfig != null) && (mUIJSONConfig.has(KEY_SMART_PLAY_CARD_FREQUENCY));
    }

    public boolean hasShouldPersistSmartPlayAcrossSessions() {
        return (mUIJSONConfig != null) && (mUIJSONConfig.has(KEY_SHOULD_PERSIST_SMART_PLAY_ACROSS_SESSIONS));
    }

    public boolean hasShouldRepeatSmartPlayUntilUserSelectsDevice() {
        return (mUIJSONConfig != null) && (mUIJSONConfig.has(KEY_SHOULD_REPEAT_SMART_PLAY_UNTIL_USER_SELECTS_DEVICE));
    }

    public boolean hasShouldSmartPlayInvokePlayOnLocalDevice() {
        return (mUIJSONConfig != null) && (mUIJSONConfig.has(KEY_SHOULD_SMART_PLAY_INVOKE_PLAY_ON_LOCAL_DEVICE));
    }

    public boolean hasShouldSyncReconnect() {
        return (mUIJSONConfig != null) && (mUIJSONConfig.has(KEY_SHOULD_SYNC_RECONNECT));
    }

    // Getters
    public int getSmartPlayCardFrequency() {
        // Set only during construction; it is 0 when the key is absent and when it is given as 0
        // or a non-numeric value.
        return mSmartPlayCardFrequency;
    }

    public UICardConfig getUICardConfig() {
        return mUICardConfig;
    }

    public UIFlowConfig getUIFlowConfig() {
        return mUIFlowConfig;
    }

    public boolean shouldPersistSmartPlayAcrossSessions() {
        return mShouldPersistSmartPlayAcrossSessions;
    }

    public boolean shouldPlayOnPhoneOnDisconnect() {
        return mShouldPlayOnPhoneOnDisconnect;
    }

    public boolean shouldRepeatSmartPlayUntilUserSelectsDevice() {
        return mShouldRepeatSmartPlayUntilUserSelectsDevice;
    }

    public boolean shouldShowDeviceSelectionCardOnDeepLink() {
        // Returns the copied value, not a fresh read, so later edits to the input object do not
        // change it.
        return mShouldShowDeviceSelectionCardOnDeepLink;
    }

    public boolean shouldShowDeviceSelectionCardOnSmartNotification() {
        return mShouldShowDeviceSelectionCardOnSmartNotification;
    }

    public boolean shouldShowFirstTimeUserHelpCard() {
        return mShouldShowFirstTimeUserHelpCard;
    }

    public boolean shouldShowSwitchVideoCard() {
        return mShouldShowSwitchVideoCard;
    }

    public boolean shouldShowTroubleshootingCards() {
        return mShouldShowTroubleshootingCards;
    }

    public boolean shouldSmartPlayInvokePlayOnLocalDevice() {
        return mShouldSmartPlayInvokePlayOnLocalDevice;
    }

    public boolean shouldSyncReconnect() {
        // True by default; false only when the input held this key with a false or non-boolean
        // value.
        return mShouldSyncReconnect;
    }

}
