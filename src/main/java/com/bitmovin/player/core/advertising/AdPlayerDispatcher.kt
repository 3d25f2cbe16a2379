/*
 * Routes ad playback to the AdPlaybackController registered for the item's adHandler. Commands
 * that are not tied to an item, such as pause, play, skip, release and the ad query, are sent to
 * every player. Only players that also implement AdViewAttacher are attached to views.
 */
package com.bitmovin.player.core.advertising

import android.view.ViewGroup
import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.events.DrmStore

internal class AdPlayerDispatcher(
    private val players: Map<AdSource2, AdPlaybackController>,
    private val eventEmitter: DrmStore,
) : AdPlaybackController, AdViewAttacher {

    private val displayableAdPlayers = players.values.filterIsInstance(AdViewAttacher::class.java)

    override fun playAd(scheduledAdItem: AdItemState) {
        val player = players[scheduledAdItem.adHandler]

        if (player == null) {
            val message = "No ad player registered for ad type ${scheduledAdItem.adItem.getSourceType()}."
            eventEmitter.emit(
                PlayerEvent.Warning(
                    PlayerWarningCode.AdvertisingGeneral,
                    message
                )
            )
            // Unlike AdLoaderDispatcher, a missing player only emits a warning; the item's state
            // is not changed and no error listener is called.
            return
        }

        player.playAd(scheduledAdItem)
    }

    /**
     * True as soon as any registered player reports an ad.
     */
    override fun isAd() = players.values.any { it.isAd() }

    override fun pause() {
        players.values.forEach { it.pause() }
    }

    override fun play() {
        players.values.forEach { it.play() }
    }

    override fun release() {
        players.values.forEach { it.release() }
    }

    override fun skip() {
        players.values.forEach { it.skip() }
    }

    override fun attachTo(viewGroup: ViewGroup) {
        displayableAdPlayers.forEach { it.attachTo(viewGroup) }
    }
}
