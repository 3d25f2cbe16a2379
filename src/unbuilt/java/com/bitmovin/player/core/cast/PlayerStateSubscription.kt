/*
 * Pushes the duration from each player-state message received over Cast into the playback store,
 * tagged with the store's current source id. The handler is subscribed at construction and removed
 * on dispose.
 */
package com.bitmovin.player.core.cast

import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.core.state.PlaybackSession
import com.bitmovin.player.core.state.action.PlaybackStateUpdate
import com.bitmovin.player.event.PrivateCastEvent

internal class PlayerStateSubscription(
    private val store: PlaybackSession,
    private val castMessagingService: CastMessagingService,
) : Disposable {

    /**
     * Kept in a field so that dispose can unsubscribe this exact function instance; only the
     * duration from the received player state is forwarded.
     */
    private val playerStateHandler: (PrivateCastEvent.PlayerState) -> Unit = {
        store.dispatch(
            PlaybackStateUpdate(
                store.playbackState.sourceId.value, it.playerState.duration,
            ),
        )
    }

    init {
        castMessagingService.subscribe(PrivateCastEvent.PlayerState::class, playerStateHandler)
    }

    override fun dispose() {
        castMessagingService.unsubscribe(playerStateHandler)
    }
}
