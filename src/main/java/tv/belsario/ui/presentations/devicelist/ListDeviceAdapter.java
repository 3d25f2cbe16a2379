/*
 * Shows devices as inflated rows whose colors, icons and progress bars reflect each device's
 * connection state in the current device model. It also sizes its ListView so that only a limited
 * number of rows is visible at once. It keeps its own weak references and device list alongside
 * the base class's, and its methods use these copies. getView chooses one ViewHolder bind method
 * per row. notifyDataSetChanged measures one row and, from the screen type and orientation, sets
 * the list height or bottom padding before telling observers.
 */
package tv.belsario.ui.presentations.devicelist;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import tv.belsario.R;
import tv.belsario.api.BelsarioContext;
import tv.belsario.poweron.PowerOnManager;
import tv.belsario.device.Device;
import tv.belsario.device.connection.CurrentDeviceModel;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.graphics.ViewUtils;
import tv.belsario.utils.Logger;

public class ListDeviceAdapter extends BaseDeviceAdapter {

    /**
     * These are row counts used as height multipliers when the list scrolls; the fraction leaves
     * part of the next row visible.
     */
    private final float tabletScale = 4.5f;
    private final float phoneScale = 2.5f;

    private WeakReference<Context> contextRef;
    private WeakReference<ListView> listViewRef;

    /**
     * This is the same list object the base constructor ordered; the constructor then runs this
     * class's prepareDevices over it once more.
     */
    private ArrayList<Device> devices;

    private PowerOnManager switchChecker;

    public ListDeviceAdapter(Context context,
                             ListView listView,
                             ArrayList<Device> devices,
                             int theme) {
        super(context, listView, devices, theme);
        this.contextRef = new WeakReference<>(context);
        this.listViewRef = new WeakReference<>(listView);
        this.devices = prepareDevices(devices);
        // Used in getView to decide whether an off device is shown with a power-on switch.
        this.switchChecker = new PowerOnManager(context);
    }

    // Orientation + Device Type validation, using ViewUtils methods
    private boolean isScrollable() {
        // Example: a phone shows at most 2 rows, so 3 devices overflow and 2 do not.
        final boolean overflow = (devices.size() > 0 && devices.size() > getMaxVisibleItems());
        // If the context is gone, portrait is assumed, so overflow alone decides.
        final boolean isPortrait = contextRef.get() != null ? ViewUtils.isPortrait(contextRef.get()) : true;
        return (overflow && isPortrait);
    }

    private boolean shouldPadBottom() {
        // Both checks are false once the context is gone, so no bottom padding is added then.
        final boolean isTablet = null != contextRef.get() && ViewUtils.isTablet(contextRef.get());
        final boolean isLandscape = null != contextRef.get() && ViewUtils.isLandscape(contextRef.get());
        return isTablet && isLandscape;
    }

    private int getMaxVisibleItems() {
        // Tablets show 4 rows before scrolling and other devices 2; a missing context counts as
        // not a tablet.
        return null != contextRef.get() && ViewUtils.isTablet(contextRef.get()) ? 4 : 2;
    }

    private float getRowScale() {
        return null != contextRef.get() && ViewUtils.isTablet(contextRef.get()) ? tabletScale : phoneScale;
    }

    // View Holder to keep track of UI Components
    private class ViewHolder {
        /**
         * Each bind method sets the radio icon and both progress bars, so a recycled row never
         * keeps the previous state's bar or icon.
         */
        private ImageView  iconView;
        private TextView   nameText;
        private TextView   typeText;
        private ImageView  radioView;
        private ProgressBar loadingBar;
        private ProgressBar turningOnBar;
        private View       divider;

        public ViewHolder() {
        }

        private void setIcon(int icon) {
            iconView.setImageResource(icon);
        }

