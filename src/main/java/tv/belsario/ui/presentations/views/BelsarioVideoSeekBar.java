/*
 * Playback seek bar with a floating time thumb, an end time label and a collapsed or expanded
 * look. The player feeds updatePosition with a position and a total, while user drags run through
 * seekListener, which moves the thumb, records a pending seek and reports it through SeekCallback.
 * While a seek is pending, updatePosition ignores reported positions until playback reaches the
 * requested side, so the bar does not jump back. show expands the bar and queues a two-message
 * handler chain that collapses it five seconds later; setMode switches between a seekable VOD bar
 * and a full, non-clickable live bar.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import tv.belsario.R;
import tv.belsario.graphics.ViewUtils;
import tv.belsario.utils.StringUtils;

public class BelsarioVideoSeekBar extends RelativeLayout implements View.OnTouchListener {

    private static final String TAG = "BelsarioVideoSeekBar";

    /**
     * Mode constants read by setMode and onTouch; the IntDef limits annotated callers to these two
     * values.
     */
    public static final int MODE_VOD = 0;
    public static final int MODE_LIVE = 1;
    @IntDef({MODE_VOD, MODE_LIVE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SeekBarMode {}

    private View seekBarBackground;
    private View progressLeader;

    private TextView endTimeView;

    public SeekBar seekBar;

    private SeekCallback callback;

    /**
     * tracking is set when a drag starts and cleared only by endTracking; while it is set,
     * updatePosition leaves progress and the thumb timer alone.
     */
    private boolean tracking;
    /**
     * expanded marks the large layout entered by show and left through setControlsVisible;
     * clickable is the flag read by onInterceptTouchEvent.
     */
    private boolean expanded;
    private boolean clickable;

    private final int minLevel = 1;
    private final int maxLevel = 2;
    /**
     * Levels passed to setContainerHeight: only a level equal to expandedHeight selects the tall
     * container, any other the short one.
     */
    private int normalHeight = 1;
    private int expandedHeight = 2;

    // Lollipop Thumb items
    private RelativeLayout thumbRoot;
    private TextView thumbTimer;
    private View thumbStem;
    private LayerDrawable thumbDrawable;

    // Position of video and pending information on our last requested seek position
    private int pendingProgress = -1;
    /**
     * pendingPosition is the playback position when the last drag ended and pendingProgress the
     * requested target; -1 in both means no seek is pending. currentPosition holds the latest
     * value passed to updatePosition, including non-positive ones.
     */
    private int pendingPosition = -1;
    private int currentPosition;

    private int mode = MODE_VOD;

    private RelativeLayout seekBarContainer;

    /**
     * Keeps the thumb bubble aligned with progress, tints the remaining track and expands the bar
     * on user changes.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            float width = BelsarioVideoSeekBar.this.getWidth();
            ViewGroup.LayoutParams lp = thumbRoot.getLayoutParams();

            if (fromUser && !expanded) {
                show();
            }

            if (tracking) {
                setThumbProgress(progress);
            }

            // Skipped before layout when the width is 0. The bubble slides across the view width
            // minus its own width, using 55 dp when its layout width is not a fixed positive
            // value. Example: width 1000 px, bubble 100 px and progress 300 of 1200 give a
            // translation of 900 × 0.25 = 225 px.
            if (width > 0) {
                float percent = ((float) progress) / seekBar.getMax();
                int margin = (int) (
                        (width
                                -
                                (lp.width > 0 ? lp.width : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, getResources()
                                        .getDisplayMetrics()))
                        )
                                * percent
                );
                thumbRoot.setTranslationX(margin);
                thumbRoot.requestLayout();
            }

            // Progress at a nonzero max paints the whole background in the elapsed color; anything
            // else restores the remaining color, so a max of 0 never counts as played.
            if (progress == seekBar.getMax() && progress != 0) {
                BelsarioVideoSeekBar.this.markPlayed();
            } else {
                seekBarBackground.setBackgroundColor(ViewUtils.resolveThemeColor(getContext(), R.attr.vzb_player_seekBarRemainingColor));
                seekBarBackground.requestLayout();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            tracking = true;

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Remembers where playback was and where the thumb was dropped, so updatePosition can
            // hold the bar until playback catches up.
            pendingPosition = currentPosition;
            pendingProgress = seekBar.getProgress();
            // Step back from the very end when the thumb was dropped at the maximum
            if (pendingProgress == seekBar.getMax()) {
                pendingProgress -= 5000;
            }

            // Shows the position from before the seek as plain elapsed time, since a total of 0
            // makes formatTime skip the countdown form.
            endTimeView.setText(formatTime(pendingPosition, 0));

            BelsarioVideoSeekBar.this.seekBar.setProgress(pendingProgress);

            // callback is called without a null check, so it must be set through setCallback
            // before the user can drag.
            callback.onSeek(pendingProgress);
        }
    };

    /**
     * Two-step auto-collapse: message 1 schedules message 2 after 5000 ms, and message 2 calls
     * setControlsVisible(true), which fades the thumb and collapses an expanded bar. show removes
     * a queued message 2 before sending 1, so repeated show calls push the collapse back.
     */
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    hideHandler.sendEmptyMessageDelayed(2, 5000);
                    break;
                case 2:
                    BelsarioVideoSeekBar.this.setControlsVisible(true);
                    break;
            }
        }
    };

    public BelsarioVideoSeekBar(Context context) {
        super(context);
        initViews();
    }

    public BelsarioVideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BelsarioVideoSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Gives a height of 20 sp for expandedHeight and 12 sp for any other level, converted to
     * pixels for the current display.
     */
    private void setContainerHeight(int level) {
        int height = (level == this.expandedHeight) ? 20 : 12;
        seekBarContainer.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, height, getResources().getDisplayMetrics());
        seekBarContainer.requestLayout();
    }

    /**
     * With a positive total, returns the remaining time prefixed by a minus sign; otherwise
     * returns plain elapsed time. Example: elapsed 30000 and total 90000 give a minus sign plus
     * the display text for 60000.
     */
    private String formatTime(int elapsedMilliseconds, int totalMilliseconds) {
        return (totalMilliseconds > 0) ? "-" + StringUtils.getDisplayTimeText(totalMilliseconds - elapsedMilliseconds) : StringUtils.getDisplayTimeText(elapsedMilliseconds);
    }

    private void setThumbProgress(int progress) {
        seekBar.setProgress(progress);
        thumbTimer.setText(StringUtils.getDisplayTimeText(progress));
    }

    /**
     * Inflates the layout, caches the child views, installs the tinted round thumb and zeroes the
     * bar. applyColors must run after progressLeader and thumbDrawable are assigned, as it writes
     * to both. Outside the layout editor, setControlsVisible(false) then sets the resting alphas;
     * in the editor a half-filled sample is shown instead.
     */
    private void initViews() {
        View seekBarWrapper = inflate(getContext(), R.layout.vzb_view_video_seekbar_classic, this);

        endTimeView = (TextView) seekBarWrapper.findViewById(R.id.end_time);
        seekBar = (SeekBar) seekBarWrapper.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(seekListener);

        seekBarBackground = seekBarWrapper.findViewById(R.id.seekBar_background);
        seekBarBackground.setBackgroundColor(ViewUtils.resolveThemeColor(getContext(), R.attr.vzb_player_seekBarRemainingColor));
        progressLeader = seekBarWrapper.findViewById(R.id.progressLeader);

        seekBarContainer = (RelativeLayout) seekBarWrapper.findViewById(R.id.seekBar_container);

        thumbRoot = (RelativeLayout) seekBarWrapper.findViewById(R.id.lollipop_thumb_root);
        thumbTimer = (TextView) seekBarWrapper.findViewById(R.id.lollipop_thumb_timer);
        thumbTimer.setVisibility(GONE);

        thumbStem = seekBarWrapper.findViewById(R.id.lollipop_thumb_stem);
        thumbStem.setVisibility(GONE);

        thumbDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.vzb_player_seekbar_thumb_round);
        applyColors();
        seekBar.setThumb(thumbDrawable);

        seekBar.setMax(0);
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);

        if (isInEditMode()) {
            seekBar.setMax(10);
            seekBar.setProgress(5);
        } else {
            setControlsVisible(false);
        }
    }

    /**
     * Tints the progress drawable, the thumb layer and the progress leader with the theme's
     * elapsed color.
     */
    private void applyColors() {

        int elapsedColor = ViewUtils.resolveThemeColor(getContext(), R.attr.vzb_player_seekBarElapsedColor);

        LayerDrawable ld = (LayerDrawable)seekBar.getProgressDrawable();
        ld.setColorFilter(elapsedColor,
                PorterDuff.Mode.SRC_ATOP);

        Drawable thumb = thumbDrawable.findDrawableByLayerId(R.id.seekbar_thumb);
        thumb.setColorFilter(elapsedColor, PorterDuff.Mode.SRC_ATOP);

        progressLeader.setBackgroundColor(elapsedColor);
    }

    /**
     * Paints the whole background in the elapsed color at full alpha, so the track reads as fully
     * played.
     */
    private void markPlayed() {
        seekBarBackground.setBackgroundColor(ViewUtils.resolveThemeColor(getContext(), R.attr.vzb_player_seekBarElapsedColor));
        seekBarBackground.setAlpha(1.0f);
        seekBarBackground.requestLayout();
    }

    private void showControls() {

        this.animate().alpha(1f);

        seekBar.animate().alpha(1f);
        seekBarBackground.animate().alpha(1f);

        thumbTimer.setVisibility(VISIBLE);
        thumbTimer.animate().alpha(1f).scaleY(1f).scaleX(1f);

        thumbStem.setVisibility(VISIBLE);
        thumbStem.animate().alpha(1f).scaleY(1f).setStartDelay(400).setInterpolator(new DecelerateInterpolator());
    }

    /**
     * Fades the background to 0.45 only when progress is below max or zero, so a fully played
     * track stays opaque; the stem shrinks first and the timer follows after 300 ms.
     */
    private void hideControls() {

        this.animate().alpha(1f);

        seekBar.animate().alpha(1f);
        if ((seekBar.getProgress() < seekBar.getMax()) || (seekBar.getProgress() == 0)) {
            seekBarBackground.animate().alpha(0.45f);
        }

        thumbStem.animate().alpha(0f).scaleY(0f).setStartDelay(0).setDuration(300);
        thumbTimer.animate().alpha(0f).scaleY(0f).scaleX(0f).setStartDelay(300);
    }

    /**
     * Runs the collapse path, then fades the whole bar to 10% alpha.
     */
    public void dim() {

        setControlsVisible(true);

        this.animate().alpha(0.1f);
    }

    /**
     * Non-positive positions only update currentPosition. While a seek is pending, progress stays
     * at the target until playback reaches it. Example: pending position 10000 and target 40000
     * mean a report of 20000 is ignored, while 40000 or more clears the pending seek and the bar
     * follows playback again. For a backward seek, reports at or past the old position are
     * ignored.
     */
    public void updatePosition(int position, int total) {
        currentPosition = position;

        if (position <= 0) {
            return;
        }

        if (!tracking) {
            if (pendingProgress > -1) {
                endTimeView.setText(formatTime(pendingProgress, total));

                if ((pendingProgress > pendingPosition && position < pendingProgress)) {
                    return;
                } else if (pendingPosition > pendingProgress && position >= pendingPosition) {
                    return;
                } else {
                    pendingProgress = -1;
                    pendingPosition = -1;
                }
            }

            seekBar.setMax(total);
            seekBar.setProgress(position);
            thumbTimer.setText(StringUtils.getDisplayTimeText(position));
        }

        // During a drag this is the only update, so the end label keeps showing real playback
        // time.
        endTimeView.setText(formatTime(position, total));
    }

    /**
     * force true runs the animated collapse and false sets the alphas at once. Either way an
     * expanded bar goes back to the short container, the round thumb, non-clickable touch handling
     * and the small light end label.
     */
    public void setControlsVisible(boolean force) {
        if (force) {
            hideControls();
        } else {
            this.setAlpha(1.0f);
            seekBar.setAlpha(1.0f);
            if ((seekBar.getProgress() < seekBar.getMax()) || (seekBar.getProgress() == 0)) {

                seekBarBackground.setAlpha(0.45f);

            }
        }

        if (expanded) {
            setContainerHeight(normalHeight);
            seekBar.setThumb(thumbDrawable);
            seekBar.requestLayout();
            expanded = false;
            setFocusableInTouchMode(false);
            setClickable(false);

            endTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            endTimeView.setTextColor(Color.parseColor("#BBFFFFFF"));
        }
    }

    /**
     * Expands the bar once: tall container, thumb replaced by a transparent drawable, touches
     * allowed and a larger dark end label. Every call reveals the thumb timer and restarts the
     * collapse timer.
     */
    public void show() {

        endTimeView.setVisibility(View.VISIBLE);

        if (!expanded) {
            setContainerHeight(expandedHeight);
            seekBar.setThumb(getResources().getDrawable(android.R.color.transparent));
            seekBar.requestLayout();
            expanded = true;
            setFocusableInTouchMode(true);
            setClickable(true);

            endTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            endTimeView.setTextColor(Color.parseColor("#BB000000"));
        }
        showControls();
        hideHandler.removeMessages(2);
        hideHandler.sendEmptyMessage(1);
    }

    public void endTracking() {
        tracking = false;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public @SeekBarMode int getMode() {
        return mode;
    }

    /**
     * While not clickable, this layout intercepts every touch, so the seek bar child receives
     * none.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !clickable;
    }

    /**
     * Reports touches as consumed in live mode and as not consumed in VOD mode.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return mode == MODE_LIVE;
    }

    public void setCallback(SeekCallback callback) {
        this.callback = callback;
    }

    /**
     * Only stores the flag read by onInterceptTouchEvent and does not call the superclass, so the
     * view's own clickable state stays unchanged.
     */
    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * VOD resets the label to 00:00 and allows touches. Live fills the bar at 1 of 1, paints it as
     * played and blocks touches. Any other value only stores the mode.
     */
    public void setMode(@SeekBarMode int mode) {

        this.mode = mode;

        switch (mode) {

            case MODE_VOD:

                endTimeView.setText("00:00");
                setClickable(true);

                break;
            case MODE_LIVE:

                endTimeView.setText("LIVE STREAM");
                seekBar.setMax(1);
                seekBar.setProgress(1);
                markPlayed();
                setClickable(false);

                break;
        }
    }

    public interface SeekCallback {
        void onSeek(int newPosition);
    }
}
