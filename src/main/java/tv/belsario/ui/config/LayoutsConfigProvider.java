/*
 * Implements CardTextSource by forwarding each question to a chain of card-text sources built
 * inside out. getInstance builds the first chain from UIConfigHolder's LayoutsConfig,
 * ConfigManager and the BelsarioContext context. reconfigure swaps in a chain built from the given
 * inputs, and UIConfigHolder.init calls it on every init. Two JSON getters normalise the chain's
 * result through JSONReadHelper, and the rest return it as given.
 */
package tv.belsario.ui.config;

import android.content.Context;

import org.json.JSONObject;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.api.BelsarioContext;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.controller.JSONReadHelper;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.cardtext.Api26UiConfigSource;
import tv.belsario.ui.cardtext.CardTextSource;
import tv.belsario.ui.cardtext.CloudUiConfigSource;
import tv.belsario.ui.cardtext.ConfigurableCardText;
import tv.belsario.ui.cardtext.DefaultUiConfigSource;
import tv.belsario.ui.cardtext.EnrichedTextConfigSource;
import tv.belsario.ui.cardtext.LayoutsConfigSource;
import tv.belsario.ui.cardtext.LegacyCloudConfigSource;

/**
 * Singleton provider that assembles the default {@link CardTextSource} delegate chain.
 *
 * <p>Chain order (outermost -> innermost):
 * <pre>
 * EnrichedTextConfigSource
 *   -> Api26UiConfigSource
 *     -> ConfigurableCardText
 *       -> CloudUiConfigSource
 *         -> LegacyCloudConfigSource
 *           -> LayoutsConfigSource
 *             -> DefaultUiConfigSource
 * </pre>
 *
 * <p>All getters forward to the delegate chain. No direct {@link tv.belsario.api.LayoutsConfig} getter calls exist here.
 */
public final class LayoutsConfigProvider implements CardTextSource {

    /**
     * Set only by the first getInstance call and never cleared, so later behaviour changes go
     * through reconfigure rather than a new instance.
     */
    private static LayoutsConfigProvider instance;

    /**
     * Never null once constructed, because both the constructor and reconfigure assign
     * buildDelegate's result, which is always a new EnrichedTextConfigSource. Every getter reads
     * this field per call, so a reconfigure takes effect on the next call.
     */
    private CardTextSource delegate;

    /**
     * Reads the holder's LayoutsConfig as it stands at first construction. When construction
     * happens inside UIConfigHolder.init, reconfigure replaces this chain right after.
     */
    private LayoutsConfigProvider() {
        delegate = buildDelegate(
                ConfigManager.getInstance(),
                UIConfigHolder.getLayoutsConfig(),
                BelsarioContext.getInstance().getContext()
        );
    }

    /**
     * Assembles the default delegate chain.
     */
    private CardTextSource buildDelegate(ConfigManager configManager,
                                 LayoutsConfig layoutsConfig,
                                 Context context) {
        // Built inside out because each wrapper's constructor takes the source it wraps.
        // ConfigManager reaches only the legacy and cloud layers, the LayoutsConfig only
        // LayoutsConfigSource, and the context only the outermost layer.
        CardTextSource base = new DefaultUiConfigSource();
        CardTextSource layouts = new LayoutsConfigSource(base, layoutsConfig);
        CardTextSource legacy = new LegacyCloudConfigSource(layouts, configManager);
        CardTextSource cloud = new CloudUiConfigSource(legacy, configManager);
        CardTextSource configurable = new ConfigurableCardText(cloud);
        CardTextSource api26 = new Api26UiConfigSource(configurable);
        return new EnrichedTextConfigSource(api26, context);
    }

    /**
     * The first call pays for building the chain. Because the constructor calls
     * UIConfigHolder.getLayoutsConfig, that call may also trigger UIConfigHolder's static
     * initialisation.
     */
    public static LayoutsConfigProvider getInstance() {
        if(instance == null){
            instance = new LayoutsConfigProvider();
        }
        return instance;
    }

    /**
     * Like almost every getter here, this returns the outermost layer's answer unchanged; only
     * getSmartInstallGuidedConfig and getGuidedAppInstallConfig reshape the result.
     */
    @Override
    public int getMinimumWaitTimeInSecondsSinceDiscoveryStarted() {
        return delegate.getMinimumWaitTimeInSecondsSinceDiscoveryStarted();
    }

