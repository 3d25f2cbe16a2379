/*
 * Seek bar for a seekable window that may not begin at zero. It stores the window start in min and
 * keeps its own max, progress and secondary progress relative to that start. getProgress adds min
 * back, so callers read absolute positions. onDraw also paints small markers at the midroll
 * positions given to setMarks.
 */
package com.valdano.android.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.valdano.android.vectorform.cvp.R;

import java.util.ArrayList;

/**
 * Horizontal seek bar that draws midroll marks
 */
public class CvpSeekBar extends SeekBar {

	/**
	 * Start of the seekable range; it stays 0 until updateProgress is called.
	 */
	private int min = 0;
	private Paint textPaint = null;
	private Paint markerPaint = null;
	private ArrayList<Integer> midrolls = new ArrayList<Integer>();
	private Drawable mThumb = null;
	private Paint.FontMetricsInt fmi = null;

	public CvpSeekBar(Context context, AttributeSet attributeSet, int style) {
		super(context, attributeSet, style);
		init(context);
	}

	public CvpSeekBar(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		init(context);
	}

	public CvpSeekBar(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(10);

		markerPaint = new Paint();
		markerPaint.setColor(Color.WHITE);

		mThumb = getResources().getDrawable(R.drawable.apptheme_scrubber_control_selector_holo_light);
		setProgressDrawable(getResources().getDrawable(R.drawable.apptheme_scrubber_progress_horizontal_holo_light));
		setThumb(mThumb);
		
		fmi = new Paint.FontMetricsInt();
		textPaint.getFontMetricsInt(fmi);
	}

	/**
	 * Set seek mark for display on the Seek bar
	 * @param midrolls
	 */
	public void setMarks(ArrayList<Integer> midrolls) {
		// The list is kept by reference. It is redrawn now only when the bar is shown, otherwise
		// on the next draw.
		this.midrolls = midrolls;
		if (isShown()) {
			postInvalidate();
		}
	}

	@Override
	public int getProgress() {
		// Example: with min 100 and a bar position of 150, this returns 250.
		return min + super.getProgress();
	}

	/**
	 * Update the Seek bar display from a player-head update, offsetting all values
	 * by the start of the seekable range
	 * 
	 * @param playSec
	 * @param bufSec
	 * @param duration
	 * @param seekableRangeStart
	 * @param seekableRangeEnd
	 */
	public void updateProgress(final int playSec, final int bufSec, final int duration, final int seekableRangeStart, final int seekableRangeEnd) {
		// Set on the calling thread at once, before the posted update of max and progress.
		min = seekableRangeStart;
		
		Handler handler = new Handler(getContext().getMainLooper());
	    handler.post( new Runnable(){
	        public void run() {
					// Example: a range of 100 to 400, play 250 and buffer 300 give max 300,
					// progress 150 and secondary progress 200.
					CvpSeekBar.this.setMax(seekableRangeEnd - min);
					CvpSeekBar.this.setProgress(playSec - min);
					CvpSeekBar.this.setSecondaryProgress(bufSec - min);
	        }
	    });
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int width = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
		// Adding min back makes max the absolute range end. A zero value skips the markers, which
		// avoids dividing by zero.
		final int max = min + getMax();
		if (max != 0) {
			for (int midroll : midrolls) {
				// Each marker is 2 px wide and 8 px tall around the vertical centre, shifted right
				// by half the thumb width. Example: width 600, max 400, midroll 200 and thumb 32
				// give 200*600/400 + 16 - 1 = 315.
				int mark = (midroll * width / max) + mThumb.getIntrinsicWidth() / 2 - 1;
				canvas.drawRect(mark, getHeight() / 2 - 4, mark + 2, getHeight() / 2 + 4, markerPaint);
			}
		}
	}

}
