/*
 * Runs authentication as a child state, then the playback dispatch child, and finishes itself once
 * dispatch has finished.
 */
package tv.belsario.ui.playback;

import tv.belsario.ui.auth.AuthFlow;
import tv.belsario.ui.flow.base.BaseState;
import tv.belsario.ui.flow.base.ParentStateManager;
import tv.belsario.ui.playback.phone.PhoneDispatchState;

/**
 * Runs the auth child state first and then dispatches playback.
 */
public class ReceiverState extends BaseState {

    public ReceiverState(ParentStateManager parent) {
        super(parent);
    }

    @Override
    public boolean startWith(ParentStateManager parent) {
        // If the base start refuses, no child is started and the refusal is passed up.
        if (!super.startWith(parent)) {
            return false;
        }
        startChild(AuthFlow.class);
        return true;
    }

    @Override
    protected boolean handleChildFinished(ParentStateManager nextState) {
        if (!super.handleChildFinished(nextState)) {
            return false;
        }

        // When authentication is done, the next step is choosing where to play. Any other finished
        // child is ignored, and this state keeps running.
        if (child instanceof AuthFlow) {
            startChild(PhoneDispatchState.class);
            return true;
        }

        if (child instanceof PhoneDispatchState) {
            finish();
            return true;
        }

        return true;
    }
}
