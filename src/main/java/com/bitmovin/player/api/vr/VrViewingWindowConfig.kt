package com.bitmovin.player.api.vr

/**
 * The range (degrees) that the viewing direction of 360° content may take.
 */
data class VrViewingWindowConfig @JvmOverloads constructor(
    var maxPitch: Double = 90.0,
    var maxYaw: Double = 360.0,
    var minPitch: Double = -90.0,
    var minYaw: Double = 0.0,
)
