/*
 * Routes each scheduled ad to the AdController registered for its adHandler. All loaders report
 * errors to one shared callback. That callback retries with the item's next source when one
 * remains, and otherwise marks the item as failed and notifies the external listener. Start,
 * release and view attachment are sent to every loader.
 */
package com.bitmovin.player.core.advertising

import android.view.ViewGroup
import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.events.DrmStore

/**
 * Decides which loading implementation to be used based on the current [AdItem]
 */
internal class AdLoaderDispatcher(
    private val loaders: Map<AdSource2, AdController>,
    private val eventEmitter: DrmStore,
) : AdController, AdViewAttacher {

    /**
     * Receives only errors that could not be retried on another source; cleared on release.
     */
    private var adEventListener: AdErrorListener? = null

    /**
     * Only loaders that also implement AdViewAttacher are attached to views.
     */
    private val dispatchableLoaders = loaders.values.filterIsInstance(AdViewAttacher::class.java)

    /**
     * Example: a failure on source 0 of an item with two sources moves it to source 1 and replays
     * it; a failure on source 1 with no source left marks it ERROR.
     */
    private val errorCallback = AdErrorListener { adItemState, errorCode, errorMessage, adConfig ->
        // poor man's waterfalling.
        if (adItemState?.advanceSource() == true) {
            val message = "Failed to load ad, try waterfalling: " +
                adItemState.adItem.sources[adItemState.sourceIndex].tag
            eventEmitter.emit(PlayerEvent.Warning(PlayerWarningCode.AdvertisingGeneral, message))
            // Reset to NOT_LOADED before replaying so the item is handled as unloaded again.
            adItemState.setStatus(AdLoadState.NOT_LOADED)
            play(adItemState)
        } else {
            adItemState?.setStatus(AdLoadState.ERROR)
            adEventListener?.onError(adItemState, errorCode, errorMessage, adConfig)
        }
    }

    init {
        // Every loader reports through errorCallback, so their failures can fall back to another
        // source.
        loaders.values.forEach { it.setErrorListener(errorCallback) }
    }

    override fun play(scheduledAdItem: AdItemState) {
        val loader = loaders[scheduledAdItem.adHandler]

        if (loader == null) {
            val message = "No ad loader registered for ad type ${scheduledAdItem.adItem.getSourceType()}"

            // A missing loader is handled like a load failure, so it also falls back to the next
            // source when one exists.
            errorCallback.onError(
                scheduledAdItem,
                PlayerWarningCode.AdvertisingGeneral.value,
                message,
                scheduledAdItem.adConfig
            )
        } else {
            loader.play(scheduledAdItem)
        }
    }

    override fun release() {
        loaders.values.forEach { it.release() }
        // After release, errors no longer reach the external listener.
        adEventListener = null
    }

    override fun start() {
        loaders.values.forEach {
            it.start()
        }
    }

    override fun attachTo(viewGroup: ViewGroup) {
        dispatchableLoaders.forEach {
            it.attachTo(viewGroup)
        }
    }

    override fun setErrorListener(listener: AdErrorListener) {
        adEventListener = listener
    }
}
