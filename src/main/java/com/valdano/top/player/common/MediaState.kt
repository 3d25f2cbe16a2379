/*
 * Lists the media engine states with their wire names. findByValue looks a name up in a map built
 * once from the entries, so only the exact lowercase names match; anything else gives null.
 */
package com.valdano.top.player.common

/**
 * The state of the media in the video engine; the values are the wire names.
 */
enum class MediaState(val value: String) {
    PENDING("pending"),
    LOADING("loading"),
    LOADED("loaded"),
    READY("ready"),
    STARTING("starting"),
    PLAYING("playing"),
    PAUSED("paused"),
    BUFFERING("buffering"),
    SEEKING("seeking"),
    STALLED("stalled"),
    STOPPED("stopped"),
    FINISHED("finished"),
    ERROR("error");

    companion object {
        private val types = entries.associateBy { it.value }

        fun findByValue(value: String): MediaState? = types[value]
    }
}
