/*
 * Implements every CardTextSource getter by forwarding to an optional delegate fixed at
 * construction, and returns a built-in fallback when that delegate is null. The null check runs on
 * every call, and this class caches nothing. Fallbacks take three shapes. Object and number
 * getters use a ternary with a literal default. Most boolean getters use delegate != null && ...,
 * which yields false. Two use delegate == null || ..., which yields true. Subclasses override
 * single getters to replace a value before or instead of asking the delegate, as the API 26 source
 * does with its super calls.
 */
package tv.belsario.ui.cardtext;

import org.json.JSONObject;

import tv.belsario.api.LayoutsConfig;

/**
 * Base configuration source that delegates to the source passed in at construction,
 * or returns defaults when there is none.
 */
public abstract class DelegatingUiConfigSource implements CardTextSource {
    /**
     * Final and set once; null is allowed and means every getter uses its fallback. Because the
     * delegate is itself a CardTextSource, sources can be nested, each layer either answering or
     * passing the question inward.
     */
    private final CardTextSource delegate;

    /**
     * Package-private, so only classes in this package can extend this base. No null check is
     * made, because passing null is how the fallback values are selected.
     */
    DelegatingUiConfigSource(CardTextSource delegate) {
        this.delegate = delegate;
    }

    /**
     * With no delegate, the wait is 4 seconds.
     */
    @Override
    public int getMinimumWaitTimeInSecondsSinceDiscoveryStarted() {
        // A delegate's value, including zero or a negative number, is passed through unchanged.
        return delegate != null ? delegate.getMinimumWaitTimeInSecondsSinceDiscoveryStarted() : 4;
    }

    @Override
    public boolean shouldShowOnlyNonChromeCastDevices() {
        // The short-circuit && means a null delegate is never called and the result is false. A
        // subclass that wants true with no delegate must override the getter, as
        // DefaultUiConfigSource does for several flags.
        return delegate != null && delegate.shouldShowOnlyNonChromeCastDevices();
    }

    @Override
    public boolean isNoDeviceAvailableStateVisible() {
        return delegate != null && delegate.isNoDeviceAvailableStateVisible();
    }

    @Override
    public boolean isNotConnectedStateVisible() {
        return delegate != null && delegate.isNotConnectedStateVisible();
    }

    @Override
    public boolean isConnectedStateVisible() {
        return delegate != null && delegate.isConnectedStateVisible();
    }

    @Override
    public boolean isConnectingStateVisible() {
        return delegate != null && delegate.isConnectingStateVisible();
    }

    @Override
    public boolean isPlayingStateVisible() {
        return delegate != null && delegate.isPlayingStateVisible();
    }

    /**
     * Layout fallbacks differ by card: finding, cast introduction and smart install fall back to
     * OVERLAY, while the cast icon and smart play cards fall back to INTERSTITIAL.
     */
    @Override
    public LayoutsConfig.CardLayout getFindingCardLayout() {
        return delegate != null ? delegate.getFindingCardLayout() : LayoutsConfig.CardLayout.OVERLAY;
    }

    @Override
    public String getTapToCastTitle() {
        // Most text getters fall back to an empty string, but this one and the next four finding
        // and play-on-phone texts carry real wording in their fallback.
        return delegate != null ? delegate.getTapToCastTitle() : "Tap to TV";
    }

    @Override
    public String getSearchingMessage() {
        return delegate != null ? delegate.getSearchingMessage() : "Finding nearby TV devices";
    }

    @Override
    public String getPlayOnPhoneLabel() {
        return delegate != null ? delegate.getPlayOnPhoneLabel() : "Play On Phone";
    }

    @Override
    public String getFindingSingleDeviceText() {
        return delegate != null ? delegate.getFindingSingleDeviceText() : "Finding device";
    }

    @Override
    public String getFindingMultipleDeviceText() {
        return delegate != null ? delegate.getFindingMultipleDeviceText() : "Finding castable devices";
    }

    @Override
    public LayoutsConfig.CardLayout getCastIntroductionCardLayout() {
        return delegate != null ? delegate.getCastIntroductionCardLayout() : LayoutsConfig.CardLayout.OVERLAY;
    }

    @Override
    public String getCastIntroductionTitle() {
        // With no delegate, the cast introduction and smart install titles, subtitles and action
        // labels are all empty strings.
        return delegate != null ? delegate.getCastIntroductionTitle() : "";
    }

