package com.bitmovin.player.core.adplayer

import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlayerLoadTest {
    @Test
    fun `an HLS source loads through the data sources and plays`() {
        val (server, root) = startOrigin()
        writeHls(root, "/vod", segments = 4, segmentSeconds = 2.0)
        val player = Player.create(RuntimeEnvironment.getApplication(), PlayerConfig(key = "test-key"))
        val events = mutableListOf<Event>()
        player.on(Event::class) { events += it }

        player.load(SourceConfig(server.url("/vod/master.m3u8"), SourceType.Hls))
        runUntil { events.any { it is PlayerEvent.Ready } }
        player.play()
        runUntil { player.currentTime >= 1.0 }

        val loaded = events.filterIsInstance<SourceEvent.Loaded>().single()
        assertEquals(player.source, loaded.source)
        assertEquals(8.0, player.duration, 0.001)
        assertTrue(events.indexOf(loaded) < events.indexOfFirst { it is PlayerEvent.Ready })
        assertTrue(events.any { it is PlayerEvent.Play } && events.any { it is PlayerEvent.Playing })
        assertTrue(events.filterIsInstance<PlayerEvent.TimeChanged>().any { it.time > 0.5 })
        assertTrue(server.requestedPaths.containsAll(listOf("/vod/master.m3u8", "/vod/media.m3u8", "/vod/seg0.ts")))
        player.destroy()
        server.close()
    }
}
