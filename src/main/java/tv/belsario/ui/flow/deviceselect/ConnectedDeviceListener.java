/*
 * Routes device selection at start. With no local network it calls onNoLocalNetwork; with a
 * selection policy already set it finishes; with no allowed devices it calls onCardDismissed;
 * otherwise it calls onWifiAndDevices. The base hooks select the phone in the first and third of
 * these cases and finish in the last, and subclasses override them.
 */
package tv.belsario.ui.flow.deviceselect;

import tv.belsario.device.Device;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.devicecache.DeviceCache;
import tv.belsario.environment.Environment;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.flow.base.ActiveState;
import tv.belsario.ui.flow.base.ParentStateManager;
import tv.belsario.ui.playback.ReceiverState;
import tv.belsario.ui.workflow.autoselect.AutoDeviceSelectionState;

/*
*   Dispatches to a handler depending on local network connectivity
*   and the number of allowed devices in the device cache.
*/
public class ConnectedDeviceListener extends ActiveState {


    public ConnectedDeviceListener(ParentStateManager parent) {
        super(parent);
    }
    /**
     * Makes the local phone the current device and hands over to a ReceiverState for playback.
     */
    private void selectPhone() {
        Device phone = Device.getLocalDevice();

        // Set selected device
        CurrentDeviceModelFactory.getInstance().selectDevice(phone);
        ReceiverState playbackState = new ReceiverState(this);
        stopWith(playbackState);
    }

    protected void onNoLocalNetwork() {
        selectPhone();
    }

    protected void onCardDismissed() {

        selectPhone();
    }

    protected void onWifiAndDevices() {

        finish();
    }

    @Override
    public boolean start() {
        if (!super.start()) {
            return false;
        }

        if (!Environment.isConnectedToLocalNetwork()) {

            onNoLocalNetwork();
            return true;
        }

        // Checked after the network test, so without a network the phone is chosen even if a
        // policy was set.
        if (UIConfigHolder.getLayoutPresenter().getWorkflowStateFor(this).getHelper().getPolicy() != AutoDeviceSelectionState.Policy.None) {

            finish();
            return true;
        }

        if (DeviceCache.getInstance().getAllowedDeviceCount() == 0) {
            onCardDismissed();
            return true;
        }
        onWifiAndDevices();

        return true;
    }
}
