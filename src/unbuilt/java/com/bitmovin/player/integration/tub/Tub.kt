package com.bitmovin.player.integration.tub

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioDeviceCallback
import android.media.AudioManager
import android.media.session.MediaSession
import android.os.Handler
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.integration.comscore.ComScoreAnalytics
import com.bitmovin.player.integration.comscore.ComScoreConfiguration
import com.bitmovin.player.integration.comscore.ComScoreReporter
import com.bitmovin.player.integration.openmeasurement.OMAnalytics
import com.bitmovin.player.integration.tub.event.TubEventEmitter
import com.bitmovin.player.integration.tub.pip.PipActionBroadcast
import com.bitmovin.player.integration.tub.reporting.PlaybackConditionsMonitor
import com.bitmovin.player.integration.yospace.Ad
import com.bitmovin.player.integration.yospace.AdBreak
import com.bitmovin.player.integration.yospace.AdTimeline
import com.bitmovin.player.integration.yospace.PlayerPolicy
import com.bitmovin.player.integration.yospace.YospaceEventEmitter
import com.bitmovin.player.integration.yospace.YospacePlayerPolicy
import com.bitmovin.player.integration.yospace.config.YospaceSourceConfiguration
import com.ralranex.top.mux.MuxPlayerListener
import com.velnodex.admanagement.AnalyticEventObserver
import com.velnodex.admanagement.CompanionCreative
import com.velnodex.admanagement.EventListener
import com.velnodex.admanagement.Session
import com.velnodex.admanagement.TimedMetadata
import java.util.Timer
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel

@Suppress("TooManyFunctions")
class Tub : Player {

    /**
     * Analytics start is static so it can run once, before any Tub is created.
     */
    companion object {
        @JvmStatic
        fun startComScore(comScoreConfiguration: ComScoreConfiguration, context: Context) {
            ComScoreAnalytics.start(comScoreConfiguration, context)
        }
    }

    /**
     * Tracks only whether a Velnodex session exists; any finer outcome is kept in the SESSION_*
     * codes.
     */
    private enum class SessionStatus {
        NOT_INITIALIZED,
        INITIALIZED,
    }

    /**
     * UNKNOWN covers the time before any load or unload and any state that is neither.
     */
    private enum class LoadState {
        LOADING,
        UNLOADING,
        UNKNOWN,
    }

    // region Private variables
    // The Bitmovin player

    private var player: Player? = null

    // Source without Tub SDK modifications
    private var sourceConfig: Source? = null

    /**
     * Channel and job are nullable so they exist only while a session consumes timed metadata.
     */
    private var timedMetadataChannel: Channel<TimedMetadata>? = null
    private var timedMetadataJob: Job? = null

    // Velnodex session
    var velnodexSession: Session? = null

    private var velnodexSessionProperties: Session.SessionProperties? = null

    // Keep track of the base time
    private var mediaBaseTime = 0.0

    /**
     * These codes have no initializer here and must be assigned in every constructor or init block
     * before use.
     */
    private val SEEK_FAST_TIME: Int
    private val INVALID_VELNODEX_SOURCE: Int
    private val SESSION_NO_ANALYTICS: Int
    private val SESSION_NONE: Int
    private val SESSION_FAILED: Int
    private val SESSION_SHUTDOWN: Int

    private var velnodexSourceConfig: YospaceSourceConfiguration? = null

    // Unique Tub configuration object
    val tubConfiguration: TubConfiguration

    // callback to be invoked to modify the HTTP request
    val tubPreprocessHttpRequestCallback: TubPreprocessHttpRequestCallback

    // callback invoked to process the HTTP response
    private val tubPreprocessHttpResponseCallback: TubPreprocessHttpResponseCallback

    private var analyticsTimer: Timer? = null

    // Optional callbacks
    private var branelioEventHandler: BranelioEventHandler? = null

    /**
     * Starts as UNKNOWN because no load or unload has been requested yet.
     */
    private var loadState = LoadState.UNKNOWN

    // Velnodex created companions
    private var currentCompanions: List<CompanionCreative>? = null

    // our interface for providing policy decisions to Velnodex.
    val velnodexPlayerPolicy: YospacePlayerPolicy

    // The state of the Velnodex session.
    private var velnodexSessionStatus = SessionStatus.NOT_INITIALIZED

    private val handler: Handler

