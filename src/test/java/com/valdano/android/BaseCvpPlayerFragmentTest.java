/*
 * Drives BaseCvpPlayerFragment inside a plain AppCompatActivity, with the player configured
 * against the profile served by ConfigLoaderTest's shared CvpServer. show() adds an authorised
 * episode and runs the main looper so the fragment loads its player. It then confirms that the
 * load stops at the engine's licence check. The tests inspect the views and player the fragment
 * built, and call the CvpPlayerControl callbacks by hand. They idle the main looper after each
 * callback so posted view updates run before the assertions.
 */
package com.valdano.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.valdano.android.commons.beans.ClosedCaptionTrack;
import com.valdano.android.commons.beans.CustomTimingEvent;
import com.valdano.android.control.CvpPlayerControl;
import com.valdano.android.player.CvpPlayer;
import com.valdano.android.regionalBlackout.BlackoutManager;
import com.valdano.android.vectorform.cvp.R;
import com.valdano.android.vectorform.rest.data.VideoData;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/** The player fragment and its controls, on the CVP services' stand-in. The build moves the fragment to androidx. */
@RunWith(RobolectricTestRunner.class)
public class BaseCvpPlayerFragmentTest {

    /** The app's side of the fragment: the callbacks that the base leaves to it. */
    public static class PlayerFragment extends BaseCvpPlayerFragment {
        /**
         * Counts calls to onInteraction. theControlsDriveThePlayer reads it after its clicks.
         */
        int interactions;

        @Override public VideoData getUpNext() { return null; }
        @Override public void onCvpBegin(String playerId, String contentId) { }
        @Override public void onCvpCompleted(String playerId, String contentId) { }
        @Override public void onCvpError(String playerId, String contentId, CvpError cvpError) { }
        @Override public void onCvpCustomTimingEvent(CustomTimingEvent.CustomTimingEventResponse response) { }
        @Override public void onAudioOnly(Boolean audioOnly) { }
        @Override public void onAnalyticEvent(String name, String type, Map<String, String> data) { }
        @Override public void onEnteredBlackoutRegion(BlackoutManager.ErrorResult errorResult) { }

        @Override
        public void onInteraction(boolean user) {
            interactions++;
            // Calling super keeps the base fragment's own handling of the interaction.
            super.onInteraction(user);
        }
    }

    /** Adds the fragment for an episode and lets it draw, which loads its player. */
    private static PlayerFragment show() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Configuring through ConfigLoaderTest.server() means the system properties that method
        // sets are in place before the player reads them.
        CvpPlayer.setAppConfiguration(activity.getApplicationContext(), "ten", "TEN", "phone",
                ConfigLoaderTest.server().getProfileUrl("phone"));
        VideoData episode = new VideoData();
        episode.setId(5001);
        episode.setType(VideoData.TYPE_EPISODE);
        // Marked as requiring auth and given a user access token in the arguments, as a signed-in
        // viewer's episode would be.
        episode.setRequiresAuth(true);
        Bundle args = new Bundle();
        args.putParcelable(BaseCvpPlayerFragment.ARG_VIDEO_DATA, episode);
        args.putString(BaseCvpPlayerFragment.ARG_ACCESS_TOKEN, "user token");
        PlayerFragment fragment = new PlayerFragment();
        fragment.setArguments(args);
        // commitNow adds the fragment synchronously, so its view exists before the looper is run.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // the player is loaded after the first draw; its engine plays only with the licence file that the app
        // ships (asset License_Turner.xml), and none is here
        RuntimeException refused = assertThrows(RuntimeException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        // Checking the cause keeps any other failure during loading from passing as the expected
        // one.
        assertTrue(refused.getCause() instanceof FileNotFoundException);
        return fragment;
    }

    @Test
    public void theFragmentLoadsTheNexStreamPlayerOnceDrawn() throws Exception {
        PlayerFragment fragment = show();
        // Even though the load ended in that exception, getPlayer already returns the engine's
        // Player.
        assertTrue(fragment.getPlayer() instanceof com.valdano.android.player.nexstream.Player);
        FrameLayout videoBase = fragment.getView().findViewById(R.id.player);
        // More than one child shows that the load added views to the video frame beyond what the
        // layout holds.
        assertTrue(videoBase.getChildCount() > 1);
        assertTrue(fragment.getView().findViewById(R.id.video_controls) instanceof CvpPlayerControl);
    }

    @Test
    public void theControlsDriveThePlayer() throws Exception {
        PlayerFragment fragment = show();
        CvpPlayer player = fragment.getPlayer();
        View root = fragment.getView();
        FrameLayout videoBase = root.findViewById(R.id.player);
        CvpPlayerControl controls = root.findViewById(R.id.video_controls);
        // The controls must be wired to the video frame, the player and the fragment before any of
        // the callbacks below are sent.
        controls.initialize(videoBase, player, fragment);

        // the caption button turns up with the video's tracks and switches the player's captions
        ImageButton captions = root.findViewById(R.id.btn_cc);
        // A single default track is enough for the caption button to become enabled.
        controls.onClosedCaptionData(Arrays.asList(ClosedCaptionTrack.DEFAULT_TRACK));
        // The control's update is posted to the main looper, so idling runs it before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(captions.isEnabled());
        // Captions are a process-wide setting on CvpPlayer. The test therefore reads the current
        // value instead of assuming one, and clicks twice to leave it as it found it.
        boolean enabled = CvpPlayer.isCaptionsEnabled();
        captions.performClick();
        assertEquals(!enabled, CvpPlayer.isCaptionsEnabled());
        captions.performClick();
        assertEquals(enabled, CvpPlayer.isCaptionsEnabled());

        // the play/pause toggle follows the player and asks it to pause or resume, which keeps the screen on or not
        ToggleButton playPause = root.findViewById(R.id.btn_play_pause);
        // true reports the player as paused, which unchecks the toggle.
        controls.onCvpPaused(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(playPause.isChecked());
        playPause.performClick();
        // Keep-screen-on sits on the video frame's parent. Clicking while paused asks to resume,
        // so the flag turns on.
        assertTrue(((View) videoBase.getParent()).getKeepScreenOn());
        controls.onCvpPaused(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(playPause.isChecked());
        playPause.performClick();
        // Clicking while playing asks to pause, so the flag turns off again.
        assertFalse(((View) videoBase.getParent()).getKeepScreenOn());

        // the seek bar shows the playhead in the seekable range
        controls.onCvpMidrollList(new ArrayList<>(Arrays.asList(600)));
        // Of these values, the first ends up as the bar's progress and 2640 as its maximum, as
        // asserted below.
        controls.onCvpPlayhead(120, 300, 2640, 0, 2640);
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar seekBar = root.findViewById(R.id.progressbar_Horizontal);
        assertEquals(2640, seekBar.getMax());
        assertEquals(120, seekBar.getProgress());
        // Four equals the number of performClick calls in this test.
        assertEquals(4, fragment.interactions);
    }
}
