package com.selvotra.apps.phone.ui.cvp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.network.R;

import java.util.ArrayList;

/**
 * Seek bar whose range can start at a non-zero time; the bar stores offsets from min and
 * getProgress adds min back.
 */
public class CvpSeekBar extends SeekBar {

    private int min = 0;
    private Paint textPaint = null;
    private Paint markerPaint = null;
    private ArrayList<Integer> midrolls = new ArrayList<Integer>();
    private Drawable mThumb=null;

    public CvpSeekBar(Context context) {
        super(context);
        init(context);
    }

    public CvpSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CvpSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(10);

        markerPaint = new Paint();
        markerPaint.setColor(TENApp.getInstance().getResources().getColor(R.color.color_text));

        mThumb = getResources().getDrawable(R.drawable.apptheme_scrubber_control_selector_holo_light);
        setProgressDrawable(getResources().getDrawable(R.drawable.apptheme_scrubber_progress_horizontal_holo_light));
        setThumb(mThumb);

        fmi = new Paint.FontMetricsInt();
        textPaint.getFontMetricsInt(fmi);

    }

    /**
     * Populate the list of midroll points in the video
     * @param midrolls List of time points that represents midroll break points in the video
     */
    public void setMarks(ArrayList<Integer> midrolls) {
        // The list is kept by reference, so later changes by the caller show up on the next draw.
        this.midrolls = midrolls;
        if (isShown()) {
            postInvalidate();
        }
    }

    @Override
    public int getProgress() {
        return min + super.getProgress();
    }

    /**
     * Called from CvpPlayerControl when a new playhead event is received
     * Updates the seekbar info with the new data such as seekable range, duration,
     * and current play and buffer position
     * @param playSec play position time
     * @param bufSec buffer position time
     * @param duration duration time
     * @param seekableRangeStart start point in liveTV
     * @param seekableRangeEnd end point in liveTV
     */
    public void updateProgress(final int playSec, final int bufSec, final int duration,
                               final int seekableRangeStart, final int seekableRangeEnd) {
        // min is set at once, while max and progress are set later on the UI thread, so
        // getProgress can briefly mix the new min with the old progress.
        min = seekableRangeStart;
        new Handler(getContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Example: range 100..400 with play at 250 gives max 300 and progress 150, and
                // getProgress returns 250.
                setMax(seekableRangeEnd - min);
                setProgress(playSec - min);
                setSecondaryProgress(bufSec - min);
            }
        });
    }

    private Paint.FontMetricsInt fmi = null;

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
        // min + max gives the range end, not the length of the range. The marker x is
        // midroll*width/end plus half the thumb width, minus 1 to centre a 2px mark.
        int duration = min + getMax();
        if (duration != 0) {
            // draw midroll points if duration is set
            for (int midroll:midrolls) {
                // Calculate the x coordinate for rect to be drawn
                int left = (midroll * width / duration) + (mThumb.getIntrinsicWidth() / 2) - 1;
                // Draw a rect at x coord, with width of 2
                canvas.drawRect(left, (getHeight() / 2) - 4, left + 2, (getHeight() / 2) + 4, markerPaint);
            }
        }

    }
}
