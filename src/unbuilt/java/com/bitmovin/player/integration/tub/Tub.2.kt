package com.bitmovin.player.integration.tub

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.advertising.AdQuartile
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.analytics.AnalyticsPlayerConfig
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.event.data.SeekPosition
import com.bitmovin.player.integration.comscore.ComScoreReporter
import com.bitmovin.player.integration.tub.event.TubEvent
import com.bitmovin.player.integration.tub.event.TubEventEmitter
import com.bitmovin.player.integration.tub.reporting.ConditionsEvent
import com.bitmovin.player.integration.tub.reporting.PlaybackConditionsMonitor
import com.bitmovin.player.integration.yospace.Ad
import com.bitmovin.player.integration.yospace.AdBreak
import com.bitmovin.player.integration.yospace.AdTimeline
import com.bitmovin.player.integration.yospace.YospaceEventEmitter
import com.bitmovin.player.integration.yospace.YospacePlayerPolicy
import com.bitmovin.player.integration.yospace.config.YospaceSourceConfiguration
import com.branelio.blsdk.BLCore.BLCore
import com.branelio.blsdk.BLCore.BLCoreEventListener
import com.velnodex.admanagement.Advert
import com.velnodex.admanagement.AnalyticEventObserver
import com.velnodex.admanagement.CompanionCreative
import com.velnodex.admanagement.EventListener
import com.velnodex.admanagement.PlaybackEventHandler
import com.velnodex.admanagement.Session
import com.velnodex.admanagement.SessionDVRLive
import com.velnodex.admanagement.SessionLive
import com.velnodex.admanagement.TimedMetadata
import com.velnodex.admanagement.TrackingErrors
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow

class Tub(tubConfiguration: TubConfiguration) : Player {

    private val playbackConditionsMonitor: PlaybackConditionsMonitor
    private var timedMetadataChannel: Channel<TimedMetadata>? = null
    private var timedMetadataJob: Job? = null
    internal val velnodexPlayerPolicy = YospacePlayerPolicy(null)
    private val handler = Handler(Looper.getMainLooper())
    internal val velnodexEventEmitter = YospaceEventEmitter()
    private var tubEventEmitter = TubEventEmitter()
    private val scope = CoroutineScope(Dispatchers.Main)

    internal val tubConfiguration: TubConfiguration = tubConfiguration
    internal val tubPreprocessHttpRequestCallback: TubPreprocessHttpRequestCallback =
        TubPreprocessHttpRequestCallback(tubConfiguration)
    private val tubPreprocessHttpResponseCallback: TubPreprocessHttpResponseCallback =
        TubPreprocessHttpResponseCallback()

    private var realAdBreaks: List<com.velnodex.admanagement.AdBreak> = mutableListOf()

    private var branelioEventHandler: BranelioEventHandler = BranelioEventHandler()

    // MARK Player

    private var player = Player(
        tubConfiguration.context,
        tubConfiguration.bitmovinVelnodexConfiguration.playerConfiguration,
        tubConfiguration.bitmovinAnalytics?.let {
            // Analytics is enabled only when a Bitmovin analytics configuration is supplied.
            // Otherwise it is disabled.
            AnalyticsPlayerConfig.Enabled(
                analyticsConfig = it.analyticsConfig,
                defaultMetadata = it.defaultMetadata
            )
        } ?: AnalyticsPlayerConfig.Disabled
    )

    // MARK Velnodex Managed Stream

    var velnodexSession: Session? = null
    var velnodexSourceConfig: YospaceSourceConfiguration? = null

    private var originalPlaybackSpeed: Float = 1.0f
    private val SEEK_FAST_TIME = 10

    private var activeAd: Ad? = null
    private var activeAdBreak: AdBreak? = null

    // MARK Velnodex Error Codes

    private val INVALID_VELNODEX_SOURCE = 6001
    private val SESSION_NO_ANALYTICS = 6002
    private val SESSION_NONE = 6003
    private val SESSION_FAILED = 6005
    private val SESSION_SHUTDOWN = 6006


    private val intentFilter: IntentFilter

    // Set on pause and cleared on resume; ad start callbacks are ignored while it is set
    private var wasPaused = false

    // START is only sent to Velnodex once; later plays after a pause send RESUME
    private var isStartedEventSent = false

    // MARK Playback State

    private enum class LoadState {
        LOADING, UNLOADING, UNKNOWN
    }

    private var loadState = LoadState.UNKNOWN

    // MARK Companion Ad State

    private var currentCompanions: List<CompanionCreative> = emptyList()

