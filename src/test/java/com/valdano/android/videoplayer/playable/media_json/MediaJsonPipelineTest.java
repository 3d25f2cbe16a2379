/*
 * End-to-end tests of the media-JSON pipeline against a local MediaServer that serves media JSON,
 * token answers and HLS playlists built from a stub file. resolve() builds a
 * MediaJsonPromiseResolverFactory from a media-JSON resolver and a token resolver. It lets the
 * factory pick the resolver for the given promise, then pumps the Robolectric main looper until
 * the Outcome listener holds a Playable or an error, or 20 seconds pass. One server is shared by
 * every test in the class: it starts before the first test and stops after the last.
 */
package com.valdano.android.videoplayer.playable.media_json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valdano.android.videoplayer.PlayerError;
import com.valdano.android.videoplayer.playable.AdMetadata;
import com.valdano.android.videoplayer.playable.CuePoint;
import com.valdano.android.videoplayer.playable.Playable;
import com.valdano.android.videoplayer.playable.PlayablePromise;
import com.valdano.android.videoplayer.playable.PlayablePromiseResolver;
import com.valdano.android.videoplayer.playable.url.UrlPlayablePromise;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.valdano.MediaServer;

/** A media id resolved through the media-JSON and token services to a tokenized Playable. */
@RunWith(RobolectricTestRunner.class)
public class MediaJsonPipelineTest {
    private static MediaServer server;
    /**
     * One OkHttp client serves both resolvers and the test's own playlist download.
     */
    private static final OkHttpClient http = new OkHttpClient();

