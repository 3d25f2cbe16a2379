/*
 * Defines both sides of device selection. Listener is the controller that receives device or phone
 * choices and supplies smart-play options. View2 is what a fragment exposes so the controller can
 * push scroll, Wi-Fi, refresh and device-list updates to it.
 */
package tv.belsario.ui.presentations.deviceselection;

import tv.belsario.api.SmartPlayOptions;
import tv.belsario.device.Device;
import tv.belsario.ui.presentations.fragments.ContentCallback;
import tv.belsario.ui.presentations.fragments.FragmentController;

public interface DeviceSelectionContract {

    interface Listener extends FragmentController {
        void onDeviceSelected(Device device);
        void onPhoneSelected();

        SmartPlayOptions getSmartPlayOptions();
    }

    // Methods available on the view
    interface View2 extends ContentCallback<DeviceSelectionContract.Listener> {
        void scrollToPosition(int position);

        void onWifiStatusChanged();
        void onRefreshRequested();
        void onDevicesChanged();
    }

}
