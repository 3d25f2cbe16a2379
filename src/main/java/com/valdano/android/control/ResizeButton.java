/*
 * Image button that toggles fullscreen through the callback and shows a minimise or maximise
 * drawable to match. It is hidden on phone resources until something makes it visible. Clicks do
 * nothing until initialize has given it both a player and a callback.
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
 * Resize (Fullscreen) button implementation
 *
 */
public class ResizeButton extends ImageButton 
	implements View.OnClickListener {

	private static String TAG = "ResizeButton";
	
	private CvpPlayer mPlayer;
	private CvpPlayerInterface mCallback;
	
	public ResizeButton(Context context) {
		super(context);
		init();
	}

	public ResizeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	    init();
	}

	public ResizeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		setImageResource(R.drawable.cvp_resize_max);
        setEnabled(true);
        // Hidden on phones; CvpPlayerControl.fullscreenVisible can show it again.
        if(getResources().getBoolean(R.bool.is_phone))
        	setVisibility(View.GONE);
		setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		Log.v(TAG, "onClick|mPlayer="+mPlayer);
		if (mPlayer != null && mCallback!=null) {
			mCallback.onInteraction(false);			
			// The drawable is refreshed after the toggle, so it reflects what isFullscreen reports
			// once toggleFullscreen returns.
			mCallback.toggleFullscreen();
			updateResizeGraphic();
		}
	}

	public void initialize(CvpPlayer player, CvpPlayerInterface callback) {
		this.mPlayer = player;
		this.mCallback = callback;
	}

	/**
	 * Also called by the host control on every show(). Without a callback it falls back to the
	 * maximise drawable.
	 */
	public void updateResizeGraphic() {
		if(mCallback!=null){
			if(mCallback.isFullscreen()){
				setImageResource(R.drawable.cvp_resize_min);
			} else {
				setImageResource(R.drawable.cvp_resize_max);
			}
		} else {
			setImageResource(R.drawable.cvp_resize_max);
		}
	}

}
