/*
 * Static access point with a private constructor, so it is never instantiated; each call asks
 * UIConfigHolder for the current presenter.
 */
package tv.belsario.ui;

import tv.belsario.ui.workflow.LayoutPresenter;

/**
 * Entry to the SDK's UI for the other SDK parts: the workflow manager that builds the cast entry
 * state machines.
 */
public final class BelsarioUi {

    private BelsarioUi() {
    }

    public static LayoutPresenter getWorkflowManager() {
        return UIConfigHolder.getLayoutPresenter();
    }
}
