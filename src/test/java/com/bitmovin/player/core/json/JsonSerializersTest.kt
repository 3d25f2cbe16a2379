/*
 * Round-trips player configs, source configs and events through the shared kotlinx.serialization
 * Json of JsonProvider. The serializers used are PlayerConfigSerializer, SourceConfigSerializer
 * and a PolymorphicSerializer over Event. Each test encodes, decodes the text again and compares
 * the result with the original, and checks the wire form where the key names matter.
 */
package com.bitmovin.player.core.json

import com.bitmovin.player.api.BandwidthMeterType
import com.bitmovin.player.api.LoadErrorFallbackConfig
import com.bitmovin.player.api.PlaybackConfig
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.TweaksConfig
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdSource
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.advertising.AdvertisingConfig
import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceOptions
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.api.source.TimelineReferencePoint
import com.bitmovin.player.core.serialization.PlayerConfigSerializer
import com.bitmovin.player.core.serialization.SourceConfigSerializer
import kotlinx.serialization.PolymorphicSerializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JsonSerializersTest {
    /**
     * One Json instance serves every test, so each serializer runs with the provider's own
     * settings.
     */
    private val json = JsonProvider.INSTANCE.json

    @Test
    fun `a player config survives a JSON round trip`() {
        val config = PlayerConfig(
            key = "license",
            playbackConfig = PlaybackConfig(isAutoplayEnabled = true, isMuted = true),
            tweaksConfig = TweaksConfig(
                timeChangedInterval = 0.5,
                loadErrorFallbackConfig = LoadErrorFallbackConfig.HttpStatusCode(listOf(404, 410)),
                bandwidthMeterType = BandwidthMeterType.Experimental(slidingPercentile = 0.5),
            ),
            advertisingConfig = AdvertisingConfig(schedule = listOf(AdItem("25%", AdSource(AdSourceType.Bitmovin, "http://ads/vast.xml")))),
        )

        // Encoding and decoding are chained, so any field that is lost on the way shows up in the
        // equality check below.
        val decoded = json.decodeFromString(PlayerConfigSerializer, json.encodeToString(PlayerConfigSerializer, config))

        // The advertising config is checked piece by piece below, so the decoded one is copied
        // into the original before the rest of the config is compared as a whole.
        assertEquals(config.copy(advertisingConfig = decoded.advertisingConfig), decoded)
        val adItem = decoded.advertisingConfig.schedule.single()
        assertEquals("25%", adItem.position)
        // The sources are compared as a list, whatever collection the decoded ad item holds them
        // in.
        assertEquals(listOf(AdSource(AdSourceType.Bitmovin, "http://ads/vast.xml")), adItem.sources.toList())
    }

    @Test
    fun `a source config survives a JSON round trip keyed by its stream type`() {
        val config = SourceConfig("https://cdn/stream.m3u8", SourceType.Hls).apply {
            title = "Stream"
            // A start offset of -10 seconds counted from the end of the timeline; it is written as
            // startOffsetTimelineReference end.
            options = SourceOptions(-10.0, TimelineReferencePoint.End)
            drmConfig = WidevineConfig("https://license").apply { httpHeaders = mutableMapOf("token" to "abc") }
        }

        val text = json.encodeToString(SourceConfigSerializer, config)
        val decoded = json.decodeFromString(SourceConfigSerializer, text)

        // The URL is keyed by the stream type, so an HLS source writes an hls field rather than a
        // general url field.
        assertTrue(text.contains("\"hls\":\"https://cdn/stream.m3u8\"") && text.contains("\"startOffsetTimelineReference\":\"end\""))
        assertEquals(config, decoded)
        // The Widevine license URL and the headers set through apply must both come back on the
        // decoded drmConfig.
        assertEquals("https://license", decoded.drmConfig?.licenseUrl)
        assertEquals(mapOf("token" to "abc"), decoded.drmConfig?.httpHeaders)
    }

    @Test
    fun `an event typed as Event carries its class and decodes back`() {
        // Encoding through Event's polymorphic serializer records the concrete class under
        // jvmType, which is what lets decoding rebuild a TimeChanged.
        val text = json.encodeToString(PolymorphicSerializer(Event::class), PlayerEvent.TimeChanged(12.5))

        assertTrue(text.contains("\"jvmType\":\"com.bitmovin.player.api.event.PlayerEvent.TimeChanged\""))
        assertEquals(PlayerEvent.TimeChanged(12.5), json.decodeFromString(PolymorphicSerializer(Event::class), text))
    }
}
