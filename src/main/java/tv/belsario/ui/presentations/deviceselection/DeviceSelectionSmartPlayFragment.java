/*
 * Shows the smart-play device list next to the requested video's image and titles, and passes a
 * device choice to the controller from getController. The list is filled from the device cache's
 * allowed devices on resume, and again when the controller reports a refresh or a device change.
 * Titles come from the layouts config; the smart-notification pair is used when the controller's
 * smart-play options ask for it. Devices other than the local one are checked against their
 * per-type screen config before they are selected.
 */
package tv.belsario.ui.presentations.deviceselection;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import tv.belsario.R;
import tv.belsario.command.VideoInfo;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.devicecache.DeviceCache;
import tv.belsario.device.Device;
import tv.belsario.video.session.CurrentVideoModel;
import tv.belsario.graphics.ViewUtils;
import tv.belsario.metrics.MetricsLogger;
import tv.belsario.ui.config.LayoutsConfigProvider;
import tv.belsario.ui.presentations.fragments.BaseFragment;
import tv.belsario.ui.presentations.views.DeviceListView;
import tv.belsario.ui.presentations.views.TitledImageView;

public class DeviceSelectionSmartPlayFragment extends BaseFragment<DeviceSelectionContract.Listener> implements DeviceSelectionContract.View2 {

    private TitledImageView titledImage;

    private DeviceListView deviceListView;


    // METHODS

    private void showDefaultTitles() {
        deviceListView.setTitleText(LayoutsConfigProvider.getInstance().getSelectDeviceTitle());
        deviceListView.setSubTitleText(LayoutsConfigProvider.getInstance().getSelectDeviceMessage());
    }

    private void showSmartNotificationTitles() {
        deviceListView.setTitleText(LayoutsConfigProvider.getInstance().getSmartPlayNotificationTitle());
        deviceListView.setSubTitleText(LayoutsConfigProvider.getInstance().getSmartPlayNotificationSubTitle());
    }

    /**
     * The requested video is preferred over the current one, the reverse of
     * DeviceSelectionFragment. If both are null nothing is set, so the image and titles keep
     * whatever they held.
     */
    private void updateRequestedVideoTitle() {
        VideoInfo videoInfo = CurrentVideoModel.getInstance().getRequestedVideo();
        VideoInfo currentVideoInfo = CurrentVideoModel.getInstance().getCurrentVideo();

        if (videoInfo != null) {
            titledImage.setTitle(videoInfo.getTitle());
            titledImage.setSubTitle(videoInfo.getSubtitle());
            titledImage.loadImage(videoInfo.getImageUrl());
        } else if (currentVideoInfo != null) {
            titledImage.setTitle(currentVideoInfo.getTitle());
            titledImage.setSubTitle(currentVideoInfo.getSubtitle());
            titledImage.loadImage(currentVideoInfo.getImageUrl());
        }
    }

    /**
     * The local device skips the config lookup and goes straight to the controller. For any other
     * device, a non-empty launch-disabled message from its type's screen config shows a dialog
     * titled with the device's friendly name and blocks the selection. Any exception during that
     * lookup is printed and the device is still selected.
     */
    private DeviceListView.OnDeviceClickListener deviceClickListener = new DeviceListView.OnDeviceClickListener() {

        private void showLaunchDisabledDialog(Device device, String errorMessage) {
            new AlertDialog.Builder(getContext()).setTitle(device.friendlyName)
                    .setMessage(errorMessage).setPositiveButton(android.R.string.ok, null).show();
        }

        @Override
        public void onDeviceClick(Device device) {
            // The controller is read at click time, so one set after view creation is still used.
            DeviceSelectionContract.Listener listener = getController();
            if (!Device.getLocalDevice().equals(device)) {
                try {
                    String launchDisabledErrorMessage = ConfigManager.getInstance().getScreenDeviceConfig(device.getType().configKey).mLaunchDisabledErrorMessage;
                    if (!launchDisabledErrorMessage.isEmpty()) {
                        showLaunchDisabledDialog(device, launchDisabledErrorMessage);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (listener != null) {
                listener.onDeviceSelected(device);
            }
        }
    };

    public void scrollToPosition(int position) {
    }

    public void onWifiStatusChanged() {
        Toast.makeText(getActivity(), "Implement on wifi status change", Toast.LENGTH_SHORT).show();
    }

    /**
     * A refresh and a device change both rebuild the list from the cache.
     */
    public void onRefreshRequested() {
        refreshDeviceList();
    }

    public void onDevicesChanged() {
        refreshDeviceList();
    }

    private void refreshDeviceList() {
        // Calls before onViewCreated find no list and do nothing; onResume fills it later.
        if (deviceListView != null) {
            deviceListView.setDevices(DeviceCache.getInstance().getAllowedDevices());
        }
    }

    // Fragment

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MetricsLogger.logDeviceSelectionCardShown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vzb_fragment_device_selection_smart_play, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onViewCreated, so the list and the image view exist.
        refreshDeviceList();
        updateRequestedVideoTitle();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titledImage = view.findViewById(R.id.deviceSelection_titledImage);

        deviceListView = view.findViewById(R.id.vzb_deviceSelection_devicesListView);
        deviceListView.setOnDeviceClickListener(deviceClickListener);
        deviceListView.setShowPhoneAsOption(true);
        // Small screens show two and a half rows, others four and a half.
        deviceListView.setMaxNumberOfVisibleRow(ViewUtils.isSmallScreen(getActivity()) ? 2.5f : 4.5f);

        // Setting default context title & sub-title
        DeviceSelectionContract.Listener listener = getController();
        // The titles are chosen once, at view creation; if no controller is set by then, the
        // default titles are used.
        if (listener != null && listener.getSmartPlayOptions().isFromSmartNotification) {
            showSmartNotificationTitles();
        } else {
            showDefaultTitles();
        }
    }

}
