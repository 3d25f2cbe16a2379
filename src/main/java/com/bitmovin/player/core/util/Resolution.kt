/*
 * Pixel sizes and a distance between two of them that adds the absolute width and height gaps:
 * 1280x720 against 1920x1080 gives 640 + 360 = 1000.
 */
package com.bitmovin.player.core.util

import kotlin.math.abs

/**
 * A size in pixels.
 */
internal data class Resolution(val width: Int, val height: Int)

internal object ResolutionUtils {
    /**
     * How far apart two resolutions are: the sum of the width and height differences.
     */
    fun absDifference(first: Resolution, second: Resolution): Int = abs(first.width - second.width) + abs(first.height - second.height)
}
