/*
 * Exercises the home-screen widgets under Robolectric. Each widget is created through
 * ShadowAppWidgetManager and its current view is checked. The list widgets' row factories are
 * built directly and asked for rows the way a launcher would. Content arrives asynchronously, so
 * every check first waits through TestApp.await for the expected text or count. For the show
 * widget, the settings screen picks a show for widget id 7, and the episode factory is built only
 * after that pick.
 */
package com.selvotra.apps.phone.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.TestApp;
import com.selvotra.apps.phone.network.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** The widgets build their views from the content stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * Started fresh in setUp for each test. It is used for string lookups and as the factories'
     * context.
     */
    private TENApp app;
    /**
     * Shadow of the platform widget manager. It creates widgets and hands back their current
     * views.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        app = TestApp.start();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A row of a list widget's factory, made off the main thread as the launcher asks for it. */
    private static View row(RemoteViewsService.RemoteViewsFactory factory, int position) throws Exception {
        // getViewAt runs on a separate thread, as a launcher calls it. get waits up to 20 seconds
        // and rethrows anything the factory threw, wrapped in an ExecutionException.
        RemoteViews views = Executors.newSingleThreadExecutor().submit(() -> factory.getViewAt(position)).get(20, TimeUnit.SECONDS);
        // apply inflates the RemoteViews into a real View with no parent, so findViewById works on
        // the result.
        return views.apply(TENApp.getInstance(), null);
    }

    @Test
    public void featuredAndContinueWatchingWidgets() {
        int featured = widgets.createWidget(FeaturedItemsWidgetService.class, R.layout.v2_widget_featured);
        // The featured title starts empty and is filled once the featured content has loaded.
        TestApp.await(() -> text(widgets.getViewFor(featured), R.id.featured_section_title).length() > 0);
        int watching = widgets.createWidget(ContinueWatchingWidgetService.class, R.layout.v2_widget_initial);
        // The continue-watching widget uses the initial layout, whose first child is a TextView
        // carrying the section label.
        View initial = ((android.view.ViewGroup) widgets.getViewFor(watching)).getChildAt(0);
        assertEquals(app.getString(R.string.v2_widget_continue_watching), ((TextView) initial).getText().toString());
    }

    @Test
    public void movieAndShowWidgetsListTheirItems() throws Exception {
        int movies = widgets.createWidget(MovieWidgetService.class, R.layout.v2_widget_movies);
        assertEquals(app.getString(R.string.v2_widget_movies), text(widgets.getViewFor(movies), R.id.v2_feed_title));
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, movies);
        MovieViewsFactory movieRows = new MovieViewsFactory(app, intent, new Handler(Looper.getMainLooper()));
        // onCreate is called by hand, as the platform would call it, before any count is read.
        movieRows.onCreate();
        // Three movies are expected from the served content.
        TestApp.await(() -> movieRows.getCount() == 3);
        assertEquals("Night Train", text(row(movieRows, 0), R.id.v2_widget_episode_title));

        ShowWidgetSettingsActivity settings = Robolectric.buildActivity(ShowWidgetSettingsActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)).setup().get();
        android.widget.ListView shows = settings.findViewById(android.R.id.list);
        TestApp.await(() -> shows.getAdapter() != null && shows.getAdapter().getCount() == 2);
        // Clicking the first row stores that show for widget 7.
        shadowOf(shows).performItemClick(0);
        assertEquals("Harbor Lights", ShowWidgetSettingsActivity.getShowName(app, 7));
        // Built only after the pick, so the choice stored for widget 7 is already in place when
        // the factory loads.
        ShowViewsFactory episodes = new ShowViewsFactory(app, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7), new Handler(Looper.getMainLooper()));
        episodes.onCreate();
        TestApp.await(() -> episodes.getCount() == 2);
        View first = row(episodes, 0);
        assertEquals("Low Tide", text(first, R.id.v2_widget_episode_title));
        // The season and episode label for season 1, episode 1 uses this exact format.
        assertEquals("S1 | E1", text(first, R.id.v2_widget_season_episode));
    }
}
