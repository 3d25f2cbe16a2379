package com.adobe.mediacore;

import android.util.Log;

import com.adobe.mediacore.qos.LoadInformation;

/**
 * The event containing LoadInfomation
 */
public class LoadInformationEvent extends Event {

	private LoadInformation _loadInfomation;

	/**
	 * Creates a new instance of LoadInformationEvent.
	 */
	private LoadInformationEvent() {
	}

	/**
	 * Creates a new instance of LoadInformationEvent with the
	 * specified LoadInformation.
	 *
	 * @param loadInfomation The LoadInformation.
	 */

	protected static LoadInformationEvent create(LoadInformation loadInfomation) {
		Log.i("Event", "Inside LoadInfo");
		LoadInformationEvent event = new LoadInformationEvent();
		// Stored as given, with no copy or null check.
		event._loadInfomation = loadInfomation;
		return event;
	}

	/**
	 * Get the LoadInformation.
	 *
	 * @return The LoadInformation.
	 */
	public LoadInformation getLoadInfomation() {
		return _loadInfomation;
	}
}
