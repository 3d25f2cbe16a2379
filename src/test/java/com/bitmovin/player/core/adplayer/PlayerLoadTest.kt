/*
 * Drives a real player against HTTP servers through the whole load path. It checks that an HLS
 * source reaches Ready and plays, that a seek after the end resumes at the seek target, that an
 * ID3 tag in a stitched stream arrives as metadata at its segment's time, and that a refused
 * license key blocks every load. Each test collects events into a list from a listener and polls
 * that list with runUntil, so the order and count assertions read the list afterwards.
 */
package com.bitmovin.player.core.adplayer

import com.bitmovin.player.api.PlaybackConfig
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.metadata.id3.BinaryFrame
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import org.junit.Assert.assertEquals
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.velnodex.StitchingServer
import standin.bitmovin.LicensingServer

@RunWith(RobolectricTestRunner::class)
class PlayerLoadTest {

    @Test
    fun `an HLS source loads through the data sources and plays`() {
        val (server, root) = startOrigin()
        writeHls(root, "/vod", segments = 4, segmentSeconds = 2.0)
        val player = playerBehindLicenseCheck()
        val events = mutableListOf<Event>()
        // Listening on the base Event class captures player and source events in one list in
        // delivery order, which the index comparisons below depend on.
        player.on(Event::class) { events += it }

        player.load(SourceConfig(server.url("/vod/master.m3u8"), SourceType.Hls))
        // play is called only after Ready, so this path uses an explicit play call rather than
        // autoplay.
        runUntil { events.any { it is PlayerEvent.Ready } }
        player.play()
        // Waiting for one second of playhead shows that playback advances, not only that Play was
        // requested.
        runUntil { player.currentTime >= 1.0 }

        val loaded = events.filterIsInstance<SourceEvent.Loaded>().single()
        assertEquals(player.source, loaded.source)
        // Four segments of 2.0 seconds give the expected 8.0 duration.
        assertEquals(8.0, player.duration, 0.001)
        assertTrue(events.indexOf(loaded) < events.indexOfFirst { it is PlayerEvent.Ready })
        assertTrue(events.any { it is PlayerEvent.Play } && events.any { it is PlayerEvent.Playing })
        assertTrue(events.filterIsInstance<PlayerEvent.TimeChanged>().any { it.time > 0.5 })
        // containsAll only requires these three paths to have been fetched; any further requests
        // do not fail the check.
        assertTrue(server.requestedPaths.containsAll(listOf("/vod/master.m3u8", "/vod/media.m3u8", "/vod/seg0.ts")))
        player.destroy()
        server.close()
    }

    @Test
    fun `a seek after playback finished is where play resumes`() {
        val (server, root) = startOrigin()
        writeHls(root, "/vod", segments = 2, segmentSeconds = 1.0)
        // Autoplay starts playback once the source loads, so no play call is needed before waiting
        // for PlaybackFinished. Two 1.0-second segments keep that wait short.
        val player = playerBehindLicenseCheck(PlayerConfig(playbackConfig = PlaybackConfig(isAutoplayEnabled = true)))
        val events = mutableListOf<Event>()
        player.on(Event::class) { events += it }

        player.load(SourceConfig(server.url("/vod/master.m3u8"), SourceType.Hls))
        runUntil { events.any { it is PlayerEvent.PlaybackFinished } }
        player.seek(1.0)
        runUntil { events.any { it is PlayerEvent.Seeked } }
        player.play()

        // After seeking to 1.0 from the finished state, play must resume within 0.05 of 1.0, not
        // at the end and not at zero.
        assertEquals(1.0, player.currentTime, 0.05)
        player.destroy()
        server.close()
    }

    @Test
    fun `the ID3 tag at a segment's start is sent as metadata at the segment's time`() {
        // StitchingServer serves this stream itself, so no origin folder is written.
        val server = StitchingServer(0).addBreak(2000, 2000)
        val player = playerBehindLicenseCheck(PlayerConfig(playbackConfig = PlaybackConfig(isAutoplayEnabled = true)))
        val received = mutableListOf<Pair<Double, PlayerEvent.Metadata>>()
        // The playhead is read inside the listener, which pairs each metadata event with the time
        // it was delivered so that time can be compared with the tag's start time.
        player.on(PlayerEvent.Metadata::class) { received += player.currentTime to it }

        player.load(SourceConfig(server.url("/dvr/master.m3u8"), SourceType.Hls))
        runUntil { received.isNotEmpty() }

        // single() also requires exactly one ID3 event to have arrived.
        val (time, event) = received.single()
        assertEquals("ID3", event.type)
        assertEquals(2.0, event.metadata.startTime, 0.001)
        assertEquals(2.0, time, 0.05)
        // Each entry is taken as a BinaryFrame, and its bytes are decoded as UTF-8 under its frame
        // id.
        val frames = event.metadata.entries.map { it as BinaryFrame }.associate { it.id to String(it.data) }
        assertEquals(mapOf("YMID" to "break0-ad1-media", "YSEQ" to "1:1", "YTYP" to "S", "YDUR" to "0.000"), frames)
        player.destroy()
        server.close()
    }

    @Test
    fun `a key that the licensing service refuses gets the license error and plays nothing`() {
        val (server, root) = startOrigin()
        writeHls(root, "/vod", segments = 2, segmentSeconds = 2.0)
        val licensing = LicensingServer(0)
        // Setting this property sends the license check to LicensingServer, which records the
        // request body.
        System.setProperty("bitmovin.licensing.url", licensing.url())
        val application = RuntimeEnvironment.getApplication()
        // Player.create is used without onLicenseValidated, so this player goes through the real
        // check with the given key.
        val player = Player.create(application, PlayerConfig(key = "made-up-key-0000"))
        val events = mutableListOf<Event>()
        player.on(Event::class) { events += it }
        try {
            player.load(SourceConfig(server.url("/vod/master.m3u8"), SourceType.Hls))
            player.play()
            runUntil { events.any { it is PlayerEvent.Error } }
            // Without the setting the check refuses as well, asking no one.
            System.clearProperty("bitmovin.licensing.url")
            // The second load runs with no licensing URL and must produce a second Error.
            // requests.single() below confirms that it sent nothing.
            player.load(SourceConfig(server.url("/vod/master.m3u8"), SourceType.Hls))
            runUntil { events.count { it is PlayerEvent.Error } == 2 }
        } finally {
            // Clearing the property again in finally keeps it from reaching other tests when
            // runUntil times out.
            System.clearProperty("bitmovin.licensing.url")
            licensing.close()
        }

        val request = JSONObject(licensing.requests.single())
        // The request body is JSON carrying the key and, as its domain, the application's package
        // name.
        assertEquals("made-up-key-0000" to application.packageName, request.getString("key") to request.getString("domain"))
        val error = events.filterIsInstance<PlayerEvent.Error>().first()
        assertEquals(PlayerErrorCode.LicenseAuthenticationFailed to "The player license could not be validated.", error.code to error.message)
        assertTrue(events.none { it is PlayerEvent.LicenseValidated || it is SourceEvent.Loaded || it is PlayerEvent.Ready || it is PlayerEvent.Playing })
        // None of the success events fired and the origin saw no request, so the refusal stops
        // loading before any manifest fetch.
        assertTrue(server.requestedPaths.isEmpty())
        player.destroy()
        server.close()
    }
}
