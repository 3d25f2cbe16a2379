/*
 * Holds the source prop of a video view and decides whether a new one calls for a reload.
 * createFromMap builds the source from the React Native map, and shouldUpdate compares two sources
 * field by field.
 */
package com.valdano.origin.video_block

import com.facebook.react.bridge.ReadableMap
import com.valdano.origin.video_block.helpers.getStringOrDefault

/**
 * The source prop of an OriginVideoView: a stream URL, or a media id (with its token) that the media JSON service
 * resolves.
 */
data class OriginVideoSource(
    override val mediaId: String = "",
    override val token: String = "",
    override val type: Type = Type.VOD,
    override val uri: String = "",
) : VideoSource {

    /**
     * VOD is the default type, both in the constructor and in createFromMap.
     */
    enum class Type { LIVE, VOD }

    /**
     * Compares through the VideoSource properties, so it works against any VideoSource, not only
     * this data class. For example, a change of token alone still gives true.
     */
    override fun shouldUpdate(other: VideoSource): Boolean =
        mediaId != other.mediaId || token != other.token || type != other.type || uri != other.uri

    /**
     * The type match ignores case, so "LIVE" gives LIVE, while "live " with a trailing space gives
     * VOD.
     */
    companion object {
        /**
         * Reads the keys uri, mediaId, token and type ("live" or "vod"; any other value is VOD).
         */
        @JvmStatic
        fun createFromMap(map: ReadableMap): OriginVideoSource = OriginVideoSource(
            mediaId = map.getStringOrDefault("mediaId"),
            token = map.getStringOrDefault("token"),
            type = if (map.getStringOrDefault("type").equals("live", ignoreCase = true)) Type.LIVE else Type.VOD,
            uri = map.getStringOrDefault("uri"),
        )
    }
}
