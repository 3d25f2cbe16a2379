/*
 * A seek bar with a position label that rides above the thumb, driven by VideoStatusMessage
 * updates in the same way as VideoControlSeekBar but with no duration label. Each progress change
 * computes labelX, the label's x so that it is centred over the thumb but kept within the bar's
 * horizontal extent. onLayout reads labelX and places the label there, with the bar directly
 * beneath it. onMeasure re-measures both children after the ConstraintLayout pass and sets the
 * height itself, and onLayout places them by hand after super.onLayout, so the final positions
 * come from this class rather than from constraints. The tracking flag, set between touch start
 * and release, keeps status updates from moving the thumb or label during a drag.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import tv.belsario.R;
import tv.belsario.video.session.CurrentVideoModel;
import tv.belsario.sync.message.VideoStatusMessage;
import tv.belsario.utils.Logger;
import tv.belsario.utils.StringUtils;

/**
 * <b>v3-specific</b> VideoSeek bar which shows media playing position above the seekbar
 * Reports the new media playing position when the user stops dragging the seekbar
 * No video duration label shown with v3
 */
public class VideoControlSeekBarV3 extends ConstraintLayout implements VideoStatusListener {

    private static final String TAG = "VideoControlSeekBarV3";

    /**
     * Interface definition for a callback to be invoked when the video position is changed
     */
    public interface PositionChangeListener {

        /**
         * Receives the bar's progress when the user releases it, in the units onVideoStatus writes
         * into the bar.
         */
        void onPositionChanged(long position);
    }

    private PositionChangeListener positionListener;

    private BelsarioSeekBar seekBar;

    private BelsarioTextView positionLabel;

    /**
     * True from the start of a user touch until its release; read by onVideoStatus.
     */
    private boolean tracking;

    /**
     * x-offset of the position label from the left edge of this ConstraintLayout
     */
    private float labelX;

    public VideoControlSeekBarV3(Context context) {
        this(context, null);
    }

    public VideoControlSeekBarV3(Context context, AttributeSet attrs) {
        // A default style attribute of 0 means no theme default style is applied.
        this(context, attrs, 0);
    }

