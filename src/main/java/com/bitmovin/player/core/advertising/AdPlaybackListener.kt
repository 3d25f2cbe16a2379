package com.bitmovin.player.core.advertising

import com.bitmovin.player.api.advertising.AdQuartile
import com.bitmovin.player.api.source.SourceConfig

/**
 * Ad playback callbacks; every method has an empty default, so implementers override only what
 * they need.
 */
interface AdPlaybackListener {

    /**
     * Called when the ad playback started.
     */
    fun onStart() {}

    /**
     * Called when the ad playback paused.
     */
    fun onPause() {}

    /**
     * Called on ad playback progress, providing the current playback time.
     */
    fun onProgress(progress: Double) {}

    /**
     * Reports a changed ad volume.
     */
    fun onVolumeChanged(volume: Double) {}

    /**
     * Reports each quartile reached during ad playback.
     */
    fun onQuartile(quartile: AdQuartile) {}

    /**
     * Called when the ad playback resumed.
     */
    fun onResume() {}

    /**
     * Called when the ad playback skipped.
     */
    fun onSkip() {}

    /**
     * Called when the ad playback seeked.
     */
    fun onSeek(position: Double) {}

    /**
     * Called when the ad playback clicked.
     */
    fun onClick() {}

    /**
     * Called when the ad playback errors.
     */
    fun onError() {}

    /**
     * Called when the ad playback completes.
     */
    fun onComplete() {}

    /**
     * Progress variant that also supplies the ad's total duration.
     */
    fun onProgressWithDuration(progress: Double, duration: Double) {}
    /**
     * Called with the source config once an ad source is loaded.
     */
    fun onSourceLoaded(sourceConfig: SourceConfig) {}
}
