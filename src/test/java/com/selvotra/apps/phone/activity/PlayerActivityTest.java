package com.selvotra.apps.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.TestApp;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.ui.cvp.fragments.InfoEpisodeFragment;
import com.selvotra.apps.phone.ui.cvp.fragments.TurnerPlayerFragment;
import com.valdano.android.vectorform.rest.data.VideoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.FileNotFoundException;

/** The player screen, started as the app starts it, for a free episode. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    @Test
    public void thePlayerScreenStartsThePlayerWithItsVideoAndShowsItsInfo() {
        TestApp.start();
        VideoData episode = new VideoData();
        episode.setId(5001);
        episode.setType(2);
        episode.setPlayable(true);
        episode.setPlayerTitle("Harbor Lights");
        MainViewActivity.launchVideoPlayer(TENApp.getInstance(), episode);
        ActivityController<PlayerActivity> screen = Robolectric.buildActivity(PlayerActivity.class, TestApp.started(PlayerActivity.class));
        // the player loads once drawn; its engine plays only with the licence file that the app ships, and none is here
        RuntimeException refused = assertThrows(RuntimeException.class, screen::setup);
        assertTrue(refused.getCause() instanceof FileNotFoundException);

        FragmentManager fragments = screen.get().getSupportFragmentManager();
        TurnerPlayerFragment player = (TurnerPlayerFragment) fragments.findFragmentById(R.id.frame_holder);
        assertTrue(player.getPlayer() instanceof com.valdano.android.player.nexstream.Player);
        assertEquals(5001, ((VideoData) player.getArguments().getParcelable("video_data")).getId());
        InfoEpisodeFragment info = (InfoEpisodeFragment) fragments.findFragmentById(R.id.info_holder);
        TestApp.await(() -> info.episode != null);
        assertEquals("Low Tide", info.episode.getTitle());
    }
}
