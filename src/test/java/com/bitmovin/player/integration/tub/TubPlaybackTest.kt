/*
 * Plays local HLS streams through a Tub under Robolectric, with runUntil waiting on the main
 * looper for each condition. Each test gets a fresh origin server and Tub from the field
 * initialisers. tearDown destroys the Tub, closes the server and clears the beacon URL property
 * that one test sets.
 */
package com.bitmovin.player.integration.tub

import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import com.bitmovin.player.PlayerView
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.buffer.BufferConfig
import com.bitmovin.player.api.drm.ClearKeyConfig
import com.bitmovin.player.api.drm.ClearKeyConfigEntry
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.adplayer.playerBehindLicenseCheck
import com.bitmovin.player.core.adplayer.runUntil
import com.bitmovin.player.core.adplayer.startOrigin
import com.bitmovin.player.core.adplayer.writeHls
import com.bitmovin.player.integration.comscore.ComScoreConfiguration
import com.bitmovin.player.integration.comscore.ComScoreMediaType
import com.bitmovin.player.integration.comscore.ComScoreMetadata
import com.bitmovin.player.integration.tub.event.TubEvent
import com.bitmovin.player.integration.tub.event.TubEventListener
import com.bitmovin.player.integration.tub.reporting.categories.ChangeOption
import com.bitmovin.player.integration.tub.reporting.categories.NetworkCondition
import com.bitmovin.player.integration.yospace.config.BitmovinYospaceConfiguration
import com.ralranex.top.mux.MuxConfig
import java.io.File
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import standin.bitmovin.MediaOriginServer
import standin.tub.BeaconServer

@RunWith(RobolectricTestRunner::class)
class TubPlaybackTest {
    private val context = RuntimeEnvironment.getApplication()
    private val origin = startOrigin()
    private val playerConfig = PlayerConfig(bufferConfig = BufferConfig(startupThreshold = 1.0))
    private val tub = Tub(
        Handler(Looper.getMainLooper()),
        playerBehindLicenseCheck(playerConfig),
        TubConfiguration(context, BitmovinYospaceConfiguration(playerConfig), isDebug = true, playerView = PlayerView(context)),
    )

    @After
    fun tearDown() {
        // The destroy test has already destroyed its Tub, so destroy has to bear a second call.
        tub.destroy()
        origin.first.close()
        System.clearProperty("mux.beacon.url")
    }

    @Test
    fun aSegmentThatFailsIsReportedAsANetworkConditionWithTheStallsWhileItLasts() {
        val (server, root) = origin
        // A free port is taken and released at once, so the segment URL on it fails until a server
        // is opened there.
        val port = ServerSocket(0).use { it.localPort }
        val segment = "http://127.0.0.1:$port/vod/seg1.ts"
        writeHls(root, "/vod", segments = 2, segmentSeconds = 1.0)
        // The playlist is rewritten so that its second segment is an absolute URL on that closed
        // port.
        File(root, "vod/media.m3u8").writeText("#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXTINF:1.0,\nseg0.ts\n#EXTINF:1.0,\n$segment\n#EXT-X-ENDLIST\n")
        val changes = mutableListOf<TubEvent.PlaybackConditionChangedEvent>()
        tub.addListener(TubEvent.PlaybackConditionChangedEvent::class.java, TubEventListener { changes += it })

        tub.load(Source.create(SourceConfig(server.url("/vod/master.m3u8"), SourceType.Hls)))
        tub.play()
        // Waits until the condition is reported and the player stalls on the missing segment.
        runUntil { changes.isNotEmpty() && tub.isStalled }
        // Serving the folder on the reserved port lets the segment load, which removes the
        // condition; the server closes again after the wait.
        MediaOriginServer(root, port).use {
            runUntil { changes.size == 2 }
        }

        assertEquals(listOf(ChangeOption.ADDED, ChangeOption.REMOVED), changes.map { it.change })
        // The condition is added with the failing segment and 0, and the one removed carries the
        // single stall that happened while it lasted.
        assertEquals(NetworkCondition.SegmentDownloadFailureCondition(segment, 0), changes[0].to)
        val stalled = changes[1].from as NetworkCondition.SegmentDownloadFailureCondition
        assertEquals(segment, stalled.problemSegment)
        assertEquals(1, stalled.metadata["stallCount"])
    }

    @Test
    fun destroyReleasesTheNetworkConditionCallback() {
        val connectivity = shadowOf(context.getSystemService(ConnectivityManager::class.java))
        // The Tub built for this test has registered exactly one network callback.
        assertEquals(1, connectivity.networkCallbacks.size)

        tub.destroy()

        assertTrue(connectivity.networkCallbacks.isEmpty())
    }

    @Test
    fun aProtectedSourceLoadedFirstKeepsItsDrmConfig() {
        writeHls(origin.second, "/vod", segments = 2, segmentSeconds = 2.0)
        val drm = ClearKeyConfig(ClearKeyConfigEntry("00112233445566778899aabbccddeeff"))
        val source = Source.create(SourceConfig(origin.first.url("/vod/master.m3u8"), SourceType.Hls).apply { drmConfig = drm })

        tub.load(source)

        // Loading must leave the source's DRM config as it was set.
        assertEquals(drm, source.config.drmConfig)
    }

    @Test
    fun muxAndComScoreReceiveThePlayersEvents() {
        val beacons = BeaconServer(0)
        // Set before load so that the Mux reporter posts its beacons to the local beacon server.
        System.setProperty("mux.beacon.url", beacons.url("/mux"))
        writeHls(origin.second, "/vod", segments = 2, segmentSeconds = 2.0)
        val comScore = ComScoreConfiguration("publisher-1")
        tub.load(
            Source.create(SourceConfig(origin.first.url("/vod/master.m3u8"), SourceType.Hls)),
            comscoreMetadata = ComScoreMetadata(ComScoreMediaType.LONG_FORM_ON_DEMAND, programTitle = "Pilot"),
            comScoreConfig = comScore,
            muxConfig = MuxConfig(environmentKey = "env-1", playerName = "tub", enabled = true),
        )
        // Play waits until the comScore reporter has logged its consent step and the source is
        // set.
        runUntil { ShadowLog.getLogsForTag("Tub").any { it.msg.startsWith("[ComScoreReporter] Consent") } && tub.source != null }
        tub.play()
        // Both reporters are waited for: a playing beacon and a logged play call.
        runUntil { beacons.requests().any { it.contains("\"e\":\"playing\"") } && ShadowLog.getLogsForTag("comScore").any { it.msg.startsWith("play") } }

        val muxBeacon = beacons.requests().first { it.contains("\"e\":\"playing\"") }
        // Passing the beacon as the message shows it when the check fails.
        assertTrue(muxBeacon, muxBeacon.startsWith("POST /mux") && muxBeacon.contains("\"environmentKey\":\"env-1\""))
        val play = ShadowLog.getLogsForTag("comScore").first { it.msg.startsWith("play") }.msg
        // The play call carries the media type and program title from the metadata.
        assertTrue(play, play.contains("mediaType=112") && play.contains("ns_st_pr=Pilot"))
        beacons.close()
    }
}
