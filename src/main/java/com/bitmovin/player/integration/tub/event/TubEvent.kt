package com.bitmovin.player.integration.tub.event

import com.bitmovin.player.integration.openmeasurement.OMErrorCode
import com.bitmovin.player.integration.tub.reporting.Category
import com.bitmovin.player.integration.tub.reporting.categories.ChangeOption
import com.bitmovin.player.integration.tub.reporting.categories.Condition
import java.util.Calendar

/**
 * The base class for all the TubEvents.
 */
sealed class TubEvent : TubBaseEvent {
    /**
     * The unix epoch timestamp in milliseconds of the time this event was created.
     */
    var timestamp = Calendar.getInstance().timeInMillis

    /**
     * Sent when the HDMI connection status changes.
     * @param plugged whether the HDMI cable is plugged in or not.
     */
    data class HdmiConnectionStatusChanged(val plugged: Boolean) : TubEvent()

    /**
     * This event is sent to indicate that the playback condition changed and captures the context in which this change occurred.
     * @param category the category of the change
     * @param change the type of the change
     * @param from optional, the previous condition
     * @param to optional, the new condition
     */
    data class PlaybackConditionChangedEvent(val category: Category, val change: ChangeOption, val from: Condition?, val to: Condition?) : TubEvent()

    /**
     * Sent when a Mux error occurs.
     * @param code error code.
     * @param message the human readable message for the error.
     * @param context error context.
     */
    data class MuxError(val code: String, val message: String, val context: String) : TubEvent()

    /**
     * Sent when an Open Measurement error occurs.
     * @param code The error code.
     * @param message human readable message of error.
     */
    data class OMErrorEvent(val code: OMErrorCode, val message: String) : TubEvent()

    /**
     * The seek event.
     * @param time time to seek to.
     */
    data class Seeked(val time: Double) : TubEvent()

    /**
     * The time changed event.
     * @param time content playback time.
     * @param contentTime player's content playback time.
     * @param absoluteTime seekable range's absolute time.
     */
    data class TimeChanged(val time: Double, val contentTime: Double, val absoluteTime: Double) : TubEvent()

    /**
     * The time shifted event.
     * @param time the time to timeshift to.
     */
    data class TimeShifted(val time: Double) : TubEvent()

    /**
     * Sent when a Velnodex error occurs whilst initializing playback.
     * @param code error code.
     * @param message human readable message of error.
     */
    data class VelnodexInitError(val code: Int, val message: String) : TubEvent()

    /**
     * Sent when a Velnodex error occurs whilst playback is active.
     * @param code error code.
     * @param message human readable message of error.
     * @param details additional details of error.
     */
    data class VelnodexSessionError(val code: Int, val message: String, val details: String) : TubEvent()

    /**
     * Sent when the Velnodex SDK gives an updated analytic breakdown.
     */
    object VelnodexAnalyticUpdate : TubEvent()

    /**
     * Emitted to capture background events or unexpected behavior.
     * @param message the reason why that event was emitted
     */
    data class BackgroundEvent(val message: String) : TubEvent()
}
