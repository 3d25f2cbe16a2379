package tv.belsario.ui.flow.deviceselect;

import tv.belsario.api.BelsarioContext;
import tv.belsario.device.Device;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.devicecache.DeviceCache;
import tv.belsario.prefs.SdkModeState;
import tv.belsario.ui.flow.base.ParentStateManager;
import tv.belsario.ui.playback.ReceiverState;
import tv.belsario.utils.Logger;

/*
onNoLocalNetwork() will get called when:
The user is not connected to WiFi.

onCardDismissed() will get called when:
The user is connected to WiFi.
The device cache has 0 devices

onWifiAndDevices() will get called when:
The user is connected to WiFi.
The device cache has > 0 devices
 */
public class ConnectedDeviceState extends ConnectedDeviceListener {

    /**
     * Time after networkConnectTime during which an empty device cache counts as a cold start
     * rather than as no devices. 3000 ms is three seconds.
     */
    public static final long COLD_START_WINDOW_MILLIS = 3000;

    public ConnectedDeviceState(ParentStateManager parent) {
        super(parent);
    }

    /**
     * Clears the cold start flag first, then selects the local device and hands over to a
     * ReceiverState.
     */
    private void selectPhone() {
        Logger.d(tag, "Selecting phone");

        SdkModeState.getInstance().enabled = false;

        Device phone = Device.getLocalDevice();

        // Set selected device
        CurrentDeviceModelFactory.getInstance().selectDevice(phone);

        ReceiverState playbackState = new ReceiverState(this);

        stopWith(playbackState);
    }

    @Override
    protected void onNoLocalNetwork() {
        Logger.d(tag, "onNoWifi()");

        selectPhone();
    }

    @Override
    protected void onCardDismissed() {
        // A networkConnectTime of -1 never counts, so a connect time must have been recorded. For
        // example, 2500 ms after connecting qualifies and 3000 ms does not. A cold start finishes
        // without selecting any device.
        Logger.d(tag, "onNoDevices");

        // Deeplink cold start: still no devices and the context time is within the cold start window
        if (DeviceCache.getInstance().getAllowedDeviceCount() == 0&&
                BelsarioContext.getInstance().networkConnectTime != -1 &&
                System.currentTimeMillis() - BelsarioContext.getInstance().networkConnectTime < COLD_START_WINDOW_MILLIS) {
            Logger.d(tag, "Setting Deeplink cold start flag");
            SdkModeState.getInstance().enabled = true;

            finish();
        } else {
            // Same as wifi and no devices, just choose the phone
            selectPhone();
        }
    }

    /**
     * Devices are available, so the cold start flag is cleared and the flow finishes without
     * selecting a device.
     */
    @Override
    protected void onWifiAndDevices() {
        Logger.d(tag, "onWifiAndDevices()");

        SdkModeState.getInstance().enabled = false;

        finish();
    }

}
