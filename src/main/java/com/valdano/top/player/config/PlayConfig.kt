/*
 * Converts a loosely typed key/value map into a typed player configuration and back. It also maps
 * the player's own obstruction and Comscore types onto the Bitmovin integration types. fromMap
 * looks up each section by its ConfigKey string, casts it to a map and hands it to that section's
 * own fromMap. toMap walks the sections the other way and writes only those that are set. The
 * conversion functions after the class are standalone and share no state with it.
 */
package com.valdano.top.player.config

import com.bitmovin.player.integration.comscore.ComScoreMediaType
import com.bitmovin.player.integration.openmeasurement.OMFriendlyObstruction
import com.bitmovin.player.integration.openmeasurement.OMFriendlyObstructionPurpose

/**
 * Main configuration class for the player
 */
data class PlayConfig(
    val featuresConfig: FeaturesConfig? = null,
    val analyticsConfig: AnalyticsConfig? = null,
    val adsConfig: AdsConfig? = null,
    val authConfig: AuthConfig? = null,
    val cmsConfig: CmsConfig? = null,
    val drmConfig: DrmConfig? = null,
    val playbackConfig: PlaybackConfig? = null,
    val lifecycleConfig: LifecycleConfig? = null,
    val monitorsConfig: MonitorsConfig? = null,
    val mediaConfig: MediaConfig? = null,
    val metadata: Map<String, Any>? = null,
    val uiConfig: UIConfig? = null,
    val mocks: MocksConfig? = null,
    val debugConfig: DebugConfig? = null,
    val captionsConfig: CaptionsConfig? = null
) {
    companion object {
        /**
         * Create PlayConfig from a map. Returns a config with all null fields if data is null.
         */
        fun fromMap(data: Map<*, *>?): PlayConfig {
            if (data == null) {
                return PlayConfig()
            }

            // Every section is read with an as? cast, so a missing key or a value of the wrong
            // type yields null for that section instead of throwing. For example, "ads" mapped to
            // a String gives adsConfig = null while the other sections still parse. metadata is
            // taken without conversion: the cast only checks that the value is a MutableMap, and
            // the String and Any type arguments are not verified at runtime.
            return PlayConfig(
                featuresConfig = (data[ConfigKey.FEATURES_CONFIG.value] as? Map<*, *>)
                    ?.let { FeaturesConfig.fromMap(it) },
                analyticsConfig = (data[ConfigKey.ANALYTICS_CONFIG.value] as? Map<*, *>)
                    ?.let { AnalyticsConfig.fromMap(it) },
                adsConfig = (data[ConfigKey.ADS_CONFIG.value] as? Map<*, *>)
                    ?.let { AdsConfig.fromMap(it) },
                authConfig = (data[ConfigKey.AUTH_CONFIG.value] as? Map<*, *>)
                    ?.let { AuthConfig.fromMap(it) },
                cmsConfig = (data[ConfigKey.CMS_CONFIG.value] as? Map<*, *>)
                    ?.let { CmsConfig.fromMap(it) },
                drmConfig = (data[ConfigKey.DRM_CONFIG.value] as? Map<*, *>)
                    ?.let { DrmConfig.fromMap(it) },
                playbackConfig = (data[ConfigKey.PLAYBACK_CONFIG.value] as? Map<*, *>)
                    ?.let { PlaybackConfig.fromMap(it) },
                lifecycleConfig = (data[ConfigKey.LIFECYCLE_CONFIG.value] as? Map<*, *>)
                    ?.let { LifecycleConfig.fromMap(it) },
                monitorsConfig = (data[ConfigKey.MONITORS_CONFIG.value] as? Map<*, *>)
                    ?.let { MonitorsConfig.fromMap(it) },
                mediaConfig = (data[ConfigKey.MEDIA_CONFIG.value] as? Map<*, *>)
                    ?.let { MediaConfig.fromMap(it) },
                metadata = data[ConfigKey.METADATA.value] as? MutableMap<String, Any>,
                uiConfig = (data[ConfigKey.UI.value] as? Map<*, *>)
                    ?.let { UIConfig.fromMap(it) },
                mocks = (data[ConfigKey.MOCKS.value] as? Map<*, *>)
                    ?.let { MocksConfig.fromMap(it) },
                debugConfig = (data[ConfigKey.DEBUG.value] as? Map<*, *>)
                    ?.let { DebugConfig.fromMap(it) },
                captionsConfig = (data[ConfigKey.CAPTIONS_CONFIG.value] as? Map<*, *>)
                    ?.let { CaptionsConfig.fromMap(it) }
            )
        }
    }

    /**
     * Convert this PlayConfig to a map
     */
    fun toMap(): Map<String, Any> {
        // Null sections are skipped rather than stored as null, which keeps the result a valid
        // Map<String, Any> with no null values.
        val map = mutableMapOf<String, Any>()

        featuresConfig?.let { map[ConfigKey.FEATURES_CONFIG.value] = it.toMap() }
        analyticsConfig?.let { map[ConfigKey.ANALYTICS_CONFIG.value] = it.toMap() }
        adsConfig?.let { map[ConfigKey.ADS_CONFIG.value] = it.toMap() }
        authConfig?.let { map[ConfigKey.AUTH_CONFIG.value] = it.toMap() }
        captionsConfig?.let { map[ConfigKey.CAPTIONS_CONFIG.value] = it.toMap() }
        cmsConfig?.let { map[ConfigKey.CMS_CONFIG.value] = it.toMap() }
        drmConfig?.let { map[ConfigKey.DRM_CONFIG.value] = it.toMap() }
        playbackConfig?.let { map[ConfigKey.PLAYBACK_CONFIG.value] = it.toMap() }
        lifecycleConfig?.let { map[ConfigKey.LIFECYCLE_CONFIG.value] = it.toMap() }
        monitorsConfig?.let { map[ConfigKey.MONITORS_CONFIG.value] = it.toMap() }
        mediaConfig?.let { map[ConfigKey.MEDIA_CONFIG.value] = it.toMap() }
        // metadata goes in as the same map instance held by this config, not a converted or
        // rebuilt one.
        metadata?.let { map[ConfigKey.METADATA.value] = it }
        uiConfig?.let { map[ConfigKey.UI.value] = it.toMap() }
        mocks?.let { map[ConfigKey.MOCKS.value] = it.toMap() }
        debugConfig?.let { map[ConfigKey.DEBUG.value] = it.toMap() }

        return map
    }

    /**
     * These strings are the map keys used by both fromMap and toMap, so changing one changes the
     * key read and written in both directions.
     */
    enum class ConfigKey(val value: String) {
        FEATURES_CONFIG("features"),
        ADS_CONFIG("ads"),
        CAPTIONS_CONFIG("captions"),
        CMS_CONFIG("cms"),
        DRM_CONFIG("drm"),
        ANALYTICS_CONFIG("analytics"),
        AUTH_CONFIG("auth"),
        PLAYBACK_CONFIG("playback"),
        LIFECYCLE_CONFIG("lifecycle"),
        MONITORS_CONFIG("monitors"),
        MEDIA_CONFIG("media"),
        METADATA("metadata"),
        UI("ui"),
        MOCKS("mocks"),
        DEBUG("debug")
    }
}

