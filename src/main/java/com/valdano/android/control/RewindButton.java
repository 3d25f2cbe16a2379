/*
 * Image button that moves playback back by 10 units of the position the player reports. It is
 * enabled and listening from construction, but clicks do nothing until initialize supplies a
 * player. The callback is told of the interaction before the seek.
 */
package com.valdano.android.control;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.valdano.android.CvpPlayerInterface;
import com.valdano.android.player.CvpPlayer;
import com.valdano.android.vectorform.cvp.R;

/**
 * Rewind button implementation to move the playhead back by 10
 *
 */
public class RewindButton extends ImageButton 
	implements View.OnClickListener {

	private static String TAG = "CvpRewindutton";
	
	private CvpPlayer mPlayer;
	private CvpPlayerInterface mCallback;
	
	public RewindButton(Context context) {
		super(context);
		init();
	}

	public RewindButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	    init();
	}

	public RewindButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		setImageResource(R.drawable.cvp_button_rewind);
        setEnabled(true);
		setOnClickListener(this);
	}
	
	public void initialize(CvpPlayer player, CvpPlayerInterface callback) {
		this.mPlayer = player;
		this.mCallback = callback;
	}
	
	@Override
	public void onClick(View v) {
		Log.v(TAG, "onClick|mPlayer="+mPlayer);
		if (mPlayer != null) {
			if (mCallback!=null) {
				mCallback.onInteraction(false);
			}
			int pos = mPlayer.getCurrentPosition();
			// Clamped at zero so an early position never becomes negative. Example: position 45
			// seeks to 35, and position 7 seeks to 0.
			int newPos = Math.max(0,(pos-10));
			mPlayer.seekTo(newPos);
		}
	}
}
