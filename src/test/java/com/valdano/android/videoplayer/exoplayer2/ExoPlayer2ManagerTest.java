/*
 * End-to-end tests that resolve media id 1001 through a local MediaServer serving a media.json,
 * play it in DefaultExoPlayer2Manager, and record listener callbacks as strings through dynamic
 * proxies. startPlaying wires the resolver factory, the listeners and, optionally, preroll and
 * midroll ad managers on one frame. It then runs create, onStart and onResume before playPromise,
 * and waits for PLAYING. Tests advance main-looper time with idleFor to move playback, then assert
 * on recorded events, cue points, position and controller clicks. The server is started once for
 * the class and stopped after all tests.
 */
package com.valdano.android.videoplayer.exoplayer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.valdano.android.videoplayer.PlaybackListener;
import com.valdano.android.videoplayer.PlayerManager;
import com.valdano.android.videoplayer.R;
import com.valdano.android.videoplayer.ads.freewheel.FreewheelAdDelegate;
import com.valdano.android.videoplayer.ads.freewheel.FreewheelMidrollAdManager;
import com.valdano.android.videoplayer.ads.freewheel.FreewheelPrerollAdManager;
import com.valdano.android.videoplayer.view.DefaultMediaController;
import com.valdano.android.videoplayer.view.MediaControllerListener;
import com.valdano.android.videoplayer.playable.CuePointEvent;
import com.valdano.android.videoplayer.playable.CuePointEventListener;
import com.valdano.android.videoplayer.playable.media_json.MediaJsonPlayablePromise;
import com.valdano.android.videoplayer.playable.media_json.MediaJsonPromiseResolver;
import com.valdano.android.videoplayer.playable.media_json.MediaJsonPromiseResolverFactory;
import com.valdano.android.videoplayer.playable.media_json.TokenPlayablePromise;
import com.valdano.android.videoplayer.playable.media_json.TokenPromiseResolver;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import standin.valdano.MediaServer;

/** A media id resolved and played by the ExoPlayer manager, to its end, with its status and cue points; the media controller drives it. */
@RunWith(RobolectricTestRunner.class)
public class ExoPlayer2ManagerTest {
    private static MediaServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The tests never fix a port; every URL used below comes from the server's getters.
        server = new MediaServer(0, new File("stubs/standin/valdano/media/media.json"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private static <T> T record(Class<T> type, List<String> events) {
        // Object methods such as toString are sent to the events list, so printing a recorder
        // prints what it recorded. Every other call appends the method name and returns null, so
        // this suits listener interfaces whose methods return nothing.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) return method.invoke(events, args);
            // No-argument methods pass null args, hence the check. A CuePointEvent argument adds
            // its type, e.g. onCuePointStart credits.
            events.add(method.getName() + (args != null && args[0] instanceof CuePointEvent ? " " + ((CuePointEvent) args[0]).getEventType() : ""));
            return null;
        });
    }

    private static void awaitStatus(PlayerManager manager, PlayerManager.PlayerManagerStatus status) throws InterruptedException {
        // The wait is capped at 20 s of wall-clock time. Each pass runs posted main-looper tasks
        // and sleeps 10 ms so the player's background threads can progress. The final assertEquals
        // reports the status actually reached if the cap is hit.
        long end = System.currentTimeMillis() + 20000;
        while (manager.getPlayerManagerStatus() != status && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(status, manager.getPlayerManagerStatus());
    }

    private static DefaultExoPlayer2Manager startPlaying(List<String> events, List<String> cues) throws InterruptedException {
        return startPlaying(events, cues, false);
    }

    private static DefaultExoPlayer2Manager startPlaying(List<String> events, List<String> cues, boolean withAds) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        OkHttpClient http = new OkHttpClient();
        DefaultExoPlayer2Manager manager = new DefaultExoPlayer2Manager(app);
        FrameLayout frame = new FrameLayout(app);
        if (withAds) {
            // One ad delegate feeds both ad managers. The preroll manager also needs a started
            // Activity, which Robolectric builds.
            FreewheelAdDelegate delegate = new FreewheelAdDelegate(app, "http://127.0.0.1/ads", 42015, "ten_android", "ten_android_phone");
            FreewheelPrerollAdManager preroll = new FreewheelPrerollAdManager(delegate);
            preroll.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
            preroll.attach(frame);
            manager.setPrerollAdManager(preroll);
            FreewheelMidrollAdManager midroll = new FreewheelMidrollAdManager(delegate);
            midroll.attach(frame);
            manager.setMidrollAdManager(midroll);
        }
        // Resolution needs the media JSON resolver and a token resolver, whose single
        // token-service entry points at the same server.
        manager.setPromiseResolverFactory(new MediaJsonPromiseResolverFactory(new MediaJsonPromiseResolver(http, server.getMediaUrlFormat()),
                new TokenPromiseResolver(http, Collections.singletonMap("akamai", server.getTokenUrl()), "ten-app")));
        manager.setPlaybackListener(record(PlaybackListener.class, events));
        manager.setCuePointEventListener(record(CuePointEventListener.class, cues));
        // Play-when-ready is set before create, so playback starts as soon as the promise
        // resolves, without a play call.
        manager.setPlayWhenReady(true);
        manager.create(frame);
        manager.onStart();
        manager.onResume();

        // The start position 0 means the 30 s idle below lands near 30 s of content.
        manager.playPromise(new MediaJsonPlayablePromise("1001", MediaJsonPlayablePromise.Platform.HANDSET, "ad-1001", 0L, null,
                new TokenPlayablePromise("user-token")));
        awaitStatus(manager, PlayerManager.PlayerManagerStatus.PLAYING);
        return manager;
    }

