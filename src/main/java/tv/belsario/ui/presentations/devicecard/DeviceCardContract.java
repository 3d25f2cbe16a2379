package tv.belsario.ui.presentations.devicecard;

import tv.belsario.ui.presentations.fragments.ContentCallback;
import tv.belsario.ui.presentations.fragments.FragmentController;

/**
 * Pairs the listener the device card reports to with the view contract it implements.
 */
public interface DeviceCardContract {

    /**
     * Listener that gets sent messages from the view
     */
    interface Listener extends FragmentController {

        /**
         * Disconnect the currently connected device
         */
        void disconnect();

    }

    /**
     * Contract for the View
     */
    interface View2 extends ContentCallback<Listener> {

        /**
         * Used to refresh the current state of the current device
         */
        void refreshState();
    }

}
