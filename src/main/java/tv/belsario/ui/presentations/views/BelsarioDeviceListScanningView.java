/*
 * Placeholder device row shown during a device scan; it cycles through four device types while
 * counting down to a timeout. A Handler created with the view reposts one Runnable every second.
 * Each tick decrements the countdown and shows the next type while time remains, and it runs the
 * optional timeout callback once the countdown reaches zero. start sets the countdown and posts
 * the first tick, and stop removes the pending tick and hides the view. The callback is read only
 * on the final tick, so it can be set at any time before then.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import tv.belsario.R;
import tv.belsario.device.DeviceType2;
import tv.belsario.utils.Logger;

public class BelsarioDeviceListScanningView extends FrameLayout {

    /**
     * Uses getClass, so a subclass logs under its own simple name.
     */
    private final String logTag = getClass().getSimpleName();

    /**
     * Seconds left; it is decremented before the comparison, so it is zero or below on the tick
     * that fires the timeout.
     */
    private int countdown;
    private Runnable timeoutRunnable;
    private Handler handler;
    private ImageView iconView;
    private TextView nameText, typeText;
    private ProgressBar loadingBar;
    /**
     * Index of the type to show next, wrapping modulo the array length.
     */
    private int nextIndex = 0;

    /**
     * Display order; any type the switch below does not list falls back to the Roku icon.
     */
    private DeviceType2[] sequence = new DeviceType2[] { DeviceType2.RokuDeviceType, DeviceType2.FireTvDeviceType, DeviceType2.ChromecastDeviceType, DeviceType2.SamsungDeviceType };

    public BelsarioDeviceListScanningView(Context context) {
        super(context);
        initView(context);
    }

    public BelsarioDeviceListScanningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BelsarioDeviceListScanningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public BelsarioDeviceListScanningView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = inflate(context, R.layout.vzb_layout_device_list_item, this);

        iconView = rootView.findViewById(R.id.vzb_deviceListItem_iconView);
        nameText = rootView.findViewById(R.id.vzb_deviceListItem_friendlyNameTextView);
        typeText = rootView.findViewById(R.id.vzb_deviceListItem_deviceTypeTextView);

        loadingBar = rootView.findViewById(R.id.device_loadingBar);
        // The progress bar shows from creation, since this row only stands for a scan in progress.
        loadingBar.setVisibility(View.VISIBLE);

        View divider = rootView.findViewById(R.id.divider);
        divider.setVisibility(INVISIBLE);

        // Handler() binds to the constructing thread's looper, so every tick runs on that thread.
        handler = new Handler();
        // The first type shows immediately without animation and leaves nextIndex at 1, so the
        // first tick shows the second entry.
        showNextDevice(false);
    }

    private void showNextDevice(boolean animate) {
        DeviceType2 nextDeviceType = sequence[nextIndex];
        // Runs 0, 1, 2, 3, then back to 0, so the sequence repeats for as long as ticks continue.
        nextIndex = (nextIndex + 1) % sequence.length;

        int iconId;
        switch (nextDeviceType) {
            case RokuDeviceType:
                iconId = R.drawable.vzb_ic_roku_active;
                break;
            case SamsungDeviceType:
                iconId = R.drawable.vzb_ic_samsung_active;
                break;
            case FireTvDeviceType:
                iconId = R.drawable.vzb_ic_firetv_active;
                break;
            case ChromecastDeviceType:
                iconId = R.drawable.vzb_ic_googlecast_active;
                break;
            default:
                iconId = R.drawable.vzb_ic_roku_active;
        }
        Drawable icon = ContextCompat.getDrawable(getContext(), iconId);
        iconView.setImageDrawable(icon);
        nameText.setText("Finding TV devices near you");
        // The type label is the display name in upper case; the name text is the same fixed
        // message for every type.
        typeText.setText(nextDeviceType.getDisplayName().toUpperCase());

        if (animate) {
            // The icon slides top-down and the type text slides in from the left, both over 500
            // ms, which overrides the resource durations.
            Animation slideInTopDown = AnimationUtils.loadAnimation(getContext(), R.anim.vzb_slide_in_top_down);
            slideInTopDown.setDuration(500);
            Animation slideInLeftFast = AnimationUtils.loadAnimation(getContext(), android.R.anim.slide_in_left);
            slideInLeftFast.setDuration(500);
            iconView.startAnimation(slideInTopDown);
            typeText.startAnimation(slideInLeftFast);
        }
    }

    public void stop() {
        // Removing the pending tick ends the chain, because only a tick reposts itself; the
        // timeout callback does not run on stop.
        handler.removeCallbacks(countdownTask);
        setVisibility(View.GONE);
    }

    public void start(long timeoutSeconds) {
        setVisibility(View.VISIBLE);

        // The cast truncates the long, and the first tick comes one second later. For start(3),
        // the second type shows at 1 s with countdown 2 and the third at 2 s with countdown 1; at
        // 3 s the countdown is 0 and the callback runs. A value of 0 or less fires the callback on
        // the first tick.
        countdown = (int) timeoutSeconds;

        handler.postDelayed(countdownTask, 1000);
    }

    public void setTimeoutOnFinishedRunnable(Runnable onFinishedRunnable) {
        this.timeoutRunnable = onFinishedRunnable;
    }

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            Context context = getContext();
            // Returns without reposting, which also ends the countdown chain.
            if (context == null) {
                return;
            }
            countdown--;
            Logger.d(logTag, "Scanning devices countdown=" + countdown);
            if (countdown > 0) {
                showNextDevice(false);
                handler.postDelayed(countdownTask, 1000);
            } else {
                if (timeoutRunnable != null) timeoutRunnable.run();
            }
        }
    };
}
