/*
 * Vertical stack built once in the constructor: header, device list backed by an adapter from
 * DeviceAdapterFactory, phone row and a help button that starts hidden. Row taps and phone taps
 * both pass through notifyDeviceClick, which drops null devices and calls the single listener.
 * setDevices refreshes the adapter and the phone row's checked state together; showPhoneAsOption
 * is remembered so showDevicesState can restore the phone row after showNoDevicesState.
 */
package tv.belsario.ui.presentations.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.widget.LinearLayoutCompat;

import java.util.ArrayList;
import java.util.List;

import tv.belsario.R;
import tv.belsario.device.Device;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.ui.presentations.devicelist.BaseDeviceAdapter;
import tv.belsario.ui.presentations.devicelist.DeviceAdapterFactory;

/**
 * Header, list of devices, this phone as an option and a help button, as the device selection
 * cards show them. A tap on a row or on the phone goes to the OnDeviceClickListener.
 */
public class DeviceListView extends LinearLayoutCompat {

    public interface OnDeviceClickListener {
        void onDeviceClick(Device device);
    }

    private final HeaderStackView headerView;
    private final ListView listView;
    private final BelsarioDeviceSelectionPhoneView localDeviceView;
    private final BelsarioButton helpButton;
    private final BaseDeviceAdapter adapter;
    private OnDeviceClickListener deviceClickListener;
    /**
     * Remembered so showDevicesState can reapply the phone row's visibility; true until
     * setShowPhoneAsOption changes it.
     */
    private boolean showPhoneAsOption = true;

    public DeviceListView(Context context) {
        this(context, null);
    }

    public DeviceListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
        headerView = new HeaderStackView(context);
        headerView.setLayoutOption(HeaderStackView.TITLE_AND_SUBTITLE);
        addView(headerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        listView = new ListView(context);
        // Starts with an empty list; rows appear only after setDevices.
        adapter = DeviceAdapterFactory.createAdapter(context, listView, new ArrayList<Device>(), R.style.Widget_Belsario_DeviceInfoView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's device for the tapped row; a null device is ignored by
                // notifyDeviceClick.
                notifyDeviceClick(adapter.getDevice(position));
            }
        });
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        localDeviceView = new BelsarioDeviceSelectionPhoneView(context);
        localDeviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the phone row report the local device, the same way a list row reports
                // its device.
                notifyDeviceClick(Device.getLocalDevice());
            }
        });
        addView(localDeviceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        helpButton = new BelsarioButton(context, null, R.attr.vzb_buttonStyle);
        // Hidden until a caller makes it visible through getHelpButton.
        helpButton.setVisibility(GONE);
        addView(helpButton, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void notifyDeviceClick(Device device) {
        // Both checks are needed: a null device or no listener makes the tap do nothing.
        if (device != null && deviceClickListener != null) {
            deviceClickListener.onDeviceClick(device);
        }
    }

    public void setOnDeviceClickListener(OnDeviceClickListener listener) {
        this.deviceClickListener = listener;
    }

    public void setTitleText(CharSequence title) {
        headerView.setTitleTextView(title);
    }

    public void setSubTitleText(CharSequence subTitle) {
        headerView.setSubTitleTextView(subTitle);
        // An empty or null subtitle hides the line so it takes no space; any text shows it again.
        headerView.getSubTitleTextView().setVisibility(subTitle == null || subTitle.length() == 0 ? GONE : VISIBLE);
    }

    /**
     * The phone row is shown only while this is set; it is checked while the phone is connected.
     */
    public void setShowPhoneAsOption(boolean showPhoneAsOption) {
        this.showPhoneAsOption = showPhoneAsOption;
        localDeviceView.setVisibility(showPhoneAsOption ? VISIBLE : GONE);
        // Refreshes the checked state from the current connection each time, even when the row is
        // being hidden.
        localDeviceView.setChecked(CurrentDeviceModelFactory.getInstance().isPhoneConnected());
    }

    /**
     * Fractional counts leave a partly visible row, which shows that the list scrolls.
     */
    public void setMaxNumberOfVisibleRow(float rows) {
        // A value such as 2.5 shows two full rows and half of a third.
        adapter.setRowScale(rows);
    }

    public void setDevices(List<Device> devices) {
        // Copies the list, so later changes to the caller's list do not reach the adapter.
        adapter.setDevices(new ArrayList<>(devices));
        localDeviceView.setChecked(CurrentDeviceModelFactory.getInstance().isPhoneConnected());
    }

    public void updateDevices(List<Device> devices) {
        // Same as setDevices; both replace the whole list.
        setDevices(devices);
    }

    public void showNoDevicesState() {
        // Hides only the list; the phone row and header keep their visibility.
        listView.setVisibility(GONE);
    }

    public void showDevicesState() {
        listView.setVisibility(VISIBLE);
        // Restores the phone row only if setShowPhoneAsOption allowed it.
        localDeviceView.setVisibility(showPhoneAsOption ? VISIBLE : GONE);
    }

    /**
     * With interception on, a drag on the list scrolls the list instead of its scrolling parent.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setTouchInterceptEnabled(boolean enabled) {
        listView.setOnTouchListener(!enabled ? null : new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Holds the parent off for every event except ACTION_UP, which hands scroll
                // control back to it.
                view.getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
                // Returning false lets the list still handle the touch and scroll itself.
                return false;
            }
        });
    }

    public View getHeaderView() {
        return headerView;
    }

    public ListView getListView() {
        return listView;
    }

    public View getLocalDeviceView() {
        return localDeviceView;
    }

    public Button getHelpButton() {
        return helpButton;
    }

    public int getListItemCount() {
        return adapter.getCount();
    }

    /**
     * The natural height of one row, measured on a row built for the first device (0 without one).
     */
    public int getListViewItemHeight() {
        if (adapter.getCount() == 0) {
            return 0;
        }
        // A null convert view makes the adapter build a fresh row, not reuse one shown on screen.
        View item = adapter.getView(0, null, listView);
        // Zero specs mean unspecified in both directions, so the row reports the size it wants.
        item.measure(0, 0);
        return item.getMeasuredHeight();
    }
}
