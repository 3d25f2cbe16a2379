package com.bitmovin.player.api.source

/**
 * Where playback of a source starts, in seconds from [startOffsetTimelineReference].
 */
data class SourceOptions @JvmOverloads constructor(
    var startOffset: Double? = null,
    var startOffsetTimelineReference: TimelineReferencePoint? = null,
)