    @Test
    public void aVideoIdPlaysToItsEnd() throws Exception {
        // Copy-on-write lists tolerate callbacks that append from player threads while the test
        // iterates or prints them.
        List<String> events = new CopyOnWriteArrayList<>(), cues = new CopyOnWriteArrayList<>();
        DefaultExoPlayer2Manager manager = startPlaying(events, cues);
        assertEquals(60000, manager.getDuration());
        assertTrue(events.contains("onPlaybackReady"));

        // Advancing 30 s of looper time allows 1 s of slack in the position check. The seek to 50
        // s plus 12 s more runs past the 60 s duration, crossing the credits cue that starts at 55
        // s and lasts 5 s, so both its start and end are recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(manager.getCurrentPosition() >= 29000);
        manager.seekTo(50000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertTrue(events.toString(), events.contains("onContentComplete"));
        assertTrue(cues.toString(), cues.contains("onCuePointStart chapter"));
        assertTrue(cues.toString(), cues.contains("onCuePointStart credits"));
        assertTrue(cues.toString(), cues.contains("onCuePointEnd credits"));
    }

    @Test
    public void theAdBreaksRunAroundTheContent() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        DefaultExoPlayer2Manager manager = startPlaying(events, new CopyOnWriteArrayList<>(), true);
        // 61 s of looper time covers the preroll, the midroll and the 60 s of content.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        List<String> order = new ArrayList<>();
        for (String event : events) {
            // The filter keeps only ad-break and content start, pause, resume and complete events,
            // so other callbacks cannot disturb the order check.
            if (event.matches("onAdBreak.*|onContent(Start|Pause|Resume|Complete)")) order.add(event);
        }
        // the preroll break, the content, the midroll break at 20.5 s, the rest of the content
        assertEquals(Arrays.asList("onAdBreakStart", "onAdBreakEnd", "onContentStart", "onContentPause", "onAdBreakStart", "onAdBreakEnd",
                "onContentResume", "onContentComplete"), order);
    }

    @Test
    public void theMediaControllerButtonsActOnThePlayer() throws Exception {
        DefaultExoPlayer2Manager manager = startPlaying(new CopyOnWriteArrayList<>(), new CopyOnWriteArrayList<>());
        DefaultMediaController controller = new DefaultMediaController(RuntimeEnvironment.getApplication());
        List<String> clicks = new CopyOnWriteArrayList<>();
        controller.setControlsListener(record(MediaControllerListener.class, clicks));
        controller.setPlayerManager(manager);

        // Fast-forward moves about 30 s from the start and rewind moves back to 0, each within 500
        // ms. Setting the seek bar's progress from code leaves the position at 0 and records no
        // click.
        controller.findViewById(R.id.fast_forward_button).performClick();
        assertEquals(30000, manager.getCurrentPosition(), 500);
        controller.findViewById(R.id.rewind_button).performClick();
        assertEquals(0, manager.getCurrentPosition(), 500);
        controller.getSeekBar().setProgress(500);
        assertEquals(0, manager.getCurrentPosition(), 500);

        // The play button toggles: pressed while playing, it pauses and records onPauseClick. The
        // full-screen button's selected state follows setFullscreen, not the click, which only
        // reaches the listener.
        controller.findViewById(R.id.play_button).performClick();
        assertFalse(manager.isPlayWhenReady());
        controller.findViewById(R.id.full_screen_button).performClick();
        controller.setFullscreen(true);
        assertTrue(controller.findViewById(R.id.full_screen_button).isSelected());
        assertEquals("[onFastForwardClick, onRewindClick, onPauseClick, onFullScreenClick]", clicks.toString());
    }
}
