/*
 * Supplies UI texts, card layouts, visibility flags, counts and feature switches by putting values
 * from the config manager's UI config on top of the values of the parent delegating source. Each
 * getter first asks the parent for its value. It then reads a fresh UIConfig through loadUIConfig,
 * walks to one entry in either the card section or the flow section, and hands the parent's value
 * to that entry as the fallback. When the UI config can't be read, the getter returns the parent's
 * value unchanged. Layout getters parse a raw cloud string into a CardLayout by hand. The
 * Chromecast sync type is the one value read from the screen device config instead.
 */
package tv.belsario.ui.cardtext;

import org.json.JSONObject;

import tv.belsario.api.LayoutsConfig.CardLayout;
import tv.belsario.api.LayoutsConfig.ChromecastSyncType;
import tv.belsario.config.api.ConfigDBException;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.config.api.ui.UIConfig;
import tv.belsario.devices.model.common.types.ChromecastDeviceType;
import tv.belsario.utils.Logger;

/**
 * Getters that are not overridden here keep the parent's behaviour. Every override below adds a
 * config lookup on top of the parent's result and never replaces the parent call, so the parent
 * stays the source of every fallback.
 */
public class CloudUiConfigSource extends DelegatingUiConfigSource {
    /**
     * Log tag shared by the "not ready" warning, the unknown-layout warnings and the screen device
     * config errors, so all of this class's log lines can be filtered together.
     */
    private static final String TAG = "CloudUiConfigSource";

    /**
     * Source of both the UI config and the screen device config. It is queried again on every
     * getter call and nothing it returns is cached in this class, so a config that becomes ready
     * later is picked up by the next call.
     */
    private final ConfigManager configManager;

    /**
     * The CardTextSource goes to the parent, which produces every fallback value. The config
     * manager is only stored here, so constructing this object reads no config and can't fail on a
     * config that is not ready.
     */
    public CloudUiConfigSource(CardTextSource textSource, ConfigManager configManager) {
        super(textSource);
        this.configManager = configManager;
    }

    /**
     * Gives every getter except getChromecastSyncType its view of the UI config. A
     * ConfigDBException is logged as a warning and turned into null, and each caller checks for
     * null before walking into the config. Only that exception type is caught here, so any other
     * exception thrown by getUIConfig reaches the caller of the getter.
     */
    private UIConfig loadUIConfig() {
        try {
            return configManager.getUIConfig();
        } catch (ConfigDBException e) {
            Logger.w(TAG, "UI Config not ready");
            return null;
        }
    }

