/*
 * Keeps the ad currently playing, as reported by player ad events, and hands it out through getAd.
 * Listeners are attached on construction and detached in dispose.
 */
package com.bitmovin.player.ui.web.ads

import com.bitmovin.player.api.Player
import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.event.PlayerEvent

internal class AdStateTracker(private val player: Player) : AdProvider {

    private var currentAd: Ad? = null

    init {
        player.on(PlayerEvent.AdStarted::class, ::onAdStarted)
        player.on(PlayerEvent.AdError::class, ::onAdError)
        player.on(PlayerEvent.AdFinished::class, ::onAdFinished)
    }

    override fun getAd(): Ad? = currentAd

    override fun dispose() {
        player.off(::onAdStarted)
        player.off(::onAdError)
        player.off(::onAdFinished)
    }

    private fun onAdStarted(event: PlayerEvent.AdStarted) {
        currentAd = event.ad
    }

    /**
     * An error clears the ad just like a normal finish, so getAd returns null after either event.
     */
    private fun onAdError(event: PlayerEvent.AdError) {
        currentAd = null
    }

    private fun onAdFinished(event: PlayerEvent.AdFinished) {
        currentAd = null
    }
}
