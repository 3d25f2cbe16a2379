package tv.belsario.ui.entry.cast.single;

import java.util.ArrayList;

import tv.belsario.devicecache.DeviceCache;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.devices.manager.session.SessionManager;
import tv.belsario.device.Device;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.config.LayoutsConfigProvider;
import tv.belsario.ui.workflow.base.state.BaseState;
import tv.belsario.ui.workflow.base.state.ParentStateManager;
import tv.belsario.ui.workflow.cast.devicelist.selection.AutoDeviceSelectionStateMode;
import tv.belsario.ui.entry.cast.CastEntryState;
import tv.belsario.ui.workflow.cast.receiver.ReceiverState;

/**
 * Entry state for the single-device case; after the walkthrough it picks the receiver or the
 * device list.
 */
public class SingleDeviceState extends BaseState {

    public SingleDeviceState(ParentStateManager manager) {
        super(manager);
    }

    private void chooseSingleDeviceFlow() {
        BaseState nextState;

        Device device = CurrentDeviceModelFactory.getInstance().getCurrentDevice();
        if (device != null && SessionManager.getInstance().getVideo() != null) {
            nextState = new ReceiverState(this);
        } else {
            // Did you click the cast icon?
            if (UIConfigHolder.getLayoutPresenter().forState(this).getMode() == CastEntryState.CastTrigger.CAST_ICON) {
                ArrayList<Device> allowedDevices = DeviceCache.getInstance().getAllowedDevices();
                // Auto-select mode is set only for exactly one allowed device that has a non-empty
                // bssidService and when auto-select is enabled.
                if (allowedDevices.size() == 1) {
                    Device singleDevice = allowedDevices.get(0);
                    if (LayoutsConfigProvider.getInstance().isAutoSelectEnabled() && singleDevice.bssidService != null && !singleDevice.bssidService.isEmpty()) {
                        UIConfigHolder.getLayoutPresenter().forState(this).getDeviceSelection().setMode(AutoDeviceSelectionStateMode.SingleDeviceInstance, false);
                    }
                }
            }
            // The device list is shown in every non-receiver case; the mode above only changes how
            // it behaves.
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

        // Flow is chosen only after the walkthrough child finishes; other children just proceed.
        if (currentState instanceof FirstTimeUserState) {
            chooseSingleDeviceFlow();
            return true;
        }

        proceed();
        return true;
    }


}
