/*
 * Runs the CVP SDK's real loaders against a local CvpServer that serves config profiles, video
 * XML, tokens, event logging and blackout answers from files on disk. Most tests first load a
 * profile through ConfigLoader.setAppConfiguration and wait on its callback. Later requests use
 * URLs taken from the loaded config, so that load has to finish first. Asynchronous SDK callbacks
 * are bridged into blocking queues polled with a 20-second limit, and logged events are polled
 * from the server. The server is one per process and is shared with BaseCvpPlayerFragmentTest.
 */
package com.valdano.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.valdano.android.commons.beans.ClosedCaptionTrack;
import com.valdano.android.commons.beans.CustomTimingEvent;
import com.valdano.android.commons.beans.VideoXmlBean;
import com.valdano.android.commons.utils.CvpDownloadUtils;
import com.valdano.android.regionalBlackout.BlackoutManager;
import com.valdano.android.utils.network.NetworkClientCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.valdano.CvpServer;

/** The CVP player's config, video XML, token and blackout services, through the player SDK's own loaders. */
@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {
    /**
     * Created lazily by server(). It is static so every test class in the process uses one server
     * and one set of system properties.
     */
    private static CvpServer server;

    /** The stand-in that the player SDK's tests share: the config loader and Aspen read its settings once a process. */
    public static synchronized CvpServer server() throws IOException {
        // With synchronized and this null check, only the first caller creates the server and sets
        // the properties.
        if (server == null) {
            // The served files are looked up in this directory, relative to the working directory
            // the tests run in.
            server = new CvpServer(0, new File("stubs/standin/valdano/cvp"));
            System.setProperty("cvp.config.url", server.getConfigUrl());
            System.setProperty("aspen.master.url", server.getBaseUrl() + "/aspen/master.xml");
        }
        return server;
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Ensures the properties are set before any test in this class triggers a config load.
        server();
    }

    private static boolean load(Context context, String profileUrl) throws InterruptedException {
        // Capacity one is enough, because each load reports once through loaded::add.
        BlockingQueue<Boolean> loaded = new ArrayBlockingQueue<>(1);
        ConfigLoader.setAppConfiguration(context, "ten", "TEN", "phone", profileUrl, loaded::add);
        // A null result here means no callback arrived within 20 seconds. That fails the assertion
        // below instead of failing on unboxing a null.
        Boolean result = loaded.poll(20, TimeUnit.SECONDS);
        assertNotNull("no answer from the config load", result);
        // Returns the loader's own success flag, so a failed load comes back as false rather than
        // as an exception.
        return result;
    }

    private static String get(String url) throws InterruptedException {
        BlockingQueue<String> reply = new ArrayBlockingQueue<>(1);
        new com.valdano.android.utils.NetworkClient().get(url, new NetworkClientCallback() {
            @Override public void onSuccess(String response) { reply.add(response); }
            // A failure is turned into text starting with "failed:", so the caller always gets a
            // string, and gets null only on timeout.
            @Override public void onFailure(Throwable error, String response) { reply.add("failed: " + error); }
        });
        return reply.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void theBrandMappingLoadsAProfile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A null profile URL makes the loader choose the profile itself from the other arguments.
        assertTrue(load(app, null));
        assertEquals(server.getBaseUrl() + "/token", ConfigLoader.getTokenizerSrc());
        assertEquals(42015, ConfigLoader.getFwAdNetworkId());
        assertTrue(ConfigLoader.isEnableConvivaLive());
        assertFalse(ConfigLoader.isEnableConvivaVod());
        assertEquals("TEN", ConfigLoader.getConvivaMeta().get("network"));
        assertEquals("cvp-android", ConfigLoader.getConvivaTag().get("playerName"));
        assertFalse(ConfigLoader.isDisableFW());
        assertEquals("omniture", ConfigLoader.getAnalyticContext().getTrackingAnalytic());
        // selecting the brand's profile again keeps what it loaded
        ConfigLoader.setAppConfiguration(app, "ten", "TEN", "phone", null);
        assertEquals(server.getBaseUrl() + "/token", ConfigLoader.getTokenizerSrc());

        // a profile URL that the server does not have fails the load
        assertFalse(load(app, server.getBaseUrl() + "/config/profiles/missing.xml"));
    }

    @Test
    public void theVideoXmlAndItsTokenAreFetchedAndParsed() throws Exception {
        assertTrue(load(RuntimeEnvironment.getApplication(), server.getProfileUrl("phone")));
        // The data source is a URL template, and replacing ${videoId} gives the address of the XML
        // for video 5001.
        String xml = get(ConfigLoader.getDataSrc().replace("${videoId}", "5001"));
        VideoXmlBean bean = CvpDownloadUtils.parseVideoXml(xml, null);
        // the profile's file selection picks the file
        assertEquals("/media/5001_1500.m3u8", bean.getVideoSrc());
        assertEquals("Low Tide", bean.getData("headline"));
        assertTrue(bean.isC4());
        List<ClosedCaptionTrack> tracks = bean.getClosedCaptionTracks();
        assertEquals(2, tracks.size());
        // The second track's channel CC3 maps to channel id 2.
        assertEquals("CC3", tracks.get(1).getChannel());
        assertEquals(2, tracks.get(1).getChannelId());
        CustomTimingEvent squeeze = bean.getCustomTimingEvents(CustomTimingEvent.EVENT_TYPE.PLAYHEAD).get(0);
        // Times come back in seconds: 43 * 60 = 2580 and 44 * 60 = 2640.
        assertEquals(43 * 60, squeeze.getOriginalStartTime());
        assertEquals(44 * 60, squeeze.getOriginalEndTime());

        // Capacity two covers both token requests. Each reply is taken before the next request is
        // made, so the replies cannot be confused.
        BlockingQueue<String> replies = new ArrayBlockingQueue<>(2);
        NetworkClientCallback collect = new NetworkClientCallback() {
            @Override public void onSuccess(String response) { replies.add(response); }
            @Override public void onFailure(Throwable error, String response) { replies.add("failed"); }
        };
        // With no user token (the fourth argument is null), the server refuses with AUTH_REQUIRED.
        CvpDownloadUtils.downloadAkamaiToken(bean.getVideoSrc(), "5001", "300", null, null, collect, bean, "mvpd1");
        CvpDownloadUtils.MsgResult refused = CvpDownloadUtils.parseResponse(replies.poll(20, TimeUnit.SECONDS));
        assertEquals("AUTH_REQUIRED", refused.msgCode);

        CvpDownloadUtils.downloadAkamaiToken(bean.getVideoSrc(), "5001", "300", "user token", null, collect, bean, "mvpd1");
        CvpDownloadUtils.MsgResult granted = CvpDownloadUtils.parseResponse(replies.poll(20, TimeUnit.SECONDS));
        assertEquals("VALID_TOKEN", granted.msgCode);
        // The granted token carries an acl naming exactly the video path chosen from the XML.
        assertTrue(granted.msgResult.contains("~acl=/media/5001_1500.m3u8~hmac="));
    }

    @Test
    public void aSeekAfterTheLastAdOfAC3VideoLandsAfterTheAds() {
        // One c3 ad from 10:00 to 11:00, as an actions block appended to minimal video XML.
        String ad = "<actions><action type=\"c3\"><start time=\"0:10:00:00\"/><end time=\"0:11:00:00\"/></action></actions>";
        // 20:00 of content plays at 21:00, after the one-minute ad at 10:00; with a decimal trt and with none
        assertEquals(1260, CvpDownloadUtils.parseVideoXml("<video id=\"5002\"><trt>1800.5</trt>" + ad + "</video>", "800").seekToPlayerPos(1200));
        assertEquals(1260, CvpDownloadUtils.parseVideoXml("<video id=\"5002\">" + ad + "</video>", "800").seekToPlayerPos(1200));
    }

    @Test
    public void theAspenLoggerPostsItsEvents() throws Exception {
        assertTrue(load(RuntimeEnvironment.getApplication(), server.getProfileUrl("phone")));
        // after its hello, the logger posts the config event; the token request posts its own
        awaitEvent("config");
        // A null bean is passed and the reply is ignored, because only the logging of the request
        // is checked.
        CvpDownloadUtils.downloadAkamaiToken("/media/5001_1500.m3u8", "5001", "300", "user token", null, new NetworkClientCallback() {
            @Override public void onSuccess(String response) { }
            @Override public void onFailure(Throwable error, String response) { }
        }, null, "mvpd1");
        // The mvpd id passed as the last argument reappears in the logged event's eventData.
        assertEquals("mvpd1", awaitEvent("tokenRequest").getAsJsonObject("eventData").get("mvpdId").getAsString());
    }

    private static com.google.gson.JsonObject awaitEvent(String type) throws InterruptedException {
        // A 20-second deadline, checked every 50 ms.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Returns the first match anywhere in the log, so an earlier event of the same type
            // also satisfies the wait.
            for (com.google.gson.JsonObject event : server.getLoggedEvents()) {
                if (type.equals(event.get("eventType").getAsString())) return event;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type + " event was logged");
    }

    @Test
    public void theBlackoutServiceDecidesFromTheLocation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(load(app, server.getProfileUrl("phone")));
        // Video 9000 is fetched and parsed to serve as the live video handed to the blackout
        // manager.
        VideoXmlBean live = CvpDownloadUtils.parseVideoXml(get(ConfigLoader.getDataSrc().replace("${videoId}", "9000")), null);
        // The grants and the enabled network provider give the manager access to the location that
        // check sets.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        BlockingQueue<Integer> results = new ArrayBlockingQueue<>(4);
        // The listener is set statically on BlackoutManager and records only the result type; the
        // error is ignored.
        BlackoutManager.setOnBlackoutManagerResultListener((type, error) -> results.add(type));
        BlackoutManager manager = BlackoutManager.getBlackoutManager(app);

        // The same manager gives opposite decisions for two locations, showing that the answer
        // depends on where the device is.
        assertEquals(BlackoutManager.BLACKOUT_STOP_PLAY, check(manager, live, locations, 40.7, -74.0, results));
        assertEquals(BlackoutManager.BLACKOUT_CONTINUE_PLAY, check(manager, live, locations, 34.0, -118.2, results));
    }

    private static int check(BlackoutManager manager, VideoXmlBean live, LocationManager locations, double lat, double lon,
                             BlockingQueue<Integer> results) throws InterruptedException {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        // Before every kickoff, the manager is stopped and pointed at the loaded config's service
        // URL, so each call starts from the same state with the new location.
        manager.stopBlackoutManager();
        manager.updateServiceUrl(ConfigLoader.getServiceUrl());
        manager.kickoffBlackoutManager(live, RuntimeEnvironment.getApplication());
        // Runs the manager's main-thread work. The decision may still arrive later, which is why a
        // timed poll follows.
        shadowOf(Looper.getMainLooper()).idle();
        Integer result = results.poll(20, TimeUnit.SECONDS);
        assertNotNull("no blackout decision", result);
        return result;
    }
}