    @Override
    public CharSequence getCastIntroductionSubtitle() {
        return delegate != null ? delegate.getCastIntroductionSubtitle() : "";
    }

    @Override
    public String getCastIntroductionConfirmActionLabel() {
        return delegate != null ? delegate.getCastIntroductionConfirmActionLabel() : "";
    }

    @Override
    public LayoutsConfig.CardLayout getSmartInstallCardLayout() {
        return delegate != null ? delegate.getSmartInstallCardLayout() : LayoutsConfig.CardLayout.OVERLAY;
    }

    @Override
    public String getSmartInstallTitle() {
        return delegate != null ? delegate.getSmartInstallTitle() : "";
    }

    @Override
    public CharSequence getSmartInstallSubtitle() {
        return delegate != null ? delegate.getSmartInstallSubtitle() : "";
    }

    @Override
    public String getSmartInstallConfirmActionLabel() {
        return delegate != null ? delegate.getSmartInstallConfirmActionLabel() : "";
    }

    @Override
    public String getSmartInstallGuidedTitle() {
        return delegate != null ? delegate.getSmartInstallGuidedTitle() : "";
    }

    @Override
    public String getSmartInstallGuidedSubtitle() {
        return delegate != null ? delegate.getSmartInstallGuidedSubtitle() : "";
    }

    @Override
    public String getSmartInstallGuidedConfirmActionLabel() {
        return delegate != null ? delegate.getSmartInstallGuidedConfirmActionLabel() : "";
    }

    @Override
    public CharSequence getSmartInstallMultiDeviceTitle() {
        return delegate != null ? delegate.getSmartInstallMultiDeviceTitle() : "";
    }

    @Override
    public CharSequence getSmartInstallMultiDeviceSubtitle() {
        return delegate != null ? delegate.getSmartInstallMultiDeviceSubtitle() : "";
    }

    @Override
    public JSONObject getSmartInstallGuidedConfig(final String overlayType) {
        // With no delegate this returns a new empty JSONObject on each call, never null.
        // overlayType is forwarded unchanged to the delegate and otherwise unused.
        return delegate != null ? delegate.getSmartInstallGuidedConfig(overlayType) : new JSONObject();
    }

    @Override
    public String getConfirmInstallLabel() {
        return delegate != null ? delegate.getConfirmInstallLabel() : "";
    }

    @Override
    public String getInstallLaunchingMessage() {
        return delegate != null ? delegate.getInstallLaunchingMessage() : "";
    }

    @Override
    public String getAppInstallConfirmationTitle() {
        return delegate != null ? delegate.getAppInstallConfirmationTitle() : "";
    }

    @Override
    public String getKeypadPromptText() {
        return delegate != null ? delegate.getKeypadPromptText() : "";
    }

    @Override
    public String getInstallWaitingText() {
        return delegate != null ? delegate.getInstallWaitingText() : "";
    }

    @Override
    public String getInstallNotStartedText() {
        return delegate != null ? delegate.getInstallNotStartedText() : "";
    }

    @Override
    public String getRetryLabel() {
        return delegate != null ? delegate.getRetryLabel() : "";
    }

    @Override
    public String getInstallSuccessText() {
        return delegate != null ? delegate.getInstallSuccessText() : "";
    }

    @Override
    public String getInstallFailureTitle() {
        return delegate != null ? delegate.getInstallFailureTitle() : "";
    }

    @Override
    public String getInstallFailureMessage() {
        return delegate != null ? delegate.getInstallFailureMessage() : "";
    }

    @Override
    public String getOkLabel() {
        return delegate != null ? delegate.getOkLabel() : "";
    }

    @Override
    public String getInstallFromStoreText() {
        return delegate != null ? delegate.getInstallFromStoreText() : "";
    }

    @Override
    public String getGotItLabel() {
        return delegate != null ? delegate.getGotItLabel() : "";
    }

    @Override
    public String getFollowStepsText() {
        return delegate != null ? delegate.getFollowStepsText() : "";
    }

    @Override
    public String getDismissLabel() {
        return delegate != null ? delegate.getDismissLabel() : "";
    }

    @Override
    public String getCardPlayerLayout() {
        // One of the few string fallbacks with content; "default_interstitial", "fixed" and
        // "interstitial_v1" match what DefaultUiConfigSource returns.
        return delegate != null ? delegate.getCardPlayerLayout() : "default_interstitial";
    }

