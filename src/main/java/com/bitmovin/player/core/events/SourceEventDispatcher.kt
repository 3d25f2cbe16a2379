package com.bitmovin.player.core.events

import android.os.Handler
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.core.source.DrmRequest2

internal class SourceEventDispatcher(
    mainHandler: Handler
) : BaseEventEmitter(mainHandler), EventEmitterBinding {
    /**
     * Must be set before the first emit on an active source, or reading this lateinit property
     * throws.
     */
    private lateinit var playerEventEmitter: DrmStore

    private var source: DrmRequest2? = null

    /**
     * Local listeners are always notified first; the player emitter is notified only when a source
     * is set and active.
     */
    fun emit(event: SourceEvent) {
        // Emit to the listeners of this emitter.
        super.dispatchEvent(event)

        // Forward to the player event emitter while the source is active.
        source?.takeIf { it.isActive }?.let { playerEventEmitter.emit(event) }
    }

    override fun addListener(drmStore: DrmStore) = setPlayerEventEmitter(drmStore)

    fun setPlayerEventEmitter(playerEventEmitter: DrmStore) {
        this.playerEventEmitter = playerEventEmitter
    }

    /**
     * Replaces any earlier source, so forwarding follows the active flag of the latest source
     * only.
     */
    fun setSource(source: DrmRequest2) {
        this.source = source
    }
}
