/*
 * Lets the ConfigManager's UI config override the wrapped source's behaviour options one field at
 * a time. Each override first takes the delegate's value through super as the default, then
 * fetches the UIConfig and uses its value only when the config exists and reports that field as
 * set. getUiConfig turns a ConfigDBException into null with a warning, so a config that is not
 * ready falls back to the defaults. No UIConfig is kept; the manager is queried on every call.
 */
package tv.belsario.ui.cardtext;

import androidx.annotation.Nullable;

import tv.belsario.config.api.ConfigDBException;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.ui.UIConfig;
import tv.belsario.utils.Logger;

/**
 * A config source whose option values may be overridden by the UI config
 * held by the ConfigManager, when that config is available and sets them.
 */
public final class LegacyCloudConfigSource extends DelegatingUiConfigSource {

    private static final String tag = "LegacyCloudUiConfigSource";

    /**
     * Queried afresh by each option call through getUiConfig, so this source holds no UIConfig
     * value of its own.
     */
    private final ConfigManager configManager;

    public LegacyCloudConfigSource(CardTextSource source, ConfigManager configManager) {
        super(source);
        this.configManager = configManager;
    }

    @Nullable
    private UIConfig getUiConfig() {
        try {
            return configManager.getUIConfig();
        } catch (ConfigDBException e) {
            // Logged on every call made while the config is not ready, since nothing records the
            // earlier failure.
            Logger.w(tag, "UI Config not ready");
            return null;
        }
    }

    @Override
    public boolean shouldSyncReconnect() {
        // The default is read from the delegate even when the UI config will override it, so the
        // delegate getter runs on every call.
        boolean defValue = super.shouldSyncReconnect();
        UIConfig uiConfig = getUiConfig();
        // && binds tighter than ?:, so this reads (uiConfig != null && has…) ? override : default.
        // A config that exists but leaves the field unset still yields the delegate's value.
        return uiConfig != null && uiConfig.hasShouldSyncReconnect() ? uiConfig.shouldSyncReconnect() : defValue;
    }

    @Override
    public int getSmartPlayCardFrequency() {
        int defValue = super.getSmartPlayCardFrequency();
        UIConfig uiConfig = getUiConfig();
        // With a delegate frequency of 5 and a UI config that sets 3, the result is 3. If the
        // config is not ready or lacks the field, the result is 5.
        return uiConfig != null && uiConfig.hasSmartPlayCardFrequency() ? uiConfig.getSmartPlayCardFrequency() : defValue;
    }

    @Override
    public boolean shouldPersistSmartPlayAcrossSessions() {
        boolean defValue = super.shouldPersistSmartPlayAcrossSessions();
        UIConfig uiConfig = getUiConfig();
        return uiConfig != null && uiConfig.hasShouldPersistSmartPlayAcrossSessions() ? uiConfig.shouldPersistSmartPlayAcrossSessions() : defValue;
    }

    @Override
    public boolean shouldRepeatSmartPlayUntilUserSelectsDevice() {
        boolean defValue = super.shouldRepeatSmartPlayUntilUserSelectsDevice();
        UIConfig uiConfig = getUiConfig();
        return uiConfig != null && uiConfig.hasShouldRepeatSmartPlayUntilUserSelectsDevice() ? uiConfig.shouldRepeatSmartPlayUntilUserSelectsDevice() : defValue;
    }

    @Override
    public boolean shouldSmartPlayInvokePlayOnLocalDevice() {
        boolean defValue = super.shouldSmartPlayInvokePlayOnLocalDevice();
        UIConfig uiConfig = getUiConfig();
        return uiConfig != null && uiConfig.hasShouldSmartPlayInvokePlayOnLocalDevice() ? uiConfig.shouldSmartPlayInvokePlayOnLocalDevice() : defValue;
    }

    @Override
    public boolean shouldShowDeviceSelectionCardOnDeepLink() {
        boolean defValue = super.shouldShowDeviceSelectionCardOnDeepLink();
        UIConfig uiConfig = getUiConfig();
        return uiConfig != null && uiConfig.hasShouldShowDeviceSelectionCardOnDeepLink() ? uiConfig.shouldShowDeviceSelectionCardOnDeepLink() : defValue;
    }

    @Override
    public boolean shouldPlayOnPhoneOnDisconnect() {
        boolean defValue = super.shouldPlayOnPhoneOnDisconnect();
        UIConfig uiConfig = getUiConfig();
        return uiConfig != null && uiConfig.hasShouldPlayOnPhoneOnDisconnect() ? uiConfig.shouldPlayOnPhoneOnDisconnect() : defValue;
    }

    @Override
    public boolean shouldShowSwitchVideoCard() {
        boolean defValue = super.shouldShowSwitchVideoCard();
        UIConfig uiConfig = getUiConfig();
        return uiConfig != null && uiConfig.hasShouldShowSwitchVideoCard() ? uiConfig.shouldShowSwitchVideoCard() : defValue;
    }

    @Override
    public boolean shouldShowDeviceSelectionCardOnSmartNotification() {
        boolean defValue = super.shouldShowDeviceSelectionCardOnSmartNotification();
        UIConfig uiConfig = getUiConfig();
        return uiConfig != null && uiConfig.hasShouldShowDeviceSelectionCardOnSmartNotification() ? uiConfig.shouldShowDeviceSelectionCardOnSmartNotification() : defValue;
    }

    @Override
    public boolean shouldShowFirstTimeUserHelpCard() {
        boolean defValue = super.shouldShowFirstTimeUserHelpCard();
        UIConfig uiConfig = getUiConfig();
        return uiConfig != null && uiConfig.hasShouldShowFirstTimeUserHelp() ? uiConfig.shouldShowFirstTimeUserHelpCard() : defValue;
    }
}