    @Override
    public boolean shouldShowMiniCastControllerProgressBarAtTop() {
        // With no delegate the mini controller progress-bar flag is false, while
        // DefaultUiConfigSource returns true.
        return delegate != null && delegate.shouldShowMiniCastControllerProgressBarAtTop();
    }

    @Override
    public String getNoDeviceAvailableTitle() {
        return delegate != null ? delegate.getNoDeviceAvailableTitle() : "";
    }

    @Override
    public String getNoDeviceAvailableSubTitle() {
        return delegate != null ? delegate.getNoDeviceAvailableSubTitle() : "";
    }

    @Override
    public String getNotConnectedSingleDeviceTitle() {
        return delegate != null ? delegate.getNotConnectedSingleDeviceTitle() : "";
    }

    @Override
    public String getNotConnectedSingleDeviceSubTitle() {
        return delegate != null ? delegate.getNotConnectedSingleDeviceSubTitle() : "";
    }

    @Override
    public String getNotConnectedMultipleDeviceTitle() {
        return delegate != null ? delegate.getNotConnectedMultipleDeviceTitle() : "";
    }

    @Override
    public String getNotConnectedMultipleDeviceSubTitle() {
        return delegate != null ? delegate.getNotConnectedMultipleDeviceSubTitle() : "";
    }

    @Override
    public String getConnectedTitle() {
        return delegate != null ? delegate.getConnectedTitle() : "";
    }

    @Override
    public String getConnectedSubTitle() {
        return delegate != null ? delegate.getConnectedSubTitle() : "";
    }

    @Override
    public String getConnectingTitle() {
        return delegate != null ? delegate.getConnectingTitle() : "";
    }

    @Override
    public LayoutsConfig.CardLayout getCastIconCardLayout() {
        return delegate != null ? delegate.getCastIconCardLayout() : LayoutsConfig.CardLayout.INTERSTITIAL;
    }

    @Override
    public String getCastIconTextLine() {
        return delegate != null ? delegate.getCastIconTextLine() : "";
    }

    @Override
    public String getCastIconTitle() {
        return delegate != null ? delegate.getCastIconTitle() : "";
    }

    @Override
    public String getNoDevicesText() {
        // The no-devices, empty-state and help texts, the help image address included, all fall
        // back to empty strings rather than null.
        return delegate != null ? delegate.getNoDevicesText() : "";
    }

    @Override
    public String getEmptyStateText() {
        return delegate != null ? delegate.getEmptyStateText() : "";
    }

    @Override
    public String getHelpLinkLabel() {
        return delegate != null ? delegate.getHelpLinkLabel() : "";
    }

    @Override
    public String getHelpImageUrl() {
        return delegate != null ? delegate.getHelpImageUrl() : "";
    }

    @Override
    public LayoutsConfig.CardLayout getSmartPlayCardLayout() {
        return delegate != null ? delegate.getSmartPlayCardLayout() : LayoutsConfig.CardLayout.INTERSTITIAL;
    }

    @Override
    public String getSelectDeviceTitle() {
        return delegate != null ? delegate.getSelectDeviceTitle() : "";
    }

    @Override
    public String getSelectDeviceMessage() {
        return delegate != null ? delegate.getSelectDeviceMessage() : "";
    }

    @Override
    public String getSmartPlayNotificationTitle() {
        // These two notification texts fall back to the same words DefaultUiConfigSource uses,
        // while getSelectDeviceTitle and getSelectDeviceMessage just above fall back to empty
        // strings.
        return delegate != null ? delegate.getSmartPlayNotificationTitle() : "Select a Device";
    }

    @Override
    public String getSmartPlayNotificationSubTitle() {
        return delegate != null ? delegate.getSmartPlayNotificationSubTitle() : "Cast to TV or play on <remote_device_screen_type>";
    }

    @Override
    public String getSelectedLabel() {
        return delegate != null ? delegate.getSelectedLabel() : "";
    }

    @Override
    public String getPoweringOnLabel() {
        return delegate != null ? delegate.getPoweringOnLabel() : "";
    }

    @Override
    public String getPairingLabel() {
        return delegate != null ? delegate.getPairingLabel() : "";
    }

    @Override
    public String getInstallingLabel() {
        return delegate != null ? delegate.getInstallingLabel() : "";
    }

