/*
 * Immutable timing snapshot for a cue point, tagged with whether it marks entry, exit or
 * countdown.
 */
package com.valdano.android.videoplayer.playable

data class CuePointEvent(val startMillis: Long, val endMillis: Long, val durationMillis: Long, val timeRemainingMillis: Long, val eventType: String, val responseType: ResponseType) {
    enum class ResponseType {
        ENTER,
        EXIT,
        COUNTDOWN
    }
}
