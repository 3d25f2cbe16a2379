/*
 * Runs one main-scope coroutine that watches the playback state. Each time the state becomes
 * Finished, it starts every registered callback that is also AdStartable; callbacks that are only
 * AdPlaybackListener are kept but never started here. Adding or removing a callback swaps in a new
 * immutable set, so the collector always iterates a snapshot.
 */
package com.bitmovin.player.core.ads

import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.advertising.AdPlaybackListener
import com.bitmovin.player.core.advertising.AdStartable
import com.bitmovin.player.core.playback.PlaybackState
import com.bitmovin.player.core.state.PlaybackSession
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

/**
 * Watches the main content for IMA: when it finishes, the callbacks that start after the content
 * (post-rolls) are started.
 */
internal class AdsController(
    store: PlaybackSession,
    scopeProvider: ScopeProvider,
    private val playerConfig: PlayerConfig,
) : ImaMainContentObserver, Disposable {
    private val scope = scopeProvider.createMainScope()
    private var callbacks: Set<AdPlaybackListener> = emptySet()

    init {
        scope.launch {
            store.playbackState.playbackState.flow
                .filter { it == PlaybackState.Finished }
                .collect { callbacks.filterIsInstance<AdStartable>().forEach(AdStartable::start) }
        }
    }

    override fun addCallback(callback: AdPlaybackListener) {
        callbacks = callbacks + callback
    }

    override fun removeCallback(callback: AdPlaybackListener) {
        callbacks = callbacks - callback
    }

    /**
     * Cancelling the scope stops the watcher for good, so no later Finished state starts anything.
     */
    override fun dispose() {
        scope.cancel()
        callbacks = emptySet()
    }
}
