/*
 * Presents the smart-play device list as an overlay whose root may be a bottom sheet, and passes a
 * chosen device to the controller. A device click records that the user chose something. If the
 * fragment is destroyed with no click while the current cast workflow still holds a request with a
 * callback, playback falls back to the phone through smartPlayFallback. Device updates go to the
 * bottom sheet when the overlay root is one, otherwise to the inner list, and the list is first
 * filled from onViewCreated.
 */
package tv.belsario.ui.presentations.deviceselection;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.belsario.R;
import tv.belsario.api.BelsarioContext;
import tv.belsario.api.BelsarioStatus;
import tv.belsario.command.VideoInfo;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.devicecache.DeviceCache;
import tv.belsario.device.Device;
import tv.belsario.device.connection.CurrentDeviceModel;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.video.session.CurrentVideoModel;
import tv.belsario.metrics.MetricsLogger;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.config.LayoutsConfigProvider;
import tv.belsario.ui.flow.CastPresenter;
import tv.belsario.ui.presentations.overlays.OverlayFragment;
import tv.belsario.ui.presentations.views.BaseListenerView;
import tv.belsario.ui.presentations.views.DeviceListBottomSheetView;
import tv.belsario.ui.presentations.views.DeviceListView;
import tv.belsario.utils.Logger;

public class DeviceSelectionSmartPlayOverlayFragment extends OverlayFragment<DeviceSelectionContract.Listener>
        implements DeviceSelectionContract.View2 {

    /**
     * Uses the runtime class, so a subclass logs under its own simple name.
     */
    private final String tag = getClass().getSimpleName();
    /**
     * Set by every device click, including the phone, a TV, and taps blocked by the
     * launch-disabled dialog. It is never reset, and onDestroy reads it to decide whether to fall
     * back to the phone.
     */
    private boolean phoneSelected = false;

    private BaseListenerView overlayLayout;
    private DeviceListView deviceListView;


    @Override
    public String getScreenName() {
        return "SMART_PLAY_DEVICE_SELECTION_OVERLAY_CARD";
    }

    // METHODS

    private void showDefaultTitles() {
        deviceListView.setTitleText(LayoutsConfigProvider.getInstance().getSelectDeviceTitle());
        deviceListView.setSubTitleText(LayoutsConfigProvider.getInstance().getSelectDeviceMessage());
    }

    private void showSmartNotificationTitles() {
        deviceListView.setTitleText(LayoutsConfigProvider.getInstance().getSmartPlayNotificationTitle());
        deviceListView.setSubTitleText(LayoutsConfigProvider.getInstance().getSmartPlayNotificationSubTitle());
    }


    private void playOnPhone() {
        VideoInfo videoInfo = CurrentVideoModel.getInstance().getRequestedVideo();
        // Without a requested video carrying an app video there is nothing to pass on, so the
        // method only logs and returns.
        if (videoInfo == null || videoInfo.getAppVideo() == null) {
            Logger.d(tag, "RequestedVideo is null, nothing to play on phone.");
            return;
        }
        // The requested position and the inverse of isAutoPlayDisabled are passed on to
        // smartPlayFallback.
        long currentPosition = CurrentVideoModel.getInstance().getRequestedPosition();
        boolean autoPlay = !CurrentVideoModel.getInstance().isAutoPlayDisabled();
        MetricsLogger.logSmartPlayNewMobileView(videoInfo);
        CurrentDeviceModel.ConnectionState connectionState = CurrentDeviceModelFactory.getCurrentDeviceModel().getState();
        // The status starts from the no-argument constructor and is replaced only for
        // PHONE_CONNECTED and SCREEN_CONNECTED, each with its own code; every other state keeps
        // the default.
        BelsarioStatus belsarioStatus = new BelsarioStatus();
        if (connectionState == CurrentDeviceModel.ConnectionState.PHONE_CONNECTED) {
            belsarioStatus = new BelsarioStatus(4);
        } else if (connectionState == CurrentDeviceModel.ConnectionState.SCREEN_CONNECTED) {
            belsarioStatus = new BelsarioStatus(5);
        }
        // The fallback starts from the remote activity held in the UI state, not from this
        // fragment's own activity.
        Activity activity = UIConfigHolder.getUiState().getRemoteActivity();
        BelsarioContext.getInstance().smartPlayFallback(activity, videoInfo.getAppVideo(), currentPosition, autoPlay, belsarioStatus);
    }

    private DeviceListView.OnDeviceClickListener deviceClickListener = new DeviceListView.OnDeviceClickListener() {

        private void showLaunchDisabledDialog(Device device, String errorMessage) {
            new AlertDialog.Builder(getContext()).setTitle(device.friendlyName)
                    .setMessage(errorMessage).setPositiveButton(android.R.string.ok, null).show();
        }

        @Override
        public void onDeviceClick(Device device) {
            DeviceSelectionContract.Listener listener = getController();
            // Set before the config check, so a click blocked by the dialog still stops the
            // fallback in onDestroy.
            phoneSelected = true;
            // Same launch-disabled check as the SmartPlay fragment: a non-empty message shows a
            // dialog and stops, and an exception is printed and otherwise ignored.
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

    @Override
    public void showToast(String message) {

    }

    public void scrollToPosition(int position) {

    }

    public void onWifiStatusChanged() {

    }

    public void onRefreshRequested() {

    }

    @Override
    public void onDevicesChanged() {
        // Before onViewCreated the list is null and the update is dropped. A bottom-sheet root
        // takes the devices itself rather than through the inner list.
        if (deviceListView != null) {
            if (overlayLayout instanceof DeviceListBottomSheetView) {
                ((DeviceListBottomSheetView) overlayLayout).setDevices(DeviceCache.getInstance().getAllowedDevices());
            } else {
                deviceListView.setDevices(DeviceCache.getInstance().getAllowedDevices());
            }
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
        return inflater.inflate(R.layout.vzb_fragment_device_selection_smart_play_overlay, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fallback runs only when no device was clicked and the current workflow state has a
        // request with a callback; each link of that chain is checked for null.
        if (!phoneSelected) {
            CastPresenter castPresenter = UIConfigHolder.getLayoutPresenter().getCurrentWorkflowState();
            if (castPresenter != null && castPresenter.getRequest() != null && castPresenter.getRequest().getCallback() != null) {
                playOnPhone();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        overlayLayout = view.findViewById(R.id.vzb_overlay_layout);
        deviceListView = view.findViewById(R.id.device_list_view);

        // Setting default context title & sub-title
        DeviceSelectionContract.Listener listener = getController();
        if (listener != null && listener.getSmartPlayOptions().isFromSmartNotification) {
            showSmartNotificationTitles();
        } else {
            showDefaultTitles();
        }

        // A bottom-sheet root gets its help button height set to zero.
        if (overlayLayout instanceof DeviceListBottomSheetView) {
            ((DeviceListBottomSheetView) overlayLayout).setHelpButtonHeight(0);
        }

        // Stays -1 when there is no context. Otherwise it is parsed from a string resource, and a
        // value that is not a number would throw NumberFormatException here.
        float maxVisibleRows = -1f;
        if (getContext() != null) {
            maxVisibleRows = Float.parseFloat(getContext().getResources().getString(R.string.vzb_device_selection_overlay_collapsed_device_count));
        }
        deviceListView.setMaxNumberOfVisibleRow(maxVisibleRows);

        deviceListView.setShowPhoneAsOption(true);
        deviceListView.setOnDeviceClickListener(deviceClickListener);

        // Fills the list only after the row limit and click listener are set; later updates arrive
        // through this same method.
        onDevicesChanged();

    }

}
