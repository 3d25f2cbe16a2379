/*
 * Behaves exactly like ListDeviceAdapter; tablet row limits, scale and bottom padding come from
 * ViewUtils.isTablet inside the parent.
 */
package tv.belsario.ui.presentations.devicelist;

import android.content.Context;
import android.widget.ListView;

import java.util.ArrayList;

import tv.belsario.device.Device;

public class TabletDeviceAdapter extends ListDeviceAdapter {

    public TabletDeviceAdapter(Context context,
                             ListView listView,
                             ArrayList<Device> devices,
                             int theme) {
        super(context, listView, devices, theme);
    }

    /**
     * Delegates unchanged, so sizing is exactly the parent's.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