    @Override
    public boolean shouldShowOnlyNonChromeCastDevices() {
        return delegate.shouldShowOnlyNonChromeCastDevices();
    }

    @Override
    public boolean isNoDeviceAvailableStateVisible() {
        return delegate.isNoDeviceAvailableStateVisible();
    }

    @Override
    public boolean isNotConnectedStateVisible() {
        return delegate.isNotConnectedStateVisible();
    }

    @Override
    public boolean isConnectedStateVisible() {
        return delegate.isConnectedStateVisible();
    }

    @Override
    public boolean isConnectingStateVisible() {
        return delegate.isConnectingStateVisible();
    }

    @Override
    public boolean isPlayingStateVisible() {
        return delegate.isPlayingStateVisible();
    }

    @Override
    public LayoutsConfig.CardLayout getFindingCardLayout() {
        return delegate.getFindingCardLayout();
    }

    /**
     * This class adds no fallback for texts, so whatever the chain returns, including null,
     * reaches the caller.
     */
    @Override
    public String getTapToCastTitle() {
        return delegate.getTapToCastTitle();
    }

    @Override
    public String getSearchingMessage() {
        return delegate.getSearchingMessage();
    }

    @Override
    public String getPlayOnPhoneLabel() {
        return delegate.getPlayOnPhoneLabel();
    }

    @Override
    public String getFindingSingleDeviceText() {
        return delegate.getFindingSingleDeviceText();
    }

    @Override
    public String getFindingMultipleDeviceText() {
        return delegate.getFindingMultipleDeviceText();
    }

    @Override
    public LayoutsConfig.CardLayout getCastIntroductionCardLayout() {
        return delegate.getCastIntroductionCardLayout();
    }

    @Override
    public String getCastIntroductionTitle() {
        return delegate.getCastIntroductionTitle();
    }

    /**
     * Declared as CharSequence rather than String, so callers should not assume a String comes
     * back.
     */
    @Override
    public CharSequence getCastIntroductionSubtitle() {
        return delegate.getCastIntroductionSubtitle();
    }

    @Override
    public String getCastIntroductionConfirmActionLabel() {
        return delegate.getCastIntroductionConfirmActionLabel();
    }

    @Override
    public LayoutsConfig.CardLayout getSmartInstallCardLayout() {
        return delegate.getSmartInstallCardLayout();
    }

    @Override
    public String getSmartInstallTitle() {
        return delegate.getSmartInstallTitle();
    }

    @Override
    public CharSequence getSmartInstallSubtitle() {
        return delegate.getSmartInstallSubtitle();
    }

    @Override
    public String getSmartInstallConfirmActionLabel() {
        return delegate.getSmartInstallConfirmActionLabel();
    }

    @Override
    public String getSmartInstallGuidedTitle() {
        return delegate.getSmartInstallGuidedTitle();
    }

    @Override
    public String getSmartInstallGuidedSubtitle() {
        return delegate.getSmartInstallGuidedSubtitle();
    }

    @Override
    public String getSmartInstallGuidedConfirmActionLabel() {
        return delegate.getSmartInstallGuidedConfirmActionLabel();
    }

    @Override
    public CharSequence getSmartInstallMultiDeviceTitle() {
        return delegate.getSmartInstallMultiDeviceTitle();
    }

    @Override
    public CharSequence getSmartInstallMultiDeviceSubtitle() {
        return delegate.getSmartInstallMultiDeviceSubtitle();
    }

    @Override
    public LayoutsConfig.CardLayout getCastIconCardLayout() {
        return delegate.getCastIconCardLayout();
    }

    @Override
    public String getCastIconTextLine() {
        return delegate.getCastIconTextLine();
    }

    @Override
    public String getCastIconTitle() {
        return delegate.getCastIconTitle();
    }

    @Override
    public String getNoDevicesText() {
        return delegate.getNoDevicesText();
    }

    @Override
    public String getEmptyStateText() {
        return delegate.getEmptyStateText();
    }

    @Override
    public String getHelpLinkLabel() {
        return delegate.getHelpLinkLabel();
    }

