/*
 * Declares the callbacks joining the app install screen to its host: a content listener, and a
 * view that shows toasts and the final install result.
 */
package tv.belsario.ui.presentations.appinstall;

import tv.belsario.device.Device;
import tv.belsario.ui.presentations.fragments.ContentCallback;
import tv.belsario.ui.presentations.fragments.FragmentController;

public interface AppInstallContract {

    interface ContractListener extends ContentCallback<ContractView> {
    }

    interface ContractView extends FragmentController {

        int getController();

        void showToast(String m);
        void showResult(boolean installed, Device device);
    }
}
