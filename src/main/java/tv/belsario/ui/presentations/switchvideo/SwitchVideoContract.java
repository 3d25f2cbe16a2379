/*
 * Pairs the switch video card with its presenter: the presenter takes the confirm and cancel
 * decisions, and the card exposes refreshVideoInfo so both videos can be reloaded.
 */
package tv.belsario.ui.presentations.switchvideo;

import tv.belsario.ui.presentations.fragments.ContentCallback;
import tv.belsario.ui.presentations.fragments.FragmentController;

public interface SwitchVideoContract {
    interface SwitchVideoPresenter extends FragmentController {
        void onConfirmSwitch();
        void onCancel();
    }

    interface SwitchVideoView extends ContentCallback<SwitchVideoPresenter> {
        void refreshVideoInfo();
    }
}
