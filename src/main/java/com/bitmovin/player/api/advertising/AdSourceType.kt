/*
 * Serializable with kotlinx.serialization, so the constant names are the serialized values.
 */
package com.bitmovin.player.api.advertising

import kotlinx.serialization.Serializable

/**
 * Who loads and plays an ad: the IMA SDK, the player's own VAST handling, or a progressive media file.
 */
@Serializable
enum class AdSourceType {
    Ima,
    Bitmovin,
    Progressive,
    Unknown,
}
