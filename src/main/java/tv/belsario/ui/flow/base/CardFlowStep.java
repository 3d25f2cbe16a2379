/*
 * Tracks the card a step shows: the callback, its visibility and whether the step owns it. Stop,
 * fail and finish are each extended to hide the card, but only when the inherited transition
 * actually took place. A destroyed fragment that matches the showing card marks it DISMISSED and
 * calls finishCard, which fails the step unless overridden.
 */
package tv.belsario.ui.flow.base;

import androidx.fragment.app.Fragment;

import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.presentations.fragments.ContentCallback;
import tv.belsario.ui.presentations.fragments.FragmentController;
import tv.belsario.utils.Logger;

/**
 * A flow step that has handling for the presentation and dismissal of a card.
 */
public abstract class CardFlowStep extends ReceiverFlowStep implements FragmentController {

    /**
     * toString right-aligns the name in 16 characters for the log, e.g. SHOWING becomes nine
     * spaces then SHOWING.
     */
    enum CardVisibility {
        SHOWING,
        HIDDEN,
        DISMISSED;

        @Override
        public String toString() {
            return String.format("%16s", name().substring(0, Math.min(name().length(), 16)));
        }
    }

    protected CardVisibility cardState;
    /**
     * When false, hideCard drops the reference without asking the UI state to dismiss the card.
     */
    protected boolean cardOwned;
    protected ContentCallback card;

    @Override
    public void onFragmentDestroyed(Fragment fragment) {
        Logger.d(tag, "cardWasDismissed(): User pressed the back button");
        // Only destruction of the card currently SHOWING counts. A destruction after hideCard,
        // which sets HIDDEN and clears the card, falls through to the log below.
        if ((this.card != null) && (this.cardState == CardVisibility.SHOWING)) {
            if ((this.card == null) || (this.card == fragment)) {
                // DISMISSED is set and the card dropped only while the step runs, but finishCard
                // is called either way once the fragment matched.
                if ((this.card != null) && isRunning()) {
                    Logger.d(tag, "Dismissing card...");
                    setCardState(CardVisibility.DISMISSED);
                    this.card = null;
                }
                finishCard();
                return;
            }
        }
        Logger.d(tag, "Got onDismissed when not showing -- perhaps my own hide command");
    }

    protected void setCardState(CardVisibility state) {
        this.cardState = state;
        Logger.d(TAG, String.format("%s %s", this.cardState, describe()));
    }

    @Override
    protected boolean failIfRunning() {
        // Runs after ReceiverFlowStep has removed listeners; the card is hidden only if the status
        // actually changed to FAILED.
        if (super.failIfRunning()) {
            hideCard();
            return true;
        }
        return false;
    }

    protected void finishCard() {
        // Default reaction to a user dismissal. In a ParentStateManager subclass this is
        // ParentStateManager.fail, which also resumes the parent.
        fail();
    }

    @Override
    protected boolean finishIfDone() {
        if (super.finishIfDone()) {
            hideCard();
            return true;
        }
        return false;
    }

    @Override
    protected boolean stopIfRunning() {
        if (super.stopIfRunning()) {
            hideCard();
            return true;
        }
        return false;
    }

    protected boolean showCard() {
        // cardOwned is set even when a card is already held. SHOWING is set and true returned only
        // when no card is held.
        this.cardOwned = true;
        if (this.card == null) {
            setCardState(CardVisibility.SHOWING);
            return true;
        }
        return false;
    }

    protected boolean hideCard() {
        // Does nothing and returns false when no card is held. A non-owned card is cleared without
        // a dismiss call.
        if (this.card != null) {
            setCardState(CardVisibility.HIDDEN);
            if (this.cardOwned) {
                UIConfigHolder.getUiState().dismissCard(this.card);
            }
            this.card = null;
            this.cardOwned = true;
            return true;
        }
        return false;
    }
}
