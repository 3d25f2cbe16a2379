/*
 * Runs Tub against a local stitching server whose stream has ad breaks at 0 and 4000. It checks
 * that VOD, live and DVR-live sessions start and play, and that breaks become ad events,
 * companions and beacons. Each test calls createTub, so the live initialisation type and player
 * view can vary, and the four ad event types are recorded in order in events.
 */
package com.bitmovin.player.integration.tub

import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.bitmovin.player.PlayerView
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.adplayer.playerBehindLicenseCheck
import com.bitmovin.player.core.adplayer.runUntil
import com.bitmovin.player.integration.yospace.Ad
import com.bitmovin.player.integration.yospace.YospaceLiveInitialisationType
import com.bitmovin.player.integration.yospace.config.BitmovinYospaceConfiguration
import com.bitmovin.player.integration.yospace.config.YospaceConfiguration
import com.bitmovin.player.integration.yospace.config.YospaceSourceConfiguration
import com.velnodex.admanagement.Session
import com.velnodex.admanagement.SessionFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.tub.BeaconServer
import standin.velnodex.StitchingServer

@RunWith(RobolectricTestRunner::class)
class TubSsaiTest {
    private val context = RuntimeEnvironment.getApplication()
    private val server = StitchingServer(0).addBreak(0, 2000).addBreak(4000, 2000)
    private val beacons = BeaconServer(0)
    private val events = mutableListOf<Event>()
    private lateinit var tub: Tub

    private fun createTub(liveInitialisationType: YospaceLiveInitialisationType = YospaceLiveInitialisationType.PROXY, playerView: PlayerView? = PlayerView(context)) {
        val configuration = BitmovinYospaceConfiguration(PlayerConfig(), YospaceConfiguration(liveInitialisationType = liveInitialisationType))
        tub = Tub(Handler(Looper.getMainLooper()), playerBehindLicenseCheck(), TubConfiguration(context, configuration, playerView = playerView))
        // The unchecked cast lets one list of classes share a single collecting listener.
        listOf(PlayerEvent.AdBreakStarted::class.java, PlayerEvent.AdStarted::class.java, PlayerEvent.AdFinished::class.java, PlayerEvent.AdBreakFinished::class.java)
            .forEach { tub.addListener(it as Class<Event>, EventListener { event -> events += event }) }
    }

    private fun load(path: String, mode: Session.PlaybackMode, companions: CompanionAdConfiguration? = null) =
        tub.load(Source.create(SourceConfig(server.url(path), SourceType.Hls)), YospaceSourceConfiguration(mode), companionAdConfig = companions)

    @After
    fun tearDown() {
        tub.destroy()
        // The session factory is shut down after each test, and the beacon SDK URLs that one test
        // sets are cleared.
        SessionFactory.shutdown()
        listOf("branelio.cdn.url", "branelio.config.url", "branelio.track.url").forEach { System.clearProperty(it) }
        server.close()
        beacons.close()
    }

    @Test
    fun vodPlaysTheStitchedStreamWhoseBreaksBecomeAdEventsCompanionsAndBeacons() {
        // The beacon SDK's CDN, config and tracking URLs all point at the local beacon server.
        System.setProperty("branelio.cdn.url", beacons.url(""))
        System.setProperty("branelio.config.url", beacons.url("/config/1018"))
        System.setProperty("branelio.track.url", beacons.url("/fallback"))
        createTub()
        // The container's id matches the companion's ad slot, and isBraneLio makes the renderer
        // post beacon notifications too.
        load("/vod/master.m3u8", Session.PlaybackMode.VOD, CompanionAdConfiguration(listOf(CompanionAdContainer("companion", FrameLayout(context), isBraneLio = true))))
        // Once the session starts, the source is replaced by the session's playlist on the server.
        runUntil { tub.source?.config?.url == server.url("/session/vod1/master.m3u8") }
        tub.play()
        runUntil(20) { events.count { it is PlayerEvent.AdBreakFinished } == 2 }

        // Each break holds one ad, so both breaks yield the same four events in this order.
        assertEquals(List(2) { listOf("AdBreakStarted", "AdStarted", "AdFinished", "AdBreakFinished") }.flatten(), events.map { it.javaClass.simpleName })
        assertEquals(listOf("break0-ad1", "break1-ad1"), events.filterIsInstance<PlayerEvent.AdStarted>().map { (it.ad as Ad).identifier })
        // events[1] is the first AdStarted.
        assertEquals("companion", (events[1] as PlayerEvent.AdStarted).let { (it.ad as Ad).companionAds.single().adSlotId })
        // One companion view per ad reaches the stitching server, and one ad_requested beacon per
        // ad reaches the beacon server.
        runUntil { server.beacons().count { it.contains("/companionView") } == 2 && beacons.requests().count { it.contains("event=ad_requested") } == 2 }
    }

    @Test
    fun vodLoadsBeforeAPlayerViewIsSet() {
        // Loading must work with no player view at all.
        createTub(playerView = null)
        load("/vod/master.m3u8", Session.PlaybackMode.VOD)
        runUntil { tub.source?.config?.url == server.url("/session/vod1/master.m3u8") }
    }

    @Test
    fun liveStartsThroughTheSdkProxyAndPlaysItsUrl() {
        createTub()
        load("/live/master.m3u8", Session.PlaybackMode.LIVE)
        runUntil { tub.source != null && tub.velnodexSession?.sessionState == Session.SessionState.INITIALISED }

        // In proxy mode the player plays a localhost URL rather than the server's session URL.
        assertTrue(tub.source!!.config.url.startsWith("http://localhost:"))
        tub.play()
        runUntil { tub.isPlaying && tub.isLive }
    }

    @Test
    fun dvrLiveStartsDirectlyAndPlaysTheSessionUrl() {
        createTub(YospaceLiveInitialisationType.DIRECT)
        load("/dvr/master.m3u8", Session.PlaybackMode.DVRLIVE)
        // In direct mode the player plays the server's session URL itself.
        runUntil { tub.source?.config?.url == server.url("/session/dvr1/master.m3u8") }
        tub.play()
        runUntil { tub.isPlaying }
    }

    @Test
    fun timedMetadataOfALiveStreamReachesTheSession() {
        createTub()
        load("/live/master.m3u8", Session.PlaybackMode.LIVE)
        runUntil { tub.source != null }
        tub.play()
        // The break at 4 s starts from the ID3 tag of its segment; the one at 0 may come before the session has its breaks.
        runUntil(20) { events.filterIsInstance<PlayerEvent.AdStarted>().any { (it.ad as Ad).identifier == "break1-ad1" } }

        // The break's start beacon reaches the server once its ad has started.
        runUntil { server.beacons().any { it.contains("/break1/breakStart") } }
        // The advert's last segment ends with its end tag: the advert completes and the last break ends.
        runUntil(10) { events.last() is PlayerEvent.AdBreakFinished && server.beacons().any { it.contains("/break1/breakEnd") } }
        // The advert's completion beacon has been sent as well.
        assertTrue(server.beacons().any { it.contains("/break1-ad1/complete") })
    }
}
