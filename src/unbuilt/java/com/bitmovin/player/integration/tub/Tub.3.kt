package com.bitmovin.player.integration.tub

import android.annotation.SuppressLint
import android.app.Activity
import android.media.session.MediaSession
import androidx.annotation.Keep
import androidx.annotation.VisibleForTesting
import com.bitmovin.player.PlayerView
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.TimeRange
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.buffer.BufferApi
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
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
import com.bitmovin.player.integration.openmeasurement.OMAnalytics
import com.bitmovin.player.integration.yospace.AdTimeline
import com.bitmovin.player.integration.yospace.PlayerPolicy
import com.bitmovin.player.integration.yospace.config.YospaceSourceConfiguration
import com.bitmovin.player.ui.DefaultPictureInPictureHandler
import com.ralranex.top.mux.MuxPlayerListener
import com.velnodex.admanagement.Session
import java.lang.ref.WeakReference
import kotlin.math.roundToLong
import kotlin.properties.Delegates
import kotlin.reflect.KClass

/**
 * Wrapper to enhance the [Player] interface with varying Ad integrations.
 *
 * Current integrations supported:
 * * Velnodex
 */
@Keep
@Suppress("TooManyFunctions", "LargeClass", "unused")
class Tub : Player {
    private var player: Player

    @SuppressLint("VisibleForTests")
    private val playerPolicyDelegate = Delegates.observable<PlayerPolicy?>(PlayerPolicy()) { _, _, newValue ->
        tubPlayerPolicy.policy = newValue
    }

    /**
     * Player policy, forwarded to the [TubPlayerPolicy] whenever it changes.
     */
    @get:Suppress("unused")
    @set:Suppress("unused")
    @VisibleForTesting
    var playerPolicy by playerPolicyDelegate

    private val tubPlayerPolicy: TubPlayerPolicy
    internal lateinit var tubConfiguration: TubConfiguration
        private set
    internal var velnodexSession: Session? = null
    internal var velnodexSourceConfig: YospaceSourceConfiguration? = null
        private set
    private var companionAdRenderer: CompanionAdRenderer? = null

    private var adTimeline: AdTimeline? = null
    /**
     * Reports false when there is no Velnodex session.
     */
    val analyticsSuppressed: Boolean
        get() = velnodexSession?.analyticsSuppressed() ?: false
    private var internalSource: Source? = null

    /**
     * Velnodex Ad Breaks associated with this player.
     */
    private var realAdBreaks: List<com.velnodex.admanagement.AdBreak>? = null
    private var companionAdConfiguration: CompanionAdConfiguration? = null
    var companionAdListener: CompanionAdListener? = null
        set(value) {
            companionAdRenderer?.setListener(value)
            field = value
        }
    private lateinit var tubPreprocessHttpResponseCallback: TubPreprocessHttpResponseCallback
    private var mediaSession: MediaSession? = null
    private var mux: MuxPlayerListener? = null
    private var omAnalytics: OMAnalytics? = null

    /**
     * An empty listener. It is registered on the view only so that the PiP-enter event has a
     * subscriber.
     */
    private val onPictureInPictureEnterListener = EventListener<PlayerEvent.PictureInPictureEnter> { }

    private val velnodexTime: Long
        get() = velnodexTime()

    @Suppress("UNUSED")
    constructor(tubConfig: TubConfiguration, playerConfig: PlayerConfig) {
        player = createPlayer(playerConfig)
        // The policy is built from the already-created player, so the player must be created
        // first. setup runs last because it relies on both.
        tubPlayerPolicy = TubPlayerPolicy(this, player)
        setup(tubConfig)
    }

    /**
     * Current playback position including ads, in milliseconds and never negative.
     */
    internal fun velnodexTime(): Long =
        ((currentTimeWithAds() * 1000).roundToLong()).let {
            // Rounding can yield a small negative value (for example a current time of -0.0004 s
            // gives -0 or -1 ms), and a negative position is clamped to 0 so callers always see a
            // non-negative millisecond time.
            if (it < 0) 0 else it
        }

