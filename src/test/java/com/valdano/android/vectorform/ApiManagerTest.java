/*
 * Fetches the content feeds through the RestApi of the ApiManager singleton from a local content
 * server that serves files from a directory, and checks the parsed models. The server starts once
 * for the class and publishes its Arktan address as a system property. Before each test the
 * singleton is cleared by reflection, so the api helper builds a fresh manager for the requested
 * API version and clears its cache. Each request reports through AsyncCallback; the await helper
 * runs it with a Recorder, pumps the main looper until an answer arrives, and turns a failure or a
 * null value into an assertion error.
 */
package com.valdano.android.vectorform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.valdano.android.vectorform.rest.AsyncCallback;
import com.valdano.android.vectorform.rest.R;
import com.valdano.android.vectorform.rest.RestApi;
import com.valdano.android.vectorform.rest.VolleyErrorHelper;
import com.valdano.android.vectorform.rest.data.VideoData;
import com.valdano.android.vectorform.rest.data.interfaces.ImplArktanFeed;
import com.valdano.android.vectorform.rest.data.interfaces.ImplEpisode;
import com.valdano.android.vectorform.rest.data.interfaces.ImplExtra;
import com.valdano.android.vectorform.rest.data.interfaces.ImplFeatured;
import com.valdano.android.vectorform.rest.data.interfaces.ImplForcedUpdate;
import com.valdano.android.vectorform.rest.data.interfaces.ImplMovie;
import com.valdano.android.vectorform.rest.data.interfaces.ImplSchedule;
import com.valdano.android.vectorform.rest.data.interfaces.ImplShow;
import com.valdano.android.vectorform.rest.data.interfaces.ImplShowFeat;
import com.valdano.android.vectorform.rest.data.v2.Cast;
import com.valdano.android.vectorform.rest.data.v2.ShowFeat;
import com.valdano.android.vectorform.rest.data.v3.ShowFeatV3;
import com.valdano.android.vectorform.rest.data.v3.ShowV3;
import com.valdano.android.vectorform.rest.util.RestUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import standin.valdano.ContentServer;

