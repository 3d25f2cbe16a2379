/*
 * Turns each received intent into one callback call carrying only the blocked extra; the receiver
 * holds no state except that callback.
 */
package com.valdano.android.arm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the ARM status broadcast and hands its blocked flag to the callback.
 */
public class ArmReceiver extends BroadcastReceiver {
	public static final String EXTRA_BLOCKED = "blocked";

	public interface ReceiverCallback {
		void onReceiverResult(boolean blocked);
	}

	private final ReceiverCallback callback;

	public ArmReceiver(ReceiverCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// An intent without the extra reads as not blocked, since false is the default.
		callback.onReceiverResult(intent.getBooleanExtra(EXTRA_BLOCKED, false));
	}
}