        public void bindSelected(Device device) {
            // These bind methods read contextRef without a null check, so they need the context
            // to still be alive.
            @ColorInt final int deviceColor = ContextCompat.getColor(contextRef.get(), ViewUtils.getDeviceColorSelector(device));
            @ColorInt final int subtextColor = ContextCompat.getColor(contextRef.get(), R.color.vzb_subtext_default);

            setIcon(ViewUtils.getDeviceIcon(device));
            nameText.setTextColor(deviceColor);
            typeText.setTextColor(subtextColor);
            radioView.setImageResource(R.drawable.vzb_ic_checkbox);

            // mutate gives this view its own drawable state, so the tint does not spread to other
            // views that show the same checkbox resource.
            radioView.getDrawable().mutate().setColorFilter(deviceColor, PorterDuff.Mode.SRC_ATOP);

            loadingBar.setVisibility(View.GONE);
            turningOnBar.setVisibility(View.INVISIBLE);
        }

        // Bind the visual states for a connecting device
        public void bindConnecting(Device device) {
            @ColorInt final int deviceColor = ContextCompat.getColor(contextRef.get(), ViewUtils.getDeviceColorSelector(device));
            @ColorInt final int subtextColor = ContextCompat.getColor(contextRef.get(), R.color.vzb_subtext_default);
            @ColorInt final int defaultColor = ContextCompat.getColor(contextRef.get(), R.color.vzb_device_inactive_selector);

            setIcon(ViewUtils.getDeviceIcon(device));
            nameText.setTextColor(deviceColor);
            typeText.setTextColor(subtextColor);
            radioView.setImageResource(R.drawable.vzb_ic_checkbox_inactive);

            radioView.setColorFilter(defaultColor, PorterDuff.Mode.SRC_ATOP);

            Drawable loadingDrawable = radioView.getDrawable();
            ViewUtils.tintDrawable(contextRef.get(), loadingDrawable, defaultColor);

            // The loading bar is visible while connecting. turningOnBar is INVISIBLE rather than
            // GONE, so it still takes up space in the row.
            loadingBar.setVisibility(View.VISIBLE);
            turningOnBar.setVisibility(View.INVISIBLE);
        }

        // Bind the visual states for a powering on device
        public void bindPoweringOn(final Device device) {
            // The selector is resolved to a color, as in the other bind methods.
            @ColorInt final int deviceColor = ContextCompat.getColor(contextRef.get(), ViewUtils.getDeviceColorSelector(device));
            // Both colors are derived from the device color: the text uses the 0.58 one and the
            // power icon the 0.39 one.
            final int transDeviceColor = ViewUtils.colorWithAlpha(0.58, deviceColor);
            final int powerIconColor = ViewUtils.colorWithAlpha(0.39, deviceColor);

            setIcon(ViewUtils.getDeviceIcon(device));
            nameText.setTextColor(transDeviceColor);
            typeText.setTextColor(transDeviceColor);
            radioView.setImageResource(R.drawable.vzb_ic_tv_power_on);

            // No mode is passed, so the ImageView default, SRC_ATOP, applies.
            radioView.setColorFilter(powerIconColor);

            loadingBar.setVisibility(View.GONE);
            turningOnBar.setVisibility(View.VISIBLE);
        }

        // Bind the visual states for a device available for connection
        public void bindAvailable(final Device device) {
            // Available rows use the default active text color instead of the device's own color
            // selector.
            @ColorInt final int textActive = ContextCompat.getColor(contextRef.get(), R.color.vzb_device_default_active_selector);
            @ColorInt final int textSub = ContextCompat.getColor(contextRef.get(), R.color.vzb_subtext_default);
            @ColorInt final int colorInactive = ContextCompat.getColor(contextRef.get(), R.color.vzb_device_inactive_selector);

            setIcon(ViewUtils.getDeviceIcon(device));
            nameText.setTextColor(textActive);
            typeText.setTextColor(textSub);
            radioView.setImageResource(R.drawable.vzb_ic_checkbox_inactive);
            radioView.setColorFilter(colorInactive, PorterDuff.Mode.SRC_ATOP);

            Drawable radioDrawable = radioView.getDrawable();
            ViewUtils.tintDrawable(contextRef.get(), radioDrawable, colorInactive);

            loadingBar.setVisibility(View.GONE);
            turningOnBar.setVisibility(View.INVISIBLE);
        }

        // Bind the visual states for a disabled device, off, unavailable
        public void bindUnavailable(Device device) {
            @ColorInt final int inactiveColor = ContextCompat.getColor(contextRef.get(), R.color.vzb_device_inactive_selector);

            setIcon(ViewUtils.getDeviceIcon(device));
            nameText.setTextColor(inactiveColor);
            typeText.setTextColor(inactiveColor);
            radioView.setImageResource(R.drawable.vzb_ic_checkbox_inactive);
            radioView.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_ATOP);

