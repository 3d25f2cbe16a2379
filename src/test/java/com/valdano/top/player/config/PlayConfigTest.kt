/*
 * Tests how PlayConfig converts to and from the map the JavaScript side holds, and how
 * PlayConfigBuilder fills its sections. A config with every section filled is turned into a map,
 * passed through Gson JSON so numbers become doubles, and parsed back with fromMap. The result is
 * compared with the original by its JSON form, so a field lost or changed in either direction
 * shows up. The builder test checks that each with method fills its section and that
 * disableAnalytics drops the providers set before it.
 */
package com.valdano.top.player.config

import com.google.gson.Gson
import com.valdano.top.player.auth.AuthCdnTokenType
import com.valdano.top.player.auth.AuthDrmTokenType
import com.valdano.top.player.auth.DRMDataSource
import com.valdano.top.player.config.builders.PlayConfigBuilder
import com.valdano.top.player.lifecycle.PlayerLifecycleAction
import com.valdano.top.player.mocks.helpers.MockProgramChapterConfig
import com.valdano.top.player.mocks.helpers.createProgramChapters
import com.valdano.top.player.mocks.support.types.MocksTimedMetadataConfig
import com.valdano.top.player.utils.TCFVersion
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayConfigTest {
    private val gson = Gson()

    /**
     * The config as the JavaScript side holds it: its map through JSON, where numbers are doubles.
     */
    private fun json(config: PlayConfig): Map<*, *> = gson.fromJson(gson.toJson(config.toMap()), Map::class.java)

    @Test
    fun configSurvivesTheRoundTripThroughTheBridge() {
        val config = PlayConfig(
            featuresConfig = FeaturesConfig(
                ccpa = CCPAConfig(enabled = true, doNotSell = false),
                gdpr = GDPRConfig(enabled = true, consentFrameworkVersion = TCFVersion.V2_2),
                tve = TVEConfig(enabled = true),
                mediaSessionControls = true
            ),
            analyticsConfig = AnalyticsConfig(
                comscoreConfig = ComscoreAnalyticsConfig("app", "1.0", true, "pub", ComscoreMediaType.LIVE, c3 = "c3"),
                openMeasurementConfig = OpenMeasurementConfig(enabled = true, friendlyObstructions = listOf(
                    PlayerFriendlyObstruction(id = "close", purpose = PlayerFriendlyObstructionPurpose.CLOSE_AD)
                )),
                enabled = true
            ),
            adsConfig = AdsConfig(profile = "p", kvps = mapOf("k" to "v"), companions = AdCompanionConfig(clearOnAdFinished = true)),
            authConfig = AuthConfig(
                cdn = AuthCDNConfig(arrayOf(AuthService(AuthCdnTokenType.AKAMAI, "https://cdn.example/token", "/hls", "app"))),
                drm = AuthDRMService(AuthDrmTokenType.JWT, "https://drm.example", "app", true, DRMDataSourceConfig(prePlay = listOf(DRMDataSource.HOOK)))
            ),
            cmsConfig = CmsConfig(MediaJSONProviderConfig(host = "https://media.example", mediaTypes = listOf("episode"))),
            drmConfig = DrmConfig(widevine = WidevineDRMConfig("https://license.example", mapOf("h" to "v")), setHeaders = true),
            playbackConfig = PlaybackConfig(volume = 0.5, muted = false, autoPlay = true, isPictureInPictureEnabled = true),
            lifecycleConfig = LifecycleConfig(persistence = true, focusLost = PlayerLifecycleAction.Pause),
            monitorsConfig = MonitorsConfig(concurrency = ConcurrencyMonitorConfig(true, 30), prune = PruneMonitorConfig(false, 60)),
            mediaConfig = MediaConfig(),
            metadata = mapOf("show" to "Pilot"),
            uiConfig = UIConfig(activeControlSet = "VOD", resourcePaths = ResourcePaths(css = "ui.css", js = "ui.js")),
            mocks = MocksConfig(MocksTimedMetadataConfig(createProgramChapters(listOf(MockProgramChapterConfig(duration = 10)), 100))),
            captionsConfig = CaptionsConfig(maxCues = 3, nativeRendering = false)
        )

        val parsed = PlayConfig.fromMap(json(config))

        // The parsed config must give exactly the same JSON map as the original.
        assertEquals(json(config), json(parsed))
        // MediaConfig was built with no arguments, and its maxBitrate comes back from the round
        // trip as positive infinity.
        assertEquals(Double.POSITIVE_INFINITY, parsed.mediaConfig!!.maxBitrate)
        // The enum survives as its map value and is parsed back to LIVE.
        assertEquals(ComscoreMediaType.LIVE, parsed.analyticsConfig!!.comscoreConfig!!.mediaType)
        // One chapter of duration 10 placed at 100 gives timed-metadata messages with startTime
        // 100.0 and 110.0.
        assertEquals(listOf(100.0, 110.0), parsed.mocks!!.timedMetadata.messages.map { it.data.startTime })
    }

    @Test
    fun builderFillsTheConfigsSectionsAndDisablingAnalyticsDropsItsProviders() {
        val mux = MuxConfig(environmentKey = "env")
        // disableAds yields an adsConfig whose enabled is false, alongside the mux and UI
        // sections.
        val built = PlayConfigBuilder.create().withMux(mux).withUI(UIConfig()).disableAds().build()
        assertEquals(mux, built.analyticsConfig!!.muxConfig)
        assertEquals(false, built.adsConfig!!.enabled)
        assertEquals(UIConfig(), built.uiConfig)

        // disableAnalytics called after withMux sets enabled to false and clears the mux config
        // set earlier.
        val disabled = PlayConfigBuilder.create().withMux(mux).disableAnalytics().build()
        assertEquals(false, disabled.analyticsConfig!!.enabled)
        assertNull(disabled.analyticsConfig!!.muxConfig)
        // A builder given nothing leaves analyticsConfig null.
        assertNull(PlayConfigBuilder.create().build().analyticsConfig)
    }
}
