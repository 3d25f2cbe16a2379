package com.bitmovin.player.api.vr

/**
 * Draws 360° content; update callbacks run on each drawn frame.
 */
interface VrRenderer {
    fun addUpdateCallback(callback: UpdateCallback)
    fun removeUpdateCallback(callback: UpdateCallback)

    fun interface UpdateCallback {
        fun update()
    }
}
