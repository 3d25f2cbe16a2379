/*
 * Shows a position label, a seek bar and a duration label, arranged in one of three layouts chosen
 * by a styled attribute. VideoStatusMessage updates arrive through onVideoStatus. An ad pause
 * disables the bar, live content shows a full, disabled bar, and otherwise the labels and the
 * bar's progress and max follow the message. A user drag updates only the position label while it
 * runs, and on release the bar's progress goes to the registered PositionChangeListener. The
 * tracking flag, written by the seek bar callbacks and read by onVideoStatus, keeps incoming
 * positions from moving the thumb during a drag.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import tv.belsario.R;
import tv.belsario.video.session.CurrentVideoModel;
import tv.belsario.sync.message.VideoStatusMessage;
import tv.belsario.utils.StringUtils;

public class VideoControlSeekBar extends RelativeLayout implements VideoStatusListener {
    
    private static final String TAG = "VideoControlSeekBar";
    
    /**
     * Interface definition for a callback to be invoked when the video position is changed
     */
    public interface PositionChangeListener {

        /**
         * Receives the bar's progress at the moment the user releases it, in the same units as the
         * position and duration values that onVideoStatus writes into the bar.
         */
        void onPositionChanged(long position);
    }
    
    /**
     * Values of the vzb_textAlignment attribute. A value matching none of these falls through the
     * switch, and all three views get layout params with no rules.
     */
    private static final int ALIGNMENT_INLINE = 0;
    private static final int ALIGNMENT_ABOVE = 1;
    private static final int ALIGNMENT_SPLIT = 2;
    
    private PositionChangeListener positionListener;
    
    private BelsarioSeekBar seekBar;
    
    private BelsarioTextView positionLabel;
    private BelsarioTextView durationLabel;
    
    /**
     * True from the start of a user touch on the bar until its release.
     */
    private boolean tracking;
    
    public VideoControlSeekBar(Context context) {
        this(context, null);
    }
    
    public VideoControlSeekBar(Context context, AttributeSet attrs) {
        // Supplies the theme's vzb_videoControlSeekBarStyle as the default style, so a theme can
        // set this view's attributes.
        this(context, attrs, R.attr.vzb_videoControlSeekBarStyle);
    }
    
    public VideoControlSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr, 0);
    }
    
    public VideoControlSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs, defStyleAttr, defStyleRes);
    }
    
    private void readStyleAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        
        Resources.Theme theme = context.getTheme();
        
        TypedArray typedArray = theme.obtainStyledAttributes(attrs,
                                                             R.styleable.VZBVideoControlSeekBar,
                                                             defStyleAttr,
                                                             defStyleRes);
        
        // Only attributes actually present are visited; if vzb_textAlignment is absent, alignment
        // stays inline.
        int countOfAttributesDefined = typedArray.getIndexCount();
        
        int alignment = ALIGNMENT_INLINE;
        
        for (int i = 0; i < countOfAttributesDefined; ++i) {

            int index = typedArray.getIndex(i);

            if (R.styleable.VZBVideoControlSeekBar_vzb_textAlignment == index) {
                alignment = typedArray.getInt(index, ALIGNMENT_INLINE);
            }
        }
        
        // setAlignment reads the child views' ids, so this must run after initViews has inflated
        // and looked up the children.
        setAlignment(alignment);
        
        // Once recycled, the TypedArray must not be read again.
        typedArray.recycle();
        
    }
    
    /**
     * Fresh layout params are built on every call, so rules from an earlier alignment never carry
     * over.
     */
    private void setAlignment(int alignment) {
        
        RelativeLayout.LayoutParams positionLabelLayoutParams;
        int positionLabelId = positionLabel.getId();
        positionLabelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        int seekBarId = seekBar.getId();
        RelativeLayout.LayoutParams seekBarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        
        int durationLabelId = durationLabel.getId();
        RelativeLayout.LayoutParams durationLabelLayoutParams;
        durationLabelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        
        switch (alignment) {
        
            // Inline: the position label at the left and the duration label at the right, both
            // centred vertically, with the bar stretched between them by RIGHT_OF and LEFT_OF.
            case ALIGNMENT_INLINE: {
                
                positionLabelLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                positionLabelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                
                seekBarLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                seekBarLayoutParams.addRule(RelativeLayout.RIGHT_OF, positionLabelId);
                seekBarLayoutParams.addRule(RelativeLayout.LEFT_OF, durationLabelId);
                
                durationLabelLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                durationLabelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                
                break;
            }

            // Above: the position label at the top over the bar's left end, the bar below it
            // across the full width, and the duration label on the position label's baseline over
            // the bar's right end.
            case ALIGNMENT_ABOVE: {
                
                positionLabelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                positionLabelLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, seekBarId);
                
                seekBarLayoutParams.addRule(RelativeLayout.BELOW, positionLabelId);
                seekBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                seekBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                
                durationLabelLayoutParams.addRule(RelativeLayout.ALIGN_BASELINE, positionLabelId);
                durationLabelLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, seekBarId);
                
                break;
            }
        
            // Split: the bar at the top across the full width, the position label under its left
            // end, and the duration label on the same baseline under its right end.
            case ALIGNMENT_SPLIT: {
                
                positionLabelLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, seekBarId);
                positionLabelLayoutParams.addRule(RelativeLayout.BELOW, seekBarId);
                
                seekBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                seekBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                seekBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                
                durationLabelLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, seekBarId);
                durationLabelLayoutParams.addRule(RelativeLayout.ALIGN_BASELINE, positionLabelId);
                
                break;
            }
        }

        positionLabel.setLayoutParams(positionLabelLayoutParams);
        seekBar.setLayoutParams(seekBarLayoutParams);
        durationLabel.setLayoutParams(durationLabelLayoutParams);
    }

    public void initViews(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        
        // Inflating with this view as root attaches the layout's views directly to this
        // RelativeLayout.
        inflate(context, R.layout.vzb_view_video_seekbar, this);
        
        positionLabel = (BelsarioTextView)findViewById(R.id.videoSeekBar_positionLabel);
        durationLabel = (BelsarioTextView)findViewById(R.id.videoSeekBar_durationLabel);
        seekBar = (BelsarioSeekBar)findViewById(R.id.videoSeekBar_seekBar);
        
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        
        // Placeholder times shown until the first status message arrives.
        positionLabel.setText("00:00");
        durationLabel.setText("00:00");
        
        // The fixed tint is applied only in the layout editor preview.
        if (isInEditMode()) {
            seekBar.setTintColors(20.0f, Color.parseColor("#0C000000"), 20.0f, Color.parseColor("#C048C6"));
        }
        
        // Runs last because setAlignment needs the three child views found above.
        readStyleAttributes(context, attrs, defStyleAttr, defStyleRes);
    }
    
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags update the label here; programmatic progress set by onVideoStatus
            // writes the label itself.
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
            // Tracking is cleared before the listener runs, so the next status update can move the
            // thumb again.
            tracking = false;
            
            if (positionListener != null) {
                // The position is reported once per drag, on release, not on every progress
                // change.
                positionListener.onPositionChanged(seekBar.getProgress());
            }
        }
        
    };

    @Override
    public void onVideoStatus(VideoStatusMessage status) {
        
        // A null message leaves every view as it was.
        if (status == null) {
            return;
        }
        
        // When an ad is playing the seekbar is disabled.
        if ("PAUSED_BY_AD".equals(status.getVideoStatus())) {
            // Only the enabled state changes; labels and progress keep their last values during
            // the ad.
            seekBar.setEnabled(false);
        } else if ((CurrentVideoModel.getInstance().getCurrentVideo() != null &&
                CurrentVideoModel.getInstance().getCurrentVideo().isLive()) ||
                status.isLive()) {
            
            // Live video shows a "LIVE" label and a full, disabled seekbar.
            
            positionLabel.setText( "LIVE" );
            // The duration label is emptied but stays visible; the normal branch sets its
            // visibility again.
            durationLabel.setText("");
            
            // A max of 1 with progress 1 draws the bar completely filled, whatever the earlier
            // duration was.
            seekBar.setMax( 1 );
            seekBar.setProgress( 1 );
            seekBar.setEnabled(false);
            
        } else {
            // The duration label is refreshed even while the user drags.
            durationLabel.setText(StringUtils.getDisplayTimeText((int) status.getVideoDuration()));
            durationLabel.setVisibility(View.VISIBLE);
            
            // During a drag, the position label and thumb keep showing the user's choice instead
            // of the playback position.
            if (!tracking) {
                positionLabel.setText(StringUtils.getDisplayTimeText((int) status.getVideoPosition()));
                positionLabel.setVisibility(View.VISIBLE);
                
                // Position and duration go straight into progress and max, so the bar's scale is
                // the status message's time unit.
                seekBar.setProgress((int) status.getVideoPosition());
                seekBar.setMax((int) status.getVideoDuration());
            }
            
            // Re-enabled here after any earlier ad or live state.
            seekBar.setEnabled(true);
        }
    }
    
    /**
     * Register a callback to be invoked when video position is changed
     */
    public void setOnVideoPositionChangeListener(PositionChangeListener listener) {
        // Holds one listener, and a later call replaces it; null stops reporting, because
        // onStopTrackingTouch checks for it.
        positionListener = listener;
    }

}