            Drawable radioDrawable = radioView.getDrawable();
            ViewUtils.tintDrawable(contextRef.get(), radioDrawable, inactiveColor);

            loadingBar.setVisibility(View.GONE);
            turningOnBar.setVisibility(View.INVISIBLE);
        }

        // Bind the visual states for a disabled device, off, unavailable
        // with the power on switch drawable
        public void bindUnavailableWithSwitch(Device device) {
            @ColorInt final int inactiveColor = ContextCompat.getColor(contextRef.get(), R.color.vzb_device_inactive_selector);
            @ColorInt final int inactiveSwitchColor = ContextCompat.getColor(contextRef.get(), R.color.vzb_device_inactive_with_switch_selector);
            @ColorInt final int subtextColor = ContextCompat.getColor(contextRef.get(), R.color.vzb_subtext_default);

            setIcon(ViewUtils.getDeviceIcon(device));
            // The name gets the switch-specific inactive color while the type keeps the default
            // subtext color, unlike bindUnavailable, which uses the inactive color for both.
            nameText.setTextColor(inactiveSwitchColor);
            typeText.setTextColor(subtextColor);
            radioView.setImageResource(R.drawable.vzb_ic_tv_power_on);
            radioView.setColorFilter(inactiveColor);

            Drawable radioDrawable = radioView.getDrawable();
            ViewUtils.tintDrawable(contextRef.get(), radioDrawable, inactiveSwitchColor);

            loadingBar.setVisibility(View.GONE);
            turningOnBar.setVisibility(View.INVISIBLE);
        }

    }

    // ListAdapter Overrides
    @Override
    public Device getDevice(int position) {
        // The position must be within 0 to getCount() - 1; there is no bounds check, so
        // ArrayList.get throws IndexOutOfBoundsException outside that range.
        return devices.get(position);
    }

    /**
     * This overloads, not overrides, the base setDevices(List). Which one runs depends on the
     * argument's declared type, and only this one updates the list that getView reads.
     */
    public void setDevices(final ArrayList<Device> devices) {
        this.devices = prepareDevices(devices);
        notifyDataSetChanged();
    }
    /**
     * Also an overload, so the base constructor runs the base version. This one orders the list
     * the same way: sort first, then move the current device to the top.
     */
    protected ArrayList<Device> prepareDevices(ArrayList<Device> devices) {
        final Device currentDevice = CurrentDeviceModelFactory.getModel().getCurrentDevice();
        if (devices != null) {
            try {
                Collections.sort(devices);
            } catch (Exception e) {
                Logger.w(this.getClass().getSimpleName(), e.getLocalizedMessage());
            }

            if (currentDevice != null) {
                for (Iterator iter = devices.iterator(); iter.hasNext(); ) {
                    Device next = (Device) iter.next();
                    if (next.equals(currentDevice)) {
                        iter.remove();
                        // Inserting the model's own instance keeps the device == currentDevice
                        // identity check in getView true for the top row.
                        devices.add(0, currentDevice);
                        break;
                    }
                }
            }
        }
        return devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return getDevice(position);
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
        // Position and Device
        final Device device = devices.get(position);

        // All four values are read from the model on each call, so rebinding the rows reflects the
        // latest connection state.
        final Device poweringOnDevice = CurrentDeviceModelFactory.getModel().getPoweringOnDevice();
        final Device connectedDevice = CurrentDeviceModelFactory.getModel().getConnectedDevice();
        final Device currentDevice = CurrentDeviceModelFactory.getModel().getCurrentDevice();
        final CurrentDeviceModel.ConnectionState screenState = CurrentDeviceModelFactory.getModel().getState();

        // View & Holder
        final View rowView;
        ViewHolder rowViewHolder;
        // Only a new row is inflated and has its child views looked up; recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            rowView = inflater.inflate(R.layout.vzb_layout_device_list_item, parent, false);
            rowViewHolder = new ViewHolder();
            rowViewHolder.iconView = (ImageView) rowView.findViewById(R.id.vzb_deviceListItem_iconView);
            rowViewHolder.nameText = (TextView) rowView.findViewById(R.id.vzb_deviceListItem_friendlyNameTextView);
            rowViewHolder.typeText = (TextView) rowView.findViewById(R.id.vzb_deviceListItem_deviceTypeTextView);
            rowViewHolder.radioView = (ImageView) rowView.findViewById(R.id.radio_select);
            rowViewHolder.loadingBar = (ProgressBar) rowView.findViewById(R.id.device_loadingBar);
            rowViewHolder.turningOnBar = (ProgressBar) rowView.findViewById(R.id.device_turningOn);
            rowViewHolder.divider = rowView.findViewById(R.id.divider);
            rowView.setTag(rowViewHolder);
        } else {
            rowView = convertView;
            rowViewHolder = (ViewHolder) convertView.getTag();
        }

        // Reset the enabled state of the Device List Item
        if (BelsarioContext.getInstance().isHelpCardSuppressed()) {
            rowViewHolder.nameText.setEnabled(true);
        }

        // Text binding
        rowViewHolder.nameText.setText(device.friendlyName);
        rowViewHolder.typeText.setText(device.getType().getDisplayName().toUpperCase());

        // Check the connected device
        if (device == connectedDevice) {
            rowViewHolder.bindSelected(device);

            // Connection has started
        } else if (device == currentDevice) {
            rowViewHolder.bindConnecting(device);

            // Check for power on events
        } else if (screenState == CurrentDeviceModel.ConnectionState.SCREEN_POWER_ON_STARTED
                && device.equals(poweringOnDevice)) {

            rowViewHolder.bindPoweringOn(device);

            // Check the available state
        } else if (device.isOff()) {
            // Check for a TV switch device
            if (switchChecker.canPowerOn(device)) {
                rowViewHolder.bindUnavailableWithSwitch(device);
            } else {
                rowViewHolder.bindUnavailable(device);
            }

            // Disable the Device List Item if device is unavailable
            if (BelsarioContext.getInstance().isHelpCardSuppressed()) {
                rowViewHolder.nameText.setEnabled(false);
            }

        } else {
            rowViewHolder.bindAvailable(device);
        }

        // Hide the divider on the last row
        int visibility = (position + 1) == devices.size() ? View.INVISIBLE : View.VISIBLE;
        rowViewHolder.divider.setVisibility(visibility);

        return rowView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Retain layout height
        if (BelsarioContext.getInstance().isHelpCardSuppressed()) {
            // With this flag set, the list keeps its current size and padding, and only the rows
            // are rebound.
            super.notifyDataSetChanged();
            return;
        }
        // No devices to display
        if (devices.isEmpty()) {
            super.notifyDataSetChanged();
            return;
        }

        // Measure a views height for unknown screen density
        View item = getView(0, null,  listViewRef.get());
        // Zero specs are UNSPECIFIED, so the row reports its natural height at whatever screen
        // density is in use.
        item.measure(0, 0);
        int itemHeight = item.getMeasuredHeight();

        // Set the layout parameters at the end of this scope
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listViewRef.get().getLayoutParams();

        // Check the orientation of the device
        if (isScrollable()) {
            // Example: on a phone in portrait with 3 devices and a 100-pixel row, the list becomes
            // 250 pixels tall (2.5 rows) and its padding is cleared.
            lp.height = (int) (itemHeight * this.getRowScale());
            listViewRef.get().setPadding(0,0,0,0);

            // Do the last pad
        } else {
            if (shouldPadBottom()) {
                // Tablet in landscape without overflow: the list keeps its params and gets one
                // row's height of bottom padding.
                listViewRef.get().setPadding(0,0,0,itemHeight);
                // Un pad
            } else {
                listViewRef.get().setPadding(0,0,0,0);
                // Default layout parameters
                RelativeLayout.LayoutParams defaultLayoutParams =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                // New params replace the old ones, so a fixed height from an earlier scrolling
                // pass is dropped.
                listViewRef.get().setLayoutParams(defaultLayoutParams);
            }
        }

        // Bring the calculations into the view
        listViewRef.get().requestLayout();

        // Notify changes with parent
        super.notifyDataSetChanged();
    }

}
