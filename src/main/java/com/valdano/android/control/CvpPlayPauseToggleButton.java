/*
 * Toggle button whose checked state means playing: checked while playing, unchecked while paused.
 * The host pushes player state in through setPaused. A click asks the player to resume or pause
 * based on the last state pushed, not on the toggle's own checked state.
 */
package com.valdano.android.control;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ToggleButton;

import com.valdano.android.CvpPlayerInterface;
import com.valdano.android.player.CvpPlayer;

public class CvpPlayPauseToggleButton extends ToggleButton 
		implements View.OnClickListener{
	
	private static final String TAG = "CvpPlayPauseToggle";
	private CvpPlayer mPlayer;
	private CvpPlayerInterface mCallback;
	/**
	 * Last state given to setPaused. onClick never changes it, so it stays stale until the player
	 * reports back.
	 */
	private boolean isPaused = false;
	
	
	public CvpPlayPauseToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);   
		init();
	}

	public CvpPlayPauseToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CvpPlayPauseToggleButton(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		// Text is cleared so only the background drawable shows in both states. The button starts
		// checked, that is, shown as playing.
		setText(null);
		setTextOff(null);
		setTextOn(null);
		setChecked(true);
		setOnClickListener(this);
	}
	
	public void initialize(CvpPlayer player, CvpPlayerInterface callback) {
		this.mPlayer = player;
		this.mCallback = callback;
	}
	
	/**
	 * isPaused is updated on the calling thread at once, so a click sees it immediately. The
	 * checked change is posted because callers may be off the main thread.
	 */
	public void setPaused(final boolean paused){
		isPaused = paused;
		Handler handler = new Handler(getContext().getMainLooper());
	    handler.post( new Runnable(){
	        public void run() {
				if (paused) {
					setChecked(false);				
				} else {	
					setChecked(true);				
				}
	        }
	    });
		
	}
	
	@Override
	public void onClick(View v) {
		Log.v(TAG, "onClick-"+(!isPaused)+"|mPlayer="+mPlayer);
		if (mPlayer != null) {
			// Example: after setPaused(true), a tap calls resume(). The toggle's own checked state
			// flips on the tap but is reset by the next setPaused.
			if (isPaused) {
				mPlayer.resume();
			} else {
				mPlayer.pause();
			}
			if (mCallback!=null) {
				mCallback.onInteraction(false);
			}
		}
	}

}
