/*
 * Entry step for a single-device flow. It runs FirstTimeUserState as a child, then
 * chooseSingleDeviceFlow picks the next state. With a current device and a current video it goes
 * to ReceiverState, and otherwise to DeviceListState. Before the device list, a cast-icon trigger
 * with exactly one allowed device may set the SingleDeviceInstance policy on the workflow's
 * helper. Unlike SpecificDeviceState, it never names a specific device.
 */
package tv.belsario.ui.entry.cast.single;

import java.util.ArrayList;

import tv.belsario.devicecache.DeviceCache;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.video.session.CurrentVideoModel;
import tv.belsario.device.Device;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.config.LayoutsConfigProvider;
import tv.belsario.ui.flow.base.BaseState;
import tv.belsario.ui.flow.base.ParentStateManager;
import tv.belsario.ui.workflow.autoselect.AutoDeviceSelectionState;
import tv.belsario.ui.entry.cast.CastEntryState;
import tv.belsario.ui.playback.ReceiverState;

public class SingleDeviceState extends BaseState {

    public SingleDeviceState(ParentStateManager manager) {
        super(manager);
    }

    private void chooseSingleDeviceFlow() {
        BaseState nextState;

        Device device = CurrentDeviceModelFactory.getInstance().getCurrentDevice();
        if (device != null && CurrentVideoModel.getInstance().getCurrentVideo() != null) {
            nextState = new ReceiverState(this);
        } else {
            // Did you click the cast icon?
            if (UIConfigHolder.getLayoutPresenter().getWorkflowStateFor(this).getTrigger() == CastEntryState.CastTrigger.CAST_ICON) {
                // The policy step needs exactly one allowed device. With zero or several, the
                // device list follows with no helper change.
                ArrayList<Device> allowedDevices = DeviceCache.getInstance().getAllowedDevices();
                if (allowedDevices.size() == 1) {
                    Device singleDevice = allowedDevices.get(0);
                    // Both checks must pass: fast cast enabled in layouts config and a non-empty
                    // wifiBssid on the device. For example, a lone device whose wifiBssid is an
                    // empty string leaves the policy unset.
                    if (LayoutsConfigProvider.getInstance().isFastCastEnabled() && singleDevice.wifiBssid != null && !singleDevice.wifiBssid.isEmpty()) {
                        UIConfigHolder.getLayoutPresenter().getWorkflowStateFor(this).getHelper().setPolicy(AutoDeviceSelectionState.Policy.SingleDeviceInstance, false);
                    }
                }
            }
            // Whether or not the policy was set, the next state on this branch is DeviceListState.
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
        if (!super.handleChildFinished(manager)) {
            return false;
        }

        // child still holds the finished child at this point, so this test picks out the end of
        // the first-time help step.
        if (child instanceof FirstTimeUserState) {
            chooseSingleDeviceFlow();
            return true;
        }

        // Any other finished child ends this state without choosing a next one.
        finish();
        return true;
    }


}
