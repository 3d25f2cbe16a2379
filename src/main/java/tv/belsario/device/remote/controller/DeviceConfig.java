/*
 * Keeps a fixed table of per-device behaviour in enum rows. Each constructor call passes eleven
 * values in positional order, and the constructor only stores them in public final fields. Nothing
 * here builds controllers or connections; callers read the fields and act on them. Several rows
 * share a controller class and differ only in timeout or install flags.
 */
package tv.belsario.device.remote.controller;

import tv.belsario.channel.DialAppController;
import tv.belsario.channel.DialBasicController;
import tv.belsario.channel.DialDevice;
import tv.belsario.channel.FireTvController;
import tv.belsario.channel.GoogleCastDevice;
import tv.belsario.channel.LgWebOsController;
import tv.belsario.channel.RokuController;
import tv.belsario.channel.SamsungMsfAppController;
import tv.belsario.channel.ViziocastController;
import tv.belsario.channel.XboxOneDialController;
import tv.belsario.device.extension.DeviceClientExtension;
import tv.belsario.device.extension.connection.LaunchSyncConnectionExtension;
import tv.belsario.device.extension.connection.SyncLaunchConnectionExtension;

import static tv.belsario.sync.client.factory.SyncClientFactory.LONG_TIMEOUT_MS;
import static tv.belsario.sync.client.factory.SyncClientFactory.MAX_TIMEOUT_MS;
import static tv.belsario.sync.client.factory.SyncClientFactory.MEDIUM_TIMEOUT_MS;
import static tv.belsario.sync.client.factory.SyncClientFactory.SHORT_TIMEOUT_MS;

/**
 * What the SDK does with each kind of screen device: the controller class built for it (by
 * reflection, through its (Device) constructor), the connection strategy wrapped around it (through
 * its (SyncDeviceController) constructor), the sync handshake timeout in ms, and its capabilities.
 */
public enum DeviceConfig {

    /**
     * Both classes are null, so nothing can be built for this row; it is the only row with app
     * launch unsupported.
     */
    UNSUPPORTED(null, null, SHORT_TIMEOUT_MS, null, false, 0, false, false, false, false, false),

    ROKU(RokuController.class, LaunchSyncConnectionExtension.class, MEDIUM_TIMEOUT_MS, null, false, 0, true, true, false, false, false),
    ROKU_SIMULATOR(RokuController.class, LaunchSyncConnectionExtension.class, MEDIUM_TIMEOUT_MS, null, false, 0, true, false, false, false, false),
    ROKU_SIMULATOR_ALT(RokuController.class, LaunchSyncConnectionExtension.class, MEDIUM_TIMEOUT_MS, null, false, 0, true, false, false, false, false),
    ROKU_HEADLESS(RokuController.class, LaunchSyncConnectionExtension.class, LONG_TIMEOUT_MS, null, false, 0, true, true, false, false, false),
    ROKU_DIAL(DialAppController.class, LaunchSyncConnectionExtension.class, MEDIUM_TIMEOUT_MS, null, false, 0, true, true, false, false, false),

    /**
     * The only row that sets a deviceClass and the only one with volume control.
     */
    GOOGLE_CAST(GoogleCastDevice.class, LaunchSyncConnectionExtension.class, MEDIUM_TIMEOUT_MS, GoogleCastDevice.class, false, 0, true, false, false, false, true),

    /**
     * Uses MAX_TIMEOUT_MS, the longest handshake allowance in the table. Confirming and cancelling
     * installs are both enabled here, as they are for FLING.
     */
    FIRETV_AWP(FireTvController.class, LaunchSyncConnectionExtension.class, MAX_TIMEOUT_MS, null, false, 0, true, true, true, true, false),
    FIRETV_DIAL(DialAppController.class, LaunchSyncConnectionExtension.class, LONG_TIMEOUT_MS, null, false, 0, true, true, false, false, false),
    FLING(FireTvController.class, LaunchSyncConnectionExtension.class, LONG_TIMEOUT_MS, null, false, 0, true, true, true, true, false),

