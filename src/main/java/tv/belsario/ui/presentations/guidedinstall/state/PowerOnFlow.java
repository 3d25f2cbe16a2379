/*
 * Powers on the pending device if it is off, finishing when power-on passes and stopping when it
 * fails or is cancelled. startWith first cancels any earlier power-on. It then finishes at once
 * when there is no pending device, when the device is not off, or when PowerOnManager cannot power
 * it on. Otherwise the state is set to SCREEN_POWER_ON_STARTED, and powerOn runs with a 45000 ms
 * timeout.
 */
package tv.belsario.ui.presentations.guidedinstall.state;

import tv.belsario.api.BelsarioContext;
import tv.belsario.poweron.PowerOnManager;
import tv.belsario.device.Device;
import tv.belsario.device.connection.CurrentDeviceModel;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.ui.flow.base.ActiveState;
import tv.belsario.ui.flow.base.ParentStateManager;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.BelsarioError;

public class PowerOnFlow extends ActiveState {

    /**
     * 45 * 1000 = 45000 ms, passed to PowerOnManager.powerOn as its timeout.
     */
    private static final int POWER_ON_TIMEOUT_MS = 45 * 1000;

    PowerOnManager powerOnHelper = new PowerOnManager(BelsarioContext.getInstance().getContext());

    public PowerOnFlow(ParentStateManager parentStateManager) {
        super(parentStateManager);
    }

    private void startPowerOn(Device device) {

        // The state change names the current device, while power-on targets the pending device
        // passed in.
        CurrentDeviceModelFactory.getInstance().changeState(CurrentDeviceModel.ConnectionState.SCREEN_POWER_ON_STARTED, CurrentDeviceModelFactory.getInstance().getCurrentDevice());

        powerOnHelper.powerOn(device, POWER_ON_TIMEOUT_MS, new ICommandCallback() {
            public void checkResult(Boolean pass) {
                if (pass) {
                    finish();
                } else {
                    stop();
                }
            }

            @Override
            public void onSuccess(Object object) {
                checkResult((Boolean) object);
            }

            @Override
            public void onFailure(BelsarioError error) {
                stop();
            }
        });
    }

    @Override
    public boolean startWith(ParentStateManager parentStateManager) {
        if (!super.startWith(parentStateManager))
            return false;

        // Any power-on still running from an earlier start is cancelled before the new check.
        powerOnHelper.cancelPowerOn();

        Device preSelectedDevice = CurrentDeviceModelFactory.getInstance().getPendingDevice();
        if (preSelectedDevice == null || !preSelectedDevice.isOff()) {
            finish();
            return true;
        }

        // Guaranteed to have a pre-selected device
        if (powerOnHelper.canPowerOn(preSelectedDevice)) {
            // Start power on
            startPowerOn(preSelectedDevice);
        } else {
            // Skipping, no need to continue
            finish();
        }

        return true;
    }

    @Override
    public boolean stop() {

        // cancelPowerOn runs only when super.stop returns true.
        if (!super.stop())
            return false;

        // Cancel timeouts, etc.
        powerOnHelper.cancelPowerOn();

        return true;
    }

    /**
     * Returns false with no side effects while the state is not running. Otherwise it stops the
     * state, which also cancels power-on, and returns true.
     */
    public boolean onCancel() {

        if (!isRunning())
            return false;

        stop();

        return true;
    }
}
