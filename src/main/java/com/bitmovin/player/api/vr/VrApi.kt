/*
 * Lets callers read a player's stereo setting and viewing direction, and attach a 360° renderer.
 */
package com.bitmovin.player.api.vr

import com.bitmovin.player.api.vr.orientation.ViewingDirection

interface VrApi {
    val isStereo: Boolean
    val viewingDirection: ViewingDirection?
    fun setVrRenderer(vrRenderer: VrRenderer?)
}
