/*
 * Base class for comment-stream rows that gives subclasses one shared way to turn a row's
 * published timestamp into relative text such as "5 minutes ago".
 */
package com.selvotra.apps.phone.ui.items.arktan;

import android.text.format.DateUtils;

import com.selvotra.apps.phone.ui.items.ListItemInterface;

import org.joda.time.DateTime;

/**
 * A row of the comment stream.
 */
public abstract class BaseArktan implements ListItemInterface {

    /**
     * The time since an ISO 8601 timestamp, e.g. "5 minutes ago"; an unreadable one is shown as it is.
     */
    protected String getTime(String published) {
        try {
            long time = DateTime.parse(published).getMillis();
            return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
        } catch (RuntimeException e) {
            // Any parse failure falls back to the raw string, so a row still shows some text
            // instead of failing while it is bound.
            return published;
        }
    }
}
