/*
 * Fixed row standing for this phone or tablet in a device list, built from the same item layout as
 * other device rows. initView fills in the name, model, icon and background once. setChecked then
 * switches the checkbox drawable and the checkbox and name colours between the selected and
 * unselected looks.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import tv.belsario.R;
import tv.belsario.graphics.ViewUtils;

public class BelsarioDeviceSelectionPhoneView extends FrameLayout {

    private TextView nameText, typeText;
    private ImageView radioButton;

    public BelsarioDeviceSelectionPhoneView(Context context) {
        super(context);
        initView(context);
    }

    public BelsarioDeviceSelectionPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BelsarioDeviceSelectionPhoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public BelsarioDeviceSelectionPhoneView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * No checked flag is stored; each call only repaints the checkbox and the name colour.
     */
    public void setChecked(boolean checked) {
        if (checked) {
            showChecked();
        } else {
            showUnchecked();
        }
    }

    private void showUnchecked() {
        radioButton.setImageResource(R.drawable.vzb_ic_checkbox_inactive);
        // With SRC_ATOP, a transparent filter colour leaves the inactive checkbox in its own
        // colours and so undoes the tint from showChecked.
        radioButton.setColorFilter(getResources().getColor(android.R.color.transparent));
        nameText.setTextColor(getResources().getColor(R.color.vzb_device_default_active_selector));
    }

    private void initView(Context context) {
        View rootView = inflate(context, R.layout.vzb_layout_device_list_item, this);
        int subtextColor = getResources().getColor(R.color.vzb_subtext_default);

        setBackgroundColor(getResources().getColor(R.color.vzb_device_gray));

        nameText = rootView.findViewById(R.id.vzb_deviceListItem_friendlyNameTextView);
        // Small screens are labelled as a phone, larger ones as a tablet.
        nameText.setText(context.getString(ViewUtils.isSmallScreen(context) ? R.string.vzb_my_phone : R.string.vzb_my_tablet));

        typeText = rootView.findViewById(R.id.vzb_deviceListItem_deviceTypeTextView);
        // The type line shows the device model from Build.MODEL in upper case.
        typeText.setText(Build.MODEL.toUpperCase());
        typeText.setTextColor(subtextColor);

        radioButton = rootView.findViewById(R.id.radio_select);

        ImageView iconView = rootView.findViewById(R.id.vzb_deviceListItem_iconView);
        // The density is truncated to an int before the multiply, so a density of 2.625 gives 2 *
        // 8 = 16 px on each side.
        int padding = (int) getResources().getDisplayMetrics().density * 8;
        iconView.setPadding(padding, padding, padding, padding);
        iconView.setImageResource(R.drawable.vzb_ic_phone);

        View divider = rootView.findViewById(R.id.divider);
        // INVISIBLE rather than GONE, so the divider still takes up its space in the layout.
        divider.setVisibility(INVISIBLE);
    }

    private void showChecked() {
        radioButton.setImageResource(R.drawable.vzb_ic_checkbox);
        // In the checked state the checkbox and the name share the phone selector colour.
        radioButton.setColorFilter(getResources().getColor(R.color.vzb_device_phone_selector));
        nameText.setTextColor(getResources().getColor(R.color.vzb_device_phone_selector));
    }
}
