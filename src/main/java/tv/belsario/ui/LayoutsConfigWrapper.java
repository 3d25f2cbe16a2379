/*
 * Answers a fixed set of UI feature questions by preferring the cloud UIConfig from ConfigManager
 * and falling back to the LayoutsConfig held by UIConfigHolder. Each getter calls fetchUIConfig
 * and takes the cloud value only when that config exists and reports the field as set. Otherwise
 * it reads the local layout. The Chromecast sync type instead takes its override from the
 * Chromecast device's ScreenDeviceConfig. getInstance hands out one lazily created instance, and
 * the class keeps no other state.
 */
package tv.belsario.ui;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.config.api.ConfigDBException;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.config.api.ui.UIConfig;
import tv.belsario.device.DeviceType2;
import tv.belsario.utils.Logger;

public class LayoutsConfigWrapper {
    private static final String TAG = "LayoutsConfigWrapper";

    private static final Object LOCK = new Object();
    private static LayoutsConfigWrapper instance;

    public static LayoutsConfigWrapper getInstance() {
        // The outer check skips locking once the instance exists. The inner check, made while
        // holding LOCK, stops a thread that waited on the lock from replacing an instance another
        // thread just built.
        if (instance == null) {
            synchronized (LOCK) {
                if(instance == null) {
                    instance = new LayoutsConfigWrapper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null instead of throwing on ConfigDBException, so each getter treats an unavailable
     * cloud config like an absent one and falls back to UIConfigHolder's LayoutsConfig. Nothing is
     * cached, so every call asks ConfigManager again.
     */
    private UIConfig fetchUIConfig() {
        UIConfig uiConfig;
        try {
            uiConfig = ConfigManager.getInstance().getUIConfig();
        } catch (ConfigDBException e) {
            Logger.w(TAG, "UI cloud config not available");
            uiConfig = null;
        }
        return uiConfig;
    }

    public boolean shouldShowFirstTimeUserHelp() {
        // The has-check means a cloud config that exists but leaves this field unset still defers
        // to the local layout. fetchUIConfig runs up to three times here, each time asking
        // ConfigManager afresh.
        if(fetchUIConfig()!= null && fetchUIConfig().hasShouldShowFirstTimeUserHelp()){
            return fetchUIConfig().shouldShowFirstTimeUserHelpCard();
        }
        // Reached when the cloud config is missing, failed to load, or lacks the field; it needs
        // UIConfigHolder to hold a non-null LayoutsConfig.
        return UIConfigHolder.getLayoutsConfig().isShouldShowFirstTimeUserHelpCard();
    }

    public boolean shouldShowTroubleshootingCards2() {
        if(fetchUIConfig() != null && fetchUIConfig().hasShouldShowTroubleshootingCards()){
            return fetchUIConfig().shouldShowTroubleshootingCards();
        }
        return UIConfigHolder.getLayoutsConfig().isShouldShowTroubleshootingCards();
    }

    public boolean shouldShowDeviceSelectionCardOnDeepLink2() {
        if(fetchUIConfig()!= null && fetchUIConfig().hasShouldShowDeviceSelectionCardOnDeepLink()){
            return fetchUIConfig().shouldShowDeviceSelectionCardOnDeepLink();
        }
        return UIConfigHolder.getLayoutsConfig().isShouldShowDeviceSelectionCardOnDeepLink();
    }

    public boolean shouldShowDeviceSelectionCardOnSmartNotification2() {
        if(fetchUIConfig()!= null && fetchUIConfig().hasShouldShowDeviceSelectionCardOnSmartNotification()){
            return fetchUIConfig().shouldShowDeviceSelectionCardOnSmartNotification();
        }
        return UIConfigHolder.getLayoutsConfig().isShouldShowDeviceSelectionCardOnSmartNotification();
    }

    public boolean shouldShowSwitchVideoCard2() {
        if(fetchUIConfig()!= null && fetchUIConfig().hasShouldShowSwitchVideoCard()){
            return fetchUIConfig().shouldShowSwitchVideoCard();
        }
        return UIConfigHolder.getLayoutsConfig().isShouldShowSwitchVideoCard();
    }

    public boolean shouldPlayOnPhoneOnDisconnect2() {
        if(fetchUIConfig()!= null && fetchUIConfig().hasShouldPlayOnPhoneOnDisconnect()){
            return fetchUIConfig().shouldPlayOnPhoneOnDisconnect();
        }
        return UIConfigHolder.getLayoutsConfig().isShouldPlayOnPhoneOnDisconnect();
    }

    /**
     * Same precedence as the boolean getters. With a cloud frequency of 3 and a local one of 5,
     * this returns 3; if the cloud config lacks the field, it returns 5.
     */
    public int getSmartPlayCardFrequency2() {
        if(fetchUIConfig()!= null && fetchUIConfig().hasSmartPlayCardFrequency()){
            return fetchUIConfig().getSmartPlayCardFrequency();
        }
        return UIConfigHolder.getLayoutsConfig().getSmartPlayCardFrequency();
    }

    public boolean shouldPersistSmartPlayAcrossSessions2() {
        if(fetchUIConfig()!= null && fetchUIConfig().hasShouldPersistSmartPlayAcrossSessions()){
            return fetchUIConfig().shouldPersistSmartPlayAcrossSessions();
        }
        return UIConfigHolder.getLayoutsConfig().isShouldPersistSmartPlayAcrossSessions();
    }

    public boolean shouldRepeatSmartPlayUntilUserSelectsDevice2() {
        if(fetchUIConfig()!= null && fetchUIConfig().hasShouldRepeatSmartPlayUntilUserSelectsDevice()){
            return fetchUIConfig().shouldRepeatSmartPlayUntilUserSelectsDevice();
        }
        return UIConfigHolder.getLayoutsConfig().isShouldRepeatSmartPlayUntilUserSelectsDevice();
    }

    public boolean shouldSmartPlayInvokePlayOnLocalDevice2() {
        if(fetchUIConfig()!= null && fetchUIConfig().hasShouldSmartPlayInvokePlayOnLocalDevice()){
            return fetchUIConfig().shouldSmartPlayInvokePlayOnLocalDevice();
        }
        return UIConfigHolder.getLayoutsConfig().isShouldSmartPlayInvokePlayOnLocalDevice();
    }

    public boolean shouldSyncReconnect2() {
        if(fetchUIConfig()!= null && fetchUIConfig().hasShouldSyncReconnect()){
            return fetchUIConfig().shouldSyncReconnect();
        }
        return UIConfigHolder.getLayoutsConfig().isShouldSyncReconnect();
    }

    /**
     * The override comes from the Chromecast entry's ScreenDeviceConfig rather than from UIConfig.
     */
    public LayoutsConfig.ChromecastSyncType getChromecastSyncType2(){
        ScreenDeviceConfig deviceConfig = DeviceType2.forType(DeviceType2.ChromecastDeviceType.CHROMECAST).getScreenDeviceConfig();
        if (deviceConfig != null && deviceConfig.hasSyncMethod()) {
            // A sync method that ofType rejects with IllegalArgumentException is logged as an
            // error and treated as no override, so control falls through to the local layout's
            // type.
            try {
                return LayoutsConfig.ChromecastSyncType.ofType(deviceConfig.getSyncMethod());
            } catch (IllegalArgumentException e) {
                Logger.e(TAG, "getChromecastSyncType(): " + e);
            }
        }
        return UIConfigHolder.getLayoutsConfig().getChromecastSyncType();
    }
}
