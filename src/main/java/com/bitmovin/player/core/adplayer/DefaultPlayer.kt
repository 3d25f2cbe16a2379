/*
 * Implements the player on top of a media3 ExoPlayer. Public calls update the shared
 * PlaybackSession store and then call the engine, and engineListener turns engine callbacks into
 * player and source events. A load unloads the previous source and attaches the new one. It then
 * either starts the source at once or waits for the license check; startSource hands the engine
 * its media source. Engine states drive the ready, stall, seek and finish handling, and a Runnable
 * posted on the handler emits TimeChanged during playback. destroy unloads, releases the engine
 * and disposes the holder, after which load throws.
 */
package com.bitmovin.player.core.adplayer

import android.os.Handler
import android.view.Surface
import android.view.SurfaceHolder
import android.view.TextureView
import android.view.ViewGroup
import com.bitmovin.media3.common.C
import com.bitmovin.media3.common.PlaybackException
import com.bitmovin.media3.common.PlaybackParameters
import com.bitmovin.media3.common.Timeline
import com.bitmovin.media3.exoplayer.ExoPlayer
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.buffer.BufferApi
import com.bitmovin.player.api.buffer.BufferLevel
import com.bitmovin.player.api.buffer.BufferType
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.event.data.SeekPosition
import com.bitmovin.player.api.live.LowLatencyApi
import com.bitmovin.player.api.media.MediaType
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.playlist.PlaylistApi
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.api.source.LoadingState
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.vr.VrApi
import com.bitmovin.player.api.vr.VrRenderer
import com.bitmovin.player.api.vr.orientation.ViewingDirection
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.core.buffering.PlayerLoadControl
import com.bitmovin.player.core.events.PlayerEventDispatcher
import com.bitmovin.player.core.internal.DefaultExtensionPoint
import com.bitmovin.player.core.internal.ExtensionPoint
import com.bitmovin.player.core.internal.ExtensionPointOwner
import com.bitmovin.player.core.metadata.toPlayerMetadata
import com.bitmovin.player.core.period.MediaSourceCreator
import com.bitmovin.player.core.playback.PlaybackService
import com.bitmovin.player.core.playback.PlaybackState
import com.bitmovin.player.core.source.InternalSource
import com.bitmovin.player.core.state.PlaybackSession
import com.bitmovin.player.core.state.VolumeState
import com.bitmovin.player.core.time.TimeService
import kotlin.reflect.KClass
import com.bitmovin.media3.common.Metadata as EngineMetadata
import com.bitmovin.media3.common.Player as EnginePlayer

/**
 * The player that Player.create builds: it drives the engine, keeps the store that its components
 * observe, and turns engine callbacks into player and source events. Times are in seconds.
 */