    /**
     * A null list clears both the raw breaks and the derived timeline. Otherwise the timeline is
     * rebuilt from the converted breaks on every call.
     */
    fun setAdBreaks(adBreaks: List<com.velnodex.admanagement.AdBreak>?) {
        realAdBreaks = adBreaks
        adTimeline = adBreaks?.let { AdTimeline(it.toAdBreaks()) }
    }

    override val currentTime: Double
        get() = player.currentTime

    /**
     * Reads from the lateinit response callback, so accessing this before setup throws.
     */
    val targetDuration: Int
        get() = tubPreprocessHttpResponseCallback.targetDuration

    override val duration: Double
        get() = player.duration

    override var playbackSpeed: Float
        get() = player.playbackSpeed
        set(value) {
            player.playbackSpeed = value
        }
    override val isPlaying: Boolean
        get() = player.isPlaying
    /**
     * A Velnodex asset type takes precedence over the player's own live flag: LIVE and DVRLIVE
     * count as live, any other mode counts as not live. The player's flag is consulted only when
     * no Velnodex config or asset type is set.
     */
    override val isLive: Boolean
        get() = velnodexSourceConfig?.assetType?.let {
            it == Session.PlaybackMode.LIVE || it == Session.PlaybackMode.DVRLIVE
        } ?: player.isLive
    override val config: PlayerConfig
        get() = player.config
    override val isPaused: Boolean
        get() = player.isPaused
    override val isAd: Boolean
        get() = player.isAd
    override val timeShift: Double
        get() = player.timeShift
    override val videoQuality: VideoQuality?
        get() = player.source?.selectedVideoQuality
    /**
     * Quality and track lists fall back to empty when no source is loaded, while the single
     * selected values fall back to null.
     */
    override val availableVideoQualities: List<VideoQuality>
        get() = player.source?.availableVideoQualities ?: emptyList()

    override val audioQuality: AudioQuality?
        get() = player.source?.selectedAudioQuality
    override val availableAudioQualities: List<AudioQuality>
        get() = player.source?.availableAudioQualities ?: emptyList()

    override val audio: AudioTrack?
        get() = player.source?.selectedAudioTrack
    override val availableAudio: List<AudioTrack>
        get() = player.source?.availableAudioTracks ?: emptyList()
    override val subtitle: SubtitleTrack?
        get() = player.source?.selectedSubtitleTrack
    override val availableSubtitles: List<SubtitleTrack>
        get() = player.source?.availableSubtitleTracks ?: emptyList()
    override val isStalled: Boolean
        get() = player.isStalled
    override val playlist: PlaylistApi
        get() = player.playlist
    override val lowLatency: LowLatencyApi
        get() = player.lowLatency
    override val vr: VrApi
        get() = player.vr
    override val isCastAvailable: Boolean
        get() = player.isCastAvailable
    override val isCasting: Boolean
        get() = player.isCasting
    override val isMuted: Boolean
        get() = player.isMuted
    override val source: Source?
        get() = player.source
    override val playbackTimeOffsetToAbsoluteTime: Double
        get() = player.playbackTimeOffsetToAbsoluteTime
    override val playbackTimeOffsetToRelativeTime: Double
        get() = player.playbackTimeOffsetToRelativeTime
    override val droppedVideoFrames: Int
        get() = player.droppedVideoFrames
    override val maxTimeShift: Double
        get() = player.maxTimeShift
    override val currentVideoFrameRate: Float
        get() = player.currentVideoFrameRate
    override val playbackVideoData: VideoQuality?
        get() = player.playbackVideoData
    override val playbackAudioData: AudioQuality?
        get() = player.playbackAudioData
    override val buffer: BufferApi
        get() = player.buffer

    /**
     * Setting the handler forwards it to the HTTP response callback. That callback is lateinit, so
     * assigning the handler before setup has initialised it throws.
     */
    private var drmTokenHandlerDelegate = Delegates.observable<DrmTokenHandler?>(null) { _, _, newValue ->
        tubPreprocessHttpResponseCallback.drmTokenHandler = newValue
    }

    var drmTokenHandler: DrmTokenHandler? by drmTokenHandlerDelegate

