/*
 * Lists the content states with their wire names. findByValue maps an exact name back to its entry
 * and gives null for an unlisted name, so callers choose their own fallback.
 */
package com.valdano.top.player.common

/**
 * The state of the playlist item's content; the values are the wire names.
 */
enum class ContentState(val value: String) {
    PENDING("pending"),
    SETUP("setup"),
    WAITING("waiting"),
    BEGINNING("beginning"),
    PLAYING("playing"),
    INTERRUPTED("interrupted"),
    COMPLETED("completed"),
    ENDED("ended"),
    ERROR("error");

    companion object {
        private val types = entries.associateBy { it.value }

        fun findByValue(value: String): ContentState? = types[value]
    }
}
