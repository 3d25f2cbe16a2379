/*
 * Two helpers for the wrapper: setting a header on a request in place, and making a copy of a
 * source that plays a new URL.
 */
package com.bitmovin.player.integration.tub.util

import com.bitmovin.player.api.network.HttpRequest
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig

/**
 * Sets the header on the request itself.
 */
fun HttpRequest.addHeader(header: Pair<String, String>) {
    // An existing header with the same name is replaced, not added to.
    headers[header.first] = header.second
}

/**
 * A new source of the same configuration that plays [url].
 */
fun copy(source: Source, url: String): Source {
    val config = source.config
    // The new config shares the old config's objects (DRM config, tracks, metadata, options) by
    // reference; only the URL and type go to the constructor, and any property not assigned here
    // keeps its default.
    return Source.create(
        SourceConfig(url, config.type).apply {
            title = config.title
            description = config.description
            posterSource = config.posterSource
            isPosterPersistent = config.isPosterPersistent
            drmConfig = config.drmConfig
            thumbnailTrack = config.thumbnailTrack
            subtitleTracks = config.subtitleTracks
            vrConfig = config.vrConfig
            metadata = config.metadata
            options = config.options
            labelingConfig = config.labelingConfig
            liveConfig = config.liveConfig
        },
    )
}
