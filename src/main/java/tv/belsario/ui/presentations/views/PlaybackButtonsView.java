/*
 * Builds a horizontal row of four equal-width buttons (play, pause, stop, CC) and forwards their
 * taps to one listener. The constructor creates the buttons in order and hides play, so the row
 * starts by showing pause. onVideoStatus later swaps play and pause from each reported status. The
 * captions state lives only in this view and flips on every tap.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import tv.belsario.R;
import tv.belsario.sync.message.VideoStatusMessage;

/**
 * Play, pause, stop and closed captions buttons of the player card. Play and pause take turns
 * following the video status.
 */
public class PlaybackButtonsView extends LinearLayoutCompat implements VideoStatusListener {

    /**
     * The row's clicks arrive here; with no listener set, a tap does nothing except flip the
     * captions flag.
     */
    public interface OnVideoControlButtonClickListener {
        void onPlayClicked();

        void onPauseClicked();

        void onStopClicked();

        void onSeek(long duration);

        void onClosedCaptionsToggled(boolean toggleOn);
    }

    private final BelsarioButton playButton;
    private final BelsarioButton pauseButton;
    private final BelsarioButton stopButton;
    private final BelsarioButton closedCaptionsButton;
    private OnVideoControlButtonClickListener listener;
    /**
     * Starts false, so the first CC tap reports true; no video status ever sets it.
     */
    private boolean closedCaptionsOn;

    public PlaybackButtonsView(Context context) {
        this(context, null);
    }

    public PlaybackButtonsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaybackButtonsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);
        // addButton attaches each button as it is made, so the order of these calls fixes the
        // left-to-right order.
        playButton = addButton(context, "Play");
        playButton.setId(R.id.vzb_player_playButton);
        pauseButton = addButton(context, "Pause");
        pauseButton.setId(R.id.vzb_player_pauseButton);
        stopButton = addButton(context, "Stop");
        stopButton.setId(R.id.vzb_player_stopButton);
        closedCaptionsButton = addButton(context, "CC");

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onPlayClicked();
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onPauseClicked();
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onStopClicked();
            }
        });
        closedCaptionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag flips even when no listener is set, so later taps report from the
                // flipped state.
                closedCaptionsOn = !closedCaptionsOn;
                if (listener != null) listener.onClosedCaptionsToggled(closedCaptionsOn);
            }
        });
        // Hidden until a status says paused, because the row assumes playback is running at first.
        playButton.setVisibility(GONE);
    }

    private BelsarioButton addButton(Context context, String label) {
        BelsarioButton button = new BelsarioButton(context, null, R.attr.vzb_buttonStyle);
        button.setText(label);
        // Zero width with weight 1 lets the visible buttons share the row equally; a GONE button
        // takes no share, so the others widen.
        LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        addView(button, params);
        return button;
    }

    public void setOnVideoControlButtonClickListener(OnVideoControlButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onVideoStatus(VideoStatusMessage status) {
        if (status == null) {
            return;
        }
        // Only the exact text PAUSED_BY_USER shows play; any other status, including a null status
        // text, shows pause.
        boolean paused = "PAUSED_BY_USER".equals(status.getVideoStatus());
        playButton.setVisibility(paused ? VISIBLE : GONE);
        pauseButton.setVisibility(paused ? GONE : VISIBLE);
    }
}
