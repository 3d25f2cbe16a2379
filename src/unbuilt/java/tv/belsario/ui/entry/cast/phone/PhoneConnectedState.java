package tv.belsario.ui.entry.cast.phone;

import tv.belsario.device.connection.CurrentDeviceModel;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.device.Device;
import tv.belsario.ui.config.LayoutsConfigProvider;
import tv.belsario.ui.workflow.base.launch.LaunchingState;
import tv.belsario.ui.workflow.base.state.BaseState;
import tv.belsario.ui.workflow.base.state.ParentStateManager;
import tv.belsario.ui.workflow.cast.entry.connected.ConnectedDeviceListener;
import tv.belsario.ui.workflow.cast.entry.connected.ConnectedDeviceState;
import tv.belsario.ui.workflow.cast.receiver.ReceiverState;

/**
 * Entry state when a device may already be connected; after the connected-device step it picks the
 * receiver or the device list.
 */
public class PhoneConnectedState extends BaseState {

    public PhoneConnectedState(ParentStateManager manager) {
        super(manager);
    }

    private void chooseNextFlow() {
        BaseState nextState;
        if (CurrentDeviceModelFactory.getInstance().getCurrentDevice() != null) {
            nextState = new ReceiverState(this);
        } else {
            // With the receiver disabled, casting falls back to phone playback through the null
            // device.
            if (LayoutsConfigProvider.getInstance().isReceiverEnabled()) {
                // If connected to the phone, disconnect and show device list
                if (CurrentDeviceModelFactory.getInstance().getState() == CurrentDeviceModel.ConnectionState.PHONE_CONNECTED) {
                    CurrentDeviceModelFactory.getInstance().disconnect();
                }
                nextState = new tv.belsario.ui.workflow.cast.devicelist.DeviceListState(this);
            } else {
                CurrentDeviceModelFactory.getInstance().selectDevice(Device.getLocalDevice());
                nextState = new ReceiverState(this);
            }
        }
        setNextState(nextState);
    }

    @Override
    public boolean onEnter(ParentStateManager manager) {
        if (!super.onEnter(manager)) {
            return false;
        }
        transitionTo(ConnectedDeviceState.class);
        return true;
    }

    @Override
    protected boolean onNavigate(ParentStateManager manager) {

        // After launching, the launching child is cleared and the requested state is taken as
        // next.
        if (currentState instanceof LaunchingState) {
            currentState = null;
            setNextState(manager);
        } else if (currentState instanceof ConnectedDeviceListener) {
            // A null manager from the connected-device step means choose the flow here; a
            // ReceiverState is used as given.
            if (manager == null) {
                chooseNextFlow();
            } else if (manager instanceof ReceiverState) {
                setNextState(manager);
            }
        }
        return true;
    }

}
