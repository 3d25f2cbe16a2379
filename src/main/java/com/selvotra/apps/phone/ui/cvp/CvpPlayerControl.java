/*
 * Playback control bar that links a CvpPlayer's callbacks to on-screen widgets: play/pause, a seek
 * bar with midroll marks, captions, rewind, resize and position labels. initialize must be called
 * first. It hands the player to each child button and makes taps on the video surface toggle the
 * bar. The onCvp* callbacks update the inAd and playStarted flags and the cached playhead values.
 * show, hide and reportStatusChange change visibility on the main thread; reportStatusChange does
 * it by posting ShowUi requests on the app bus. Dragging the seek bar sets seekBarTouch, which
 * freezes progress updates and blocks hide until the drag ends.
 */
package com.selvotra.apps.phone.ui.cvp;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.ui.cvp.CvpClosedCaption.CaptionButton;
import com.selvotra.apps.phone.util.UtilityFunctions;
import com.valdano.android.commons.beans.ClosedCaptionTrack;
import com.valdano.android.player.CvpPlayer;

import de.halfbit.tinybus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class CvpPlayerControl extends LinearLayout {
    private static String TAG = "CvpPlayerControl";
    private CvpPlayPauseToggleButton playPauseButton;
    private CvpSeekBar seekBar;
    private CaptionButton captionButton;
    private RewindButton rewindButton;
    /**
     * Last playhead values from onCvpPlayhead. They are kept even while the bar is hidden, so show
     * can replay them into the seek bar.
     */
    private int playSec;
    private int bufSec;
    private Timer showTimer;
    private int duration;
    private CvpPlayer player;
    private Context context;
    private FrameLayout base;
    private ResizeButton resizeButton;
    private TextView seekStart;
    private TextView seekEnd;
    private boolean inAd = false;
    private boolean playStarted = false;
    private boolean seekBarTouch = false;
    /**
     * -1 means no playhead event has arrived yet. show writes the end label only once
     * seekableRangeEnd is above 0.
     */
    private int seekableRangeStart = -1;
    private int seekableRangeEnd = -1;

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seekBarTouch = false;
            // CvpSeekBar.getProgress adds the seekable range start back, so the seek target is an
            // absolute position. For example, range start 600 and bar progress 30 seeks to 630.
            player.seekTo(seekBar.getProgress());
            new Handler(getContext().getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    TENApp.getBus().post(new CvpPlayerView.ShowUi(true));
                }
            });
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seekBarTouch = true;
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Reads the field seekBar rather than the bar argument. The listener is only attached
            // to that widget, so the start label follows the thumb while dragging, shown as
            // absolute time.
            seekStart.setText(UtilityFunctions.stringForTime(seekBar.getProgress()));
        }

    };

    public CvpPlayerControl(Context context) {
        super(context);
        init(context);
    }

    public CvpPlayerControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CvpPlayerControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Listener for resize button on phone device
     * @param event indicator of large / small size of video
     */
    @Subscribe
    public void videoResize(CvpPlayerView.ResizeVideo event) {
        // Does nothing before initialize has supplied a player. A large video shows the end-time
        // label; a small one removes it from the layout with GONE.
        if (seekEnd != null && player != null) {
            if (event.large) {
                seekEnd.setVisibility(View.VISIBLE);
            } else {
                seekEnd.setVisibility(View.GONE);
            }
        }
    }

    private void init(Context context) {
        this.context = context;
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, then added with weight 17, filling both dimensions. The whole
        // bar stays GONE until show.
        final View view = inflater.inflate(R.layout.cvp_dvr_control, null);
        addView(view,  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 17));
        playPauseButton = (CvpPlayPauseToggleButton) findViewById(R.id.btn_play_pause);
        seekBar = (CvpSeekBar) findViewById(R.id.progressbar_Horizontal);
        seekBar.setOnSeekBarChangeListener(mSeekListener);
        captionButton = (CaptionButton) findViewById(R.id.btn_cc);
        rewindButton = (RewindButton) findViewById(R.id.btn_rewind);
        resizeButton = (ResizeButton) findViewById(R.id.btn_resize);
        seekStart = (TextView) findViewById(R.id.seekStart);
        seekEnd = (TextView) findViewById(R.id.seekEnd);
        // seekEnd starts hidden; videoResize reveals it for the large layout.
        seekStart.setVisibility(View.VISIBLE);
        seekEnd.setVisibility(View.GONE);
        this.setVisibility(View.GONE);
    }

    /**
     * Used on LiveTV Player to hide the controls
     */
    public void hideLiveTv() {
        // INVISIBLE rather than GONE keeps the hidden widgets' space, so the remaining buttons
        // stay where they are.
        seekBar.setVisibility(View.INVISIBLE);
        playPauseButton.setVisibility(View.INVISIBLE);
        rewindButton.setVisibility(INVISIBLE);
        seekStart.setVisibility(INVISIBLE);
        seekEnd.setVisibility(INVISIBLE);
    }

    public void fullscreenVisible(boolean show) {
        if (show) {
            resizeButton.setVisibility(View.VISIBLE);
        } else {
            resizeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before the onCvp* callbacks arrive. Each child button receives the same player
     * here.
     */
    public void initialize(final FrameLayout videoBase, final CvpPlayer player) {
        this.base = videoBase;
        this.player = player;
        playPauseButton.initialize(player);
        captionButton.initialize(player);
        rewindButton.initialize(player);
        resizeButton.initialize(player);
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The listener consumes every touch. Only a finger-up that happens outside an ad,
                // after playback has started, toggles the bar.
                videoBase.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (!inAd && playStarted && event.getAction() == MotionEvent.ACTION_UP) {
                            reportStatusChange();
                        }
                        return true;
                    }
                });
            }
        });
    }

    public FrameLayout getVideoBase() {
        return base;
    }

    public ResizeButton getResizeButton() {
        return resizeButton;
    }

    /**
     * Make a list of midroll points in the video to be sent
     * off to the seekBar to be drawn there
     * @param midrollSlots list containing time for midroll points
     */
    public void onCvpMidrollList(ArrayList<Integer> midrollSlots) {
        // The list goes to the seek bar, which redraws its marks right away only if it is
        // currently shown.
        seekBar.setMarks(midrollSlots);
    }

    public void onClosedCaptionData(List<ClosedCaptionTrack> captionTracks) {
        captionButton.setClosedCaptionData(captionTracks);
    }

    public void onCvpAdStarted() {
        // inAd blocks tap toggling until onCvpAdEnded clears it.
        inAd = true;
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        });
    }

    public void onCvpAdEnded() {
        inAd = false;
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // After an ad, the bar's visibility is toggled once, but only if content playback
                // had already started.
                if (playStarted) {
                    reportStatusChange();
                }
            }
        });
    }

    public void onCvpPlay() {
        // The first play marks the content as started and toggles the bar through the bus.
        playStarted = true;
        reportStatusChange();
    }

    /**
     * Called from the CvpPlayer directly when a playhead event is received.
     * This includes time information in the video like duration, play position,
     * buffer position, and seekable range start and end time.
     * Updates the values in the textviews and seekbar
     * @param playSec play position time
     * @param bufSec buffer position time
     * @param duration duration time
     * @param seekableRangeStart start point for liveTV
     * @param seekableRangeEnd end point for liveTV
     */
    public void onCvpPlayhead(final int playSec, final int bufSec, final int duration,
                              final int seekableRangeStart, final int seekableRangeEnd) {
        // Widgets update only while the bar is visible, and the seek bar is not updated while the
        // user drags the thumb. The cached fields below are updated in every case.
        if (isShown()) {
            if (!seekBarTouch) {
                // update seekbar progression
                seekBar.updateProgress(playSec, bufSec, duration, seekableRangeStart, seekableRangeEnd);
            }
            // The previous range values are copied before the fields are overwritten below, so the
            // posted code compares the new values against the last event. Example: last range
            // 0..100, new event with play 30 and range 0..120. Since 30 differs from 0, the start
            // label shows 30, and the end label changes from 100 to 120.
            final int seekStartsv = this.seekableRangeStart;
            final int seekEndsv = this.seekableRangeEnd;
            if (playSec != seekableRangeStart || seekEndsv != seekableRangeEnd) {
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Update seek start or seek end text where play and start/end difer
                        if (seekStartsv != playSec) {
                            if (!seekStart.isShown()) {
                            }
                            seekStart.setText(UtilityFunctions.stringForTime(playSec));
                        }
                        if (seekEndsv != seekableRangeEnd) {
                            if (!seekEnd.isShown()) {
                            }
                            seekEnd.setText(UtilityFunctions.stringForTime(seekableRangeEnd));
                        }
                    }
                });
            }
        }
        // Stored after the UI work so the comparison above still sees the previous event's values.
        this.playSec = playSec;
        this.bufSec = bufSec;
        this.duration = duration;
        this.seekableRangeStart = seekableRangeStart;
        this.seekableRangeEnd = seekableRangeEnd;
    }

    /**
     * Update the play/pause button state to match play state
     * @param paused true if video is paused
     */
    public void onCvpPaused(final boolean paused) {
        // Delegates to the button, which posts the change to the main thread itself.
        playPauseButton.setPaused(paused);
    }

    public void onCvpStop() {
        // Clearing playStarted stops tap and ad-end toggling until the next onCvpPlay.
        playStarted = false;
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        });
    }

    /**
     * Toggles rather than sets the state. The ShowUi request asks to hide if the bar is visible
     * when the posted code runs, and to show otherwise.
     */
    private void reportStatusChange() {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Send change request to CvpPlayerView
                if (isShown()) {
                    TENApp.getBus().post(new CvpPlayerView.ShowUi(false));
                } else {
                    TENApp.getBus().post(new CvpPlayerView.ShowUi(true));
                }
            }
        });

    }

    public void show() {
        // Show this view and seekStart/End text
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.VISIBLE);
                if (seekableRangeStart >= 0) {
                    String strStart = UtilityFunctions.stringForTime(seekableRangeStart);
                    if (!seekStart.getText().equals(strStart)) {
                        if (!seekStart.isShown()) {
                        }
                    }
                }
                // The end label is written only once a positive range end has been cached, and
                // only when its text would change.
                if (seekableRangeEnd > 0) {
                    String strEnd = UtilityFunctions.stringForTime(seekableRangeEnd);
                    if (!seekEnd.getText().equals(strEnd)) {
                        if (!seekEnd.isShown()) {
                        }
                        seekEnd.setText(strEnd);
                    }
                }
            }
        });
        // Progress is replayed only after a positive play position has arrived. updateProgress
        // posts its own UI work, so this call can run off the main thread.
        if (playSec > 0) {
            // update seekbar progress
            seekBar.updateProgress(playSec, bufSec, duration, seekableRangeStart, seekableRangeEnd);
        }
    }

    public void hide() {
        // While the user drags the thumb, hide requests are ignored, so the bar stays up until the
        // drag ends.
        if (!seekBarTouch) {
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (isShown()) {
                        setVisibility(View.GONE);
                    }
                }
            });
            if (showTimer != null) {
                showTimer.cancel();
            }
        }
    }
}
