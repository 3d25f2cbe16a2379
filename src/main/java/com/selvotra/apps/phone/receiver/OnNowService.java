package com.selvotra.apps.phone.receiver;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.activity.SplashActivity;
import com.selvotra.apps.phone.constants.DeepLinking;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.util.UtilityFunctions;
import com.valdano.android.vectorform.gigya.FavoritesManager;
import com.valdano.android.vectorform.rest.AsyncCallback;
import com.valdano.android.vectorform.rest.data.interfaces.ImplSchedule;
import com.valdano.android.vectorform.rest.data.v2.Favorite;
import com.valdano.android.vectorform.rest.data.v2.Schedule;
import com.valdano.android.vectorform.rest.util.RestUtil;

import java.util.Hashtable;
import java.util.List;

public class OnNowService extends IntentService {

    private static final String PREF_SAVED_DATE = "saved_date";
    private static final String PREF_CALENDAR_DAY = "calendar_day";
    private static final String TIMEZONE_KEY = "setting_timezones";
    /**
     * One fixed id, so each new alert replaces the last and cancel clears it.
     */
    private static final int NOTIFICATION_ID = 111;
    NotificationManager mNotificationManager;
    SharedPreferences mPreferences;
    NotificationCompat.Builder mNotifyBuilder;

    public OnNowService() {
        super("OnNowService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Create our preferences
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // If the user has opted for notifications (by default they are NOT opted in)
        boolean enableNotifications = mPreferences.getBoolean("notifications", false);
        // Nothing runs, and no earlier notification is cleared, while notifications are off.
        if (enableNotifications) {
            mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Cleared before checking, so a show that has ended stops being announced even when no
            // favorite matches now.
            mNotificationManager.cancel(NOTIFICATION_ID);  // Clear the previous notification

            // Load the current date
            final String date = RestUtil.getStringForScheduleMap(0);

            // Read the cached calendar data and the date it was saved for
            String savedDay = mPreferences.getString(PREF_SAVED_DATE, null);
            String savedCalendar = mPreferences.getString(PREF_CALENDAR_DAY, null);

            // Get the timezone string to match the local device timezone to an East or West schedule
            final String timezone = mPreferences.getString(TIMEZONE_KEY, "east");

            // Check if we need new calendar data (no data or new date)
            if (!date.equals(savedDay) || (savedCalendar == null) || savedCalendar.equals("")) {

                // If we do, get the current calendar data
                TENApp.getApiManager().getRestApi().getScheduleDays(0, 1, timezone, new AsyncCallback<List<? extends ImplSchedule>, VolleyError>() {
                    @Override
                    public void start() {

                    }

                    @Override
                    public void success(List<? extends ImplSchedule> result) {
                        // Store the results from calendar call (always in an array of 1 item, which is now the current day only)
                        ImplSchedule schedule = result.get(0);

                        // Store the new calendar data
                        mPreferences.edit().putString(PREF_CALENDAR_DAY, new Gson().toJson(schedule)).commit();

                        // Store the date associated with this calendar data
                        mPreferences.edit().putString(PREF_SAVED_DATE, date).commit();

                        // Continue with notification work
                        checkCalendar(schedule, timezone);
                    }

                    // Failures are ignored: no notification this cycle and the cache stays as it
                    // was.
                    @Override
                    public void failure(VolleyError error) {

                    }

                    @Override
                    public void complete() {

                    }
                });
            } else {
                // The cache is read back as the concrete Schedule type, since the interface type
                // cannot be built from JSON.
                Schedule schedule = new Gson().fromJson(savedCalendar, Schedule.class); // get calendar from preferences
                checkCalendar(schedule, timezone);
            }
        }
    }

    private void checkCalendar(final ImplSchedule schedule, final String timezone) {
        // Match current time with local item
        int position = RestUtil.getPositionForSchedule(schedule, timezone);
        // Assumes the returned position lies within the day's item list.
        ImplSchedule.ImplScheduleItem current = schedule.getScheduleItems().get(position);

        // Then find the matching show in our Favorites
        FavoritesManager favoritesManager = FavoritesManager.getInstance(this);
        Hashtable<String, Favorite> favorites = favoritesManager.getFavorites();
        if (favorites.size() > 0) {
            for (String key : favorites.keySet()) {
                Favorite favorite = favorites.get(key);
                // Only favorites with on-air alerts whose name exactly equals the current show's
                // name trigger an alert.
                if (favorite.isOnAirAlerts() && favorite.getName().equals(current.getShowName())) {
                    // Then create a notification
                    String text = current.getShowName() + ": " + UtilityFunctions.getSeasonEpisodeLong(current.getSeasonNum(), current.getEpisodeNum());
                    Intent intent = new Intent(this, SplashActivity.class);
                    Bundle b = new Bundle();
                    b.putBoolean("arg_has_deeplink", true);
                    // Extras read by the splash screen to route the deep link; destination and
                    // origin codes must match what it expects. The destination is the live feed
                    // of the schedule's time zone, whose show is the one announced.
                    b.putInt("arg_link_destination", "west".equals(timezone) ? DeepLinking.DESTINATION_LIVE_TV_WEST : DeepLinking.DESTINATION_LIVE_TV_EAST);
                    b.putInt("arg_origin", DeepLinking.ORIGIN_NOTIFICATION_ON_NOW);
                    intent.putExtras(b);
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, refreshing
                    // its extras each time.
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    setOnNowNotification(text, pendingIntent);
                }
            }
        }
    }

    /**
     * Needs mNotificationManager, set in onHandleIntent before any calendar check.
     */
    private void setOnNowNotification(String text, PendingIntent pendingIntent) {
        mNotifyBuilder = new NotificationCompat.Builder(this)
                .setContentTitle("Favorite Show On Now")
                .setContentText(text)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.logo_exsm)
                .setContentIntent(pendingIntent);

        // Set the notification
        mNotificationManager.notify(NOTIFICATION_ID, mNotifyBuilder.build());
    }
}
