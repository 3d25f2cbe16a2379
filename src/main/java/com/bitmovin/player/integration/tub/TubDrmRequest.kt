/*
 * Wraps the player's DrmData in a one-field data class for DRM requests.
 */
package com.bitmovin.player.integration.tub

import com.bitmovin.player.api.drm.DrmData

data class TubDrmRequest(
    val drmData: DrmData,
)
