/*
 * Hands AdvancedStatus values to the application delegate through an AsyncTask, so statuses raised
 * on network or worker threads reach the delegate's status callback from the task's post-execute
 * step. Statuses pass straight from the static dispatch method into a new Task; no state is kept
 * between dispatches. The singleton accessor creates an instance, but dispatching does not use it.
 */
package com.adobe.adobepass.accessenabler.api.callback;

import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;

import com.adobe.adobepass.accessenabler.api.AccessEnabler;
import com.adobe.adobepass.accessenabler.api.callback.model.AdvancedStatus;

/**
 * This class provides unified inner AccessEnabler service communication mechanism on top of callback mechanism used by App to communicate with AccessEnabler
 */

public class AdvancedStatusDispatcher {

	private static final String LOG_TAG = AdvancedStatusDispatcher.class.getName();

	private static AdvancedStatusDispatcher instance;

	public static synchronized AdvancedStatusDispatcher getInstance() {

		if (instance == null)
			instance = new AdvancedStatusDispatcher();

		return instance;
	}

	/**
	 * Each call starts a fresh Task carrying the single status. The Looper check gives the calling
	 * thread a Looper only when it has none.
	 */
	public static void dispatchAdvanceStatus(AdvancedStatus advancedStatuses) {

		if (Looper.myLooper() == null) {
			Looper.prepare();
		}

		new Task().execute(advancedStatuses);
	}

	/**
	 * doInBackground only stores the varargs array; all delegate calls happen in onPostExecute,
	 * which AsyncTask runs after doInBackground completes.
	 */
	public static class Task extends AsyncTask<AdvancedStatus, Void, Void> {

		private AdvancedStatus[] advancedStatuses;

		@Override
		protected Void doInBackground(AdvancedStatus... advancedStatuses) {
			this.advancedStatuses = advancedStatuses;

			return null;
		}

		@Override
		protected void onPostExecute(Void avoid) {

			// A null status is logged and skipped rather than passed to the delegate.
			for (AdvancedStatus advancedStatus : advancedStatuses) {

				Log.d(LOG_TAG, "Dispatch advanced status message: " + advancedStatus);

				if (advancedStatus != null)
					AccessEnabler.getDelegate().status(advancedStatus);
			}
		}
	}
}
