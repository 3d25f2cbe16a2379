/*
 * Pairs an integer count with a double sum, both defaulting to zero.
 */
package com.bitmovin.player.integration.tub.reporting.categories

data class BufferData(
    val count: Int = 0,
    val sum: Double = 0.0
)
