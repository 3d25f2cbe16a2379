/*
 * Gates smart help cards. check fails at once if too few hours have passed since any card was
 * shown; otherwise it runs the given command with a two-second timeout. When the command succeeds,
 * the context is checked again, since it may have changed while the command ran: the host activity
 * must still be the visible one, and the current entry point must still have the SMART_HELP
 * trigger. Only then is smart play started, if enabled, and the result passed on.
 */
package tv.belsario.ui.flow.castintro.rules;

import android.app.Activity;

import tv.belsario.ui.cards.CardType;
import tv.belsario.ui.config.LayoutsConfigProvider;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.entry.cast.CastEntryState;
import tv.belsario.ui.smartplay.check.SmartPlayChecker;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.appstatemonitor.AppStateMonitor;

public class SmartHelpChecker {

    private static final String TAG = "SmartHelpChecker";

    private static final long TIMEOUT_MS = 2000;

    private void showSmartHelpIfEnabled() {
        if (!LayoutsConfigProvider.getInstance().isSmartPlayEnabled()) {
            return;
        }

        new SmartPlayChecker().start();
    }

    public void check(CheckCommand checkCommand, final ICommandCallback callback) {

        // Example: a card was shown 5 hours ago and the configured gap is 24. Since 5 < 24, the
        // callback fails and the command never runs.
        if (UIConfigHolder.getUiState().getUsageTracker().hoursSinceShown(CardType.ANY)
                < LayoutsConfigProvider.getInstance().getSmartHelpMinGapHours()) {
            callback.onFailure(BelsarioError.newError("GENERIC_ERROR","Not enough time since cards shown previously"));
            return;
        }

        checkCommand.setTimeout(TIMEOUT_MS);
        checkCommand.execute(new ICommandCallback() {
            @Override
            public void onSuccess(Object result) {
                // Host activity still visible?
                if (!isHostActivityVisible()) {
                    callback.onFailure(BelsarioError.newError("GENERIC_ERROR","Host app presenting activity no longer visible"));
                    return;
                }
                // EntryState started again in the meantime?
                CastEntryState entryState = UIConfigHolder.getLayoutPresenter().getEntryPointManager();
                if (entryState == null || !entryState.getPresenter().getTrigger().equals(CastEntryState.CastTrigger.SMART_HELP)) {
                    callback.onFailure(BelsarioError.newError("GENERIC_ERROR","New SDK entry point triggered while we were processing this in bg"));
                    return;
                }
                showSmartHelpIfEnabled();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(BelsarioError error) {
                // A null error from the command is replaced with a generic one, so the caller
                // always receives a non-null error.
                if (error!= null) {
                    callback.onFailure(error);
                }
                else {
                    callback.onFailure(BelsarioError.newError("GENERIC_ERROR","Child flow returned failure"));
                }
            }
        });
    }

    public boolean isHostActivityVisible() {
        Activity parentActivity = UIConfigHolder.getUiState().getRemoteActivity();
        Activity visibleActivity = AppStateMonitor.getInstance().getVisibleActivity();

        Logger.v(TAG, "Host activity = " + parentActivity + " Visible activity = " + visibleActivity);

        // False when there is no remote activity; otherwise the remote activity is compared with
        // equals against the activity AppStateMonitor reports as visible.
        return (parentActivity != null && parentActivity.equals(visibleActivity));
    }
}
