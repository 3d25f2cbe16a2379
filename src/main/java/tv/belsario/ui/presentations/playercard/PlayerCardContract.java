/*
 * Connects the player card with its presenter: the presenter receives extend and disconnect
 * requests from the card, and the card exposes refresh hooks for device status and video metadata.
 */
package tv.belsario.ui.presentations.playercard;

import tv.belsario.ui.presentations.fragments.ContentCallback;
import tv.belsario.ui.presentations.fragments.FragmentController;

public interface PlayerCardContract {
    interface PlayerCardPresenter extends FragmentController {
        void onExtend();
        void onDisconnect();
    }

    interface PlayerCardView extends ContentCallback<PlayerCardPresenter> {
        void refreshStatus();
        void refreshMetadata();
    }
}