    @Override
    public String getHelpImageUrl() {
        return delegate.getHelpImageUrl();
    }

    @Override
    public LayoutsConfig.CardLayout getSmartPlayCardLayout() {
        return delegate.getSmartPlayCardLayout();
    }

    @Override
    public String getSelectDeviceTitle() {
        return delegate.getSelectDeviceTitle();
    }

    @Override
    public String getSelectDeviceMessage() {
        return delegate.getSelectDeviceMessage();
    }

    @Override
    public String getSmartPlayNotificationTitle() {
        return delegate.getSmartPlayNotificationTitle();
    }

    @Override
    public String getSmartPlayNotificationSubTitle() {
        return delegate.getSmartPlayNotificationSubTitle();
    }

    @Override
    public String getSelectedLabel() {
        return delegate.getSelectedLabel();
    }

    @Override
    public String getPoweringOnLabel() {
        return delegate.getPoweringOnLabel();
    }

    @Override
    public String getPairingLabel() {
        return delegate.getPairingLabel();
    }

    @Override
    public String getInstallingLabel() {
        return delegate.getInstallingLabel();
    }

    @Override
    public String getLaunchingLabel() {
        return delegate.getLaunchingLabel();
    }

    @Override
    public String getConnectingLabel() {
        return delegate.getConnectingLabel();
    }

    @Override
    public String getConnectedLabel() {
        return delegate.getConnectedLabel();
    }

    @Override
    public String getNotConnectedLabel() {
        return delegate.getNotConnectedLabel();
    }

    @Override
    public String getCancelLabel() {
        return delegate.getCancelLabel();
    }

    @Override
    public String getDisconnectLabel() {
        return delegate.getDisconnectLabel();
    }

    /**
     * Returned as a String, unlike the CardLayout values of getFindingCardLayout and the like, so
     * callers interpret it themselves.
     */
    @Override
    public String getPairingCardLayoutType() {
        return delegate.getPairingCardLayoutType();
    }

    @Override
    public String getCardAppInstallLayout() {
        return delegate.getCardAppInstallLayout();
    }

    @Override
    public String getAppInstallPromptTitle() {
        return delegate.getAppInstallPromptTitle();
    }

    @Override
    public String getAppInstallPromptSubtitle() {
        return delegate.getAppInstallPromptSubtitle();
    }

    @Override
    public String getConfirmInstallLabel() {
        return delegate.getConfirmInstallLabel();
    }

    @Override
    public String getInstallLaunchingMessage() {
        return delegate.getInstallLaunchingMessage();
    }

    @Override
    public String getAppInstallConfirmationTitle() {
        return delegate.getAppInstallConfirmationTitle();
    }

    @Override
    public String getKeypadPromptText() {
        return delegate.getKeypadPromptText();
    }

    @Override
    public String getInstallWaitingText() {
        return delegate.getInstallWaitingText();
    }

    @Override
    public String getInstallNotStartedText() {
        return delegate.getInstallNotStartedText();
    }

    @Override
    public String getRetryLabel() {
        return delegate.getRetryLabel();
    }

    @Override
    public String getInstallSuccessText() {
        return delegate.getInstallSuccessText();
    }

    @Override
    public String getInstallFailureTitle() {
        return delegate.getInstallFailureTitle();
    }

    @Override
    public String getInstallFailureMessage() {
        return delegate.getInstallFailureMessage();
    }

    @Override
    public String getOkLabel() {
        return delegate.getOkLabel();
    }

    @Override
    public String getInstallFromStoreText() {
        return delegate.getInstallFromStoreText();
    }

    @Override
    public String getGotItLabel() {
        return delegate.getGotItLabel();
    }

    @Override
    public String getFollowStepsText() {
        return delegate.getFollowStepsText();
    }

    @Override
    public String getDismissLabel() {
        return delegate.getDismissLabel();
    }

    @Override
    public String getCardPlayerLayout() {
        return delegate.getCardPlayerLayout();
    }

    @Override
    public boolean shouldShowMiniCastControllerProgressBarAtTop() {
        return delegate.shouldShowMiniCastControllerProgressBarAtTop();
    }

    @Override
    public String getNoDeviceAvailableTitle() {
        return delegate.getNoDeviceAvailableTitle();
    }

