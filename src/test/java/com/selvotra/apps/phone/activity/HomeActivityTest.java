/*
 * Tests HomeActivity's drawer actions and deep links, and how DeepLinker turns URIs into link
 * bundles. A link is an intent with arg_has_deeplink, a numeric destination and, optionally, a
 * show or video id. The test then checks either the fragment in frame_holder or the activity the
 * link starts, waiting for it with TestApp.started. The ids used are those of the content the test
 * server serves.
 */
package com.selvotra.apps.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import androidx.fragment.app.Fragment;

import com.selvotra.apps.phone.TestApp;
import com.selvotra.apps.phone.fragment.HomeFragment;
import com.selvotra.apps.phone.fragment.LiveTVPhoneFragment;
import com.selvotra.apps.phone.fragment.MoviesFragment;
import com.selvotra.apps.phone.fragment.ScheduleGridPhoneFragment;
import com.selvotra.apps.phone.fragment.ShowsFragment;
import com.selvotra.apps.phone.network.R;
import com.valdano.android.vectorform.rest.data.VideoData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Home: the drawer's sections, and the deep links it follows. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() {
        TestApp.start();
    }

    /**
     * Builds, starts and resumes a HomeActivity for the intent.
     */
    private static HomeActivity home(Intent intent) {
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /**
     * Pending transactions run first, since a section switch is only committed when they do.
     */
    private static Class<?> section(HomeActivity home) {
        home.getSupportFragmentManager().executePendingTransactions();
        Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.frame_holder);
        return fragment.getClass();
    }

    private static Intent link(int destination, String key, int id) {
        Intent intent = new Intent().putExtra("arg_has_deeplink", true).putExtra("arg_link_destination", destination);
        // A null key means no id extra; otherwise the id goes under that key.
        return key == null ? intent : intent.putExtra(key, id);
    }

    private static VideoData played() {
        // Waits for the next PlayerActivity start and reads the VideoData parcel it carries.
        return TestApp.started(PlayerActivity.class).getParcelableExtra("video_parcel");
    }

    @Test
    public void theDrawerSwitchesSections() {
        HomeActivity home = home(new Intent());
        assertEquals(HomeFragment.class, section(home));
        Class<?>[] sections = {HomeFragment.class, ShowsFragment.class, LiveTVPhoneFragment.class, MoviesFragment.class, ScheduleGridPhoneFragment.class};
        // Counts down from the last action, so every step changes the section and the loop ends on
        // Home.
        for (int action = sections.length - 1; action >= 0; action--) {
            home.doAction(action);
            assertEquals(sections[action], section(home));
        }
        // the section shown is not stacked again
        int entries = home.getSupportFragmentManager().getBackStackEntryCount();
        home.doAction(0);
        section(home);
        assertEquals(entries, home.getSupportFragmentManager().getBackStackEntryCount());
        // Actions 5, 6 and 7 start the profile, settings and feedback activities instead of
        // switching fragments.
        home.doAction(5);
        TestApp.started(MyProfileActivity.class);
        home.doAction(6);
        TestApp.started(SettingsActivity.class);
        home.doAction(7);
        TestApp.started(FeedbackActivity.class);
    }

    @Test
    public void signingOutSaysSo() {
        home(new Intent()).signOut();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You have logged out of"));
    }

    @Test
    public void deepLinksOpenTheirDestinations() {
        // Destinations 300, 400 and 500 open the shows, movies and schedule sections.
        assertEquals(ShowsFragment.class, section(home(link(300, null, 0))));
        assertEquals(MoviesFragment.class, section(home(link(400, null, 0))));
        assertEquals(ScheduleGridPhoneFragment.class, section(home(link(500, null, 0))));

        // Destination 100 finishes home and plays 9001, and 101 plays 9002.
        assertTrue(home(link(100, null, 0)).isFinishing());
        assertEquals(9001, played().getId());
        home(link(101, null, 0));
        assertEquals(9002, played().getId());
        // an episode link to a live feed's id plays the feed
        home(link(310, "arg_video_id", 9002).putExtra("arg_show_id", 101));
        assertEquals(9002, played().getId());

        // An episode link to an ordinary video plays that video, and so do 311 with a show id and
        // 401 without one.
        home(link(310, "arg_video_id", 5002).putExtra("arg_show_id", 101));
        assertEquals(5002, played().getId());
        home(link(311, "arg_video_id", 7001).putExtra("arg_show_id", 101));
        assertEquals(7001, played().getId());
        home(link(401, "arg_video_id", 8001));
        assertEquals(8001, played().getId());
        // 301 opens the show detail with show 101's endpoint.
        home(link(301, "arg_show_id", 101));
        Intent detail = TestApp.started(ShowDetailActivity.class);
        assertEquals("/service/api/v3/shows/harbor-lights", detail.getStringExtra("show_endpoint"));
    }

    @Test
    public void deepLinkUrisBecomeDestinations() {
        // collection carries the show id and title the video id. A collection with title 0 gives
        // the show link 301.
        Bundle show = DeepLinker.getLink(Uri.parse("ten://deeplink?collection=101&title=0&section=video"));
        assertEquals(301, show.getInt("arg_link_destination"));
        assertEquals(101, show.getInt("arg_show_id"));
        // Both ids with section video give 310 whatever the order, and the source parameter
        // changes nothing.
        Bundle episode = DeepLinker.getLink(Uri.parse("ten://deeplink?title=5002&collection=101&section=video&source=web"));
        assertEquals(310, episode.getInt("arg_link_destination"));
        assertEquals(5002, episode.getInt("arg_video_id"));
        assertEquals(101, episode.getInt("arg_show_id"));
        // A title alone gives 401, collection 0 gives 300 and title 0 gives 400.
        assertEquals(401, DeepLinker.getLink(Uri.parse("ten://deeplink?title=8001&section=video")).getInt("arg_link_destination"));
        assertEquals(300, DeepLinker.getLink(Uri.parse("ten://deeplink?collection=0&section=video")).getInt("arg_link_destination"));
        assertEquals(400, DeepLinker.getLink(Uri.parse("ten://deeplink?title=0&section=video")).getInt("arg_link_destination"));
        // livestream with no ids gives 100, and with a title and collection it gives 311.
        assertEquals(100, DeepLinker.getLink(Uri.parse("ten://deeplink?section=livestream")).getInt("arg_link_destination"));
        assertEquals(311, DeepLinker.getLink(Uri.parse("ten://deeplink?title=7001&collection=101&section=livestream")).getInt("arg_link_destination"));
        // An unknown section, or a title that is not a number, gives null.
        assertNull(DeepLinker.getLink(Uri.parse("ten://deeplink?section=news")));
        assertNull(DeepLinker.getLink(Uri.parse("ten://deeplink?title=fog-bank&section=video")));
    }
}
