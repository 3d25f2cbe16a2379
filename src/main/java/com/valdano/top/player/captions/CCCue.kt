/*
 * Carries a caption cue across the bridge as a flat map. fromMap fills any missing or mistyped
 * field with an empty string or zero, so reading a cue never fails.
 */
package com.valdano.top.player.captions

/**
 * A caption cue of a track: its text and its time range in seconds.
 */
data class CCCue(
    val id: String,
    val trackId: String,
    val text: String,
    val start: Double,
    val end: Double
) {
    fun toMap(): Map<String, Any> = mapOf(
        "id" to id,
        "trackId" to trackId,
        "text" to text,
        "start" to start,
        "end" to end
    )

    companion object {
        // Any Number is accepted for the times, so an Int start of 5 reads as 5.0.
        fun fromMap(data: Map<*, *>) = CCCue(
            id = data["id"] as? String ?: "",
            trackId = data["trackId"] as? String ?: "",
            text = data["text"] as? String ?: "",
            start = (data["start"] as? Number)?.toDouble() ?: 0.0,
            end = (data["end"] as? Number)?.toDouble() ?: 0.0
        )
    }
}
