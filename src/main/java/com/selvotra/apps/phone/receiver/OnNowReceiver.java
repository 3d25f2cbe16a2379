/*
 * On any broadcast, schedules a repeating wakeup alarm that starts OnNowService, first after the
 * delay given by milisecondsUntilHalfHour and then every 15 minutes.
 */
package com.selvotra.apps.phone.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.selvotra.apps.phone.util.UtilityFunctions;

public class OnNowReceiver extends BroadcastReceiver {

    /**
     * Repeat interval in milliseconds: 1000 * 60 * 15 = 900000, which is 15 minutes.
     */
    public static final long INTERVAL_REFRESH = 1000 * 60 * 15;

    @Override
    public void onReceive(Context context, Intent intent) {
        scheduleOnNowAlarm(context);
    }

    private void scheduleOnNowAlarm(Context context) {
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, OnNowService.class);
        // Request code 0 and no flags yield a matching PendingIntent each time, so a later
        // broadcast replaces the existing alarm instead of adding another.
        PendingIntent pi = PendingIntent.getService(context, 0, i, 0);
        long startIn = UtilityFunctions.milisecondsUntilHalfHour();
        // ELAPSED_REALTIME_WAKEUP counts time since boot and wakes the device, so wall-clock
        // changes do not shift the alarm.
        mgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + startIn, INTERVAL_REFRESH, pi);
    }
}
