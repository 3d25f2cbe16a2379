/*
 * Shows a volume slider with mute and volume-up buttons that drive a connected remote device's
 * volume. The seek bar works in percent, 0–100, and SyncDeviceController works in a float 0–1.
 * Conversion is ×100 rounded up on read, and ÷100 on write. User actions go through setVolume,
 * which moves the slider first and then tells the controller. Device-side changes arrive through
 * onPlaybackProgress and only move the slider. Volume keys are taken while a connected controller
 * is set. The view stays hidden unless visibility is requested and a connected controller is
 * present.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import tv.belsario.R;
import tv.belsario.api.RemoteActivity;
import tv.belsario.device.remote.controller.PlaybackListener;
import tv.belsario.device.remote.controller.SyncDeviceController;

public class AudioControlSeekBar extends FrameLayout implements PlaybackListener {

    /**
     * Percent added or removed per volume-up press, volume key or max-button tap.
     */
    public static final int VOLUME_STEP = 5;
    private BelsarioImageView minButton;
    private BelsarioImageView maxButton;
    private BelsarioSeekBar seekBar;
    private SyncDeviceController deviceController;
    /**
     * Volume restored by the max button after muting; starts at 0.
     */
    private int savedVolume;
    private boolean muted;
    // NOTE: by default, we set visibility to GONE and then override it to VISIBLE if deviceController exists and is connected
    private int visibilityState = GONE;

    /**
     * Mute saves the current device volume first so the max button can restore it. A second tap
     * while muted keeps the earlier saved value.
     */
    private OnClickListener minButtonClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!muted) {
                savedVolume = getDeviceControllerVolume();
                setVolume(0);
            }
        }
    };

    private OnClickListener maxButtonClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // While muted this restores savedVolume. If mute came from dragging the slider to 0,
            // savedVolume still holds the last value saved by the min button, which is 0 if it was
            // never used. Otherwise it raises the volume by one step.
            setVolume(muted ? savedVolume : increaseVolume(getDeviceControllerVolume()));
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser) {
            // muted follows every progress change, including programmatic ones from setVolume and
            // onPlaybackProgress.
            muted = progress == 0;
            // Only user drags are sent to the device. Progress set from device updates is
            // therefore not echoed back to it.
            if (isFromUser) {
                setVolume(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };


    public AudioControlSeekBar(@NonNull Context context) {
        this(context, null);
    }

    public AudioControlSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.vzb_audioControlSeekBarStyle);
    }

    public AudioControlSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr, 0);
    }

    private int increaseVolume(int volume) {
        // Clamps at 100, e.g. 97 + 5 gives 100.
        return Math.min(volume + VOLUME_STEP, 100);
    }

    private void initViews(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.vzb_view_audio_controller_slider, this);

        minButton = findViewById(R.id.audioControlSlider_min_button);
        minButton.setOnClickListener(minButtonClickListener);

        seekBar = findViewById(R.id.audioControlSlider_seekbar);
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        // A max of 100 makes progress equal to the volume percent.
        seekBar.setMax(100);

        maxButton = findViewById(R.id.audiocontrolslider_max_button);
        maxButton.setOnClickListener(maxButtonClickListener);

        // NOTE: see comment at field declaration
        setVisibility(GONE);

        // Runs after inflation because tinting needs the buttons' drawables.
        applyStyle(context, attrs, defStyleAttr, defStyleRes);
    }

    private int decreaseVolume(int volume) {
        // Clamps at 0, e.g. 3 - 5 gives 0.
        return Math.max(volume - VOLUME_STEP, 0);
    }

    private void applyStyle(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.VZBAudioControlSeekBar, defStyleAttr, defStyleRes);
        // Walks only the attributes actually supplied through XML or style; a button without a
        // drawable is skipped.
        for (int i = 0, s = arr.getIndexCount(); i < s; i++) {
            int currentAttr = arr.getIndex(i);
            if (R.styleable.VZBAudioControlSeekBar_vzb_minButtonColor == currentAttr) {
                if (minButton.getDrawable() == null) {
                    continue;
                }
                int color = arr.getColor(R.styleable.VZBAudioControlSeekBar_vzb_minButtonColor, Color.WHITE);
                Drawable tintedDrawable = DrawableCompat.wrap(minButton.getDrawable());
                DrawableCompat.setTint(tintedDrawable, color);
            } else if (R.styleable.VZBAudioControlSeekBar_vzb_maxButtonColor == currentAttr) {
                if (maxButton.getDrawable() == null) {
                    continue;
                }
                int color = arr.getColor(R.styleable.VZBAudioControlSeekBar_vzb_maxButtonColor, Color.WHITE);
                Drawable tintedDrawable = DrawableCompat.wrap(maxButton.getDrawable());
                DrawableCompat.setTint(tintedDrawable, color);
            }
        }
        arr.recycle();
    }

    private void setVolume(int volumePercentage) {
        // setProgress triggers onProgressChanged with isFromUser false, so this does not loop back
        // into setVolume.
        seekBar.setProgress(volumePercentage);
        notifyDeviceController(volumePercentage);
    }

    private void notifyDeviceController(int volumePercentage) {
        if (deviceController != null) {
            muted = volumePercentage == 0;
            if (deviceController != null) {
                // Percent becomes a fraction, e.g. 45 sends 0.45. muted is only updated here when
                // a controller is set.
                deviceController.setVolume(muted ? 0 : Float.valueOf(volumePercentage) / 100);
            }
        }
    }

    private int getDeviceControllerVolume() {
        // Rounds up, e.g. a device volume of 0.333 reads as 34; no controller reads as 0.
        return deviceController != null ?
            (int) Math.ceil(deviceController.getVolume() * 100) : 0;
    }

    @Override
    public void onPlaybackProgress(float volume, boolean isMuted) {
        // The slider takes the controller's current volume, or 0 when the device reports muted.
        seekBar.setProgress(isMuted ? 0 : getDeviceControllerVolume());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Without a connected controller every key is refused, and super is not consulted.
        if (deviceController == null || !deviceController.isConnected()) {
            return false;
        }

        int action = event.getAction();
        int keyCode = event.getKeyCode();
        boolean wasDispatched = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Only ACTION_DOWN adjusts volume, so each press, and each auto-repeat down event,
                // moves one step. The matching ACTION_UP falls through to super.
                if (action == KeyEvent.ACTION_DOWN) {
                    wasDispatched = true;
                    setVolume(increaseVolume(getDeviceControllerVolume()));
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    wasDispatched = true;
                    setVolume(decreaseVolume(getDeviceControllerVolume()));
                }
                break;
        }

        return wasDispatched ? wasDispatched : super.dispatchKeyEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Key events are only delivered when the hosting context is a RemoteActivity.
        if (getContext() instanceof RemoteActivity) {
            ((RemoteActivity) getContext()).registerKeyEventListener(this);
        }

        // The playback listener is added only if the controller is already connected at attach
        // time.
        if (deviceController != null && deviceController.isConnected()) {
            deviceController.addPlaybackListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (getContext() instanceof RemoteActivity) {
            ((RemoteActivity) getContext()).unregisterKeyEventLister(this);
        }
        if (deviceController != null) {
            deviceController.removePlaybackListener(this);
        }
    }

    public void setDeviceController(SyncDeviceController iDeviceController) {
        deviceController = iDeviceController;
        // Syncs the slider to the device immediately, so it does not wait for the first playback
        // update.
        if (deviceController != null && deviceController.isConnected()) {
            deviceController.addPlaybackListener(this);
            int volume = getDeviceControllerVolume();
            seekBar.setProgress(volume);
        }
        // NOTE: in case the call to setDeviceController happened after
        // setVisibility we want to re-try the setVisibility here based on existing device controller
        setVisibility(visibilityState);
    }

    @Override
    public void setVisibility(int visibility) {
        // NOTE: see comment at field declaration
        int visibilityState = visibility == VISIBLE ? (deviceController != null && deviceController.isConnected() ? VISIBLE : GONE) : GONE;
        super.setVisibility(visibilityState);
        // Stores the caller's request, not the applied value, so setDeviceController can retry it
        // later.
        this.visibilityState = visibility;
    }
}