    var playerView: PlayerView?
        get() = tubConfiguration.playerView
        set(playerView) {
            // The picture-in-picture handler needs an Activity, so for any other context type the
            // view is stored without PiP support.
            if (tubConfiguration.context is Activity) {
                playerView?.setPictureInPictureHandler(
                    DefaultPictureInPictureHandler(
                        tubConfiguration.context as Activity,
                        this
                    )
                )
                playerView?.on(
                    PlayerEvent.PictureInPictureEnter::class.java,
                    onPictureInPictureEnterListener
                )
            }
            // The view is stored even when it is null. That is how destroy() clears it, and mux
            // also receives a WeakReference to null in that case.
            tubConfiguration.playerView = playerView
            // A weak reference is passed so mux does not keep the view alive past its owner.
            mux?.setPlayerView(WeakReference(playerView))
        }

    val seekableRange: TimeRange
        get() = generateSeekableRange()

    override var volume: Int
        set(volume) {
            player.volume = volume
        }
        get() = player.volume

    /**
     * Teardown order matters. Listeners and the reporting timer are removed before the player is
     * destroyed, so no callback runs against a destroyed player. Setting playerView to null at the
     * end goes through its setter, which clears the view in the configuration and in mux. The mux
     * call there is a no-op because mux has already been destroyed, but the reference is still
     * set.
     */
    override fun destroy() {
        mux?.destroy()
        removeEventListeners()
        destroyAnalyticsReportingTimer()
        tubPlayerPolicy.removeEventListeners()
        mediaSession?.release()
        mediaSession = null
        player.destroy()
        companionAdRenderer?.destroy()
        companionAdRenderer = null
        companionAdConfiguration = null
        omAnalytics?.removeAllFriendlyObstructions()
        omAnalytics?.destroy()
        omAnalytics = null
        playerView = null
    }

    override fun getThumbnail(time: Double): Thumbnail? = player.source?.getThumbnail(time)

    override fun load(source: Source) {
        // The new source inherits the DRM config of the previously loaded internal source. When no
        // internal source exists, this overwrites any DRM config the caller set on the source with
        // null.
        source.config.drmConfig = internalSource?.config?.drmConfig
        // Options are copied only when the internal source has them, so a caller's own options
        // survive when there is nothing to inherit.
        internalSource?.config?.options?.let {
            source.config.options = it
        }
        player.load(source)
    }

    override fun load(sourceConfig: SourceConfig) {
        player.load(sourceConfig)
    }

    override fun load(playlistConfig: PlaylistConfig) {
        player.load(playlistConfig)
    }

    override fun mute() {
        player.mute()
    }

    override fun onPause() {
        player.onPause()
    }

    override fun onResume() {
        player.onResume()
    }

    override fun onStart() {
        player.onStart()
    }

    override fun onStop() {
        player.onStop()
    }

    override fun pause() {
        player.pause()
    }

    override fun play() {
        player.play()
    }

    override fun preload() {
        player.preload()
    }

    /**
     * Does nothing when no source is loaded.
     */
    override fun removeSubtitle(trackId: String) {
        player.source?.removeSubtitleTrack(trackId)
    }

    override fun <E : Event> next(eventClass: KClass<E>, action: (E) -> Unit) {
        player.next(eventClass, action)
    }

    override fun <E : Event> on(eventClass: KClass<E>, action: (E) -> Unit) {
        player.on(eventClass, action)
    }

    override fun <E : Event> on(eventClass: Class<E>, eventListener: EventListener<in E>) {
        player.on(eventClass, eventListener)
    }

    override fun <E : Event> off(eventListener: EventListener<in E>) {
        player.off(eventListener)
    }

    override fun <E : Event> off(eventClass: Class<E>, eventListener: EventListener<in E>) {
        player.off(eventClass, eventListener)
    }

    override fun <E : Event> off(eventClass: KClass<E>, action: (E) -> Unit) {
        player.off(eventClass, action)
    }

    override fun <E : Event> off(action: (E) -> Unit) {
        player.off(action)
    }

    override fun scheduleAd(adItem: AdItem) {
        player.scheduleAd(adItem)
    }

    override fun castStop() {
        player.castStop()
    }

    override fun castVideo() {
        player.castVideo()
    }
}
