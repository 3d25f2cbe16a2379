/*
 * Shows each device as a themed DeviceInfoView row. Whenever the data changes, it resizes the
 * ListView to the height of one measured row times rowScale.
 */
package tv.belsario.ui.presentations.devicelist;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;

import tv.belsario.R;
import tv.belsario.device.Device;
import tv.belsario.ui.presentations.views.DeviceInfoView;

/**
 * Adapter that wraps each device in a DeviceInfoView inside a FrameLayout, themed with the
 * adapter's theme.
 */
public class DeviceViewAdapter extends BaseDeviceAdapter {

    public DeviceViewAdapter(Context context,
                             ListView listView,
                             ArrayList<Device> devices,
                             int theme
    ) {
        super(context, listView, devices, theme);
    }

    /**
     * Kept in each row's tag, so a recycled row reuses its DeviceInfoView instead of building a
     * new one.
     */
    private class ViewHolder {
        public DeviceInfoView deviceView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView;
        ViewHolder rowViewHolder;
        if (convertView == null) {
            rowViewHolder = new ViewHolder();
            // Only the inner view gets the themed context; the outer FrameLayout uses the plain
            // one.
            rowViewHolder.deviceView = new DeviceInfoView(new ContextThemeWrapper(getContext(), theme));
            rootView = new FrameLayout(getContext());
            rootView.setId(R.id.vzb_deviceListItem_rootView);
            ((FrameLayout) rootView).addView(rowViewHolder.deviceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            rootView.setTag(rowViewHolder);
        } else {
            rootView = convertView;
            rowViewHolder = (ViewHolder) convertView.getTag();
        }

        // getItem gives null past the end, so the view may be bound to a null device.
        final Device device = getItem(position) instanceof Device ? (Device) getItem(position) : null;
        rowViewHolder.deviceView.setDevice(device);

        return rootView;
    }

    @Override
    public void notifyDataSetChanged() {
        if (getDevices().isEmpty()) {
            super.notifyDataSetChanged();
            return;
        }

        // A fresh row for the first device is built only to be measured; it is never added to the
        // list.
        View item = getView(0, null,  getListView());
        if (item != null && getListView() != null) {
            // Zero specs mean UNSPECIFIED in both directions, so the row reports its natural
            // height.
            item.measure(0, 0);
            int itemHeight = item.getMeasuredHeight();

            // A fixed height is used only when there are enough devices to fill the scaled rows.
            // Example: a rowScale of 2.5 rounds up to 3, so with 3 or more devices and an 80-pixel
            // row the list becomes 200 pixels tall; with 2 devices it wraps its content.
            if (-1 != rowScale
                    && getDevices().size() >= Math.ceil(rowScale)) {
                getListView().getLayoutParams().height =
                        (int) (itemHeight * rowScale);
            } else {
                getListView().getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
                getListView().getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            getListView().requestLayout();

            super.notifyDataSetChanged();
        } else {

            super.notifyDataSetChanged();
        }
    }
}