    @Override
    public String getNoDeviceAvailableSubTitle() {
        return delegate.getNoDeviceAvailableSubTitle();
    }

    @Override
    public String getNotConnectedSingleDeviceTitle() {
        return delegate.getNotConnectedSingleDeviceTitle();
    }

    @Override
    public String getNotConnectedSingleDeviceSubTitle() {
        return delegate.getNotConnectedSingleDeviceSubTitle();
    }

    @Override
    public String getNotConnectedMultipleDeviceTitle() {
        return delegate.getNotConnectedMultipleDeviceTitle();
    }

    @Override
    public String getNotConnectedMultipleDeviceSubTitle() {
        return delegate.getNotConnectedMultipleDeviceSubTitle();
    }

    @Override
    public String getConnectedTitle() {
        return delegate.getConnectedTitle();
    }

    @Override
    public String getConnectedSubTitle() {
        return delegate.getConnectedSubTitle();
    }

    @Override
    public String getConnectingTitle() {
        return delegate.getConnectingTitle();
    }

    @Override
    public String getConnectingSubTitle() {
        return delegate.getConnectingSubTitle();
    }

    @Override
    public String getPlayingTitle() {
        return delegate.getPlayingTitle();
    }

    @Override
    public String getPlayingSubTitle() {
        return delegate.getPlayingSubTitle();
    }

    @Override
    public boolean shouldDisablePlayPauseButtonForLiveContent() {
        return delegate.shouldDisablePlayPauseButtonForLiveContent();
    }

    @Override
    public boolean shouldShowCastBarProgressBarAtTop() {
        return delegate.shouldShowCastBarProgressBarAtTop();
    }

    @Override
    public String getPlayActionButtonTypeForLiveContent() {
        return delegate.getPlayActionButtonTypeForLiveContent();
    }

    /**
     * LayoutsConfigWrapper.shouldSyncReconnect2 answers the same question by its own route, cloud
     * UIConfig and then UIConfigHolder's LayoutsConfig, without using this chain. A change to one
     * route does not reach the other.
     */
    @Override
    public boolean shouldSyncReconnect() {
        return delegate.shouldSyncReconnect();
    }

    /**
     * LayoutsConfigWrapper.getChromecastSyncType2 reads the Chromecast ScreenDeviceConfig and then
     * UIConfigHolder's LayoutsConfig instead of this chain. The two routes are separate.
     */
    @Override
    public LayoutsConfig.ChromecastSyncType getChromecastSyncType() {
        return delegate.getChromecastSyncType();
    }

    /**
     * sourceId is passed on unchanged, and the chain decides what an unknown id yields.
     */
    @Override
    public String getImageUrl(String sourceId) {
        return delegate.getImageUrl(sourceId);
    }

    @Override
    public JSONObject getSmartInstallGuidedConfig(String deviceName) {
        // The default JSONObject is allocated on every call, even when the chain supplies a value,
        // so a caller changing an empty result does not affect later calls.
        return JSONReadHelper.readJSONObject(delegate.getSmartInstallGuidedConfig(deviceName), deviceName).getValueOrDefault(new JSONObject());
    }

    /**
     * Replaces the delegate chain with one built from the given sources.
     */
    public void reconfigure(ConfigManager configManager, LayoutsConfig layoutsConfig, Context context) {
        // Only the delegate changes. The instance itself, and anything holding it such as the card
        // presenter set in UIConfigHolder.init, keeps working and now reads through the new chain.
        this.delegate = buildDelegate(configManager, layoutsConfig, context);
    }

    @Override
    public JSONObject getGuidedAppInstallConfig(String deviceName) {
        // Normalised the same way as getSmartInstallGuidedConfig, so callers get an empty JSONObject
        // instead of null when nothing is configured.
        return JSONReadHelper.readJSONObject(delegate.getGuidedAppInstallConfig(deviceName), deviceName).getValueOrDefault(new JSONObject());
    }
    /**
     * This class caches none of the feature switches, so repeated calls reach the delegate each
     * time.
     */
    @Override
    public boolean isCastIconEnabled() {
        return delegate.isCastIconEnabled();
    }

    @Override
    public boolean isFastCastEnabled() {
        return delegate.isFastCastEnabled();
    }

