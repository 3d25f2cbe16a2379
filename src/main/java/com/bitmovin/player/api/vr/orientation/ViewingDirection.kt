package com.bitmovin.player.api.vr.orientation

/**
 * Angles (degrees) of the view into 360° content.
 */
data class ViewingDirection(val pitch: Double, val roll: Double, val yaw: Double)
