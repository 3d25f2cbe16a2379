/*
 * Builds the player screen under Robolectric from the intents that the app's own screens start.
 * TestApp.start prepares the app, a tap on a season list, the movies grid or the live TV preview
 * starts a screen, and TestApp.started gives the intent each activity is then built with.
 * TestApp.await waits for the asynchronous loads. The tests check which fragments the screen adds
 * and what they get: the player with its video, other ways to watch, the provider login before a
 * live feed, and an error dialog.
 */
package com.selvotra.apps.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvotra.apps.phone.TestApp;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.ui.cvp.fragments.InfoEpisodeFragment;
import com.selvotra.apps.phone.ui.cvp.fragments.MoreWaysFragment;
import com.selvotra.apps.phone.ui.cvp.fragments.TurnerPlayerFragment;
import com.valdano.android.adobe.ui.TvePickerLoginActivity;
import com.valdano.android.adobe.ui.TvePickerPrimaryListActivity;
import com.valdano.android.control.CvpPlayerControl;
import com.valdano.android.vectorform.rest.data.VideoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.net.URL;

/** The player screen, started as the app starts it: from the show detail and the movies grid. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    @Test
    public void thePlayerScreenStartsThePlayerWithItsVideoAndShowsItsInfo() {
        TestApp.start();
        // the free first episode, tapped in its show's season list
        Intent intent = new Intent().putExtra("page_title", "Harbor Lights").putExtra("show_endpoint", "/service/api/v3/shows/harbor-lights");
        // setup takes the detail screen through create, start and resume.
        ShowDetailActivity detail = Robolectric.buildActivity(ShowDetailActivity.class, intent).setup().get();
        ExpandableListView seasons = detail.findViewById(android.R.id.list);
        // The seasons load asynchronously; the wait ends once the first season has an episode.
        TestApp.await(() -> seasons.getExpandableListAdapter() != null && seasons.getExpandableListAdapter().getGroupCount() > 0
                && seasons.getExpandableListAdapter().getChildrenCount(0) > 0);
        // The episode's row view is made by the adapter and clicked, as a tap would do.
        seasons.getExpandableListAdapter().getChildView(0, 0, false, null, seasons).performClick();
        ActivityController<PlayerActivity> screen = Robolectric.buildActivity(PlayerActivity.class, TestApp.started(PlayerActivity.class));
        // the player loads once drawn; its engine plays only with the licence file that the app ships, and none is here
        RuntimeException refused = assertThrows(RuntimeException.class, screen::setup);
        assertTrue(refused.getCause() instanceof FileNotFoundException);

        FragmentManager fragments = screen.get().getSupportFragmentManager();
        TurnerPlayerFragment player = (TurnerPlayerFragment) fragments.findFragmentById(R.id.frame_holder);
        assertTrue(player.getPlayer() instanceof com.valdano.android.player.nexstream.Player);
        // The player was handed the tapped episode's video.
        assertEquals(5001, ((VideoData) player.getArguments().getParcelable("video_data")).getId());
        InfoEpisodeFragment info = (InfoEpisodeFragment) fragments.findFragmentById(R.id.info_holder);
        TestApp.await(() -> info.episode != null);
        assertEquals("Low Tide", info.episode.getTitle());
        // the show's comment stream (the setting arktan.url) adds the social tab
        View social = (View) info.getView().findViewById(R.id.play_episode_social).getParent();
        TestApp.await(() -> social.getVisibility() == View.VISIBLE);
        // the video to play when this one ends, which the player asks its screen for
        TestApp.await(() -> player.getUpNext() != null);
        assertEquals("Fog Bank", player.getUpNext().getTitle());

        // the resize button of the player's controls shows the player alone, and then the panels again
        View root = player.getView();
        CvpPlayerControl controls = root.findViewById(com.valdano.android.vectorform.cvp.R.id.video_controls);
        // The controls are given the player view, the player and the fragment here, before the
        // resize button is used.
        controls.initialize(root.findViewById(com.valdano.android.vectorform.cvp.R.id.player), player.getPlayer(), player);
        View resize = root.findViewById(com.valdano.android.vectorform.cvp.R.id.btn_resize);
        resize.performClick();
        // The first click makes the screen fullscreen and hides the info panel; the second click
        // shows it again.
        assertTrue(screen.get().isFullscreen());
        assertEquals(View.GONE, screen.get().findViewById(R.id.info_holder).getVisibility());
        resize.performClick();
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.info_holder).getVisibility());
    }

    /**
     * The sw600dp-port qualifier runs the screen with the tablet portrait resources.
     */
    @Test
    @Config(qualifiers = "sw600dp-port")
    public void aMovieThatCantBePlayedShowsItsOtherWaysToWatchOnATablet() {
        TestApp.start();
        // the movie to come, tapped in the movies grid
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        home.doAction(3);
        // Running pending transactions makes the new fragment available at once.
        home.getSupportFragmentManager().executePendingTransactions();
        RecyclerView grid = home.getSupportFragmentManager().findFragmentById(R.id.frame_holder).getView().findViewById(R.id.recycler_view);
        // The grid is ready when all four movies are in its adapter.
        TestApp.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);
        RecyclerView.Adapter<RecyclerView.ViewHolder> movies = grid.getAdapter();
        // The fourth movie's row is created and bound through the adapter, and then clicked.
        RecyclerView.ViewHolder saltFlats = movies.createViewHolder(grid, movies.getItemViewType(3));
        movies.bindViewHolder(saltFlats, 3);
        saltFlats.itemView.performClick();

        PlayerActivity screen = Robolectric.buildActivity(PlayerActivity.class, TestApp.started(PlayerActivity.class)).setup().get();
        FragmentManager fragments = screen.getSupportFragmentManager();
        // A movie that can't play gets the other ways to watch in place of the player.
        assertTrue(fragments.findFragmentById(R.id.frame_holder) instanceof MoreWaysFragment);
        View info = fragments.findFragmentById(R.id.info_holder).getView();
        TestApp.await(() -> info.findViewById(R.id.video_detail_title) != null);
        // The info panel shows the movie's title.
        assertEquals("Salt Flats", ((TextView) info.findViewById(R.id.video_detail_title)).getText().toString());
    }

    @Test
    public void liveTvAsksASignedOutViewerForTheirProviderAndThenPlaysWithTheProvidersToken() throws Exception {
        TestApp.start();
        // the east feed, tapped on the live TV screen
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        home.doAction(2);
        home.getSupportFragmentManager().executePendingTransactions();
        View live = home.getSupportFragmentManager().findFragmentById(R.id.frame_holder).getView();
        // The preview can be tapped once it has a click listener.
        TestApp.await(() -> live.findViewById(R.id.preview).hasOnClickListeners());
        live.findViewById(R.id.preview).performClick();
        ActivityController<PlayerActivity> screen = Robolectric.buildActivity(PlayerActivity.class, TestApp.started(PlayerActivity.class)).setup();

        // the provider picker, and the provider's login page, which signs the viewer in
        TvePickerPrimaryListActivity picker = Robolectric.buildActivity(TvePickerPrimaryListActivity.class, TestApp.started(TvePickerPrimaryListActivity.class)).setup().get();
        ((GridView) picker.findViewById(com.valdano.android.adobe.ui.R.id.providersPrimarylist)).performItemClick(null, 0, 0);
        // The provider's login intent carries the URL of its sign-in page.
        Intent login = TestApp.started(TvePickerLoginActivity.class);
        ViewGroup content = Robolectric.buildActivity(TvePickerLoginActivity.class, login).setup().get().findViewById(android.R.id.content);
        WebView page = (WebView) content.getChildAt(0);
        // The sign-in is fetched without following redirects, so the redirect's Location can be
        // handed to the page's WebView client as the next URL it loads.
        HttpURLConnection signIn = (HttpURLConnection) new URL(login.getStringExtra("url")).openConnection();
        signIn.setInstanceFollowRedirects(false);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, signIn.getHeaderField("Location"));

        // once the provider has authorized the feed, the screen adds its player with the token (the test stops there:
        // the live player's engine is native, and its library can't load here)
        FragmentManager fragments = screen.get().getSupportFragmentManager();
        // The loop runs main-looper tasks one at a time and sleeps 10 ms when none is due, so work
        // from background threads can arrive. It ends when the player fragment is added or 20 s
        // pass.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        while (fragments.findFragmentById(R.id.frame_holder) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (main.getNextScheduledTaskTime().isZero()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
        }
        Bundle player = fragments.findFragmentById(R.id.frame_holder).getArguments();
        // The player got the east feed's video.
        assertEquals(home.getResources().getInteger(R.integer.live_tv_east), ((VideoData) player.getParcelable("video_data")).getId());
        assertTrue(player.getString("access_token").length() > 0);
        assertEquals("AlphaCable", player.getString("mvpd_id"));
    }

    @Test
    public void anExtraWhoseInfoTheServiceRefusesSaysWhy() {
        TestApp.start();
        // an extra of a show that the content service no longer has, so its info is answered with an error
        VideoData extra = new VideoData();
        extra.setType(VideoData.TYPE_EXTRA);
        extra.setId(7001);
        extra.setPlayerTitle("Lighthouse Keepers");
        // The extra is built directly and passed as the screen's video parcel.
        Robolectric.buildActivity(PlayerActivity.class, new Intent().putExtra(PlayerActivity.ARG_VIDEO_PARCEL, extra)).setup();
        // The refusal shows as a dialog whose message starts with the failure text.
        TestApp.await(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString(), message.getText().toString().startsWith("Nothing found at"));
    }
}
