/*
 * Drives the device picker card. It tells DiscoveryManager the UI is shown on start and hidden on
 * stop or stopWith. Three receivers added in addListeners refresh the card when the device cache
 * or network connectivity changes and react to selected-device state changes. The held card is
 * cast to DeviceSelectionContract.View2 for refreshes and to BaseFragment for toasts, so it must
 * implement both.
 */
package tv.belsario.ui.presentations.guidedinstall.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import tv.belsario.api.SmartPlayOptions;
import tv.belsario.api.BelsarioContext;
import tv.belsario.poweron.PowerOnManager;
import tv.belsario.devicecache.DiscoveryManager;
import tv.belsario.device.Device;
import tv.belsario.device.connection.CurrentDeviceModel;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.flow.CastPresenter;
import tv.belsario.ui.flow.base.BaseState;
import tv.belsario.ui.flow.base.ParentStateManager;
import tv.belsario.ui.presentations.deviceselection.DeviceSelectionContract;
import tv.belsario.ui.presentations.fragments.BaseFragment;
import tv.belsario.utils.Logger;

/**
 * Device selection state. Ignores reselection of the current device and completes
 * once the selected device starts launching or connecting.
 */
public class DeviceSelectFlow extends BaseState implements DeviceSelectionContract.Listener {

    public DeviceSelectFlow(ParentStateManager parentStateManager) {
        super(parentStateManager);
    }

    /**
     * Both refresh helpers do nothing while no card exists, so broadcasts that arrive before the
     * card is shown are dropped.
     */
    private void refreshView() {
        if (card != null)
            ((DeviceSelectionContract.View2) card).onWifiStatusChanged();
    }

    private void refreshDeviceList() {
        if (card != null)
            ((DeviceSelectionContract.View2) card).onDevicesChanged();
    }

    /**
     * DiscoveryManager is notified before the base start runs, so it hears that the UI is shown
     * even if super.startWith returns false.
     */
    @Override
    public boolean startWith(ParentStateManager parentStateManager) {

        // Notify DiscoveryManager that device selection UI is being shown
        DiscoveryManager.getInstance().onBelsarioUiShown();

        return super.startWith(parentStateManager);
    }

    /**
     * The options come from the cast presenter registered for this state, not from the state
     * itself.
     */
    @Override
    public SmartPlayOptions getSmartPlayOptions() {

        // Fetch any user cast preferences if he/she chose any
        CastPresenter castPresenter = UIConfigHolder.getLayoutPresenter().getWorkflowStateFor(this);
        return castPresenter.getSmartPlayOptions();
    }

    @Override
    public void onDeviceSelected(Device device) {
    }

    @Override
    public void onPhoneSelected() {

    }

    /**
     * The checks run in order, pending device, then current device, then power state, and the
     * first match returns true. The device must not be null, because equals is called on it. For
     * example, an off device that PowerOnManager cannot power on shows a toast such as "Power on
     * your Living Room TV to play videos" and is ignored. An off device that can be powered on
     * returns false and is accepted.
     */
    protected boolean ignoreSelectedDevice(Device device) {

        PowerOnManager powerOnHelper = new PowerOnManager(BelsarioContext.getInstance().getContext());
        Device pre = CurrentDeviceModelFactory.getInstance().getPendingDevice();
        Device sel = CurrentDeviceModelFactory.getInstance().getCurrentDevice();

        if (pre != null && device.equals(pre)) {
            Logger.d(tag, "Ignoring newly selected device - already pre-selected");
            return true;
        }

        if (sel != null && device.equals(sel)) {
            Logger.d(tag, "Ignoring newly selected device - already selected");
            return true;
        }

        // If that device requires a power-on, delegate to PowerOnManager to ensure we can power on it
        if (device.isOff() && !powerOnHelper.canPowerOn(device)) {
            Logger.d(tag, "Ignoring newly selected device - cannot be powered on");

            if (card != null)
                ((BaseFragment) card).showToast(String.format("Power on your %1$s to play videos", device.friendlyName));

            return true;
        }

        return false;
    }

    /**
     * This and stop both notify DiscoveryManager before delegating, so the picker UI is reported
     * hidden whichever way the state ends.
     */
    @Override
    public boolean stopWith(ParentStateManager parentStateManager) {

        // Notify DiscoveryManager that device selection UI is being hidden
        DiscoveryManager.getInstance().onBelsarioUiHidden();

        return super.stopWith(parentStateManager);
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        // Cache changes only refresh the device list. Connectivity changes only refresh the Wi-Fi
        // status view.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.d(tag, "DEVICE_CACHE_ALLOWED_DEVICES_CHANGED_EVENT received");
                refreshDeviceList();
            }
        }, new IntentFilter("tv.belsario.action.DEVICE_CACHE_CHANGED"));

        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.d(tag, "SELECTED_DEVICE_STATE_CHANGED_EVENT received");
                onDeviceStateChanged();
            }
        }, new IntentFilter("tv.belsario.action.SELECTED_DEVICE_STATE_CHANGED"));

        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.d(tag, "CONNECTIVITY_ACTION received");
                refreshView();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Also notifies before delegating, even if the base stop then returns false.
     */
    @Override
    public boolean stop() {

        // Notify DiscoveryManager that device selection UI is being hidden (i.e. widget is dismissed)
        DiscoveryManager.getInstance().onBelsarioUiHidden();

        return super.stop();
    }

    /**
     * Only the three listed connection states finish the state. Every other state, DISCONNECTED
     * included, falls through the switch and leaves the picker open.
     */
    protected void onDeviceStateChanged() {

        CurrentDeviceModel.ConnectionState screenState = CurrentDeviceModelFactory.getInstance().getState();
        switch (screenState) {
            case SCREEN_CONNECTION_STARTED:
            case SCREEN_CONNECTED:
            case SCREEN_APP_LAUNCH_STARTED: {
                Logger.d(tag, "onFinish() - Device state changed to: " + screenState);
                // The card is released, so finishing leaves it up for the next step instead of dismissing it.
                cardOwned = false;
                finish();
                break;
            }
        }
    }
}
