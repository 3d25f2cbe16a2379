/*
 * Holds the shared state for a device-list adapter. The device list is ordered when the adapter is
 * built and again on each setDevices call. The context and ListView are held through weak
 * references, so the adapter does not keep them alive. Subclasses reach this state through
 * getContext, getListView and getDevices, and override getView to build the rows.
 */
package tv.belsario.ui.presentations.devicelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import tv.belsario.device.Device;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.utils.Logger;

public abstract class BaseDeviceAdapter extends BaseAdapter {

    /**
     * Sentinel for "no row scale set"; rowScale keeps this value until setRowScale is called.
     */
    protected static final float UNSET_SCALE = -1;

    private WeakReference<Context> contextRef;
    private WeakReference<ListView> listViewRef;
    private List<Device> devices;
    protected float rowScale;
    protected int theme;

    public BaseDeviceAdapter(Context context,
                             ListView listView,
                             ArrayList<Device> devices,
                             int theme) {
        this.rowScale = UNSET_SCALE;
        this.contextRef = new WeakReference<>(context);
        this.listViewRef = new WeakReference<>(listView);
        // The caller's list is sorted and reordered in place and kept by reference, not copied.
        this.devices = prepareDevices(devices);
        this.theme = theme;
    }

    protected Context getContext() {
        // Returns null once the context has been collected, so callers must check the result.
        if (null != contextRef.get()) {
            return contextRef.get();
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return getDevice(position);
    }

    public Device getDevice(int position) {
        // Positions at or past the end give null, which getItem passes on.
        if (position >= devices.size()) {
            return null;
        }

        return devices.get(position);
    }

    public void setRowScale(final float rowScale) {
        this.rowScale = rowScale;
        notifyDataSetChanged();
    }

    public void setDevices(final List<Device> devices) {
        this.devices = prepareDevices(devices);
        notifyDataSetChanged();
    }
    protected ListView getListView() {
        if (null != listViewRef.get()) {
            return listViewRef.get();
        } else {
            return null;
        }
    }

    // Sorts the devices and moves the current device to the top
    protected List<Device> prepareDevices(List<Device> devices) {
        final Device currentDevice = CurrentDeviceModelFactory.getModel().getCurrentDevice();
        if (devices != null) {
            try {
                // Requires the devices to be mutually comparable; a failure is only logged, and
                // the current-device step below still runs.
                Collections.sort(devices);
            } catch (Exception e) {
                Logger.w(this.getClass().getSimpleName(), e.getLocalizedMessage());
            }

            if (currentDevice != null) {
                for (Iterator iter = devices.iterator(); iter.hasNext(); ) {
                    Device next = (Device) iter.next();
                    if (next.equals(currentDevice)) {
                        iter.remove();
                        // The model's instance, not the list's equal element, goes to index 0, so
                        // identity checks against the current device match the top row. Example:
                        // [A, B, C] with current B gives [B, A, C].
                        devices.add(0, currentDevice);
                        // Stops right after changing the list, because advancing this iterator
                        // afterwards would throw ConcurrentModificationException.
                        break;
                    }
                }
            }
        }
        return devices;
    }

    protected List<Device> getDevices() {
        return devices;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base builds no row and returns the recycled view as is.
        return convertView;
    }
}
