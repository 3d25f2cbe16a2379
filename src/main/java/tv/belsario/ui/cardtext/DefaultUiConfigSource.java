/*
 * Supplies a hard-coded built-in value for each card-text and casting-behaviour setting, and is
 * built with no delegate, so any base-class getter it does not override returns the base fallback.
 * Most getters return a fixed string, layout enum, flag or count. A few text getters reuse each
 * other: the cast introduction subtitle comes from getCastInstructionText and the smart install
 * subtitle from getAutoInstallPrompt. Three methods build small JSON objects on each call.
 * Angle-bracket tokens such as <app_name> are returned exactly as written, since nothing here
 * replaces them. Several values differ from the base fallbacks, so deleting an override here
 * changes behaviour, not only text.
 */
package tv.belsario.ui.cardtext;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.utils.Logger;

/**
 * The bottom most layer of configurations for card text.
 */
public final class DefaultUiConfigSource extends DelegatingUiConfigSource {
    /**
     * Used as the log tag in getSmartInstallGuidedConfig.
     */
    private final String sourceName = "DefaultUiConfigSource";

    /**
     * The only public way to build an instance, and it passes null, so the base class sees no
     * delegate. Getters not overridden here, such as
     * getMinimumWaitTimeInSecondsSinceDiscoveryStarted, getTapToCastTitle and getSearchingMessage,
     * therefore return the base fallbacks, for example a 4-second minimum wait.
     */
    public DefaultUiConfigSource() {
        this(null);
    }

    /**
     * Private and called only from the no-argument constructor, and the class is final, so no
     * instance of this class ever holds a delegate.
     */
    private DefaultUiConfigSource(CardTextSource delegate) {
        super(delegate);
    }

    /**
     * These visibility flags return false, the value the base class already gives with no
     * delegate, so the override keeps the result fixed even if the base fallback is edited.
     */
    @Override
    public boolean shouldShowOnlyNonChromeCastDevices() {
        return false;
    }

    @Override
    public boolean isNoDeviceAvailableStateVisible() {
        return false;
    }

    @Override
    public boolean isNotConnectedStateVisible() {
        return false;
    }

    @Override
    public boolean isConnectedStateVisible() {
        return false;
    }

    @Override
    public boolean isConnectingStateVisible() {
        return false;
    }

    /**
     * The one state-visibility flag set to true here; with no delegate the base class would report
     * false.
     */
    @Override
    public boolean isPlayingStateVisible() {
        return true;
    }

    /**
     * OVERLAY matches the base fallback for the finding, cast introduction and smart install
     * cards, while the cast icon card further down uses INTERSTITIAL.
     */
    @Override
    public LayoutsConfig.CardLayout getFindingCardLayout() {
        return LayoutsConfig.CardLayout.OVERLAY;
    }

    @Override
    public LayoutsConfig.CardLayout getCastIntroductionCardLayout() {
        return LayoutsConfig.CardLayout.OVERLAY;
    }

    @Override
    public String getCastIntroductionTitle() {
        return "Cast To TV";
    }

    /**
     * Delegates to getCastInstructionText, so the introduction subtitle and the instruction text
     * are one string: editing that literal changes both.
     */
    @Override
    public CharSequence getCastIntroductionSubtitle() {
        return getCastInstructionText();
    }

    @Override
    public String getCastIntroductionConfirmActionLabel() {
        return "Cast Now";
    }

    @Override
    public LayoutsConfig.CardLayout getSmartInstallCardLayout() {
        return LayoutsConfig.CardLayout.OVERLAY;
    }

    @Override
    public String getSmartInstallTitle() {
        return "<screen_device_type> Detected";
    }

    @Override
    public CharSequence getSmartInstallSubtitle() {
        // Returns getAutoInstallPrompt, whose text wraps the <screen_friendly_name> token in
        // single quotes.
        return getAutoInstallPrompt();
    }

    @Override
    public String getSmartInstallConfirmActionLabel() {
        return "Install App";
    }

    @Override
    public String getSmartInstallGuidedTitle() {
        return "<screen_device_type> Detected";
    }

    @Override
    public String getSmartInstallGuidedSubtitle() {
        return "Follow the steps to install the <app_name> app on your <screen_device_type>";
    }

    @Override
    public String getSmartInstallGuidedConfirmActionLabel() {
        return "Continue";
    }

