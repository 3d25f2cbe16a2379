/*
 * Tests the on-now alarm. OnNowReceiver schedules a repeating alarm, and OnNowService, called here
 * directly through onHandleIntent, matches the day's schedule against the favourites. For a
 * favourite with on-air alerts it posts notification 111, whose content intent deep-links to a
 * live feed. setUp turns the notifications preference on. onAirToday writes a schedule into
 * preferences in the form the service keeps it.
 */
package com.selvotra.apps.phone.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.TestApp;
import com.valdano.android.vectorform.rest.data.v2.Favorite;
import com.valdano.android.vectorform.rest.data.v2.Schedule;
import com.valdano.android.vectorform.rest.util.RestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The on-now alarm and its notification of a favourite that is on air. */
@RunWith(RobolectricTestRunner.class)
public class OnNowTest {
    private TENApp app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = TestApp.start();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TENApp.getPreferences().edit().putBoolean("notifications", true).commit();
    }

    private static void favourite(String show, boolean onAirAlerts) {
        TENApp.getFavoritesManager().addFavorite(new Favorite(show, "", 0, onAirAlerts, false));
    }

    private void check() {
        // Creates the service and calls onHandleIntent synchronously, so the check runs without
        // starting the service.
        Robolectric.buildIntentService(OnNowService.class).create().get().onHandleIntent(new Intent());
    }

    private Notification notification() {
        // Reads the notification the service posts under id 111; it is null when nothing was
        // posted.
        return shadowOf(notifications).getNotification(111);
    }

    @Test
    public void theReceiverSetsTheAlarmAndTheServiceNotifiesForAFavouriteOnAir() {
        new OnNowReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The boot broadcast must leave an alarm whose repeat interval is
        // OnNowReceiver.INTERVAL_REFRESH.
        assertEquals(OnNowReceiver.INTERVAL_REFRESH, shadowOf(alarms).getNextScheduledAlarm().interval);

        // today's schedule has these three on air in turn
        favourite("Harbor Lights", true);
        favourite("Night Train", true);
        favourite("Desert Court", true);
        check();
        // This test has no saved schedule, so the service fetches today's; the wait covers that,
        // and afterwards saved_date holds today's key.
        TestApp.await(() -> notification() != null);
        assertEquals(RestUtil.getStringForScheduleMap(0), TENApp.getPreferences().getString("saved_date", null));
        Intent open = shadowOf(notification().contentIntent).getSavedIntent();
        // With no time zone set the notification opens destination 100; the last test shows that
        // west gives 101.
        assertEquals(100, open.getIntExtra("arg_link_destination", 0));
    }

    @Test
    public void theAlarmFirstFiresAtTheNextHalfHour() {
        // The minute is read both before and after the call so that a minute boundary in between
        // can't fail the check. The expected wait is (60 - minute) % 30 minutes: at minute 10 that
        // gives 50 % 30 = 20 minutes, or 1,200,000 ms, and at minute 0 it gives 0.
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        new OnNowReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        long wait = shadowOf(alarms).getNextScheduledAlarm().triggerAtTime - SystemClock.elapsedRealtime();
        int after = Calendar.getInstance().get(Calendar.MINUTE);
        assertTrue("waits " + wait, wait == (60 - minute) % 30 * 60_000L || wait == (60 - after) % 30 * 60_000L);
    }

    /** Today's schedule, kept as the service keeps it, with the first of the two shows on air all day. */
    private static void onAirToday(String show) {
        // The first show starts at 12:00 AM and the other at 11:59 PM, so the first is on air at
        // any time before 11:59 PM; saved_date marks the stored day as today.
        String day = "{\"scheduleItems\":[{\"showName\":\"" + show + "\",\"title\":\"One\",\"displayTime\":\"12:00 AM\",\"seasonNum\":1,\"episodeNum\":2},"
                + "{\"showName\":\"Other\",\"title\":\"Two\",\"displayTime\":\"11:59 PM\"}]}";
        SharedPreferences.Editor prefs = TENApp.getPreferences().edit();
        prefs.putString("saved_date", RestUtil.getStringForScheduleMap(0));
        prefs.putString("calendar_day", new Gson().toJson(new Gson().fromJson(day, Schedule.class))).commit();
    }

    @Test
    public void onlyAFavouriteWithOnAirAlertsOfTheShowOnAirIsNotified() {
        onAirToday("Harbor Lights");
        // Neither favourite may notify: the first name differs by one letter, and the exact name
        // has on-air alerts off.
        favourite("Harbor Light", true);
        favourite("Harbor Lights", false);
        check();
        assertNull(notification());

        favourite("Harbor Lights", true);
        check();
        // The content text is built from the schedule item: show name, then "Season" with
        // seasonNum 1 and "Episode" with episodeNum 2.
        assertEquals("Harbor Lights: Season 1 | Episode 2", shadowOf(notification()).getContentText());
    }

    @Test
    public void theNotificationOpensTheLiveFeedOfTheChosenTimeZone() {
        onAirToday("Harbor Lights");
        favourite("Harbor Lights", true);
        TENApp.getPreferences().edit().putString("setting_timezones", "west").commit();
        check();
        assertEquals(101, shadowOf(notification().contentIntent).getSavedIntent().getIntExtra("arg_link_destination", 0));
        // The west setting changes the link to 101, and ScheduleBaseFragment.getTurnerTime reads
        // the same preference back as "west".
        assertEquals("west", com.selvotra.apps.phone.fragment.ScheduleBaseFragment.getTurnerTime());
    }
}
