/*
 * Ties the finding-device card to its controller: the card reports its searching state and confirm
 * taps through a FragmentController-based view interface.
 */
package tv.belsario.ui.presentations.cards.findingdevice;

import tv.belsario.ui.presentations.fragments.ContentCallback;
import tv.belsario.ui.presentations.fragments.FragmentController;

public interface FindingDeviceCardContract {

    interface FindingDeviceCardView extends FragmentController {
        void setSearching(boolean searching);
        void onConfirm();
    }

    interface FindingDeviceCardPresenter extends ContentCallback<FindingDeviceCardView> { }
}
