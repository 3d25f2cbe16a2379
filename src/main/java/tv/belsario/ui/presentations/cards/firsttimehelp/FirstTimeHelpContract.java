/*
 * Ties the first-time help card to a FragmentController-based view whose onFinished is called when
 * the finish button is tapped.
 */
package tv.belsario.ui.presentations.cards.firsttimehelp;

import tv.belsario.ui.presentations.fragments.ContentCallback;
import tv.belsario.ui.presentations.fragments.FragmentController;

public interface FirstTimeHelpContract {
    interface FirstTimeHelpView extends FragmentController {
        void onFinished();
    }

    interface FirstTimeHelpPresenter extends ContentCallback<FirstTimeHelpView> {

    }
}