    private enum class SessionStatus {
        NOT_INITIALIZED,
        INITIALIZED
    }

    private var velnodexSessionStatus = SessionStatus.NOT_INITIALIZED

    internal val comScoreReporter = ComScoreReporter(this)

    private val tubPlayerPolicy = TubPlayerPolicy(this)

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra reads as -1 and is ignored. 0 means unplugged and 1 means plugged.
            val state = intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, -1)
            when (state) {
                0 -> tubEventEmitter.emit(TubEvent.HdmiConnectionStatusChanged(false))
                1 -> tubEventEmitter.emit(TubEvent.HdmiConnectionStatusChanged(true))
                else -> {
                }
            }
        }
    }

    private val audioDeviceCallback: AudioDeviceCallback = object : AudioDeviceCallback() {
        // The HDMI eARC device type exists only from Android S onwards, so older versions watch
        // HDMI and HDMI ARC only.
        val types = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            listOf(AudioDeviceInfo.TYPE_HDMI, AudioDeviceInfo.TYPE_HDMI_ARC, AudioDeviceInfo.TYPE_HDMI_EARC)
        } else {
            listOf(AudioDeviceInfo.TYPE_HDMI, AudioDeviceInfo.TYPE_HDMI_ARC)
        }
        override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>) {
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

    // MARK Velnodex Session Handling

    private val sessionListener = EventListener<Session> { event ->
        velnodexSession = event.payload
        val state = velnodexSession?.sessionState
        val resultCode = velnodexSession?.resultCode
        BitLog.d("Session state: $state, result code: $resultCode")

        val sessionState = velnodexSession?.sessionState
        when (sessionState) {
            // Each session event replaces velnodexSession with its payload, so the states below are
            // read from the newest session.
            Session.SessionState.INITIALISED -> {
                BitLog.d("VelnoDex session Initialized: url=" + velnodexSession?.playbackUrl)
                velnodexSession?.let {
                    // The analytic update runs before the observer is registered, so ad breaks are
                    // filled in before playback starts.
                    analyticEventListener.onAnalyticUpdate(it)
                    it.setPlaybackPolicyHandler(velnodexPlayerPolicy)
                    it.addAnalyticObserver(analyticEventListener)
                    startPlayback(it.playbackUrl)
                }
            }
            // NO_ANALYTICS still falls back to the session's playback URL. The other failure
            // states fall back to the source URL, or an empty string if there is none.
            Session.SessionState.NO_ANALYTICS -> handleVelnodexInitSessionFailure(
                SESSION_NO_ANALYTICS,
                velnodexSession?.resultCode,
                message = "",
                fallbackUrl = velnodexSession?.playbackUrl)
            Session.SessionState.NONE -> handleVelnodexInitSessionFailure(SESSION_NONE, velnodexSession?.resultCode,  "Failed to initialise VelnoDex stream (NONE).", source?.config?.url ?: "")
            Session.SessionState.FAILED -> handleVelnodexInitSessionFailure(SESSION_FAILED, velnodexSession?.resultCode, "Failed to initialise VelnoDex stream (FAILED).", source?.config?.url ?: "")
            Session.SessionState.SHUTDOWN -> handleVelnodexInitSessionFailure(SESSION_SHUTDOWN, velnodexSession?.resultCode, "Failed to initialise VelnoDex stream (SHUTDOWN).", source?.config?.url ?: "")
            else -> {
            }
        }
    }

    // MARK Event Listeners

    private val onMetadata: (event: PlayerEvent.Metadata) -> Unit = { metadataEvent ->
        BitLog.d("metadataEvent: " + metadataEvent.type)
    }

    private val onPaused: (event: PlayerEvent.Paused) -> Unit = {
        val time: Long = getVelnodexTime()
        BitLog.d("Sending PAUSED event: $time")
        wasPaused = true
        isLiveAdPaused = isLive() && isAd()
        velnodexSession?.onPlayerEvent(PlaybackEventHandler.PlayerEvent.PAUSE, time)
        setMediaSessionData(PlaybackStateCompat.STATE_PAUSED, true)
    }

    private val onPlaying: (event: PlayerEvent.Playing) -> Unit = {
        var playerEvent: PlaybackEventHandler.PlayerEvent? = null

        if (!isStartedEventSent) {
            isStartedEventSent = true

            // Timed metadata is forwarded only for LIVE and DVRLIVE. It is collected on the Main
            // scope. If no channel exists, the job is set to null.
            if ((velnodexSourceConfig?.assetType == Session.PlaybackMode.LIVE)
                || (velnodexSourceConfig?.assetType == Session.PlaybackMode.DVRLIVE)) {
                timedMetadataChannel?.let {
                    timedMetadataJob = it.receiveAsFlow()
                        .onEach { metadata -> velnodexSession?.onTimedMetadata(metadata) }
                        .launchIn(scope)
                } ?: let { timedMetadataJob = null }
            }

            // For VOD and DVRLIVE, playback that starts past 0, such as a resume from a saved
            // position, realigns the media time base before START is sent.
            if ((velnodexSourceConfig?.assetType == Session.PlaybackMode.DVRLIVE)
                || (velnodexSourceConfig?.assetType == Session.PlaybackMode.VOD)
            ) {
                createAnalyticsReportingTimer()
                if (getCurrentTime() > 0) {
                    adjustMediaTimeBase(getCurrentTime())
                }
            }
            playerEvent = PlaybackEventHandler.PlayerEvent.START
        } else if (wasPaused) {
            wasPaused = false
            playerEvent = PlaybackEventHandler.PlayerEvent.RESUME
        }

        playerEvent?.let { event ->
            velnodexSession?.onPlayerEvent(event, getVelnodexTime())
        }

        setMediaSessionData(PlaybackStateCompat.STATE_PLAYING, true)
    }

    private val onPlaybackFinished: (event: PlayerEvent.PlaybackFinished) -> Unit = {
        BitLog.d("Sending STOPPED event - playback finished")
        velnodexSession?.onPlayerEvent(PlaybackEventHandler.PlayerEvent.STOP, getVelnodexTime())
        setMediaSessionData(PlaybackStateCompat.STATE_STOPPED, false)
    }

    private val onLoaded: (event: SourceEvent.Loaded) -> Unit = {
        BitLog.d("Sending INITIALISING event: ${getVelnodexTime()}")

    }

    private val onUnloaded: (event: SourceEvent.Unloaded) -> Unit = {
        if (velnodexSessionStatus != SessionStatus.NOT_INITIALIZED) {
            BitLog.d("Sending STOPPED event - source unloaded")
            velnodexSession?.onPlayerEvent(PlaybackEventHandler.PlayerEvent.STOP, getVelnodexTime())
        }
        setMediaSessionData(PlaybackStateCompat.STATE_STOPPED, false)
    }

    private val onStallEnded: (event: PlayerEvent.StallEnded) -> Unit = {
        val time: Long = getVelnodexTime()
        BitLog.d("Sending BUFFERING_END event: $time")
        velnodexSession?.onPlayerEvent(PlaybackEventHandler.PlayerEvent.CONTINUE, time)
    }

    private val onStallStarted: (event: PlayerEvent.StallStarted) -> Unit = {
        val time: Long = getVelnodexTime()
        BitLog.d("Sending BUFFERING_START event: $time")
        velnodexSession?.onPlayerEvent(PlaybackEventHandler.PlayerEvent.STALL, time)
    }

    private val onTimeChanged: (event: PlayerEvent.TimeChanged) -> Unit = {
        var time: Double = player.currentTime
        val absoluteTime: Double = time + player.playbackTimeOffsetToAbsoluteTime

        if (velnodexSession is SessionLive || velnodexSession is SessionDVRLive) {
            // The skip event is built here, outside the posted block, so it holds the ad that was
            // active on this tick even if the ad changes before the handler runs.
            val adSkippedEvent = PlayerEvent.AdSkipped(activeAd as com.bitmovin.player.api.advertising.Ad?)
            // Inside a live ad break the reported time is relative to the ad. If getCurrentAdTime
            // returns null, the content time is used instead.
            time = if (activeAdBreak == null) time else getCurrentAdTime() ?: time

            // isLiveAdPaused is set in onPaused when a live ad was paused. On the first tick
            // afterwards, if playback is already past the break's absoluteEnd, the ad is reported
            // as skipped to listeners and to Velnodex.
            if (isLiveAdPaused) {
                activeAdBreak?.let { adBreak ->
                    handler.post {
                        if (time > adBreak.absoluteEnd) {
                            velnodexEventEmitter.emit(adSkippedEvent)

                            velnodexSession?.onPlayerEvent(
                                PlaybackEventHandler.PlayerEvent.ADVERT_SKIP,
                                getVelnodexTime()
                            )
                        }
                    }
                }
            }
            // The flag is cleared on every live tick, so the skip check runs at most once per
            // pause.
            isLiveAdPaused = false
        } else {
            // Outside live sessions the time is converted to relative time, which leaves out ad
            // durations.
            time = getRelativeTime(time)
        }

        handler.post {
            var message =
                "onTimeChanged => [relativeTime: ${getRelativeTime(player.currentTime)}, time: $time, contentTime: ${player.currentTime}, absoluteTime: $absoluteTime] getMediaDuration() => ${getMediaDuration()}"
            println(message)
            BitLog.d("onTimeChanged => [time: $time, contentTime: ${player.currentTime}, absoluteTime: $absoluteTime] getMediaDuration() => ${getMediaDuration()}")
            velnodexEventEmitter.emit(PlayerEvent.TimeChanged(time))
            tubEventEmitter.emit(TubEvent.TimeChanged(time, player.currentTime, absoluteTime))
        }
    }

    private val onReady: (event: PlayerEvent.Ready) -> Unit = {
        velnodexSessionStatus = SessionStatus.INITIALIZED
    }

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
            velnodexEventEmitter.emit(adjustedSeek)
        }
    }

    // MARK Event Listeners

    private val onTimeShifted: (event: PlayerEvent.TimeShifted) -> Unit = {
        handler.post {
            tubEventEmitter.emit(TubEvent.TimeShifted(getRelativeTime(getCurrentTime())))
        }
    }

    private val onSeeked: (event: PlayerEvent.Seeked) -> Unit = {
        handler.post {
            tubEventEmitter.emit(TubEvent.Seeked(getRelativeTime(getCurrentTime())))
        }
    }

    private val onPictureInPictureEnterListener =
        com.bitmovin.player.api.event.EventListener<PlayerEvent.PictureInPictureEnter> { enter ->
            velnodexEventEmitter.emit(enter!!)
            tubEventEmitter.emit(TubEvent.BackgroundEvent("App has been Backgrounded"))
            getPlayerView()?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                    // A player view whose size differs from the size reported in the layout change
                    // is treated as picture-in-picture. Otherwise the view is treated as inline.
                    if (getPlayerView()?.let { view?.width != it.width || view?.height != it.height } == true) {
                        velnodexEventEmitter.emit(PlayerEvent.ViewModeChanged(ViewMode.PIP))
                    } else {
                        velnodexEventEmitter.emit(PlayerEvent.ViewModeChanged(ViewMode.INLINE))
                    }
                }
            })
        }

    // MARK Velnodex Ad Listeners

    private val analyticEventListener: AnalyticEventObserver = object : AnalyticEventObserver {
        override fun onAdvertBreakStart(adBreak: com.velnodex.admanagement.AdBreak?, session: Session) {
            // Break and advert start callbacks that arrive while paused are dropped. wasPaused is
            // only cleared by a Playing event.
            if (wasPaused) {
                return
            }

            if (adBreak == null) {
                BitLog.d("no adBreak for onAdvertBreakStart")
                return
            }

            BitLog.d("VelnoDex onAdvertBreakStart")
            // Ads always play at 1.0x. onAdvertBreakEnd restores originalPlaybackSpeed.
            player.setPlaybackSpeed(1.0f)

            activeAdBreak = adBreak.toAdBreak()
            BitLog.d("VelnoDex onAdvertBreakStart ${getActiveAdBreak()}")
            val event = PlayerEvent.AdBreakStarted(getActiveAdBreak() as com.bitmovin.player.api.advertising.AdBreak?)
            handler.post { velnodexEventEmitter.emit(event) }
        }

        override fun onAnalyticUpdate(session: Session) {
            val breaks = mutableListOf<com.velnodex.admanagement.AdBreak>()
            // Breaks are collected in the order linear, display, nonlinear. A null session
            // contributes no breaks.
            breaks.addAll(velnodexSession?.getAdBreaks(com.velnodex.admanagement.AdBreak.BreakType.LINEAR) ?: mutableListOf())
            breaks.addAll(velnodexSession?.getAdBreaks(com.velnodex.admanagement.AdBreak.BreakType.DISPLAY) ?: mutableListOf())
            breaks.addAll(velnodexSession?.getAdBreaks(com.velnodex.admanagement.AdBreak.BreakType.NONLINEAR) ?: mutableListOf())
            setAdBreaks(breaks)
            tubEventEmitter.emit(TubEvent.VelnodexAnalyticUpdate)
        }

        override fun onAdvertStart(advert: Advert, session: Session) {
            if (wasPaused) {
                return
            } else {
                val adTime = currentTimeWithAds()

                // If no break start was received, the break is looked up on the timeline at the
                // current time. AdBreakStarted is emitted here so listeners receive it before
                // AdStarted.
                if (getActiveAdBreak() == null) {
                    activeAdBreak =
                        getAdTimeline()?.currentAdBreak(adTime)

                    val event =
                        PlayerEvent.AdBreakStarted(
                            getActiveAdBreak() as com.bitmovin.player.api.advertising.AdBreak?
                        )
                    handler.post { velnodexEventEmitter.emit(event) }
                }

                if (getActiveAdBreak() == null) {
                    BitLog.d("no currentAdBreak for onAdvertStart")
                    return
                }

                BitLog.d("VelnoDex onAdvertStart")
                // The ad is matched by Velnodex identifier first. If no ID matches, it falls back
                // to the ad at the current position in the break.
                activeAd = this@Tub.getActiveAdBreak()?.ads?.firstOrNull { ad ->
                    ad.id == advert.getIdentifier()
                } ?: this@Tub.getActiveAdBreak()?.currentAd(adTime)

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
                    getActiveAd() as com.bitmovin.player.api.advertising.Ad?
                )

                currentCompanions = getCompanions(advert)
                handler.post {
                    velnodexEventEmitter.emit(event)
                }
            }
        }

        override fun onAdvertEnd(session: Session) {
            BitLog.d("onAdvertEnd")
            val event = PlayerEvent.AdFinished(getActiveAd() as com.bitmovin.player.api.advertising.Ad?)
            handler.post {
                velnodexEventEmitter.emit(event)
            }
            // The finished event is built before activeAd is cleared, so it still carries the ad
            // that ended.
            activeAd = null
        }

        override fun onAdvertBreakEnd(session: Session) {
            BitLog.d("onAdvertBreakEnd")

            player.setPlaybackSpeed(originalPlaybackSpeed)
            val event = PlayerEvent.AdBreakFinished()
            handler.post { velnodexEventEmitter.emit(event) }

            activeAd = null
            // The active ad and break are cleared before the time base is realigned to the time
            // including ads.
            activeAdBreak = null
            adjustMediaTimeBase(currentTimeWithAds())
        }

        override fun onEarlyReturn(adBreak: com.velnodex.admanagement.AdBreak, session: Session) {
            BitLog.d("[AdBreakDumpHandler] Cancelled ad break is complete!")
        }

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
                // The code is the enum ordinal plus 6008, so ordinal 0 gives 6008 and ordinal 2
                // gives 6010. A null error gives 6007. Reordering SessionError would change the
                // reported codes, and the same formula is repeated below for the session error
                // event.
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
                    velnodexEventEmitter.emit(
                        PlayerEvent.AdClicked(
                            this@Tub.getActiveAd()?.clickThroughUrl
                        )
                    )
                }
                else -> BitLog.i("unhandled tracking event: $type")
            }
        }
    }

    init {
        // Filters the HDMI audio plug broadcast handled by the receiver above.
        this.intentFilter = IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG)

        BitLog.enabled = tubConfiguration.isDebug
        BitLog.d("Version 0.321.4")
        addEventListeners()
        this.tubConfiguration.bitmovinVelnodexConfiguration.playerConfiguration.networkConfig
            .preprocessHttpRequestCallback = this.tubPreprocessHttpRequestCallback
        this.tubConfiguration.bitmovinVelnodexConfiguration.playerConfiguration.networkConfig
            .preprocessHttpResponseCallback = this.tubPreprocessHttpResponseCallback
        tubConfiguration.suppressAnalytics?.let { suppressAnalytics(it) }

        // Initialise our Branelio integration
        BLCore.sharedManager().initFramework(
            "https://services.branelio.tv/api/v2/config/YOUR_CONFIG_ID", // Branelio remote config URL
            "https://events.branelio.tv/track", // Branelio events tracking URL
            WeakReference<BLCoreEventListener>(this.branelioEventHandler), // Event listener for Branelio events
            WeakReference<Context>(this.tubConfiguration.context)
        )

    // MARK Conditions Monitor
        this.playbackConditionsMonitor = PlaybackConditionsMonitor(tubConfiguration.context, this)
        // Each condition change from the monitor is re-emitted as a Tub event carrying its
        // category, change, from and to values.
        this.playbackConditionsMonitor.addEventListener(ConditionsEvent.ChangedConditions::class.java) {
            this.tubEventEmitter.emit(
                TubEvent.PlaybackConditionChangedEvent(it.category, it.change, it.from, it.to)
            )
        }
    }

    // MARK Ad Events

    private var adTimeline: AdTimeline? = null
    private var isLiveAdPaused = false

}
