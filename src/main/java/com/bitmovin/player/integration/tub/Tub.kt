/*
 * Wraps a Bitmovin Player so that most Player calls go straight to it, and adds server-side ad
 * insertion through a Velnodex session plus ComScore, Open Measurement, Mux, Branelio, media
 * session and HDMI reporting. A load with a Velnodex source config builds a stitcher URL and opens
 * a LIVE, DVRLIVE or VOD session. The stream reaches the player through startPlayback only after
 * the session listener reports INITIALISED, or after a proxy URL comes back. Player events feed
 * the session with playheads in milliseconds, and the session's analytic observer turns breaks,
 * adverts and quartiles into Bitmovin-style events posted on the handler to velnodexEventEmitter.
 * Content time is derived by subtracting mediaBaseTime, the ad breaks already passed, or by
 * measuring from the active ad's start. Shared ad and session state is cleared between loads by
 * resetVelnodexSession and unload.
 */
package com.bitmovin.player.integration.tub

import android.annotation.SuppressLint
import android.app.Activity
import android.app.PictureInPictureParams
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.MediaCodecList
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.PlaybackStateCompat
import android.view.Surface
import android.view.SurfaceHolder
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.annotation.VisibleForTesting
import com.bitmovin.player.PlayerView
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.TimeRange
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdQuartile
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.advertising.vast.AdSystem
import com.bitmovin.player.api.analytics.AnalyticsPlayerConfig
import com.bitmovin.player.api.buffer.BufferApi
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.event.data.SeekPosition
import com.bitmovin.player.api.live.LowLatencyApi
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.metadata.emsg.EventMessage
import com.bitmovin.player.api.metadata.id3.BinaryFrame
import com.bitmovin.player.api.playlist.PlaylistApi
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.vr.VrApi
import com.bitmovin.player.integration.comscore.ComScoreAnalytics
import com.bitmovin.player.integration.comscore.ComScoreConfiguration
import com.bitmovin.player.integration.comscore.ComScoreMediaType
import com.bitmovin.player.integration.comscore.ComScoreMetadata
import com.bitmovin.player.integration.comscore.ComScoreReporter
import com.bitmovin.player.integration.openmeasurement.OMAnalytics
import com.bitmovin.player.integration.openmeasurement.OMAnalyticsConfiguration
import com.bitmovin.player.integration.openmeasurement.OMFriendlyObstruction
import com.bitmovin.player.integration.tub.event.TubEvent
import com.bitmovin.player.integration.tub.event.TubEventEmitter
import com.bitmovin.player.integration.tub.event.TubEventListener
import com.bitmovin.player.integration.tub.pip.PipActionBroadcast
import com.bitmovin.player.integration.tub.pip.generatePipDefaultOptions
import com.bitmovin.player.integration.tub.reporting.Category
import com.bitmovin.player.integration.tub.reporting.ConditionsEvent
import com.bitmovin.player.integration.tub.reporting.PlaybackConditionsMonitor
import com.bitmovin.player.integration.tub.reporting.categories.Conditions
import com.bitmovin.player.integration.tub.util.copy
import com.bitmovin.player.integration.yospace.Ad
import com.bitmovin.player.integration.yospace.AdBreak
import com.bitmovin.player.integration.yospace.AdBreakPosition
import com.bitmovin.player.integration.yospace.AdTimeline
import com.bitmovin.player.integration.yospace.CompanionAd
import com.bitmovin.player.integration.yospace.PlayerPolicy
import com.bitmovin.player.integration.yospace.YospaceAdVerification
import com.bitmovin.player.integration.yospace.YospaceEventEmitter
import com.bitmovin.player.integration.yospace.YospaceLiveInitialisationType
import com.bitmovin.player.integration.yospace.YospacePlayerPolicy
import com.bitmovin.player.integration.yospace.config.YospaceSourceConfiguration
import com.bitmovin.player.integration.yospace.toCompanionAd
import com.bitmovin.player.ui.DefaultPictureInPictureHandler
import com.branelio.blsdk.BLCore.BLCore
import com.branelio.blsdk.BLCore.BLCoreEventListener
import com.mux.stats.sdk.core.events.playback.ErrorEvent
import com.mux.stats.sdk.core.model.CustomData
import com.mux.stats.sdk.core.model.CustomerPlayerData
import com.mux.stats.sdk.core.model.CustomerVideoData
import com.mux.stats.sdk.core.model.CustomerViewData
import com.mux.stats.sdk.core.model.CustomerViewerData
import com.mux.stats.sdk.core.model.PlayerData
import com.ralranex.top.mux.MuxConfig
import com.ralranex.top.mux.MuxPlayerListener
import com.velnodex.admanagement.Advert
import com.velnodex.admanagement.AnalyticEventObserver
import com.velnodex.admanagement.CompanionCreative
import com.velnodex.admanagement.PlaybackEventHandler
import com.velnodex.admanagement.Resource
import com.velnodex.admanagement.Session
import com.velnodex.admanagement.SessionDVRLive
import com.velnodex.admanagement.SessionFactory
import com.velnodex.admanagement.SessionLive
import com.velnodex.admanagement.SessionVOD
import com.velnodex.admanagement.TimedMetadata
import com.velnodex.admanagement.TrackingErrors
import com.velnodex.admanagement.util.YoLog
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.EnumSet
import java.util.Locale
import java.util.Timer
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.math.roundToLong
import kotlin.properties.Delegates
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * Wrapper to enhance the [Player] interface with varying Ad integrations.
 *
 * Current integrations supported:
 * * Velnodex
 */
