package com.bitmovin.player.integration.tub

import android.app.Activity
import android.app.PictureInPictureParams
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.os.Build
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.integration.comscore.ComScoreReporter
import com.bitmovin.player.integration.tub.pip.generatePipDefaultOptions
import com.bitmovin.player.integration.tub.util.copy
import com.bitmovin.player.integration.yospace.Ad
import com.bitmovin.player.integration.yospace.AdBreak
import com.bitmovin.player.integration.yospace.AdTimeline
import com.ralranex.top.mux.MuxPlayerListener
import com.velnodex.admanagement.CompanionCreative
import com.velnodex.admanagement.EventListener
import com.velnodex.admanagement.Session
import com.velnodex.admanagement.SessionVOD
import com.velnodex.admanagement.TimedMetadata
import kotlinx.coroutines.channels.Channel

@Suppress("unused")
class Tub(
        private val handler: android.os.Handler,
        private var player: Player,
        private val tubConfiguration: TubConfiguration) : Player {

    private var sourceConfig: Source? = null
    private var activeAd: Ad? = null
    private var activeAdBreak: AdBreak? = null
    private var adTimeline: AdTimeline? = null
    private val sessionListener: EventListener<Session>
    private var timedMetadataChannel: Channel<TimedMetadata>? = null
    private var loadState = LoadState.UNKNOWN
    private val comScoreReporter: ComScoreReporter

    // Player and source event handlers, assigned during initialization
    private val onMetadata: (PlayerEvent.Metadata) -> Unit
    private val onPaused: (PlayerEvent.Paused) -> Unit
    private val onPlaying: (PlayerEvent.Playing) -> Unit
    private val onPlaybackFinished: (PlayerEvent.PlaybackFinished) -> Unit
    private val onLoaded: (SourceEvent.Loaded) -> Unit
    private val onUnloaded: (SourceEvent.Unloaded) -> Unit
    private val onStallEnded: (PlayerEvent.StallEnded) -> Unit
    private val onStallStarted: (PlayerEvent.StallStarted) -> Unit
    private val onTimeChanged: (PlayerEvent.TimeChanged) -> Unit
    private val onReady: (PlayerEvent.Ready) -> Unit
    private val onSeek: (PlayerEvent.Seek) -> Unit
    private val onTimeShifted: (PlayerEvent.TimeShifted) -> Unit
    private val onSeeked: (PlayerEvent.Seeked) -> Unit

    // region velnodex
    private var velnodexSessionProperties: Session.SessionProperties? = null
    private var velnodexSession: Session? = null
    private var currentCompanions: List<CompanionCreative> = emptyList()
    private var mux: MuxPlayerListener? = null
    private var isLiveAdPaused = false
    private var isStartedEventSent = false
    private var wasPaused = false

    private enum class SessionStatus {
        NOT_INITIALIZED,
        INITIALIZED
    }

    private enum class LoadState {
        LOADING,
        UNLOADING,
        UNKNOWN
    }

    private var mediaSession: MediaSession? = tubConfiguration.mediaSession

    /**
     * A getter, so each read builds a new callback object.
     */
    private val mediaSessionCallback: MediaSession.Callback
        get() = object : MediaSession.Callback() {

            override fun onPlay() {
                play()
            }

            override fun onPause() {
                pause()
            }

            // The media session position is passed to seek as a plain Double without unit
            // conversion.
            override fun onSeekTo(pos: Long) {
                seek(pos.toDouble())
            }

            override fun onFastForward() {
                // SEEK_FAST_TIME is added to the player's current time with no clamping; the range
                // check, if any, is left to seek.
                seek(player.currentTime + SEEK_FAST_TIME)
            }

            override fun onRewind() {
                seek(player.currentTime - SEEK_FAST_TIME)
            }
        }

    private var velnodexSessionStatus: SessionStatus = SessionStatus.NOT_INITIALIZED
    private var mediaBaseTime = 0.0
    // endregion

    private fun loadVod(sourceUrl: String) {
        SessionVOD.create(sourceUrl, velnodexSessionProperties, sessionListener)
    }

    override fun unload() {

        // Analytics are torn down first so no further events are reported for the source being
        // unloaded.
        comScoreReporter.destroy()
        mux?.destroy()

        // Set before tearing down Velnodex so a startPlayback racing with this unload sees
        // UNLOADING and posts nothing.
        loadState = LoadState.UNLOADING
        timedMetadataChannel?.close()
        velnodexSession?.shutdown()
        velnodexSession = null
        player.unload()

        // The Unloaded handler resets loadState only once, so a later load can start playback
        // again; until then startPlayback drops requests.
        player.next(SourceEvent.Unloaded::class) {
            loadState = LoadState.UNKNOWN
        }
    }

    private fun startPlayback(sourceUrl: String) {
        when {
            // Only while not unloading is the load posted to the handler; the source is built
            // inside the posted block, so it reflects sourceConfig at run time, not at call time.
            loadState != LoadState.UNLOADING -> handler.post {
                val source = sourceConfig?.let {
                    copy(it, sourceUrl)
                }
                // Flows are created before load so they exist when the new source starts emitting.
                createSourceSpecificFlows()
                // With no sourceConfig nothing is loaded, though the source-specific flows were
                // still created just before.
                source?.let { load(it) }
            }
            else -> return
        }
    }

    /**
     * Returns null when there is no session, no current advert or no linear creative.
     */
    fun onLinearClickThrough(): Unit? {
        return velnodexSession?.currentAdvert?.linearCreative?.onClickThrough()
    }

    /**
     * Returns every ad and session field to its pre-load value so a new Velnodex session starts
     * from NOT_INITIALIZED with no leftover ad, break, timeline or media base time.
     */
    private fun resetVelnodexSession() {
        destroyAnalyticsReportingTimer()
        velnodexSessionStatus = SessionStatus.NOT_INITIALIZED
        // Shutdown happens before the reference is cleared so the old session stops reporting.
        velnodexSession?.shutdown()
        velnodexSession = null
        isLiveAdPaused = false
        isStartedEventSent = false
        wasPaused = false
        activeAd = null
        activeAdBreak = null
        adTimeline = null
        adBreaks = null
        mediaBaseTime = 0.0
    }

    /**
     * Publishes playback state to the media session and, on Android O and later, refreshes the
     * picture-in-picture actions to match; does nothing when no media session is set.
     */
    private fun setMediaSessionData(setState: Int, sessionActive: Boolean) {
        mediaSession?.let {
            BitLog.d("Media Session Set State $setState")

            val playbackState = PlaybackState.Builder()
                    .setActions(actions)
                    .setState(setState, velnodexTime, 1F)
                    .build()

            it.setPlaybackState(playbackState)

            // PictureInPictureParams requires API level 26, and only an Activity can take them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                tubConfiguration.context.let { context ->
                    if (context is Activity) {
                        // The flag passed to generatePipDefaultOptions is true only for
                        // STATE_PLAYING, so every other state, including buffering, gets the
                        // non-playing actions.
                        if (setState == PlaybackState.STATE_PLAYING) {
                            context.setPictureInPictureParams(
                                    PictureInPictureParams.Builder()
                                            .setActions(
                                                    generatePipDefaultOptions(
                                                            context,
                                                            true
                                                    )
                                            )
                                            .build()
                            )
                        } else {
                            context.setPictureInPictureParams(
                                    PictureInPictureParams.Builder()
                                            .setActions(
                                                    generatePipDefaultOptions(
                                                            context,
                                                            false
                                                    )
                                            )
                                            .build()
                            )
                        }
                    }
                }
            }

            // Activity is set after the state so a newly activated session already exposes the
            // current state.
            it.isActive = sessionActive
        }
    }


    private fun addEventListeners() {
        player.on(PlayerEvent.Metadata::class.java, onMetadata)
        player.on(PlayerEvent.Paused::class.java, onPaused)
        player.on(PlayerEvent.Playing::class.java, onPlaying)
        player.on(PlayerEvent.PlaybackFinished::class.java, onPlaybackFinished)
        player.on(SourceEvent.Loaded::class.java, onLoaded)
        player.on(SourceEvent.Unloaded::class.java, onUnloaded)
        player.on(PlayerEvent.StallEnded::class.java, onStallEnded)
        player.on(PlayerEvent.StallStarted::class.java, onStallStarted)
        player.on(PlayerEvent.TimeChanged::class.java, onTimeChanged)
        player.on(PlayerEvent.Ready::class.java, onReady)
        player.on(PlayerEvent.Seek::class.java, onSeek)
        player.on(PlayerEvent.Seeked::class.java, onSeeked)
        player.on(PlayerEvent.TimeShifted::class.java, onTimeShifted)
    }


    /**
     * Must mirror addEventListeners exactly; off only removes a handler registered with the same
     * event class and function instance, which is why the handlers are stored as fields.
     */
    private fun removeEventListeners() {
        player.off(PlayerEvent.Metadata::class.java, onMetadata)
        player.off(PlayerEvent.Paused::class.java, onPaused)
        player.off(PlayerEvent.Playing::class.java, onPlaying)
        player.off(PlayerEvent.PlaybackFinished::class.java, onPlaybackFinished)
        player.off(SourceEvent.Loaded::class.java, onLoaded)
        player.off(SourceEvent.Unloaded::class.java, onUnloaded)
        player.off(PlayerEvent.StallEnded::class.java, onStallEnded)
        player.off(PlayerEvent.StallStarted::class.java, onStallStarted)
        player.off(PlayerEvent.TimeChanged::class.java, onTimeChanged)
        player.off(PlayerEvent.Ready::class.java, onReady)
        player.off(PlayerEvent.Seek::class.java, onSeek)
        player.off(PlayerEvent.Seeked::class.java, onSeeked)
        player.off(PlayerEvent.TimeShifted::class.java, onTimeShifted)
    }

    /**
     * Marks every current companion whose "id" property equals companionId as visible; companions
     * without that property never match, and no match leaves all unchanged.
     */
    fun onCompanionRendered(companionId: String) {
        val matches = currentCompanions.filter {
            val id = it.getProperty("id")?.value
            id == companionId
        }

        matches.forEach {
            it.isVisible = true
            // The logged value is the same "id" property used for matching.
            val beacons = it.getProperty("id")?.value
            BitLog.d("Firing beacon for id: ${beacons.toString()}" + " - companionId: $companionId")
        }
    }
}
