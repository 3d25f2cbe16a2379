/*
 * Static helpers for checking what the device's calendar apps can do.
 */
package com.selvotra.apps.phone.util;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;

/**
 * Calendar helpers.
 */
public class CalendarUtil {

    /** Whether the device has a calendar app that can take a new event. */
    public static boolean canAddItemToCalendar(Context context) {
        Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI);
        // resolveActivity returns null when no installed activity handles an insert on the Events
        // URI.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
