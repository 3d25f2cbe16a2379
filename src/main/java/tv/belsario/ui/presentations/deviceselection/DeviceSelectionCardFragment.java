/*
 * Shows the cast button's device selection card. The card lists the allowed devices from
 * DeviceCache, takes its titles and help settings from LayoutsConfigProvider, and forwards a
 * tapped device to the controller through onDeviceSelected. The list and its empty or filled state
 * are redrawn by refreshDevices. That runs on resume and whenever the controller signals
 * onRefreshRequested or onDevicesChanged. Before a tap on a non-local device is forwarded, that
 * device's screen config is checked; a non-empty launch-disabled message shows a dialog instead of
 * selecting. The help button opens a configured URL with a view intent.
 */
package tv.belsario.ui.presentations.deviceselection;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import tv.belsario.R;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.devicecache.DeviceCache;
import tv.belsario.device.Device;
import tv.belsario.metrics.MetricsLogger;
import tv.belsario.ui.config.LayoutsConfigProvider;
import tv.belsario.ui.presentations.fragments.BaseFragment;
import tv.belsario.ui.presentations.views.DeviceListView;
import tv.belsario.utils.Logger;

/**
 * Fragment view of Cast Button UI
 */
public class DeviceSelectionCardFragment extends BaseFragment<DeviceSelectionContract.Listener>
        implements DeviceSelectionContract.View2 {
    private static final String TAG = "a";

    private DeviceListView deviceListView;

    /* ---------------------------------------------
     * View Life Cycle
     * --------------------------------------------- */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shown metric is logged once per fragment creation, not on each resume.
        MetricsLogger.logDeviceSelectionCardShown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vzb_fragment_device_selection_cast_button, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        deviceListView = view.findViewById(R.id.vzb_deviceSelection_devicesListView);

        // Setup device list
        String cardTitle = LayoutsConfigProvider.getInstance().getCastIconTitle();
        deviceListView.setTitleText(cardTitle);
        deviceListView.setOnDeviceClickListener(deviceClickListener);
        // The phone itself is not offered as a cast target on this card.
        deviceListView.setShowPhoneAsOption(false);

        // Setup help button
        boolean shouldShowHelp = LayoutsConfigProvider.getInstance().shouldShowHelp();
        Logger.v(TAG, "View created - shouldShowHelp = " + shouldShowHelp);
        // The label and click listener are attached only here. When shouldShowHelp is false the
        // help button never gets them, and updateHelpVisibility later only toggles its visibility.
        if (shouldShowHelp) {
            Button helpBtn = deviceListView.getHelpButton();
            if (helpBtn != null) {
                helpBtn.setVisibility(View.VISIBLE);
                helpBtn.setText(LayoutsConfigProvider.getInstance().getHelpLinkLabel());
                helpBtn.setOnClickListener(helpClickListener);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.v(TAG, "External signal - onResume deviceCount = " + DeviceCache.getInstance().getAllowedDeviceCount());
        // Reloads on every resume, so the list matches the cache each time the card comes back to
        // the foreground.
        refreshDevices();
    }

    private void refreshDevices() {
        // deviceListView is null until onViewCreated, so signals that arrive earlier are ignored.
        // updateHelpVisibility relies on this check, because it uses the view without one.
        if (deviceListView != null) {
            deviceListView.updateDevices(DeviceCache.getInstance().getAllowedDevices());
            updateHelpVisibility();
        }
    }

    private void updateHelpVisibility() {
        // The branch depends on the allowed-device count from the cache. Take shouldShowHelp true
        // and shouldShowHelpOnAvailableDevices false: 0 devices shows the no-devices texts and
        // makes help visible, 2 devices hides help with GONE, and dropping back to 0 shows it
        // again.
        if (DeviceCache.getInstance().getAllowedDeviceCount() == 0) {
            // -------------------------------------------
            // Update NO devices views

            String noDevicesTitle = LayoutsConfigProvider.getInstance().getNoDevicesText();
            String noDevicesSubTitle = LayoutsConfigProvider.getInstance().getEmptyStateText();
            Logger.v(TAG, "No available devices - noDevicesTitle = " + noDevicesTitle + " noDevicesSubTitle = " + noDevicesSubTitle);
            deviceListView.setTitleText(noDevicesTitle);
            deviceListView.setSubTitleText(noDevicesSubTitle);
            deviceListView.showNoDevicesState();

            boolean shouldShowHelp = LayoutsConfigProvider.getInstance().shouldShowHelp();
            Logger.v(TAG, "shouldShowHelp = " + shouldShowHelp);
            if (shouldShowHelp) {
                Button helpBtn = deviceListView.getHelpButton();
                if (helpBtn != null) {
                    helpBtn.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // -------------------------------------------
            // Update AVAILABLE devices views

            String availableDevicesTitle = LayoutsConfigProvider.getInstance().getCastIconTitle();
            deviceListView.setTitleText(availableDevicesTitle);
            // The empty-state subtitle is cleared, so it does not stay on screen once devices
            // appear.
            deviceListView.setSubTitleText("");
            deviceListView.showDevicesState();

            boolean shouldShowHelpOnAvailableDevices = LayoutsConfigProvider.getInstance().shouldShowHelpOnAvailableDevices();
            Logger.v(TAG, "shouldShowHelpOnAvailableDevices = " + shouldShowHelpOnAvailableDevices);
            // When help is allowed while devices are available, its visibility is not touched. It
            // stays as onViewCreated or the empty branch last set it.
            if (!shouldShowHelpOnAvailableDevices) {
                Button helpBtn = deviceListView.getHelpButton();
                if (helpBtn != null) {
                    helpBtn.setVisibility(View.GONE);
                }
            }
        }
    }

    /* ---------------------------------------------
     * View Callback
     * --------------------------------------------- */

    private DeviceListView.OnDeviceClickListener deviceClickListener = new DeviceListView.OnDeviceClickListener() {
        @Override
        public void onDeviceClick(Device device) {
            DeviceSelectionContract.Listener listener = getController();
            // A tap on the local device skips the config check and is always forwarded when a
            // controller is attached.
            if (!Device.getLocalDevice().equals(device)) {
                // Launching may be disabled for this device in the config
                try {
                    // Any exception here is printed and the tap still reaches the controller. That
                    // includes a null config, or a null message dereferenced on the next line.
                    String launchDisabledErrorMsgDevice = ConfigManager.getInstance().getScreenDeviceConfig(
                            device.getType().configKey).mLaunchDisabledErrorMessage;
                    // A non-empty message blocks the selection: the dialog is shown and the
                    // controller is not told.
                    if (!launchDisabledErrorMsgDevice.isEmpty()) {
                        showLaunchDisabledError(device, launchDisabledErrorMsgDevice);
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

        private void showLaunchDisabledError(Device device, String
                launchDisabledErrorMsgDevice) {
            // The dialog is titled with the device's friendly name. The OK button has no listener,
            // so it only dismisses the dialog.
            new AlertDialog.Builder(getContext())
                    .setTitle(device.friendlyName)
                    .setMessage(launchDisabledErrorMsgDevice)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    };

    private View.OnClickListener helpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tapped view supplies the context used to start the activity.
            if (v != null) {
                Context ctx = v.getContext();
                openHelpUrl(ctx);
            }
        }
    };

    private void openHelpUrl(Context ctx) {
        // The tap is logged before the URL check, so it counts even when no URL is configured.
        MetricsLogger.logCastIconCardHelpTapped();

        String helpURL = LayoutsConfigProvider.getInstance().getHelpImageUrl();
        // A null or empty URL means the tap opens nothing.
        if (!TextUtils.isEmpty(helpURL)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(helpURL));
                if (ctx != null) {
                    ctx.startActivity(intent);
                }
            } catch(ActivityNotFoundException e) {
                // Reached when no activity can handle the view intent. The tap has no further
                // effect beyond this log line.
                Logger.e(TAG, "Did not find a browser to launch helpURL");
            }
        }
    }

    /* ---------------------------------------------
     * View Contract
     * --------------------------------------------- */

    @Override
    public void onWifiStatusChanged() {
        // Only a short toast is shown; the device list is not refreshed here.
        Toast.makeText(getActivity(), "Handle Wifi State changed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRefreshRequested() {
        Logger.i(TAG, "External signal - Device connection status changed with deviceCount = " + DeviceCache.getInstance().getAllowedDeviceCount());
        refreshDevices();
    }

    @Override
    public void onDevicesChanged() {
        Logger.i(TAG, "External signal - Allowed device list changed with deviceCount = " + DeviceCache.getInstance().getAllowedDeviceCount());
        refreshDevices();
    }

    @Override
    public void scrollToPosition(int position) {
        // Scrolling to a position is not supported
    }
}
