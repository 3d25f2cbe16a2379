/*
 * Shows the device selection list as an overlay. It has the same help button, launch-disabled
 * check and controller forwarding as the card fragment. It adds a limit on visible rows and an
 * overlay container that may be a bottom sheet. The list is filled once while the view is created,
 * by calling onDevicesChanged, then again on resume and on each controller signal. Every refresh
 * sets the texts, the empty or filled state and the help visibility, then hands the allowed
 * devices either to the bottom sheet or back to the list.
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
import tv.belsario.ui.presentations.overlays.OverlayFragment;
import tv.belsario.ui.presentations.views.BaseListenerView;
import tv.belsario.ui.presentations.views.DeviceListBottomSheetView;
import tv.belsario.ui.presentations.views.DeviceListView;
import tv.belsario.utils.Logger;

/**
 * OverlayFragment view of DeviceSelection DeviceSelectionUI
 */
public class DeviceSelectionOverlayFragment extends OverlayFragment<DeviceSelectionContract.Listener>
        implements DeviceSelectionContract.View2 {
    private static final String TAG = "b";

    private BaseListenerView overlayView;
    private DeviceListView deviceListView;

    /* ---------------------------------------------
     * View Life Cycle
     * --------------------------------------------- */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MetricsLogger.logDeviceSelectionCardShown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vzb_fragment_device_selection_cast_button_overlay, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // overlayView is used only in updateHelpVisibility, where its type decides where the
        // device list is sent.
        overlayView = view.findViewById(R.id.vzb_overlay_layout);

        deviceListView = view.findViewById(R.id.device_list_view);

        // Setup device list
        String cardTitle = LayoutsConfigProvider.getInstance().getCastIconTitle();
        // The subtitle starts as the empty-state text. The refresh below replaces both texts
        // according to the device count.
        String cardSubTitle = LayoutsConfigProvider.getInstance().getEmptyStateText();
        deviceListView.setTitleText(cardTitle);
        deviceListView.setSubTitleText(cardSubTitle);
        deviceListView.setOnDeviceClickListener(deviceClickListener);
        deviceListView.setShowPhoneAsOption(false);
        // The collapsed row count is a string resource parsed as a float, so a non-numeric value
        // throws NumberFormatException. Without a context, -1 is passed instead.
        float collapsedCount = (getContext() != null) ?
                Float.parseFloat(getContext().getResources().getString(R.string.vzb_device_selection_overlay_collapsed_device_count)) :
                -1;
        deviceListView.setMaxNumberOfVisibleRow(collapsedCount);

        // Fills the list at once, before onResume. This also runs the help visibility logic before
        // the help button is set up below. So with devices present and
        // shouldShowHelpOnAvailableDevices false, the block below makes help visible again until
        // the refresh in onResume hides it.
        onDevicesChanged();

        // Setup help button
        boolean shouldShowHelp = LayoutsConfigProvider.getInstance().shouldShowHelp();
        Logger.v(TAG, "View created - shouldShowHelp = " + shouldShowHelp);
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
        // On first display this runs right after the refresh in onViewCreated, and again on every
        // later resume.
        refreshDevices();
    }

    private void refreshDevices() {
        // Ignores signals that arrive before onViewCreated. updateHelpVisibility uses
        // deviceListView unchecked in both of its branches.
        if (deviceListView != null) {
            deviceListView.updateDevices(DeviceCache.getInstance().getAllowedDevices());
            updateHelpVisibility();
        }
    }

    private void updateHelpVisibility() {
        // Decided by the allowed-device count. With shouldShowHelp true, 0 devices gives the
        // no-devices texts and a visible help button. With 3 devices it gives the cast icon title
        // and an empty subtitle, and help is hidden if shouldShowHelpOnAvailableDevices is false.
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
            deviceListView.setSubTitleText("");
            deviceListView.showDevicesState();

            boolean shouldShowHelpOnAvailableDevices = LayoutsConfigProvider.getInstance().shouldShowHelpOnAvailableDevices();
            Logger.v(TAG, "shouldShowHelpOnAvailableDevices = " + shouldShowHelpOnAvailableDevices);
            // If help is allowed while devices are present, its visibility is left as previously
            // set.
            if (!shouldShowHelpOnAvailableDevices) {
                Button helpBtn = deviceListView.getHelpButton();
                if (helpBtn != null) {
                    helpBtn.setVisibility(View.GONE);
                }
            }
        }

        // This runs after either branch, with a second fetch from the cache. For a bottom sheet,
        // the list view keeps what refreshDevices gave it. Otherwise updateDevices is called on
        // the list a second time.
        if (deviceListView != null) {
            // A bottom sheet overlay receives the device list itself
            if (overlayView instanceof DeviceListBottomSheetView) {
                ((DeviceListBottomSheetView)overlayView).setDevices(DeviceCache.getInstance().getAllowedDevices());
            } else {
                deviceListView.updateDevices(DeviceCache.getInstance().getAllowedDevices());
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
            // A tap on the local device skips the config lookup and goes straight to the
            // controller.
            if (!Device.getLocalDevice().equals(device)) {
                // Launching may be disabled for this device in the config
                try {
                    // Any exception from the lookup is printed and the selection still goes ahead.
                    // That includes a null config, or a null message dereferenced on the next
                    // line.
                    String launchDisabledErrorMsgDevice = ConfigManager.getInstance().getScreenDeviceConfig(
                            device.getType().configKey).mLaunchDisabledErrorMessage;
                    // A non-empty message replaces the selection with a dialog, and the controller
                    // is not told of the tap.
                    if (!launchDisabledErrorMsgDevice.isEmpty()) {
                        showLaunchDisabledError(device, launchDisabledErrorMsgDevice);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // With no controller attached, the selection is dropped.
            if (listener != null) {
                listener.onDeviceSelected(device);
            }
        }

        private void showLaunchDisabledError(Device device, String
                launchDisabledErrorMsgDevice) {
            // Titled with the device's friendly name. The OK button has no listener and only
            // closes the dialog.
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
            // The tapped view supplies the context for starting the activity.
            if (v != null) {
                Context ctx = v.getContext();
                openHelpUrl(ctx);
            }
        }
    };

    private void openHelpUrl(Context ctx) {
        // Logged first, so taps are counted even when no URL is configured.
        MetricsLogger.logCastIconCardHelpTapped();

        String helpURL = LayoutsConfigProvider.getInstance().getHelpImageUrl();
        // A null or empty URL does nothing further.
        if (!TextUtils.isEmpty(helpURL)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(helpURL));
                if (ctx != null) {
                    ctx.startActivity(intent);
                }
            } catch(ActivityNotFoundException e) {
                // Reached when no activity can handle the view intent; the tap ends after this log
                // line.
                Logger.e(TAG, "Did not find a browser to launch helpURL");
            }
        }
    }

    /* ---------------------------------------------
     * View Contract
     * --------------------------------------------- */

    @Override
    public void onWifiStatusChanged() {
        // Only a short toast is shown; the list is not refreshed.
        Toast.makeText(getActivity(), "Handle Wifi State changed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRefreshRequested() {
        Logger.i(TAG, "External signal - Device connection status changed with deviceCount = " + DeviceCache.getInstance().getAllowedDeviceCount());
        refreshDevices();
    }

    @Override
    public String getScreenName() {
        // Fixed identifier for this overlay.
        return "CAST_ICON_DEVICE_SELECTION_OVERLAY_CARD";
    }

    @Override
    public void onDevicesChanged() {
        Logger.i(TAG, "External signal - Allowed device list changed with deviceCount = " + DeviceCache.getInstance().getAllowedDeviceCount());
        // Also called from onViewCreated, so this log line runs on first display too.
        refreshDevices();
    }

    @Override
    public void scrollToPosition(int position) {
        // Scrolling to a position is not supported
    }
}
