/*
 * Reads analytics marks and measures out of the player model's data map, and converts each entry
 * to and from a plain map for the bridge. The model view keeps nothing of its own: each read
 * returns whatever object is stored under the key at that moment.
 */
package com.valdano.top.player.analytics

import com.valdano.top.player.common.model.ModelKeys
import com.valdano.top.player.common.model.PlayerModel

/**
 * The analytics part of the player model: the marks and measures the player took, by name.
 */
@Suppress("UNCHECKED_CAST")
class AnalyticsModel(private val model: PlayerModel) {
    /**
     * The unchecked cast trusts the model to hold a map of marks under this key.
     */
    val allMarks: Map<Any?, AnalyticsMark>
        get() = model.data[ModelKeys.ANALYTIC_MARKS] as Map<Any?, AnalyticsMark>

    val allMeasures: Map<Any?, AnalyticsMeasure>
        get() = model.data[ModelKeys.ANALYTIC_MEASURES] as Map<Any?, AnalyticsMeasure>
}

/**
 * A named point in time, in milliseconds, with optional detail.
 */
data class AnalyticsMark(
    val name: String,
    val time: Double,
    val detail: Map<String, Any?>? = null
) {
    /**
     * The detail key is always present in the map, with a null value when there is no detail.
     */
    fun toMap(): Map<String, Any?> = mapOf("name" to name, "time" to time, "detail" to detail)

    companion object {
        // Missing or mistyped fields default to an empty name, zero time and no detail. Any
        // numeric type works for time, so an Int 12 reads as 12.0.
        @Suppress("UNCHECKED_CAST")
        fun fromMap(data: Map<*, *>) = AnalyticsMark(
            name = data["name"] as? String ?: "",
            time = (data["time"] as? Number)?.toDouble() ?: 0.0,
            detail = data["detail"] as? Map<String, Any?>
        )
    }
}

/**
 * A named span between two marks: its start and duration in milliseconds.
 */
data class AnalyticsMeasure(
    val name: String,
    val start: Double,
    val duration: Double
) {
    fun toMap(): Map<String, Any?> = mapOf("name" to name, "start" to start, "duration" to duration)

    companion object {
        fun fromMap(data: Map<*, *>) = AnalyticsMeasure(
            name = data["name"] as? String ?: "",
            start = (data["start"] as? Number)?.toDouble() ?: 0.0,
            duration = (data["duration"] as? Number)?.toDouble() ?: 0.0
        )
    }
}
