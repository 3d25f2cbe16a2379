/*
 * Horizontal row built in the constructor: a dismiss button on the left and the device row filling
 * the rest. Clicks on either are forwarded to listeners set from outside, and setDevice only
 * passes a non-null device down to the row.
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

/**
 * Top of the full player card: a close button and the device that plays.
 */
public class HeaderPlayerLayout extends LinearLayoutCompat {
    private final BelsarioImageButton closeButton;
    private final DeviceInfoView deviceInfoView;

    public HeaderPlayerLayout(Context context) {
        this(context, null);
    }

    public HeaderPlayerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderPlayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        closeButton = new BelsarioImageButton(context);
        // The dismiss icon and its spoken label are set together, so screen readers name the
        // button.
        closeButton.setImageResource(R.drawable.vzb_ic_action_dismiss);
        closeButton.setContentDescription(getResources().getString(R.string.vzb_accessibility_dismiss));
        addView(closeButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        deviceInfoView = new DeviceInfoView(context);
        // Zero width with weight 1 gives the device row all the width the button leaves.
        LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        addView(deviceInfoView, params);
    }

    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void setOnDeviceInfoClickListener(View.OnClickListener listener) {
        // Replaces any earlier listener on the device row.
        deviceInfoView.setOnClickListener(listener);
    }

    public void setDevice(Device device) {
        // A null device leaves the previous device shown.
        if (device != null) {
            deviceInfoView.setDevice(device);
        }
    }
}
