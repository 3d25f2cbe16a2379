/*
 * A FrameLayout that forwards every size change to one optional listener; the listener gets no
 * sizes and must read them from the view.
 */
package com.valdano.android.player;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * The frame that holds a player's video view; it tells its listener each time its size changes, so the player can
 * fit the video again.
 */
public class ResizableLayout extends FrameLayout {

	public interface SizeChangeListener {
		void onSizeChanged();
	}

	private SizeChangeListener sizeChangeListener;

	public ResizableLayout(Activity activity) {
		super(activity);
	}

	public void setSizeChangeListener(SizeChangeListener sizeChangeListener) {
		this.sizeChangeListener = sizeChangeListener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Without a listener the change only reaches the superclass.
		if (sizeChangeListener != null) {
			sizeChangeListener.onSizeChanged();
		}
	}
}
