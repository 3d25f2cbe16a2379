package tv.belsario.ui.workflow.autoselect;

import tv.belsario.device.Device;

/**
 * Interface implemented by states (e.g., {@link DeviceListState}) that can auto-select
 * a device, either immediately or after waiting for devices to get discovered
 */
public interface AutoSelectHost {

    /**
     * Returns the state whose policy and result are read each time the device cache changes.
     */
    AutoDeviceSelectionState getAutoSelector();

    /**
     * Invoked when a device is selected
     *
     * @param device
     */
    void onDeviceSelected(Device device);
}
