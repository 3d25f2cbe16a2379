/*
 * Picks the device-list adapter to build from the configured workflow type and the screen size,
 * and passes the same constructor arguments to each.
 */
package tv.belsario.ui.presentations.devicelist;

import android.content.Context;
import android.widget.ListView;

import java.util.ArrayList;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.device.Device;
import tv.belsario.graphics.ViewUtils;
import tv.belsario.ui.UIConfigHolder;

public class DeviceAdapterFactory {

    public static BaseDeviceAdapter createAdapter(Context context,
                                                  ListView listView,
                                                  ArrayList<Device> devices,
                                                  int theme) {
        // The isTablet flag is the inverse of isSmallScreen, so small screens get the phone adapter.
        final boolean isTablet = !ViewUtils.isSmallScreen(context);
        final LayoutsConfig.WorkflowType workflowType = UIConfigHolder.getLayoutsConfig().getWorkflowType();

        // The workflow type is checked first, so this workflow gets a DeviceViewAdapter on every
        // screen size.
        if (LayoutsConfig.WorkflowType.CHROMECAST.equals(workflowType)) {
            return new DeviceViewAdapter(context, listView, devices, theme);
        } else if (isTablet) {
            // The size test here is isSmallScreen, but the row limits inside ListDeviceAdapter
            // come from ViewUtils.isTablet, which is a separate check.
            return new TabletDeviceAdapter(context, listView, devices, theme);
        } else {
            return new PhoneDeviceAdapter(context, listView, devices, theme);
        }
    }
}