    private val velnodexEventEmitter: YospaceEventEmitter

    private var tubEventEmitter: TubEventEmitter? = null

    private val scope: CoroutineScope

    /**
     * Starts at normal speed, 1.0, so a speed restore before any change leaves playback at normal
     * rate.
     */
    private var originalPlaybackSpeed: Float = 1f

    private var internalSource: Source? = null

    private var activeAd: Ad? = null
    private var activeAdBreak: AdBreak? = null
    private var adTimeline: AdTimeline? = null

    private var isBuffering: Boolean = false
    private var isLiveAdPaused: Boolean = false
    private var isOMListenerLoaded: Boolean = false
    private var isStartedEventSent: Boolean = false
    private var wasPaused: Boolean = false

    private var companionAdRenderer: CompanionAdRenderer? = null
    private var companionAdConfiguration: CompanionAdConfiguration? = null
    private var companionAdListener: CompanionAdListener? = null

    /**
     * Public and nullable; left null when Open Measurement is not in use.
     */
    var omAnalytics: OMAnalytics? = null
    /**
     * Null until a Mux listener is attached.
     */
    private var mux: MuxPlayerListener? = null

    // Passes the player policy on to the Velnodex player policy when it changes.
    var playerPolicy: PlayerPolicy? by Delegates.observable(null) { _, _, newValue ->
        velnodexPlayerPolicy.playerPolicy = newValue
    }

    /**
     * Each new handler, including null, is pushed straight into the HTTP request callback, so the
     * request callback always holds the latest value set here.
     */
    var drmTokenHandler: DrmTokenHandler? by Delegates.observable(null) { _, _, newValue ->
        tubPreprocessHttpRequestCallback.drmTokenHandler = newValue
    }

    private val tubPlayerPolicy: TubPlayerPolicy

    /**
     * Holds the Velnodex SDK's own ad breaks, distinct from the integration's AdBreak type.
     */
    private var realAdBreaks: List<com.velnodex.admanagement.AdBreak>? = null

    /**
     * Only the becoming-noisy broadcast matches this filter; the receiver below reacts to nothing
     * else.
     */
    private val intentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)

    // Pauses playback when the audio output becomes noisy (e.g. headphones unplugged).
    private val receiver = object : BroadcastReceiver() {
        // The action is checked again, so any other broadcast delivered to this receiver is
        // ignored and never pauses playback.
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) {
                pause()
            }
        }
    }

    private val audioDeviceCallback: AudioDeviceCallback

    private var pipActionBroadcast: PipActionBroadcast? = null

    // MediaSession allows OS to recognize that audio is playing which is used for background executing.
    private var mediaSession: MediaSession? = null

    /**
     * Listener for Velnodex session events, kept as a field so the same instance can be added and
     * removed.
     */
    private val sessionListener: EventListener<Session>

    /**
     * Player event handlers are stored as fields so the same instance passed to subscribe can
     * later be passed to unsubscribe.
     */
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
    private val onPictureInPictureEnterListener:
        com.bitmovin.player.api.event.EventListener<PlayerEvent.PictureInPictureEnter>

    private val analyticEventListener: AnalyticEventObserver

    private val playbackConditionsMonitor: PlaybackConditionsMonitor
    //endregion

    private val comScoreReporter: ComScoreReporter

    /**
     * Flag to identify if ad analytics should be suppressed
     */
    var suppressAdAnalytics: Boolean by Delegates.observable(false) { _, _, newValue ->
        this.velnodexPlayerPolicy.isInsideAdBreak = newValue
        // Entering suppression pins the Velnodex session's media sync time to the current playhead;
        // leaving it restarts analytics and re-registers the active ad so ad events resume for the
        // ad already playing.
        if (newValue) {
            val analytics = this.velnodexSession
            if (analytics != null) {
                TubLog.d("END ANALYTICS")
                analytics.sessionMediaSyncTime = this.currentTime
            }
        } else {
            // Restart happens before the active ad is registered again, so the ad's analytics
            // attach to the restarted state.
            this.restartAnalyticsAfterPipMode()
            // Nothing is registered when no ad timeline exists or no ad is active, so leaving
            // suppression outside an ad only restarts analytics.
            this.adTimeline?.activeAd?.apply {
                this@Tub.registerCommonAnalytics(velnodexEventEmitter, this)
            }
        }
    }
}
