/*
 * Stacks three children vertically: device info, seek bar and playback buttons, each full width
 * and as tall as its content. The setters only hand the device and listeners down to the matching
 * child. A video status received here fans out to the seek bar and the buttons, so the owner
 * registers just this view as the status listener.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import tv.belsario.R;
import tv.belsario.device.Device;
import tv.belsario.sync.message.VideoStatusMessage;

/**
 * Player card controls stacked: the device playing, the video position and the playback buttons.
 */
public class PlayerControlsStackView extends SpacedLinearLayout implements VideoStatusListener {
    private final DeviceInfoView deviceInfoView;
    private final VideoControlSeekBar videoControlSeekBar;
    private final PlaybackButtonsView playbackButtonsView;

    public PlayerControlsStackView(Context context) {
        this(context, null);
    }

    public PlayerControlsStackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerControlsStackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(VERTICAL);
        deviceInfoView = new DeviceInfoView(context);
        // Children are added top to bottom in the order they appear here.
        addView(deviceInfoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Unlike its siblings, the seek bar takes a theme attribute as its default style.
        videoControlSeekBar = new VideoControlSeekBar(context, null, R.attr.vzb_videoControlSeekBarStyle);
        addView(videoControlSeekBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        playbackButtonsView = new PlaybackButtonsView(context);
        addView(playbackButtonsView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setDevice(Device device) {
        // A null device is ignored, so the info view keeps showing the previous device.
        if (device != null) {
            deviceInfoView.setDevice(device);
        }
    }

    public void setOnDeviceInfoClickListener(View.OnClickListener listener) {
        deviceInfoView.setOnClickListener(listener);
    }

    public void setOnVideoControlButtonClickListener(PlaybackButtonsView.OnVideoControlButtonClickListener listener) {
        playbackButtonsView.setOnVideoControlButtonClickListener(listener);
    }

    public void setOnVideoPositionChangeListener(VideoControlSeekBar.PositionChangeListener listener) {
        videoControlSeekBar.setOnVideoPositionChangeListener(listener);
    }

    @Override
    public void onVideoStatus(VideoStatusMessage status) {
        // The device info view takes no part in status updates; the seek bar is told first, then
        // the buttons.
        videoControlSeekBar.onVideoStatus(status);
        playbackButtonsView.onVideoStatus(status);
    }
}
