/*
 * Bar of playback controls laid over a video. It inflates the layout, wires the child buttons and
 * seek bar to one player and callback, and reacts to the player events named onCvp*. Events may
 * arrive off the main thread, so view work is posted to the main looper while the flags inAd,
 * playStarted and seekBarTouch are set at once. Playhead events feed the seek bar and time labels
 * and are cached so show() can refresh them later. Taps on the video and control changes are
 * reported through the callback's onInteraction.
 */
package com.valdano.android.control;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valdano.android.CvpPlayerInterface;
import com.valdano.android.commons.beans.ClosedCaptionTrack;
import com.valdano.android.player.CvpPlayer;
import com.valdano.android.vectorform.cvp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Host for player user interface controls
 *
 */
public class CvpPlayerControl extends LinearLayout {

	private static String TAG = "CvpPlayerControl";
	
	private Context context;

	private CvpPlayerInterface mCallback;
	private CvpPlayer mPlayer;
	/**
	 * Last values from onCvpPlayhead. They are kept even while the bar is hidden, so show() can
	 * redraw the seek bar.
	 */
	private int playSec;
	private int bufSec;
	private int duration;
	/**
	 * -1 until the first playhead event. show() writes the end label only once the range end is
	 * positive.
	 */
	private int seekableRangeStart = -1;
	private int seekableRangeEnd = -1;

	// Player control buttons, seek bar, and labels
	private FrameLayout base;

	private CvpPlayPauseToggleButton playPauseButton;
	private CaptionButton captionButton;
	private CvpSeekBar seekBar;
	private ResizeButton resizeButton;
	private TextView seekStart;
	private TextView seekEnd;
	private RewindButton rewindButton;
	
	private Timer showTimer;

	private boolean inAd = false;
	private boolean playStarted = false;
	/**
	 * True while the user drags the seek bar. It stops playhead updates from moving the thumb and
	 * stops hide() from fading the bar.
	 */
	private boolean seekBarTouch = false;
	private boolean isLiveTv;
	
	public CvpPlayerControl(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public CvpPlayerControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CvpPlayerControl(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Initialize Player control layout and buttons
	 * @param context
	 */
	private void init(Context context) {
		this.context = context;		
		LayoutInflater inflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, then added filling both dimensions with weight 17. The child
		// views are looked up only after this add.
		View view = inflater.inflate(R.layout.cvp_player_controls, null);
		addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (float) 17));

		playPauseButton = (CvpPlayPauseToggleButton) findViewById(R.id.btn_play_pause);
		seekBar = (CvpSeekBar) findViewById(R.id.progressbar_Horizontal);
		seekBar.setOnSeekBarChangeListener(mSeekListener);
		
		captionButton = (CaptionButton) findViewById(R.id.btn_cc);
		// Kept hidden until CaptionButton.setClosedCaptionData makes it visible.
		captionButton.setVisibility(View.GONE);
		rewindButton = (RewindButton) findViewById(R.id.btn_rewind);
		resizeButton = (ResizeButton) findViewById(R.id.btn_resize);
		
		seekStart = (TextView) findViewById(R.id.seekStart);
		seekEnd = (TextView) findViewById(R.id.seekEnd);
		seekStart.setVisibility(VISIBLE);
		seekEnd.setVisibility(VISIBLE);
		
		// The bar starts faded out.
		hide();
	}
	
	public void hideLiveTv(){
		seekBar.setVisibility(View.INVISIBLE);
		playPauseButton.setVisibility(View.INVISIBLE);
		rewindButton.setVisibility(View.INVISIBLE);
		seekStart.setVisibility(View.INVISIBLE);
		seekEnd.setVisibility(View.INVISIBLE);
		isLiveTv = true;
	}
	
	public void fullscreenVisible(boolean visible){
		resizeButton.setVisibility(visible?View.VISIBLE:View.GONE);
	}
	