    @Override
    public CharSequence getSmartInstallMultiDeviceTitle() {
        return "Streaming Devices Detected";
    }

    @Override
    public CharSequence getSmartInstallMultiDeviceSubtitle() {
        return "Do you want to install the <app_name> app on a streaming device near you?";
    }

    public String getCastInstructionText() {
        return "Use <icon_cast> icon to cast videos from <app_name> app to nearby streaming devices and smart TVs.";
    }

    /**
     * Ignores overlayType and builds {"roku": {"enable": true}} anew on each call, so a caller may
     * change the result without affecting later calls. If a put throws JSONException, the message
     * is logged at verbose level under sourceName and the object is returned as filled so far.
     */
    @Override
    public JSONObject getSmartInstallGuidedConfig(final String overlayType) {
        JSONObject result = new JSONObject();
        try {
            // The inner object is filled before it is attached, so if either put fails the
            // returned result is empty rather than holding a partial roku entry.
            JSONObject rokuJSON = new JSONObject();
            rokuJSON.put("enable", true);

            result.put("roku", rokuJSON);
        } catch (JSONException ex) {
            Logger.v(sourceName, "Exception updating the jsonObject, " + ex.getMessage());
        }

        return result;
    }

    @Override
    public String getConfirmInstallLabel() {
        return "Yes, Install App";
    }

    @Override
    public String getInstallLaunchingMessage() {
        return "Launching the app install screen on your <screen_device_type>";
    }

    @Override
    public String getAppInstallConfirmationTitle() {
        return "For your security, press 'Select' on your <screen_device_type> remote to confirm <app_name> app install";
    }

    @Override
    public String getKeypadPromptText() {
        return "Use the keypad below to confirm <app_name> app install on your <screen_device_type>";
    }

    @Override
    public String getInstallWaitingText() {
        return "Waiting for app install to complete on your <screen_device_type>";
    }

    @Override
    public String getInstallNotStartedText() {
        return "App install not started on <screen_device_type>?";
    }

    @Override
    public String getRetryLabel() {
        return "Retry";
    }

    @Override
    public String getInstallSuccessText() {
        return "<app_name> app successfully installed on your <screen_device_type>";
    }

    @Override
    public String getInstallFailureTitle() {
        return "Could not complete automatic app install.";
    }

    @Override
    public String getInstallFailureMessage() {
        return "Please try again or install <app_name> manually with the <screen_device_type> remote.";
    }

    @Override
    public String getOkLabel() {
        return "OK";
    }

    @Override
    public String getInstallFromStoreText() {
        return "Install the <app_name> app from the app store on your <screen_device_type> to start casting.";
    }

    @Override
    public String getGotItLabel() {
        return "Ok, Got It!";
    }

    @Override
    public String getFollowStepsText() {
        return "Follow the steps to install the <app_name> on your <screen_device_type>";
    }

    @Override
    public String getDismissLabel() {
        return "Got it";
    }

    /**
     * Same value as the base fallback, as are getPairingCardLayoutType ("fixed") and
     * getCardAppInstallLayout ("interstitial_v1") further down.
     */
    @Override
    public String getCardPlayerLayout() {
        return "default_interstitial";
    }

    @Override
    public boolean shouldShowMiniCastControllerProgressBarAtTop() {
        return true;
    }

    @Override
    public String getNoDeviceAvailableTitle() {
        return "";
    }

    @Override
    public String getNoDeviceAvailableSubTitle() {
        return "";
    }

    @Override
    public String getNotConnectedSingleDeviceTitle() {
        // The not-connected, connected and connecting titles all return only the
        // <screen_friendly_name> token, and each state is told apart by its subtitle.
        return "<screen_friendly_name>";
    }

    @Override
    public String getNotConnectedSingleDeviceSubTitle() {
        return "Start casting now";
    }

    @Override
    public String getNotConnectedMultipleDeviceTitle() {
        return "<screen_friendly_name>";
    }

    @Override
    public String getNotConnectedMultipleDeviceSubTitle() {
        return "Tap to select device";
    }

    @Override
    public String getConnectedTitle() {
        return "<screen_friendly_name>";
    }

    @Override
    public String getConnectedSubTitle() {
        return "You're Connected";
    }

    @Override
    public String getConnectingTitle() {
        return "<screen_friendly_name>";
    }

