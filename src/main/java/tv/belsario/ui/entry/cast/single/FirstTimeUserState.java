package tv.belsario.ui.entry.cast.single;

import tv.belsario.prefs.LocalPrefs;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.config.LayoutsConfigProvider;
import tv.belsario.ui.presentations.cards.firsttimehelp.FirstTimeHelpContract;
import tv.belsario.ui.flow.base.ActiveState;
import tv.belsario.ui.flow.base.ParentStateManager;
import tv.belsario.utils.Logger;

/**
 * Shows the walkthrough once, when the stored flag and the layout config both allow it; otherwise
 * proceeds at once.
 */
public class FirstTimeUserState extends ActiveState implements FirstTimeHelpContract.FirstTimeHelpView {

    public FirstTimeUserState(ParentStateManager manager) {
        super(manager);
    }

    @Override
    public void onFinished() {
        // Finishing the walkthrough clears the flag so it is not shown again, hides its card and
        // moves on.
        Logger.d(TAG, "[]");

        // Mark that walk through has been seen
        LocalPrefs.setShowWalkThrough(false);

        hideCard();
        finish();

    }

    @Override
    public boolean onStart() {
        if (!super.onStart()) {
            return false;
        }

        // Check if it was the first time user
        if (LocalPrefs.getShowWalkThrough() && LayoutsConfigProvider.getInstance().shouldShowFirstTimeUserHelpCard()) {
            Logger.d(TAG, "First time user!");
            showCard();
        } else {
            // Proceeding here keeps the flow moving when no walkthrough is shown.
            finish();
        }
        return true;
    }

    @Override
    protected boolean showCard() {
        if (!super.showCard()) {
            return false;
        }
        // The card is kept so onFinished can hide it.
        card = UIConfigHolder.getUiState().createFirstTimeHelpCard(this);
        return true;
    }

}
