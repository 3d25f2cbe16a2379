/*
 * Fallback panel for when no device can be chosen; it picks one of two messages each time it is
 * made visible. The setVisibility override calls updateContent for VISIBLE before the change takes
 * effect. The text, icon and accessibility description therefore match the network state at that
 * moment: the no-devices set when on a local network and the no-Wi-Fi set otherwise. The caller
 * supplies the learn-more button's listener.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import tv.belsario.R;
import tv.belsario.environment.Environment;

public class BelsarioDeviceSelectionErrorView extends FrameLayout {

    private TextView titleText, bodyText;
    private Button learnMoreButton;
    private BelsarioImageView iconView;

    public BelsarioDeviceSelectionErrorView(Context context) {
        super(context);
        initView(context);
    }

    public BelsarioDeviceSelectionErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BelsarioDeviceSelectionErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public BelsarioDeviceSelectionErrorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void updateContent() {

        // Checked on every showing, so a connectivity change between showings changes the message.
        if (Environment.isConnectedToLocalNetwork()) {
            // The screen description for accessibility services changes along with the branch.
            setContentDescription(getResources().getString(R.string.vzb_no_devices_screen));

            titleText.setText(getContext().getString(R.string.vzb_no_devices_title));
            bodyText.setText(getContext().getString(R.string.vzb_no_devices_body));
            iconView.setImageResource(R.drawable.vzb_ic_no_device);

        } else {
            setContentDescription(getResources().getString(R.string.vzb_no_wifi_screen));

            titleText.setText(getContext().getString(R.string.vzb_no_wifi_title));
            bodyText.setText(getContext().getString(R.string.vzb_no_wifi_body));
            iconView.setImageResource(R.drawable.vzb_ic_no_wifi);
        }
    }

    private void initView(Context context) {
        View rootView = inflate(context, R.layout.vzb_layout_device_list_error_fallback, this);

        titleText = rootView.findViewById(R.id.vzb_deviceSelectionError_titleTextView);
        bodyText = rootView.findViewById(R.id.vzb_deviceSelectionError_bodyTextView);
        iconView = rootView.findViewById(R.id.vzb_deviceSelectionError_iconView);
        // All four children must exist in the inflated layout, because later calls use them
        // directly.
        learnMoreButton = rootView.findViewById(R.id.vzb_deviceSelectionError_learnMoreButton);
    }

    public void setOnButtonClickListener(OnClickListener onClickListener) {
        learnMoreButton.setOnClickListener(onClickListener);
    }

    @Override
    public void setVisibility(int v) {
        // Content is refreshed only when the view becomes visible; hiding keeps the last message.
        if (v == View.VISIBLE) {
            updateContent();
        }
        // Because content is updated before super, the view never appears with the previous
        // message.
        super.setVisibility(v);
    }
}
