package com.valdano.top.player.config

/**
 * A class representing the playback configuration to configure a intended playback behavior.
 * @property volume The intended volume to start playback with
 * @property muted Whether playback should start muted
 * @property autoPlay Whether playback should start automatically
 * @property playbackSpeed The playback speed to start playback with
 * @property isPictureInPictureEnabled Whether Picture In Picture should be enabled
 * @property autoPictureInPictureEnabled Whether playback should start automatically in Picture In Picture mode
 */
data class PlaybackConfig(
    val volume: Double? = null,
    val muted: Boolean? = null,
    val autoPlay: Boolean? = null,
    val isPictureInPictureEnabled: Boolean? = null,
    val autoPictureInPictureEnabled: Boolean? = null,
    val playbackSpeed: Double? = null
) {
    internal companion object {
        /**
         * Values of the wrong type are dropped to null rather than throwing; an Int volume or
         * speed, for example, becomes null because only Double is accepted.
         */
        fun fromMap(data: Map<*, *>) =
            PlaybackConfig(
                volume = data[PlaybackConfigKey.VOLUME.value] as? Double,
                muted = data[PlaybackConfigKey.MUTED.value] as? Boolean,
                autoPlay = data[PlaybackConfigKey.AUTO_PLAY.value] as? Boolean,
                isPictureInPictureEnabled = data[PlaybackConfigKey.IS_PICTURE_IN_PICTURE_ENABLED.value] as? Boolean
                    ?: true,
                autoPictureInPictureEnabled = data[PlaybackConfigKey.AUTO_PICTURE_IN_PICTURE_ENABLED.value] as? Boolean,
                playbackSpeed = data[PlaybackConfigKey.PLAYBACK_SPEED.value] as? Double
            )
    }

    /**
     * These strings are the map keys shared by fromMap and toMap, so renaming one breaks both
     * directions.
     */
    enum class PlaybackConfigKey(val value: String) {
        VOLUME("volume"),
        MUTED("muted"),
        AUTO_PLAY("autoPlay"),
        IS_PICTURE_IN_PICTURE_ENABLED("isPictureInPictureEnabled"),
        AUTO_PICTURE_IN_PICTURE_ENABLED("autoPictureInPictureEnabled"),
        PLAYBACK_SPEED("playbackSpeed")
    }

    /**
     * Null fields are omitted rather than written as null, so a round trip through fromMap keeps
     * them null except isPictureInPictureEnabled, which returns as true.
     */
    fun toMap() = buildMap {
        volume?.let { put(PlaybackConfigKey.VOLUME.value, it) }
        muted?.let { put(PlaybackConfigKey.MUTED.value, it) }
        autoPlay?.let { put(PlaybackConfigKey.AUTO_PLAY.value, it) }
        isPictureInPictureEnabled?.let { put(PlaybackConfigKey.IS_PICTURE_IN_PICTURE_ENABLED.value, it) }
        autoPictureInPictureEnabled?.let { put(PlaybackConfigKey.AUTO_PICTURE_IN_PICTURE_ENABLED.value, it) }
        playbackSpeed?.let { put(PlaybackConfigKey.PLAYBACK_SPEED.value, it) }
    }
}
