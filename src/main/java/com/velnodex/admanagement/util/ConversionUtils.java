/*
 * Converts between strings and numbers for the ad management code: clock-style time codes to and
 * from milliseconds, epoch milliseconds to ISO-style timestamps, and numeric or boolean text to
 * boxed values. The time-code parser uses toInteger's null result to spot a bad field and logs
 * rejected input as a YoLog warning. Every method is static and no state is kept.
 */
package com.velnodex.admanagement.util;

import android.text.TextUtils;

import com.velnodex.admanagement.Constant;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Primitive conversion utilities
 *
 */
public class ConversionUtils {

  /**
   * Code used for invalid time string conversions.
   */
  public static final int INVALID_TIME_STRING = -1;

  /**
   * Converts a given input string into an integer, returns -1 if the string is empty, null or badly formed. Input
   * string should be of the following format : HH:MM:SS.MMM
   *
   * @param timeString String time code to be converted.
   * @return Millisecond conversion of the given input, -1 if null, empty or badly formed.
   */
  public static int timeStringtoMillis(String timeString) {
    // Null and empty input return -1 without logging; other rejected input logs a warning first.
    return timeStringtoMillis(timeString, INVALID_TIME_STRING);
  }

  /**
   * Converts a given input string into an integer, using the default value if the string is empty, null or badly
   * formed.
   *
   * @param timeString   String time code to be converted.
   * @param defaultValue Default value to be returned if the input string is null, empty or badly formed.
   * @return Millisecond conversion of the given input or default value if null, empty or badly formed.
   */
  public static int timeStringtoMillis(String timeString, int defaultValue) {
    if (TextUtils.isEmpty(timeString)) {
      return defaultValue;
    }
    int millis;
    // Exactly three colon-separated fields are required, so "02:03.456" and "1:02:03:04" are
    // rejected; the hour field has no upper limit.
    String[] start = timeString.split(":");
    if (start.length != 3) {
      YoLog.w(Constant.getLogTag(), "Badly formed time string in VAST/VMAP:" + timeString);
      return defaultValue;
    }
    // ok so we have a stringtime to convert
    Integer hours = toInteger(start[0]);
    Integer min = toInteger(start[1]);
    // The dot is escaped because split takes a regex, and the text after it is read as a whole
    // number of milliseconds, so "03.456" adds 3 s and 456 ms.
    String[] secs = start[2].split("\\.");
    Integer sec;
    Integer milli;
    // Without exactly one dot the whole field is parsed as seconds: "03" gives 3 s and 0 ms, while
    // "03.4.5" fails toInteger and ends in the default.
    if (secs.length != 2) {
      // there are no millisecs!
      YoLog.w(Constant.getLogTag(), "no milliseconds in time string in VAST/VMAP: " + timeString);
      milli = 0;
      sec = toInteger(start[2]);
    } else {
      sec = toInteger(secs[0]);
      milli = toInteger(secs[1]);
    }
    // A field that is not an integer leaves a null here, so one bad field rejects the whole
    // string.
    if (hours != null && min != null && sec != null && milli != null) {
      // For "01:02:03.456" this is 3600000 + 120000 + 3000 + 456 = 3723456; the sum is int
      // arithmetic, so it holds only while the total stays within Integer.MAX_VALUE, about 596
      // hours.
      millis = (hours * 3600 * 1000) + (min * 60 * 1000) + (sec * 1000) + milli;
    } else {
      YoLog.w(Constant.getLogTag(), "Badly formed time string in VAST/VMAP:" + timeString);
      millis = defaultValue;
    }
    return millis;
  }

  /**
   * Converts a given input of milliseconds to a time string in the format - HH:MM:SS.MMM
   *
   * @param millis Milliseconds to convert.
   * @return Time string in the format - HH:MM:SS.MMM
   */
  public static String millisToTimeString(long millis) {
    // Hours wrap at 24, so 90061001 ms (25 h 1 min 1 s 1 ms) formats as "01:01:01.001"; negative
    // input gives negative fields.
    long milliseconds = millis % 1000;
    long seconds = (millis / 1000) % 60;
    long minutes = (millis / (1000 * 60)) % 60;
    long hours = (millis / (1000 * 60 * 60)) % 24;
    return String.format("%02d:%02d:%02d.%03d", hours, minutes, seconds, milliseconds);
  }

  /**
   * Converts a given input of milliseconds to a timestamp string.
   *
   * @param millis Milliseconds to convert.
   * @return Timestamp string.
   */
  public static String millisToTimestamp(long millis) {
    // Uses the device's default time zone, and Z writes its numeric offset such as +0100; a new
    // formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
    return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
        .format(new Date(millis));
  }

  /**
   * Converts a given input of milliseconds to a UTC timestamp string.
   *
   * @param millis Milliseconds to convert.
   * @return UTC timestamp string.
   */
  public static String millisToUTCTimestamp(long millis) {
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
    // Pinning the zone to UTC makes the output independent of the device setting, so the offset
    // always prints as +0000.
    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    return simpleDateFormat.format(new Date(millis));
  }

  /**
   * Converts a given string into a double, the method returns null if the conversion fails.
   *
   * @param value The value to convert.
   * @return The converted value or null if the conversion fails.
   */
  public static Double toDouble(String value) {
    // Catching Exception turns both malformed text and a null argument into a null return.
    try {
      return Double.parseDouble(value);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Converts a given string into a float, the method returns null if the conversion fails.
   *
   * @param value The value to convert.
   * @return The converted value or null if the conversion fails.
   */
  public static Float toFloat(String value) {
    try {
      return Float.parseFloat(value);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Converts a given string into a integer, the method returns null if the conversion fails.
   *
   * @param value The value to convert.
   * @return The converted value or null if the conversion fails.
   */
  public static Integer toInteger(String value) {
    try {
      return Integer.parseInt(value);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Converts a given string into a long, the method returns null if the conversion fails.
   *
   * @param value The value to convert.
   * @return The converted value or null if the conversion fails.
   */
  public static Long toLong(String value) {
    try {
      return Long.parseLong(value);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Converts a given string into a boolean, the method returns false for any value other than "true" (ignoring case).
   *
   * @param value The value to convert.
   * @return The converted value.
   */
  public static Boolean toBoolean(String value) {
    // Null and anything but a case-insensitive "true" give false, so the result is never null
    // despite the boxed type.
    return Boolean.parseBoolean(value);
  }

  private ConversionUtils() {
  }
}
