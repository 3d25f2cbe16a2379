package com.bitmovin.player.api.vr

import com.bitmovin.player.api.vr.orientation.ViewingDirection

/**
 * How a source's 360° content is projected.
 */
data class VrConfig @JvmOverloads constructor(
    var vrContentType: VrContentType = VrContentType.None,
    var isStereo: Boolean = false,
    var startPosition: Double = 0.0,
    var viewingWindow: VrViewingWindowConfig? = null,
    var viewingDirectionChangeThreshold: Double = 5.0,
    var viewingDirectionChangeEventInterval: Double = 0.25,
    var startViewingDirection: ViewingDirection? = null,
)
