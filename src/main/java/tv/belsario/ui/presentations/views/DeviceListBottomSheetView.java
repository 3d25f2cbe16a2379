/*
 * Hosts a DeviceListView inside a bottom sheet and sizes the collapsed sheet to fit its header
 * parts plus at most 6.5 device rows. During slides, height moves between the list and a spacer
 * called the counter-weight view. The constructor registers the slide and state callback and sets
 * an initial peek height. setDevices then fills the list and calls setupBottomSheet, which
 * recomputes the peek height and replays onSlide for the current state; returning to collapsed
 * runs the same setup again.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;

import tv.belsario.R;
import tv.belsario.device.Device;
import tv.belsario.utils.Logger;

public class DeviceListBottomSheetView extends BottomSheetLayout {
    private static final String TAG = "DeviceListBottomSheet";

    /**
     * The peek height includes 6.5 row heights. With 48 px rows that adds 312 px for the list.
     */
    private static final float MAX_COLLAPSED_DEVICE_COUNT = 6.5f;

    private DeviceListView deviceListView;
    private ListView listView;
    private View localDeviceView;
    private View deviceListHeaderView;
    private View bottomSheetHeaderView;
    private View helpButtonView;
    /**
     * -1 is a sentinel meaning not set; any other value replaces the measured help button height
     * in calculateSheetHeight.
     */
    private int helpButtonHeight = -1;
    private View counterWeightView;
    private AppCompatImageView dismissImageView;

    public DeviceListBottomSheetView(Context context) {
        this(context, null);
    }

    public DeviceListBottomSheetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceListBottomSheetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // This calls the superclass directly because this class's setContentView override does
        // nothing. It must come before the findViewById lookups below.
        super.setContentView(R.layout.vzb_view_device_list_bottom_sheet);
        bottomSheetHeaderView = getHeaderView();
        deviceListView = findViewById(R.id.device_list_view);
        deviceListHeaderView = deviceListView.getHeaderView();
        listView = deviceListView.getListView();
        listView.setDividerHeight(-1);
        localDeviceView = deviceListView.getLocalDeviceView();
        helpButtonView = deviceListView.getHelpButton();
        counterWeightView = findViewById(R.id.bottom_sheet_counter_weight_view);
        dismissImageView = findViewById(R.id.vzb_content_dismiss);
        // At construction nothing has been laid out yet, so this first peek height rests on the
        // measured sizes from calculateSheetHeight.
        setupContentOutline();
    }

    /**
     * Determines the height of all elements in the view, using the device list
     * item height and the number of rows to show collapsed
     *
     * @param collapsedDeviceCount # devices that should be shown as collapsed
     * @return the total height of the sheet
     */
    private int calculateSheetHeight(float collapsedDeviceCount) {
        // measure(0, 0) passes an UNSPECIFIED spec, so each view reports its natural size even
        // before layout. Math.max then takes the larger of the laid-out and measured heights.
        bottomSheetHeaderView.measure(0, 0);
        deviceListHeaderView.measure(0, 0);
        localDeviceView.measure(0, 0);
        helpButtonView.measure(0, 0);
        dismissImageView.measure(0, 0);
        int bottomSheetHeaderHeight = Math.max(bottomSheetHeaderView.getHeight(), bottomSheetHeaderView.getMeasuredHeight());
        int headerHeight = Math.max(deviceListHeaderView.getHeight(), deviceListHeaderView.getMeasuredHeight());
        // The cast truncates: 6.5 rows of 47 px gives 305.5, stored as 305.
        int listViewHeight = (int)(deviceListView.getListViewItemHeight() * collapsedDeviceCount);
        int phoneViewHeight = Math.max(localDeviceView.getHeight(), localDeviceView.getMeasuredHeight());
        int helpButtonHeight = Math.max(helpButtonView.getHeight(), helpButtonView.getMeasuredHeight());
        int dismissImageHeight = Math.max(dismissImageView.getHeight(), dismissImageView.getMeasuredHeight());
        Logger.i(TAG, "bottomSheetHeaderHeight = " + bottomSheetHeaderHeight +
                ",headerHeight = " + headerHeight +
                ",listViewHeight = " + listViewHeight +
                ",phoneViewHeight = " + phoneViewHeight +
                ",helpButtonHeight = " + helpButtonHeight +
                ",mHelpButtonHeight = " + this.helpButtonHeight +
                ",dismissImageHeight = " + dismissImageHeight);

        // An explicitly set help button height takes precedence over the measured one
        int totalHeight = bottomSheetHeaderHeight + headerHeight + listViewHeight + phoneViewHeight +
                (this.helpButtonHeight != -1 ? this.helpButtonHeight : helpButtonHeight) +
                dismissImageHeight;

        Logger.i(TAG, "Total Height = " + totalHeight);

        return totalHeight;
    }

    /**
     * The result is used for logging and for the collapsed check in onStateChanged. Any state not
     * listed, such as half-expanded, maps to "UNKNOWN".
     */
    private String stateName(int state) {
        switch (state) {
            case BottomSheetBehavior.STATE_EXPANDED:
                return "EXPANDED";
            case BottomSheetBehavior.STATE_COLLAPSED:
                return "COLLAPSED";
            case BottomSheetBehavior.STATE_HIDDEN:
                return "HIDDEN";
            case BottomSheetBehavior.STATE_DRAGGING:
                return "DRAGGING";
            case BottomSheetBehavior.STATE_SETTLING:
                return "SETTLING";
        }

        return "UNKNOWN";
    }

    private void setupContentOutline() {
        addBottomSheetCallback(bottomSheetCallback);

        Logger.i(TAG, "Refresh peek height");
        refreshPeekHeight();
    }

    /**
     * Field initializers run after the super constructor but before the constructor body, so this
     * callback is non-null when setupContentOutline registers it.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            String state = stateName(newState);
            Logger.d(TAG, String.format("onStateChanged: %s", state));

            if (state.equals("COLLAPSED")) {
                setupBottomSheet();
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
            float totalCollapsedDevices = getCollapsedDeviceCount();

            // availableSpace is the root height minus the peek height. It caps how tall the
            // counter-weight view may grow.
            int availableSpace = getRootViewHeight() - calculateSheetHeight(totalCollapsedDevices);

            // With 3 devices the collapsed count is min(3, 6.5) = 3, giving a 144 px list at 48 px
            // rows and a counter height of 0.
            int listViewHeight = (int)(Math.min(deviceListView.getListItemCount(), totalCollapsedDevices) * deviceListView.getListViewItemHeight());
            int counterListViewHeight = Math.min((int)((deviceListView.getListItemCount() - totalCollapsedDevices) * deviceListView.getListViewItemHeight()), availableSpace);

            // While sliding up, move height from the counter view to the list
            if (slideOffset > 0) {
                // Example with 10 devices and 48 px rows: list 312, counter 168. At offset 0.5 the
                // counter shrinks to 84 and the list grows to 396; at offset 1 they become 480 and
                // 0. An offset of 0 or less keeps the collapsed split.
                int shrunkCounterHeight = (int)(counterListViewHeight - counterListViewHeight * slideOffset);
                listViewHeight += counterListViewHeight - shrunkCounterHeight;
                counterListViewHeight = shrunkCounterHeight;
            }

            listView.getLayoutParams().height = listViewHeight;

            counterWeightView.getLayoutParams().height = counterListViewHeight;

            // The new heights were written straight into the layout params, so a layout request is
            // needed for them to take effect.
            listView.requestLayout();
            counterWeightView.requestLayout();

            Logger.v(TAG, "onSlide: " + slideOffset + ", list = " + listViewHeight + ", counter = " + counterListViewHeight + ", availableSpace = " + availableSpace);
        }
    };

    private void refreshPeekHeight() {
        int peekHeight = calculateSheetHeight(getCollapsedDeviceCount());
        // A computed height of 0 leaves the previous peek height unchanged.
        if (peekHeight != 0) {
            getBottomSheetBehavior().setPeekHeight(peekHeight);
        }

        Logger.d(TAG, "RefreshPeekHeight: " + peekHeight);
    }

    @Override
    public void setContentView(int layoutResId) {
        // Do nothing
    }

    /**
     * Returns the row count, capped at 6.5.
     */
    private float getCollapsedDeviceCount() {
        return Math.min(deviceListView.getListItemCount(), MAX_COLLAPSED_DEVICE_COUNT);
    }

    private int getRootViewHeight() {
        // getHeight reports the size from the last layout pass, not from this measure call, so
        // before the first layout this returns 0.
        measure(0, 0);
        return getHeight();
    }

    @Override
    public void expand() {
        // 100 ms later the sheet is moved to the collapsed state at its peek height, not to the
        // expanded state.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                getBottomSheetBehavior().setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }, 100);
    }

    public void setDevices(ArrayList<Device> devices) {
        // The list is updated first so that item counts and row heights reflect the new devices
        // before the heights are recomputed.
        deviceListView.setDevices(devices);
        setupBottomSheet();
    }

    public void setupBottomSheet() {
        refreshPeekHeight();

        int state = getBottomSheetBehavior().getState();
        // An expanded sheet replays onSlide at offset 1 and a collapsed one at 0, so the list and
        // spacer heights match the resting state. Other states leave the heights to the next
        // onSlide call.
        if (state == BottomSheetBehavior.STATE_EXPANDED
                || state == BottomSheetBehavior.STATE_COLLAPSED) {
            int offset = (state == BottomSheetBehavior.STATE_EXPANDED) ? 1 : 0;
            bottomSheetCallback.onSlide(this, offset);
        }
    }

    public DeviceListView getDeviceListView() {
        return deviceListView;
    }

    /**
     * This does not refresh the peek height itself; the new value is used the next time
     * refreshPeekHeight runs. Passing -1 restores the measured height.
     */
    public void setHelpButtonHeight(int helpButtonHeight) {
        this.helpButtonHeight = helpButtonHeight;
    }
}
