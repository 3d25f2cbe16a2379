/*
 * Lazily creates one ad player for the session and hands out the same instance until dispose
 * destroys it. A new player gets a config that keeps only the ad-related tweaks from the main
 * config. It starts with the store's current volume and mute state and sends its events to the
 * given listener.
 */
package com.bitmovin.player.core.advertising

import android.content.Context
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.TweaksConfig
import com.bitmovin.player.core.adplayer.BitmovinVideoAdPlayer
import com.bitmovin.player.core.adplayer.createPlayer
import com.bitmovin.player.core.store.Store

internal class AdPlayerHolder(
    private val context: Context,
    private val playerConfig: PlayerConfig,
    private val store: Store,
    private val adPlaybackEventSender: AdPlaybackEventListener
) : AdsSession {
    /**
     * Null until the first getAdPlayer call, and again after dispose.
     */
    private var cachedPlayer: BitmovinVideoAdPlayer? = null

    override fun dispose() {
        cachedPlayer?.destroy()
        // Cleared after destroy so the next getAdPlayer builds a new player.
        cachedPlayer = null
    }

    override fun getAdPlayer(): BitmovinVideoAdPlayer {
        if (cachedPlayer == null) {
            cachedPlayer = createAdPlayer()
        }

        return cachedPlayer!!
    }

    private fun createAdPlayer(): BitmovinVideoAdPlayer {
        val adPlayerConfig = onlyTweaksRelevantForAds()

        return createPlayer(context, adPlayerConfig).apply {
            // Volume and mute are copied once at creation; later changes in the store are not
            // applied to a cached player.
            volume = store.playbackState.volumeState.value.volume
            if (store.playbackState.volumeState.value.isMuted) {
                mute()
            }
            setAdPlaybackEventListener(adPlaybackEventSender)
        }
    }

    /**
     * Four tweak flags are copied; every other setting falls back to the PlayerConfig and
     * TweaksConfig defaults.
     */
    private fun onlyTweaksRelevantForAds() = PlayerConfig(
        tweaksConfig = TweaksConfig(
            preferSoftwareDecodingForAds = playerConfig.tweaksConfig.preferSoftwareDecodingForAds,
            allowChunklessPreparationForHlsStreamingAds = playerConfig.tweaksConfig.allowChunklessPreparationForHlsStreamingAds,
            enableAdContentVideoCodecInitializationFallback = playerConfig.tweaksConfig.enableAdContentVideoCodecInitializationFallback,
            enableAdContentAudioCodecInitializationFallback = playerConfig.tweaksConfig.enableAdContentAudioCodecInitializationFallback,
        )
    )
}
