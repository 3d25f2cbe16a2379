/*
 * Holds a cue found by the video engine. toMap leaves the trackId key out entirely when the cue
 * has no track id.
 */
package com.valdano.top.player.captions

/**
 * A caption cue as the video engine finds it, before the player gives it an id.
 */
data class CCAnonymousCue(
    val text: String,
    val start: Double,
    val end: Double,
    val trackId: String? = null
) {
    fun toMap(): Map<String, Any> = mutableMapOf<String, Any>(
        "text" to text,
        "start" to start,
        "end" to end
    ).apply { trackId?.let { put("trackId", it) } }
}
