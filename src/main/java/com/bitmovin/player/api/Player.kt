/*
 * Declares what a player offers: state read through properties, commands such as load, play, seek
 * and the track setters, surfaces to draw into, host lifecycle calls and typed event registration
 * through EventEmitter. The companion builds an instance through PlayerFactory and then passes it
 * through configureAnalytics, so a collector is attached only when the analytics config is
 * Enabled. Kotlin callers can also write Player(context) through the invoke operator.
 */
package com.bitmovin.player.api

import android.content.Context
import android.view.Surface
import android.view.SurfaceHolder
import android.view.TextureView
import android.view.ViewGroup
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.analytics.AnalyticsPlayerConfig
import com.bitmovin.player.api.buffer.BufferApi
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventEmitter
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.live.LowLatencyApi
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.playlist.PlaylistApi
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.vr.VrApi
import com.bitmovin.player.core.adplayer.PlayerFactory
import com.bitmovin.player.analytics.internal.configureAnalytics

/**
 * The video player. Times are in seconds.
 */
interface Player : EventEmitter<Event> {
    val config: PlayerConfig
    val source: Source?
    val playlist: PlaylistApi
    val currentTime: Double
    val duration: Double
    val isPlaying: Boolean
    val isPaused: Boolean
    val isStalled: Boolean
    val isLive: Boolean
    val isAd: Boolean
    val isMuted: Boolean
    val isCastAvailable: Boolean
    val isCasting: Boolean
    var volume: Int
    var playbackSpeed: Float
    val timeShift: Double
    val maxTimeShift: Double
    val playbackTimeOffsetToAbsoluteTime: Double
    val playbackTimeOffsetToRelativeTime: Double
    val droppedVideoFrames: Int
    val currentVideoFrameRate: Float
    val videoQuality: VideoQuality?
    val availableVideoQualities: List<VideoQuality>
    val playbackVideoData: VideoQuality?
    val audioQuality: AudioQuality?
    val availableAudioQualities: List<AudioQuality>
    val playbackAudioData: AudioQuality?
    val audio: AudioTrack?
    val availableAudio: List<AudioTrack>
    val subtitle: SubtitleTrack?
    val availableSubtitles: List<SubtitleTrack>
    val lowLatency: LowLatencyApi
    val vr: VrApi
    val buffer: BufferApi

    fun load(sourceConfig: SourceConfig)
    fun load(source: Source)
    fun load(playlistConfig: PlaylistConfig)
    fun unload()
    fun preload()
    fun play()
    fun pause()
    fun seek(time: Double)
    fun timeShift(offset: Double)
    fun mute()
    fun unmute()
    /**
     * PlayerView calls this from its onDestroy, but only for a player it created itself.
     */
    fun destroy()
    fun skipAd()
    fun scheduleAd(adItem: AdItem)
    /**
     * PlayerView hands its ad container over on attach and null on detach.
     */
    fun setAdViewGroup(adViewGroup: ViewGroup?)
    fun setVideoQuality(qualityId: String)
    fun setAudioQuality(qualityId: String)
    fun setAudio(trackId: String)
    fun setSubtitle(trackId: String?)
    fun removeSubtitle(trackId: String)
    fun setMaxSelectableVideoBitrate(bitrate: Int)
    fun setSurface(surfaceHolder: SurfaceHolder?)
    fun setSurface(surface: Surface?)
    fun setTextureView(textureView: TextureView?)
    fun getThumbnail(time: Double): Thumbnail?
    fun castVideo()
    fun castStop()
    /**
     * PlayerView forwards its own lifecycle calls here only for a player it created.
     */
    fun onStart()
    fun onResume()
    fun onPause()
    fun onStop()

    /**
     * PlayerView registers with KClass and function references instead, which these Class-based
     * overloads don't take.
     */
    fun <E : Event> on(eventClass: Class<E>, eventListener: EventListener<in E>)
    fun <E : Event> off(eventClass: Class<E>, eventListener: EventListener<in E>)
    fun <E : Event> off(eventListener: EventListener<in E>)

    companion object {
        /**
         * Creates a player; analytics are configured as [analyticsConfig] says.
         */
        @JvmStatic
        @JvmOverloads
        fun create(
            context: Context,
            playerConfig: PlayerConfig = PlayerConfig(),
            analyticsConfig: AnalyticsPlayerConfig = AnalyticsPlayerConfig.Disabled,
        ): Player = PlayerFactory.createPlayer(context, playerConfig)
            .configureAnalytics(context, analyticsConfig)

        // Lets Kotlin write Player(context, ...) like a constructor call, with the same defaults
        // and result as create.
        operator fun invoke(
            context: Context,
            playerConfig: PlayerConfig = PlayerConfig(),
            analyticsConfig: AnalyticsPlayerConfig = AnalyticsPlayerConfig.Disabled,
        ): Player = create(context, playerConfig, analyticsConfig)
    }
}
