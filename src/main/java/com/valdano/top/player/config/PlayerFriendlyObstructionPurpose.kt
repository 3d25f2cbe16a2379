/*
 * Lists the purposes with their string values. findByValue maps a value back and gives null for an
 * unknown one, so callers choose their own fallback.
 */
package com.valdano.top.player.config

/**
 * Why a view over the player is not an obstruction for Open Measurement.
 */
enum class PlayerFriendlyObstructionPurpose(val value: String) {
    MEDIA_CONTROLS("mediaControls"),
    CLOSE_AD("closeAd"),
    NOT_VISIBLE("notVisible"),
    OTHER("other");

    companion object {
        private val types = entries.associateBy { it.value }

        fun findByValue(value: String): PlayerFriendlyObstructionPurpose? = types[value]
    }
}
