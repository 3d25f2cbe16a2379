/*
 * Ties the manual-install card to a FragmentController-based view whose onInstallRequested is
 * called when the card's button is tapped.
 */
package tv.belsario.ui.presentations.cards.manualinstall;

import tv.belsario.ui.presentations.fragments.ContentCallback;
import tv.belsario.ui.presentations.fragments.FragmentController;

public interface ManualInstallContract {

    interface ManualInstallView extends FragmentController {

        void onInstallRequested();
    }

    interface ManualInstallPresenter extends ContentCallback<ManualInstallView> {}
}
