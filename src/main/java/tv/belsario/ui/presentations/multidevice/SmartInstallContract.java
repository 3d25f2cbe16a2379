/*
 * Binds the smart install card to its controller: the card fragment acts as the presenter, a
 * ContentCallback over the controller, while the controller interface named SmartInstallView
 * supplies the device and receives confirm and cancel.
 */
package tv.belsario.ui.presentations.multidevice;

import java.util.List;

import tv.belsario.device.Device;
import tv.belsario.ui.presentations.fragments.ContentCallback;
import tv.belsario.ui.presentations.fragments.FragmentController;

public interface SmartInstallContract {
    interface DeviceListCallback {
        void onDevicesLoaded(List<Device> devices);
    }

    interface SmartInstallPresenter extends ContentCallback<SmartInstallView> {}

    interface SmartInstallView extends FragmentController {
        void setDeviceCallback(DeviceListCallback callback);
        Device getDevice();
        void setDevice(Device device);
        void onConfirm();
        void onCancel();
    }
}
