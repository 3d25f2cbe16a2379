package com.selvotra.apps.phone.deprecated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.analytics.AnalyticsHelper;
import com.selvotra.apps.phone.ui.cvp.CvpPlayerControl;
import com.selvotra.apps.phone.ui.cvp.CvpPlayerView;
import com.valdano.android.ConfigLoader;
import com.valdano.android.player.CvpPlayer;
import com.valdano.android.regionalBlackout.BlackoutManager;

import com.selvotra.apps.phone.TestApp;
import com.selvotra.apps.phone.activity.AlertActivity;
import com.selvotra.apps.phone.network.R;
import com.valdano.android.vectorform.rest.data.VideoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.FileNotFoundException;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The older player screen, which nothing in the app starts: started by an intent with a free episode, and its controls. */
@RunWith(RobolectricTestRunner.class)
public class OldPlayVideoActivityTest {

    /** Opens the screen on a free episode; its player view loads the player, whose engine refuses without a licence. */
    private static PlayEpisodeMobileFragment open() {
        TestApp.start();
        VideoData episode = new VideoData();
        episode.setId(5001);
        episode.setType(2);
        episode.setPlayable(true);
        episode.setPlayerTitle("Harbor Lights");
        // the app sets the player's configuration before it opens a player screen
        TENApp.setCvpConfig(episode);
        Intent intent = new Intent().putExtra(OldPlayVideoActivity.ARG_VIDEO_PARCEL, episode);
        ActivityController<OldPlayVideoActivity> screen = Robolectric.buildActivity(OldPlayVideoActivity.class, intent);
        // the player view loads the player for the free episode; its engine refuses without the app's licence file
        RuntimeException refused = assertThrows(RuntimeException.class, screen::setup);
        assertTrue(refused.getCause() instanceof FileNotFoundException);
        // once the episode's details have come from the content stand-in, the fragment plays it again: refused again
        refused = assertThrows(RuntimeException.class, () -> TestApp.await(() -> false));
        assertTrue(refused.getCause() instanceof FileNotFoundException);
        return (PlayEpisodeMobileFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.frame_holder);
    }

    @Test
    public void theOldPlayerScreenShowsThePlayFragmentOfTheVideosType() {
        PlayEpisodeMobileFragment fragment = open();
        assertTrue(fragment.getPlayerView().getPlayer() instanceof com.valdano.android.player.nexstream.Player);
        assertEquals("Low Tide", fragment.episode.getTitle());
        // the player's analytics event reaches the analytics SDK as a view of its page, through the app's bus
        fragment.getPlayerView().onAnalyticEvent("p", "video_play", Map.of("business_franchise", "Harbor Lights", "video_title", "Low Tide"));
        String page = "trackState " + AnalyticsHelper.getPage("video:harbor lights") + " ";
        assertTrue(ShadowLog.getLogsForTag("AdobeMobileAnalytics").stream().anyMatch(log -> log.msg.startsWith(page)));
    }

