/*
 * Date, time-zone and string helpers for schedule and show data. The getPositionForSchedule
 * overloads build a Calendar in a named US zone through getCurrentCalendar and getTimeZone,
 * optionally moved to 8 PM or shifted by some hours. They reduce it to minutes since midnight and
 * compare that with each schedule item's display time as read by parseTimeFromItem. The other
 * methods build schedule-day keys, expiry labels and API show names.
 */
package com.valdano.android.vectorform.rest.util;

import com.valdano.android.vectorform.rest.data.interfaces.ImplSchedule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class RestUtil{
	
	
	/**
	 * Formats today as yyyy-MM-dd and parses it back so the Calendar starts at local midnight,
	 * then adds whichDayFromCurrent days: 0 gives today and 1 gives tomorrow. Negative offsets
	 * return null.
	 */
	public static String getStringForScheduleMap(int whichDayFromCurrent){
		if(whichDayFromCurrent >= 0){
			SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
			String currentDate = dt.format(new Date());
			Calendar cal=Calendar.getInstance();
			try {
				cal.setTime(dt.parse(currentDate));
			} catch (ParseException e) {
				return null;
			} 
			cal.add(Calendar.DATE, whichDayFromCurrent);
			return dt.format(cal.getTime());
		}else{
			return null;
		}
	}
	
	public static String getApiShowName(String showName){
		if(showName == null){
			return "";
		}
		// Each run of characters outside A-Z, a-z and 0-9 becomes one hyphen, so "Show Name!"
		// becomes "show-name-".
		String regex = "[^A-Za-z0-9]+";
		String ret = showName.replaceAll(regex, "-");
		return ret.toLowerCase();
	}
	
	public static int getPrimeTimePositionForSchedule(ImplSchedule schedule, String eastTurnerTime){
		Calendar theTime = getCurrentCalendar(eastTurnerTime);
		// HOUR 8 with AM_PM set to PM gives 20:00 in the chosen zone, and the current minutes are
		// kept.
		theTime.set(Calendar.HOUR, 8);
		theTime.set(Calendar.AM_PM, Calendar.PM);
		return getPositionForSchedule(schedule, theTime);
	}
	
	public static int getPositionForSchedule(ImplSchedule schedule, String eastTurnerTime){
		Calendar theTime = getCurrentCalendar(eastTurnerTime);
		return getPositionForSchedule(schedule, theTime);
	}
	
	public static Calendar getCurrentCalendar(String timeZoneStr){
		Calendar nowTime = Calendar.getInstance();
		TimeZone timeZone = getTimeZone(timeZoneStr);
		nowTime.setTimeZone(timeZone);
		return nowTime;
	}
	
	public static int getPositionForSchedule(ImplSchedule schedule, Calendar nowTime){
		
		// set the hours
		int ampm = nowTime.get(Calendar.AM_PM);
		int hours = nowTime.get(Calendar.HOUR)+(ampm==Calendar.PM?12:0);
		int minutes = nowTime.get(Calendar.MINUTE);
		// Calendar.HOUR runs from 0 to 11, so PM adds 12. At 20:15, nowInt is 20*60+15-1 = 1214.
		int nowInt = hours * 60 + minutes - 1;
	
		int ret = schedule.getScheduleItems().size() - 1; // default when no item starts at or after now
		
		
		for(int ii=0;ii<schedule.getScheduleItems().size();ii++){
			ImplSchedule.ImplScheduleItem item = schedule.getScheduleItems().get(ii);
			String time = item.getDisplayTime();
			int parsedTime = parseTimeFromItem(time);
			if(parsedTime >= nowInt){
				// The first item starting at or after nowInt is taken as the next one, so the
				// index before it is returned, or 0 if it is the first item. With items at 19:00,
				// 20:00 and 21:00 and nowInt 1214, the 21:00 item matches and 1 is returned. An
				// empty list yields -1.
				ret = (ii==0)?ii:ii-1;
				break;
			}
		}
		return ret;
	}
	
	public static int getPositionForSchedule(ImplSchedule schedule, int hoursToAdd, String timeZoneStr){
		Calendar dateAfterARedirectPeriod = getCurrentCalendar(timeZoneStr);
		// Only the time of day is compared later, so a shift past midnight wraps: 23:00 plus 3
		// hours compares as 02:00.
		dateAfterARedirectPeriod.add(Calendar.HOUR, hoursToAdd);  // add the hours to now
		
		return getPositionForSchedule(schedule, dateAfterARedirectPeriod);
		
	}
	
	/**
	 * Expects "h AM" or "h:mm PM", with one character between the time and the two-letter suffix.
	 * "8:30 PM" splits into "8:30" and "PM", giving 20*60+30 = 1230, while "12 AM" gives 0 and "12
	 * PM" gives 720.
	 */
	private static int parseTimeFromItem(String displayTime){
		String amPm = displayTime.substring(displayTime.length()-2, displayTime.length());
		String subStr = displayTime.substring(0,displayTime.length()-3);
		int hours;
		int minutes = 0;
		if(subStr.length() <= 2){
			hours = Integer.parseInt(subStr);
		}else{
			hours = Integer.parseInt(subStr.substring(0,subStr.length()-3));
			minutes = Integer.parseInt(subStr.substring(subStr.length()-2,subStr.length()));
		}
		if(amPm.equalsIgnoreCase("AM")){
			if(hours == 12){
				hours = 0;
			}
		}else{
			if(hours != 12){
				hours+=12;
			}
		}
		// convert to minutes and return
		return hours * 60 + minutes;
	}
	
	public static TimeZone getTimeZone(String timeZone){
		// Matching ignores case, and any unrecognised value falls through to New York. A null
		// argument throws.
		String timeZoneLow = timeZone.toLowerCase();
		// Get TimeZone
		TimeZone tz = null;
		if (timeZoneLow.equals("west")){
			tz = TimeZone.getTimeZone("America/Los_Angeles"); // PST or PDT
		} else if (timeZoneLow.equals("mountain")) {
			tz = TimeZone.getTimeZone("America/Denver"); // MST or MDT
		} else if (timeZoneLow.equals("central")) {
			tz = TimeZone.getTimeZone("America/Chicago"); // CST or CDT
		} else {
			tz = TimeZone.getTimeZone("America/New_York"); // Default to EST or EDT
		}	
		return tz;
	}

	public static String getExpireDateForMs(long ms){
		// The shifted instant is formatted in the EST zone as an abbreviated month and a day,
		// without the year.
		long adjustedTimeMS = convertTurnerTime(ms);
		TimeZone tz =  TimeZone.getTimeZone("EST");
		Calendar cal = Calendar.getInstance(tz);
        cal.setTimeInMillis(adjustedTimeMS);
        Date currentLocalTime = cal.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("MMM d");
		sdf.setTimeZone(tz);
      	return sdf.format(currentLocalTime);
	}
	
	public static long convertTurnerTime(long ms){
		return ms + 14400000;  // 4 hour offset
	}

	/**
	 * Prefixes the title for display, so "Pilot" becomes "Extra | Pilot".
	 */
	public static String getExtrasTitle(String videoTitle){
		return "Extra | "+videoTitle;
	}
	
	
}
