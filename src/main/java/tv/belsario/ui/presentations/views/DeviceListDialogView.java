/*
 * A dialog view whose content is fixed to the device list dialog layout, inflated in the
 * constructor through the superclass. It keeps a reference to the inflated device list, and its
 * own setContentView does nothing.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;

import tv.belsario.R;

public class DeviceListDialogView extends DialogView {
    final DeviceListView deviceListView;

    public DeviceListDialogView(Context context) {
        this(context, null);
    }

    public DeviceListDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceListDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        super.setContentView(R.layout.vzb_view_device_list_dialog);

        // The lookup relies on the layout inflated just above containing device_list_view.
        this.deviceListView = findViewById(R.id.device_list_view);
    }

    @Override
    public void setContentView(int layoutResId) {
        // Do nothing
    }
}