    @Test
    public void theVideoLoadsFromTheCvpServicesAndTheControlsDriveThePlayer() throws Exception {
        CvpPlayerView view = open().getPlayerView();
        CvpPlayer player = view.getPlayer();
        CvpPlayerControl controls = view.getPlayerControl();
        // what a licensed engine does next: the player loads its configuration, tells the view it is ready and the
        // view binds the controls to it
        BlockingQueue<Boolean> loaded = new ArrayBlockingQueue<>(1);
        ConfigLoader.updateConfig(loaded::add, "phone");
        assertEquals(Boolean.TRUE, loaded.poll(20, TimeUnit.SECONDS));
        view.onPlayerInit("p");
        controls.initialize((FrameLayout) view.findViewById(R.id.frame), player);

        // the view loads the episode's video and token from the CVP services; the caption button turns up with the
        // video's caption tracks and switches the player's captions
        TestApp.await(() -> view.findViewById(R.id.btn_cc).isEnabled());
        boolean enabled = CvpPlayer.isCaptionsEnabled();
        view.findViewById(R.id.btn_cc).performClick();
        assertEquals(!enabled, CvpPlayer.isCaptionsEnabled());
        view.findViewById(R.id.btn_cc).performClick();
        assertEquals(enabled, CvpPlayer.isCaptionsEnabled());

        // the view shows the controls while its player plays; the toggle follows pause and play, the seek bar and its
        // times the playhead
        controls.show();
        TestApp.await(controls::isShown);
        view.onCvpPaused("p", "5001", true);
        TestApp.await(() -> !((ToggleButton) view.findViewById(R.id.btn_play_pause)).isChecked());
        view.onCvpPaused("p", "5001", false);
        TestApp.await(() -> ((ToggleButton) view.findViewById(R.id.btn_play_pause)).isChecked());
        view.onCvpPlayhead("p", 125, 300, 2640, 0, 2640);
        SeekBar seekBar = view.findViewById(R.id.progressbar_Horizontal);
        TestApp.await(() -> seekBar.getProgress() == 125);
        assertEquals(2640, seekBar.getMax());
        assertEquals("02:05", ((TextView) view.findViewById(R.id.seekStart)).getText().toString());
    }

    @Test
    public void aSecondVideoOnTheSameViewIsLoadedIntoItsNewPlayer() throws Exception {
        CvpPlayerView view = open().getPlayerView();
        BlockingQueue<Boolean> loaded = new ArrayBlockingQueue<>(1);
        ConfigLoader.updateConfig(loaded::add, "phone");
        assertEquals(Boolean.TRUE, loaded.poll(20, TimeUnit.SECONDS));
        view.onPlayerInit("p");
        assertEquals("5001", CvpPlayer.getCurrentVideoId());

        VideoData next = new VideoData();
        next.setId(5002);
        next.setType(2);
        next.setPlayable(true);
        view.playVideo(next, null, null, null);
        // the view makes a new player for it, whose engine refuses without the licence too
        RuntimeException refused = assertThrows(RuntimeException.class, () -> TestApp.await(() -> false));
        assertTrue(refused.getCause() instanceof FileNotFoundException);
        view.onPlayerInit("p");
        assertEquals("5002", CvpPlayer.getCurrentVideoId());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void onATabletInAnotherHostTheInfoPanelTakesTheHeightUnderTheMargin() {
        TestApp.start();
        VideoData preview = new VideoData();
        preview.setId(5001);
        preview.setType(2);
        preview.setPlayerTitle("Harbor Lights");
        PlayEpisodeMobileFragment fragment = new PlayEpisodeMobileFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(PlayVideoFragment.ARG_VIDEO_PARCEL, preview);
        fragment.setArguments(arguments);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TestApp.await(() -> fragment.p != null);
        int margin = (int) host.getResources().getDimension(R.dimen.margin_hor_activity);
        assertEquals(fragment.getView().getHeight() - margin, fragment.infoWrapper.getLayoutParams().height);
    }

    @Test
    public void aBlackoutClosesThePlayerWithAnAlertThatOffersTheLocationSettingsOnlyWhenTheLocationFailed() {
        OldPlayVideoActivity screen = (OldPlayVideoActivity) open().getActivity();
        BlackoutManager.ErrorResult noLocation = new BlackoutManager.ErrorResult();
        noLocation.errorCode = 2;
        noLocation.description = "no fix";
        screen.onEnteredBlackoutRegion(noLocation);
        Intent alert = TestApp.started(AlertActivity.class);
        assertTrue(alert.getStringExtra("key_message").endsWith("Code 2: no fix"));
        assertTrue(alert.getBooleanExtra("key_show_location_settings", false));
        assertTrue(screen.isFinishing());

        screen.onEnteredBlackoutRegion(new BlackoutManager.ErrorResult());
        alert = TestApp.started(AlertActivity.class);
        assertEquals("This content is not available in your area.", alert.getStringExtra("key_message"));
        assertFalse(alert.getBooleanExtra("key_show_location_settings", true));
    }
}
