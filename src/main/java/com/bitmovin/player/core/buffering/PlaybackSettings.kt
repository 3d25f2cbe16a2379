package com.bitmovin.player.core.buffering

import com.bitmovin.player.api.DeviceDescription
import com.bitmovin.player.api.ForceReuseVideoCodecReason

/**
 * The engine settings taken from the player config when a player is created. Timeouts are in seconds.
 */
internal data class PlaybackSettings(
    val devicesThatRequireSurfaceWorkaround: List<DeviceDescription>,
    val preferSoftwareDecoding: Boolean,
    val handleAudioFocus: Boolean,
    val handleAudioBecomingNoisy: Boolean,
    val enableMainContentVideoCodecInitializationFallback: Boolean,
    val enableMainContentAudioCodecInitializationFallback: Boolean,
    val forceReuseVideoCodecReasons: Set<ForceReuseVideoCodecReason>,
    val releasePlayerTimeout: Double?,
    val detachSurfaceTimeout: Double?,
)