    @Override
    public String getLaunchingLabel() {
        return delegate != null ? delegate.getLaunchingLabel() : "";
    }

    @Override
    public String getConnectingLabel() {
        return delegate != null ? delegate.getConnectingLabel() : "";
    }

    @Override
    public String getConnectedLabel() {
        return delegate != null ? delegate.getConnectedLabel() : "";
    }

    @Override
    public String getNotConnectedLabel() {
        return delegate != null ? delegate.getNotConnectedLabel() : "";
    }

    @Override
    public String getCancelLabel() {
        return delegate != null ? delegate.getCancelLabel() : "";
    }

    @Override
    public String getDisconnectLabel() {
        return delegate != null ? delegate.getDisconnectLabel() : "";
    }

    @Override
    public String getPairingCardLayoutType() {
        return delegate != null ? delegate.getPairingCardLayoutType() : "fixed";
    }

    @Override
    public String getCardAppInstallLayout() {
        return delegate != null ? delegate.getCardAppInstallLayout() : "interstitial_v1";
    }

    @Override
    public String getAppInstallPromptTitle() {
        return delegate != null ? delegate.getAppInstallPromptTitle() : "";
    }

    @Override
    public String getAppInstallPromptSubtitle() {
        return delegate != null ? delegate.getAppInstallPromptSubtitle() : "";
    }

    @Override
    public JSONObject getGuidedAppInstallConfig(final String overlayType) {
        // Same shape as getSmartInstallGuidedConfig: a fresh empty object with no delegate, and
        // overlayType passed through.
        return delegate != null ? delegate.getGuidedAppInstallConfig(overlayType) : new JSONObject();
    }

    /**
     * The cast icon is disabled with no delegate; DefaultUiConfigSource returns true.
     */
    @Override
    public boolean isCastIconEnabled() {
        return delegate != null && delegate.isCastIconEnabled();
    }

    @Override
    public String getConnectingSubTitle() {
        return delegate != null ? delegate.getConnectingSubTitle() : "";
    }

    @Override
    public String getPlayingTitle() {
        return delegate != null ? delegate.getPlayingTitle() : "";
    }

    @Override
    public String getPlayingSubTitle() {
        return delegate != null ? delegate.getPlayingSubTitle() : "";
    }

    @Override
    public boolean shouldDisablePlayPauseButtonForLiveContent() {
        return delegate != null && delegate.shouldDisablePlayPauseButtonForLiveContent();
    }

    @Override
    public boolean shouldShowCastBarProgressBarAtTop() {
        // Like the other && flags, false with no delegate; DefaultUiConfigSource sets this flag,
        // the play-pause flag above and shouldSyncReconnect below to true.
        return delegate != null && delegate.shouldShowCastBarProgressBarAtTop();
    }

    @Override
    public String getPlayActionButtonTypeForLiveContent() {
        // Empty-string fallback; DefaultUiConfigSource returns "stop".
        return delegate != null ? delegate.getPlayActionButtonTypeForLiveContent() : "";
    }

    @Override
    public boolean shouldSyncReconnect() {
        return delegate != null && delegate.shouldSyncReconnect();
    }

    @Override
    public LayoutsConfig.ChromecastSyncType getChromecastSyncType() {
        return delegate != null ? delegate.getChromecastSyncType() : LayoutsConfig.ChromecastSyncType.HYBRID;
    }

    /**
     * overlayType goes to the delegate unchanged, and with no delegate the result is an empty
     * string rather than null.
     */
    @Override
    public String getImageUrl(String overlayType) {
        return delegate != null ? delegate.getImageUrl(overlayType) : "";
    }

    @Override
    public boolean isFastCastEnabled() {
        return delegate != null && delegate.isFastCastEnabled();
    }

    @Override
    public JSONObject getInstallSteps(String overlayType) {
        // A fresh empty object with no delegate, so a caller that iterates the steps finds none.
        return delegate != null ? delegate.getInstallSteps(overlayType) : new JSONObject();
    }

    @Override
    public boolean shouldShowOnNoAvailableDevices() {
        // The help flags are false with no delegate; DefaultUiConfigSource turns on this one and
        // shouldShowHelp but not the available-devices variant.
        return delegate != null && delegate.shouldShowOnNoAvailableDevices();
    }

