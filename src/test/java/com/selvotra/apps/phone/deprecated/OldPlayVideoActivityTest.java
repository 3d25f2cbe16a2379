package com.selvotra.apps.phone.deprecated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.GSAPI;
import com.selvotra.apps.phone.TENApp;

import com.selvotra.apps.phone.TestApp;
import com.selvotra.apps.phone.network.R;
import com.valdano.android.vectorform.gigya.UserManager;
import com.valdano.android.vectorform.rest.data.VideoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.FileNotFoundException;

/** The older player screen, which nothing in the app starts: started by an intent with a free episode. */
@RunWith(RobolectricTestRunner.class)
public class OldPlayVideoActivityTest {

    @Test
    public void theOldPlayerScreenShowsThePlayFragmentOfTheVideosType() {
        TestApp.start();
        // the sign-in service answers on the main thread once its request has gone out, as the network SDK does (the
        // stand-in answers at once, before the fragment has made its views)
        GSAPI later = new GSAPI() {
            @Override
            public void sendRequest(String method, GSObject params, boolean useHttps, GSResponseListener listener, Object context) {
                new Handler(Looper.getMainLooper()).post(() -> super.sendRequest(method, params, useHttps, listener, context));
            }
        };
        UserManager.getInstance(TENApp.getInstance(), later, "ten-phone", "https://www.ten.example", "TEN");
        VideoData episode = new VideoData();
        episode.setId(5001);
        episode.setType(2);
        episode.setPlayable(true);
        episode.setPlayerTitle("Harbor Lights");
        Intent intent = new Intent().putExtra(OldPlayVideoActivity.ARG_VIDEO_PARCEL, episode);
        ActivityController<OldPlayVideoActivity> screen = Robolectric.buildActivity(OldPlayVideoActivity.class, intent);
        // the player view loads the player for the free episode; its engine refuses without the app's licence file
        RuntimeException refused = assertThrows(RuntimeException.class, screen::setup);
        assertTrue(refused.getCause() instanceof FileNotFoundException);

        PlayEpisodeMobileFragment fragment = (PlayEpisodeMobileFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.frame_holder);
        assertTrue(fragment.getPlayerView().getPlayer() instanceof com.valdano.android.player.nexstream.Player);
        TestApp.await(() -> fragment.episode != null);
        assertEquals("Low Tide", fragment.episode.getTitle());
    }
}
