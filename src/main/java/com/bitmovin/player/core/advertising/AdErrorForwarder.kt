/*
 * Implements AdErrorListener by turning each reported error into one event on the given emitter.
 * No filtering or state change takes place.
 */
package com.bitmovin.player.core.advertising

import com.bitmovin.player.api.advertising.AdConfig
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.events.DrmStore

/**
 * Emits received ad errors as [PlayerEvent.AdError].
 */
internal class AdErrorForwarder(
    private val eventEmitter: DrmStore
) : AdErrorListener {

    /**
     * A null adItemState yields an event with a null ad item; code, message and config pass
     * through as received.
     */
    override fun onError(adItemState: AdItemState?, errorCode: Int, errorMessage: String?, adConfig: AdConfig?) {
        eventEmitter.emit(
            PlayerEvent.AdError(
                adItemState?.adItem,
                errorCode,
                errorMessage,
                adConfig
            )
        )
    }
}
