/*
 * Adapts player ad playback notifications into calls on an IMA VideoAdPlayerCallback. Each call
 * attaches the AdMediaInfo returned by the provider function at that moment. Equality and hashing
 * depend only on the wrapped IMA callback, so a new adapter can stand in for an already registered
 * one.
 */
package com.bitmovin.player.core.adplayer

import com.bitmovin.player.core.advertising.AdPlaybackListener
import com.bitmovin.player.core.advertising.AdStartable
import com.bitmovin.player.core.util.TimeConverter
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer.VideoAdPlayerCallback
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate

internal class ImaCallbackAdapter(
    private val imaCallback: VideoAdPlayerCallback,
    private val adMediaInfoProvider: () -> AdMediaInfo?,
) : AdPlaybackListener, AdStartable {
    /**
     * Re-evaluated on every access, so callbacks report whichever media info the provider holds
     * when the event fires.
     */
    private val currentAdMediaInfo: AdMediaInfo?
        get() = adMediaInfoProvider()

    override fun onVolumeChanged(volume: Double) {
        // toInt truncates toward zero, so a volume of 57.9 is reported as 57.
        imaCallback.onVolumeChanged(currentAdMediaInfo, volume.toInt())
    }

    override fun onComplete() {
        imaCallback.onEnded(currentAdMediaInfo)
    }

    /**
     * Matches another adapter that wraps the same callback, or the raw callback itself;
     * ImaVideoAdPlayer.removeCallback relies on this to remove with a freshly built adapter.
     */
    override fun equals(other: Any?) = imaCallback == ((other as? ImaCallbackAdapter)?.imaCallback ?: other)

    override fun onSkip() {
        // IMA gets the same ended signal for a skip as for natural completion.
        imaCallback.onEnded(currentAdMediaInfo)
    }

    override fun hashCode() = imaCallback.hashCode()

    override fun onStart() {
        imaCallback.onPlay(currentAdMediaInfo)
    }

    override fun onResume() {
        imaCallback.onResume(currentAdMediaInfo)
    }

    override fun onPause() {
        imaCallback.onPause(currentAdMediaInfo)
    }

    /**
     * Both values go through TimeConverter.secondsToMillis before they are wrapped in the
     * VideoProgressUpdate that IMA expects.
     */
    override fun onProgressWithDuration(progress: Double, duration: Double) {
        val loadedPosition = TimeConverter.secondsToMillis(progress)
        val totalDuration = TimeConverter.secondsToMillis(duration)

        imaCallback.onAdProgress(currentAdMediaInfo, VideoProgressUpdate(loadedPosition, totalDuration))
    }

    override fun start() {
        // The start signal from the main content observer is forwarded to IMA as content
        // completion.
        imaCallback.onContentComplete()
    }
}
