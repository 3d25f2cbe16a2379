/*
 * Shows the list of devices the user picks a playback target from, with the video's poster and
 * title, a connection status line, a local-phone row, a scanning indicator and an error view.
 * Lifecycle callbacks and the View2 update methods all lead into a few refresh helpers. These read
 * shared singletons: the device cache, the current device and video models, and the SDK mode flag.
 * Each user choice (a list row, the phone row, the scan timeout or the error button) goes to the
 * listener set through setController. Views are looked up in onViewCreated, so the refresh helpers
 * expect it to have run.
 */
package tv.belsario.ui.presentations.deviceselection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import tv.belsario.R;
import tv.belsario.command.VideoInfo;
import tv.belsario.devicecache.DeviceCache;
import tv.belsario.devicecache.DiscoveryManager;
import tv.belsario.device.Device;
import tv.belsario.prefs.SdkModeState;
import tv.belsario.device.connection.CurrentDeviceModel;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.video.session.CurrentVideoModel;
import tv.belsario.graphics.ViewUtils;
import tv.belsario.metrics.MetricsLogger;
import tv.belsario.ui.presentations.devicelist.BaseDeviceAdapter;
import tv.belsario.ui.presentations.devicelist.DeviceAdapterFactory;
import tv.belsario.ui.presentations.fragments.BaseFragment;
import tv.belsario.ui.presentations.views.BaseBelsarioTelevisionView;
import tv.belsario.ui.presentations.views.BelsarioDeviceListScanningView;
import tv.belsario.ui.presentations.views.BelsarioDeviceSelectionErrorView;
import tv.belsario.ui.presentations.views.BelsarioDeviceSelectionPhoneView;
import tv.belsario.ui.presentations.views.BelsarioTVBundle;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class DeviceSelectionFragment extends BaseFragment implements DeviceSelectionContract.View2 {

    private static final String logTag = "c";

    private static final int MAX_ROWS = 4;

    private ViewGroup contentGroup;
    private TextView instructionTextView;
    private BaseBelsarioTelevisionView televisionView;
    private TextView videoTitleTextView;

    private ViewGroup devicesGroup;
    private ListView devicesListView;
    private BaseDeviceAdapter deviceAdapter;

    private BelsarioDeviceSelectionPhoneView thisPhoneView;
    private BelsarioDeviceSelectionErrorView errorView;
    private BelsarioDeviceListScanningView scanningView;

    private DeviceSelectionContract.Listener listener;

    /**
     * True while the list is being dragged or flung; the item click listener ignores taps while it
     * is set.
     */
    private boolean scrolling;

    /**
     * Rows are read back from the adapter as Device objects, because the adapter is built from the
     * cache's Device list. A tap that arrives while scrolling is true is dropped, not queued.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!DeviceSelectionFragment.this.scrolling) {
                Device device = (Device) parent.getItemAtPosition(position);
                if (listener != null)
                    listener.onDeviceSelected(device);
            }
        }
    };

    /**
     * A change to a non-idle scroll state sets the flag; a change to idle or the next onScroll
     * clears it. A tap therefore counts once the list is at rest or has reported a scroll position
     * since its last state change.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        public void onScrollStateChanged(AbsListView av, int state) {
            DeviceSelectionFragment.this.scrolling = state != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
        }
        public void onScroll(AbsListView view,
                             int firstItem, int itemCount, int total)
        {
            DeviceSelectionFragment.this.scrolling = false;
        }

    };


    /**
     * The phone row calls onDeviceSelected with the local device rather than onPhoneSelected, so
     * it reaches the controller through the same call as a list row.
     */
    private View.OnClickListener phoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onDeviceSelected(Device.getLocalDevice());
            }
        }
    };


    /**
     * Runs when the scanning view's timeout finishes. It clears the SDK mode flag first, so later
     * calls to updateScanningView and updateContentVisibility treat scanning as over, and then
     * selects the local device.
     */
    private Runnable scanTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            SdkModeState.getInstance().enabled = false;
            if (listener != null) {
                listener.onDeviceSelected(Device.getLocalDevice());
            }
        }
    };


    /**
     * The error view's button is the only caller of onPhoneSelected in this fragment.
     */
    private View.OnClickListener errorButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onPhoneSelected();
            }
        }
    };


    /** Fragment interface - START **/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment survives configuration changes, so onCreate and onDestroy run once
        // per real show and hide. The shown metric is therefore logged once, and
        // onBelsarioUiHidden fires only on final destruction. The views are still rebuilt through
        // onCreateView and onViewCreated.
        setRetainInstance(true);
        MetricsLogger.logDeviceSelectionCardShown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vzb_fragment_device_selection, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onBelsarioUiHidden in onDestroy. Because it runs on every resume while the
        // hidden call runs once, the two calls are not balanced one to one.
        DiscoveryManager.getInstance().onBelsarioUiShown();
        // Runs after onViewCreated, so the views exist. It refreshes the status text, phone check
        // and device list, then rebinds poster and title, then remakes the error-or-content choice
        // from the current cache.
        refreshDisplay();
        bindRequestedVideo();
        updateContentVisibility();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contentGroup = (ViewGroup) view.findViewById(R.id.vzb_deviceSelection_contentGroup);
        instructionTextView = (TextView) view.findViewById(R.id.vzb_deviceSelection_instructionTextView);
        televisionView = (BaseBelsarioTelevisionView) view.findViewById(R.id.vzb_deviceSelection_televisionView);
        videoTitleTextView = (TextView) view.findViewById(R.id.vzb_deviceSelection_videoTitleTextView);

        devicesGroup = (ViewGroup) view.findViewById(R.id.vzb_deviceSelection_devicesGroup);
        devicesListView = (ListView) view.findViewById(R.id.vzb_deviceSelection_devicesListView);
        // The adapter starts with the cache's allowed devices at view creation; refreshDisplay
        // later swaps in a fresh list through setDevices.
        deviceAdapter = DeviceAdapterFactory.createAdapter(getActivity(), devicesListView, getDevices(), R.style.Widget_Belsario_DeviceInfoView);

        devicesListView.setAdapter(deviceAdapter);
        devicesListView.setOnItemClickListener(itemClickListener);
        devicesListView.setOnScrollListener(scrollListener);

        thisPhoneView = (BelsarioDeviceSelectionPhoneView) view.findViewById(R.id.vzb_deviceSelection_thisPhoneView);
        thisPhoneView.setOnClickListener(phoneClickListener);

        scanningView = (BelsarioDeviceListScanningView) view.findViewById(R.id.vzb_deviceSelection_scanningForDevicesView);
        scanningView.setTimeoutOnFinishedRunnable(scanTimeoutRunnable);

        errorView = (BelsarioDeviceSelectionErrorView) view.findViewById(R.id.vzb_deviceSelectionError_rootView);
        errorView.setOnButtonClickListener(errorButtonClickListener);

        // Uses both devicesListView and scanningView, so it must stay after both are assigned. It
        // decides at creation whether the list or the scanning view shows.
        updateScanningView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because the instance is retained, this runs once per fragment. Discovery is told the UI
        // is hidden before the controller hears of the destruction.
        DiscoveryManager.getInstance().onBelsarioUiHidden();
        if (listener != null) {
            listener.onFragmentDestroyed(DeviceSelectionFragment.this);
        }
    }

    /** Fragment interface - END **/


    @Override
    public void setController(DeviceSelectionContract.Listener listener) {
        // Until this is called the listener is null, and each click handler and the destroy hook
        // then do nothing.
        this.listener = listener;
    }

    @Override
    public void scrollToPosition(int position) {
        // Before onViewCreated the list is null, and the request is dropped rather than kept for
        // later.
        if (this.devicesListView != null) {
            this.devicesListView.smoothScrollToPosition(position);
        }
    }


    @Override
    public void onWifiStatusChanged() {
        // Unlike onRefreshRequested, this also recomputes whether the error view replaces the
        // content.
        refreshDisplay();
        updateContentVisibility();
    }


    @Override
    public void onRefreshRequested() {
        refreshDisplay();
    }

    
    @Override
    public void onDevicesChanged() {
        // Order matters here. updateScanningView may clear the SDK mode flag once devices exist,
        // and updateContentVisibility then reads that flag. For example, when the first device
        // arrives during a scan, scanning stops, the flag drops to false, and a count above zero
        // keeps the content visible.
        updateScanningView();
        updateContentVisibility();

        refreshDisplay();
    }


    private void bindRequestedVideo() {
        // The cast assumes tablet layouts supply a television view that also implements
        // BelsarioTVBundle. Any other view type throws ClassCastException.
        if (ViewUtils.isTablet(getActivity())) {
            ((BelsarioTVBundle)this.televisionView).setPhoneIcon(R.attr.vzb_appIcon);
        }
        // The current video wins over the requested one, the reverse of the SmartPlay fragment.
        // With neither, the title is hidden and the poster is left as it was.
        VideoInfo videoInfo = CurrentVideoModel.getInstance().getCurrentVideo();
        if (videoInfo == null) {
            videoInfo = CurrentVideoModel.getInstance().getRequestedVideo();
        }
        if (videoInfo != null) {
            String thumbnail = videoInfo.getImageUrl();
            // Failures are only logged; a success result is forwarded through onSuccess to
            // onPosterLoaded.
            this.televisionView.loadTelevisionPoster(thumbnail, new ICommandCallback<Boolean>() {

                public void onPosterLoaded(Boolean success) {
                    if (success) {
                        // loadTelevisionPoster has already shown the loaded poster
                    }
                }

                @Override
                public void onFailure(BelsarioError error) {
                    Logger.e(logTag, "Error setting poster image: " + error.getMessage());
                }

                @Override
                public void onSuccess(Boolean data) {
                    onPosterLoaded(data);
                }
            });

            this.videoTitleTextView.setVisibility(View.VISIBLE);
            this.videoTitleTextView.setText(videoInfo.getTitle());
        } else {
            this.videoTitleTextView.setVisibility(View.GONE);
        }
    }


    private void refreshDisplay() {
        // getResources, used by updateStatusText, throws while the fragment is not attached, so a
        // detached fragment skips the whole refresh.
        if (getActivity() == null) {
            return;
        }
        updateStatusText();
        updatePhoneChecked();

        this.deviceAdapter.setDevices(getDevices());
    }

    /**
     * Maps the current device model's connection state to a television UI state and an instruction
     * line. The default text depends on screen size: small screens name a phone, others a tablet.
     * That default stays for DISCONNECTED, PHONE_CONNECTED and any state the switch does not list.
     * For example, SCREEN_CONNECTION_STARTED with a current device named Living Room gives
     * CONNECTING_TO_DEVICE and the text Connecting to Living Room.
     */
    private void updateStatusText() {
        CurrentDeviceModel.ConnectionState connectionState = CurrentDeviceModelFactory.getCurrentDeviceModel().getState();
        BaseBelsarioTelevisionView.ConnectionState uiState = BaseBelsarioTelevisionView.ConnectionState.DEFAULT;
        String instructionText;

        if (ViewUtils.isSmallScreen(getActivity())) {
            instructionText = String.valueOf(getResources().getText(R.string.vzb_device_selection_watch_on_tv_or_phone));
        } else {
            instructionText = String.valueOf(getResources().getText(R.string.vzb_device_selection_watch_on_tv_or_tablet));
        }

        switch(connectionState) {
            case DISCONNECTED:
            case PHONE_CONNECTED:
                uiState = BaseBelsarioTelevisionView.ConnectionState.DEFAULT;
                break;
            case SCREEN_POWER_ON_STARTED:
                uiState = BaseBelsarioTelevisionView.ConnectionState.POWERING_ON_DEVICE;
                // Only the powering-on case names the device from getPoweringOnDevice; the other
                // cases use the current device.
                instructionText = String.format("Powering on %s", getPoweringOnDevice().friendlyName);
                break;
            case SCREEN_SELECTED:
            case SCREEN_PAIRING_STARTED:
            case SCREEN_INSTALL_STARTED:
            case SCREEN_APP_LAUNCH_STARTED:
                uiState = BaseBelsarioTelevisionView.ConnectionState.CONNECTING_TO_DEVICE;
                instructionText = String.format("Launching app on %s", getCurrentDevice().friendlyName);
                break;
            case SCREEN_CONNECTION_STARTED:
                uiState = BaseBelsarioTelevisionView.ConnectionState.CONNECTING_TO_DEVICE;
                instructionText = String.format("Connecting to %s", getCurrentDevice().friendlyName);
                break;
            case SCREEN_CONNECTED:
                uiState = BaseBelsarioTelevisionView.ConnectionState.CONNECTED;
                instructionText = String.format("Connected to %s", getCurrentDevice().friendlyName);
                break;
        }

        this.televisionView.setUiState(uiState);
        this.instructionTextView.setText(instructionText);
    }


    private void updatePhoneChecked() {
        // The phone row's check mark is reset from isPhoneConnected on every refresh, whatever it
        // showed before.
        boolean checked = CurrentDeviceModelFactory.getCurrentDeviceModel().isPhoneConnected();

        if (checked) {
            this.thisPhoneView.setChecked(true);
        } else {
            this.thisPhoneView.setChecked(false);
        }
    }

    /**
     * The error view replaces both groups only when the allowed device count is zero or less and
     * scanning is off. For example, zero devices while scanning keeps the content shown, and so do
     * three devices with scanning off.
     */
    private void updateContentVisibility() {
        boolean isScanningEnabled = SdkModeState.getInstance().enabled;
        int deviceCount = DeviceCache.getInstance().getAllowedDeviceCount();

        if (deviceCount <= 0 && !isScanningEnabled) {
            this.errorView.setVisibility(View.VISIBLE);
            this.contentGroup.setVisibility(View.GONE);
            this.devicesGroup.setVisibility(View.GONE);
        } else {
            this.errorView.setVisibility(View.GONE);
            this.contentGroup.setVisibility(View.VISIBLE);
            this.devicesGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * While scanning is enabled and the cache has no allowed devices, the list is hidden and the
     * scanning view is started with 4L. Otherwise the list shows, the scanning view is stopped and
     * the SDK mode flag is cleared. Scanning therefore does not restart here until something sets
     * the flag again.
     */
    private void updateScanningView() {
        boolean isScanningEnabled = SdkModeState.getInstance().enabled;
        boolean hasDevices = !DeviceCache.getInstance().getAllowedDevices().isEmpty();

        Logger.d(logTag, String.format("updateScanningView() %s && %s", isScanningEnabled, hasDevices));
        if (SdkModeState.getInstance().enabled && !hasDevices) {
            this.devicesListView.setVisibility(View.GONE);
            this.scanningView.start(4L);
        } else {
            this.devicesListView.setVisibility(View.VISIBLE);
            this.scanningView.stop();
            SdkModeState.getInstance().enabled = false;
        }
    }

    private ArrayList<Device> getDevices() {
        return DeviceCache.getInstance().getAllowedDevices();
    }

}
