/*
 * Adds nothing to ListDeviceAdapter; row limits and scale still come from ViewUtils.isTablet at
 * runtime.
 */
package tv.belsario.ui.presentations.devicelist;

import android.content.Context;
import android.widget.ListView;

import java.util.ArrayList;

import tv.belsario.device.Device;

public class PhoneDeviceAdapter extends ListDeviceAdapter {

    public PhoneDeviceAdapter(Context context,
                                ListView listView,
                                ArrayList<Device> devices,
                                int theme) {
        super(context, listView, devices, theme);
    }
}
