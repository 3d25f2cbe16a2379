package com.valdano.android.videoplayer;

/**
 * This is a utility class that holds key - value data
 */
public class KeyValueItem {

	/**
	 * Both fields are public and mutable, and the constructor checks neither of them, so a null
	 * key or value is kept as given.
	 */
	public String key;
	public Object value;

	public KeyValueItem(String key, Object value) {
		this.key = key;
		this.value = value;
	}
}
