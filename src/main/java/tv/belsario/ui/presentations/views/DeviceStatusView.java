/*
 * Vertical stack of a status line, the device row and a button, all built in the constructor.
 * Every setter stores its value and calls refresh, which rebuilds both texts from the current
 * state, device and playing flag using LayoutsConfigProvider labels, so the setters may be called
 * in any order. The button's click listener and visibility are set from outside and are not
 * touched by refresh.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import tv.belsario.R;
import tv.belsario.device.Device;
import tv.belsario.device.connection.CurrentDeviceModel;
import tv.belsario.ui.cardtext.UiConfigTextEnricher;
import tv.belsario.ui.config.LayoutsConfigProvider;

/**
 * A device with the state of its connection ("Connecting To", "Connected To", ...) and a button
 * that disconnects it, or cancels while it is still connecting. The texts come from the device
 * status card config.
 */
public class DeviceStatusView extends LinearLayoutCompat {

    private final BelsarioTextView statusTextView;
    private final DeviceInfoView deviceInfoView;
    private final BelsarioButton disconnectButton;
    private Device device;
    /**
     * NONE falls to the default case, so a new view reads as not connected.
     */
    private CurrentDeviceModel.ConnectionState state = CurrentDeviceModel.ConnectionState.NONE;
    /**
     * Matters only in SCREEN_CONNECTED, where it swaps the connected label for the playing
     * subtitle.
     */
    private boolean isPlayingVideo;

    public DeviceStatusView(Context context) {
        this(context, null);
    }

    public DeviceStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        statusTextView = new BelsarioTextView(context);
        addView(statusTextView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        deviceInfoView = new DeviceInfoView(context);
        addView(deviceInfoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        disconnectButton = new BelsarioButton(context, null, R.attr.vzb_overlayCallToActionButtonCancelStyle);
        addView(disconnectButton, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Fills the texts before any setter runs: not-connected status and the cancel label.
        refresh();
    }

    public void setDevice(Device device) {
        this.device = device;
        // A null device keeps the last device shown in the row but stops template filling in
        // refresh.
        if (device != null) {
            deviceInfoView.setDevice(device);
        }
        refresh();
    }

    public void setState(CurrentDeviceModel.ConnectionState state) {
        this.state = state;
        refresh();
    }

    public void setIsPlayingVideo(boolean isPlayingVideo) {
        this.isPlayingVideo = isPlayingVideo;
        refresh();
    }

    public void setOnDisconnectionButtonClickListener(View.OnClickListener listener) {
        disconnectButton.setOnClickListener(listener);
    }

    /**
     * Visibility only; the label is still updated by refresh while the button is hidden.
     */
    public void showDisconnectButton(boolean show) {
        disconnectButton.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Any state not listed, including NONE, falls through to the not-connected label.
     */
    private void refresh() {
        LayoutsConfigProvider config = LayoutsConfigProvider.getInstance();
        String status;
        switch (state) {
            case SCREEN_SELECTED:
                status = config.getSelectedLabel();
                break;
            case SCREEN_POWER_ON_STARTED:
                status = config.getPoweringOnLabel();
                break;
            case SCREEN_PAIRING_STARTED:
                status = config.getPairingLabel();
                break;
            case SCREEN_INSTALL_STARTED:
                status = config.getInstallingLabel();
                break;
            case SCREEN_APP_LAUNCH_STARTED:
                status = config.getLaunchingLabel();
                break;
            case SCREEN_CONNECTION_STARTED:
                status = config.getConnectingLabel();
                break;
            case SCREEN_CONNECTED:
                // While connected, a playing video shows the player subtitle instead of the
                // connected label.
                status = isPlayingVideo ? config.getPlayingSubTitle() : config.getConnectedLabel();
                break;
            default:
                status = config.getNotConnectedLabel();
                break;
        }
        if (device != null) {
            // Fills the device details into the label template; without a device the raw template
            // text is shown.
            status = new UiConfigTextEnricher(getContext()).enrichTemplate(status, device);
        }
        statusTextView.setText(status);
        // Until the screen is connected the button cancels the connection.
        disconnectButton.setText(state == CurrentDeviceModel.ConnectionState.SCREEN_CONNECTED
                ? config.getDisconnectLabel() : config.getCancelLabel());
    }
}
