/*
 * Shows the switch-video card as the first child and then moves on to sync. A handover to phone
 * playback from any child stops this state with that handover, and any other finish ends the
 * state.
 */
package tv.belsario.ui.playback.screen;

import tv.belsario.ui.flow.base.BaseState;
import tv.belsario.ui.flow.base.ParentStateManager;
import tv.belsario.ui.playback.phone.PhoneVideoState;

public class ScreenPlaybackState extends BaseState {
    public ScreenPlaybackState(ParentStateManager parent) {
        super(parent);
    }

    @Override
    public boolean start() {
        if (!super.start()) {
            return false;
        }

        startChild(PlayerCardState.class);
        return true;
    }

    @Override
    protected boolean handleChildFinished(ParentStateManager nextState) {
        // Checked before the child type, so a PhoneVideoState handover takes priority even from
        // the card step.
        if (nextState instanceof PhoneVideoState) {
            stopWith(nextState);
            return true;
        }

        if (child instanceof PlayerCardState) {
            startChild(ScreenSyncState.class);
            return true;
        }
        
        finish();
        return true;
    }
}