	/**
	 * Must run before playback events arrive: the seek listener uses mPlayer directly, and the
	 * child buttons ignore clicks until they have a player.
	 */
	public void initialize(final FrameLayout videoBase, CvpPlayer player, CvpPlayerInterface callback) {
		this.base = videoBase;
		this.mPlayer = player;
		this.mCallback = callback;
		
		playPauseButton.initialize(player, callback);
		captionButton.initialize(player, callback);
		rewindButton.initialize(player, callback);
		resizeButton.initialize(player, callback);
		
		Handler handler = new Handler(context.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				videoBase.setOnTouchListener(new OnTouchListener() {		
					@Override
					public boolean onTouch (View v, MotionEvent event) {
						// Touches during an ad or before playback starts are ignored, yet every
						// touch is consumed by returning true. Only the finger-up reports a status
						// change.
						if (!inAd && playStarted) {
							if (event.getAction() == MotionEvent.ACTION_UP) {
								reportStatusChange();
							}
						}
						return true;
					}

				});
			}
		});
	}
	
	public FrameLayout getVideoBase(){
		return base;
	}
	
	public ResizeButton getResizeButton(){
		return resizeButton;
	}
	
	public void onCvpMidrollList(ArrayList<Integer> midrollSlots){
		seekBar.setMarks(midrollSlots);
	}

	public void onClosedCaptionData(List<ClosedCaptionTrack> captionTracks){
		captionButton.setClosedCaptionData(captionTracks);
	}
	
	public void onCvpAdStarted() {
		// Set at once so the video touch listener ignores taps even before the posted hide runs.
		inAd = true;
		new Handler(context.getMainLooper()).post(new Runnable(){
	        public void run() {
	        	hide();
	        }
	    });
	}
	
	public void onCvpAdEnded() {
		inAd = false;
		new Handler(context.getMainLooper()).post(new Runnable(){
	        public void run() {
	        	// After an ad, interaction is reported again only if content playback had already
	        	// started.
	        	if (playStarted) {
	        		reportStatusChange();
	        	}
	        }
	    });
	}
	
	public void onCvpPlay() {
		playPauseButton.setPaused(false);
		playStarted = true;
		reportStatusChange();
	}
	
	public void onCvpPlayhead(int playSec, int bufSec, int duration, int seekableRangeStart, int seekableRangeEnd) {
		playPauseButton.setPaused(false);
		// The seek bar and labels are touched only while the bar is shown; the fields below are
		// stored either way.
		if (isShown()) {
			if (seekBarTouch==false) {
				seekBar.updateProgress(playSec, bufSec, duration, seekableRangeStart, seekableRangeEnd);
			}

			int seekStartSv = this.seekableRangeStart;
			int seekEndSv = this.seekableRangeEnd;
			if(playSec!=seekableRangeStart || seekEndSv!=seekableRangeEnd){
				// Copied into finals for the posted runnable. The start label shows the current
				// play position, not the range start.
				final int seekStartSvFinal = playSec;		
				final int finalPlaySec = playSec;
				new Handler(context.getMainLooper()).post(new Runnable(){
			        public void run() {						
			        	if(seekStartSv!=seekStartSvFinal){
			        		seekStart.setText(Utils.stringForTime(finalPlaySec));
						}
						
						if(seekEnd!=null)
							seekEnd.setText(Utils.stringForTime(seekableRangeEnd));
			        }
			    });
			}

			// When the resources are not marked as phone, each visible playhead event makes the
			// resize button visible.
			if(!getResources().getBoolean(R.bool.is_phone))
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					 @Override  
					 public void run() {
							resizeButton.setVisibility(View.VISIBLE);
					 }
				}); 	
		}
		
		// Stored after the posts above, so the runnable compares against the previous range start
		// captured in seekStartSv.
		this.playSec = playSec;
		this.bufSec = bufSec;
		this.duration = duration;
		this.seekableRangeStart = seekableRangeStart;
		this.seekableRangeEnd = seekableRangeEnd;
	}
	
	public void onCvpPaused(boolean isPaused) {
		playPauseButton.setPaused(isPaused);
	}
	
	public void onCvpStop() {
		// Clearing playStarted makes the video touch listener ignore taps after a stop.
		playStarted = false;
		new Handler(context.getMainLooper()).post(new Runnable(){
	        public void run() {
	        	hide();
	        }
	    });
	}
	
	/**
	 * Posted, so isShown() is read on the main thread after any hide or show already queued.
	 * isShown() depends on the visibility of this view and its ancestors, not on the alpha that
	 * show() and hide() animate.
	 */
	private void reportStatusChange() {
		new Handler(context.getMainLooper()).post(new Runnable(){
	        public void run() {
				if (mCallback!=null) {
					if (isShown()) {
						mCallback.onInteraction(true);
					} else {
						mCallback.onInteraction(false);
					}
				}
	        }
	    });
	}
	
	
	/**
	 * seek bar listener fired when the user moves the seek bar
	 */
	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
			CvpPlayerControl.this.seekBarTouch = false;
			// getProgress is CvpSeekBar's override, so the seek target is the absolute position
			// including the range start.
			mPlayer.seekTo(seekBar.getProgress());
			if (mCallback!=null) {
				mCallback.onInteraction(false);
			}
		}
		
		@Override
		public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
			CvpPlayerControl.this.seekBarTouch = true;
		}
		
		@Override
		public void onProgressChanged(android.widget.SeekBar seekBar,
				int canvasProgress, boolean fromUser) {
			// Reads the outer CvpSeekBar's getProgress, which adds the range start, rather than
			// canvasProgress, which is relative to it. Example: a range start of 100 and a bar
			// position of 50 show the time for 150.
			seekStart.setText(Utils.stringForTime(CvpPlayerControl.this.seekBar.getProgress()));
		}
	};
	
	public void show() {
		new Handler(context.getMainLooper()).post(new Runnable(){
	        public void run() {
				resizeButton.updateResizeGraphic();
				
				// Fades in and slides back to its resting position.
				CvpPlayerControl.this.animate().alpha(1.0f).translationY(0);
				
				if(CvpPlayerControl.this.seekableRangeStart>=0){
					String startTime = Utils.stringForTime(seekableRangeStart);
					if(!seekStart.getText().equals(startTime)){
						if(!seekStart.isShown()) {
						}
					}
				}
				// The end label is rewritten only when the range end is positive and the text
				// differs.
				if(CvpPlayerControl.this.seekableRangeEnd>0){
					String endTime = Utils.stringForTime(seekableRangeEnd);
					if(!seekEnd.getText().equals(endTime)){
						if(!seekEnd.isShown()) {
						}
						seekEnd.setText(endTime);
					}
				}
	        }
	    });
		// Runs outside the posted block, because updateProgress posts its own view changes. It is
		// skipped until a positive play position has been seen.
		if(playSec>0)
			seekBar.updateProgress(playSec, bufSec, duration, seekableRangeStart, seekableRangeEnd);
	}
	
	public void hide() {
		// Ignored entirely while the user drags, so the bar cannot fade out under the finger.
		if(!seekBarTouch){
			new Handler(context.getMainLooper()).post(new Runnable(){
		        public void run() {
					if (CvpPlayerControl.this.isShown()) {
						// Only the alpha changes; the view stays visible and keeps receiving
						// touches.
						CvpPlayerControl.this.animate().alpha(0.0f);
					}
		        }
		    });		
			if (showTimer != null) {
				showTimer.cancel();
			}
		}
	}
	
	private boolean isLandscape(){
		// ORIENTATION_UNDEFINED counts as landscape.
		return ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE || 
		getResources().getConfiguration().orientation == Configuration.ORIENTATION_UNDEFINED));
	}
	
}
