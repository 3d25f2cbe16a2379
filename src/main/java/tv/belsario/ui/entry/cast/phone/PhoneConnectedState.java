/*
 * Entry step after a phone connection: it runs ConnectedDeviceState as a child and acts on the
 * manager that child hands back. A ReceiverState is passed straight on. A null result makes
 * chooseNextFlow choose the next state. That is ReceiverState if a device is current. Otherwise it
 * is the device list, when layouts config asks for the selection card, or playback on the local
 * device.
 */
package tv.belsario.ui.entry.cast.phone;

import tv.belsario.device.connection.CurrentDeviceModel;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.device.Device;
import tv.belsario.ui.config.LayoutsConfigProvider;
import tv.belsario.ui.presentations.guidedinstall.state.AppLaunchFlow;
import tv.belsario.ui.flow.base.BaseState;
import tv.belsario.ui.flow.base.ParentStateManager;
import tv.belsario.ui.flow.deviceselect.ConnectedDeviceListener;
import tv.belsario.ui.flow.deviceselect.ConnectedDeviceState;
import tv.belsario.ui.playback.ReceiverState;

public class PhoneConnectedState extends BaseState {

    public PhoneConnectedState(ParentStateManager manager) {
        super(manager);
    }

    private void chooseNextFlow() {
        BaseState nextState;
        if (CurrentDeviceModelFactory.getInstance().getCurrentDevice() != null) {
            nextState = new ReceiverState(this);
        } else {
            // Example: with no current device, the card setting on and state PHONE_CONNECTED, the
            // phone is disconnected and DeviceListState follows. With the setting off, the local
            // device is selected and ReceiverState follows.
            if (LayoutsConfigProvider.getInstance().shouldShowDeviceSelectionCardOnDeepLink()) {
                // If connected to the phone, disconnect and show device list
                if (CurrentDeviceModelFactory.getInstance().getState() == CurrentDeviceModel.ConnectionState.PHONE_CONNECTED) {
                    CurrentDeviceModelFactory.getInstance().disconnectCurrent();
                }
                nextState = new tv.belsario.ui.workflow.autoselect.DeviceListState(this);
            } else {
                CurrentDeviceModelFactory.getInstance().selectDevice(Device.getLocalDevice());
                nextState = new ReceiverState(this);
            }
        }
        stopWith(nextState);
    }

    @Override
    public boolean startWith(ParentStateManager manager) {
        if (!super.startWith(manager)) {
            return false;
        }
        startChild(ConnectedDeviceState.class);
        return true;
    }

    @Override
    protected boolean handleChildFinished(ParentStateManager manager) {

        // This override does not call super.handleChildFinished. For an AppLaunchFlow child, the
        // child reference is cleared before the returned manager goes to stopWith.
        if (child instanceof AppLaunchFlow) {
            child = null;
            stopWith(manager);
        } else if (child instanceof ConnectedDeviceListener) {
            // From a ConnectedDeviceListener child, null leads to chooseNextFlow and a
            // ReceiverState is passed on. Any other manager, or any other child, does nothing, yet
            // true is still returned.
            if (manager == null) {
                chooseNextFlow();
            } else if (manager instanceof ReceiverState) {
                stopWith(manager);
            }
        }
        return true;
    }

}