    @Override
    public boolean shouldShowOnNoAvailableDevices() {
        return delegate.shouldShowOnNoAvailableDevices();
    }

    /**
     * Unlike getSmartInstallGuidedConfig and getGuidedAppInstallConfig, this returns the delegate
     * result without normalisation, so it can be null.
     */
    @Override
    public JSONObject getInstallSteps(String deviceName) {
        return delegate.getInstallSteps(deviceName);
    }

    @Override
    public boolean shouldShowHelp() {
        return delegate.shouldShowHelp();
    }

    @Override
    public boolean shouldShowHelpOnAvailableDevices() {
        return delegate.shouldShowHelpOnAvailableDevices();
    }

    @Override
    public int getSmartHelpMinGapHours() {
        return delegate.getSmartHelpMinGapHours();
    }

    @Override
    public boolean shouldResetSmartPlay() {
        return delegate.shouldResetSmartPlay();
    }

    @Override
    public boolean isCastIntroductionEnabled() {
        return delegate.isCastIntroductionEnabled();
    }

    @Override
    public int getCastIntroductionMinGapDays() {
        return delegate.getCastIntroductionMinGapDays();
    }

    @Override
    public boolean isSmartInstallEnabled() {
        return delegate.isSmartInstallEnabled();
    }

    @Override
    public int getSmartInstallMinGapDays() {
        return delegate.getSmartInstallMinGapDays();
    }

    @Override
    public boolean shouldIncludeUnpairedDevices() {
        return delegate.shouldIncludeUnpairedDevices();
    }

    @Override
    public boolean shouldShowAllUninstalled() {
        return delegate.shouldShowAllUninstalled();
    }

    @Override
    public boolean isSmartPlayEnabled() {
        return delegate.isSmartPlayEnabled();
    }

    /**
     * LayoutsConfigWrapper.getSmartPlayCardFrequency2 reads the same setting from cloud UIConfig
     * and then the local LayoutsConfig, without this chain, so the two getters take different
     * paths.
     */
    @Override
    public int getSmartPlayCardFrequency() {
        return delegate.getSmartPlayCardFrequency();
    }

    @Override
    public boolean shouldPersistSmartPlayAcrossSessions() {
        return delegate.shouldPersistSmartPlayAcrossSessions();
    }

    @Override
    public boolean shouldRepeatSmartPlayUntilUserSelectsDevice() {
        return delegate.shouldRepeatSmartPlayUntilUserSelectsDevice();
    }

    @Override
    public boolean shouldSmartPlayInvokePlayOnLocalDevice() {
        return delegate.shouldSmartPlayInvokePlayOnLocalDevice();
    }

    /**
     * The deep-link and smart-notification card flags, and the switch-video flag, have
     * counterparts in LayoutsConfigWrapper that bypass this chain.
     */
    @Override
    public boolean shouldShowDeviceSelectionCardOnDeepLink() {
        return delegate.shouldShowDeviceSelectionCardOnDeepLink();
    }

    @Override
    public boolean shouldPlayOnPhoneOnDisconnect() {
        return delegate.shouldPlayOnPhoneOnDisconnect();
    }

    @Override
    public boolean isMiniPlayerEnabled() {
        return delegate.isMiniPlayerEnabled();
    }

    @Override
    public boolean isMiniDeviceSelectionEnabled() {
        return delegate.isMiniDeviceSelectionEnabled();
    }

    @Override
    public boolean shouldShowSwitchVideoCard() {
        return delegate.shouldShowSwitchVideoCard();
    }

    @Override
    public boolean shouldShowDeviceSelectionCardOnSmartNotification() {
        return delegate.shouldShowDeviceSelectionCardOnSmartNotification();
    }

    /**
     * LayoutsConfigWrapper.shouldShowFirstTimeUserHelp answers from cloud UIConfig or the local
     * layout instead of this chain.
     */
    @Override
    public boolean shouldShowFirstTimeUserHelpCard() {
        return delegate.shouldShowFirstTimeUserHelpCard();
    }

    /**
     * No config source names smart play planning, so it is never disabled: the legacy smartPlay
     * always asks the planner first, as the request-based one does.
     */
    public boolean isPlanningDisabled() {
        // Not part of CardTextSource and independent of the delegate, so reconfigure never changes
        // this answer.
        return false;
    }
}
