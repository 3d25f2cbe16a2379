/*
 * Implements IMA's VideoAdPlayer on top of a BitmovinVideoAdPlayer. loadAd stores the AdMediaInfo
 * and loads its URL. Play, pause and stop commands go straight to the player. Each IMA callback is
 * wrapped in an ImaCallbackAdapter and registered with both the ad player and the main content
 * observer. The adapters read the stored media info through a property reference.
 */
package com.bitmovin.player.core.adplayer

import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.ads.ImaMainContentObserver
import com.bitmovin.player.core.util.TimeConverter
import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer.VideoAdPlayerCallback
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate

internal class ImaVideoAdPlayer(
    private val bitmovinVideoAdPlayer: BitmovinVideoAdPlayer,
    private val imaMainContentObserver: ImaMainContentObserver,
    private val onWarning: (PlayerEvent) -> Unit,
) : VideoAdPlayer {

    /**
     * Set only by loadAd; an adapter that fires before the first loadAd hits lateinit's
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mediaInfo: AdMediaInfo

    override fun addCallback(videoAdPlayerCallback: VideoAdPlayerCallback) {
        // The property reference makes the adapter read the latest mediaInfo at event time instead
        // of capturing the current value.
        val imaCallbackAdapter = ImaCallbackAdapter(videoAdPlayerCallback, ::mediaInfo)
        bitmovinVideoAdPlayer.addVideoAdPlayerCallback(imaCallbackAdapter)
        imaMainContentObserver.addCallback(imaCallbackAdapter)
    }

    override fun getAdProgress(): VideoProgressUpdate {
        // A negative duration means the player has no ad timing yet, so IMA is told the time is
        // not ready.
        return if (bitmovinVideoAdPlayer.duration < 0) {
            VideoProgressUpdate.VIDEO_TIME_NOT_READY
        } else {
            VideoProgressUpdate(
                TimeConverter.secondsToMillis(bitmovinVideoAdPlayer.currentTime),
                TimeConverter.secondsToMillis(bitmovinVideoAdPlayer.duration),
            )
        }
    }

    override fun getVolume() = bitmovinVideoAdPlayer.volume

    override fun pauseAd(mediaInfo: AdMediaInfo?) {
        // The player acts even when IMA passes null; a null only adds a warning event afterwards.
        bitmovinVideoAdPlayer.pause()
        warnOnNullMediaInfo(mediaInfo, "pauseAd")
    }

    override fun playAd(mediaInfo: AdMediaInfo?) {
        bitmovinVideoAdPlayer.play()
        warnOnNullMediaInfo(mediaInfo, "playAd")
    }

    override fun release() {
        bitmovinVideoAdPlayer.unload()
    }

    override fun removeCallback(videoAdPlayerCallback: VideoAdPlayerCallback) {
        // The new adapter equals the registered one because equality uses the wrapped callback, so
        // the removal finds it.
        val imaCallbackAdapter = ImaCallbackAdapter(videoAdPlayerCallback, ::mediaInfo)
        bitmovinVideoAdPlayer.removeVideoAdPlayerCallback(imaCallbackAdapter)
        imaMainContentObserver.removeCallback(imaCallbackAdapter)
    }

    override fun stopAd(mediaInfo: AdMediaInfo?) {
        // Stopping unloads the player instead of pausing it.
        bitmovinVideoAdPlayer.unload()
        warnOnNullMediaInfo(mediaInfo, "stopAd")
    }

    override fun loadAd(mediaInfo: AdMediaInfo, podInfo: AdPodInfo) {
        // Assigned before loading so callbacks triggered by the load already report this ad's
        // media info.
        this.mediaInfo = mediaInfo
        bitmovinVideoAdPlayer.load(mediaInfo.url)
    }

    private fun warnOnNullMediaInfo(mediaInfo: AdMediaInfo?, calledFunction: String) {
        if (mediaInfo == null) {
            onWarning(
                PlayerEvent.Warning(
                    code = PlayerWarningCode.InconsistentStateInIma,
                    message = "Received illegal nullability from IMA in `$calledFunction`",
                ),
            )
        }
    }
}
