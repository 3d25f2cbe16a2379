package com.valdano.top.auth.picker

/**
 * A view's padding before window insets were applied to it.
 */
internal data class InitialPadding(val left: Int, val top: Int, val right: Int, val bottom: Int)
