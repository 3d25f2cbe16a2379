/*
 * Runs the smart-play decision. On start it waits for config when the request came from a smart
 * notification, and otherwise listens for the connected device. When the config wait ends without
 * a result, it moves on to the device listener. A ReceiverState handed over by either child stops
 * this state with it. When the listener ends without a result, chooseNextState asks a new
 * SmartPlayChecker for a target and stops with a device card, the device list or a receiver state.
 */
package tv.belsario.ui.smartplay.check;

import tv.belsario.api.SmartPlayOptions;
import tv.belsario.device.Device;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.config.LayoutsConfigProvider;
import tv.belsario.ui.devicecard.DeviceCardPresenter;
import tv.belsario.ui.entry.cast.config.ConfigWaitState;
import tv.belsario.ui.flow.base.ActiveState;
import tv.belsario.ui.flow.base.BaseState;
import tv.belsario.ui.flow.base.ParentStateManager;
import tv.belsario.ui.flow.deviceselect.ConnectedDeviceListener;
import tv.belsario.ui.playback.ReceiverState;
import tv.belsario.ui.workflow.autoselect.DeviceListState;
import tv.belsario.utils.Logger;

/**
 * A state to perform SmartPlay logic. This state finds the screen
 * related to this phone and routes it to the Phone or Screen play screens.
 */
public class SmartPlayState extends BaseState {
    private static int counter;

    public SmartPlayState(ParentStateManager parent) {
        super(parent);
    }

    @Override
    public boolean startWith(ParentStateManager context) {
        if (!super.startWith(context)) {
            return false;
        }

        SmartPlayOptions smartPlayOptions = UIConfigHolder.getLayoutPresenter().getWorkflowStateFor(this).getSmartPlayOptions();
        // Only the notification path waits for config first; the device listener follows unless
        // the config child hands over a receiver.
        Class childStateClass = smartPlayOptions.isFromSmartNotification ? ConfigWaitState.class : ConnectedDeviceListener.class;
        startChild(childStateClass);

        return true;
    }

    /**
     * A child state (config) finished without a result. We look-up the devices again
     * based on the updated configuration and route to the screen or phone play.
     */
    @Override
    protected boolean handleChildFinished(ParentStateManager nextState) {
        if (!super.handleChildFinished(nextState)) {
            return false;
        }

        Logger.d(tag, "onChildFinished nextState = " + nextState);

        // A config child that hands over a state other than ReceiverState falls through and is
        // ignored, leaving this state running with no child started.
        if (child instanceof ConfigWaitState) {
            if (nextState != null) {
                if (nextState instanceof ReceiverState) {
                    stopWith(nextState);
                    return true;
                }
            } else {
                startChild(ConnectedDeviceListener.class);
                return true;
            }
        }

        if (child instanceof ConnectedDeviceListener) {
            if (nextState != null) {
                // A listener that hands over a state other than ReceiverState is ignored, and
                // nothing further starts.
                if (nextState instanceof ReceiverState) {
                    stopWith(nextState);
                }
            } else {
                chooseNextState();
            }
            return true;
        }

        return true;
    }

    private void chooseNextState() {

        // Each decision uses a new checker. Checkers share only the static or persisted play
        // count, and this one gets the workflow's options, whose ForceShow or ForceHide settings
        // can override the frequency.
        SmartPlayChecker smartPlayChecker = new SmartPlayChecker();
        SmartPlayOptions smartPlayOptions = UIConfigHolder.getLayoutPresenter().getWorkflowStateFor(this).getSmartPlayOptions();
        smartPlayChecker.setOptions(smartPlayOptions);
        // Unlike the precheck, this call advances the play count, even when an already selected
        // device below overrides the checker's answer.
        Device device = smartPlayChecker.checkTargetDeviceAndCount();

        Device currentDevice = CurrentDeviceModelFactory.getModel().getCurrentDevice();
        ActiveState nextState;
        // A selected device other than the local one takes priority, so the device card is shown
        // instead of playing.
        if (currentDevice != null && currentDevice != Device.getLocalDevice()) {
            Logger.v(tag, "Device already selected, finishing state");
            nextState = new DeviceCardPresenter(this);
        } else if (device == null) {
            CurrentDeviceModelFactory.getModel().disconnectCurrent();
            nextState = new DeviceListState(this);
        } else if (device == Device.getLocalDevice()) {
            // The config check only logs a warning; the local device is still selected and
            // playback on the phone goes ahead.
            if (!LayoutsConfigProvider.getInstance().shouldSmartPlayInvokePlayOnLocalDevice()) {
                Logger.w(tag, "SmartPlayManager shouldn't be playing on phone when smart play short-cut is enabled!");
            }

            CurrentDeviceModelFactory.getModel().selectDevice(Device.getLocalDevice());

            nextState = new ReceiverState(this);
        } else {
            nextState = new ReceiverState(this);
        }

        // Every branch ends the smart-play state by handing over to the chosen next state.
        stopWith(nextState);
    }
}
