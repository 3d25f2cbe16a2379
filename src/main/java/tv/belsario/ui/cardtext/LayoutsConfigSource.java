/*
 * Supplies the card behaviour options from a LayoutsConfig object instead of the wrapped
 * CardTextSource. Each overridden option returns the matching LayoutsConfig getter, and anything
 * not overridden here is left to DelegatingUiConfigSource. Nothing is cached, so each call reads
 * layoutsConfig afresh.
 */
package tv.belsario.ui.cardtext;

import tv.belsario.api.LayoutsConfig;

/**
 * A config source whose options are taken from a LayoutsConfig object.
 */
public final class LayoutsConfigSource extends DelegatingUiConfigSource {

    /**
     * Never checked for null; every override dereferences it, so the constructor needs a non-null
     * object.
     */
    private final LayoutsConfig layoutsConfig;

    public LayoutsConfigSource(CardTextSource source, LayoutsConfig configObj) {
        super(source);
        this.layoutsConfig = configObj;
    }

    @Override
    public boolean shouldSyncReconnect() {
        return layoutsConfig.isShouldSyncReconnect();
    }

    @Override
    public LayoutsConfig.ChromecastSyncType getChromecastSyncType() {
       return layoutsConfig.getChromecastSyncType();
    }

    @Override
    public int getSmartPlayCardFrequency() {
        // Passed through with no range or sign check, so whatever frequency LayoutsConfig holds
        // reaches callers unchanged.
        return layoutsConfig.getSmartPlayCardFrequency();
    }

    @Override
    public boolean shouldPersistSmartPlayAcrossSessions() {
        return layoutsConfig.isShouldPersistSmartPlayAcrossSessions();
    }

    @Override
    public boolean shouldRepeatSmartPlayUntilUserSelectsDevice() {
        return layoutsConfig.isShouldRepeatSmartPlayUntilUserSelectsDevice();
    }

    @Override
    public boolean shouldSmartPlayInvokePlayOnLocalDevice() {
        return layoutsConfig.isShouldSmartPlayInvokePlayOnLocalDevice();
    }

    @Override
    public boolean shouldShowDeviceSelectionCardOnDeepLink() {
        return layoutsConfig.isShouldShowDeviceSelectionCardOnDeepLink();
    }

    @Override
    public boolean shouldPlayOnPhoneOnDisconnect() {
        return layoutsConfig.isShouldPlayOnPhoneOnDisconnect();
    }

    @Override
    public boolean shouldShowSwitchVideoCard() {
        return layoutsConfig.isShouldShowSwitchVideoCard();
    }

    @Override
    public boolean shouldShowDeviceSelectionCardOnSmartNotification() {
        return layoutsConfig.isShouldShowDeviceSelectionCardOnSmartNotification();
    }

    @Override
    public boolean shouldShowFirstTimeUserHelpCard() {
        return layoutsConfig.isShouldShowFirstTimeUserHelpCard();
    }
}
