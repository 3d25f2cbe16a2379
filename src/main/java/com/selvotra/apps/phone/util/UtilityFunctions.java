/*
 * Stateless static helpers for a phone app: date and countdown text, dp and pixel conversion,
 * margins and screen size, show-name slugs, season and episode labels, widget URIs, email checks
 * and a feedback email intent. The expiry helpers share convertTurnerTime, which shifts an
 * incoming millisecond time by four hours before it is formatted or compared in Eastern time.
 * getExpiresInDays applies no such shift and counts calendar days in the default time zone. The
 * string parsers return null on a ParseException and the string-to-long overloads propagate
 * NumberFormatException.
 */
package com.selvotra.apps.phone.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.selvotra.apps.phone.network.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;

public class UtilityFunctions {

	/**
	 * Scheme used by getWidgetUri to give each widget a distinct URI.
	 */
	private static final String URI_SCHEME = "turnerwidget";

    /**
     * The day the given number of days after today, as "EE dd": with days = 2 on a Monday the 5th,
     * "Wed 07". A negative value returns null.
     */
    public static String getDisplayableDateByDays(int days) {
		if (days < 0) {
			return null;
		}
		SimpleDateFormat df = new SimpleDateFormat("EE dd");
		String date = df.format(new Date());
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, days);
		date = df.format(calendar.getTime());
		return date;
	}

	/**
	 * Converts with the display density and truncates; at density 3.0, 10 dp gives 30 px.
	 */
	public static int dpToPx(Context context, int dp) {
		Resources r = context.getResources();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, r.getDisplayMetrics());
	}

	public static int pxToDp(Context context, int px) {
		Resources r = context.getResources();
		DisplayMetrics metrics = r.getDisplayMetrics();
		// The density factor is densityDpi / 160, so at 480 dpi 300 px gives 100 dp; the result is
		// truncated toward zero.
		return (int) (px / (metrics.densityDpi / 160f));
	}

	public static void setMargins(View view, int left, int top, int right,
			int bottom) {
		// Views whose layout params carry no margins are left unchanged, with no error.
		if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			p.setMargins(left, top, right, bottom);
			view.requestLayout();
		}
	}

	public static Point getScreenDisplaySize(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		// The size is in pixels of the default display as reported for the given context's window
		// manager.
		display.getSize(size);
		return size;
	}

	/**
	 * Turns a yyyy-MM-dd string into month name, day without leading zero and year: month 03, day
	 * 05 gives "March 5, " followed by the year; the month name follows the default locale.
	 */
	public static String getReadableDateString(String time) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(df.parse(time));
		} catch (ParseException e) {
			return null;
		}
		SimpleDateFormat sdf1 = new SimpleDateFormat("MMMM");
		String monthName = sdf1.format(calendar.getTime());
		return monthName + " " + calendar.get(Calendar.DATE) + ", "
				+ calendar.get(Calendar.YEAR);
	}

	public static String getExpireDateForMs(long milli) {
		long turnerTimeInMS = convertTurnerTime(milli);
		// The same zone is set on the formatter, so "MMM d" prints the Eastern day rather than the
		// device's local day.
		TimeZone tz = TimeZone.getTimeZone("EST");
		Calendar c = Calendar.getInstance(tz);
		c.setTimeInMillis(turnerTimeInMS);
		Date date = c.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("MMM d");
		sdf.setTimeZone(tz);
		return sdf.format(date);

	}

	public static String getVerboseExpireDateForMs(long milli) {
		long turnerTimeInMS = convertTurnerTime(milli);

		// Both ends are placed in US/Eastern so daysBetween counts whole 24-hour periods in that
		// zone.
		DateTimeZone zone = DateTimeZone.forID("US/Eastern");

		DateTime startTime = new DateTime(System.currentTimeMillis(), zone);
		DateTime endTime = new DateTime(turnerTimeInMS, zone);

		Days d = Days.daysBetween(startTime, endTime);

		int days = d.getDays();
		// Only expiries zero to seven days ahead produce text; past or more distant ones give an
		// empty string, and 3 days gives "Expires in 3 days".
		if (days > 7 || days < 0) {
			return "";
		} else if (days == 0) {
			return "Expires Today";
		} else if (days == 1) {
			return "Expires Tomorrow";
		} else {
			return "Expires in " + days + " days";
		}

	}

	// Takes turner date in ms and converts eastern time + 4hrs for GMT
	public static long convertTurnerTime(long milli) {
		// 14,400,000 ms is exactly 4 hours.
		return milli + 14400000;
	}

	public static String getExpireDateForMs(String milli) {
		long m = Long.valueOf(milli);

		return getExpireDateForMs(m);

	}

	public static int getExpiresInDays(String milli) {
		long m = Long.valueOf(milli);
		return getExpiresInDays(m);

	}

	public static int getExpiresInDays(Long milli) {

		DateTime today = DateTime.now();
		DateTime later = new DateTime(milli);
		// Comparing local dates counts calendar days, so a time late tonight is 0 and any time
		// tomorrow is 1, regardless of the hours between.
		Days days = Days.daysBetween(today.toLocalDate(), later.toLocalDate());
		return days.getDays();
	}

	public static String getExpireDateReadable(String time) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(df.parse(time));
		} catch (ParseException e) {
			return null;
		}
		// Gives a zero-padded month number and an unpadded day, so month 03, day 05 becomes "03
		// 5"; unparsable input gives null.
		SimpleDateFormat sdf1 = new SimpleDateFormat("MM d");
		return sdf1.format(calendar.getTime());
	}

	public static long milisecondsUntilHalfHour() {
		Calendar today = Calendar.getInstance();
		int minutes = today.get(Calendar.MINUTE);
		// For example, at minute 50, (60 - 50) % 30 gives 10. That value is multiplied by 60 * 1000,
		// so the result is 10 minutes in milliseconds.
		int add = (60 - minutes) % 30;
		return (add * 60 * 1000L);
	}

	/**
	 * A fresh Formatter is made per call, so its buffer never carries text from earlier calls.
	 */
	public static String stringForTime(int timeSec) {
		Formatter mFormatter = new Formatter(new StringBuilder(), Locale.getDefault());
		int totalSeconds = timeSec;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		// 3725 seconds gives "1:02:05" and 125 seconds gives "02:05"; hours are shown only when at
		// least one full hour is present.
		if (hours > 0) {
			return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds)
					.toString();
		} else {
			return mFormatter.format("%02d:%02d", minutes, seconds).toString();
		}
	}

	public static String getCurrentTimeStamp() {
		Calendar c = Calendar.getInstance();
		// Fields are joined with colons, not hyphens, and the date uses the default time zone.
		SimpleDateFormat df = new SimpleDateFormat("yyyy:MM:dd");
		return df.format(new Date());
	}

	public static String getApiShowName(String showName) {
		if (showName == null) {
			return "";
		}
		String expression = "[^A-Za-z0-9]+";

		// Each run of non-alphanumeric characters becomes one hyphen, so "Law & Order: SVU"
		// becomes "law-order-svu"; a trailing symbol leaves a trailing hyphen.
		String path = showName.replaceAll(expression, "-");

		return path.toLowerCase();
	}

	public static String getSeasonEpisode(int season, int episode) {
		// A negative season or episode yields an empty label; (2, 5) yields "S2 | E5", and the
		// long form yields "Season 2 | Episode 5".
		if (season < 0 || episode < 0) {
			return "";
		} else {
			StringBuilder str = new StringBuilder(10);
			str.append("S").append(season).append(" | E").append(episode);
			return str.toString();

		}
	}

	public static String getSeasonEpisodeLong(int season, int episode) {
		if (season < 0 || episode < 0) {
			return "";
		} else {
			StringBuilder str = new StringBuilder(50);
			str.append("Season ").append(season).append(" | Episode ")
					.append(episode);
			return str.toString();

		}
	}

	public static Uri getWidgetUri(int appWidgetId) {
		Uri.Builder builder = Uri.parse(URI_SCHEME + "://widget/id/")
				.buildUpon();
		// The widget id is appended as a final path segment, so id 42 ends the URI with
		// /widget/id/42.
		return Uri.withAppendedPath(builder.build(), String.valueOf(appWidgetId));
	}


    public static boolean isValidEmail(String target) {
        // Uses the platform email pattern; Pattern.matcher throws NullPointerException for a null
        // target.
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static void sendFeedbackEmail(Context context) {
        String subject = context.getString(R.string.email_subject);
        String emailaddress = context.getString(R.string.feedback_email_address);

        //Details
        String brand = Build.BRAND;
        String model = Build.MODEL;
        String device = brand + " " + model;
        String os  = "Android " + Build.VERSION.RELEASE;
        String appVersion = context.getString(R.string.version_name);
        String playerVersion = "1.3.15.4";

        // Leading blank lines leave room for the user's message above the separator and the device
        // details.
        String message = "\n\n\n\n\n------"
                + "\n"
                + "Device: "+device+""
                + "\n"
                + "OS: "+os+""
                + "\n"
                + "Version: "+appVersion+""
                + "\n"
                + "Player Version: "+playerVersion+"";

        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email, and the
        // recipient is taken from the URI.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailaddress, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);

        context.startActivity(Intent.createChooser(emailIntent, "Send Feedback Email Using: "));
    }
}
