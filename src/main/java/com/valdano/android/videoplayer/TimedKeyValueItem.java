package com.valdano.android.videoplayer;

/**
 * This is a utility class that holds key - value data at a specific timestamp
 */
public class TimedKeyValueItem extends KeyValueItem {

	/**
	 * The time is a boxed Long, so it can be null when no timestamp was given.
	 */
	public Long time;

	public TimedKeyValueItem(String key, Object value, Long time) {
		super(key, value);
		this.time = time;
	}

}
