/*
 * A timeline marker that converts to and from a map with the same keys.
 */
package com.valdano.top.player.timeline.markers

/**
 * A marked span of the timeline (an ad break, a chapter) from start to end, in seconds.
 */
data class Marker(
    val id: String,
    val type: String,
    val start: Double,
    val end: Double,
    val data: Map<String, Any?>? = null
) {
    fun toMap(): Map<String, Any?> = mapOf(
        "id" to id,
        "type" to type,
        "start" to start,
        "end" to end,
        "data" to data
    )

    companion object {
        // fromMap never fails on bad input: a missing id or type becomes an empty string, any
        // Number start or end becomes a Double (the Int 30 gives 30.0), and absent ones become
        // 0.0.
        @Suppress("UNCHECKED_CAST")
        fun fromMap(data: Map<*, *>) = Marker(
            id = data["id"] as? String ?: "",
            type = data["type"] as? String ?: "",
            start = (data["start"] as? Number)?.toDouble() ?: 0.0,
            end = (data["end"] as? Number)?.toDouble() ?: 0.0,
            data = data["data"] as? Map<String, Any?>
        )
    }
}