    /**
     * Unlike the finding, introduction, smart install and smart play cards in this class, the cast
     * icon card uses INTERSTITIAL, which is also the base fallback.
     */
    @Override
    public LayoutsConfig.CardLayout getCastIconCardLayout() {
        return LayoutsConfig.CardLayout.INTERSTITIAL;
    }

    @Override
    public String getCastIconTextLine() {
        return "Connect To";
    }

    @Override
    public String getCastIconTitle() {
        return "Connect To";
    }

    @Override
    public String getNoDevicesText() {
        return "No Devices Found";
    }

    @Override
    public String getEmptyStateText() {
        return "";
    }

    @Override
    public String getHelpLinkLabel() {
        return "Need Help?";
    }

    @Override
    public String getHelpImageUrl() {
        return "https://static.media.example/remote/cards/cast-icon-card/casting_help.png";
    }

    /**
     * Here the smart play card defaults to OVERLAY, while the base class falls back to INTERSTITIAL
     * when it has no delegate.
     */
    @Override
    public LayoutsConfig.CardLayout getSmartPlayCardLayout() {
        return LayoutsConfig.CardLayout.OVERLAY;
    }

    @Override
    public String getSelectDeviceTitle() {
        return "Select a Device";
    }

    @Override
    public String getSelectDeviceMessage() {
        return "Cast to TV or play on <remote_device_screen_type>";
    }

    /**
     * Same words as getSelectDeviceTitle and getSelectDeviceMessage above, and the same as the
     * base fallbacks for these two notification getters.
     */
    @Override
    public String getSmartPlayNotificationTitle() {
        return "Select a Device";
    }

    @Override
    public String getSmartPlayNotificationSubTitle() {
        return "Cast to TV or play on <remote_device_screen_type>";
    }

    @Override
    public String getSelectedLabel() {
        return "Selected";
    }

    @Override
    public String getPoweringOnLabel() {
        return "Powering On";
    }

    @Override
    public String getPairingLabel() {
        return "Pairing With";
    }

    @Override
    public String getInstallingLabel() {
        return "Installing App On";
    }

    @Override
    public String getLaunchingLabel() {
        return "Launching App On";
    }

    @Override
    public String getConnectingLabel() {
        return "Connecting To";
    }

    @Override
    public String getConnectedLabel() {
        return "Connected To";
    }

    @Override
    public String getNotConnectedLabel() {
        return "Not Connected";
    }

    @Override
    public String getCancelLabel() {
        return "Cancel";
    }

    @Override
    public String getDisconnectLabel() {
        return "Disconnect";
    }

    @Override
    public String getPairingCardLayoutType() {
        return "fixed";
    }

    @Override
    public String getCardAppInstallLayout() {
        return "interstitial_v1";
    }

    @Override
    public String getAppInstallPromptTitle() {
        return "You can cast videos from this mobile app directly to your <screen_device_type>";
    }

    @Override
    public String getAppInstallPromptSubtitle() {
        return "Tap below to automatically install the <app_name> app on your <screen_device_type> to start casting";
    }

    /**
     * Builds the same structure as getSmartInstallGuidedConfig, {"roku": {"enable": true}}, but logs
     * under a literal tag instead of sourceName.
     */
    @Override
    public JSONObject getGuidedAppInstallConfig(final String overlayType) {
        JSONObject result = new JSONObject();
        try {
            JSONObject rokuJSON = new JSONObject();
            rokuJSON.put("enable", true);

            result.put("roku", rokuJSON);
        } catch (JSONException ex) {
            Logger.v("DefaultUiConfigSource", "Exception updating the jsonObject, " + ex.getMessage());
        }

        return result;
    }

    /**
     * The cast icon is on here; with no delegate the base class would return false.
     */
    @Override
    public boolean isCastIconEnabled() {
        return true;
    }

    @Override
    public String getConnectingSubTitle() {
        return "Casting...";
    }

    @Override
    public String getPlayingTitle() {
        return "";
    }

    @Override
    public String getPlayingSubTitle() {
        return "Casting to <screen_friendly_name>";
    }

    /**
     * This flag and shouldShowCastBarProgressBarAtTop are true here but false in the base class
     * with no delegate.
     */
    @Override
    public boolean shouldDisablePlayPauseButtonForLiveContent() {
        return true;
    }

    @Override
    public boolean shouldShowCastBarProgressBarAtTop() {
        return true;
    }

