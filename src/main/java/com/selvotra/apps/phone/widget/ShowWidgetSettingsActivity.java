/*
 * Configuration screen for the show widget. It loads the show list from the REST API and lists the
 * titles. A tap stores the chosen title under a preference key built from the widget id, then
 * broadcasts an update for that id. It returns RESULT_OK with the id and closes. getShowName reads
 * the same key, so the widget side can find the show later.
 */
package com.selvotra.apps.phone.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.network.R;
import com.valdano.android.vectorform.rest.AsyncCallback;
import com.valdano.android.vectorform.rest.data.interfaces.ImplShowFeat;

import java.util.ArrayList;
import java.util.List;

/**
 * The show widget's configuration: the user picks the show whose episodes the widget lists, which is kept for
 * the widget's id.
 */
public class ShowWidgetSettingsActivity extends Activity {

    /**
     * The widget id is appended, so each placed widget keeps its own show; for example, widget 42
     * uses "show_widget_show_name_42".
     */
    private static final String PREF_SHOW_NAME = "show_widget_show_name_";

    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent has no extras or no id extra.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Filled in the API's order, so a list position maps straight to a title here.
     */
    private final List<String> showNames = new ArrayList<>();

    /** The show that the widget was set up with, or null. */
    public static String getShowName(Context context, int appWidgetId) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_SHOW_NAME + appWidgetId, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // backing out leaves the widget unplaced
        setResult(RESULT_CANCELED);
        setContentView(R.layout.v2_activity_widget_settings);
        if (getIntent().getExtras() != null) {
            // The home screen passes the id of the widget being placed; the stored key and the
            // result both depend on it.
            appWidgetId = getIntent().getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        final ListView list = (ListView) findViewById(android.R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // showNames and the adapter are built from the same list, so the clicked position
                // indexes the right title.
                choose(showNames.get(position));
            }
        });
        TENApp.getApiManager().getRestApi().getShows(new AsyncCallback<List<ImplShowFeat>, VolleyError>() {
            @Override
            public void start() {
            }

            @Override
            public void success(List<ImplShowFeat> result) {
                for (ImplShowFeat show : result) {
                    // Titles are appended and never cleared, so the list shows one entry per show
                    // in the result.
                    showNames.add(show.getTitle());
                }
                // The adapter is set only once the shows arrive; until then, or when the request
                // fails, the list is empty.
                list.setAdapter(new ArrayAdapter<>(ShowWidgetSettingsActivity.this, android.R.layout.simple_list_item_1, showNames));
            }

            @Override
            public void failure(VolleyError error) {
            }

            @Override
            public void complete() {
            }
        });
    }

    private void choose(String showName) {
        // apply writes in the background and returns at once, so the preference is visible in
        // memory before the broadcast below.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(PREF_SHOW_NAME + appWidgetId, showName).apply();
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, this, ShowWidgetService.class);
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
        sendBroadcast(update);
        // RESULT_OK with the same id replaces the RESULT_CANCELED set in onCreate and confirms the
        // widget's placement.
        setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        finish();
    }
}
