/*
 * Small string helpers for time display, zero padding and null-tolerant truncation.
 */
package tv.belsario.utils;

/**
 * String Utilities
 */
public class StringUtils {

    /**
     * For example, 3725000 ms gives hours 1, minutes 2 and seconds 5, so 1:02:05. 65000 ms gives
     * 1:05 with no hour part. Leftover milliseconds are dropped.
     */
    public static String getDisplayTimeText(int msecs) {
        int hours, minutes, seconds;
        int secs = msecs / 1000;
        int minute = secs / 60;
        seconds = secs - minute * 60;
        hours = minute / 60;
        minutes = minute - hours * 60;

        if(hours > 0){
            return (Integer.toString(hours) + ":" + padZero(minutes) + ":" + padZero(seconds));
        }
        else {
            return (Integer.toString(minutes) + ":" + padZero(seconds));
        }
    }

    public static String padZero(int num) {
        return ((num <= 9) ? "0" + num : num + "");
    }

    public static String subString(String str, int length) {
        String subStr = "";
        if (str == null) {
            return subStr;
        }

        // Clamps to the string length, so a length longer than the string returns it whole.
        int end = Math.min(str.length(), length);
        subStr = str.substring(0, end);
        return subStr;
    }

}