    /**
     * Returns "stop" where the base fallback gives an empty string.
     */
    @Override
    public String getPlayActionButtonTypeForLiveContent() {
        return "stop";
    }

    @Override
    public boolean shouldSyncReconnect() {
        return true;
    }

    /**
     * HYBRID, the same value the base fallback gives.
     */
    @Override
    public LayoutsConfig.ChromecastSyncType getChromecastSyncType() {
        return LayoutsConfig.ChromecastSyncType.HYBRID;
    }

    public String getAutoInstallPrompt() {
        return "Do you want to automatically install the <app_name> app on '<screen_friendly_name>'?";
    }

    /**
     * Returns one fixed image address whatever dialChannel is passed, null included.
     */
    @Override
    public String getImageUrl(String dialChannel) {
        return "https://origin.media.example/remote/cards/guided-install-card/roku-remote.png";
    }

    @Override
    public boolean isFastCastEnabled() {
        return true;
    }

    /**
     * Ignores overlayType and returns three steps keyed by the strings "1", "2" and "3" rather
     * than a JSON array, so a reader looks each step up by its number. The third step uses Unicode
     * curly quotes. On JSONException the stack trace is printed and the steps added so far are
     * returned.
     */
    @Override
    public JSONObject getInstallSteps(String overlayType) {
        JSONObject installSteps = new JSONObject();
        try {
            installSteps.put("1", "Open the streaming store on your <screen_device_type>");
            installSteps.put("2", "Search for the <app_name> app");
            installSteps.put("3", "Select \u201cadd app\u201d to download the channel");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return installSteps;
    }

    /**
     * Showing on no available devices and showing help are both on, while help when devices are
     * available stays off below.
     */
    @Override
    public boolean shouldShowOnNoAvailableDevices() {
        return true;
    }

    @Override
    public boolean shouldShowHelp() {
        return true;
    }

    @Override
    public boolean shouldShowHelpOnAvailableDevices() {
        return false;
    }

    /**
     * Two hours, equal to the base fallback.
     */
    @Override
    public int getSmartHelpMinGapHours() {
        return 2;
    }

    @Override
    public boolean shouldResetSmartPlay() {
        return true;
    }

    @Override
    public boolean isCastIntroductionEnabled() {
        return true;
    }

    @Override
    public int getCastIntroductionMinGapDays() {
        // Sixty days, twice the base fallback of 30, while the smart install gap below keeps 30.
        return 60;
    }

    @Override
    public boolean isSmartInstallEnabled() {
        return true;
    }

    @Override
    public int getSmartInstallMinGapDays() {
        return 30;
    }

    /**
     * This and shouldShowAllUninstalled return true, which the base class also returns with no
     * delegate.
     */
    @Override
    public boolean shouldIncludeUnpairedDevices() {
        return true;
    }

    @Override
    public boolean shouldShowAllUninstalled() {
        return true;
    }

    /**
     * Smart play is off here and its card frequency is 0, yet shouldPersistSmartPlayAcrossSessions
     * still returns true.
     */
    @Override
    public boolean isSmartPlayEnabled() {
        return false;
    }

    @Override
    public int getSmartPlayCardFrequency() {
        return 0;
    }

    @Override
    public boolean shouldPersistSmartPlayAcrossSessions() {
        return true;
    }

    @Override
    public boolean shouldRepeatSmartPlayUntilUserSelectsDevice() {
        return false;
    }

    @Override
    public boolean shouldSmartPlayInvokePlayOnLocalDevice() {
        return false;
    }

    @Override
    public boolean shouldShowDeviceSelectionCardOnDeepLink() {
        return true;
    }

    @Override
    public boolean shouldPlayOnPhoneOnDisconnect() {
        return true;
    }

    /**
     * Mini player and mini device selection are on here, though both are false in the base class
     * with no delegate.
     */
    @Override
    public boolean isMiniPlayerEnabled() {
        return true;
    }

    @Override
    public boolean isMiniDeviceSelectionEnabled() {
        return true;
    }

    @Override
    public boolean shouldShowSwitchVideoCard() {
        return false;
    }

    @Override
    public boolean shouldShowDeviceSelectionCardOnSmartNotification() {
        return false;
    }

    /**
     * Off, like the switch-video and smart-notification card flags just above.
     */
    @Override
    public boolean shouldShowFirstTimeUserHelpCard() {
        return false;
    }
}