    PHILIPS_TV(DialAppController.class, LaunchSyncConnectionExtension.class, MEDIUM_TIMEOUT_MS, null, false, 0, true, true, false, false, false),
    PHILIPS_VIDI(DialAppController.class, LaunchSyncConnectionExtension.class, MEDIUM_TIMEOUT_MS, null, false, 0, true, true, false, false, false),
    PHILIPS_VIDI_ALT(DialAppController.class, LaunchSyncConnectionExtension.class, MEDIUM_TIMEOUT_MS, null, false, 0, true, true, false, false, false),
    OPPO(DialAppController.class, LaunchSyncConnectionExtension.class, MEDIUM_TIMEOUT_MS, null, false, 0, true, true, false, false, false),
    /**
     * IT_COMMON_FULL below differs by controller, a longer timeout, pairing with a four-digit PIN
     * and install confirmation.
     */
    IT_COMMON(DialBasicController.class, LaunchSyncConnectionExtension.class, MEDIUM_TIMEOUT_MS, null, false, 0, true, true, false, false, false),
    IT_COMMON_FULL(DialDevice.class, LaunchSyncConnectionExtension.class, LONG_TIMEOUT_MS, null, true, 4, true, true, true, false, false),
    /**
     * The SYNC_TV rows, BOOTSTRAP and most TEST rows use SyncLaunchConnectionExtension; every
     * other row uses LaunchSyncConnectionExtension.
     */
    SYNC_TV(DialBasicController.class, SyncLaunchConnectionExtension.class, MEDIUM_TIMEOUT_MS, null, false, 0, true, false, false, false, false),
    SYNC_TV_ALT(DialBasicController.class, SyncLaunchConnectionExtension.class, MEDIUM_TIMEOUT_MS, null, false, 0, true, false, false, false, false),
    LIGHTNING_TV(DialAppController.class, LaunchSyncConnectionExtension.class, MEDIUM_TIMEOUT_MS, null, false, 0, true, false, false, false, false),
    LIGHTNING_TV_SIMULATOR(DialAppController.class, LaunchSyncConnectionExtension.class, MEDIUM_TIMEOUT_MS, null, false, 0, true, false, false, false, false),
    /**
     * Builds the base SyncDeviceController class, not a device-specific subclass, as do the TEST
     * rows.
     */
    BOOTSTRAP(SyncDeviceController.class, SyncLaunchConnectionExtension.class, SHORT_TIMEOUT_MS, null, false, 0, true, false, false, false, false),

    XBOX(XboxOneDialController.class, LaunchSyncConnectionExtension.class, LONG_TIMEOUT_MS, null, false, 0, true, true, false, false, false),
    LG_WEBOS(LgWebOsController.class, LaunchSyncConnectionExtension.class, LONG_TIMEOUT_MS, null, true, 4, true, true, true, false, false),
    SAMSUNG_TIZEN(SamsungMsfAppController.class, LaunchSyncConnectionExtension.class, LONG_TIMEOUT_MS, null, false, 0, true, true, false, false, false),
    VIZIO_SMARTCAST(ViziocastController.class, LaunchSyncConnectionExtension.class, LONG_TIMEOUT_MS, null, true, 4, true, false, false, false, false),

    TEST(SyncDeviceController.class, SyncLaunchConnectionExtension.class, SHORT_TIMEOUT_MS, null, false, 0, true, false, false, false, false),
    /**
     * Turns on pairing and every install flag, so the full pairing and install path can be
     * exercised.
     */
    TEST_PAIRING(SyncDeviceController.class, SyncLaunchConnectionExtension.class, SHORT_TIMEOUT_MS, null, true, 4, true, true, true, true, false),
    TEST_DEVICE_4(SyncDeviceController.class, SyncLaunchConnectionExtension.class, SHORT_TIMEOUT_MS, null, false, 0, true, true, false, false, false),
    /**
     * Differs from TEST_DEVICE_4 only in its connection strategy class.
     */
    TEST_DEVICE_5(SyncDeviceController.class, LaunchSyncConnectionExtension.class, SHORT_TIMEOUT_MS, null, false, 0, true, true, false, false, false);

    /**
     * Null only for UNSUPPORTED.
     */
    public final Class<? extends SyncDeviceController> controllerClass;
    /**
     * Null only for UNSUPPORTED.
     */
    public final Class<? extends DeviceClientExtension> appConnectionStrategy;
    /** Time the sync handshake may take, in ms. */
    public final long handshakeTimeoutMs;
    /**
     * Null in every row except GOOGLE_CAST.
     */
    public final Class<?> deviceClass;
    /** Whether the TV must be paired with the phone before its app is launched. */
    public final boolean pairingRequired;
    /** Digits of the PIN that pairing asks for. */
    public final int pinLength;
    public final boolean appLaunchSupported;
    /**
     * In every row, confirmInstallEnabled is true only where this is true, and
     * cancelInstallEnabled only where confirmInstallEnabled is.
     */
    public final boolean appInstallEnabled;
    public final boolean confirmInstallEnabled;
    public final boolean cancelInstallEnabled;
    public final boolean volumeControlSupported;

    /**
     * The parameter order must match the positional values in every row above. Swapping two
     * boolean arguments still compiles and silently changes behaviour.
     */
    DeviceConfig(Class<? extends SyncDeviceController> controllerClass, Class<? extends DeviceClientExtension> appConnectionStrategy,
                 long handshakeTimeoutMs, Class<?> deviceClass, boolean pairingRequired, int pinLength, boolean appLaunchSupported,
                 boolean appInstallEnabled, boolean confirmInstallEnabled, boolean cancelInstallEnabled, boolean volumeControlSupported) {
        this.controllerClass = controllerClass;
        this.appConnectionStrategy = appConnectionStrategy;
        this.handshakeTimeoutMs = handshakeTimeoutMs;
        this.deviceClass = deviceClass;
        this.pairingRequired = pairingRequired;
        this.pinLength = pinLength;
        this.appLaunchSupported = appLaunchSupported;
        this.appInstallEnabled = appInstallEnabled;
        this.confirmInstallEnabled = confirmInstallEnabled;
        this.cancelInstallEnabled = cancelInstallEnabled;
        this.volumeControlSupported = volumeControlSupported;
    }
}
