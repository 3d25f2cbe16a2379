package com.bitmovin.player.core.advertising

import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdSource
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.advertising.AdvertisingConfig
import com.bitmovin.player.api.advertising.LinearAd
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.adplayer.playerBehindLicenseCheck
import com.bitmovin.player.core.adplayer.runUntil
import com.bitmovin.player.core.adplayer.startOrigin
import com.bitmovin.player.core.adplayer.writeHls
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VastAdBreakTest {
    @Test
    fun `a VAST pre-roll scheduled in the config plays before the content`() {
        val (server, root) = startOrigin()
        writeHls(root, "/vod", segments = 4, segmentSeconds = 2.0)
        writeHls(root, "/ad", segments = 2, segmentSeconds = 1.0)
        File(root, "vast.xml").writeText(
            """<VAST version="4.0"><Ad id="preroll"><InLine><AdSystem version="1">Origin</AdSystem><AdTitle>Pre-roll</AdTitle>
            <Impression><![CDATA[${server.url("/impression")}]]></Impression><Creatives><Creative id="c1" adId="a1"><Linear>
            <Duration>00:00:02</Duration><MediaFiles><MediaFile delivery="streaming" type="application/x-mpegURL" width="640" height="360">
            <![CDATA[${server.url("/ad/master.m3u8")}]]></MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>""",
        )
        val schedule = listOf(AdItem("pre", AdSource(AdSourceType.Bitmovin, server.url("/vast.xml"))))
        val player = playerBehindLicenseCheck(PlayerConfig(advertisingConfig = AdvertisingConfig(schedule = schedule)))
        val events = mutableListOf<PlayerEvent>()
        player.on(PlayerEvent::class) { events += it }

        player.load(SourceConfig(server.url("/vod/master.m3u8"), SourceType.Hls))
        runUntil { events.any { it is PlayerEvent.Ready } }
        player.play()
        runUntil(20) { events.any { it is PlayerEvent.AdBreakFinished } }
        runUntil { player.currentTime >= 0.5 }

        val adEvents = events.map { it::class }.filter {
            it in listOf(PlayerEvent.AdScheduled::class, PlayerEvent.AdManifestLoaded::class, PlayerEvent.AdBreakStarted::class,
                PlayerEvent.AdStarted::class, PlayerEvent.AdFinished::class, PlayerEvent.AdBreakFinished::class)
        }
        assertEquals(
            listOf(PlayerEvent.AdScheduled::class, PlayerEvent.AdManifestLoaded::class, PlayerEvent.AdBreakStarted::class,
                PlayerEvent.AdStarted::class, PlayerEvent.AdFinished::class, PlayerEvent.AdBreakFinished::class),
            adEvents,
        )
        val started = events.filterIsInstance<PlayerEvent.AdStarted>().single()
        assertEquals(AdSourceType.Bitmovin, started.clientType)
        assertEquals(2.0, (started.ad as LinearAd).duration, 0.001)
        assertTrue(events.filterIsInstance<PlayerEvent.AdQuartile>().size == 3)
        assertTrue(server.requestedPaths.containsAll(listOf("/vast.xml", "/ad/seg1.ts", "/vod/seg0.ts")))
        assertTrue(!player.isAd)
        player.destroy()
        server.close()
    }
}
