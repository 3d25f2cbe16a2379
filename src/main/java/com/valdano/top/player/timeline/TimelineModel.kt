/*
 * Reads the timeline values from the shared player model on every access, so they always reflect
 * the model's latest batch.
 */
package com.valdano.top.player.timeline

import com.valdano.top.player.common.model.ModelKeys
import com.valdano.top.player.common.model.PlayerModel
import com.valdano.top.player.timeline.markers.Marker

/**
 * The timeline part of the player model: the timeline's time and its markers.
 */
@Suppress("UNCHECKED_CAST")
class TimelineModel(private val model: PlayerModel) {
    /**
     * The key must hold a Double, or the cast throws.
     */
    val currentTime: Double
        get() = model.data[ModelKeys.TIMELINE_TIME] as Double

    val timelineMarkers: List<Marker>
        get() = model.data[ModelKeys.TIMELINE_MARKERS] as List<Marker>
}
