/*
 * An immutable record for one ad slot: every field is final, set once in the constructor and only
 * read afterwards through the getters, with no checks on the values.
 */
package com.valdano.android.ads;

import android.widget.RelativeLayout;

/**
 * A place in the app's layout for a companion (display) ad: the view it goes in, its ad unit and its size.
 */
public class AdDisplaySlot {
	private final RelativeLayout view;
	private final String adUnit;
	private final int width;
	private final int height;

	public AdDisplaySlot(RelativeLayout view, String adUnit, int width, int height) {
		this.view = view;
		this.adUnit = adUnit;
		this.width = width;
		this.height = height;
	}

	public RelativeLayout getView() {
		return view;
	}

	public String getAdUnit() {
		return adUnit;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
