/*
 * Shows the manual install card each time the state resumes, and stops as soon as the card reports
 * an install request. The card is created only when the base showCard succeeds, with this state as
 * its ManualInstallView.
 */
package tv.belsario.ui.presentations.guidedinstall.state;

import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.flow.base.ActiveState;
import tv.belsario.ui.flow.base.ParentStateManager;
import tv.belsario.ui.presentations.cards.manualinstall.ManualInstallContract;

public class CardFlow extends ActiveState implements ManualInstallContract.ManualInstallView {

    public CardFlow(ParentStateManager parentStateManager) {
        super(parentStateManager);
    }

    @Override
    public void onInstallRequested() {
        stop();
    }

    @Override
    public boolean onResume() {

        if (!super.onResume())
            return false;

        showCard();

        return true;
    }

    @Override
    protected boolean showCard() {

        if (!super.showCard())
            return false;

        card = UIConfigHolder.getUiState().createManualInstallCard(this);

        return true;
    }
}
