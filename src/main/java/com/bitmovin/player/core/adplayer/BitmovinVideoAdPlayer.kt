package com.bitmovin.player.core.adplayer

import com.bitmovin.player.api.Player
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.core.advertising.AdPlaybackEventListener
import com.bitmovin.player.core.advertising.AdPlaybackListener

internal typealias VideoAdPlayerCallbackDelegate = AdPlaybackListener

/**
 * Plays ads in a player of its own and tells its callbacks (and the ad playback event listener) how
 * the ad plays: start, pause, resume, progress, quartiles, errors and completion.
 */
internal class BitmovinVideoAdPlayer(private val player: Player) {
    var videoAdPlayerCallbacks: Set<VideoAdPlayerCallbackDelegate> = emptySet()
    private var adPlaybackEventListener: AdPlaybackEventListener? = null
    private var bufferTimeSinceLastAdProvider: (() -> Double)? = null
    private var started = false
    @Suppress("UNCHECKED_CAST")
    private val quartileTracker = AdQuartileTracker(
        ::listeners,
        CurrentTimeProperty(this) as () -> Number,
        DurationProperty(this) as () -> Number,
    )

    init {
        player.on(PlayerEvent.TimeChanged::class, quartileTracker::onEvent)
        player.on(PlayerEvent.Playing::class) {
            val resumed = started
            started = true
            listeners().forEach { if (resumed) it.onResume() else it.onStart() }
        }
        player.on(PlayerEvent.Paused::class) { listeners().forEach { it.onPause() } }
        player.on(PlayerEvent.Seeked::class) { listeners().forEach { it.onSeek(currentTime) } }
        player.on(PlayerEvent.PlaybackFinished::class) { listeners().forEach { it.onComplete() } }
        player.on(PlayerEvent.StallStarted::class, ::onStallStarted)
        player.on(SourceEvent.Error::class) { listeners().forEach { it.onError() } }
        player.on(SourceEvent.Loaded::class) { event -> listeners().forEach { it.onSourceLoaded(event.source.config) } }
    }

    private fun listeners(): List<AdPlaybackListener> = videoAdPlayerCallbacks.toList() + listOfNotNull(adPlaybackEventListener)

    val currentTime: Double get() = player.currentTime

    /**
     * -1.0 while no ad is loaded.
     */
    val duration: Double get() = player.duration

    var volume: Int
        get() = player.volume
        set(value) {
            player.volume = value
            listeners().forEach { it.onVolumeChanged(value.toDouble()) }
        }

    val isPlaying: Boolean get() = player.isPlaying

    fun mute() = player.mute()

    fun load(url: String) = load(SourceConfig.fromUrl(url))

    fun load(sourceConfig: SourceConfig) {
        started = false
        player.load(sourceConfig)
    }

    fun play() = player.play()

    fun pause() = player.pause()

    fun skip() {
        listeners().forEach { it.onSkip() }
        unload()
    }

    fun unload() {
        started = false
        player.unload()
    }

    fun destroy() = player.destroy()

    fun addVideoAdPlayerCallback(callback: VideoAdPlayerCallbackDelegate) {
        videoAdPlayerCallbacks = videoAdPlayerCallbacks + callback
    }

    fun removeVideoAdPlayerCallback(callback: VideoAdPlayerCallbackDelegate) {
        videoAdPlayerCallbacks = videoAdPlayerCallbacks - callback
    }

    fun setAdPlaybackEventListener(listener: AdPlaybackEventListener?) {
        adPlaybackEventListener = listener
    }

    fun setBufferTimeSinceLastAdProvider(provider: () -> Double) {
        bufferTimeSinceLastAdProvider = provider
    }

    /**
     * A stall of the ad counts as a pause for the callbacks.
     */
    fun onStallStarted(event: PlayerEvent.StallStarted) {
        listeners().forEach { it.onPause() }
    }
}
