/*
 * Runs onboarding as a sequence of child states: the cast introduction first, then the smart
 * install card, then finish. A child that finishes with a successor state ends the whole sequence
 * by handing that state up through stopWith.
 */
package tv.belsario.ui.flow.castintro;

import tv.belsario.ui.flow.base.BaseState;
import tv.belsario.ui.flow.base.ParentStateManager;
import tv.belsario.ui.playvideo.smartinstall.SmartInstallCard;

public class CastIntroductionEntryFlow extends BaseState {

    public CastIntroductionEntryFlow(ParentStateManager parent) {
        super(parent);
    }

    @Override
    public boolean startWith(ParentStateManager parent) {
        if (!super.startWith(parent)) {
            return false;
        }
        startChild(CastIntroductionFlow.class);

        return true;
    }

    @Override
    protected boolean handleChildFinished(ParentStateManager finishedChild) {
        if (!super.handleChildFinished(finishedChild)) {
            return false;
        }

        if (finishedChild != null) {
            // Cancel the rest of the onboarding
            stopWith(finishedChild);
            return true;
        }

        // Picks the next step from the type of the current child. After the introduction comes the
        // install card; after any other child the sequence finishes.
        if (child instanceof CastIntroductionFlow) {
            // Onboarding continues
            startChild(SmartInstallCard.class);
            return true;
        }
        finish();
        return true;
    }
}
