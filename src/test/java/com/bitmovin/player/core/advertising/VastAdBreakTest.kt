/*
 * Plays pre-roll ads end to end through the player. The tests cover a VAST document served beside
 * HLS content, a progressive MP4 ad, and a wrapper VAST whose tracking URLs must all be hit.
 * playPreroll holds the shared steps: schedule the ad, load, wait for Ready, play, and wait for
 * AdBreakFinished. The first test spells these steps out itself, because the VAST it writes must
 * embed the origin server's URLs.
 */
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
import standin.vastclient.VastServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VastAdBreakTest {

    /**
     * Plays HLS content with [adSource] as its pre-roll until the ad break finished and [afterBreak] holds;
     * the events the player sent.
     */
    private fun playPreroll(adSource: AdSource, afterBreak: () -> Boolean = { true }): List<PlayerEvent> {
        val (server, root) = startOrigin()
        writeHls(root, "/vod", segments = 2, segmentSeconds = 2.0)
        // The ad is scheduled at position pre through the config, so the break runs before any
        // content plays.
        val player = playerBehindLicenseCheck(PlayerConfig(advertisingConfig = AdvertisingConfig(schedule = listOf(AdItem("pre", adSource)))))
        val events = mutableListOf<PlayerEvent>()
        player.on(PlayerEvent::class) { events += it }
        player.load(SourceConfig(server.url("/vod/master.m3u8"), SourceType.Hls))
        runUntil { events.any { it is PlayerEvent.Ready } }
        player.play()
        // The break gets a 20-second real-time limit instead of the default 10, since ad loading
        // and playback come on top of the content.
        runUntil(20) { events.any { it is PlayerEvent.AdBreakFinished } }
        // afterBreak lets a caller wait for effects that trail the break, such as tracking
        // requests, before the player is destroyed.
        runUntil(condition = afterBreak)
        // The player and server are closed before returning, so callers assert only on the
        // returned events.
        player.destroy()
        server.close()
        return events
    }

    @Test
    fun `a VAST pre-roll scheduled in the config plays before the content`() {
        val (server, root) = startOrigin()
        writeHls(root, "/vod", segments = 4, segmentSeconds = 2.0)
        writeHls(root, "/ad", segments = 2, segmentSeconds = 1.0)
        // The document can only be written after the server starts, because it embeds server.url
        // links. It declares one linear creative lasting 00:00:02 whose media file is the /ad HLS
        // stream.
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
        // Half a second of playhead after the break shows that the content itself resumed.
        runUntil { player.currentTime >= 0.5 }

        // Mapping events to their classes and keeping only these six lifecycle types drops
        // quartile and time events. The remaining list must then match exactly, with each type
        // once and in this order.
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
        // The ad's 2.0 duration is the 00:00:02 from the Duration element.
        assertEquals(2.0, (started.ad as LinearAd).duration, 0.001)
        // Exactly three quartile events are expected, for the first quartile, the midpoint and the
        // third quartile.
        assertTrue(events.filterIsInstance<PlayerEvent.AdQuartile>().size == 3)
        // These paths show the VAST was fetched, the ad was played up to its last segment and the
        // content was requested.
        assertTrue(server.requestedPaths.containsAll(listOf("/vast.xml", "/ad/seg1.ts", "/vod/seg0.ts")))
        assertTrue(!player.isAd)
        player.destroy()
        server.close()
    }

    @Test
    fun `a progressive MP4 ad plays for the duration in its header`() = VastServer().use { vast ->
        vast.inline("mp4", 2)
        // The ad source is the MP4 itself with type Progressive, so no VAST document is involved,
        // and AdStarted must still report 2.0 seconds.
        val events = playPreroll(AdSource(AdSourceType.Progressive, vast.url("/media/mp4.mp4")))

        assertEquals(AdSourceType.Progressive, events.filterIsInstance<PlayerEvent.AdStarted>().single().clientType)
        assertEquals(2.0, events.filterIsInstance<PlayerEvent.AdStarted>().single().duration, 0.001)
        // AdFinished with no AdError shows the ad completed instead of failing.
        assertTrue(events.any { it is PlayerEvent.AdFinished } && events.none { it is PlayerEvent.AdError })
    }

    @Test
    fun `a VAST ad sends its impressions and tracking events as it plays`() = VastServer().use { vast ->
        vast.put("/ad", vast.inline("ad", 2)).put("/wrapper", vast.wrapper("w", vast.url("/ad")))
        // Tracking hits are cut to their path before any query and collected into a set, so
        // repeated or parameterised pings count once.
        val tracked = { vast.hits().filter { it.startsWith("/track/") }.map { it.substringBefore('?') }.toSet() }
        // The wait ends at seven distinct paths, the wrapper's impression plus the inline ad's
        // six, which is exactly the set asserted below.
        playPreroll(AdSource(AdSourceType.Bitmovin, vast.url("/wrapper"))) { tracked().size == 7 }

        val events = listOf("impression", "start", "firstQuartile", "midpoint", "thirdQuartile", "complete")
        assertEquals(setOf("/track/w/impression") + events.map { "/track/ad/$it" }, tracked())
        // The media request shows that the inline ad's MP4 itself was fetched.
        assertTrue(vast.hits().contains("/media/ad.mp4"))
    }
}
