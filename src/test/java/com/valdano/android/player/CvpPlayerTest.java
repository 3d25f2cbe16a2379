/*
 * Exercises CvpPlayer.create and the NexStream player against the CVP services server shared with
 * ConfigLoaderTest. That server provides profiles, video XML, tokens and a log endpoint. Every
 * test first selects and loads the phone profile through configure. Work runs on background
 * threads and the main looper, so await alternates idling the looper with short sleeps until a
 * condition holds. The tests cover the callbacks and stream URL of a media load, logging after a
 * failed load, and caption settings stored on external storage and read back.
 */
package com.valdano.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.widget.FrameLayout;

import com.valdano.android.ConfigLoader;
import com.valdano.android.ConfigLoaderTest;
import com.valdano.android.PlayerConstants;
import com.valdano.android.aspen.AspenLogger;
import com.valdano.android.commons.beans.VideoXmlBean;
import com.valdano.android.player.closedCaption.Settings;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.valdano.CvpServer;

/** The CVP player built by CvpPlayer.create, against the CVP services' stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CvpPlayerTest {
    private static CvpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ConfigLoaderTest.server();
    }

    /** Selects and loads the phone profile, as the player's initPlayer has the config loader do. */
    static void configure(Context context) throws InterruptedException {
        // A one-slot queue hands the loader's Boolean result from its callback to the test. poll
        // gives null after 20 seconds, which fails the TRUE check just as a false result would.
        BlockingQueue<Boolean> loaded = new ArrayBlockingQueue<>(1);
        CvpPlayer.setAppConfiguration(context, "ten", "TEN", "phone", server.getProfileUrl("phone"));
        ConfigLoader.updateConfig(loaded::add, "phone");
        assertEquals(Boolean.TRUE, loaded.poll(20, TimeUnit.SECONDS));
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // Each round idles the main looper and then sleeps 20 ms so background threads can
        // progress; after 20 seconds of wall time the test fails.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void theNexStreamPlayerLoadsTheVideoXmlAndTokenButItsEngineWantsALicence() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        configure(activity.getApplicationContext());
        FrameLayout parent = new FrameLayout(activity), videoBase = new FrameLayout(activity);
        parent.addView(videoBase);

        // The player type alone picks the concrete class.
        assertTrue(CvpPlayer.create(PlayerConstants.PlayerType.PRIMETIME, activity, videoBase) instanceof com.valdano.android.player.primetime.Player);
        CvpPlayer player = CvpPlayer.create(PlayerConstants.PlayerType.NEXSTREAM, activity, videoBase);
        assertTrue(player instanceof com.valdano.android.player.nexstream.Player);
        // the engine plays only with the licence file that the app ships (asset License_Turner.xml), and none is here
        assertTrue(assertThrows(RuntimeException.class, player::initPlayer).getCause() instanceof FileNotFoundException);

        // the callbacks, in the order the player sends them: "name" followed by the arguments
        BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();
        // A dynamic proxy implements every CvpPlayerCallback method by queueing its name with its
        // argument array. That lets the test check order and arguments without a hand-written
        // listener.
        player.setPlayerListener((CvpPlayerCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CvpPlayerCallback.class}, (proxy, method, args) -> {
                    calls.add(new Object[]{method.getName(), args});
                    return null;
                }));
        player.initMedia("5001", "user token", Collections.singletonMap("playConfigOverrides", Collections.singletonMap("mvpdId", "mvpd1")));
        // The load counts as done once the stream URL carries the hdnea token query. The callbacks
        // are then taken from the queue, with a timeout on each.
        await(() -> player.mainVideoUrl != null && player.mainVideoUrl.contains("?hdnea="));

        Object[] mediaInit = calls.poll(5, TimeUnit.SECONDS);
        assertEquals("onMediaInit", mediaInit[0]);
        // The third argument of onMediaInit is the parsed VideoXmlBean for video 5001.
        VideoXmlBean bean = (VideoXmlBean) ((Object[]) mediaInit[1])[2];
        assertEquals("Low Tide", bean.getData("headline"));
        Object[] captions = calls.poll(5, TimeUnit.SECONDS);
        assertEquals("onClosedCaptionData", captions[0]);
        assertEquals(2, ((List<?>) ((Object[]) captions[1])[1]).size());
        assertEquals("onCvpBegin", calls.poll(5, TimeUnit.SECONDS)[0]);
        // the stream URL carries the token that the token service signed for the media folder
        assertTrue(player.mainVideoUrl, player.mainVideoUrl.startsWith(server.getBaseUrl() + "/media/media/5001_1500.m3u8?hdnea=exp="));
        assertTrue(player.mainVideoUrl.contains("~acl=/media/media/*~hmac="));
        // without a licensed engine nothing plays: no play, pause or error follows
        assertEquals(null, calls.poll(300, TimeUnit.MILLISECONDS));
        assertFalse(player.isPlaying());
        player.onDestroy();
    }

    @Test
    public void afterAPlayerErrorTheNextEventStillReachesTheLog() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        configure(activity.getApplicationContext());
        // Starts only once AspenLogger no longer reports the application name as throttled, so
        // earlier logging cannot affect the events awaited below.
        await(() -> !AspenLogger.getInstance().isThrottled(PlayerConstants.APPLICATION_NAME));
        FrameLayout parent = new FrameLayout(activity), videoBase = new FrameLayout(activity);
        parent.addView(videoBase);
        CvpPlayer player = CvpPlayer.create(PlayerConstants.PlayerType.NEXSTREAM, activity, videoBase);
        player.setPlayerListener((CvpPlayerCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CvpPlayerCallback.class}, (proxy, method, args) -> null));

        // the services have no video 404, so its XML fails to load: the player logs an error event
        int error = awaitLogged("error", server.getLoggedEvents().size(), () -> player.initMedia("404", "user token"));
        // The tokenRequest search starts just past the error event, so it can only match an event
        // logged after the failure.
        awaitLogged("tokenRequest", error + 1, () -> player.initMedia("5001", "user token"));
        player.onDestroy();
    }

    /** Runs start and waits for an event of the type among the events logged from index from on; its index. */
    private static int awaitLogged(String type, int from, Runnable start) throws InterruptedException {
        start.run();
        // A one-element array carries the found index out of the lambda, which cannot assign a
        // local. The scan stops at the first match, and each retry starts again from from.
        int[] found = {-1};
        await(() -> {
            List<com.google.gson.JsonObject> events = server.getLoggedEvents();
            for (int i = from; i < events.size() && found[0] < 0; i++) {
                if (type.equals(events.get(i).get("eventType").getAsString())) found[0] = i;
            }
            return found[0] >= 0;
        });
        return found[0];
    }

    @Test
    public void theCaptionSettingsAreStoredAndReadAtTheNextStart() throws Exception {
        Context context = Robolectric.buildActivity(Activity.class).setup().get().getApplicationContext();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The settings file lives in the external storage root, so storage is marked mounted and
        // any file from an earlier run is deleted.
        File stored = new File(Environment.getExternalStorageDirectory(), CvpPlayer.CAPTION_SETTING_FILENAME);
        stored.delete();
        // Clearing the static captionSetting keeps getCaptionSetting from handing back settings an
        // earlier test left.
        CvpPlayer.captionSetting = null;
        Settings settings = CvpPlayer.getCaptionSetting();
        settings.setFgColor(Settings.CaptionColor.YELLOW);
        settings.setCcEnabled(true);
        // The test waits until the file has content rather than assuming the write has finished
        // when the setters return.
        await(() -> stored.length() > 0);

        // a new start of the player SDK reads them back
        CvpPlayer.captionSetting = null;
        // setAppConfiguration reads the stored settings back, and the yellow foreground is awaited
        // rather than checked at once.
        CvpPlayer.setAppConfiguration(context, "ten", "TEN", "phone", server.getProfileUrl("phone"));
        await(() -> CvpPlayer.getCaptionSetting().getFgColor() == Settings.CaptionColor.YELLOW);
        assertTrue(CvpPlayer.isCaptionsEnabled());
        // The caption track is never set in this test, yet it reads back as CC1.
        assertEquals("CC1", CvpPlayer.getCaptionSetting().getCcTrack().getChannel());
    }
}