@Keep
@Suppress("TooManyFunctions", "LargeClass", "unused")
class Tub(
        private val handler: android.os.Handler,
        player: Player,
        internal val tubConfiguration: TubConfiguration) : Player {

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
     * Guards startPlayback against an unload in progress. The private Velnodex load sets LOADING,
     * unload sets UNLOADING, and the next SourceEvent.Unloaded after an unload puts it back to
     * UNKNOWN.
     */
    private enum class LoadState {
        LOADING,
        UNLOADING,
        UNKNOWN,
    }

    // region Private variables
    // The Bitmovin player

    var player: Player = player
        /**
         * Writable only inside this class. Every delegating getter and every listener attached in
         * init works on the instance held here, so those listeners are bound to the player given
         * at construction.
         */
        private set

    // Source without Tub SDK modifications
    private var sourceConfig: Source? = null

    /**
     * Carries timed metadata from the player's Metadata events to the Velnodex session.
     * createSourceSpecificFlows creates it with unlimited capacity for LIVE assets, and unload
     * closes it, which also cancels the collecting job.
     */
    private var timedMetadataChannel: Channel<TimedMetadata>? = null
    /**
     * Collects timedMetadataChannel on the Main-dispatched scope, starting at the first Playing of
     * a LIVE or DVRLIVE asset. It is cancelled when the channel is closed.
     */
    private var timedMetadataJob: Job? = null

    // Velnodex session
    var velnodexSession: Session? = null

    /**
     * Built from the Velnodex configuration on each Velnodex load, before any session is created.
     * loadLive, loadDVRLive and loadVod dereference it with !!, so they may only run after the
     * private load has set it.
     */
    private var velnodexSessionProperties: Session.SessionProperties? = null

    // Keep track of the base time
    private var mediaBaseTime = 0.0

    /**
     * Seconds added or removed by the media session's fast-forward and rewind callbacks. For
     * example, rewind at 42.0 seeks to 32.0.
     */
    private val SEEK_FAST_TIME = 10

    // MARK Velnodex Error Codes

    private val INVALID_VELNODEX_SOURCE = 6001
    /**
     * Passed as errorCode to handleVelnodexInitSessionFailure for the session state of the same
     * name. From there it goes into both the Mux error and the VelnodexInitError event.
     */
    private val SESSION_NO_ANALYTICS = 6002
    private val SESSION_NONE = 6003
    private val SESSION_FAILED = 6005
    private val SESSION_SHUTDOWN = 6006

    /**
     * Set by every Velnodex load and cleared nowhere in this class. Its assetType drives isLive,
     * the one-time setup on the first Playing, and createSourceSpecificFlows.
     */
    private var velnodexSourceConfig: YospaceSourceConfiguration? = null

    // callback to be invoked to modify the HTTP request
    internal val tubPreprocessHttpRequestCallback: TubPreprocessHttpRequestCallback =
        TubPreprocessHttpRequestCallback(tubConfiguration)

    // callback invoked to process the HTTP response
    private val tubPreprocessHttpResponseCallback: TubPreprocessHttpResponseCallback =
        TubPreprocessHttpResponseCallback()

    /**
     * Periodic analytics timer started on the first Playing of a DVRLIVE or VOD asset. destroy and
     * resetVelnodexSession cancel it, and it is also cancelled before each new one is created.
     */
    private var analyticsTimer: Timer? = null

    // Optional callbacks
    private var branelioEventHandler: BranelioEventHandler = BranelioEventHandler()

    private var loadState = LoadState.UNKNOWN

    // Velnodex created companions
    private var currentCompanions: List<CompanionCreative> = emptyList()

    // our interface for providing policy decisions to Velnodex.
    internal val velnodexPlayerPolicy = YospacePlayerPolicy(null)

    // The state of the Velnodex session.
    private var velnodexSessionStatus = SessionStatus.NOT_INITIALIZED

    /**
     * Emitter for the events the wrapper builds itself: ad breaks, ads, quartiles, adjusted seeks,
     * time changes and errors. Player-event listeners reach it through addListener, and most emits
     * are posted on handler so they run on that looper.
     */
    internal val velnodexEventEmitter = YospaceEventEmitter()
    /**
     * Emitter for wrapper-specific TubEvents such as HDMI status, time updates, session errors and
     * playback condition changes. Listeners reach it through the TubEvent overloads of addListener
     * and removeListener.
     */
    private var tubEventEmitter = TubEventEmitter()
    /**
     * Main-dispatcher scope on which the timed metadata flow is collected, so onTimedMetadata
     * reaches the session on the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * The speed last requested through setPlaybackSpeed. onAdvertBreakStart forces 1.0 on the
     * player, and onAdvertBreakEnd restores this value.
     */
    private var originalPlaybackSpeed: Float = 1f

    /**
     * Reports false when there is no Velnodex session.
     */
    val analyticsSuppressed: Boolean
        get() = velnodexSession?.analyticsSuppressed() ?: false
    /**
     * The source given to the public load. The Source overload of load copies its DRM config and
     * options onto each source it loads, including the one startPlayback builds from the session
     * URL.
     */
    private var internalSource: Source? = null

    /**
     * The ad currently playing. It is set in onAdvertStart and cleared at advert end and at break
     * end, and getCurrentAdTime measures from its absoluteStart.
     */
    var activeAd: Ad? = null
        private set
    /**
     * The break currently playing. While it is non-null, setPlaybackSpeed only records the speed
     * and getRelativeTime reports ad time instead of content time.
     */
    var activeAdBreak: AdBreak? = null
        private set
    /**
     * Rebuilt from the session's breaks by setAdBreaks. It maps seek positions from absolute to
     * relative time and finds the break and ad at a given position.
     */
    var adTimeline: AdTimeline? = null

    private var isBuffering: Boolean = false
    /**
     * Set in onPaused when an ad is paused during a live stream. The next TimeChanged tick reads
     * it once and clears it.
     */
    private var isLiveAdPaused: Boolean = false
    /**
     * Passed to OMAnalytics.start: false for the first load that carries an Open Measurement
     * config, true for each later one.
     */
    private var isOMListenerLoaded: Boolean = false
    /**
     * Makes the first Playing after a reset report START and run the one-time setup.
     * resetVelnodexSession clears it for the next session.
     */
    private var isStartedEventSent: Boolean = false
    /**
     * Set on pause and cleared by the next Playing, which then reports RESUME. While it is set,
     * break starts and advert starts from the session are ignored.
     */
    private var wasPaused: Boolean = false

    /**
     * Rebuilt by each public load from its companion config; destroy tears it down.
     */
    private var companionAdRenderer: CompanionAdRenderer? = null
    private var companionAdConfiguration: CompanionAdConfiguration? = null
    /**
     * The renderer gets the new listener before the field is stored, and each public load hands
     * the stored listener to the renderer it creates. The listener can therefore be set before or
     * after a load.
     */
    var companionAdListener: CompanionAdListener? = null
        set(value) {
            companionAdRenderer?.setListener(value)
            field = value
        }

    /**
     * Replaced by each public load that carries an Open Measurement config. The
     * friendly-obstruction and reference-data methods below do nothing while it is null.
     */
    var omAnalytics: OMAnalytics? = null
    /**
     * Mux listener, created at most once by initMux. reportMuxError and the other Mux helpers have
     * no effect while it is null.
     */
    private var mux: MuxPlayerListener? = null

    // Passes the player policy on to the Velnodex player policy when it changes.
    var playerPolicy: PlayerPolicy? by Delegates.observable(null) { _, _, newValue ->
        velnodexPlayerPolicy.playerPolicy = newValue
    }

    /**
     * Forwarded into the HTTP request callback on every change, so the token handler applies to
     * requests made after it is set.
     */
    var drmTokenHandler: DrmTokenHandler? by Delegates.observable(null) { _, _, newValue ->
        tubPreprocessHttpRequestCallback.drmTokenHandler = newValue
    }

    /**
     * Installed as playerPolicy by each public load, after that load's ad policy settings have
     * been copied into it.
     */
    private val tubPlayerPolicy = TubPlayerPolicy(this)

    /**
     * Holds the Velnodex SDK's own ad breaks, distinct from the integration's AdBreak type.
     */
    private var realAdBreaks: List<com.velnodex.admanagement.AdBreak>? = null

    private val noisyIntentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)

    // Pauses playback when the audio output becomes noisy (e.g. headphones unplugged).
    private val noisyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) {
                pause()
            }
        }
    }

    // Filters the HDMI audio plug broadcast handled by the receiver below; set in init.
    private val intentFilter: IntentFilter

    /**
     * HDMI path for devices before N_MR1: listenHDMIChanged registers this receiver against
     * intentFilter there.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The plug state is read with -1 as the default. A broadcast without the extra falls
            // into the empty else branch and emits nothing.
            val state = intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, -1)
            when (state) {
                0 -> tubEventEmitter.emit(TubEvent.HdmiConnectionStatusChanged(false))
                1 -> tubEventEmitter.emit(TubEvent.HdmiConnectionStatusChanged(true))
                else -> {
                }
            }
        }
    }

    /**
     * HDMI path from N_MR1 on, registered by listenHDMIChanged. It reacts only to the device types
     * in types, so other audio devices coming and going emit nothing.
     */
    private val audioDeviceCallback: AudioDeviceCallback = object : AudioDeviceCallback() {
        // From Android S the HDMI eARC type is also watched; earlier versions watch only HDMI and
        // HDMI ARC.
        val types = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            listOf(AudioDeviceInfo.TYPE_HDMI, AudioDeviceInfo.TYPE_HDMI_ARC, AudioDeviceInfo.TYPE_HDMI_EARC)
        } else {
            listOf(AudioDeviceInfo.TYPE_HDMI, AudioDeviceInfo.TYPE_HDMI_ARC)
        }
        override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>) {
            // One matching device in the batch is enough, and a single connected event is emitted
            // however many HDMI devices were added.
            if (addedDevices.any { it.type in types }) {
                tubEventEmitter.emit(TubEvent.HdmiConnectionStatusChanged(true))
            }
        }

        override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>) {
            if (removedDevices.any { it.type in types }) {
                tubEventEmitter.emit(TubEvent.HdmiConnectionStatusChanged(false))
            }
        }
    }

    /**
     * Receiver for picture-in-picture actions. It is registered when the media session is turned
     * on and unregistered when it is turned off.
     */
    private var pipActionBroadcast: PipActionBroadcast? = null

    // MediaSession allows OS to recognize that audio is playing which is used for background executing.
    private var mediaSession: MediaSession? = null

    /**
     * Listener for Velnodex session events, kept as a field so the same instance can be added and
     * removed.
     */
    private val sessionListener = com.velnodex.admanagement.EventListener<Session> { event ->
        velnodexSession = event.payload
        val state = velnodexSession?.sessionState
        val resultCode = velnodexSession?.resultCode
        BitLog.d("Session state: $state, result code: $resultCode")

        val sessionState = velnodexSession?.sessionState
        when (sessionState) {
            // Each session event replaces velnodexSession with its payload, so the states below are
            // read from the newest session.
            Session.SessionState.INITIALISED -> {
                // On success the observer is first fed the current breaks and only then
                // registered, so the ad timeline exists before the first advert callback. The host
                // is also told that ad insertion is on.
                BitLog.d("VelnoDex session Initialized: url=" + velnodexSession?.playbackUrl)
                velnodexSession?.let {
                    analyticEventListener.onAnalyticUpdate(it)
                    it.setPlaybackPolicyHandler(velnodexPlayerPolicy)
                    it.addAnalyticObserver(analyticEventListener)
                    adInsertionEnabled?.invoke(true)
                    // A stream played through the proxy already plays the session's stream.
                    if (proxyUrl == null) startPlayback(it.playbackUrl)
                }
            }
            // NO_ANALYTICS passes an empty message and the session's own playbackUrl as the
            // fallback. With result code -21 playback continues on that URL, but the session has
            // already been reset, so no session events follow.
            Session.SessionState.NO_ANALYTICS -> handleVelnodexInitSessionFailure(
                SESSION_NO_ANALYTICS,
                velnodexSession?.resultCode,
                message = "",
                fallbackUrl = velnodexSession?.playbackUrl)
            // NONE, FAILED and SHUTDOWN pass the player's current source URL, or an empty string
            // when there is none, as the fallback. handleVelnodexInitSessionFailure uses that
            // fallback only for result code -21.
            Session.SessionState.NONE -> handleVelnodexInitSessionFailure(SESSION_NONE, velnodexSession?.resultCode,  "Failed to initialise VelnoDex stream (NONE).", source?.config?.url ?: "")
            Session.SessionState.FAILED -> handleVelnodexInitSessionFailure(SESSION_FAILED, velnodexSession?.resultCode, "Failed to initialise VelnoDex stream (FAILED).", source?.config?.url ?: "")
            Session.SessionState.SHUTDOWN -> handleVelnodexInitSessionFailure(SESSION_SHUTDOWN, velnodexSession?.resultCode, "Failed to initialise VelnoDex stream (SHUTDOWN).", source?.config?.url ?: "")
            else -> {
            }
        }
    }

    /**
     * Only logs. Timed metadata reaches the session through the separate listener that
     * createSourceSpecificFlows registers.
     */
    private val onMetadata: (event: PlayerEvent.Metadata) -> Unit = { metadataEvent ->
        BitLog.d("metadataEvent: " + metadataEvent.type)
    }

    /**
     * Sends PAUSE to the session with the playhead in milliseconds, then marks the media session
     * paused but still active.
     */
    private val onPaused: (event: PlayerEvent.Paused) -> Unit = {
        val time: Long = velnodexTime
        BitLog.d("Sending PAUSED event: $time")
        wasPaused = true
        isLiveAdPaused = isLive && isAd
        velnodexSession?.onPlayerEvent(PlaybackEventHandler.PlayerEvent.PAUSE, time)
        setMediaSessionData(PlaybackStateCompat.STATE_PAUSED, true)
    }

    /**
     * Works out which session event this Playing stands for: START on the first Playing after a
     * reset, RESUME after a pause, and no session event otherwise. In every case the media session
     * is marked playing.
     */
    private val onPlaying: (event: PlayerEvent.Playing) -> Unit = {
        var playerEvent: PlaybackEventHandler.PlayerEvent? = null

        if (!isStartedEventSent) {
            isStartedEventSent = true

            // Timed metadata flows only for live assets. When createSourceSpecificFlows made no
            // channel, the job field is cleared instead.
            if ((velnodexSourceConfig?.assetType == Session.PlaybackMode.LIVE)
                || (velnodexSourceConfig?.assetType == Session.PlaybackMode.DVRLIVE)) {
                timedMetadataChannel?.let {
                    timedMetadataJob = it.receiveAsFlow()
                        .onEach { metadata -> velnodexSession?.onTimedMetadata(metadata) }
                        .launchIn(scope)
                } ?: let { timedMetadataJob = null }
            }

            // DVRLIVE and VOD start the analytics timer. If playback begins past zero, for example
            // a resume at 90.0, mediaBaseTime is first set from the breaks that start at or before
            // that point.
            if ((velnodexSourceConfig?.assetType == Session.PlaybackMode.DVRLIVE)
                || (velnodexSourceConfig?.assetType == Session.PlaybackMode.VOD)
            ) {
                createAnalyticsReportingTimer()
                if (currentTime > 0) {
                    adjustMediaTimeBase(currentTime)
                }
            }
            playerEvent = PlaybackEventHandler.PlayerEvent.START
        } else if (wasPaused) {
            wasPaused = false
            playerEvent = PlaybackEventHandler.PlayerEvent.RESUME
        }

        playerEvent?.let { event ->
            velnodexSession?.onPlayerEvent(event, velnodexTime)
        }

        setMediaSessionData(PlaybackStateCompat.STATE_PLAYING, true)
    }

    /**
     * Tells the session the stream stopped, then marks the media session stopped and inactive.
     */
    private val onPlaybackFinished: (event: PlayerEvent.PlaybackFinished) -> Unit = {
        BitLog.d("Sending STOPPED event - playback finished")
        velnodexSession?.onPlayerEvent(PlaybackEventHandler.PlayerEvent.STOP, velnodexTime)
        setMediaSessionData(PlaybackStateCompat.STATE_STOPPED, false)
    }

    /**
     * Only logs; the session is created by load, not here.
     */
    private val onLoaded: (event: SourceEvent.Loaded) -> Unit = {
        BitLog.d("Sending INITIALISING event: ${velnodexTime}")

    }

    /**
     * STOP is sent only once the player has reached Ready for this session, because onReady sets
     * INITIALIZED. The media session is stopped and deactivated either way.
     */
    private val onUnloaded: (event: SourceEvent.Unloaded) -> Unit = {
        if (velnodexSessionStatus != SessionStatus.NOT_INITIALIZED) {
            BitLog.d("Sending STOPPED event - source unloaded")
            velnodexSession?.onPlayerEvent(PlaybackEventHandler.PlayerEvent.STOP, velnodexTime)
        }
        setMediaSessionData(PlaybackStateCompat.STATE_STOPPED, false)
    }

    /**
     * STALL and CONTINUE bracket buffering for the session. Each is stamped with the same
     * millisecond playhead that is logged.
     */
    private val onStallEnded: (event: PlayerEvent.StallEnded) -> Unit = {
        val time: Long = velnodexTime
        BitLog.d("Sending BUFFERING_END event: $time")
        velnodexSession?.onPlayerEvent(PlaybackEventHandler.PlayerEvent.CONTINUE, time)
    }

    private val onStallStarted: (event: PlayerEvent.StallStarted) -> Unit = {
        val time: Long = velnodexTime
        BitLog.d("Sending BUFFERING_START event: $time")
        velnodexSession?.onPlayerEvent(PlaybackEventHandler.PlayerEvent.STALL, time)
    }

    /**
     * Computes the time reported to listeners. For live sessions it is the position within the
     * active ad when there is one, or the raw player time otherwise. For VOD it is the content
     * time from getRelativeTime.
     */
    private val onTimeChanged: (event: PlayerEvent.TimeChanged) -> Unit = {
        var time: Double = player.currentTime
        val absoluteTime: Double = time + player.playbackTimeOffsetToAbsoluteTime

        if (velnodexSession is SessionLive || velnodexSession is SessionDVRLive) {
            // Built now with the ad active at this tick, so the posted check below reports that ad
            // even if activeAd changes before the post runs.
            val adSkippedEvent = PlayerEvent.AdSkipped(activeAd as com.bitmovin.player.api.advertising.Ad?)
            // getCurrentAdTime is null without an active ad, so a break whose ad has not been
            // matched keeps the raw time.
            time = if (activeAdBreak == null) time else getCurrentAdTime() ?: time

            // isLiveAdPaused is set in onPaused when a live ad was paused. On the first tick
            // afterwards, if playback is already past the break's absoluteEnd, the ad is reported
            // as skipped to listeners and to Velnodex.
            if (isLiveAdPaused) {
                activeAdBreak?.let { adBreak ->
                    handler.post {
                        // Checked when the post runs, against the player's time at that moment.
                        // For example, with absoluteEnd 180.0 and currentTime 181.2, the skip is
                        // reported.
                        if (player.currentTime > adBreak.absoluteEnd) {
                            velnodexEventEmitter.emit(adSkippedEvent)

                            velnodexSession?.onPlayerEvent(
                                PlaybackEventHandler.PlayerEvent.ADVERT_SKIP,
                                velnodexTime
                            )
                        }
                    }
                }
            }
            // Cleared right after the check is scheduled, so a paused live ad is checked on
            // exactly one tick.
            isLiveAdPaused = false
        } else {
            time = getRelativeTime(time)
        }

        handler.post {
            // Both emitters get the same derived time. The Tub event also carries the raw player
            // time and the absolute time, which is player time plus
            // playbackTimeOffsetToAbsoluteTime.
            var message =
                "onTimeChanged => [relativeTime: ${getRelativeTime(player.currentTime)}, time: $time, contentTime: ${player.currentTime}, absoluteTime: $absoluteTime] getMediaDuration() => ${getMediaDuration()}"
            println(message)
            BitLog.d("onTimeChanged => [time: $time, contentTime: ${player.currentTime}, absoluteTime: $absoluteTime] getMediaDuration() => ${getMediaDuration()}")
            velnodexEventEmitter.emit(PlayerEvent.TimeChanged(time))
            tubEventEmitter.emit(TubEvent.TimeChanged(time, player.currentTime, absoluteTime))
        }
    }

    /**
     * Marks the session as started on the player side, so a later unload sends STOP.
     * resetVelnodexSession sets it back.
     */
    private val onReady: (event: PlayerEvent.Ready) -> Unit = {
        velnodexSessionStatus = SessionStatus.INITIALIZED
    }

    /**
     * Positions are converted from absolute to relative through the ad timeline when one exists.
     * mediaBaseTime is recomputed from the unconverted target: a seek to 40.0 with one 30 s break
     * starting at 0 sets the base to 30.0.
     */
    private val onSeek: (event: PlayerEvent.Seek) -> Unit = { seekEvent ->
        // value of seek position .. e.g. 15.0, 30.0
         val fromPositionAdjusted: Double =
            adTimeline?.absoluteToRelative(seekEvent.from.time) ?: seekEvent.from.time
         val toPositionAdjusted: Double =
            adTimeline?.absoluteToRelative(seekEvent.to.time) ?: seekEvent.to.time

        val adjustedSeek = PlayerEvent.Seek(
            SeekPosition(seekEvent.from.source, fromPositionAdjusted),
            SeekPosition(seekEvent.to.source, toPositionAdjusted)
        )

        adjustMediaTimeBase(seekEvent.to.time)
        handler.post {
            // Listeners added through addListener see the adjusted positions, while listeners
            // registered on the player itself get the raw Seek.
            velnodexEventEmitter.emit(adjustedSeek)
        }
    }

    // MARK Event Listeners

    private val onTimeShifted: (event: PlayerEvent.TimeShifted) -> Unit = {
        handler.post {
            // The time is read when the post runs, so it reflects the position after the shift
            // rather than at the moment of the event.
            tubEventEmitter.emit(TubEvent.TimeShifted(getRelativeTime(currentTime)))
        }
    }

    private val onSeeked: (event: PlayerEvent.Seeked) -> Unit = {
        handler.post {
            // As with TimeShifted, the relative time is computed when the post runs.
            tubEventEmitter.emit(TubEvent.Seeked(getRelativeTime(currentTime)))
        }
    }

    /**
     * Forwards the enter event, reports the app as backgrounded and attaches a layout listener to
     * the player view. Each later layout of the view then emits a PIP or INLINE view mode change.
     */
    private val onPictureInPictureEnterListener =
        com.bitmovin.player.api.event.EventListener<PlayerEvent.PictureInPictureEnter> { enter ->
            velnodexEventEmitter.emit(enter!!)
            tubEventEmitter.emit(TubEvent.BackgroundEvent("App has been Backgrounded"))
            playerView?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // An Activity that reports picture-in-picture mode is treated as
                    // picture-in-picture. Otherwise the view is treated as inline.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && (tubConfiguration.context as? Activity)?.isInPictureInPictureMode == true) {
                        velnodexEventEmitter.emit(PlayerEvent.ViewModeChanged(ViewMode.PIP))
                    } else {
                        velnodexEventEmitter.emit(PlayerEvent.ViewModeChanged(ViewMode.INLINE))
                    }
                }
            })
        }

    // MARK Velnodex Ad Listeners

    private val analyticEventListener: AnalyticEventObserver = object : AnalyticEventObserver {
        // Ignored while paused. Otherwise the player speed is forced to 1.0 for the break, and the
        // converted break becomes activeAdBreak before AdBreakStarted is posted.
        override fun onAdvertBreakStart(adBreak: com.velnodex.admanagement.AdBreak?, session: Session) {
            if (wasPaused) {
                return
            }

            if (adBreak == null) {
                BitLog.d("no adBreak for onAdvertBreakStart")
                return
            }

            BitLog.d("VelnoDex onAdvertBreakStart")
            player.playbackSpeed = 1.0f

            activeAdBreak = toAdBreak(adBreak)
            BitLog.d("VelnoDex onAdvertBreakStart ${activeAdBreak}")
            val event = PlayerEvent.AdBreakStarted(activeAdBreak as com.bitmovin.player.api.advertising.AdBreak?)
            handler.post { velnodexEventEmitter.emit(event) }
        }

        // Rebuilds the ad timeline from linear, display and nonlinear breaks, appended in that
        // order. It reads velnodexSession rather than the session argument, and an absent session
        // adds nothing.
        override fun onAnalyticUpdate(session: Session) {
            val breaks = mutableListOf<com.velnodex.admanagement.AdBreak>()
            breaks.addAll(velnodexSession?.getAdBreaks(com.velnodex.admanagement.AdBreak.BreakType.LINEAR) ?: mutableListOf())
            breaks.addAll(velnodexSession?.getAdBreaks(com.velnodex.admanagement.AdBreak.BreakType.DISPLAY) ?: mutableListOf())
            breaks.addAll(velnodexSession?.getAdBreaks(com.velnodex.admanagement.AdBreak.BreakType.NONLINEAR) ?: mutableListOf())
            setAdBreaks(breaks)
            tubEventEmitter.emit(TubEvent.VelnodexAnalyticUpdate)
        }

        // Ignored while paused, the same as onAdvertBreakStart.
        override fun onAdvertStart(advert: Advert, session: Session) {
            if (wasPaused) {
                return
            } else {
                // This one position is used both for the break lookup and for the positional
                // fallback when no ad identifier matches.
                val adTime = currentTimeWithAds()

                // A break not yet set, for example because onAdvertBreakStart returned early, is
                // looked up from the timeline at adTime, and AdBreakStarted is posted for it.
                if (activeAdBreak == null) {
                    activeAdBreak =
                        adTimeline?.currentAdBreak(adTime)

                    val event =
                        PlayerEvent.AdBreakStarted(
                            activeAdBreak as com.bitmovin.player.api.advertising.AdBreak?
                        )
                    handler.post { velnodexEventEmitter.emit(event) }
                }

                if (activeAdBreak == null) {
                    BitLog.d("no currentAdBreak for onAdvertStart")
                    return
                }

                BitLog.d("VelnoDex onAdvertStart")
                // The ad is matched by Velnodex identifier first. If no ID matches, it falls back
                // to the ad at the current position in the break.
                activeAd = this@Tub.activeAdBreak?.ads?.firstOrNull { ad ->
                    ad.id == advert.getIdentifier()
                } ?: this@Tub.activeAdBreak?.currentAd(adTime)

                // Velnodex reports times in milliseconds. They are converted to seconds, so a
                // duration of 15000 becomes 15.0.
                val event = PlayerEvent.AdStarted(
                    AdSourceType.Unknown,
                    advert.linearCreative?.clickThroughUrl ?: "",
                    advert.sequence,
                    advert.duration / 1000.0,
                    advert.start / 1000.0,
                    "",
                    advert.skipOffset / 1000.0,
                    activeAd as com.bitmovin.player.api.advertising.Ad?
                )

                // Companions kept for onCompanionRendered; they are replaced at every advert
                // start.
                currentCompanions = getCompanions(advert)
                handler.post {
                    velnodexEventEmitter.emit(event)
                }
            }
        }

        // The event is built before activeAd is cleared, so the posted AdFinished still carries
        // the ad that is finishing.
        override fun onAdvertEnd(session: Session) {
            BitLog.d("onAdvertEnd")
            val event = PlayerEvent.AdFinished(activeAd as com.bitmovin.player.api.advertising.Ad?)
            handler.post {
                velnodexEventEmitter.emit(event)
            }
            activeAd = null
        }

        // Restores the caller's speed, clears the ad state and recomputes mediaBaseTime at the
        // current position, so content time after the break leaves the break out.
        override fun onAdvertBreakEnd(session: Session) {
            BitLog.d("onAdvertBreakEnd")

            player.playbackSpeed = originalPlaybackSpeed
            val event = PlayerEvent.AdBreakFinished()
            handler.post { velnodexEventEmitter.emit(event) }

            activeAd = null
            activeAdBreak = null
            adjustMediaTimeBase(currentTimeWithAds())
        }

        // Only logs.
        override fun onEarlyReturn(adBreak: com.velnodex.admanagement.AdBreak, session: Session) {
            BitLog.d("[AdBreakDumpHandler] Cancelled ad break is complete!")
        }

        // A tracking beacon failure is reported twice under 6011: to Mux with the code as a
        // string, and to TubEvent listeners as an int. Both carry the error's JSON.
        override fun onTrackingError(error: TrackingErrors.Error, session: Session) {
            reportMuxError(
                TubEvent.MuxError(
                    "6011",
                    "The result of one or more tracking beacons was unsuccessful",
                    error.toJsonString()
                )
            )
            tubEventEmitter.emit(
                TubEvent.VelnodexSessionError(
                    6011,
                    "The result of one or more tracking beacons was unsuccessful",
                    error.toJsonString(),
                    )
            )

        }

        // Maps the session error to a cause text. Only a parsing error carries detail: the
        // session's parsing errors joined with the default comma separator.
        override fun onSessionError(error: AnalyticEventObserver.SessionError?, session: Session) {
            val cause = when (error) {
                AnalyticEventObserver.SessionError.PARSING_ERROR -> "The parser returned error(s) during XML parsing"
                AnalyticEventObserver.SessionError.TIMEOUT -> "The session with the Velnodex Central Streaming Manager (CSM) service timed-out"
                AnalyticEventObserver.SessionError.UNRESOLVED_BREAK -> "The fulfillment payload for an initial VMAP response with placeholder break was not received or did not contain the expected data"
                else -> "unknown"
            }

            val message = when (error) {
                AnalyticEventObserver.SessionError.PARSING_ERROR -> {
                    session.parsingErrors.joinToString()
                }
                else -> ""
            }

            val actualXML = message

            handler.post {
                // A null error gets 6007. Otherwise the code is 6008 plus the error's ordinal, so
                // ordinal 2 gives 6010, and reordering that enum changes the reported codes.
                val code = if (error != null) (error.ordinal + 6008) else 6007
                reportMuxError(
                    TubEvent.MuxError(code.toString(), cause, error?.name ?: "unknown")
                )
                tubEventEmitter.emit(
                    TubEvent.VelnodexSessionError(
                        if (error != null) error.ordinal + 6008 else 6007,
                        cause,
                        actualXML
                    )
                )
            }

        }

        // Maps tracking beacons to quartile and click events. start and complete produce no event,
        // and any other type is only logged.
        override fun onTrackingEvent(type: String, session: Session) {
            BitLog.d("onTrackingEvent: $type")
            when (type) {
                "start" -> {
                }
                "firstQuartile" -> handler.post {
                    velnodexEventEmitter.emit(
                        PlayerEvent.AdQuartile(
                            AdQuartile.FirstQuartile
                        )
                    )
                }
                "midpoint" -> handler.post {
                    velnodexEventEmitter.emit(
                        PlayerEvent.AdQuartile(
                            AdQuartile.MidPoint
                        )
                    )
                }
                "thirdQuartile" -> handler.post {
                    velnodexEventEmitter.emit(
                        PlayerEvent.AdQuartile(
                            AdQuartile.ThirdQuartile
                        )
                    )
                }
                "complete" -> handler.post {
                }
                "ClickTracking" -> handler.post {
                    // Carries the active ad's click-through URL, or null when no ad is active.
                    velnodexEventEmitter.emit(
                        PlayerEvent.AdClicked(
                            this@Tub.activeAd?.clickThroughUrl
                        )
                    )
                }
                else -> BitLog.i("unhandled tracking event: $type")
            }
        }
    }

    /**
     * Assigned in init after the Branelio setup. Its changed-conditions events are re-emitted as
     * TubEvents.
     */
    private val playbackConditionsMonitor: PlaybackConditionsMonitor
    //endregion

    internal val comScoreReporter = ComScoreReporter(this)

    /**
     * Flag to identify if ad analytics should be suppressed
     */
    var suppressAdAnalytics: Boolean by Delegates.observable(false) { _, _, newValue ->
        this.velnodexPlayerPolicy.isInsideAdBreak = newValue
        // Entering suppression holds back the Velnodex session's analytics and beacons;
        // leaving it restarts analytics and re-registers the active ad so ad events resume for the
        // ad already playing.
        if (newValue) {
            val analytics = this.velnodexSession
            if (analytics != null) {
                BitLog.d("END ANALYTICS")
                analytics.suppressAnalytics(true)
            }
        } else {
            this.restartAnalyticsAfterPipMode()
            // Nothing is registered when no ad is active, so leaving
            // suppression outside an ad only restarts analytics.
            this.activeAd?.apply {
                this@Tub.registerCommonAnalytics(velnodexEventEmitter, this)
            }
        }
    }

    /**
     * Told whether ad insertion runs: true once the SSAI session starts, false when it fails.
     */
    private var adInsertionEnabled: ((enabled: Boolean) -> Unit)? = null

    /**
     * The SSAI proxy URL that a live stream plays through, from its load until the next load.
     */
    private var proxyUrl: String? = null

    /**
     * Kotlin runs property initializers and init blocks in declaration order. Everything this
     * block uses, such as the listener fields and the suppressAdAnalytics delegate, must therefore
     * stay declared above it.
     */
    init {
        // HDMI plug filter used by the broadcast path before N_MR1.
        this.intentFilter = IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG)

        BitLog.enabled = tubConfiguration.isDebug
        BitLog.d("Version 0.321.4")
        // The wrapper's own player listeners are attached once here and removed only by destroy.
        addEventListeners()
        // The request and response callbacks are installed on the configuration's network config.
        // When there is no network config, these two assignments do nothing.
        this.tubConfiguration.bitmovinVelnodexConfiguration.playerConfiguration.networkConfig
            ?.preprocessHttpRequestCallback = this.tubPreprocessHttpRequestCallback
        this.tubConfiguration.bitmovinVelnodexConfiguration.playerConfiguration.networkConfig
            ?.preprocessHttpResponseCallback = this.tubPreprocessHttpResponseCallback
        // Writes through the suppressAdAnalytics delegate. At this point no session or ad exists,
        // so only isInsideAdBreak on the Velnodex policy takes effect.
        tubConfiguration.suppressAnalytics?.let { suppressAnalytics(it) }

        // Initialise our Branelio integration
        BLCore.sharedManager().initFramework(
            System.getProperty("branelio.config.url", "https://services.branelio.tv/api/v2/config/YOUR_CONFIG_ID"), // Branelio remote config URL
            System.getProperty("branelio.track.url", "https://events.branelio.tv/track"), // Branelio events tracking URL
            WeakReference<BLCoreEventListener>(this.branelioEventHandler), // Event listener for Branelio events
            WeakReference<Context>(this.tubConfiguration.context)
        )

    // MARK Conditions Monitor
        this.playbackConditionsMonitor = PlaybackConditionsMonitor(tubConfiguration.context, this)
        // Each changed-conditions event is re-emitted with its category, change, and old and new
        // values.
        this.playbackConditionsMonitor.addEventListener(ConditionsEvent.ChangedConditions::class.java) {
            this.tubEventEmitter.emit(
                TubEvent.PlaybackConditionChangedEvent(it.category, it.change, it.from, it.to)
            )
        }
    }

    /**
     * Creates the player on a main-looper handler from the configuration's player config. Bitmovin
     * analytics is enabled only when the configuration carries analytics settings.
     */
    constructor(tubConfiguration: TubConfiguration) : this(
        Handler(Looper.getMainLooper()),
        Player(
        tubConfiguration.context,
        tubConfiguration.bitmovinVelnodexConfiguration.playerConfiguration,
        tubConfiguration.bitmovinAnalytics?.let {
            AnalyticsPlayerConfig.Enabled(
                analyticsConfig = it.analyticsConfig,
                defaultMetadata = it.defaultMetadata
            )
        } ?: AnalyticsPlayerConfig.Disabled
        ),
        tubConfiguration,
    )

    /**
     * Builds a configuration with playerConfig as its player config and delegates to the
     * single-configuration constructor.
     */
    @Suppress("UNUSED")
    constructor(tubConfig: TubConfiguration, playerConfig: PlayerConfig) : this(
        tubConfig.copy(bitmovinVelnodexConfiguration = tubConfig.bitmovinVelnodexConfiguration.copy(playerConfiguration = playerConfig)),
    )

    /**
     * Builds a configuration from the composite options, then stores the ad insertion callback.
     * The callback is stored after the primary constructor and init have run, so it is in place
     * before any load can report a session result.
     */
    constructor(
        context: Context,
        options: CompositeOptions,
        adInsertionEnabled: ((enabled: Boolean) -> Unit)?,
        suppressAdAnalytics: Boolean,
    ) : this(
        TubConfiguration(
            context,
            options.bitmovinVelnodexConfiguration,
            options.isDebug,
            suppressAnalytics = suppressAdAnalytics,
            playerView = options.playerView,
        ),
    ) {
        this.adInsertionEnabled = adInsertionEnabled
    }

    /**
     * Lets the SSAI session report again after its analytics were suppressed.
     */
    private fun restartAnalyticsAfterPipMode() {
        velnodexSession?.suppressAnalytics(false)
    }

    /**
     * Tells the ad analytics that follow [emitter] about [ad] again, as if it had just started.
     */
    private fun registerCommonAnalytics(emitter: YospaceEventEmitter, ad: Ad) {
        // Rebuilds AdStarted from the integration Ad's own fields, whose times are already in
        // seconds, and posts it so it is delivered on the handler's looper.
        val event = PlayerEvent.AdStarted(AdSourceType.Unknown, ad.clickThroughUrl, ad.sequence, ad.duration, ad.timeOffset, ad = ad)
        handler.post { emitter.emit(event) }
    }

    /**
     * Stores the ComScore settings on the shared configuration before the reporter reads them.
     * load calls it from an IO coroutine.
     */
    private fun loadComScore(comScoreConfig: ComScoreConfiguration, comscoreMetadata: ComScoreMetadata) {
        tubConfiguration.comScoreConfiguration = comScoreConfig
        tubConfiguration.comScoreMetadata = comscoreMetadata
        comScoreReporter.load(tubConfiguration)
    }

    /**
     * Recomputed on every read, so each session event is stamped with the position at that moment.
     */
    private val velnodexTime: Long
        get() = velnodexTime()

    /**
     * Current playback position including ads, in milliseconds and never negative.
     */
    internal fun velnodexTime(): Long =
        ((currentTimeWithAds() * 1000).roundToLong()).let {
            // For example, 12.3456 s rounds to 12346 ms, and a negative position becomes 0.
            if (it < 0) 0 else it
        }

    /**
     * Keeps the raw breaks for adBreaks and builds the timeline from the breaks that contain
     * adverts. Passing null clears both.
     */
    fun setAdBreaks(adBreaks: List<com.velnodex.admanagement.AdBreak>?) {
        realAdBreaks = adBreaks
        adTimeline = adBreaks?.let { AdTimeline(toAdBreaks(it)) }
    }

    override val currentTime: Double
        get() = player.currentTime

    /**
     * Read straight from the HTTP response callback on each access.
     */
    val targetDuration: Int
        get() = tubPreprocessHttpResponseCallback.targetDuration

    override val duration: Double
        get() = player.duration

    /**
     * Writes go straight to the player and leave originalPlaybackSpeed unchanged, so a break end
     * restores the value last given to setPlaybackSpeed.
     */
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
    /**
     * The quality and track getters read the current source. They return null or an empty list
     * when no source is loaded.
     */
    override val videoQuality: VideoQuality?
        get() = player.source?.selectedVideoQuality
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
     * Only an Activity context gets the default picture-in-picture handler and the enter listener.
     * In every case the view is stored on the configuration and handed to Mux as a weak reference.
     */
    var playerView: PlayerView?
        get() = tubConfiguration.playerView
        set(playerView) {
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
            tubConfiguration.playerView = playerView
            mux?.playerView = WeakReference(playerView)
        }

    /**
     * Recomputed on each read from the current time and time shift.
     */
    val seekableRange: TimeRange
        get() = generateSeekableRange()

    override var volume: Int
        set(volume) {
            player.volume = volume
        }
        get() = player.volume

    /**
     * Mux and the wrapper's player listeners are removed first. The timer, policy listeners and
     * media session follow, then the player itself, companions and Open Measurement. Setting
     * playerView to null last also clears it on the configuration.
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

    /**
     * Null when no source is loaded.
     */
    override fun getThumbnail(time: Double): Thumbnail? = player.source?.getThumbnail(time)

    override fun load(source: Source) {
        // The new source inherits the DRM config of the previously loaded internal source. When
        // there is none to inherit, the caller's own DRM config is kept.
        internalSource?.config?.drmConfig?.let { source.config.drmConfig = it }
        // Options are inherited the same way and replace any that the new source carries.
        internalSource?.config?.options?.let {
            source.config.options = it
        }
        player.load(source)
    }

    /**
     * Loads directly, with no DRM inheritance and no Velnodex session.
     */
    override fun load(sourceConfig: SourceConfig) {
        player.load(sourceConfig)
    }

    /**
     * Playlists also bypass the Velnodex path.
     */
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

    /**
     * Also reached from the media session callback and the noisy-audio receiver.
     */
    override fun pause() {
        player.pause()
    }

    override fun play() {
        player.play()
    }

    override fun preload() {
        player.preload()
    }

    override fun removeSubtitle(trackId: String) {
        player.source?.removeSubtitleTrack(trackId)
    }

    override fun <E : Event> next(eventClass: KClass<E>, action: (E) -> Unit) {
        player.next(eventClass, action)
    }

    /**
     * Registers straight on the player, not on velnodexEventEmitter, so the events the wrapper
     * builds itself are not delivered here. addListener covers both sources.
     */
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

    /**
     * Runs only while no Mux listener exists, so later configs are ignored and changes must go
     * through updateMuxConfig. A null config, or one whose enabled is not true, leaves mux null.
     */
    fun initMux(muxConfig: MuxConfig?) {
        if (mux == null) {
            mux = muxConfig?.let {
                if (it.enabled == true) {
                    val customerPlayerData = CustomerPlayerData()
                    val customerVideoData = CustomerVideoData()
                    val customerViewData = CustomerViewData()
                    val customData = CustomData()
                    val customerViewerData = CustomerViewerData()

                    customerPlayerData.apply {
                        this.environmentKey = muxConfig.environmentKey
                        this.playerName = muxConfig.playerName
                        this.playerVersion = muxConfig.playerVersion
                        this.subPropertyId = muxConfig.metadata?.subPropertyId
                        this.experimentName = muxConfig.experimentName
                        // The init time is the wall-clock time of this call, in milliseconds.
                        this.playerInitTime = Calendar.getInstance().timeInMillis
                        this.playerCaptionsEnabled = muxConfig.playerCaptionsEnabled
                        this.playerPipEnabled = muxConfig.playerPipEnabled
                    }

                    customerVideoData.apply {
                        this.videoTitle = muxConfig.metadata?.videoTitle
                        this.videoIsLive = muxConfig.metadata?.videoIsLive
                        this.videoId = muxConfig.metadata?.videoId
                        this.videoSeries = muxConfig.metadata?.videoSeries
                        this.videoProducer = muxConfig.metadata?.videoProducer
                        this.videoDuration = muxConfig.metadata?.videoDuration
                        this.videoLanguageCode = muxConfig.metadata?.videoLanguageCode
                        this.videoStreamType = muxConfig.metadata?.videoStreamType
                        this.videoContentType = muxConfig.metadata?.videoContentType
                        this.videoCdn = muxConfig.metadata?.videoCdn
                        this.videoAffiliate = muxConfig.metadata?.videoAffiliate
                        this.videoAudioCodec = muxConfig.metadata?.videoAudioCodec
                        this.videoBrand = muxConfig.metadata?.videoBrand
                        this.videoCodec = muxConfig.metadata?.videoCodec
                        this.videoDynamicRangeType = muxConfig.metadata?.videoDynamicRangeType
                        this.videoVariantId = muxConfig.metadata?.videoVariantId
                        this.videoVariantName = muxConfig.metadata?.videoVariantName
                        this.videoEncodingVariant = muxConfig.metadata?.videoEncodingVariant
                        this.videoSourceUrl = muxConfig.metadata?.videoSourceUrl
                    }

                    customerViewData.apply {
                        this.viewSessionId = muxConfig.metadata?.viewSessionId
                        this.viewDrmType = muxConfig.metadata?.viewDrmType
                        this.viewClientApplicationVersion = muxConfig.metadata?.viewClientApplicationVersion
                        this.viewClientApplicationName = muxConfig.metadata?.viewClientApplicationName
                        this.viewDrmLevel = muxConfig.metadata?.viewDrmLevel
                        this.viewTimeShiftEnabled = muxConfig.metadata?.viewTimeShiftEnabled
                        this.viewCdnOrigin = muxConfig.metadata?.viewCdnOrigin
                        this.viewCdnEdgePop = muxConfig.metadata?.viewCdnEdgePop
                    }

                    customerVideoData.apply {
                        this.videoCreatorId = muxConfig.metadata?.videoCreatorId
                    }

                    customerViewerData.apply {
                        this.viewerPlan = muxConfig.metadata?.viewerPlan
                        this.viewerPlanStatus = muxConfig.metadata?.viewerPlanStatus
                        this.viewerPlanCategory = muxConfig.metadata?.viewerPlanCategory
                    }

                    customData.apply {
                        this.customData1 = muxConfig.metadata?.customData1
                        this.customData2 = muxConfig.metadata?.customData2
                        this.customData3 = muxConfig.metadata?.customData3
                        this.customData4 = muxConfig.metadata?.customData4
                        this.customData5 = muxConfig.metadata?.customData5
                        this.customData6 = muxConfig.metadata?.customData6
                        this.customData7 = muxConfig.metadata?.customData7
                        this.customData8 = muxConfig.metadata?.customData8
                        this.customData9 = muxConfig.metadata?.customData9
                        this.customData10 = muxConfig.metadata?.customData10
                        this.customData11 = muxConfig.metadata?.customData11
                        this.customData12 = muxConfig.metadata?.customData12
                        this.customData13 = muxConfig.metadata?.customData13
                        this.customData14 = muxConfig.metadata?.customData14
                        this.customData15 = muxConfig.metadata?.customData15
                        this.customData16 = muxConfig.metadata?.customData16
                        this.customData17 = muxConfig.metadata?.customData17
                        this.customData18 = muxConfig.metadata?.customData18
                        this.customData19 = muxConfig.metadata?.customData19
                        this.customData20 = muxConfig.metadata?.customData20
                    }

                    // The listener holds the wrapper and the current player view weakly. A view
                    // set later reaches it through the playerView setter.
                    MuxPlayerListener(
                        tubConfiguration.context,
                        WeakReference(this),
                        WeakReference(tubConfiguration.playerView),
                        muxConfig.browser,
                        muxConfig.browserVersion,
                        muxConfig.playerSoftwareName,
                        muxConfig.playerSoftwareVersion,
                        customerPlayerData,
                        customerVideoData,
                        customerViewData,
                        customerViewerData,
                        customData
                    )
                } else {
                    null
                }
            }
        }
    }

    /**
     * Sets up the optional integrations for this source. It then loads the source through the
     * Velnodex path when a Velnodex config is given, or straight into the player otherwise.
     */
    fun load(
        incomingSource: Source,
        velnodexSourceConfig: YospaceSourceConfiguration? = null,
        tubAdPolicy: TubAdPolicy? = null,
        comscoreMetadata: ComScoreMetadata? = ComScoreMetadata(ComScoreMediaType.OTHER),
        comScoreConfig: ComScoreConfiguration? = null,
        openMeasurementConfig: OMAnalyticsConfiguration? = null,
        muxConfig: MuxConfig? = null,
        companionAdConfig: CompanionAdConfiguration? = null
    ) {
        // Stored first so that a session-URL source built later by startPlayback inherits this
        // source's DRM config and options.
        internalSource = incomingSource

        var log = "Tub load() => source=${incomingSource.config.url}"

        // ComScore loads on an IO coroutine, so it may finish after this method returns.
        if (comScoreConfig != null && comscoreMetadata != null) {
            GlobalScope.launch(Dispatchers.IO) {
                loadComScore(comScoreConfig, comscoreMetadata)
            }
        }

        // A new Open Measurement instance replaces the field on each load with a config. Its
        // errors that have a message become OMErrorEvents.
        openMeasurementConfig?.let {
            val omAnalytics = OMAnalytics(it) { code, error ->
                error.message?.let { message ->
                    tubEventEmitter.emit(TubEvent.OMErrorEvent(code, message))
                }
            }
            omAnalytics.start(isOMListenerLoaded)
            if (!isOMListenerLoaded) {
                isOMListenerLoaded = true
            }
            this.omAnalytics = omAnalytics
        }

        initMux(muxConfig)
        if (tubConfiguration.isDebug) {
            mux?.enableMuxCoreDebug(true, true)
        }

        // Ad policy values are copied into the shared TubPlayerPolicy. Settings from an earlier
        // load stay in effect when this load passes no policy.
        tubAdPolicy?.let {
            tubPlayerPolicy.skipWatchedAds = it.skipWatchedAds
            tubPlayerPolicy.trapDuration = it.trapDuration

            log += "\n" +
                    "skipWatchedAds=${it.skipWatchedAds}\n" +
                    "trapDuration=${it.trapDuration}"
        }

        // Setting playerPolicy also hands the policy to the Velnodex player policy through the
        // observable delegate.
        playerPolicy = tubPlayerPolicy

        // Without a companion config, the renderer gets a config built from an empty list.
        val adConfig = companionAdConfig ?: CompanionAdConfiguration(emptyList())
        this.companionAdConfiguration = adConfig
        // Branelio stays on unless the Velnodex config sets it to false; no Velnodex config at all
        // also counts as on.
        this.companionAdRenderer = CompanionAdRenderer(
            adConfig,
            velnodexSourceConfig?.branelioEnabled != false,
            this,
            tubConfiguration.playerView as ViewGroup?,
            velnodexEventEmitter
        ).apply {
            this.setListener(companionAdListener)
        }

        mux?.onViewInit()

        if (velnodexSourceConfig != null) {
            // Dispatches to the two-argument overload, not back to this method, because the
            // overload with only source and Velnodex config is resolved for these argument types.
            load(incomingSource, velnodexSourceConfig)
            log += "\nvelnodexAssetType=${velnodexSourceConfig.assetType.name}"
        } else {
            // Without a Velnodex config, the source goes through the Source overload, which
            // inherits DRM and options from internalSource; here that is the same source.
            load(incomingSource)
        }

        BitLog.d(log)
    }

    /**
     * Turning on registers the PiP action receiver and creates a media session only if none
     * exists. Turning off releases the session, unregisters the receiver and drops the reference.
     * A failed register or unregister is only logged.
     */
    fun setMediaSessionControl(active: Boolean) {
        mediaSession = if (active) {
            try {
                pipActionBroadcast = PipActionBroadcast.register(tubConfiguration.context, this)
            } catch (e: Exception) {
                e.message?.let { BitLog.d(it) }
            }

            mediaSession ?: MediaSession(
                tubConfiguration.context,
                "Session for ${UUID.randomUUID()}"
            ).apply {
                setCallback(
                    mediaSessionCallback
                )
                // The flags ask for media buttons and transport controls. mediaSessionCallback
                // maps them to play, pause and seek.
                setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS or MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS)
            }
        } else {
            mediaSession?.release()

            // unregister the BroadcastReceiver
            try {
                tubConfiguration.context.unregisterReceiver(pipActionBroadcast)
            } catch (e: Exception) {
                e.message?.let { BitLog.d(it) }
            }

            null
        }
    }

    /**
     * Calls must pair: true registers and false unregisters the same callback or receiver, chosen
     * by API level.
     */
    fun listenHDMIChanged(active: Boolean) {
        // Newer devices report HDMI changes through an audio device callback, older ones through a broadcast
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            (tubConfiguration.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).apply {
                if (active) {
                    registerAudioDeviceCallback(
                        audioDeviceCallback,
                        null
                    )
                } else {
                    unregisterAudioDeviceCallback(
                        audioDeviceCallback
                    )
                }
            }
        } else {
            if (active) {
                tubConfiguration.context.registerReceiver(receiver, intentFilter)
            } else {
                tubConfiguration.context.unregisterReceiver(receiver)
            }
        }
    }

    override fun unmute() {
        player.unmute()
    }

    /**
     * Passes the value straight to suppressAdAnalytics.
     */
    fun suppressAnalytics(value: Boolean) {
        suppressAdAnalytics = value
    }

    /**
     * Live detection here uses the player's own flag, not the Velnodex-aware isLive. A live
     * position is turned into a time shift from the live edge.
     */
    override fun seek(time: Double) {
        if (player.isLive) {
            val absoluteTimeShift = calculateTimeshiftFromPosition(time)
            BitLog.d("Seeking to $absoluteTimeShift")
            timeShift(absoluteTimeShift)
        } else {
            BitLog.d("Seeking to $time")
            player.seek(time)
        }
    }

    override fun setAdViewGroup(adViewGroup: ViewGroup?) {
        player.setAdViewGroup(adViewGroup)
    }

    override fun setAudio(trackId: String) {
        player.source?.setAudioTrack(trackId)
    }

    override fun setAudioQuality(qualityId: String) {
        player.source?.setAudioQuality(qualityId)
    }

    override fun setMaxSelectableVideoBitrate(bitrate: Int) {
        player.setMaxSelectableVideoBitrate(bitrate)
    }

    override fun setSubtitle(trackId: String?) {
        player.source?.setSubtitleTrack(trackId)
    }

    override fun setSurface(surface: Surface?) {
        player.setSurface(surface)
    }

    override fun setSurface(surfaceHolder: SurfaceHolder?) {
        player.setSurface(surfaceHolder)
    }

    override fun setVideoQuality(qualityId: String) {
        player.source?.setVideoQuality(qualityId)
    }

    override fun skipAd() {
        player.skipAd()
    }

    override fun timeShift(offset: Double) {
        player.timeShift(offset)
    }

    // Converts an absolute position into a (negative) time shift relative to the live edge
    private fun calculateTimeshiftFromPosition(position: Double): Double {
        // seekableRange is recomputed on each of the three reads. With a range of 880.0 to 1000.0
        // and maxTimeShift -120.0: 950.0 gives -50.0, 1100.0 gives 0.0 (the live edge), and 800.0
        // gives -120.0.
        return when {
            position > seekableRange.end -> 0.0
            position < seekableRange.start -> maxTimeShift
            else -> -1 * (seekableRange.end - position)
        }
    }

    /**
     * For live streams the edge is current time minus time shift, and the start lies maxTimeShift
     * from it. For example, currentTime 990.0, timeShift -10.0 and maxTimeShift -120.0 give 880.0
     * to 1000.0. Other streams span 0 to duration.
     */
    private fun generateSeekableRange(): TimeRange {
        return if (isLive) {
            val end = currentTime - timeShift
            val start = end + maxTimeShift
            TimeRange(start, end)
        } else {
            TimeRange(0.0, duration)
        }
    }

    /**
     * Only affects a renderer created by an earlier load; before any load it does nothing.
     */
    fun updateCompanionAdConfiguration(config: CompanionAdConfiguration) {
        companionAdRenderer?.updateContainers(config)
    }

    /**
     * Each ComScore call runs on its own IO coroutine. The call returns at once, and separately
     * launched calls are not ordered relative to each other.
     */
    fun setComScoreLabel(label: String, value: String) {
        GlobalScope.launch(Dispatchers.IO) {
            comScoreReporter.comScoreSetLabel(label, value)
        }
    }

    fun setComScoreLabels(labels: Map<String, String>) {
        GlobalScope.launch(Dispatchers.IO) {
            comScoreReporter.comScoreSetLabels(labels)
        }
    }

    fun comScoreUserConsentGranted() {
        GlobalScope.launch(Dispatchers.IO) {
            comScoreReporter.comScoreUserConsentGranted()
        }
    }

    fun comScoreUserConsentDenied() {
        GlobalScope.launch(Dispatchers.IO) {
            comScoreReporter.comScoreUserConsentDenied()
        }
    }

    fun comScoreEnterForeground() {
        GlobalScope.launch(Dispatchers.IO) {
            comScoreReporter.comScoreEnterForeground()
        }
    }

    fun comScoreExitForeground() {
        GlobalScope.launch(Dispatchers.IO) {
            comScoreReporter.comScoreExitForeground()
        }
    }

    /**
     * Returns null when no Open Measurement instance exists.
     */
    fun setOpenMeasurementReferenceData(data: String) = omAnalytics?.setReferenceData(data)

    fun addOpenMeasurementFriendlyObstruction(friendlyObstruction: OMFriendlyObstruction) =
        omAnalytics?.addFriendlyObstruction(friendlyObstruction)

    fun addOpenMeasurementFriendlyObstructions(friendlyObstructions: List<OMFriendlyObstruction>) =
        omAnalytics?.addFriendlyObstructions(friendlyObstructions)

    fun removeOpenMeasurementFriendlyObstruction(friendlyObstruction: OMFriendlyObstruction) =
        omAnalytics?.removeFriendlyObstruction(friendlyObstruction)

    fun removeOpenMeasurementFriendlyObstructions(friendlyObstructions: List<OMFriendlyObstruction>) =
        omAnalytics?.removeFriendlyObstructions(friendlyObstructions)

    fun removeAllOpenMeasurementFriendlyObstructions() = omAnalytics?.removeAllFriendlyObstructions()

    /**
     * Same as setVideoQuality with the quality's id.
     */
    fun setMediaProfile(videoQuality: VideoQuality) {
        player.source?.setVideoQuality(videoQuality.id)
    }

    // region Mux

    fun updateMuxConfig(config: MuxConfig) {
        // Reuses the current Mux customer data objects, or fresh ones when absent, and overwrites
        // every field from config. A field missing from config is therefore cleared, not kept.
        val customerData = (mux?.muxStats?.customerData)
        val customerPlayerData = customerData?.customerPlayerData ?: CustomerPlayerData()
        val customerVideoData = customerData?.customerVideoData ?: CustomerVideoData()
        val customerViewData = customerData?.customerViewData ?: CustomerViewData()
        val customerViewerData = customerData?.customerViewerData ?: CustomerViewerData()
        val customData = customerData?.customData ?: CustomData()

        customerPlayerData.environmentKey = config.environmentKey
        customerPlayerData.playerName = config.playerName
        customerPlayerData.playerVersion = config.playerVersion
        customerPlayerData.subPropertyId = config.metadata?.subPropertyId
        customerPlayerData.experimentName = config.experimentName
        customerPlayerData.playerCaptionsEnabled = config.playerCaptionsEnabled
        customerPlayerData.playerPipEnabled = config.playerPipEnabled

        customerVideoData.videoTitle = config.metadata?.videoTitle
        customerVideoData.videoIsLive = config.metadata?.videoIsLive
        customerVideoData.videoId = config.metadata?.videoId
        customerVideoData.videoSeries = config.metadata?.videoSeries
        customerVideoData.videoProducer = config.metadata?.videoProducer
        customerVideoData.videoDuration = config.metadata?.videoDuration
        customerVideoData.videoLanguageCode = config.metadata?.videoLanguageCode
        customerVideoData.videoStreamType = config.metadata?.videoStreamType
        customerVideoData.videoContentType = config.metadata?.videoContentType
        customerVideoData.videoCdn = config.metadata?.videoCdn
        customerVideoData.videoAffiliate = config.metadata?.videoAffiliate
        customerVideoData.videoAudioCodec = config.metadata?.videoAudioCodec
        customerVideoData.videoBrand = config.metadata?.videoBrand
        customerVideoData.videoCodec = config.metadata?.videoCodec
        customerVideoData.videoDynamicRangeType = config.metadata?.videoDynamicRangeType
        customerVideoData.videoCreatorId = config.metadata?.videoCreatorId
        customerVideoData.videoVariantId = config.metadata?.videoVariantId
        customerVideoData.videoVariantName = config.metadata?.videoVariantName
        customerVideoData.videoEncodingVariant = config.metadata?.videoEncodingVariant
        customerVideoData.videoSourceUrl = config.metadata?.videoSourceUrl

        customerViewData.viewSessionId = config.metadata?.viewSessionId
        customerViewData.viewDrmType = config.metadata?.viewDrmType
        customerViewData.viewClientApplicationVersion = config.metadata?.viewClientApplicationVersion
        customerViewData.viewClientApplicationName = config.metadata?.viewClientApplicationName
        customerViewData.viewDrmLevel = config.metadata?.viewDrmLevel
        customerViewData.viewTimeShiftEnabled = config.metadata?.viewTimeShiftEnabled
        customerViewData.viewCdnOrigin = config.metadata?.viewCdnOrigin
        customerViewData.viewCdnEdgePop = config.metadata?.viewCdnEdgePop

        customerViewerData.viewerPlan = config.metadata?.viewerPlan
        customerViewerData.viewerPlanStatus = config.metadata?.viewerPlanStatus
        customerViewerData.viewerPlanCategory = config.metadata?.viewerPlanCategory

        customData.customData1 = config.metadata?.customData1
        customData.customData2 = config.metadata?.customData2
        customData.customData3 = config.metadata?.customData3
        customData.customData4 = config.metadata?.customData4
        customData.customData5 = config.metadata?.customData5
        customData.customData6 = config.metadata?.customData6
        customData.customData7 = config.metadata?.customData7
        customData.customData8 = config.metadata?.customData8
        customData.customData9 = config.metadata?.customData9
        customData.customData10 = config.metadata?.customData10
        customData.customData11 = config.metadata?.customData11
        customData.customData12 = config.metadata?.customData12
        customData.customData13 = config.metadata?.customData13
        customData.customData14 = config.metadata?.customData14
        customData.customData15 = config.metadata?.customData15
        customData.customData16 = config.metadata?.customData16
        customData.customData17 = config.metadata?.customData17
        customData.customData18 = config.metadata?.customData18
        customData.customData19 = config.metadata?.customData19
        customData.customData20 = config.metadata?.customData20

        // Written back only when customer data exists. Without a Mux listener, the objects built
        // above are discarded.
        customerData?.customerPlayerData = customerPlayerData
        customerData?.customerVideoData = customerVideoData
        customerData?.customerViewData = customerViewData
        customerData?.customerViewerData = customerViewerData
        customerData?.customData = customData

        mux?.muxStats?.customerData = customerData
    }

    /**
     * A null config is replaced by a default MuxConfig; nothing happens without a Mux listener.
     */
    fun reportVideoStartFailure(code: String, message: String, context: String, muxConfig: MuxConfig?) {
        mux?.reportVideoStartFailure(code, message, context, muxConfig ?: MuxConfig())
    }

    // endregion

    private fun getInitErrorMessage(resultCode: Int?, message: String): String =
        when (resultCode) {
            -1 -> "failed to establish an HTTP connection"
            -2 -> "failed to complete connection or read the HTTP response before a timeout occurred"
            -3 -> "the request URL is malformed"
            -11 ->
                "the stream is not configured for DVRLive playback; DVRLive"
            -20 -> "the manifest is corrupt or of an unknown format"
            -21 ->
                "the host provided a fallback URL instead of a manifest"
            else -> message
        }

    /**
     * Shared by every failed session state. It resets the session state, tells the host that ad
     * insertion is off, and reports to Mux and TubEvent listeners. It then either plays the
     * fallback or unloads.
     */
    private fun handleVelnodexInitSessionFailure(
        errorCode: Int,
        resultCode: Int?,
        message: String,
        fallbackUrl: String?,
    ) {
        resetVelnodexSession()
        adInsertionEnabled?.invoke(false)
        handler.post {
            // Mux gets a short name for known result codes, for example -2 gives
            // CONNECTION_TIMEOUT. The TubEvent gets the longer text from getInitErrorMessage, and
            // unknown codes use message for both.
            val loadErrorMessage =
                when (resultCode) {
                    -1 -> "CONNECTION_ERROR"
                    -2 -> "CONNECTION_TIMEOUT"
                    -3 -> "MALFORMED_URL"
                    -11 -> "NO_DVRLIVE"
                    -20 -> "UNKNOWN_FORMAT"
                    -21 -> "FALLBACK_URL"
                    else -> message
                }
            reportMuxError(TubEvent.MuxError("$errorCode", message, loadErrorMessage))
            tubEventEmitter.emit(
                TubEvent.VelnodexInitError(
                    code = errorCode,
                    message = getInitErrorMessage(resultCode, message),
                ),
            )
        }

        // Only -21 with a fallback keeps playing. -21 without a fallback stops here and does not
        // unload.
        when (resultCode) {
            // The host answered with a fallback URL: play it without ad insertion
            -21 -> {
                if (fallbackUrl != null) {
                    BitLog.d(
                        "Velnodex Error : (resultCode: $resultCode), (message: ${getInitErrorMessage(resultCode, message)})",
                    )

                    // Loads the fallback through startPlayback on the handler. The session is
                    // already reset, so no session events follow.
                    startPlayback(fallbackUrl)
                }
            }

            else -> {
                // Any other code raises a general player error that carries the result code, then
                // unloads.
                handler.post {
                    velnodexEventEmitter.emit(
                        PlayerEvent.Error(
                            PlayerErrorCode.General,
                            getInitErrorMessage(resultCode, message),
                            resultCode,
                        ),
                    )
                }

                BitLog.d("VelnoDex session failed (errorCode: $errorCode) (resultCode: $resultCode), shutting down playback...")
                this.unload()
            }
        }
    }

    /**
     * PROXY gets a proxy URL back at once and plays it. DIRECT only creates the session, and
     * playback waits for sessionListener to report INITIALISED.
     */
    private fun loadLive(url: String) {
        val liveInitalisationType =
            tubConfiguration.bitmovinVelnodexConfiguration.velnodexConfiguration.liveInitialisationType
        when (liveInitalisationType) {
            // Proxy Live
            YospaceLiveInitialisationType.PROXY -> {
                SessionFactory.create(
                    url,
                    Session.PlaybackMode.LIVE,
                    velnodexSessionProperties!!,
                    sessionListener,
                )?.let {
                    // The session only arrives once the player has fetched this URL of the SDK's proxy.
                    proxyUrl = it
                    startPlayback(it)
                }
            }

            // Direct Live
            YospaceLiveInitialisationType.DIRECT -> {
                SessionLive.create(
                    url,
                    velnodexSessionProperties!!,
                    sessionListener,
                )
            }
        }
    }

    /**
     * Same split as loadLive, using DVRLIVE as the playback mode.
     */
    private fun loadDVRLive(url: String) {
        val liveInitalisationType =
            tubConfiguration.bitmovinVelnodexConfiguration.velnodexConfiguration.liveInitialisationType
        when (liveInitalisationType) {
            // Proxy DVR Live
            YospaceLiveInitialisationType.PROXY -> {
                SessionFactory.create(
                    url,
                    Session.PlaybackMode.DVRLIVE,
                    velnodexSessionProperties!!,
                    sessionListener,
                )?.let {
                    // The session only arrives once the player has fetched this URL of the SDK's proxy.
                    proxyUrl = it
                    startPlayback(it)
                }
            }

            // Direct DVR Live
            YospaceLiveInitialisationType.DIRECT -> {
                SessionDVRLive.create(
                    url,
                    velnodexSessionProperties!!,
                    sessionListener,
                )
            }
        }
    }

    /**
     * For LIVE assets only, this creates the channel and a Metadata listener that converts ID3 or
     * EMSG metadata and sends it into the channel. Closing the channel cancels the collector and
     * removes the listener.
     */
    private fun createSourceSpecificFlows() {
        velnodexSourceConfig?.let {
            if (it.assetType == Session.PlaybackMode.LIVE) {
                val listener =
                    fun(metadata: PlayerEvent.Metadata) {
                        toTimedMetadata(metadata)?.let { timedMetadata ->
                            val result = timedMetadataChannel?.trySend(timedMetadata)

                            // With unlimited capacity, trySend fails only on a closed channel; the
                            // metadata is then dropped and the failure logged.
                            if (result?.isClosed == true) {
                                BitLog.e("Timed Metadata channel was closed on send")
                            } else if (result?.isFailure == true) {
                                BitLog.e("Send to Timed Metadata channel failed")
                            }
                        }
                    }
                timedMetadataChannel = Channel(capacity = Channel.UNLIMITED)

                // Registered through addListener, which adds it to both velnodexEventEmitter and
                // the player.
                this.addListener(PlayerEvent.Metadata::class.java, listener)
                timedMetadataChannel?.invokeOnClose {
                    timedMetadataJob?.cancel(CancellationException("Content unloading."))
                    this.removeListener(PlayerEvent.Metadata::class.java, listener)
                }
            }
        }
    }

    /**
     * A getter, so each access builds a new callback object; setMediaSessionControl reads it once
     * when it creates the session.
     */
    private val mediaSessionCallback: MediaSession.Callback
        get() = object : MediaSession.Callback() {

            override fun onPlay() {
                play()
            }

            override fun onPause() {
                pause()
            }

            // The media session position is in milliseconds and is converted to seconds for seek.
            override fun onSeekTo(pos: Long) {
                seek(pos / 1000.0)
            }

            override fun onFastForward() {
                seek(player.currentTime + SEEK_FAST_TIME)
            }

            override fun onRewind() {
                seek(player.currentTime - SEEK_FAST_TIME)
            }
        }

    /**
     * The session arrives through sessionListener, and playback starts only once it reports
     * INITIALISED.
     */
    private fun loadVod(sourceUrl: String) {
        SessionVOD.create(sourceUrl, velnodexSessionProperties!!, sessionListener)
    }

    /**
     * Reporters are destroyed first, then loadState turns UNLOADING. Closing the metadata channel
     * cancels the collector, and the session is shut down before the player unloads.
     */
    override fun unload() {

        comScoreReporter.destroy()
        mux?.destroy()

        // Set before tearing down Velnodex so a startPlayback racing with this unload sees
        // UNLOADING and posts nothing.
        loadState = LoadState.UNLOADING
        timedMetadataChannel?.close()
        velnodexSession?.shutdown()
        velnodexSession = null
        player.unload()

        // Returns loadState to UNKNOWN only on the next Unloaded event, so startPlayback stays
        // blocked until the player confirms the unload.
        player.next(SourceEvent.Unloaded::class) {
            loadState = LoadState.UNKNOWN
        }
    }

    /**
     * Posts the load of a copy of the stored source that carries the session URL. The
     * source-specific flows are created before the load so the metadata listener exists first.
     * Nothing loads when no source is stored.
     */
    private fun startPlayback(sourceUrl: String) {
        when {
            loadState != LoadState.UNLOADING -> handler.post {
                val source = sourceConfig?.let {
                    copy(it, sourceUrl)
                }
                createSourceSpecificFlows()
                source?.let { load(it) }
            }
            else -> return
        }
    }

    /**
     * Returns null when there is no session, current advert or linear creative.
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
        velnodexSession?.shutdown()
        velnodexSession = null
        proxyUrl = null
        isLiveAdPaused = false
        isStartedEventSent = false
        wasPaused = false
        activeAd = null
        activeAdBreak = null
        adTimeline = null
        realAdBreaks = null
        mediaBaseTime = 0.0
    }

    /**
     * Does nothing without a media session. The position is velnodexTime in milliseconds at speed
     * 1. From Android O, an Activity context also gets PiP actions built for playing (true) or for
     * any other state (false).
     */
    private fun setMediaSessionData(setState: Int, sessionActive: Boolean) {
        mediaSession?.let {
            BitLog.d("Media Session Set State $setState")

            // The actions are the fixed value from getActions.
            val playbackState = PlaybackState.Builder()
                    .setActions(getActions())
                    .setState(setState, velnodexTime, 1F)
                    .build()

            it.setPlaybackState(playbackState)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                tubConfiguration.context.let { context ->
                    if (context is Activity) {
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

            it.isActive = sessionActive
        }
    }

    /**
     * Each listener added here has a matching off in removeEventListeners, and the two lists must
     * stay in step.
     */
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
     * Matches the current advert's companions by their id property and marks them visible. A
     * companion without that property never matches.
     */
    fun onCompanionRendered(companionId: String) {
        val matches = currentCompanions.filter {
            val id = it.getProperty("id")?.value
            id == companionId
        }

        matches.forEach {
            it.isVisible = true
            val beacons = it.getProperty("id")?.value
            BitLog.d("Firing beacon for id: ${beacons.toString()}" + " - companionId: $companionId")
        }
    }

    /**
     * Matches by creative identifier instead, across the HTML, IFRAME and STATIC companions of the
     * session's current advert, and fires click-through for each match.
     */
    fun onCompanionClickThrough(companionId: String) {
        velnodexSession?.currentAdvert?.getCompanionAds(Resource.ResourceType.HTML)
            ?.filter { it.creativeIdentifier == companionId }
            ?.forEach { it.onClickThrough() }

        velnodexSession?.currentAdvert?.getCompanionAds(Resource.ResourceType.IFRAME)
            ?.filter { it.creativeIdentifier == companionId }
            ?.forEach { it.onClickThrough() }

        velnodexSession?.currentAdvert?.getCompanionAds(Resource.ResourceType.STATIC)
            ?.filter { it.creativeIdentifier == companionId }
            ?.forEach { it.onClickThrough() }
    }

    /**
     * Only ID3 and EMSG metadata become timed metadata; other types give null and are dropped.
     */
    private fun toTimedMetadata(event: PlayerEvent.Metadata): TimedMetadata? {
        return when (event.type) {
            "ID3" -> processId3(event)
            "EMSG" -> convertEmsgToId3(event)
            else -> null
        }
    }

    /**
     * Reads each binary frame's bytes as a string for the five tags. A later frame with the same
     * id replaces an earlier one.
     */
    private fun processId3(event: PlayerEvent.Metadata): TimedMetadata? {
        var ymid: String? = null
        var yseq: String? = null
        var ytyp: String? = null
        var ydur: String? = null
        var yprg: String? = null

        for (i in 0 until event.metadata.length()) {
            val metadata = event.metadata.get(i)
            if (metadata is BinaryFrame) {
                when (metadata.id) {
                    "YMID" -> ymid = String(metadata.data)
                    "YSEQ" -> yseq = String(metadata.data)
                    "YTYP" -> ytyp = String(metadata.data)
                    "YDUR" -> ydur = String(metadata.data)
                    "YPRG" -> yprg = String(metadata.data)
                }
            }
        }
        // Stamped with the playhead at conversion time, in milliseconds.
        return generateTimedMetadata(ymid, yseq, ytyp, ydur, yprg, velnodexTime)
    }

    /**
     * Parses each message as comma-separated key=value pairs. For example, "YSEQ=x,YDUR=y" sets
     * yseq to "x" and ydur to "y", and unknown keys are ignored.
     */
    private fun convertEmsgToId3(event: PlayerEvent.Metadata): TimedMetadata? {
        var ymid: String? = null
        var yseq: String? = null
        var ytyp: String? = null
        var ydur: String? = null
        var yprg: String? = null

        for (i in 0 until event.metadata.length()) {
            val rawMessage = event.metadata.get(i) as EventMessage
            val messageText = String(rawMessage.messageData)

            val pairs = messageText.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            for (pair in pairs) {
                val parameters = pair.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                // A pair with no value, such as "YDUR=", splits into one part and is skipped. A
                // pair such as "a=b=c" keeps only "b" as the value.
                if (parameters.size > 1) {
                    val key = parameters[0]
                    val value = parameters[1]

                    BitLog.d("Key: $key, value: $value")
                    when (key) {
                        "YDUR" -> ydur = value
                        "YMID" -> ymid = value
                        "YSEQ" -> yseq = value
                        "YTYP" -> ytyp = value
                        "YPRG" -> yprg = value
                        else -> {}
                    }
                }
            }
        }
        return generateTimedMetadata(ymid, yseq, ytyp, ydur, yprg, velnodexTime)
    }

    private fun generateTimedMetadata(
        ymid: String?,
        yseq: String?,
        ytyp: String?,
        ydur: String?,
        yprg: String?,
        playhead: Long?
    ): TimedMetadata? {
        // Velnodex needs all four tags plus a playhead; YPRG is optional and is not passed on, so a
        // frame set missing any required tag yields no metadata at all.
        if (ymid == null || yseq == null || ytyp == null || ydur == null || playhead == null) {
            return null
        }
        return TimedMetadata.createFromMetadata(ymid, yseq, ytyp, ydur, playhead)
    }

    /**
     * Returns the player's position unchanged. velnodexTime, the advert lookups and break end all
     * read it.
     */
    fun currentTimeWithAds(): Double = player.currentTime

    /**
     * Logs, then seeks exactly as seek does.
     */
    fun forceSeek(time: Double) {
        BitLog.d("Seeking to $time")
        seek(time)
    }

    /**
     * Breaks without adverts are left out of the timeline.
     */
    private fun toAdBreaks(bmnAdBreaks: List<com.velnodex.admanagement.AdBreak>): List<AdBreak> = bmnAdBreaks.mapNotNull { bmnAdBreak ->
        if (bmnAdBreak.adverts.isEmpty()) {
            null
        } else {
            toAdBreak(bmnAdBreak).also {
                bmnAdBreak.duration
            }
        }
    }

    /**
     * Converts a Velnodex break from milliseconds to seconds: start 30000 and duration 45000 give
     * start 30.0 and end 75.0. The position text is lower-cased and matched against
     * AdBreakPosition values, falling back to UNKNOWN.
     */
    private fun toAdBreak(bmnAdBreak: com.velnodex.admanagement.AdBreak): AdBreak = AdBreak(
        identifier = if (bmnAdBreak.identifier != null) {
            // Appending the start time in seconds keeps identifiers distinct when several breaks
            // share the same Velnodex identifier, e.g. "mid-30.0" and "mid-60.0".
            bmnAdBreak.identifier + "-" + (bmnAdBreak.start / 1000.0).toString()
        } else {
            (bmnAdBreak.start / 1000.0).toString()
        },
        timeOffset = bmnAdBreak.start / 1000.0,
        start = bmnAdBreak.start / 1000.0,
        duration = bmnAdBreak.duration / 1000.0,
        end = (bmnAdBreak.start + bmnAdBreak.duration) / 1000.0,
        adBreakPosition = AdBreakPosition.entries
            .firstOrNull { it.value == bmnAdBreak.position.lowercase(Locale.ROOT) } ?: AdBreakPosition.UNKNOWN,
        ads = toAds(bmnAdBreak.adverts).toMutableList()
    )

    private fun toAds(bmnAdverts: List<com.velnodex.admanagement.Advert>): List<Ad> = bmnAdverts.map(this::toAd)

    /**
     * Collects the advert's HTML, STATIC and IFRAME companions and drops nulls. EnumSet iterates
     * in the enum's declaration order, not in the order written here.
     */
    private fun getCompanions(advert: com.velnodex.admanagement.Advert): List<CompanionCreative> {
        val resourceTypes = EnumSet.of(Resource.ResourceType.HTML, Resource.ResourceType.STATIC, Resource.ResourceType.IFRAME)

        var companions: List<CompanionCreative> = emptyList()
        for (resourceType in resourceTypes) {
            val items = advert.getCompanionAds(resourceType)
            companions += items.filterNotNull()
        }

        return companions
    }

    /**
     * Same collection, converted with toCompanionAd; companions that convert to null are dropped.
     */
    private fun getTubCompanions(advert: com.velnodex.admanagement.Advert): List<CompanionAd> {
        val resourceTypes = EnumSet.of(Resource.ResourceType.HTML, Resource.ResourceType.STATIC, Resource.ResourceType.IFRAME)

        var companions: List<CompanionAd> = emptyList()
        for (resourceType in resourceTypes) {
            val items = advert.getCompanionAds(resourceType).mapNotNull { it.toCompanionAd(resourceType) }
            companions += items
        }

        return companions
    }

    /**
     * Velnodex times are milliseconds; dividing by 1000.0 gives seconds, e.g. start 15000 and
     * duration 30000 give start 15.0 and end 45.0.
     */
    fun toAd(bmnAdvert: com.velnodex.admanagement.Advert): Ad = Ad(
        identifier = bmnAdvert.identifier,
        creativeId = bmnAdvert.linearCreative?.creativeIdentifier ?: "",
        sequence = bmnAdvert.sequence,
        timeOffset = bmnAdvert.start / 1000.0,
        start = bmnAdvert.start / 1000.0,
        duration = bmnAdvert.duration / 1000.0,
        getPlayerTime = currentTime,
        end = (bmnAdvert.start + bmnAdvert.duration) / 1000.0,
        adSystem = AdSystem(bmnAdvert.getProperty("AdSystem")?.value ?: "", bmnAdvert.getProperty("AdSystem")?.attributes?.get("version") ?: ""),
        adTitle = bmnAdvert.getProperty("AdTitle")?.value,
        advertiser = bmnAdvert.getProperty("Advertiser")?.value,
        isVelnodexDelivered = false,
        isVelnodexFillerAd = bmnAdvert.isFiller,
        velnodexExtensions = null,
        velnodexExtensionContent = bmnAdvert.extensions?.children ?: emptyList(),
        velnodexAdVerifications = toVelnodexAdVerifications(bmnAdvert.adVerifications),
        companionAds = getTubCompanions(bmnAdvert),
        isLinear = !bmnAdvert.isNonLinear,
        clickThroughUrl = bmnAdvert.linearCreative?.clickThroughUrl ?: "",
        videoFileUrl = bmnAdvert.linearCreative?.extensions?.getAttribute("mediaFileUrl")
    )

    /**
     * Converts every verification, keeping their order.
     */
    private fun toVelnodexAdVerifications(bmnAdVerifications: List<com.velnodex.admanagement.AdVerification>): List<YospaceAdVerification> =
        bmnAdVerifications.map(this::toVelnodexAdVerification)

    /**
     * The script URL is the value of the first resource named JavaScriptResource, or null. Empty
     * parameters become null.
     */
    private fun toVelnodexAdVerification(bmnAdVerification: com.velnodex.admanagement.AdVerification): YospaceAdVerification {
        return YospaceAdVerification(
            jsResourceUrl = bmnAdVerification.resources!!.find {
                it.name == "JavaScriptResource"
            }?.value,
            vendorKey = bmnAdVerification.vendor,
            parameters = if (bmnAdVerification.parameters != "") {
                bmnAdVerification.parameters
            } else {
                null
            }
        )
    }

    /**
     * Starts a Velnodex session for source. It records the config and source, resets the previous
     * session and builds the stitcher URL for the asset type. Playback starts later through
     * sessionListener or the proxy URL.
     */
    private fun load(source: Source, velnodexSourceConfig: YospaceSourceConfiguration) {
        BitLog.d("Load VelnoDex Source Configuration")
        BitLog.d("Load Analytics Velnodex")
        // Overwrites UNLOADING, so startPlayback for this session runs even if the previous unload
        // has not finished.
        loadState = LoadState.LOADING
        this.velnodexSourceConfig = velnodexSourceConfig
        // Kept as the template that startPlayback copies with the session URL.
        sourceConfig = source

        // Reset the active Velnodex session.
        resetVelnodexSession()

        val url = source.config.url

        // A source without a URL cannot be loaded.
        if (url.isBlank()) {
            // The error goes through the Velnodex emitter, so only listeners registered via
            // addListener receive it.
            velnodexEventEmitter.emit(SourceEvent.Error(SourceErrorCode.General,
                    "Invalid VelnoDex source. You must provide an HLS source"))
            // loadState stays LOADING and no session is created.
            return
        }

        // Get the VelnoDex configuration provided by the user.
        val velnodexConfig = tubConfiguration.bitmovinVelnodexConfiguration.velnodexConfiguration

        // Create the VelnoDex session properties from the configuration.
        velnodexSessionProperties = Session.SessionProperties().apply {
            resourceTimeout = velnodexConfig.resourceTimeout
            requestTimeout = velnodexConfig.requestTimeout
            userAgent = velnodexConfig.userAgent
        }

        // Enable all VelnoDex debug logging when debug is configured
        if (velnodexConfig.debug) { YoLog.setDebugFlags(Integer.MAX_VALUE) }

        // Parameters are appended after any existing query. LIVE and DVRLIVE get the same three in
        // a different order, and VOD gets only yo.av. Other asset types are logged and create no
        // session.
        val uri = Uri.parse(url).buildUpon()

        when (velnodexSourceConfig.assetType) {
            Session.PlaybackMode.LIVE -> {
                val stitcherUrl = uri
                        .appendQueryParameter("yo.av", "3")
                        .appendQueryParameter("yo.pdt", "sync")
                        .appendQueryParameter("yo.lpa", "dur")
                        .build()
                        .toString()
                loadLive(stitcherUrl)
            }
            Session.PlaybackMode.VOD -> {
                val stitcherUrl = uri
                        .appendQueryParameter("yo.av", "3")
                        .build()
                        .toString()
                loadVod(stitcherUrl)
            }
            Session.PlaybackMode.DVRLIVE -> {
                val stitcherUrl = uri
                        .appendQueryParameter("yo.pdt", "sync")
                        .appendQueryParameter("yo.lpa", "dur")
                        .appendQueryParameter("yo.av", "3")
                        .build()
                        .toString()
                loadDVRLive(stitcherUrl)
            }
            else -> BitLog.e("Unsupported Velnodex asset type.")
        }
    }

    /**
     * Registers an event listener on the player.
     *
     * @param eventClass    The type of event that will be listened to.
     * @param eventListener The listener that will be notified of events.
     */
    fun <E : Event> addListener(eventClass: Class<E>, eventListener: EventListener<E>) {
        velnodexEventEmitter.addListener(eventClass, eventListener)
        // Listeners for every event type are registered on the Velnodex emitter first. TimeChanged
        // and Seeked are kept off the player, so a listener of those types gets only the emitter's
        // deliveries and is not called twice.
        when {
            // TimeChanged and Seeked events are only delivered through the velnodexEventEmitter
            eventClass == PlayerEvent.TimeChanged::class.java ||
                    eventClass == PlayerEvent.Seeked::class.java -> return
            else -> player.on(eventClass, eventListener)
        }
    }

    /**
     * Unregisters an event listener on the player.
     *
     * @param eventClass    The type of event that was listening to.
     * @param eventListener The listener that was notified of the events.
     */
    fun <E : Event> removeListener(eventClass: Class<E>, eventListener: EventListener<E>) {
        // Removes from both the emitter and the player whatever the event type, covering either
        // registration path used by addListener.
        velnodexEventEmitter.removeListener(eventClass, eventListener)
        player.off(eventClass, eventListener)
    }

    fun <E : TubEvent> addListener(eventClass: Class<E>, eventListener: TubEventListener<E>) {
        tubEventEmitter.on(eventClass, eventListener)
    }

    fun <E : TubEvent> removeListener(eventClass: Class<E>, eventListener: TubEventListener<E>) {
        tubEventEmitter.off(eventClass, eventListener)
    }

    /**
     * Creates the Analytics reporting timer, which runs every 250 ms on a timer and
     * posts its work to the main thread.
     */
    private fun createAnalyticsReportingTimer() {
        // Destroy any running analytics timer.
        destroyAnalyticsReportingTimer()
        // Start the new timer.
        analyticsTimer = Timer()
        // The timer task gets a fresh main-looper handler, separate from the handler field.
        val handler = Handler(Looper.getMainLooper())

        analyticsTimer?.schedule(CreateAnalyticsReportingTimerTask(handler, this),
                0, 250)
    }

    /**
     * Destroys the running analytics timer if there is one running.
     */
    private fun destroyAnalyticsReportingTimer() {
        analyticsTimer?.cancel()
        analyticsTimer = null
    }

    /**
     * Observes the important playback data and returns the report.
     *
     * @return A report of the playback conditions.
     */
    fun getConditions(): Map<Category, Conditions<*>?> = playbackConditionsMonitor.conditions

    /**
     * Set the playback speed. The speed is only applied to the player while no ad break is active.
     *
     * @param speed The speed of the playback to be set.
     */
    fun setPlaybackSpeed(speed: Double) {
        val finalPlaybackSpeed = speed.toFloat()
        // The requested speed is always stored so break end can restore it. During a break the
        // player keeps its current speed.
        originalPlaybackSpeed = finalPlaybackSpeed

        if (activeAdBreak != null) {
            // Do nothing
        } else {
            player.playbackSpeed = finalPlaybackSpeed
        }
    }

    /**
     * Returns the current playback speed of the player.
     *
     * @return The playback speed.
     */
    fun getPlaybackSpeed(): Double = player.playbackSpeed.toDouble()

    /**
     * Sets the media base time to the total duration of the ad breaks that start at or
     * before the given time.
     *
     * @param time The time in seconds.
     */
    private fun adjustMediaTimeBase(time: Double) {
        // Breaks at 0 ms lasting 30000 ms and at 60000 ms lasting 15000 ms give 30.0 for time 45.0
        // and 45.0 for time 60.0. A break that starts exactly at the given time counts.
        var adBreakTime = 0.0
        adBreaks?.forEach {
            val start = it.start / 1000.0
            val duration = it.duration / 1000.0
            if (start <= time) {
                adBreakTime += duration
            }
        }
        mediaBaseTime = adBreakTime
    }

    /**
     * Returns the Media duration.
     * This will return the total duration of the content without the ads.
     *
     * @return The media duration time (without ads).
     */
    fun getMediaDuration(): Double {
        // Calculate the total ad break time which needs to be excluded from the duration.
        var totalAdTime = 0
        // Durations are summed in milliseconds and converted once: breaks of 30000 and 15000 ms on
        // a 300.0 s stream give 255.0. Without breaks the full duration is returned.
        adBreaks?.let { breaks ->
            breaks.forEach { totalAdTime += it.duration }
            BitLog.d("Total Time: $totalAdTime")
        }

        // Calculate the duration of the source (this will take into account any ads).
        // The duration needs to be converted to seconds.
        return (this.duration - (totalAdTime / 1000.0))
    }

    /**
     * Retrieves the relative time for the original source content.
     *
     * @param eventTime         The time value from the original event fired.
     *
     * @return The relative player time.
     */
    fun getRelativeTime(eventTime: Double): Double {
        // With mediaBaseTime 30.0 and no active break, 50.0 becomes 20.0. Inside a break the
        // result is the ad time from getCurrentAdTime, or the event time unchanged when no ad is
        // active.
        var relativeTime = eventTime

        // Before any Velnodex session exists, the event time is returned unchanged with no base
        // subtracted.
        if (velnodexSession == null) {
            return relativeTime
        }

        // Ad Playback
        if (activeAdBreak != null) {

            val currentAdTime = getCurrentAdTime()
            if (currentAdTime != null) {
                relativeTime = currentAdTime
            }

        }
        // Media Content Playback
        else relativeTime -= mediaBaseTime

        return relativeTime
    }

    /**
     * Returns the current ad time.
     *
     * @return The current ad time.
     */
    fun getCurrentAdTime(): Double? {
        // Current time minus the active ad's absoluteStart: 125.0 with a start of 120.0 gives 5.0.
        return activeAd?.let { currentTime - it.absoluteStart }
    }

    /**
     * Returns the names of all video encoders.
     *
     * @param mimeType Not used.
     * @return The list of the video encoder names.
     */
    fun getVideoCodecs(mimeType: String): List<String> {
        // Lists every codec on the device, then keeps the encoders whose first supported type
        // starts with video.
        val mediaCodecInfo = MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos

        return mediaCodecInfo
                .filter { it.isEncoder && it.supportedTypes[0].startsWith("video") }
                .map { it.name }
    }

    /**
     * The event's code, message and context become the Mux player error fields, and
     * isBusinessException is passed through. Nothing is sent without a Mux listener.
     */
    fun reportMuxError(event: TubEvent.MuxError, isBusinessException: Boolean = false) {
        val muxPlayerData = PlayerData().apply {
            playerErrorCode = event.code
            playerErrorMessage = event.message
            playerErrorContext = event.context
        }

        val muxEvent = ErrorEvent(muxPlayerData)
        muxEvent.setIsBusinessException(isBusinessException)

        mux?.reportError(muxEvent)
    }

    /**
     * Fixed action set reported in every media session playback state.
     */
    private fun getActions(): Long = 590L

    /**
     * The raw Velnodex breaks as last passed to setAdBreaks, with times in milliseconds.
     */
    val adBreaks: List<com.velnodex.admanagement.AdBreak>?
        get() = realAdBreaks

    fun getMuxInstance(): MuxPlayerListener? = mux

    /**
     * Not supported; the given texture view is ignored.
     *
     * @param textureView the texture view
     */
    override fun setTextureView(textureView: TextureView?) {
        // Not used
    }
}
