/*
 * Collects optional player configuration sections in mutable private fields and assembles them
 * into a single PlayConfig. Each setter stores its argument and returns the same builder through
 * apply, so calls chain and the last call for a section wins. The disable methods store a disabled
 * section in place of a caller-supplied one. Analytics is the exception: its four providers are
 * held separately and only combined, or replaced by a disabled config, when build runs.
 */
package com.valdano.top.player.config.builders

import com.valdano.top.player.config.AdsConfig
import com.valdano.top.player.config.AnalyticsConfig
import com.valdano.top.player.config.AuthConfig
import com.valdano.top.player.config.CaptionsConfig
import com.valdano.top.player.config.CmsConfig
import com.valdano.top.player.config.ComscoreAnalyticsConfig
import com.valdano.top.player.config.ConvivaAnalyticsConfig
import com.valdano.top.player.config.DebugConfig
import com.valdano.top.player.config.DrmConfig
import com.valdano.top.player.config.FeaturesConfig
import com.valdano.top.player.config.LifecycleConfig
import com.valdano.top.player.config.MediaConfig
import com.valdano.top.player.config.MocksConfig
import com.valdano.top.player.config.MonitorsConfig
import com.valdano.top.player.config.MuxConfig
import com.valdano.top.player.config.OpenMeasurementConfig
import com.valdano.top.player.config.PlayConfig
import com.valdano.top.player.config.PlaybackConfig
import com.valdano.top.player.config.UIConfig

/**
 * Every field starts null, or false for the analytics flag, and any section left unset reaches
 * PlayConfig as null. Because this is a data class over mutable fields, equals and copy reflect
 * whatever setters have run so far.
 */
data class PlayConfigBuilder(
    private var features: FeaturesConfig? = null,
    private var analyticsDisabled: Boolean = false,
    private var comscore: ComscoreAnalyticsConfig? = null,
    private var conviva: ConvivaAnalyticsConfig? = null,
    private var openMeasurement: OpenMeasurementConfig? = null,
    private var mux: MuxConfig? = null,
    private var ads: AdsConfig? = null,
    private var auth: AuthConfig? = null,
    private var cms: CmsConfig? = null,
    private var drm: DrmConfig? = null,
    private var media: MediaConfig? = null,
    private var playback: PlaybackConfig? = null,
    private var debug: DebugConfig? = null,
    private var metadata: Map<String, Any>? = null,
    private var ui: UIConfig? = null,
    private var mocks: MocksConfig? = null,
    private var lifecycle: LifecycleConfig? = null,
    private var monitors: MonitorsConfig? = null,
    private var captions: CaptionsConfig? = null
) {

    companion object {
        /**
         * Gives the same all-empty builder as calling the constructor directly.
         */
        fun create(): PlayConfigBuilder = PlayConfigBuilder()
    }
    
    // Features
    fun withFeatures(features: FeaturesConfig) = apply { this.features = features }
    
    // Analytics methods
    fun withComscore(comscore: ComscoreAnalyticsConfig) = apply {
        this.comscore = comscore
    }
    
    fun withConviva(conviva: ConvivaAnalyticsConfig) = apply {
        this.conviva = conviva
    }

    fun withCaptions(captions: CaptionsConfig) = apply {
        this.captions = captions
    }

    fun withOpenMeasurement(openMeasurement: OpenMeasurementConfig) = apply {
        this.openMeasurement = openMeasurement
    }
    
    fun withMux(mux: MuxConfig) = apply {
        this.mux = mux
    }
    
    /**
     * Sets a flag instead of clearing the provider fields, and no method clears it again, so later
     * withComscore, withConviva, withMux or withOpenMeasurement calls are still ignored by build.
     */
    fun disableAnalytics() = apply {
        this.analyticsDisabled = true
    }
    
    // Ads methods
    fun withAds(ads: AdsConfig) = apply { this.ads = ads }
    
    /**
     * Overwrites any earlier withAds value with a config built from the single argument true, and
     * a later withAds call overwrites it in turn.
     */
    fun disableAds() = apply { this.ads = AdsConfig(true) }
    
    // Auth methods
    fun withAuth(auth: AuthConfig) = apply { this.auth = auth }
    
    /**
     * Order matters in the same way as for ads: whichever of withAuth and disableAuth runs last
     * decides the section.
     */
    fun disableAuth() = apply { this.auth = AuthConfig(disabled = true) }
    
    // CMS
    fun withCms(cms: CmsConfig) = apply { this.cms = cms }
    
    // DRM
    fun withDrm(drm: DrmConfig) = apply { this.drm = drm }
    
    /**
     * Replaces any DRM section already set, and a later withDrm replaces this one.
     */
    fun disableDrm() = apply { this.drm = DrmConfig(true) }
    
    // Other configs
    fun withMedia(media: MediaConfig) = apply { this.media = media }
    fun withPlayback(playback: PlaybackConfig) = apply { this.playback = playback }
    fun withMetadata(metadata: Map<String, Any>) = apply { this.metadata = metadata }
    fun withLifecycle(lifecycle: LifecycleConfig) = apply { this.lifecycle = lifecycle }
    fun withMonitors(monitors: MonitorsConfig) = apply { this.monitors = monitors }
    /**
     * Whichever of withLifecycle and disableLifecycle runs last decides the lifecycle section.
     */
    fun disableLifecycle() = apply { this.lifecycle = LifecycleConfig(disabled = true) }

    fun withUI(ui: UIConfig) = apply { this.ui = ui }
    fun withMocks(mocks: MocksConfig) = apply { this.mocks = mocks }
    fun withDebug(debug: DebugConfig) = apply { this.debug = debug }
    
    // Build method
    fun build(): PlayConfig {
        // Reads the current fields without resetting them, so build can run repeatedly and each
        // call returns a new PlayConfig.
        return PlayConfig(
            featuresConfig = features,
            analyticsConfig = when {
                // The flag is checked first, so disableAnalytics followed by withMux(m) still
                // yields only AnalyticsConfig(disabled = true) and m is dropped.
                analyticsDisabled -> AnalyticsConfig(disabled = true)
                // One provider is enough to create the section. With only conviva set, the other
                // three provider slots are passed as null; with none set, the whole analytics
                // section is null.
                comscore != null || conviva != null || mux != null || openMeasurement != null -> AnalyticsConfig(
                    comscoreConfig = comscore,
                    convivaConfig = conviva,
                    openMeasurementConfig = openMeasurement,
                    muxConfig = mux
                )
                else -> null
            },
            adsConfig = ads,
            authConfig = auth,
            cmsConfig = cms,
            drmConfig = drm,
            playbackConfig = playback,
            lifecycleConfig = lifecycle,
            monitorsConfig = monitors,
            mediaConfig = media,
            metadata = metadata,
            uiConfig = ui,
            mocks = mocks,
            debugConfig = debug,
            captionsConfig = captions
        )
    }
}
