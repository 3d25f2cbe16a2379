package tv.belsario.ui.presentations.guidedinstall.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import tv.belsario.device.Device;
import tv.belsario.device.connection.CurrentDeviceModel;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.ui.flow.base.ActiveState;
import tv.belsario.ui.flow.base.ParentStateManager;
import tv.belsario.utils.Logger;

/**
 * Launches and connects the selected device, then completes once the screen is
 * connected or stops when the device disconnects.
 */
public class AppLaunchFlow extends ActiveState {

    /**
     * Completes on SCREEN_CONNECTED and stops on DISCONNECTED; the selected device drives both.
     */
    public AppLaunchFlow(ParentStateManager parentStateManager) {
        super(parentStateManager);
    }

    private void checkLaunchState() {

        CurrentDeviceModel currentDeviceModel = CurrentDeviceModelFactory.getInstance();
        CurrentDeviceModel.ConnectionState screenState = currentDeviceModel.getState();

        // Intermediate screen states are ignored so the flow keeps waiting for a final outcome.
        if (screenState == CurrentDeviceModel.ConnectionState.SCREEN_CONNECTED) {
            Logger.d(tag, "App launch success");
            finish();
        } else if (screenState == CurrentDeviceModel.ConnectionState.DISCONNECTED) {
            Logger.d(tag, "App connection failed or disconnected");
            // The parent is told, so device selection goes on to pairing and the app install.
            stopWith(this);
        }
    }

    @Override
    public boolean startWith(ParentStateManager parentStateManager) {
        if (!super.startWith(parentStateManager))
            return false;

        Logger.d(tag, "Calling Launch and connect");

        Device device = CurrentDeviceModelFactory.getInstance().getSelectedDevice();
        // The phone has no app to launch: the parent is told at once, so device selection plays on it.
        if (Device.getLocalDevice().equals(device)) {
            stopWith(this);
            return true;
        }
        // The connect result arrives only through the state-change broadcast handled below.
        CurrentDeviceModelFactory.getInstance().connect(device);

        return true;
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Check whether the launch succeeded or the device disconnected
                checkLaunchState();
            }
        }, new IntentFilter("tv.belsario.action.SELECTED_DEVICE_STATE_CHANGED"));
    }
}
