/*
 * Holds an analytics event's name and optional data; toMap always writes both keys, including data
 * when it is null.
 */
package com.valdano.top.player.common.analytics

/**
 * An event the app reports to the player's analytics.
 */
data class AnalyticsEventData(
    val name: String,
    val data: Map<String, Any?>? = null
) {
    fun toMap(): Map<String, Any?> = mapOf(
        "name" to name,
        "data" to data
    )
}
