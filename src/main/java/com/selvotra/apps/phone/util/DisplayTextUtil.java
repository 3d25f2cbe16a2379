/*
 * Turns expiry and availability dates into display text, given either as yyyy-MM-dd strings or as
 * day offsets from now. String dates are parsed to epoch milliseconds and offsets are added to the
 * current time. Both routes end in the long-based methods, which return either null or an empty
 * string.
 */
package com.selvotra.apps.phone.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DisplayTextUtil {

    /**
     * 86,400,000 ms, evaluated in int arithmetic, which fits.
     */
    private static long milisInDay = 1000 * 60 * 60 * 24;

    //Add new types as necessary
    public static final int TYPE_EPISODE_LIST = 10;
    public static final int TYPE_EPISODE_DETAIL = 11;

    public static final int TYPE_MOVIE_LIST = 20;
    public static final int TYPE_MOVIE_DETAIL = 21;

    public static final int TYPE_EXTRA_LIST = 30;
    public static final int TYPE_EXTRA_DETAIL = 31;

    public static String getExpires(String date, int type) {
        long time = convertYearMonthDayToLong(date);
        // An unparseable date gives 0, which is reported as null rather than treated as the epoch.
        return time == 0 ? null : getExpires(time, type);

    }

    public static String getExpiresByOffset(int offset, int type) {
        long time = getTimeFromOffset(offset);
        return getExpires(time, type);
    }

    public static String getExpires(long time, int type) {
        long now = System.currentTimeMillis();
        // A time already past gives null, and any later time gives an empty string.
        if (time < now) {
            return null;
        }

        return "";
    }


    public static String getAvailable(String date, int type) {
        long time = convertYearMonthDayToLong(date);
        return time == 0 ? null : getAvailable(time, type);
    }

    public static String getAvailableByOffset(int offset, int type) {
        // The offset is negated, so 3 means three days before now.
        long time = getTimeFromOffset(offset * -1);
        return getAvailable(time, type);
    }

    public static String getAvailable(long time, int type) {
        return "";
    }


    private static long convertYearMonthDayToLong(String dateToParse) {
        // Parsing uses the default time zone, giving local midnight of that day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar date = Calendar.getInstance();
        long time = 0;
        try {
            date.setTime(format.parse(dateToParse));
            time = date.getTimeInMillis();
        } catch (ParseException e) {

        }
        return time;
    }

    private static long getTimeFromOffset(int offset) {
        long now = System.currentTimeMillis();
        // offset is widened to long before multiplying, so 30 days gives 2,592,000,000 ms without
        // int overflow.
        return now + (offset * milisInDay);
    }

    private static long getDaysFromTime(long time) {
        long now = System.currentTimeMillis();
        long milis = now - time;
        // Whole days elapsed, truncated toward zero. A future time gives a negative count.
        return milis / milisInDay;
    }

}
