/*
 * Tests the list and detail screens against the content the test app serves. section builds a
 * fresh HomeActivity, runs one drawer action and returns the view of the fragment it added. items
 * waits for a non-empty adapter and returns its count, and text reads a TextView. Every count
 * checked here is the size of that served data.
 */
package com.selvotra.apps.phone.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.TestApp;
import com.selvotra.apps.phone.activity.HomeActivity;
import com.selvotra.apps.phone.activity.ShowDetailActivity;
import com.selvotra.apps.phone.activity.ShowDetailExtrasActivity;
import com.selvotra.apps.phone.network.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The content screens, each on the content stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {

    @Before
    public void setUp() {
        TestApp.start();
    }

    /** Home with a section of the drawer, once its content has come. */
    private static View section(int action) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        home.doAction(action);
        // Commits the action's fragment transaction at once, so frame_holder holds the new
        // fragment when it is looked up.
        home.getSupportFragmentManager().executePendingTransactions();
        Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.frame_holder);
        return fragment.getView();
    }

    private static int items(View view, int id) {
        RecyclerView list = view.findViewById(id);
        // Returns the first count above zero, so an exact count checked by a caller holds only if
        // the items arrive in one batch.
        TestApp.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list.getAdapter().getItemCount();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void homeFeedShowsAndMovies() {
        assertEquals(2, items(section(0), R.id.recycler_view));
        RecyclerView shows = section(1).findViewById(R.id.recycler_view);
        // shows is itself the list with that id, and findViewById on a view returns the view
        // itself when its id matches, so items reads that same list.
        assertEquals(2, items(shows, R.id.recycler_view));
        // a show's row has its tune-in line
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = shows.getAdapter();
        // The holder for row 0 is created and bound by hand so its call_to_action text can be read
        // without a layout pass.
        RecyclerView.ViewHolder row = rows.createViewHolder(shows, rows.getItemViewType(0));
        rows.bindViewHolder(row, 0);
        assertEquals("Tuesdays 9/8c", text(row.itemView, R.id.call_to_action));
        // two movies to watch, then the title and the one to come
        assertEquals(4, items(section(3), R.id.recycler_view));
    }

    @Test
    public void showDetailShowsTheShowAndTogglesTheFavourite() {
        Intent intent = new Intent().putExtra("page_title", "Harbor Lights").putExtra("show_endpoint", "/service/api/v3/shows/harbor-lights");
        ShowDetailActivity detail = Robolectric.buildActivity(ShowDetailActivity.class, intent).setup().get();
        // the header is added to the list once the show has come
        TestApp.await(() -> detail.findViewById(R.id.show_header_description) != null
                && "A harbor town drama.".equals(text(detail.findViewById(android.R.id.content), R.id.show_header_description)));
        ExpandableListView list = detail.findViewById(android.R.id.list);
        assertTrue(list.getExpandableListAdapter().getGroupCount() > 0);

        View star = detail.findViewById(R.id.star);
        // The star stores the favourite under the page title and sets itself activated; a second
        // click removes the favourite again.
        star.performClick();
        assertTrue(TENApp.getFavoritesManager().isFavorited("Harbor Lights"));
        assertTrue(star.isActivated());
        star.performClick();
        assertFalse(TENApp.getFavoritesManager().isFavorited("Harbor Lights"));
    }

    @Test
    public void showExtrasListTheShowsExtras() {
        // This screen gets the show by item_id 101 rather than by a show endpoint.
        Intent intent = new Intent().putExtra("page_title", "Harbor Lights").putExtra("item_id", 101);
        ShowDetailExtrasActivity extras = Robolectric.buildActivity(ShowDetailExtrasActivity.class, intent).setup().get();
        assertEquals(1, items(extras.findViewById(android.R.id.content), R.id.recycler_view));
    }

    @Test
    public void liveTvShowsWhatIsOnNowOnThePhone() {
        View live = section(2);
        TextView east = live.findViewById(R.id.east_timezone_wrapper).findViewById(R.id.heading);
        // The east heading and the detail title both fill in asynchronously; on the phone the
        // detail title must equal the east feed's heading.
        TestApp.await(() -> east.getText().length() > 0);
        TestApp.await(() -> live.findViewById(R.id.video_detail_title) != null);
        assertEquals(east.getText().toString(), text(live, R.id.video_detail_title));
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void liveTvAndTheScheduleGridOnATablet() {
        View live = section(2);
        // In the sw600dp-land layout, the east feed's title sits in layout_east, and the schedule
        // grid still has three items.
        TestApp.await(() -> text(live.findViewById(R.id.layout_east), R.id.live_content_title).length() > 0);
        assertEquals(3, items(section(4), R.id.recycler_view));
    }

    @Test
    public void scheduleGridAndDayPages() {
        assertEquals(3, items(section(4), R.id.recycler_view));
        // the west feed's schedule (its two days), after the time zone is set
        TENApp.getPreferences().edit().putString("setting_timezones", "west").commit();
        RecyclerView west = section(4).findViewById(R.id.recycler_view);
        TestApp.await(() -> west.getAdapter() != null && west.getAdapter().getItemCount() == 2);
        TENApp.getPreferences().edit().remove("setting_timezones").commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        home.doFragment(new ScheduleListFragment());
        home.getSupportFragmentManager().executePendingTransactions();
        ViewPager pager = home.findViewById(R.id.pager_schedule);
        TestApp.await(() -> pager.getAdapter() != null);
        // The day pager has three pages; page 2's title is today plus two days in "EE dd" format,
        // which shows that the tabs count from today.
        assertEquals(3, pager.getAdapter().getCount());
        // the tabs name the days from today
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 2);
        assertEquals(new SimpleDateFormat("EE dd").format(day.getTime()), pager.getAdapter().getPageTitle(2));
    }
}
