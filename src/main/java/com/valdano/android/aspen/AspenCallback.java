/*
 * Callback told whether configuration loading succeeded.
 */
package com.valdano.android.aspen;

public interface AspenCallback {
	
	public void onConfigLoaded(boolean loaded);

}
