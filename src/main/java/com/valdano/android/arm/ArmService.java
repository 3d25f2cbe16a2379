package com.valdano.android.arm;

import android.content.Context;
import android.os.Build;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Reports the results of the ARM receiver to an ArmListener.
 */
public class ArmService {

	// device models on the listed device list
	private static String []listedModels = new String[]{ "none" };
	
	private static boolean isPermitted = false;
	private static boolean isBlocked = false;

	private static String[] reasons = new String[]{"unknown0", "unknown1", "unknown2", "unknown3", "unknown4"};
	private boolean receiverRegistered;	

	private ArmListener listener;
	private boolean resultSent = false;
	private Timer timer;
	
	// Reports a result if the receiver has not answered when the timer fires.
	private TimerTask timeoutTask = new TimerTask() {			
		@Override
		public void run() {
			// The timeout only reports the blocked and not-permitted cases. When neither flag is
			// set it ends without calling the listener, and the receiver callback gives the
			// answer.
			if (!resultSent && listener != null) {					
				if (isBlocked) {				
					listener.onBlocked(reasons[0]);
				} else if (!isPermitted) {					
					listener.onNotPermitted(reasons[1]);
				}
			}
			// This timer runs once: after its first run it is cancelled and dropped, so another
			// timeout needs a new Timer.
			timer.cancel();
			timer.purge();
			timer = null;
		}
	};
	
	/**
	 * Reports a positive result to the given callback.
	 * 
	 * @param callback Callback that the result is returned in.
	 */
	public static void notifyReady(final ArmCallback callback) {
		callback.onArmResult(true);
	}

	/**
	 * Determines if the device is on the listed device list.
	 * 
	 * @return true if on the listed device list, false if not.
	 */
	public static boolean isListedModel() {

		boolean ok = false;
		String model = Build.MODEL;

		// Matching ignores case, so a model reported as "NONE" matches the entry "none".
		for (String s : listedModels) {
			if (s.equalsIgnoreCase(model)) {
				ok = true;
				break;
			}
		}

		return ok;
	}	

	/**
	 * Sets up the ArmListener
	 * 
	 * @param armListener Listener for ARM responses.
	 */
	public void setListener(ArmListener armListener) {
		listener = armListener;

		// Clean up the timer if the listener was removed.
		if (listener == null && timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	/**
	 * Stops the receiver.
	 * @param context Context the receiver was registered with.
	 */
	public void stopReceiver(Context context) {
		if (receiverRegistered) {
			context.unregisterReceiver(receiver);				
		}
		// Cleared even when it is already false, so repeated calls never unregister twice.
		receiverRegistered = false;
	}
 
	/** Receives ARM status signals from the ArmReceiver */
	private ArmReceiver.ReceiverCallback statusListener = new ArmReceiver.ReceiverCallback() {
		@Override
		public void onReceiverResult(boolean blocked) {
			// Set before the listener is called, so a timeout that runs later skips its own
			// report.
			resultSent = true;

			if (listener != null) {

				// Checks run in a fixed order: blocked, then not permitted, then model not listed,
				// then the receiver's own answer. Only the first match is reported.
				if (isBlocked) {
					listener.onBlocked(reasons[0]);
				} else if (!isPermitted) {
					listener.onNotPermitted(reasons[1]);
				} else if (!isListedModel()) {
					listener.onModelNotListed(reasons[2]);
				} else if (blocked) {
					listener.onResult(true, reasons[4]);
				} else {
					listener.onResult(false, reasons[4]);
				}
			}
		}
	};

	/** Receiver for ARM response */
	private ArmReceiver receiver = new ArmReceiver(statusListener);
	
	/**
	 * Callback for ARM results.
	 */
	public static interface ArmCallback {
		public void onArmResult(boolean result);
	}
	
}
