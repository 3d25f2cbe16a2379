/*
 * Image button that turns closed captions on and off once caption tracks are known. It starts
 * disabled, and setClosedCaptionData decides on the main thread whether to enable it, which
 * drawable to show and whether to attach itself as click listener. onClick then flips the player's
 * caption setting and swaps the drawable. initialize must supply the player before clicks have any
 * effect.
 */
package com.valdano.android.control;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.valdano.android.CvpPlayerInterface;
import com.valdano.android.commons.beans.ClosedCaptionTrack;
import com.valdano.android.player.CvpPlayer;
import com.valdano.android.vectorform.cvp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Closed Caption button implementation
 *
 */
public class CaptionButton extends ImageButton 
	implements View.OnClickListener {

	private static String TAG = "CvpClosedCaptionButton";
	
	private CvpPlayer mPlayer;
	private CvpPlayerInterface mCallback;
	/**
	 * Starts empty rather than null and is replaced wholesale by setClosedCaptionData; it becomes
	 * null if a caller passes null.
	 */
	private List<ClosedCaptionTrack> closedCaptionTracks = new ArrayList<ClosedCaptionTrack>();
	
	public CaptionButton(Context context) {
		super(context);
		init();
	}

	public CaptionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	    init();
	}

	public CaptionButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Disabled and with no click listener until tracks arrive, so taps before then do nothing.
	 */
	private void init(){
		setImageResource(R.drawable.btn_vidbar_ccon);
		setEnabled(false);
	}
	
	public void initialize(CvpPlayer player, CvpPlayerInterface callback) {
		this.mPlayer = player;
		this.mCallback = callback;
	}
	
	/**
	 * May be called from any thread: the field is assigned at once, while view changes are posted
	 * to the main looper. The runnable reads the field when it runs, so a later call made before
	 * it runs wins.
	 */
	public void setClosedCaptionData(List<ClosedCaptionTrack> captionTracks){
		this.closedCaptionTracks = captionTracks;
		Handler handler = new Handler(getContext().getMainLooper());
	    handler.post( new Runnable(){
	        public void run() {
	        	// Null and empty lists are treated alike: transparent image, disabled. The button
	        	// is made visible in both cases, which undoes the GONE set by CvpPlayerControl.
	        	if(closedCaptionTracks != null && closedCaptionTracks.size()>0){
	    			setEnabled(true);
	    			// While captions are on the drawable is cc_off, and while they are off it is
	    			// cc_on, matching what onClick sets after each toggle.
	    			if(CvpPlayer.isCaptionsEnabled()){
	    				CaptionButton.this.setImageResource(R.drawable.cc_off);
	    			} else {
	    				CaptionButton.this.setImageResource(R.drawable.cc_on);
	    			}
	    			CaptionButton.this.setOnClickListener(CaptionButton.this);
	    		} else {
	    			setImageResource(android.R.color.transparent);
	    			setEnabled(false);
	    		}
	    		setVisibility(View.VISIBLE);
	        }
	    });
	}	
	
	@Override
	public void onClick(View v) {
		Log.v(TAG, "onClick|mPlayer="+mPlayer);
		if (mPlayer != null) {
			if (mCallback!=null) {
				mCallback.onInteraction(false);
			}
			
			// Reads the current state from the player's caption setting and sets the opposite one.
			if(CvpPlayer.getCaptionSetting().isCcEnabled()){
				setImageResource(R.drawable.cc_on);
				mPlayer.setCaptions(false);
			} else {
				mPlayer.setCaptions(true);
				setImageResource(R.drawable.cc_off);
			}
		}
	}

}
