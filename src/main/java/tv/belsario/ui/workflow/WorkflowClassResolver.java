/*
 * Substitutes a layout-specific implementation for four workflow base classes, based on the
 * WorkflowType from LayoutsConfig. Each check compares class identity, so only the exact base
 * class is mapped and its subclasses pass through unchanged.
 */
package tv.belsario.ui.workflow;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.ui.devicecard.EntryPointPresenter;
import tv.belsario.ui.devicecard.ExtendedPlayerCard;
import tv.belsario.ui.devicecard.PlayVideoOnTvManager;
import tv.belsario.ui.castentry.CastEntryFlow;
import tv.belsario.ui.playercard.PlayerCardPresenter;
import tv.belsario.ui.playercard.PlayerCardStatusHandler;
import tv.belsario.ui.selection.DeviceSelectionPresenter;
import tv.belsario.ui.entry.cast.CastEntryState;
import tv.belsario.ui.playback.screen.PlayerControlState;
import tv.belsario.ui.playback.screen.ScreenSyncState;
import tv.belsario.ui.presentations.guidedinstall.state.DeviceSelectFlow;

public class WorkflowClassResolver {

    private LayoutsConfig layoutsConfig;

    public WorkflowClassResolver(LayoutsConfig layoutsConfig) {
        this.layoutsConfig = layoutsConfig;
    }

    public Class resolve(Class classOfWorkflow) {

        // Starts as the requested class, so any workflow not listed below, or any type other than
        // CLASSIC or CHROMECAST, is returned as is.
        Class classOfState = classOfWorkflow;

        // A null type matches neither branch, because CLASSIC.equals(null) and
        // CHROMECAST.equals(null) are false, so the class stays unchanged.
        LayoutsConfig.WorkflowType workflowType = layoutsConfig.getWorkflowType();

        // Example: CastEntryState.class with CHROMECAST resolves to EntryPointPresenter, and with
        // CLASSIC to CastEntryFlow.
        if (CastEntryState.class == classOfWorkflow) {
            if (LayoutsConfig.WorkflowType.CLASSIC.equals(workflowType)) {
                classOfState = CastEntryFlow.class;
            }
            else if (LayoutsConfig.WorkflowType.CHROMECAST.equals(workflowType)) {
                classOfState = EntryPointPresenter.class;
            }
        }

        if (DeviceSelectFlow.class == classOfWorkflow) {
            if (LayoutsConfig.WorkflowType.CLASSIC.equals(workflowType)) {
                classOfState = DeviceSelectionPresenter.class;
            }
            else if (LayoutsConfig.WorkflowType.CHROMECAST.equals(workflowType)) {
                // Fully qualified because a DeviceSelectionPresenter from a different package is
                // already imported for the CLASSIC branch.
                classOfState = tv.belsario.ui.devicecard.DeviceSelectionPresenter.class;
            }
        }

        if (ScreenSyncState.class == classOfWorkflow) {
            if (LayoutsConfig.WorkflowType.CLASSIC.equals(workflowType)) {
                classOfState = PlayerCardPresenter.class;
            }
            else if (LayoutsConfig.WorkflowType.CHROMECAST.equals(workflowType)) {
                classOfState = PlayVideoOnTvManager.class;
            }
        }

        if (PlayerControlState.class == classOfWorkflow) {
            if (LayoutsConfig.WorkflowType.CLASSIC.equals(workflowType)) {
                classOfState = PlayerCardStatusHandler.class;
            }
            else if (LayoutsConfig.WorkflowType.CHROMECAST.equals(workflowType)) {
                classOfState = ExtendedPlayerCard.class;
            }
        }

        return classOfState;
    }
}
