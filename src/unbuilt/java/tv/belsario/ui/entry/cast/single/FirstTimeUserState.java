package tv.belsario.ui.entry.cast.single;

import tv.belsario.prefs.LocalPrefs;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.config.LayoutsConfigProvider;
import tv.belsario.ui.presentations.views.overlays.walkthrough.listeners.PresentationListener;
import tv.belsario.ui.workflow.base.state.ActiveState;
import tv.belsario.ui.workflow.base.state.ParentStateManager;
import tv.belsario.utils.Logger;

/**
 * Shows the walkthrough once, when the stored flag and the layout config both allow it; otherwise
 * proceeds at once.
 */
public class FirstTimeUserState extends ActiveState implements PresentationListener {

    public FirstTimeUserState(ParentStateManager manager) {
        super(manager);
    }

    @Override
    public void onStop() {
        // Stopping ends the walkthrough, clears the flag so it is not shown again, detaches its
        // presentation and moves on.
        Logger.d(TAG, "[]");

        // Mark that walk through has been seen
        LocalPrefs.setShowWalkThrough(false);

        walkThroughActive = false;
        UIConfigHolder.getUiState().detach(presentation);
        proceed();

    }

    @Override
    public boolean onStart() {
        if (!super.onStart()) {
            return false;
        }

        // Check if it was the first time user
        if (LocalPrefs.getShowWalkThrough() && LayoutsConfigProvider.getInstance().isWalkThroughEnabled()) {
            Logger.d(TAG, "First time user!");
            showWalkThrough();
        } else {
            // Proceeding here keeps the flow moving when no walkthrough is shown.
            proceed();
        }
        return true;
    }

    @Override
    protected boolean showWalkThrough() {
        if (!super.showWalkThrough()) {
            return false;
        }
        // The presentation is kept so onStop can detach it.
        presentation = UIConfigHolder.getUiState().attach(this);
        return true;
    }

}
