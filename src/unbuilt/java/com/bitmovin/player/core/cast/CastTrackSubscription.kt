/*
 * Forwards the available subtitle and audio track lists that arrive as Cast messages into the
 * playback store. Each list is dispatched together with the store's source id as read when the
 * message arrives. Subscription starts at construction and ends on dispose.
 */
package com.bitmovin.player.core.cast

import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.core.state.PlaybackSession
import com.bitmovin.player.core.state.action.AvailableAudioUpdate
import com.bitmovin.player.core.state.action.AvailableSubtitlesUpdate
import com.bitmovin.player.event.PrivateCastEvent

internal class CastTrackSubscription(
    private val store: PlaybackSession,
    private val castMessagingService: CastMessagingService,
) : Disposable {

    /**
     * Kept in a field so the very same function instance can be passed to unsubscribe; a freshly
     * written lambda there would not match the subscribed one.
     */
    private val subtitlesHandler: (PrivateCastEvent.GetAvailableSubtitles) -> Unit = {
        store.dispatch(
            AvailableSubtitlesUpdate(
                store.playbackState.sourceId.value,
                it.subtitleTracks.toList(),
            ),
        )
    }

    private val audioHandler: (PrivateCastEvent.GetAvailableAudio) -> Unit = {
        store.dispatch(
            AvailableAudioUpdate(
                store.playbackState.sourceId.value,
                it.audioTracks.toList(),
            ),
        )
    }

    init {
        // Each handler is subscribed only to its own event class.
        castMessagingService.subscribe(PrivateCastEvent.GetAvailableSubtitles::class, subtitlesHandler)
        castMessagingService.subscribe(PrivateCastEvent.GetAvailableAudio::class, audioHandler)
    }

    override fun dispose() {
        castMessagingService.unsubscribe(audioHandler)
        castMessagingService.unsubscribe(subtitlesHandler)
    }
}
