/*
 * Reads the current connection state once on start and starts a child for it: screen playback for
 * a connected screen, or phone playback for a connected phone. When that child finishes, this
 * state either starts phone playback again or finishes itself.
 */
package tv.belsario.ui.playback.phone;

import tv.belsario.device.connection.CurrentDeviceModel.ConnectionState;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.ui.flow.base.BaseState;
import tv.belsario.ui.flow.base.ParentStateManager;
import tv.belsario.ui.playback.screen.ScreenPlaybackState;

/**
 * Decides the next state where to play on based on the state of the connected
 * device.
 */
public class PhoneDispatchState extends BaseState {

    public PhoneDispatchState(ParentStateManager parent) {
        super(parent);
    }

    @Override
    public boolean start() {
        if (!super.start()) {
            return false;
        }

        ConnectionState state = CurrentDeviceModelFactory.getModel().getState();
        switch (state) {
            case SCREEN_CONNECTED:
                startChild(ScreenPlaybackState.class);
                break;
            case PHONE_CONNECTED:
                startChild(PhoneVideoState.class);
                break;
            // With neither connection, no child is started, but the state stays running and
            // reports success.
            default:
                return true;
        }

        return true;
    }

    @Override
    protected boolean handleChildFinished(ParentStateManager nextState) {
        // A child that hands over a PhoneVideoState causes a fresh PhoneVideoState child to be
        // started, and the handed-over instance is not used. Any other result, including null,
        // finishes this state.
        if (nextState != null && nextState instanceof PhoneVideoState) {
            startChild(PhoneVideoState.class);
            return true;
        }
        finish();
        return true;
    }
}
