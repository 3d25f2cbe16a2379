/*
 * Selects whether a start offset counts from the timeline's start or its end.
 */
package com.bitmovin.player.api.source

/**
 * What a start offset counts from: the start of the timeline or its end (the live edge).
 */
enum class TimelineReferencePoint {
    Start,
    End,
}
