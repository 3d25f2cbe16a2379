/*
 * SourceConfig holds what to play and mutable settings with defaults; subclasses such as
 * OfflineSourceConfig add their own fields. equals compares the class, URL, type, title,
 * description, poster fields and options, while hashCode uses only URL and type. fromUrl builds a
 * config from a URL alone by picking the type from the ending of its path.
 */
package com.bitmovin.player.api.source

import com.bitmovin.player.api.drm.DrmConfig
import com.bitmovin.player.api.live.SourceLiveConfig
import com.bitmovin.player.api.media.LabelingConfig
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.thumbnail.ThumbnailTrack
import com.bitmovin.player.api.vr.VrConfig

/**
 * What to play: the URL of a manifest or media file and how to treat it.
 */
open class SourceConfig(var url: String, var type: SourceType) {
    var title: String? = null
    var description: String? = null
    var posterSource: String? = null
    var isPosterPersistent: Boolean = false
    /**
     * null leaves the source without a DRM config.
     */
    var drmConfig: DrmConfig? = null
    var thumbnailTrack: ThumbnailTrack? = null
    /**
     * An empty list by default, never null.
     */
    var subtitleTracks: List<SubtitleTrack> = emptyList()
    /**
     * Each config gets its own VrConfig, SourceOptions, LabelingConfig and SourceLiveConfig
     * instance, so mutating one does not touch another config.
     */
    var vrConfig: VrConfig = VrConfig()
    /**
     * Nullable, unlike subtitleTracks.
     */
    var metadata: Map<String, String>? = null
    var options: SourceOptions = SourceOptions()
    var labelingConfig: LabelingConfig = LabelingConfig()
    var liveConfig: SourceLiveConfig = SourceLiveConfig()

    /**
     * javaClass must match, so a SourceConfig never equals an OfflineSourceConfig with the same
     * URL; drmConfig, tracks, vrConfig, metadata, labeling and live settings are not compared.
     */
    override fun equals(other: Any?): Boolean = other is SourceConfig && other.javaClass == javaClass &&
        other.url == url && other.type == type && other.title == title && other.description == description &&
        other.posterSource == posterSource && other.isPosterPersistent == isPosterPersistent && other.options == options

    /**
     * Uses only url and type, which equal configs share, so the hash contract holds; changing url
     * or type while the config sits in a hash set leaves the set unable to find it.
     */
    override fun hashCode(): Int = url.hashCode() * 31 + type.hashCode()

    companion object {
        /**
         * Infers the type from the URL's extension: .m3u8 is HLS, .mpd DASH, .ism Smooth, anything else progressive.
         */
        @JvmStatic
        fun fromUrl(url: String): SourceConfig {
            // Cuts at the first '?' (keeping the whole string if there is none) and lowercases,
            // e.g. "clip.MPD?t=1" becomes "clip.mpd".
            val path = url.substringBefore('?').lowercase()
            // Checked top to bottom; the first match wins.
            val type = when {
                path.endsWith(".m3u8") -> SourceType.Hls
                path.endsWith(".mpd") -> SourceType.Dash
                // A path ending in /manifest also counts, e.g. "live.ism/Manifest" once
                // lowercased.
                path.endsWith(".ism") || path.endsWith("/manifest") -> SourceType.Smooth
                else -> SourceType.Progressive
            }
            // Only url and type are set; every other field keeps its default.
            return SourceConfig(url, type)
        }
    }
}
