/*
 * Entry step for a flow aimed at a specific device. It first runs FirstTimeUserState as a child.
 * When that child finishes, chooseFlow goes to ReceiverState if both a current device and a
 * current video exist, and otherwise to DeviceListState. Before the device list, it configures the
 * workflow's auto-selection helper when exactly one device is allowed. Any other child finishing
 * just finishes this state.
 */
package tv.belsario.ui.entry.cast.device;

import java.util.ArrayList;

import tv.belsario.devicecache.DeviceCache;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.video.session.CurrentVideoModel;
import tv.belsario.device.Device;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.flow.base.BaseState;
import tv.belsario.ui.flow.base.ParentStateManager;
import tv.belsario.ui.workflow.autoselect.AutoDeviceSelectionState;
import tv.belsario.ui.entry.cast.single.FirstTimeUserState;
import tv.belsario.ui.playback.ReceiverState;

public class SpecificDeviceState extends BaseState {

    public SpecificDeviceState(ParentStateManager manager) {
        super(manager);
    }

    private void chooseFlow() {
        Device device = CurrentDeviceModelFactory.getInstance().getCurrentDevice();
        BaseState nextState;

        if (device != null && CurrentVideoModel.getInstance().getCurrentVideo() != null) {
            nextState = new ReceiverState(this);
        } else {
            ArrayList<Device> allowedDevices = DeviceCache.getInstance().getAllowedDevices();
            // With exactly one allowed device, the SpecificDeviceInstance policy is set on the
            // helper. That device is also named as the specific device, but only if no device is
            // current yet. With zero or several devices the helper is untouched.
            if (allowedDevices.size() == 1) {
                UIConfigHolder.getLayoutPresenter().getWorkflowStateFor(this).getHelper().setPolicy(AutoDeviceSelectionState.Policy.SpecificDeviceInstance, false);
                if (device == null) {
                    UIConfigHolder.getLayoutPresenter().getWorkflowStateFor(this).getHelper().setSpecificDevice(allowedDevices.get(0));
                }
            }
            nextState = new tv.belsario.ui.workflow.autoselect.DeviceListState(this);
        }
        stopWith(nextState);
    }

    @Override
    public boolean startWith(ParentStateManager manager) {
        if (!super.startWith(manager)) {
            return false;
        }
        startChild(FirstTimeUserState.class);
        return true;
    }

    @Override
    protected boolean handleChildFinished(ParentStateManager manager) {
        // If the base class rejects the child result, none of the choices below run.
        if (!super.handleChildFinished(manager)) {
            return false;
        }

        // child still refers to the finished child here, which is how the first-time help step is
        // told apart.
        if (child instanceof FirstTimeUserState) {
            chooseFlow();
            return true;
        }

        finish();
        return true;
    }

}
