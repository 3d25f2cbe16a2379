/*
 * Forwards ad playback callbacks to the player's emitter as AdQuartile and AdClicked events. After
 * dispose, every callback is dropped, and nothing resets the flag.
 */
package com.bitmovin.player.core.tracking

import com.bitmovin.player.api.advertising.AdQuartile
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.core.advertising.AdPlaybackEventListener
import com.bitmovin.player.core.events.DrmStore

/**
 * Turns what the ad player reports into player events: reached quartiles and clicks.
 */
internal class AdTrackingEventTranslator(private val eventEmitter: DrmStore) : AdPlaybackEventListener, Disposable {
    private var disposed = false

    override fun onQuartile(quartile: AdQuartile) {
        if (!disposed) eventEmitter.emit(PlayerEvent.AdQuartile(quartile))
    }

    override fun onClick() {
        // AdClicked is always built with null, because onClick receives nothing to pass on.
        if (!disposed) eventEmitter.emit(PlayerEvent.AdClicked(null))
    }

    /**
     * Only sets the flag; nothing is unregistered from the ad player here.
     */
    override fun dispose() {
        disposed = true
    }
}
