package tv.belsario.ui.presentations.castintroduction;

import java.util.List;

import tv.belsario.device.Device;
import tv.belsario.ui.presentations.fragments.ContentCallback;
import tv.belsario.ui.presentations.fragments.FragmentController;

/**
 * Pairs the listener the cast introduction card reports to with the view contract it implements.
 */
public interface CastIntroductionContract {

    /**
     * Listener that gets sent messages from the view
     */
    interface Listener extends FragmentController {

        /**
         * Called when a device is selected
         *
         * @param device The device that was selected
         */
        void selectDevice(Device device);

    }

    /**
     * Contract for the View
     */
    interface View2 extends ContentCallback<Listener> {

        /**
         * Called when devices are available
         *
         * @param devices The list of devices that are available
         */
        void showDevices(List<Device> devices);

    }

}
