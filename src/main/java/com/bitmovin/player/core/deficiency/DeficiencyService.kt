/*
 * Routes player errors and warnings to listeners. Each call reads the current source from the
 * playback state, so after a source change events go to the new source. A source event with no
 * source set, and every other event, goes to the DrmStore emitter given here.
 */
package com.bitmovin.player.core.deficiency

import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.core.events.DrmStore
import com.bitmovin.player.core.state.PlaybackSession

/**
 * Reports errors and warnings: source events go to the active source (and so on to the player),
 * other events to the player.
 */
internal class DeficiencyService(private val eventEmitter: DrmStore, private val store: PlaybackSession) {
    fun sendEvent(event: Event) {
        val source = store.playbackState.source.value
        if (event is SourceEvent && source != null) source.eventEmitter.emit(event) else eventEmitter.emit(event)
    }

    /**
     * Routes exactly like sendEvent; it exists under the name the emitters use.
     */
    fun emit(event: Event) = sendEvent(event)

    /**
     * The message falls back from the caller's text to the error's message to the code's name, so
     * a null error with no message gives code.name.
     */
    fun reportError(code: SourceErrorCode, error: Throwable?, message: String = error?.message ?: code.name) {
        sendEvent(SourceEvent.Error(code, message, error))
    }

    fun reportWarning(code: SourceWarningCode, message: String) {
        sendEvent(SourceEvent.Warning(code, message))
    }
}