/** The content feeds, fetched through ApiManager's RestApi from the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {
    /**
     * Started once for the whole class and read by every test for its content and Arktan URLs.
     */
    private static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ContentServer(0, new File("stubs/standin/valdano/content"));
        // Sets the system property arktan.url to the server's Arktan address before any manager is
        // made.
        System.setProperty("arktan.url", server.getArktanUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetSingleton() throws Exception {
        // Clearing the static mInstance field makes the next getInstance build a new manager, so
        // each test gets the version it asks for rather than a manager left from an earlier test.
        Field instance = ApiManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static RestApi api(int version) {
        RestApi api = ApiManager.getInstance(RuntimeEnvironment.getApplication(), server.getContentUrl(), version).getRestApi();
        // Clearing the cache keeps answers from an earlier test from being returned in place of
        // this server's.
        api.clearCache();
        return api;
    }

    @Test
    public void showsAndTheirEpisodesAndExtras() {
        RestApi api = api(2);
        List<ImplShowFeat> shows = await(c -> api.getShows(c));
        assertEquals(2, shows.size());
        ImplShowFeat harbor = shows.get(0);
        assertTrue(harbor instanceof ShowFeat);
        assertEquals(101, harbor.getId());
        assertEquals("harbor_lights_mobile", harbor.getAdTag());
        // a v2 show without a rating takes its first episode's
        assertEquals("TV-PG", shows.get(1).getTvRating());
        assertEquals("Low Tide", api.getVideoData(5001).getTitle());

        ImplShow show = await(c -> api.getShowById(101, c));
        assertEquals("Harbor Lights", show.getTitle());
        assertEquals("Captain Mara Hale", ((Cast) show.getCast().get(0)).getCharacterName());
        assertEquals(2, show.getEpisodes().size());

        ImplEpisode episode = await(c -> api.getEpisode(5002, c));
        assertEquals(2, episode.getEpisodeNum());
        ImplShow byEndpoint = await(c -> api.getShowByEndpoint(episode.getShowDetailEndpoint(), c));
        assertEquals(101, byEndpoint.getId());

        ImplExtra extra = await(c -> api.getExtra(7001, "Harbor Lights", c));
        assertEquals("Behind the Harbor", extra.getName());

        List<VideoData> upNext = await(c -> api.getUpNext(api.getVideoData(5001), c));
        assertEquals(5002, upNext.get(0).getId());
        assertEquals(5101, upNext.get(1).getId());
        // the list holds neither the episode playing nor an episode twice
        assertEquals(2, upNext.size());
    }

    @Test
    public void theVersionPicksTheModels() {
        RestApi api = api(3);
        List<ImplShowFeat> shows = await(c -> api.getShows(c));
        assertTrue(shows.get(0) instanceof ShowFeatV3);
        assertEquals("/service/api/v3/shows/harbor-lights", shows.get(0).getShowDetailEndpoint());
        ImplShow show = await(c -> api.getShowByName("Desert Court", c));
        assertTrue(show instanceof ShowV3);
        // only v2 fills a missing show rating from its episodes
        assertEquals("", shows.get(1).getTvRating());
    }

    @Test
    public void moviesAndUpNextMovies() {
        RestApi api = api(2);
        List<ImplMovie> movies = await(c -> api.getMovies(c));
        assertEquals(3, movies.size());
        ImplMovie movie = await(c -> api.getMovie(8003, c));
        assertEquals("Glass Harbor", movie.getTitle());
        // after the current movie come the playable ones, wrapping around
        List<VideoData> upNext = await(c -> api.getUpNextMovie(8003, c));
        assertEquals(1, upNext.size());
        assertEquals(8001, upNext.get(0).getId());
    }

    @Test
    public void featured() {
        List<ImplFeatured> featured = await(c -> api(2).getFeatured(c));
        assertEquals(2, featured.size());
        assertEquals(ImplFeatured.TYPE_SINGLE, featured.get(0).getType());
        assertEquals(ImplFeatured.TYPE_LIVE, featured.get(1).getType());
    }

    @Test
    public void scheduleAndLiveTv() {
        RestApi api = api(2);
        List<? extends ImplSchedule> days = await(c -> api.getScheduleDays(RestApi.TIMEZONE_EAST, c));
        assertEquals(3, days.size());
        assertEquals("Fog Bank", days.get(1).getScheduleItems().get(0).getTitle());
        List<ImplSchedule.ImplScheduleItem> live = await(c -> api.getLiveTVEast(c));
        // today's items from the one on air now, then all of tomorrow's
        assertEquals("Fog Bank", live.get(live.size() - 1).getTitle());
        // The count is a range because which of today's items remain depends on the wall-clock
        // time when the test runs.
        assertTrue(live.size() >= 2 && live.size() <= 4);
    }

    @Test
    public void lateInTheEveningTheLastItemIsOnAir() {
        List<? extends ImplSchedule> days = await(c -> api(2).getScheduleDays(RestApi.TIMEZONE_EAST, c));
        Calendar late = RestUtil.getCurrentCalendar(RestApi.TIMEZONE_EAST);
        // At 23:00 in the east time zone the time falls after every start on the first day, so its
        // last item, at index 2, is the one on air.
        late.set(Calendar.HOUR_OF_DAY, 23);
        assertEquals(2, RestUtil.getPositionForSchedule(days.get(0), late));
    }

    @Test
    public void commentFeedOfAMissingEpisodeFails() {
        // Recorder is used directly here because the await helper would throw on the expected
        // error.
        Recorder<ImplArktanFeed> feed = new Recorder<>();
        // Episode id 5999 is not served, so the comment feed request has to end in failure.
        api(2).getArkTanFeed(new VideoData("Gone", "Harbor Lights", null, null, null, null, 5999, 101, 2, false, false, true), feed);
        feed.await();
        assertNotNull(feed.error);
    }

    @Test
    public void commentFeedAndForcedUpdate() {
        RestApi api = api(2);
        ImplArktanFeed feed = await(c -> api.getArkTanFeed("http://site.example/harbor-lights-all", 0, c));
        assertEquals(2, feed.getEntries().size());
        assertEquals("What an opening!", feed.getEntries().get(0).getObject().getContent());
        // The forced-update document is fetched by its full URL on the content server rather than
        // through a fixed path.
        ImplForcedUpdate update = await(c -> api.getForcedUpdate(server.getContentUrl() + "forced-update", c));
        assertEquals(100, update.getMinimumVersion());
        assertEquals("A new version is available.", update.getCurrentVersionDescription());
    }

    @Test
    public void serverErrorAndNoConnection() {
        Context context = RuntimeEnvironment.getApplication();
        RestApi api = api(2);
        Recorder<ImplShow> missing = new Recorder<>();
        // Asking for a show id the server does not have yields an error whose message, through
        // VolleyErrorHelper, names the missing path.
        api.getShowById(999, missing);
        missing.await();
        assertNull(missing.value);
        assertEquals("Nothing found at /service/api/v2/shows/id/999", VolleyErrorHelper.getMessage(missing.error, context));

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, getMovies fails at once with NoConnectionError and never calls
        // start, so no wait is needed before checking.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Recorder<List<ImplMovie>> offline = new Recorder<>();
        api.getMovies(offline);
        assertTrue(offline.error instanceof NoConnectionError);
        assertFalse(offline.started);
        assertEquals(context.getString(R.string.error_connection), VolleyErrorHelper.getMessage(offline.error, context));
        // A VolleyError of no more specific kind maps to the generic error text.
        assertEquals(context.getString(R.string.error_generic_error), VolleyErrorHelper.getMessage(new VolleyError(), context));
    }

    /**
     * Lets a test pass any RestApi request as a lambda that takes the callback.
     */
    interface Call<T> {
        void run(AsyncCallback<T, VolleyError> callback);
    }

    /**
     * After a timeout both fields are still null, so the non-null check fails then too; each
     * caller therefore gets a non-null value or a failed test.
     */
    private static <T> T await(Call<T> call) {
        Recorder<T> recorder = new Recorder<>();
        call.run(recorder);
        recorder.await();
        if (recorder.error != null) throw new AssertionError(recorder.error);
        assertNotNull(recorder.value);
        return recorder.value;
    }

    /** Records a request's callbacks; await runs the main looper until success or failure has come. */
    static class Recorder<T> implements AsyncCallback<T, VolleyError> {
        volatile T value;
        volatile VolleyError error;
        /**
         * Set only by start, so a test can tell that a request never began, as when there is no
         * network.
         */
        volatile boolean started;

        @Override public void start() { started = true; }
        @Override public void success(T result) { value = result; }
        @Override public void failure(VolleyError e) { error = e; }
        /**
         * Nothing happens on complete; the tests go by success or failure alone.
         */
        @Override public void complete() { }

        /**
         * This loop stops at twenty seconds without failing, and callers check the fields
         * themselves. Each pass runs the queued main-looper work, then sleeps 10 ms of real time
         * so network threads can answer.
         */
        void await() {
            long end = System.currentTimeMillis() + 20000;
            while (value == null && error == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
            }
        }
    }
}
