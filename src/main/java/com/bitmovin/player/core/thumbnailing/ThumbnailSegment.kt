package com.bitmovin.player.core.thumbnailing

/**
 * One image of thumbnail tiles, covering [startTime]..[startTime] + [duration] (seconds).
 */
internal data class ThumbnailSegment(val startTime: Double, val duration: Double, val sourceUrl: String)