    /**
     * The parent value is computed first because it is both the fallback for the cloud entry and
     * the answer when no config is available. For example, if the parent gives 10 and loadUIConfig
     * returns null, 10 is returned. With a config, the automatic device selection flow entry is
     * asked for its value with 10 as its fallback.
     */
    @Override
    public int getMinimumWaitTimeInSecondsSinceDiscoveryStarted() {
        int defaultValue = super.getMinimumWaitTimeInSecondsSinceDiscoveryStarted();
        UIConfig uiConfig = loadUIConfig();
        // A null here means loadUIConfig hit a ConfigDBException. The chain of section getters
        // below is only walked on a non-null config, and the same guard is repeated in each getter
        // that follows.
        if (uiConfig != null) {
            return uiConfig.getUIFlowConfig().getAutomaticDeviceSelectionFlowConfig()
                    .getMinimumWaitTimeInSecondsSinceDiscoveryStarted().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Read from the cast bar flow section, like the four state-visibility flags that follow. Each
     * of these passes the parent's boolean to getValueOrDefault, so a lookup that yields no value
     * of its own comes back to the parent's decision.
     */
    @Override
    public boolean shouldShowOnlyNonChromeCastDevices() {
        boolean defaultValue = super.shouldShowOnlyNonChromeCastDevices();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUIFlowConfig().getCastBarFlowConfig()
                    .getShowOnlyNonChromeCastDevices().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Visibility of the cast bar's no-device-available state. The title and subtitle shown in that
     * state come from getNoDeviceAvailableTitle and getNoDeviceAvailableSubTitle further down,
     * which read the cast bar card section rather than this flow section.
     */
    @Override
    public boolean isNoDeviceAvailableStateVisible() {
        boolean defaultValue = super.isNoDeviceAvailableStateVisible();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUIFlowConfig().getCastBarFlowConfig()
                    .getNoDeviceAvailableStateVisibility().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Visibility of the not-connected state. Its texts are split by device count: see the
     * single-device and multiple-device title and subtitle getters that read the cast bar card
     * section.
     */
    @Override
    public boolean isNotConnectedStateVisible() {
        boolean defaultValue = super.isNotConnectedStateVisible();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUIFlowConfig().getCastBarFlowConfig()
                    .getNotConnectedStateVisibility().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Visibility of the connected state. Its texts are served by getConnectedTitle and
     * getConnectedSubTitle from the cast bar card section.
     */
    @Override
    public boolean isConnectedStateVisible() {
        boolean defaultValue = super.isConnectedStateVisible();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUIFlowConfig().getCastBarFlowConfig()
                    .getConnectedStateVisibility().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Visibility of the connecting state. Its texts are getConnectingTitle and
     * getConnectingSubTitle; the subtitle getter is declared much further down, after
     * isCastIconEnabled.
     */
    @Override
    public boolean isConnectingStateVisible() {
        boolean defaultValue = super.isConnectingStateVisible();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUIFlowConfig().getCastBarFlowConfig()
                    .getConnectingStateVisibility().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Visibility of the playing state, paired with getPlayingTitle and getPlayingSubTitle near the
     * cast bar's live-content settings.
     */
    @Override
    public boolean isPlayingStateVisible() {
        boolean defaultValue = super.isPlayingStateVisible();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUIFlowConfig().getCastBarFlowConfig()
                    .getPlayingStateVisibility().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Unlike the text getters, the layout arrives as a raw string with no fallback attached, so
     * the fallback is applied by hand. Three cases keep the parent's layout: no UI config, a null
     * string, or a string that CardLayout.ofType rejects. Only a successful parse replaces it.
     */
    @Override
    public CardLayout getFindingCardLayout() {
        CardLayout defaultValue = super.getFindingCardLayout();
        UIConfig uiConfig = loadUIConfig();

        if (uiConfig != null) {
            // getValue is used here instead of getValueOrDefault. The entry yields a String, while
            // the parent's fallback is a CardLayout that can only be compared after parsing.
            String cloudValue = uiConfig.getUICardConfig().getFindingCardConfig().getLayoutType().getValue();
            // Skipping the parse for null keeps an unset entry from going through ofType and its
            // exception path, so an unset layout produces no warning.
            if (cloudValue != null) {
                try {
                    return CardLayout.ofType(cloudValue);
                } catch (IllegalArgumentException iaex) {
                    Logger.w(TAG, iaex.getLocalizedMessage());
                }
            }
        }
        return defaultValue;
    }

    /**
     * The getter name and the config entry name differ: the tap-to-cast title is the finding
     * card's device title entry. Search by the entry name when tracing which cloud key feeds this
     * text.
     */
    @Override
    public String getTapToCastTitle() {
        String defaultValue = super.getTapToCastTitle();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getFindingCardConfig().getCardFindingDeviceTitle().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * The searching message is the finding card's device subtitle entry, the companion of the
     * title read by getTapToCastTitle.
     */
    @Override
    public String getSearchingMessage() {
        String defaultValue = super.getSearchingMessage();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getFindingCardConfig().getCardFindingDeviceSubtitle().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * The play-on-phone label is the finding card's confirm action label entry.
     */
    @Override
    public String getPlayOnPhoneLabel() {
        String defaultValue = super.getPlayOnPhoneLabel();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getFindingCardConfig().getCardFindingDeviceConfirmActionLabel().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Text for the single-device case of the finding card. The multiple-device case is the next
     * getter, and both read the same finding card section.
     */
    @Override
    public String getFindingSingleDeviceText() {
        String defaultValue = super.getFindingSingleDeviceText();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getFindingCardConfig().getSingleDevice().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Text for the multiple-device case of the finding card, chosen by the caller rather than
     * here. This method only resolves the string.
     */
    @Override
    public String getFindingMultipleDeviceText() {
        String defaultValue = super.getFindingMultipleDeviceText();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getFindingCardConfig().getMultipleDevice().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Same string-to-CardLayout mapping as the finding layout, read from the cast introduction
     * card. An unset or unknown type keeps the parent's layout.
     */
    @Override
    public CardLayout getCastIntroductionCardLayout() {
        CardLayout defaultValue = super.getCastIntroductionCardLayout();
        UIConfig uiConfig = loadUIConfig();

        if (uiConfig != null) {
            // The same walk as the finding layout, but through the cast introduction card section.
            // Because of the null check before parsing, an unset entry is silent and only an
            // unknown type logs a warning.
            String cloudValue = uiConfig.getUICardConfig().getCastIntroductionCardConfig().getLayoutType().getValue();
            if (cloudValue != null) {
                try {
                    return CardLayout.ofType(cloudValue);
                } catch (IllegalArgumentException iaex) {
                    Logger.w(TAG, iaex.getLocalizedMessage());
                }
            }
        }
        return defaultValue;
    }

    /**
     * Cast introduction title from the cast introduction card section, with the parent's title as
     * the fallback.
     */
    @Override
    public String getCastIntroductionTitle() {
        String defaultValue = super.getCastIntroductionTitle();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getCastIntroductionCardConfig().getTitle().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Declared as CharSequence, but the config entry is handed the parent's value through
     * toString(). With a loaded config, the result is whatever that entry returns. Without a
     * config, the parent's CharSequence object itself is returned rather than its String form.
     */
    @Override
    public CharSequence getCastIntroductionSubtitle() {
        CharSequence defaultValue = super.getCastIntroductionSubtitle();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getCastIntroductionCardConfig().getSubtitle().getValueOrDefault(defaultValue.toString());
        }
        return defaultValue;
    }

    /**
     * Confirm action label of the cast introduction card.
     */
    @Override
    public String getCastIntroductionConfirmActionLabel() {
        String defaultValue = super.getCastIntroductionConfirmActionLabel();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getCastIntroductionCardConfig().getConfirmActionLabel().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * The layout for the smart install card. It is handled exactly like the finding layout: a null
     * string and an ofType rejection both end in the parent's CardLayout, and a rejection also
     * logs a warning.
     */
    @Override
    public CardLayout getSmartInstallCardLayout() {
        CardLayout defaultValue = super.getSmartInstallCardLayout();
        UIConfig uiConfig = loadUIConfig();

        if (uiConfig != null) {
            String cloudValue = uiConfig.getUICardConfig().getSmartInstallCardConfig().getLayoutType().getValue();
            if (cloudValue != null) {
                try {
                    return CardLayout.ofType(cloudValue);
                } catch (IllegalArgumentException iaex) {
                    Logger.w(TAG, iaex.getLocalizedMessage());
                }
            }
        }
        return defaultValue;
    }

    /**
     * Smart install card title. The guided variants further down use separate entries, so changing
     * this value leaves the guided title unchanged.
     */
    @Override
    public String getSmartInstallTitle() {
        String defaultValue = super.getSmartInstallTitle();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getSmartInstallCardConfig().getTitle().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Like getCastIntroductionSubtitle, the CharSequence fallback is passed to the entry as a
     * String. Only the no-config path returns the parent's object untouched.
     */
    @Override
    public CharSequence getSmartInstallSubtitle() {
        CharSequence defaultValue = super.getSmartInstallSubtitle();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getSmartInstallCardConfig().getSubtitle().getValueOrDefault(defaultValue.toString());
        }
        return defaultValue;
    }

    /**
     * Confirm action label for the non-guided smart install card.
     */
    @Override
    public String getSmartInstallConfirmActionLabel() {
        String defaultValue = super.getSmartInstallConfirmActionLabel();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getSmartInstallCardConfig().getConfirmActionLabel().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Guided smart install title. The guided title, subtitle and action label each read their own
     * guided entry in the smart install card section.
     */
    @Override
    public String getSmartInstallGuidedTitle() {
        String defaultValue = super.getSmartInstallGuidedTitle();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getSmartInstallCardConfig().getGuidedTitle().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Guided smart install subtitle, a plain String unlike the non-guided subtitle.
     */
    @Override
    public String getSmartInstallGuidedSubtitle() {
        String defaultValue = super.getSmartInstallGuidedSubtitle();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getSmartInstallCardConfig().getGuidedSubtitle().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Guided smart install confirm action label.
     */
    @Override
    public String getSmartInstallGuidedConfirmActionLabel() {
        String defaultValue = super.getSmartInstallGuidedConfirmActionLabel();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getSmartInstallCardConfig().getGuidedConfirmActionLabel().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Multi-device title as a CharSequence. With a config loaded, the fallback is the String form
     * of the parent's value, as in the other CharSequence getters.
     */
    @Override
    public CharSequence getSmartInstallMultiDeviceTitle() {
        CharSequence defaultValue = super.getSmartInstallMultiDeviceTitle();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getSmartInstallCardConfig().getMultiDeviceTitle().getValueOrDefault(defaultValue.toString());
        }
        return defaultValue;
    }

    /**
     * Multi-device subtitle, handled like the title above, including the toString() conversion of
     * the parent's value.
     */
    @Override
    public CharSequence getSmartInstallMultiDeviceSubtitle() {
        CharSequence defaultValue = super.getSmartInstallMultiDeviceSubtitle();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getSmartInstallCardConfig().getMultiDeviceSubtitle().getValueOrDefault(defaultValue.toString());
        }
        return defaultValue;
    }

    /**
     * The String parameter is only forwarded to the parent, which turns it into the JSONObject
     * fallback. The cloud value comes from the smart install flow section's guided entry, not from
     * the smart install card section used by the neighbouring text getters.
     */
    @Override
    public JSONObject getSmartInstallGuidedConfig(String defaultValue) {
        // The name myDefault avoids clashing with the defaultValue parameter. That parameter is
        // the input to the parent, while this object is the fallback that getValueOrDefault
        // receives.
        JSONObject myDefault = super.getSmartInstallGuidedConfig(defaultValue);
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUIFlowConfig().getSmartInstallFlowConfig().getGuided().getValueOrDefault(myDefault);
        }
        return myDefault;
    }

    /**
     * The first of the app install card getters. The install confirm label is that card's prompt
     * confirm action label entry.
     */
    @Override
    public String getConfirmInstallLabel() {
        String defaultValue = super.getConfirmInstallLabel();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getAppInstallCardConfig().getPromptConfirmActionLabel().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * The launching message is the app install card's launch app store title entry.
     */
    @Override
    public String getInstallLaunchingMessage() {
        String defaultValue = super.getInstallLaunchingMessage();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getAppInstallCardConfig().getLaunchAppStoreTitle().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Confirmation title of the app install card.
     */
    @Override
    public String getAppInstallConfirmationTitle() {
        String defaultValue = super.getAppInstallConfirmationTitle();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getAppInstallCardConfig().getConfirmationTitle().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * The keypad prompt text is the app install card's confirmation keypad title entry.
     */
    @Override
    public String getKeypadPromptText() {
        String defaultValue = super.getKeypadPromptText();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getAppInstallCardConfig().getConfirmationKeypadTitle().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * The waiting text is the app install card's waiting title entry.
     */
    @Override
    public String getInstallWaitingText() {
        String defaultValue = super.getInstallWaitingText();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getAppInstallCardConfig().getWaitingTitle().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Text for an install that did not start, read from the app install card.
     */
    @Override
    public String getInstallNotStartedText() {
        String defaultValue = super.getInstallNotStartedText();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getAppInstallCardConfig().getInstallNotStartedText().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * The retry label is the app install card's retry action label entry.
     */
    @Override
    public String getRetryLabel() {
        String defaultValue = super.getRetryLabel();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getAppInstallCardConfig().getRetryActionLabel().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * The success text is the app install card's success title entry.
     */
    @Override
    public String getInstallSuccessText() {
        String defaultValue = super.getInstallSuccessText();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getAppInstallCardConfig().getSuccessTitle().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Failure title of the app install card. Its subtitle and action label are the next two
     * getters.
     */
    @Override
    public String getInstallFailureTitle() {
        String defaultValue = super.getInstallFailureTitle();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getAppInstallCardConfig().getFailureTitle().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * The failure message is the app install card's failure subtitle entry.
     */
    @Override
    public String getInstallFailureMessage() {
        String defaultValue = super.getInstallFailureMessage();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getAppInstallCardConfig().getFailureSubTitle().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * The OK label is specifically the failure confirm action label of the app install card, not a
     * general OK text. Changing it in the cloud affects only that button.
     */
    @Override
    public String getOkLabel() {
        String defaultValue = super.getOkLabel();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getAppInstallCardConfig().getFailureConfirmActionLabel().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * The install-from-store text is the manual app install card's title, a different card from
     * the app install card above.
     */
    @Override
    public String getInstallFromStoreText() {
        String defaultValue = super.getInstallFromStoreText();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getManualAppInstallCardConfig().getTitle().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * The got-it label is the manual app install card's confirm action label.
     */
    @Override
    public String getGotItLabel() {
        String defaultValue = super.getGotItLabel();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getManualAppInstallCardConfig().getConfirmActionLabel().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * The follow-steps text is the guided app install card's title. The same card also holds the
     * image URLs and install steps read by key further down.
     */
    @Override
    public String getFollowStepsText() {
        String defaultValue = super.getFollowStepsText();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getGuidedAppInstallCardConfig().getTitle().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * The dismiss label is the guided app install card's confirm action label.
     */
    @Override
    public String getDismissLabel() {
        String defaultValue = super.getDismissLabel();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getGuidedAppInstallCardConfig().getConfirmActionLabel().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * The player card layout is returned as a plain String through getValueOrDefault. Unlike the
     * CardLayout getters, there is no parsing, no null check and no warning for unknown values.
     */
    @Override
    public String getCardPlayerLayout() {
        String defaultValue = super.getCardPlayerLayout();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getPlayerCardConfig().getCardPlayerLayout().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Progress-bar placement for the mini cast controller card. The cast bar has its own flag in
     * shouldShowCastBarProgressBarAtTop, so the two can differ.
     */
    @Override
    public boolean shouldShowMiniCastControllerProgressBarAtTop() {
        boolean defaultValue = super.shouldShowMiniCastControllerProgressBarAtTop();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getMiniCastControllerCardConfig().showProgressBarAtTop().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Cast bar card text for the no-device-available state, whose visibility is decided by
     * isNoDeviceAvailableStateVisible.
     */
    @Override
    public String getNoDeviceAvailableTitle() {
        String defaultValue = super.getNoDeviceAvailableTitle();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getCastBarCardConfig().getNoDeviceAvailableTitle().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Subtitle for the same no-device-available state.
     */
    @Override
    public String getNoDeviceAvailableSubTitle() {
        String defaultValue = super.getNoDeviceAvailableSubTitle();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getCastBarCardConfig().getNoDeviceAvailableSubTitle().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Not-connected title for the single-device case. The multiple-device case has separate
     * entries, so both must be set to change the not-connected wording everywhere.
     */
    @Override
    public String getNotConnectedSingleDeviceTitle() {
        String defaultValue = super.getNotConnectedSingleDeviceTitle();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getCastBarCardConfig().getNotConnectedSingleDeviceTitle().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Not-connected subtitle for the single-device case.
     */
    @Override
    public String getNotConnectedSingleDeviceSubTitle() {
        String defaultValue = super.getNotConnectedSingleDeviceSubTitle();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getCastBarCardConfig().getNotConnectedSingleDeviceSubTitle().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Not-connected title for the multiple-device case.
     */
    @Override
    public String getNotConnectedMultipleDeviceTitle() {
        String defaultValue = super.getNotConnectedMultipleDeviceTitle();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getCastBarCardConfig().getNotConnectedMultipleDeviceTitle().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Not-connected subtitle for the multiple-device case.
     */
    @Override
    public String getNotConnectedMultipleDeviceSubTitle() {
        String defaultValue = super.getNotConnectedMultipleDeviceSubTitle();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getCastBarCardConfig().getNotConnectedMultipleDeviceSubTitle().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Title shown in the connected state of the cast bar.
     */
    @Override
    public String getConnectedTitle() {
        String defaultValue = super.getConnectedTitle();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getCastBarCardConfig().getConnectedTitle().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Subtitle shown in the connected state of the cast bar.
     */
    @Override
    public String getConnectedSubTitle() {
        String defaultValue = super.getConnectedSubTitle();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getCastBarCardConfig().getConnectedSubTitle().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Title shown in the connecting state. The matching subtitle getter is declared after
     * isCastIconEnabled.
     */
    @Override
    public String getConnectingTitle() {
        String defaultValue = super.getConnectingTitle();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getCastBarCardConfig().getConnectingTitle().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * The cast icon card layout, parsed through CardLayout.ofType with the same null skip and
     * warning-on-rejection path as the other CardLayout getters.
     */
    @Override
    public CardLayout getCastIconCardLayout() {
        CardLayout defaultValue = super.getCastIconCardLayout();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            String cloudValue = uiConfig.getUICardConfig().getCastIconCardConfig().getLayoutType().getValue();
            if (cloudValue != null) {
                try {
                    return CardLayout.ofType(cloudValue);
                } catch (IllegalArgumentException iaex) {
                    Logger.w(TAG, iaex.getLocalizedMessage());
                }
            }
        }
        return defaultValue;
    }

    /**
     * Single text line of the cast icon card.
     */
    @Override
    public String getCastIconTextLine() {
        String defaultValue = super.getCastIconTextLine();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getCastIconCardConfig().getTextLine().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Title of the cast icon card.
     */
    @Override
    public String getCastIconTitle() {
        String defaultValue = super.getCastIconTitle();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getCastIconCardConfig().getTitle().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * The no-devices text is the cast icon card's no devices title entry.
     */
    @Override
    public String getNoDevicesText() {
        String defaultValue = super.getNoDevicesText();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getCastIconCardConfig().getNoDevicesTitle().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * The empty-state text is the cast icon card's no devices subtitle entry, the companion of
     * getNoDevicesText.
     */
    @Override
    public String getEmptyStateText() {
        String defaultValue = super.getEmptyStateText();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getCastIconCardConfig().getNoDevicesSubTitle().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * The help link label is the cast icon card's help title entry.
     */
    @Override
    public String getHelpLinkLabel() {
        String defaultValue = super.getHelpLinkLabel();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getCastIconCardConfig().getHelpTitle().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * The help image URL is the cast icon card's help URL entry. The result is passed through as a
     * String with no URL validation here.
     */
    @Override
    public String getHelpImageUrl() {
        String defaultValue = super.getHelpImageUrl();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getCastIconCardConfig().getHelpURL().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * The smart play card layout, the last of the CardLayout getters. It has the same fallback
     * rules: no config, a null string or an ofType rejection all leave the parent's layout.
     */
    @Override
    public CardLayout getSmartPlayCardLayout() {
        CardLayout defaultValue = super.getSmartPlayCardLayout();
        UIConfig uiConfig = loadUIConfig();

        if (uiConfig != null) {
            String cloudValue = uiConfig.getUICardConfig().getSmartPlayCardConfig().getLayoutType().getValue();
            if (cloudValue != null) {
                try {
                    return CardLayout.ofType(cloudValue);
                } catch (IllegalArgumentException iaex) {
                    Logger.w(TAG, iaex.getLocalizedMessage());
                }
            }
        }
        return defaultValue;
    }

    /**
     * The select-device title is the smart play card's title entry, so it belongs to that card
     * rather than to a separate device selection card.
     */
    @Override
    public String getSelectDeviceTitle() {
        String defaultValue = super.getSelectDeviceTitle();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getSmartPlayCardConfig().getTitle().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * The select-device message is the smart play card's subtitle entry.
     */
    @Override
    public String getSelectDeviceMessage() {
        String defaultValue = super.getSelectDeviceMessage();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getSmartPlayCardConfig().getSubTitle().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Notification title of the smart play card.
     */
    @Override
    public String getSmartPlayNotificationTitle() {
        String defaultValue = super.getSmartPlayNotificationTitle();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getSmartPlayCardConfig().getNotificationTitle().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Notification subtitle of the smart play card.
     */
    @Override
    public String getSmartPlayNotificationSubTitle() {
        String defaultValue = super.getSmartPlayNotificationSubTitle();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getSmartPlayCardConfig().getNotificationSubTitle().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * The first of the device status card labels; the selected label is that card's selected text
     * entry.
     */
    @Override
    public String getSelectedLabel() {
        String defaultValue = super.getSelectedLabel();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getDeviceStatusCardConfig().getSelectedText().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * The powering-on label is the device status card's powering on text entry.
     */
    @Override
    public String getPoweringOnLabel() {
        String defaultValue = super.getPoweringOnLabel();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getDeviceStatusCardConfig().getPoweringOnText().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * The pairing label is the device status card's pairing text entry.
     */
    @Override
    public String getPairingLabel() {
        String defaultValue = super.getPairingLabel();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getDeviceStatusCardConfig().getPairingText().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * The installing label is the device status card's installing text entry.
     */
    @Override
    public String getInstallingLabel() {
        String defaultValue = super.getInstallingLabel();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getDeviceStatusCardConfig().getInstallingText().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * The launching label is the device status card's launching text entry.
     */
    @Override
    public String getLaunchingLabel() {
        String defaultValue = super.getLaunchingLabel();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getDeviceStatusCardConfig().getLaunchingText().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Connecting label of the device status card. It is a separate value from getConnectingTitle,
     * which the cast bar card uses.
     */
    @Override
    public String getConnectingLabel() {
        String defaultValue = super.getConnectingLabel();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getDeviceStatusCardConfig().getConnectingText().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Connected label of the device status card, independent of the cast bar's connected title.
     */
    @Override
    public String getConnectedLabel() {
        String defaultValue = super.getConnectedLabel();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getDeviceStatusCardConfig().getConnectedText().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Not-connected label of the device status card.
     */
    @Override
    public String getNotConnectedLabel() {
        String defaultValue = super.getNotConnectedLabel();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getDeviceStatusCardConfig().getNotConnectedText().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * The cancel label is the device status card's cancel button text entry.
     */
    @Override
    public String getCancelLabel() {
        String defaultValue = super.getCancelLabel();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getDeviceStatusCardConfig().getCancelButtonText().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * The disconnect label is the device status card's getnDisconnectButtonText entry.
     */
    @Override
    public String getDisconnectLabel() {
        String defaultValue = super.getDisconnectLabel();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getDeviceStatusCardConfig().getnDisconnectButtonText().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * The pairing card layout type stays a raw String through getValueOrDefault. Callers get it
     * unparsed, unlike the CardLayout getters.
     */
    @Override
    public String getPairingCardLayoutType() {
        String defaultValue = super.getPairingCardLayoutType();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getPairingCardConfig().getLayoutType().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * The app install card layout is also returned as an unparsed String from the app install card
     * section.
     */
    @Override
    public String getCardAppInstallLayout() {
        String defaultValue = super.getCardAppInstallLayout();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getAppInstallCardConfig().getCardAppInstallLayout().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Prompt title of the app install card, shown with the prompt subtitle and the prompt confirm
     * action label read by getConfirmInstallLabel.
     */
    @Override
    public String getAppInstallPromptTitle() {
        String defaultValue = super.getAppInstallPromptTitle();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getAppInstallCardConfig().getPromptTitle().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Prompt subtitle of the app install card.
     */
    @Override
    public String getAppInstallPromptSubtitle() {
        String defaultValue = super.getAppInstallPromptSubtitle();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getAppInstallCardConfig().getPromptSubtitle().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Follows the same pattern as getSmartInstallGuidedConfig. The String parameter only feeds the
     * parent, and the parent's JSONObject is the fallback for the guided app install flow entry.
     */
    @Override
    public JSONObject getGuidedAppInstallConfig(String defaultValue) {
        JSONObject myDefault = super.getGuidedAppInstallConfig(defaultValue);
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUIFlowConfig().getGuidedAppInstallFlowConfig().getGuidedAppInstall().getValueOrDefault(myDefault);
        }
        return myDefault;
    }

    /**
     * Master switch from the cast icon flow section. The other cast icon flow flags below are
     * resolved independently and do not consult this one.
     */
    @Override
    public boolean isCastIconEnabled() {
        boolean defaultValue = super.isCastIconEnabled();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUIFlowConfig().getCastIconFlowConfig().enable().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Subtitle for the connecting state of the cast bar, paired with getConnectingTitle.
     */
    @Override
    public String getConnectingSubTitle() {
        String defaultValue = super.getConnectingSubTitle();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getCastBarCardConfig().getConnectingSubTitle().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Title for the playing state of the cast bar.
     */
    @Override
    public String getPlayingTitle() {
        String defaultValue = super.getPlayingTitle();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getCastBarCardConfig().getPlayingTitle().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Subtitle for the playing state of the cast bar.
     */
    @Override
    public String getPlayingSubTitle() {
        String defaultValue = super.getPlayingSubTitle();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getCastBarCardConfig().getPlayingSubTitle().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * A cast bar card setting for live content. It sits with the texts in the card section rather
     * than in the flow section.
     */
    @Override
    public boolean shouldDisablePlayPauseButtonForLiveContent() {
        boolean defaultValue = super.shouldDisablePlayPauseButtonForLiveContent();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getCastBarCardConfig().disablePlayPauseButtonForLiveContent().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Cast bar progress-bar placement, kept separate from the mini cast controller's flag so the
     * two UIs can be configured differently.
     */
    @Override
    public boolean shouldShowCastBarProgressBarAtTop() {
        boolean defaultValue = super.shouldShowCastBarProgressBarAtTop();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getCastBarCardConfig().showProgressBarAtTop().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * The button type for live content is returned as a raw String, with no parsing into a type at
     * this level.
     */
    @Override
    public String getPlayActionButtonTypeForLiveContent() {
        String defaultValue = super.getPlayActionButtonTypeForLiveContent();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getCastBarCardConfig().getPlayActionButtonTypeForLiveContent().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Unlike the other getters, this one reads the Chromecast screen device config rather than the
     * UI config. It is keyed by ChromecastDeviceType.CONFIG_KEY, so it works even while the UI
     * config is not ready.
     */
    @Override
    public ChromecastSyncType getChromecastSyncType() {
        ChromecastSyncType defaultValue = super.getChromecastSyncType();

        // The variable starts as null, so a failed lookup falls through to the guard below instead
        // of needing its own return.
        ScreenDeviceConfig screenDeviceConfig = null;

        // Get the sync method in Screen Device Config
        try {
            screenDeviceConfig = configManager.getScreenDeviceConfig(ChromecastDeviceType.CONFIG_KEY);
        } catch (Exception e) {
            Logger.e(TAG, "Screen Device Config unavailable");
        }
        // Both checks are needed: null means the lookup failed, and a config without a sync method
        // has no value to parse. Either case ends in the parent's sync type.
        if (screenDeviceConfig != null && screenDeviceConfig.hasSyncMethod()) {
            try {
                // A sync method that ChromecastSyncType.ofType rejects is logged with the
                // exception text, and the parent's value is then returned.
                return ChromecastSyncType.ofType(screenDeviceConfig.getSyncMethod());
            } catch (IllegalArgumentException ex) {
                Logger.e(TAG, "getChromecastSyncType(): " + ex);
            }
        }

        return defaultValue;
    }

    /**
     * The key is passed to both the parent and the guided app install card's remote image URL
     * lookup. Each key therefore gets its own fallback, and two keys never share one.
     */
    @Override
    public String getImageUrl(String key) {
        String defaultValue = super.getImageUrl(key);
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getGuidedAppInstallCardConfig().getRemoteImageUrl(key).getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Fast cast switch from the cast icon flow section, with the parent's boolean as fallback.
     */
    @Override
    public boolean isFastCastEnabled() {
        boolean defaultValue = super.isFastCastEnabled();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUIFlowConfig().getCastIconFlowConfig().fastCast().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Install steps are looked up per key in the guided app install card's instructions. The
     * parent's JSONObject for the same key is the fallback.
     */
    @Override
    public JSONObject getInstallSteps(String key) {
        JSONObject defaultValue = super.getInstallSteps(key);
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUICardConfig().getGuidedAppInstallCardConfig().getInstructions(key).getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Cast icon flow flag for the case with no available devices.
     */
    @Override
    public boolean shouldShowOnNoAvailableDevices() {
        boolean defaultValue = super.shouldShowOnNoAvailableDevices();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUIFlowConfig().getCastIconFlowConfig().shouldShowOnNoAvailableDevices().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Cast icon flow flag for showing help. The variant for when devices are available is the next
     * getter and is read separately.
     */
    @Override
    public boolean shouldShowHelp() {
        boolean defaultValue = super.shouldShowHelp();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUIFlowConfig().getCastIconFlowConfig().shouldShowHelp().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Cast icon flow flag for showing help when devices are available.
     */
    @Override
    public boolean shouldShowHelpOnAvailableDevices() {
        boolean defaultValue = super.shouldShowHelpOnAvailableDevices();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUIFlowConfig().getCastIconFlowConfig().shouldShowHelpOnAvailableDevices().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * An int gap in hours from the smart help flow section. For example, a parent value of 24 is
     * what the entry receives as fallback, and it is returned directly when the config is
     * unavailable.
     */
    @Override
    public int getSmartHelpMinGapHours() {
        int defaultValue = super.getSmartHelpMinGapHours();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUIFlowConfig().getSmartHelpFlowConfig().getMinimumGapInHours().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Despite its name, this flag lives in the smart help flow section, not in the smart play flow
     * section read by the smart play getters below.
     */
    @Override
    public boolean shouldResetSmartPlay() {
        boolean defaultValue = super.shouldResetSmartPlay();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUIFlowConfig().getSmartHelpFlowConfig().getResetSmartPlay().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Enable switch from the cast introduction flow section. It is independent of the cast
     * introduction card texts read earlier.
     */
    @Override
    public boolean isCastIntroductionEnabled() {
        boolean defaultValue = super.isCastIntroductionEnabled();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUIFlowConfig().getCastIntroductionFlowConfig().enable().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Minimum gap for the cast introduction, counted in days. The smart help gap above is counted
     * in hours, so the units differ between the two.
     */
    @Override
    public int getCastIntroductionMinGapDays() {
        int defaultValue = super.getCastIntroductionMinGapDays();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUIFlowConfig().getCastIntroductionFlowConfig().getMinimumGapInDays().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Enable switch of the smart install flow section. The flow section also supplies the guided
     * JSON read by getSmartInstallGuidedConfig.
     */
    @Override
    public boolean isSmartInstallEnabled() {
        boolean defaultValue = super.isSmartInstallEnabled();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUIFlowConfig().getSmartInstallFlowConfig().enable().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Minimum gap for smart install in days, read like the cast introduction gap.
     */
    @Override
    public int getSmartInstallMinGapDays() {
        int defaultValue = super.getSmartInstallMinGapDays();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUIFlowConfig().getSmartInstallFlowConfig().getMinimumGapInDays().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Smart install flow flag for including unpaired devices.
     */
    @Override
    public boolean shouldIncludeUnpairedDevices() {
        boolean defaultValue = super.shouldIncludeUnpairedDevices();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUIFlowConfig().getSmartInstallFlowConfig().getIncludeUnpairedDevices().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Smart install flow flag read from the showAllUninstalled entry.
     */
    @Override
    public boolean shouldShowAllUninstalled() {
        boolean defaultValue = super.shouldShowAllUninstalled();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUIFlowConfig().getSmartInstallFlowConfig().showAllUninstalled().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Enable switch of the smart play flow section.
     */
    @Override
    public boolean isSmartPlayEnabled() {
        boolean defaultValue = super.isSmartPlayEnabled();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUIFlowConfig().getSmartPlayFlowConfig().enable().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * An int frequency for the smart play card, with the parent's int as fallback.
     */
    @Override
    public int getSmartPlayCardFrequency() {
        int defaultValue = super.getSmartPlayCardFrequency();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUIFlowConfig().getSmartPlayFlowConfig().getSmartPlayCardFrequency().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Read from the persistSmartPlayCountAcrossSessions entry. What persists across sessions is
     * the smart play count, which the method name does not show.
     */
    @Override
    public boolean shouldPersistSmartPlayAcrossSessions() {
        boolean defaultValue = super.shouldPersistSmartPlayAcrossSessions();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUIFlowConfig().getSmartPlayFlowConfig().persistSmartPlayCountAcrossSessions().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Smart play flow flag for repeating until the user selects a device.
     */
    @Override
    public boolean shouldRepeatSmartPlayUntilUserSelectsDevice() {
        boolean defaultValue = super.shouldRepeatSmartPlayUntilUserSelectsDevice();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUIFlowConfig().getSmartPlayFlowConfig().repeatUntilUserSelectsDevice().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Smart play flow flag for invoking play on the local device.
     */
    @Override
    public boolean shouldSmartPlayInvokePlayOnLocalDevice() {
        boolean defaultValue = super.shouldSmartPlayInvokePlayOnLocalDevice();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUIFlowConfig().getSmartPlayFlowConfig().invokePlayOnLocalDevice().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Device selection on deep link, read from the deep link flow section's showDeviceSelection
     * entry.
     */
    @Override
    public boolean shouldShowDeviceSelectionCardOnDeepLink() {
        boolean defaultValue = super.shouldShowDeviceSelectionCardOnDeepLink();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUIFlowConfig().getDeepLinkFlowConfig().showDeviceSelection().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Play-on-phone-on-disconnect, read from the disconnect flow section.
     */
    @Override
    public boolean shouldPlayOnPhoneOnDisconnect() {
        boolean defaultValue = super.shouldPlayOnPhoneOnDisconnect();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUIFlowConfig().getDisconnectFlowConfig().playOnPhone().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Mini player switch from the mini cast controller flow section. Its visual flags live in the
     * card section instead, such as the progress-bar placement.
     */
    @Override
    public boolean isMiniPlayerEnabled() {
        boolean defaultValue = super.isMiniPlayerEnabled();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUIFlowConfig().getMiniCastControllerFlowConfig().enableMiniPlayer().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Mini device selection switch from the mini cast controller flow section.
     */
    @Override
    public boolean isMiniDeviceSelectionEnabled() {
        boolean defaultValue = super.isMiniDeviceSelectionEnabled();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUIFlowConfig().getMiniCastControllerFlowConfig().enableMiniDeviceSelection().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * The switch-video card flag is the switch video flow section's showOnSmartPlay entry, so it
     * applies specifically to the smart play case.
     */
    @Override
    public boolean shouldShowSwitchVideoCard() {
        boolean defaultValue = super.shouldShowSwitchVideoCard();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUIFlowConfig().getSwitchVideoFlowConfig().showOnSmartPlay().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * Device selection on smart notification, read from the smart notification flow section.
     */
    @Override
    public boolean shouldShowDeviceSelectionCardOnSmartNotification() {
        boolean defaultValue = super.shouldShowDeviceSelectionCardOnSmartNotification();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUIFlowConfig().getSmartNotificationFlowConfig().showDeviceSelection().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }

    /**
     * The first-time user help card flag is the help flow section's showFirstTimeOnCastIcon entry,
     * tied to the cast icon.
     */
    @Override
    public boolean shouldShowFirstTimeUserHelpCard() {
        boolean defaultValue = super.shouldShowFirstTimeUserHelpCard();
        UIConfig uiConfig = loadUIConfig();
        if (uiConfig != null) {
            return uiConfig.getUIFlowConfig().getHelpFlowConfig().showFirstTimeOnCastIcon().getValueOrDefault(defaultValue);
        }
        return defaultValue;
    }
}