    @BeforeClass
    public static void startServer() throws Exception {
        // The server is given port 0, so the tests take every URL from the server's getters rather
        // than building it.
        server = new MediaServer(0, new File("stubs/standin/valdano/media/media.json"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static Outcome resolve(PlayablePromise promise) {
        // The token resolver maps a single token type name to the server's token URL and carries
        // the app name "ten-app".
        MediaJsonPromiseResolverFactory factory = new MediaJsonPromiseResolverFactory(
                new MediaJsonPromiseResolver(http, server.getMediaUrlFormat()),
                new TokenPromiseResolver(http, Collections.singletonMap("akamai", server.getTokenUrl()), "ten-app"));
        Outcome outcome = new Outcome();
        // The answer may come later on another thread, which is why the outcome is polled below.
        factory.resolver(promise).resolve(promise, outcome);
        long end = System.currentTimeMillis() + 20000;
        // Stops at the first of: a playable, an error, or the 20000 ms deadline. On a timeout both
        // fields stay null and the test's assertions fail instead of hanging.
        while (outcome.playable == null && outcome.error == null && System.currentTimeMillis() < end) {
            // Callbacks posted to the main looper run only when the test idles it.
            shadowOf(Looper.getMainLooper()).idle();
            // The short real sleep gives the HTTP threads time to answer; an interrupt becomes a
            // test failure.
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        return outcome;
    }

    @Test
    public void aVideoIdBecomesATokenizedPlayable() throws Exception {
        // The 5000 ms start position and the "ad-1001" asset id are passed straight through to the
        // Playable. The nested TokenPlayablePromise supplies the user token for the token step.
        Outcome outcome = resolve(new MediaJsonPlayablePromise("1001", MediaJsonPlayablePromise.Platform.HANDSET, "ad-1001", 5000L,
                null, new TokenPlayablePromise("user-token")));
        assertNull(outcome.error);
        Playable playable = outcome.playable;
        // the default DRM order takes the primetime entry first
        assertTrue(playable.getUrl(), playable.getUrl().startsWith(server.getBaseUrl() + "/hls/1001-pt.m3u8?hdnts=exp="));
        assertEquals(Playable.PlaybackType.NONLINEAR, playable.getPlaybackType());
        assertEquals(60000L, playable.getDurationMillis());
        assertEquals(5000L, playable.getStartPositionMillis());
        assertEquals("ad-1001", playable.getAdMetadata().getAssetId());
        assertEquals(Collections.singletonList(20500L), playable.getAdMetadata().getMidrollAdBreaksMillis());
        // Index 1: the credits cue is expected as the second cue point, so another cue precedes
        // it.
        assertEquals(new CuePoint("credits", 55000L, 5000L), playable.getCuePoints().get(1));
        assertTrue(playable.isReady());
        // Fetching the tokenized URL shows the server accepts the token. #EXT-X-ENDLIST ends a
        // finished playlist, matching the NONLINEAR playback type.
        try (Response response = http.newCall(new Request.Builder().url(playable.getUrl()).build()).execute()) {
            assertEquals(200, response.code());
            assertTrue(response.body().string().contains("#EXT-X-ENDLIST"));
        }
    }

    @Test
    public void theDrmOverrideAndAnUnprotectedLiveStream() {
        Outcome live = resolve(new MediaJsonPlayablePromise("2002", MediaJsonPlayablePromise.Platform.HANDSET, "ad-2002"));
        // no playlist protection: the media JSON result is final, with no token step
        assertEquals(server.getBaseUrl() + "/hls/2002.m3u8", live.playable.getUrl());
        assertEquals(Playable.PlaybackType.LINEAR, live.playable.getPlaybackType());

        // The Drm array replaces the default order. Asking only for WIDEVINE on this media yields
        // a PLAYABLE_ERROR whose message names the requested list.
        Outcome tablet = resolve(new MediaJsonPlayablePromise("1001", MediaJsonPlayablePromise.Platform.TABLET, "ad",
                new MediaJsonPlayablePromise.Drm[]{MediaJsonPlayablePromise.Drm.WIDEVINE}, new TokenPlayablePromise("t")));
        assertEquals(PlayerError.ErrorCode.PLAYABLE_ERROR, tablet.error.getCode());
        assertTrue(tablet.error.getMessage().startsWith("No matching drm url for [WIDEVINE]"));
    }

    @Test
    public void aUrlKeepsItsCuePointsAndTokenType() {
        // A UrlPlayablePromise goes around the media JSON service, so the token type and cue
        // points given here must reach the Playable unchanged.
        Outcome url = resolve(new UrlPlayablePromise("1001", "", Playable.PlaybackType.NONLINEAR, server.getBaseUrl() + "/hls/1001.m3u8",
                60000L, 0L, new AdMetadata("ad-1001"), "akamai", Collections.singletonList(new CuePoint("credits", 55000L, 5000L))));
        assertEquals("akamai", url.playable.getTokenType());
        assertEquals(Collections.singletonList(new CuePoint("credits", 55000L, 5000L)), url.playable.getCuePoints());
    }

    @Test
    public void serviceErrorsEndThePipeline() {
        // Media id 999 is unknown to the service, and its 404 status is carried in the
        // MediaJsonServiceError.
        Outcome unknown = resolve(new MediaJsonPlayablePromise("999", MediaJsonPlayablePromise.Platform.HANDSET, "ad"));
        assertTrue(unknown.error instanceof MediaJsonServiceError);
        assertEquals(404, ((MediaJsonServiceError) unknown.error).getServiceErrorCode());

        // The same id 1001 that resolves above, but with no TokenPlayablePromise. The token
        // service then refuses with its own code 1003.
        Outcome noAccessToken = resolve(new MediaJsonPlayablePromise("1001", MediaJsonPlayablePromise.Platform.HANDSET, "ad"));
        assertTrue(noAccessToken.error instanceof TokenServiceError);
        assertEquals(1003, ((TokenServiceError) noAccessToken.error).getServiceErrorCode());
        assertFalse(noAccessToken.error.getMessage().isEmpty());
    }

    /**
     * Fields are volatile because the resolver's callbacks write them while the polling loop in
     * resolve() reads them. A later callback overwrites an earlier one.
     */
    static class Outcome implements PlayablePromiseResolver.PlayablePromiseResolverListener {
        volatile Playable playable;
        volatile PlayerError error;

        @Override public void onComplete(Playable playable) { this.playable = playable; }
        @Override public void onError(PlayerError error) { this.error = error; }
    }
}
