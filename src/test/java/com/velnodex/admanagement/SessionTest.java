/*
 * Runs Session end to end against a StitchingServer on a free port, using SessionFactory to proxy
 * the manifest or creating SessionLive, SessionVOD and SessionDVRLive directly. Recorder receives
 * each created session and its observer callbacks. Tests drive the session with player events,
 * playhead updates and timed metadata, then check the callbacks and the beacons the server
 * received. Each test shuts its session down, and tearDown stops the factory and the server.
 */
package com.velnodex.admanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velnodex.admanagement.Session.PlaybackMode;
import com.velnodex.admanagement.Session.SessionProperties;
import com.velnodex.admanagement.Session.SessionState;
import com.velnodex.admanagement.PlaybackEventHandler.PlayerEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import standin.velnodex.StitchingServer;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private StitchingServer server;
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() throws Exception {
        // The assertions below read this as one break at 10000 ms whose two adverts last 10000 and
        // 5000 ms, giving a 15000 ms break with the second advert starting at 20000.
        server = new StitchingServer(0).addBreak(10000, 10000, 5000);
    }

    @After
    public void tearDown() {
        SessionFactory.shutdown();
        server.close();
    }

    @Test
    public void factoryProxiesTheManifestAndDeliversTheSession() throws Exception {
        // The player is given a local proxy URL. Fetching it must return the proxied master
        // playlist, while the session's own playback URL is the server's session location.
        final String playerUrl = SessionFactory.create(server.url("/live/master.m3u8"), PlaybackMode.LIVE, new SessionProperties(), recorder);
        assertTrue(playerUrl, playerUrl.startsWith("http://localhost:"));

        assertTrue(Recorder.fetch(playerUrl).contains("#EXT-X-STREAM-INF"));
        final Session session = recorder.session();
        assertTrue(session instanceof SessionLive);
        assertEquals(SessionState.INITIALISED, session.getSessionState());
        assertEquals(server.url("/session/live1/master.m3u8"), session.getPlaybackUrl());
        session.shutdown();
    }

    @Test
    public void analyticsPollGivesAdBreaksAndAdverts() throws Exception {
        final Session session = liveSession();

        final AdBreak adBreak = session.getAdBreaks(AdBreak.BreakType.LINEAR).get(0);
        assertEquals(10000, adBreak.getStart());
        assertEquals(15000, adBreak.getDuration());
        assertEquals("midroll", adBreak.getPosition());
        final List<Advert> adverts = adBreak.getAdverts();
        assertEquals("break0-ad2-media", adverts.get(1).getMediaIdentifier());
        assertEquals(20000, adverts.get(1).getStart());
        assertEquals("standin", adverts.get(0).getProperty("AdSystem").getValue());
        session.shutdown();
    }

    @Test
    public void timedMetadataStartsAndEndsAdvertsAndFiresBeacons() throws Exception {
        final Session session = liveSession();

        // The lifecycle starts with the analyticUpdate from liveSession's first poll. The first
        // advert ends when the second advert's metadata arrives, and the second advert's later
        // metadata ends both that advert and the break.
        session.onTimedMetadata(TimedMetadata.createFromMetadata("break0-ad1-media", "1:5", "S", "0", 50000));
        session.onPlayheadUpdate(60000);
        session.onTimedMetadata(TimedMetadata.createFromMetadata("break0-ad2-media", "1:3", "S", "0", 60000));
        session.onTimedMetadata(TimedMetadata.createFromMetadata("break0-ad2-media", "3:3", "E", "0", 64500));

        assertEquals(Arrays.asList("analyticUpdate", "breakStart break0", "advertStart break0-ad1-media", "advertEnd",
                "advertStart break0-ad2-media", "advertEnd", "breakEnd"), recorder.lifecycle());
        Recorder.assertBeaconsOfOneBreak(server, "live1");
        session.shutdown();
    }

    @Test
    public void unreachableServerFailsTheSession() throws Exception {
        final int closedPort;
        // Binding port 0 and then closing the socket yields a port that, as a rule, has nothing
        // listening, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        SessionLive.create("http://127.0.0.1:" + closedPort + "/live/master.m3u8", new SessionProperties(), recorder);

        // The failed session is still delivered to the listener, with CONNECTION_ERROR as its
        // result code.
        assertEquals(SessionState.FAILED, recorder.session().getSessionState());
        assertEquals(Session.CONNECTION_ERROR, recorder.session().getResultCode());
    }

    @Test
    public void unreadableManifestLeavesTheSessionWithoutAnalytics() throws Exception {
        final String playerUrl = SessionFactory.create(server.url("/broken/master.m3u8"), PlaybackMode.LIVE, new SessionProperties(), recorder);
        // The player's fetch goes through the proxy, and the broken manifest then leaves the
        // session at NO_ANALYTICS with UNKNOWN_FORMAT.
        Recorder.fetch(playerUrl);

        assertEquals(SessionState.NO_ANALYTICS, recorder.session().getSessionState());
        assertEquals(Session.UNKNOWN_FORMAT, recorder.session().getResultCode());
    }

    @Test
    public void vodSessionIsMadeFromItsPayload() throws Exception {
        SessionVOD.create(server.url("/vod/master.m3u8"), new SessionProperties(), recorder);
        final Session session = recorder.session();

        assertEquals(SessionState.INITIALISED, session.getSessionState());
        assertEquals(server.url("/session/vod1/master.m3u8"), session.getPlaybackUrl());
        assertEquals(2, session.getAdBreaks(AdBreak.BreakType.LINEAR).get(0).getAdverts().size());
        assertEquals(15000, ((SessionVOD) session).getDuration());
        session.shutdown();
    }

    @Test
    public void playheadUpdatesStartAndEndBreaksAndAdvertsAndFireBeacons() throws Exception {
        SessionVOD.create(server.url("/vod/master.m3u8"), new SessionProperties(), recorder);
        final Session session = recorder.session();
        session.addAnalyticObserver(recorder);

        // START at 0 is followed by 63 updates 250 ms apart, from 9750 to 25250, a quarter second
        // either side of the break from 10000 to 25000 ms.
        session.onPlayerEvent(PlayerEvent.START, 0);
        for (long playhead = 9750; playhead <= 25250; playhead += 250) {
            session.onPlayheadUpdate(playhead);
        }

        assertEquals(Arrays.asList("breakStart break0", "advertStart break0-ad1-media", "advertEnd",
                "advertStart break0-ad2-media", "advertEnd", "breakEnd"), recorder.lifecycle());
        Recorder.assertBeaconsOfOneBreak(server, "vod1");
        session.shutdown();
    }

    @Test
    public void seekIntoAnAdvertSkipsItsPassedBeaconsUnlessHistoricalOnesAreWanted() throws Exception {
        final SessionProperties properties = new SessionProperties();
        // With historical beacons off, a seek into an advert must not fire the beacons already
        // passed.
        properties.setFireHistoricalBeacons(false);
        SessionVOD.create(server.url("/vod/master.m3u8"), properties, recorder);
        final Session session = recorder.session();
        session.addAnalyticObserver(recorder);

        session.onPlayerEvent(PlayerEvent.SEEK, 16000);
        // 16000 is 6000 ms into the first advert, which lasts 10000 ms from 10000, so its
        // impression, start, first quartile and midpoint are passed and none of them fire. 17500
        // is 7500 ms in, three quarters, so only thirdQuartile fires. The full events list is
        // compared so that any stray tracking would show.
        session.onPlayheadUpdate(16000);
        session.onPlayheadUpdate(17500);

        assertEquals(Arrays.asList("breakStart break0", "advertStart break0-ad1-media", "tracking thirdQuartile"), recorder.events);
        session.shutdown();
    }

    @Test
    public void dvrLiveSessionIsCreatedAndPollsItsWindow() throws Exception {
        SessionDVRLive.create(server.url("/dvr/master.m3u8"), new SessionProperties(), recorder);
        final SessionDVRLive session = (SessionDVRLive) recorder.session();
        assertEquals(SessionState.INITIALISED, session.getSessionState());
        session.addAnalyticObserver(recorder);

        // READY starts the polling; once the update arrives the window starts at 0 and the break
        // keeps its 10000 ms start.
        session.onPlayerEvent(PlayerEvent.READY, 0);
        Recorder.waitFor(() -> recorder.events.contains("analyticUpdate"));
        assertEquals(0, session.getWindowStart());
        assertEquals(10000, session.getAdBreaks(AdBreak.BreakType.LINEAR).get(0).getStart());
        session.shutdown();
    }

    @Test
    public void dvrLiveProxyErrorFailsTheSession() throws Exception {
        final String playerUrl = SessionFactory.create(server.url("/missing/master.m3u8"), PlaybackMode.DVRLIVE, new SessionProperties(), recorder);
        // The player gets the server's 404 through the proxy, and the session is failed.
        assertEquals(404, ((HttpURLConnection) new URL(playerUrl).openConnection()).getResponseCode());

        assertEquals(SessionState.FAILED, recorder.session().getSessionState());
    }

    /** A direct LIVE session whose first analytics poll, made when the player is ready, has arrived. */
    private Session liveSession() throws Exception {
        // The observer is added before READY, which makes the first poll, so that poll's
        // analyticUpdate is recorded and can be waited for.
        SessionLive.create(server.url("/live/master.m3u8"), new SessionProperties(), recorder);
        final Session session = recorder.session();
        session.addAnalyticObserver(recorder);
        session.onPlayerEvent(PlayerEvent.READY, 0);
        Recorder.waitFor(() -> recorder.events.contains("analyticUpdate"));
        return session;
    }
}