/**
 * Returns null when container is null, because the OpenMeasurement obstruction is built around a
 * view. id and detailedReason are passed through unchanged, and purpose goes through the mapping
 * below.
 */
internal fun PlayerFriendlyObstruction.toOMFriendlyObstruction(): OMFriendlyObstruction? {
    return this.container?.let {
        OMFriendlyObstruction(
            id = this.id,
            view = it,
            purpose = this.purpose.toOMFriendlyObstructionPurpose(),
            detailedReason = this.detailedReason
        )
    }
}

/**
 * Matches on the value string rather than the enum instance, and accepts a null receiver. Null,
 * OTHER and any value not listed all map to OTHER. The only renamed case is MEDIA_CONTROLS, which
 * becomes VIDEO_CONTROLS.
 */
internal fun PlayerFriendlyObstructionPurpose?.toOMFriendlyObstructionPurpose(): OMFriendlyObstructionPurpose {
    return when (this?.value) {
        PlayerFriendlyObstructionPurpose.MEDIA_CONTROLS.value ->
            OMFriendlyObstructionPurpose.VIDEO_CONTROLS

        PlayerFriendlyObstructionPurpose.CLOSE_AD.value -> OMFriendlyObstructionPurpose.CLOSE_AD
        PlayerFriendlyObstructionPurpose.NOT_VISIBLE.value -> OMFriendlyObstructionPurpose.NOT_VISIBLE
        PlayerFriendlyObstructionPurpose.OTHER.value -> OMFriendlyObstructionPurpose.OTHER
        else -> OMFriendlyObstructionPurpose.OTHER
    }
}

/**
 * The when has no else branch and maps each constant to the same-named one. The compiler accepts
 * it only while every ComscoreMediaType constant is covered, so adding a constant requires a new
 * branch here before the code builds.
 */
internal fun convertComscoreMediaType(value: ComscoreMediaType): ComScoreMediaType {
    return when (value) {
        ComscoreMediaType.LONG_FORM_ON_DEMAND -> ComScoreMediaType.LONG_FORM_ON_DEMAND
        ComscoreMediaType.SHORT_FORM_ON_DEMAND -> ComScoreMediaType.SHORT_FORM_ON_DEMAND
        ComscoreMediaType.LIVE -> ComScoreMediaType.LIVE
        ComscoreMediaType.BUMPER -> ComScoreMediaType.BUMPER
        ComscoreMediaType.USER_GENERATED_LONG_FORM_ON_DEMAND -> ComScoreMediaType.USER_GENERATED_LONG_FORM_ON_DEMAND
        ComscoreMediaType.USER_GENERATED_SHORT_FORM_ON_DEMAND -> ComScoreMediaType.USER_GENERATED_SHORT_FORM_ON_DEMAND
        ComscoreMediaType.USER_GENERATED_LIVE -> ComScoreMediaType.USER_GENERATED_LIVE
        ComscoreMediaType.OTHER -> ComScoreMediaType.OTHER
    }
}
