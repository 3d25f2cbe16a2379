/*
 * Formats a seconds count as hours, minutes and seconds for display.
 */
package com.valdano.android.control;

import java.util.Locale;

/**
 * Helpers of the player control views.
 */
public class Utils {
	/** A time in seconds as the controls show it: "1:02:05" from an hour on, else "02:05". */
	public static String stringForTime(int timeSec) {
		// 3725 s gives 1 h, 2 min, 5 s, so 1:02:05; 125 s gives 02:05.
		int hours = timeSec / 3600, minutes = timeSec / 60 % 60, seconds = timeSec % 60;
		return hours > 0 ? String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds)
				: String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
	}
}
