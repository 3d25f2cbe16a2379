package tv.belsario.ui.entry.cast.device;

import java.util.ArrayList;

import tv.belsario.devicecache.DeviceCache;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.devices.manager.session.SessionManager;
import tv.belsario.device.Device;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.workflow.base.state.BaseState;
import tv.belsario.ui.workflow.base.state.ParentStateManager;
import tv.belsario.ui.workflow.cast.devicelist.selection.AutoDeviceSelectionStateMode;
import tv.belsario.ui.entry.cast.single.FirstTimeUserState;
import tv.belsario.ui.workflow.cast.receiver.ReceiverState;

/**
 * Entry state for casting to one specific device; shows the first-time walkthrough, then picks the
 * receiver or device-list flow.
 */
public class SpecificDeviceState extends BaseState {

    public SpecificDeviceState(ParentStateManager manager) {
        super(manager);
    }

    /**
     * With a current device and a video in session, goes straight to the receiver; otherwise the
     * device list.
     */
    private void chooseFlow() {
        Device device = CurrentDeviceModelFactory.getInstance().getCurrentDevice();
        BaseState nextState;

        if (device != null && SessionManager.getInstance().getVideo() != null) {
            nextState = new ReceiverState(this);
        } else {
            ArrayList<Device> allowedDevices = DeviceCache.getInstance().getAllowedDevices();
            // Auto-selection applies only when exactly one device is allowed; zero or several fall
            // through to the plain list.
            if (allowedDevices.size() == 1) {
                UIConfigHolder.getLayoutPresenter().forState(this).getDeviceSelection().setMode(AutoDeviceSelectionStateMode.SpecificDeviceInstance, false);
                // An existing current device is not overridden by the single allowed one.
                if (device == null) {
                    UIConfigHolder.getLayoutPresenter().forState(this).getDeviceSelection().selectDevice(allowedDevices.get(0));
                }
            }
            nextState = new tv.belsario.ui.workflow.cast.devicelist.DeviceListState(this);
        }
        setNextState(nextState);
    }

    @Override
    public boolean onEnter(ParentStateManager manager) {
        if (!super.onEnter(manager)) {
            return false;
        }
        transitionTo(FirstTimeUserState.class);
        return true;
    }

    @Override
    protected boolean onNavigate(ParentStateManager manager) {
        if (!super.onNavigate(manager)) {
            return false;
        }

        // Coming back from the walkthrough picks the flow; any other child just moves on.
        if (currentState instanceof FirstTimeUserState) {
            chooseFlow();
            return true;
        }

        proceed();
        return true;
    }

}