    public VideoControlSeekBarV3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr, 0);
    }

    public VideoControlSeekBarV3(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Only defStyleAttr reaches the superclass; defStyleRes goes to initViews alone.
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr, defStyleRes);
    }

    public void initViews(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        // Inflating with this view as root attaches the layout's children to this
        // ConstraintLayout.
        inflate(context, R.layout.vzb_view_video_seekbar_v3, this);

        positionLabel = (BelsarioTextView) findViewById(R.id.videoSeekBar_positionLabel_v3);
        seekBar = (BelsarioSeekBar) findViewById(R.id.videoSeekBar_seekBar_v3);

        seekBar.setOnSeekBarChangeListener(seekBarListener);

        // Placeholder until the first status message or user drag.
        positionLabel.setText("00:00");
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // A max of 0 is treated as 1 to avoid dividing by zero; the ratio is then computed
            // over 1.
            int seekbarMax = seekBar.getMax() > 0 ? seekBar.getMax() : 1;
            float progressRatio = seekBar.getProgress()*1.0f / seekbarMax;
            float seekbarThumbOffset = seekBar.getThumbOffset();
            // The track excludes one thumb offset at each end, so a ratio of 0 or 1 lines up with
            // the thumb centre at either end.
            int seekbarLineWidth = seekBar.getMeasuredWidth() - (int)(seekbarThumbOffset * 2);
            int thumbPositionRelativeToLine = (int)(progressRatio * seekbarLineWidth);
            float positionLabelHalfWidth = (positionLabel.getMeasuredWidth() * 1.0f) / 2;
            float seekbarPositionOnScreen = seekBar.getX();

            // Example: bar x 16, width 400, thumb offset 10, progress 250 of 1000, label width 60.
            // The ratio is 0.25, the track is 380, the thumb sits at 95, and labelX = 16 + 10 + 95
            // - 30 = 91.
            labelX = seekbarPositionOnScreen + seekbarThumbOffset + thumbPositionRelativeToLine - positionLabelHalfWidth;
            // Keeps the label from starting left of the bar's left edge.
            labelX = Math.max(labelX, seekbarPositionOnScreen);

            float seekbarEndPositionOnScreen = seekbarPositionOnScreen + seekBar.getMeasuredWidth();
            // Example: at progress 1000 with the values above, labelX = 16 + 10 + 380 - 30 = 376,
            // and 376 + 60 exceeds 416, so labelX becomes 356.
            if (labelX + positionLabel.getMeasuredWidth() > seekbarEndPositionOnScreen) {
                labelX = seekbarEndPositionOnScreen - positionLabel.getMeasuredWidth();
            }

            Logger.d(TAG, "onProgressChanged position = " + progress +
                    "\nseekbarMax = " + seekbarMax +
                    "\nprogressRatio = " + progressRatio +
                    "\nseekbarLineWidth = " + seekbarLineWidth +
                    "\nthumbPositionRelativeToLine = " + thumbPositionRelativeToLine +
                    "\nthumbOffset = " + seekbarThumbOffset +
                    "\npositionLabelHalfWidth = " + positionLabelHalfWidth +
                    "\npositionLabelX = " + labelX);

            // labelX is recomputed for every change, but the label text changes here only for user
            // drags; the new x takes effect at the next onLayout.
            if (fromUser) {
                positionLabel.setText(StringUtils.getDisplayTimeText(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            tracking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Cleared before the listener runs, so the next status update moves the thumb again.
            tracking = false;

            if (positionListener != null) {
                // The position is reported once per drag, on release.
                positionListener.onPositionChanged(seekBar.getProgress());
            }
        }

    };

    @Override
    public void onVideoStatus(VideoStatusMessage status) {

        // A null message leaves the views unchanged.
        if (status == null) {
            return;
        }

        // When an ad is playing the seekbar is disabled.
        if ("PAUSED_BY_AD".equals(status.getVideoStatus())) {
            // Only the enabled state changes while an ad plays; the label and progress keep their
            // last values.
            seekBar.setEnabled(false);
        } else if ((CurrentVideoModel.getInstance().getCurrentVideo() != null &&
                CurrentVideoModel.getInstance().getCurrentVideo().isLive()) ||
                status.isLive()) {

            // Live video shows a "LIVE" label and a full, disabled seekbar.

            positionLabel.setText( "LIVE" );

            // A max of 1 with progress 1 draws the bar completely filled.
            seekBar.setMax( 1 );
            seekBar.setProgress( 1 );
            seekBar.setEnabled(false);

        } else {

            // While the user drags, the label and thumb keep the user's choice.
            if (!tracking) {
                positionLabel.setText(StringUtils.getDisplayTimeText((int) status.getVideoPosition()));
                positionLabel.setVisibility(View.VISIBLE);

                // Position and duration go straight into progress and max, so the bar's scale is
                // the message's time unit.
                seekBar.setProgress((int) status.getVideoPosition());
                seekBar.setMax((int) status.getVideoDuration());
            }

            // Re-enabled here after any earlier ad or live state.
            seekBar.setEnabled(true);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The ConstraintLayout pass runs first, and both children are then repositioned below,
        // overriding the places it chose.
        super.onLayout(changed, left, top, right, bottom);

        final int myMeasuredWidth = getMeasuredWidth();
        final int myMeasuredHeight = getMeasuredHeight();
        final int myPaddingLeft = getPaddingLeft();
        final int myPaddingTop = getPaddingTop();
        final int myPaddingRight = getPaddingRight();
        final int myPaddingBottom = getPaddingBottom();
        Logger.v(TAG, "onLayout() measuredWidth = " + myMeasuredWidth +
                "\nmeasuredHeight = " + myMeasuredHeight +
                "\npaddingLeft = " + myPaddingLeft +
                "\npaddingTop = " + myPaddingTop +
                "\npaddingRight = " + myPaddingRight +
                "\npaddingBottom = " + myPaddingBottom +
                "\nusableWidth = " + (myMeasuredWidth - myPaddingLeft - myPaddingRight) +
                "\nusableHeight = " + (myMeasuredHeight - myPaddingTop - myPaddingBottom)
        );

        // seekbar is below the label
        // seekbar starts at the container's left padding
        // seekbar top = label bottom

        // positionLabel left = labelX
        // positionLabel top = top
        // positionLabel right = positionLabel left + positionLabel width
        // positionLabel bottom = positionLabel top + positionLabel height
        int positionLabelLeft = (int)labelX;
        // Until the first progress change labelX is 0, so the label starts at this view's left
        // edge, ignoring left padding.
        int positionLabelWidth = positionLabel.getMeasuredWidth();
        int positionLabelRight = positionLabelLeft + positionLabelWidth;
        // The label sits at the top padding; the bar's top is then the label's bottom.
        int positionLabelTop = myPaddingTop;
        int positionLabelHeight = positionLabel.getMeasuredHeight();
        int positionLabelBottom = positionLabelTop + positionLabelHeight;
        positionLabel.layout(positionLabelLeft, positionLabelTop, positionLabelRight, positionLabelBottom);

        Logger.v(TAG, "onLayout() positionLabelWidth = " + positionLabelWidth +
                "\npositionLabelHeight = " + positionLabelHeight +
                "\npositionLabelLeft = " + positionLabelLeft +
                "\npositionLabelTop = " + positionLabelTop +
                "\npositionLabelRight = " + positionLabelRight +
                "\npositionLabelBottom = " + positionLabelBottom
        );

        // seekbar left = paddingLeft
        // seekbar top = labelBottom
        // seekbar right = paddingLeft + seekbar width (= usable width)
        // seekbar bottom = top + seekbar height
        int seekbarLeft = myPaddingLeft;
        // This width is the exact value set in onMeasure, the parent's width minus horizontal
        // padding.
        int seekbarWidth = seekBar.getMeasuredWidth();
        int seekbarRight = seekbarLeft + seekbarWidth;
        int seekbarTop = positionLabelBottom;
        int seekbarHeight = seekBar.getMeasuredHeight();
        int seekbarBottom = seekbarTop + seekbarHeight;
        seekBar.layout(seekbarLeft, seekbarTop, seekbarRight, seekbarBottom);
        Logger.v(TAG, "onLayout() seekbarWidth = " + seekbarWidth +
                "\nseekbarHeight = " + seekbarHeight +
                "\nseekbarLeft = " + seekbarLeft +
                "\nseekbarTop = " + seekbarTop +
                "\nseekbarRight = " + seekbarRight +
                "\nseekbarBottom = " + seekbarBottom
        );
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure measures the children first, and their measured sizes are reused below
        // as exact specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // width = widthGivenByParent, height = computed from the children below
        int widthGivenByParent = MeasureSpec.getSize(widthMeasureSpec);
        final int myMeasuredWidth = getMeasuredWidth();
        final int myMeasuredHeight = getMeasuredHeight();
        final int myPaddingLeft = getPaddingLeft();
        final int myPaddingTop = getPaddingTop();
        final int myPaddingRight = getPaddingRight();
        final int myPaddingBottom = getPaddingBottom();
        Logger.v(TAG, "onMeasure() measuredWidth = " + myMeasuredWidth +
                "\nmeasuredHeight = " + myMeasuredHeight +
                "\npaddingLeft = " + myPaddingLeft +
                "\npaddingTop = " + myPaddingTop +
                "\npaddingRight = " + myPaddingRight +
                "\npaddingBottom = " + myPaddingBottom +
                "\nusableWidth = " + (myMeasuredWidth - myPaddingLeft - myPaddingRight) +
                "\nusableHeight = " + (myMeasuredHeight - myPaddingTop - myPaddingBottom) +
                "\nwidthGivenByParent = " + widthGivenByParent
        );

        // seekbar width = widthGivenByParent - paddingRight - paddingLeft
        // seekbar height = its current measured height
        int widthAvailBySelf = widthGivenByParent - myPaddingLeft - myPaddingRight;
        // Example: a parent width of 400 with 16 padding on each side gives the bar an exact width
        // of 368.
        int seekbarWidth = widthAvailBySelf;
        int widthSpecSeekbar = MeasureSpec.makeMeasureSpec(seekbarWidth, MeasureSpec.EXACTLY);

        // The bar keeps the height from the ConstraintLayout pass; only its width is forced.
        int seekbarHeight = seekBar.getMeasuredHeight();
        int heightSpecSeekbar = MeasureSpec.makeMeasureSpec(seekbarHeight, MeasureSpec.EXACTLY);

        seekBar.measure(widthSpecSeekbar, heightSpecSeekbar);

        Logger.v(TAG, "onMeasure() seekbarWidth = " + seekbarWidth +
                "\nseekbarHeight = " + seekbarHeight
        );

        // positionLabel width and height = its current measured size
        int positionLabelWidth = positionLabel.getMeasuredWidth();
        // The label is fixed at its current measured size, so this pass does not resize it.
        int widthSpecPositionLabel = MeasureSpec.makeMeasureSpec(positionLabelWidth, MeasureSpec.EXACTLY);

        int positionLabelHeight = positionLabel.getMeasuredHeight();
        int heightSpecPositionLabel = MeasureSpec.makeMeasureSpec(positionLabelHeight, MeasureSpec.EXACTLY);

        positionLabel.measure(widthSpecPositionLabel, heightSpecPositionLabel);
        Logger.v(TAG, "onMeasure() positionLabelWidth = " + positionLabelWidth +
                "\npositionLabelHeight = " + positionLabelHeight
        );

        // total height = seekbar height + 2*positionLabel height + paddingTop + paddingBottom
        int totalWidth = widthGivenByParent;
        // Example: bar 30, label 20, top and bottom padding 4 each, gives 30 + 40 + 8 = 78.
        // onLayout places only one label height above the bar, so one label height of space
        // remains below it.
        int totalHeight = seekbarHeight + positionLabelHeight*2 + myPaddingTop + myPaddingBottom;

        // The width is always the size from the parent's spec, whatever the spec's mode.
        setMeasuredDimension(totalWidth, totalHeight);

        Logger.v(TAG, "onMeasure() totalWidth = " + totalWidth +
                "\ntotalHeight = " + totalHeight
        );
    }

    /**
     * Register a callback to be invoked when video position is changed
     */
    public void setOnVideoPositionChangeListener(PositionChangeListener listener) {
        // Holds one listener, and a later call replaces it; null stops reporting.
        positionListener = listener;
    }

}
