package tv.belsario.ui.presentations.guidedinstall.state;

import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.flow.core.states.ActiveState;
import tv.belsario.ui.flow.core.states.ParentStateManager;
import tv.belsario.ui.presentations.mobile.cards.generic.CardContract;

/**
 * Shows a generic card and stops when the user dismisses it; a reshow recreates the card.
 */
public class CardFlow extends ActiveState implements CardContract.CardView {

    public CardFlow(ParentStateManager parentStateManager) {
        super(parentStateManager);
    }

    @Override
    public void onCardDismissed() {
        stop();
    }

    @Override
    public boolean onReshow() {

        if (!super.onReshow())
            return false;

        // Reshowing builds a new card fragment rather than reusing the old one.
        showCard();

        return true;
    }

    @Override
    protected boolean showCard() {

        if (!super.showCard())
            return false;

        cardFragment = UIConfigHolder.getUiState().createCard(this);

        return true;
    }
}