    @Override
    public boolean shouldShowHelp() {
        return delegate != null && delegate.shouldShowHelp();
    }

    @Override
    public boolean shouldShowHelpOnAvailableDevices() {
        return delegate != null && delegate.shouldShowHelpOnAvailableDevices();
    }

    @Override
    public int getSmartHelpMinGapHours() {
        // Two-hour fallback, the same number DefaultUiConfigSource returns.
        return delegate != null ? delegate.getSmartHelpMinGapHours() : 2;
    }

    @Override
    public boolean shouldResetSmartPlay() {
        return delegate != null && delegate.shouldResetSmartPlay();
    }

    @Override
    public boolean isCastIntroductionEnabled() {
        // Cast introduction and smart install are off with no delegate, though their minimum gaps
        // still have numeric fallbacks.
        return delegate != null && delegate.isCastIntroductionEnabled();
    }

    @Override
    public int getCastIntroductionMinGapDays() {
        // Thirty-day fallback; DefaultUiConfigSource overrides this with 60, so that class never
        // reaches this value.
        return delegate != null ? delegate.getCastIntroductionMinGapDays() : 30;
    }

    @Override
    public boolean isSmartInstallEnabled() {
        return delegate != null && delegate.isSmartInstallEnabled();
    }

    @Override
    public int getSmartInstallMinGapDays() {
        // Thirty days, the same as DefaultUiConfigSource.
        return delegate != null ? delegate.getSmartInstallMinGapDays() : 30;
    }

    @Override
    public boolean shouldIncludeUnpairedDevices() {
        // Inverted fallback: || makes the result true with no delegate, and otherwise the delegate
        // decides. Rewriting it in the && form would flip the no-delegate default to false.
        return delegate == null || delegate.shouldIncludeUnpairedDevices();
    }

    /**
     * Same inverted fallback as shouldIncludeUnpairedDevices: true when there is no delegate.
     */
    @Override
    public boolean shouldShowAllUninstalled() {
        return delegate == null || delegate.shouldShowAllUninstalled();
    }

    @Override
    public boolean isSmartPlayEnabled() {
        // Smart play and the smart play flags below default to false with no delegate.
        return delegate != null && delegate.isSmartPlayEnabled();
    }

    @Override
    public int getSmartPlayCardFrequency() {
        // Zero with no delegate; a delegate's value is returned unchanged, including zero or
        // negative numbers.
        return delegate != null ? delegate.getSmartPlayCardFrequency() : 0;
    }

    @Override
    public boolean shouldPersistSmartPlayAcrossSessions() {
        return delegate != null && delegate.shouldPersistSmartPlayAcrossSessions();
    }

    @Override
    public boolean shouldRepeatSmartPlayUntilUserSelectsDevice() {
        return delegate != null && delegate.shouldRepeatSmartPlayUntilUserSelectsDevice();
    }

    @Override
    public boolean shouldSmartPlayInvokePlayOnLocalDevice() {
        return delegate != null && delegate.shouldSmartPlayInvokePlayOnLocalDevice();
    }

    @Override
    public boolean shouldShowDeviceSelectionCardOnDeepLink() {
        return delegate != null && delegate.shouldShowDeviceSelectionCardOnDeepLink();
    }

    @Override
    public boolean shouldPlayOnPhoneOnDisconnect() {
        return delegate != null && delegate.shouldPlayOnPhoneOnDisconnect();
    }

    /**
     * Mini player and mini device selection are false with no delegate; DefaultUiConfigSource
     * turns both on.
     */
    @Override
    public boolean isMiniPlayerEnabled() {
        return delegate != null && delegate.isMiniPlayerEnabled();
    }

    @Override
    public boolean isMiniDeviceSelectionEnabled() {
        return delegate != null && delegate.isMiniDeviceSelectionEnabled();
    }

    @Override
    public boolean shouldShowSwitchVideoCard() {
        return delegate != null && delegate.shouldShowSwitchVideoCard();
    }

    @Override
    public boolean shouldShowDeviceSelectionCardOnSmartNotification() {
        return delegate != null && delegate.shouldShowDeviceSelectionCardOnSmartNotification();
    }

    @Override
    public boolean shouldShowFirstTimeUserHelpCard() {
        // Last of the && flags: false with no delegate, the same value DefaultUiConfigSource
        // returns.
        return delegate != null && delegate.shouldShowFirstTimeUserHelpCard();
    }
}