internal class DefaultPlayer(
    override val config: PlayerConfig,
    private val handler: Handler,
    private val eventEmitter: PlayerEventDispatcher,
    private val store: PlaybackSession,
    private val engine: ExoPlayer,
    private val loadControl: PlayerLoadControl,
    private val mediaSourceCreator: MediaSourceCreator,
) : Player, ExtensionPointOwner, TimeService, PlaybackService {
    override val extensionPoint: ExtensionPoint = DefaultExtensionPoint(eventEmitter)
    private var playerHolder: Disposable? = null
    private var advertising: PlayerAdvertising? = null
    private var licenseCheck: (() -> Unit)? = null
    /**
     * True from the start of a license check until its result; it stops a second load from
     * starting the check again while one is running.
     */
    private var licenseChecking = false
    /**
     * The sources the playlist API reports; a load of a source not in it replaces the list with
     * that single source.
     */
    private var playlistSources: List<Source> = emptyList()
    /**
     * Set on the first engine READY after a load and cleared by unload, so Ready and autoplay
     * happen once per source.
     */
    private var ready = false
    private var destroyed = false
    private var lastTimeChangedMs = 0L
    /**
     * The seek waiting to complete. While it is set, engine buffering is not a stall, and the next
     * READY emits Seeked and clears it.
     */
    private var pendingSeek: SeekPosition? = null
    /**
     * The configured seconds in milliseconds, with a floor of 10 ms: 0.25 s gives 250 ms, and
     * 0.001 s gives 1 ms, raised to 10.
     */
    private val timeChangedIntervalMs = (config.tweaksConfig.timeChangedInterval * 1000).toLong().coerceAtLeast(10)
    /**
     * Each run writes the playhead to the store. While isPlaying, it also emits TimeChanged and
     * posts itself again; otherwise the loop ends. onEnginePlaying(true) starts it, and pause,
     * unload and the end of playback remove it.
     */
    private val timeUpdate = object : Runnable {
        override fun run() {
            updatePlayhead()
            if (isPlaying) {
                emit(PlayerEvent.TimeChanged(currentTime))
                handler.postDelayed(this, timeChangedIntervalMs)
            }
        }
    }

    private val engineListener = object : EnginePlayer.Listener {
        override fun onTimelineChanged(timeline: Timeline, reason: Int) = onTimeline(timeline)

        override fun onPlaybackStateChanged(playbackState: Int) = onEngineState(playbackState)

        override fun onIsPlayingChanged(isPlaying: Boolean) = onEnginePlaying(isPlaying)

        override fun onRenderedFirstFrame() = emit(PlayerEvent.RenderFirstFrame())

        override fun onMetadata(metadata: EngineMetadata) {
            val playerMetadata = metadata.toPlayerMetadata()
            // Emits one Metadata event per engine callback, typed after the first entry; metadata
            // without entries emits nothing.
            playerMetadata.entries.firstOrNull()?.let { emit(PlayerEvent.Metadata(playerMetadata, it.type)) }
        }

        override fun onPlayerError(error: PlaybackException) {
            // Engine errors become a General error of the current source; with no source loaded
            // they are dropped.
            source?.eventEmitter?.emit(SourceEvent.Error(SourceErrorCode.General, error.message ?: "Playback failed", error))
        }
    }

    init {
        engine.addListener(engineListener)
        // Volume starts at 100 with the configured mute, and applyVolume pushes it to the engine,
        // so a muted config starts the engine at 0.
        store.playbackState.volumeState.value = VolumeState(100, config.playbackConfig.isMuted)
        applyVolume()
    }

    /**
     * Keeps the components of this player, so they are disposed with it.
     */
    fun injectPlayerHolder(playerHolder: Disposable) {
        this.playerHolder = playerHolder
    }

    /**
     * Gives the player its ad handling; ad players have none.
     */
    fun setAdvertising(advertising: PlayerAdvertising) {
        this.advertising = advertising
    }

    /**
     * Gives the player its license check, which the first load starts and which ends in [onLicenseValidated] or
     * [onLicenseRefused]; until it is granted no source plays. Ad players have none: they play for a player whose
     * check was granted.
     */
    fun setLicenseCheck(check: () -> Unit) {
        licenseCheck = check
    }

    /**
     * The step that a granted license validation runs: the player reports it and plays its source from now on.
     */
    fun onLicenseValidated() {
        // With the check cleared, later loads start their source at once and never check again.
        licenseCheck = null
        licenseChecking = false
        emit(PlayerEvent.LicenseValidated())
        // Starts the source current at this moment, which may be a later one than the load that
        // began the check; with none loaded, nothing starts.
        source?.let(::startSource)
    }

    /**
     * A refused license validation: the player reports the error and its source does not play.
     */
    fun onLicenseRefused(message: String) {
        licenseChecking = false
        // licenseCheck stays set, so the next load starts the check again.
        emit(PlayerEvent.Error(PlayerErrorCode.LicenseAuthenticationFailed, message))
    }

    override val source: InternalSource?
        get() = store.playbackState.source.value

    override val playlist: PlaylistApi = object : PlaylistApi {
        override val sources: List<Source> get() = playlistSources

        override fun seek(source: Source, time: Double) {
            // Only the current source can be sought; any other source is ignored, since one source
            // is loaded at a time.
            if (source == this@DefaultPlayer.source) seek(time)
        }
    }

    /**
     * Engine positions are milliseconds: 12500 ms reads as 12.5 s.
     */
    override val currentTime: Double get() = engine.currentPosition / 1000.0

    override val duration: Double
        get() = engine.duration.takeIf { it != C.TIME_UNSET }?.let { it / 1000.0 } ?: -1.0

    /**
     * A stall counts as playing while the engine still wants to play, so the TimeChanged loop
     * keeps running through it.
     */
    override val isPlaying: Boolean get() = PlaybackState.Playing == store.playbackState.playbackState.value || isStalled && engine.playWhenReady
    /**
     * Paused means the engine does not want to play, so a stall is not a pause.
     */
    override val isPaused: Boolean get() = !engine.playWhenReady
    override val isStalled: Boolean get() = store.playbackState.playbackState.value == PlaybackState.Stalled
    override val isLive: Boolean get() = engine.isCurrentMediaItemLive
    override val isAd: Boolean get() = advertising?.isAd() ?: false
    override val isMuted: Boolean get() = store.playbackState.volumeState.value.isMuted
    override val isCastAvailable: Boolean get() = false
    override val isCasting: Boolean get() = false

    override var volume: Int
        get() = store.playbackState.volumeState.value.volume
        set(value) {
            // Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0.
            val volume = value.coerceIn(0, 100)
            store.playbackState.volumeState.value = store.playbackState.volumeState.value.copy(volume = volume)
            applyVolume()
        }

    override var playbackSpeed: Float
        get() = engine.playbackParameters.speed
        set(value) {
            engine.playbackParameters = PlaybackParameters(value)
        }

    /**
     * Negative seconds behind the live edge: a live offset of 8000 ms gives -8.0. VOD gives 0.
     */
    override val timeShift: Double get() = if (isLive) -engine.currentLiveOffset / 1000.0 else 0.0
    /**
     * The furthest shift is minus the window duration; an unknown duration (-1.0) is floored to 0
     * first.
     */
    override val maxTimeShift: Double get() = if (isLive) -duration.coerceAtLeast(0.0) else 0.0
    override val playbackTimeOffsetToAbsoluteTime: Double get() = 0.0
    override val playbackTimeOffsetToRelativeTime: Double get() = 0.0
    override val droppedVideoFrames: Int get() = 0
    override val currentVideoFrameRate: Float get() = 0f
    override val videoQuality: VideoQuality? get() = source?.selectedVideoQuality
    override val availableVideoQualities: List<VideoQuality> get() = source?.availableVideoQualities.orEmpty()
    override val playbackVideoData: VideoQuality? get() = videoQuality
    override val audioQuality: AudioQuality? get() = source?.selectedAudioQuality
    override val availableAudioQualities: List<AudioQuality> get() = source?.availableAudioQualities.orEmpty()
    override val playbackAudioData: AudioQuality? get() = audioQuality
    override val audio: AudioTrack? get() = source?.selectedAudioTrack
    override val availableAudio: List<AudioTrack> get() = source?.availableAudioTracks.orEmpty()
    override val subtitle: SubtitleTrack? get() = source?.selectedSubtitleTrack
    override val availableSubtitles: List<SubtitleTrack> get() = source?.availableSubtitleTracks.orEmpty()

    override val lowLatency: LowLatencyApi = object : LowLatencyApi {
        override val latency: Double get() = if (isLive) engine.currentLiveOffset / 1000.0 else 0.0
        // -1.0 when no low-latency config gives a target; setting it stores the value in this
        // object.
        override var targetLatency: Double = config.liveConfig.lowLatencyConfig?.targetLatency ?: -1.0
    }

    override val vr: VrApi = object : VrApi {
        private var renderer: VrRenderer? = null
        // Both read the current source's VrConfig, and fall back to false or null without a source
        // or a VR config.
        override val isStereo: Boolean get() = source?.config?.vrConfig?.isStereo ?: false
        override val viewingDirection: ViewingDirection? get() = source?.config?.vrConfig?.startViewingDirection

        override fun setVrRenderer(vrRenderer: VrRenderer?) {
            renderer = vrRenderer
        }
    }

    override val buffer: BufferApi = object : BufferApi {
        override fun getLevel(type: BufferType, media: MediaType): BufferLevel = when (type) {
            // The forward level is the buffered position minus the current one, floored at 0, in
            // seconds: 30000 ms buffered at 12000 ms gives 18.0. The load control's max buffer is
            // the target.
            BufferType.ForwardDuration -> BufferLevel(
                (engine.bufferedPosition - engine.currentPosition).coerceAtLeast(0) / 1000.0,
                loadControl.maxBufferSeconds,
                media,
                type,
            )
            // The backward level is the time already played, with the load control's back-buffer
            // duration as the target.
            BufferType.BackwardDuration -> BufferLevel(currentTime, loadControl.backBufferDurationSeconds, media, type)
        }

        // Targets are written into the load control, which the levels above report back as their
        // targets.
        override fun setTargetLevel(type: BufferType, value: Double) = when (type) {
            BufferType.ForwardDuration -> loadControl.maxBufferSeconds = value
            BufferType.BackwardDuration -> loadControl.backBufferDurationSeconds = value
        }
    }

    override fun load(sourceConfig: SourceConfig) = load(Source.create(sourceConfig))

    override fun load(playlistConfig: PlaylistConfig) {
        // The whole list is kept first, so load(source) finds the first source in it and keeps the
        // list.
        playlistSources = playlistConfig.sources
        playlistConfig.sources.firstOrNull()?.let { load(it) }
    }

    override fun load(source: Source) {
        check(!destroyed) { "The player was destroyed" }
        // Every Source is cast to InternalSource; any other implementation throws
        // ClassCastException here.
        val internalSource = source as InternalSource
        // Unloads first, so the previous source emits Unloaded and SourceRemoved before the new
        // one is added.
        unload()
        // A source outside the playlist becomes a one-item playlist, so SourceAdded reports index
        // 0.
        if (playlistSources.none { it == source }) {
            playlistSources = listOf(source)
        }
        internalSource.attach(eventEmitter)
        internalSource.isActive = true
        internalSource.loadingState = LoadingState.Loading
        // The store is updated before the events, so SourceAdded and Load listeners already see
        // the new source through it.
        store.playbackState.sourceId.value = internalSource.id
        store.playbackState.source.value = internalSource
        emit(PlayerEvent.SourceAdded(source, playlistSources.indexOf(source)))
        emit(PlayerEvent.Active())
        internalSource.eventEmitter.emit(SourceEvent.Load(source))
        // There are three cases. With no check (granted, or none set), the source starts now. On
        // the first load the check starts and the source waits for onLicenseValidated. A load
        // during a running check only waits.
        val check = licenseCheck
        when {
            check == null -> startSource(internalSource)
            !licenseChecking -> {
                licenseChecking = true
                check()
            }
        }
    }

    private fun startSource(source: InternalSource) {
        // A config that the creator rejects with IllegalArgumentException becomes a
        // NoSupportedTechnology error, and the engine is not prepared.
        val mediaSource = try {
            mediaSourceCreator.create(source.config)
        } catch (e: IllegalArgumentException) {
            source.eventEmitter.emit(SourceEvent.Error(SourceErrorCode.NoSupportedTechnology, e.message ?: "Unsupported source"))
            return
        }
        engine.setMediaSource(mediaSource)
        engine.prepare()
        // Advertising hears of the load only after the engine was given the media source and
        // prepared.
        advertising?.onSourceLoaded()
    }

    override fun unload() {
        // Without a source there is nothing to unload, and no events are emitted.
        val current = source ?: return
        // The TimeChanged loop is stopped before the engine, so no further tick reports the
        // stopped engine.
        handler.removeCallbacks(timeUpdate)
        engine.stop()
        ready = false
        pendingSeek = null
        store.playbackState.playbackState.value = PlaybackState.Initial
        store.playbackState.source.value = null
        // The store returns to its no-source state before Unloaded is emitted, so listeners
        // already see the source as gone.
        store.playbackState.sourceId.value = ""
        current.eventEmitter.emit(SourceEvent.Unloaded(current))
        current.loadingState = LoadingState.Unloaded
        current.detach()
        // The source's place in the playlist, or 0 when it is not in the list.
        emit(PlayerEvent.SourceRemoved(current, playlistSources.indexOf(current).coerceAtLeast(0)))
        emit(PlayerEvent.Inactive())
    }

    override fun preload() {
        // Prepares whatever media source the engine was last given.
        engine.prepare()
    }

    override fun play() {
        // Without a source, or when the engine already wants to play, this does nothing, so each
        // start emits Play once.
        if (source == null || engine.playWhenReady) return
        if (store.playbackState.playbackState.value == PlaybackState.Finished) {
            // After the end, play restarts from 0.
            engine.seekTo(0)
        }
        emit(PlayerEvent.Play(currentTime))
        engine.play()
    }

    override fun pause() {
        // A second pause does nothing, so Paused is emitted once.
        if (!engine.playWhenReady) return
        engine.pause()
        handler.removeCallbacks(timeUpdate)
        updatePlayhead()
        // Set directly, so a pause during a stall also leaves the Stalled state.
        store.playbackState.playbackState.value = PlaybackState.Paused
        emit(PlayerEvent.Paused(currentTime))
    }

    override fun seek(time: Double) {
        val current = source ?: return
        // Live sources move through timeShift; seek ignores them.
        if (isLive) return
        // Clamps to [0, duration]; with an unknown duration the requested time is its own upper
        // bound. On a 60 s source, 90 goes to 60 and -3 goes to 0.
        val target = time.coerceIn(0.0, duration.takeIf { it >= 0 } ?: time)
        val seek = SeekPosition(current, target)
        // Stored before engine.seekTo, so the engine's buffering during the seek is not taken as a
        // stall, and the next READY emits Seeked.
        pendingSeek = seek
        // Seek reports the position before the jump as its start and the clamped target as its
        // end.
        emit(PlayerEvent.Seek(SeekPosition(current, currentTime), seek))
        engine.seekTo((target * 1000).toLong())
        if (store.playbackState.playbackState.value == PlaybackState.Finished) {
            // Seeking after the end makes the source paused again, so a later play does not jump
            // back to 0.
            store.playbackState.playbackState.value = PlaybackState.Paused
        }
        updatePlayhead()
    }

    override fun timeShift(offset: Double) {
        if (!isLive) return
        // Offsets are negative seconds from the live edge, clamped on both sides. With a 120 s
        // window, -30 seeks to 90, +10 acts as 0 (the edge), and -200 goes to 0.
        val target = (duration + offset.coerceAtMost(0.0)).coerceAtLeast(0.0)
        // TimeShifted is emitted right after the seek call, without waiting for the engine.
        emit(PlayerEvent.TimeShift(timeShift, offset))
        engine.seekTo((target * 1000).toLong())
        emit(PlayerEvent.TimeShifted())
    }

    override fun mute() {
        // Mute and unmute do nothing when already in the state they ask for, so their events fire
        // only on a change.
        if (isMuted) return
        store.playbackState.volumeState.value = store.playbackState.volumeState.value.copy(isMuted = true)
        applyVolume()
        emit(PlayerEvent.Muted())
    }

    override fun unmute() {
        if (!isMuted) return
        store.playbackState.volumeState.value = store.playbackState.volumeState.value.copy(isMuted = false)
        applyVolume()
        emit(PlayerEvent.Unmuted())
    }

    override fun destroy() {
        // A second destroy does nothing.
        if (destroyed) return
        // Unloads while the engine and the event listeners are still in place, so the source's
        // unload events reach them.
        unload()
        destroyed = true
        emit(PlayerEvent.Destroy())
        advertising?.dispose()
        // The listener is removed before release, so engine callbacks no longer reach this player.
        engine.removeListener(engineListener)
        engine.release()
        // The held components are disposed last, after the engine is released.
        playerHolder?.dispose()
    }

    override fun skipAd() {
        advertising?.skipAd()
    }

    override fun scheduleAd(adItem: AdItem) {
        advertising?.scheduleAd(adItem)
    }

    override fun setAdViewGroup(adViewGroup: ViewGroup?) {
        advertising?.setAdViewGroup(adViewGroup)
    }

    override fun setVideoQuality(qualityId: String) {
        source?.setVideoQuality(qualityId)
    }

    override fun setAudioQuality(qualityId: String) {
        source?.setAudioQuality(qualityId)
    }

    override fun setAudio(trackId: String) {
        source?.setAudioTrack(trackId)
    }

    override fun setSubtitle(trackId: String?) {
        source?.setSubtitleTrack(trackId)
    }

    override fun removeSubtitle(trackId: String) {
        source?.removeSubtitleTrack(trackId)
    }

    override fun setMaxSelectableVideoBitrate(bitrate: Int) {
        config.adaptationConfig.maxSelectableVideoBitrate = bitrate
    }

    override fun setSurface(surfaceHolder: SurfaceHolder?) = engine.setVideoSurfaceHolder(surfaceHolder)

    override fun setSurface(surface: Surface?) = engine.setVideoSurface(surface)

    override fun setTextureView(textureView: TextureView?) = engine.setVideoTextureView(textureView)

    override fun getThumbnail(time: Double): Thumbnail? = source?.getThumbnail(time)

    /**
     * Casting is not offered: these calls do nothing and isCastAvailable is always false.
     */
    override fun castVideo() {}

    override fun castStop() {}

    /**
     * Lifecycle calls do nothing in this player.
     */
    override fun onStart() {}

    override fun onResume() {}

    override fun onPause() {}

    override fun onStop() {}

    /**
     * Pauses or resumes the content without player events, while an ad plays in its place.
     */
    override fun setContentPlaying(playing: Boolean) {
        // Goes straight to the engine, skipping the store, the events and the guards that play and
        // pause keep.
        if (playing) engine.play() else engine.pause()
    }

    override fun <E : Event> on(eventClass: KClass<E>, action: (E) -> Unit) = eventEmitter.on(eventClass, action)

    override fun <E : Event> next(eventClass: KClass<E>, action: (E) -> Unit) = eventEmitter.next(eventClass, action)

    override fun <E : Event> off(eventClass: KClass<E>, action: (E) -> Unit) = eventEmitter.off(eventClass, action)

    override fun <E : Event> off(action: (E) -> Unit) = eventEmitter.off(action)

    override fun <E : Event> on(eventClass: Class<E>, eventListener: EventListener<in E>) = eventEmitter.on(eventClass, eventListener)

    override fun <E : Event> off(eventClass: Class<E>, eventListener: EventListener<in E>) = eventEmitter.off(eventClass, eventListener)

    override fun <E : Event> off(eventListener: EventListener<in E>) = eventEmitter.off(eventListener)

    private fun emit(event: Event) = eventEmitter.emit(event)

    private fun applyVolume() {
        val state = store.playbackState.volumeState.value
        // Mute sets the engine to 0 but keeps the stored volume, so unmute restores it: volume 40
        // plays at 0.4.
        engine.volume = if (state.isMuted) 0f else state.volume / 100f
    }

    private fun updatePlayhead() {
        store.playbackState.playheadTime.value = currentTime
        // Time and position both receive the same playhead seconds.
        store.playbackState.playheadPosition.value = currentTime
    }

    private fun onTimeline(timeline: Timeline) {
        val current = source ?: return
        // Updates with no source or with an empty timeline are ignored.
        if (timeline.isEmpty) return
        val oldDuration = current.duration
        current.duration = duration
        store.playbackState.duration.value = duration
        // DurationChanged fires only when the value differs, e.g. a live window growing from 60.0
        // to 62.0.
        if (oldDuration != current.duration) {
            current.eventEmitter.emit(SourceEvent.DurationChanged(oldDuration, current.duration))
        }
        // Loaded is emitted once per load, on the first non-empty timeline.
        if (current.loadingState != LoadingState.Loaded) {
            current.loadingState = LoadingState.Loaded
            // Video qualities come from the variants of the HLS multivariant playlist; other
            // manifests give an empty list.
            val variants = (timeline.getWindow(0, Timeline.Window()).manifest as? com.bitmovin.media3.exoplayer.hls.HlsManifest)
                ?.multivariantPlaylist?.variants.orEmpty()
            current.updateMedia(
                variants.map { VideoQuality(it.format.id ?: it.url, "${it.format.height}p", it.format.bitrate, codecs = it.format.codecs, width = it.format.width, height = it.format.height) },
                emptyList(),
                emptyList(),
            )
            current.eventEmitter.emit(SourceEvent.Loaded(current))
        }
    }

    private fun onEngineState(state: Int) {
        val current = source ?: return
        when (state) {
            EnginePlayer.STATE_READY -> {
                // Ready and autoplay happen on the first READY after a load; later READYs after
                // seeks or stalls skip them.
                if (!ready) {
                    ready = true
                    emit(PlayerEvent.Ready())
                    if (config.playbackConfig.isAutoplayEnabled) play()
                }
                // A READY after a stall returns the state to Playing and ends the stall.
                if (store.playbackState.playbackState.value == PlaybackState.Stalled) {
                    store.playbackState.playbackState.value = PlaybackState.Playing
                    emit(PlayerEvent.StallEnded())
                }
                // A READY while a seek is pending completes that seek with Seeked.
                pendingSeek?.let {
                    pendingSeek = null
                    emit(PlayerEvent.Seeked())
                }
            }
            // Buffering counts as a stall only after the first READY, while the engine wants to
            // play and no seek is pending. Startup and seek buffering are not stalls.
            EnginePlayer.STATE_BUFFERING -> if (ready && engine.playWhenReady && pendingSeek == null) {
                store.playbackState.playbackState.value = PlaybackState.Stalled
                emit(PlayerEvent.StallStarted())
            }
            EnginePlayer.STATE_ENDED -> {
                handler.removeCallbacks(timeUpdate)
                updatePlayhead()
                store.playbackState.playbackState.value = PlaybackState.Finished
                // The engine is paused at the end, so playWhenReady is false; a later play then
                // passes its guard and restarts from 0.
                engine.pause()
                emit(PlayerEvent.PlaybackFinished())
            }
            else -> Unit
        }
        // If the engine falls back to IDLE before the source loaded, for example after an error,
        // the source is marked Unloaded.
        if (current.loadingState == LoadingState.Loading && state == EnginePlayer.STATE_IDLE) {
            current.loadingState = LoadingState.Unloaded
        }
    }

    private fun onEnginePlaying(playing: Boolean) {
        if (playing) {
            // Each start of playback restarts the TimeChanged loop; removing it first keeps a
            // single loop running.
            store.playbackState.playbackState.value = PlaybackState.Playing
            emit(PlayerEvent.Playing(currentTime))
            handler.removeCallbacks(timeUpdate)
            handler.post(timeUpdate)
        } else {
            // Only a Playing state at READY becomes Paused; a stop from buffering or from the end
            // keeps its Stalled or Finished state.
            if (store.playbackState.playbackState.value == PlaybackState.Playing && engine.playbackState == EnginePlayer.STATE_READY) {
                store.playbackState.playbackState.value = PlaybackState.Paused
            }
            updatePlayhead()
        }
    }

    /**
     * The ad parts of a player, made when the player is assembled.
     */
    interface PlayerAdvertising : Disposable {
        /**
         * Backs isAd, which reads false when no advertising was set.
         */
        fun isAd(): Boolean
        /**
         * Called from startSource once the engine has its media source and is prepared.
         */
        fun onSourceLoaded()
        fun scheduleAd(adItem: AdItem)
        fun skipAd()
        fun setAdViewGroup(adViewGroup: ViewGroup?)
    }
}
