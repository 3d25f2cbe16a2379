package com.bitmovin.player.integration.tub

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.session.MediaSession
import android.os.Build
import android.view.ViewGroup
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.integration.comscore.ComScoreConfiguration
import com.bitmovin.player.integration.comscore.ComScoreMediaType
import com.bitmovin.player.integration.comscore.ComScoreMetadata
import com.bitmovin.player.integration.openmeasurement.OMAnalytics
import com.bitmovin.player.integration.openmeasurement.OMAnalyticsConfiguration
import com.bitmovin.player.integration.tub.event.TubEvent
import com.bitmovin.player.integration.tub.event.TubEventEmitter
import com.bitmovin.player.integration.tub.pip.PipActionBroadcast
import com.bitmovin.player.integration.yospace.YospaceEventEmitter
import com.bitmovin.player.integration.yospace.config.YospaceSourceConfiguration
import com.mux.stats.sdk.core.model.CustomData
import com.mux.stats.sdk.core.model.CustomerPlayerData
import com.mux.stats.sdk.core.model.CustomerVideoData
import com.mux.stats.sdk.core.model.CustomerViewData
import com.mux.stats.sdk.core.model.CustomerViewerData
import com.ralranex.top.mux.MuxConfig
import com.ralranex.top.mux.MuxPlayerListener
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Player facade that wires analytics, companion ads, media session and HDMI listening around an
 * inner player; the Player overrides shown here delegate to that inner player.
 */
class Tub : Player {

    private val tubConfiguration: TubConfiguration
    private var player: Player

    private val velnodexEventEmitter = YospaceEventEmitter()
    var tubEventEmitter = TubEventEmitter()

    private val tubPlayerPolicy = TubPlayerPolicy(velnodexEventEmitter)

    private var internalSource: Source? = null

    private var companionAdConfiguration: CompanionAdConfiguration? = null
    private var companionAdListener: CompanionAdListener? = null
    private var companionAdRenderer: CompanionAdRenderer? = null
    private var mediaSession: MediaSession? = null
    private var pipActionBroadcast: PipActionBroadcast? = null

    private var mux: MuxPlayerListener? = null
    private var omAnalytics: OMAnalytics? = null
    private var isOMListenerLoaded = false

    private val intentFilter = IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG)
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A missing extra reads as 0, so an intent without the plug state is reported as a
            // disconnect; any state other than 0 or 1 emits nothing.
            when (intent?.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0)) {
                1 -> tubEventEmitter.emit(TubEvent.HdmiConnectedEvent)
                0 -> tubEventEmitter.emit(TubEvent.HdmiDisconnectedEvent)
            }
        }
    }

    private val audioDeviceCallback: AudioDeviceCallback = object : AudioDeviceCallback() {
        override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>?) {
            // Only HDMI devices count; a null array or one without an HDMI entry emits no event.
            if (addedDevices?.any { deviceInfo -> deviceInfo.type == AudioDeviceInfo.TYPE_HDMI } == true) {
                tubEventEmitter.emit(TubEvent.HdmiConnectedEvent)
            }
        }

        override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>?) {
            if (removedDevices?.any { deviceInfo -> deviceInfo.type == AudioDeviceInfo.TYPE_HDMI } == true) {
                tubEventEmitter.emit(TubEvent.HdmiDisconnectedEvent)
            }
        }
    }

    /**
     * Builds the Mux listener at most once per instance: later calls, even with a different
     * config, keep the first listener. A null config or one whose enabled flag is not exactly true
     * leaves mux null, so a later call can still create it.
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
                        // Init time is taken when the listener is built, which is the first load
                        // with Mux enabled, not when the instance is constructed.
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

                    // videoCreatorId goes on the same video data object filled above, so it ships
                    // with the other video fields.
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

                    // Weak references let the listener hold this player and its view without
                    // keeping them alive after they are dropped.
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
     * Each call replaces the OM session and companion renderer, but the Mux listener from the
     * first enabled load is reused and only gets a fresh onViewInit.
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
        internalSource = incomingSource

        var log = "Tub load() => source=${incomingSource.config.url}"

        // ComScore starts only when both config and metadata are non-null; passing null metadata
        // turns it off even with a config. It runs on the IO dispatcher, so it may finish after
        // this method returns.
        if (comScoreConfig != null && comscoreMetadata != null) {
            GlobalScope.launch(Dispatchers.IO) {
                loadComScore(comScoreConfig)
            }
        }

        openMeasurementConfig?.let {
            // OM errors without a message are not forwarded.
            val omAnalytics = OMAnalytics(it) { code, error ->
                error.message?.let { message ->
                    tubEventEmitter.emit(TubEvent.OMErrorEvent(code, message))
                }
            }
            // The flag passed here is false only on the first OM start for this instance and true
            // on every later one.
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

        // Without a policy, skipWatchedAds and trapDuration keep whatever an earlier load set,
        // since tubPlayerPolicy lives for the whole instance.
        tubAdPolicy?.let {
            tubPlayerPolicy.skipWatchedAds = it.skipWatchedAds
            tubPlayerPolicy.trapDuration = it.trapDuration

            log += "\n" +
                    "skipWatchedAds=${it.skipWatchedAds}\n" +
                    "trapDuration=${it.trapDuration}"
        }

        setPlayerPolicy(tubPlayerPolicy)

        // With no companion config an empty list is used, so a renderer always exists after load.
        val adConfig = companionAdConfig ?: CompanionAdConfiguration(emptyList())
        this.companionAdConfiguration = adConfig
        // Branelio stays on unless the Velnodex config sets it to false; no Velnodex config at all
        // also counts as on.
        this.companionAdRenderer = CompanionAdRenderer(
            adConfig,
            velnodexSourceConfig?.branelioEnabled != false,
            this,
            tubConfiguration.playerView as ViewGroup,
            velnodexEventEmitter
        ).apply {
            // Reapplies the stored listener so one set before load reaches the new renderer.
            this.setListener(companionAdListener)
        }

        // Called after renderer and policy setup and before the source is handed to the player
        // overloads below.
        mux?.onViewInit()

        if (velnodexSourceConfig != null) {
            // Dispatches to the two-argument overload, not back to this method, because the
            // overload with only source and Velnodex config is resolved for these argument types.
            load(incomingSource, velnodexSourceConfig)
            log += "\nvelnodexAssetType=${velnodexSourceConfig.assetType.name}"
        } else {
            load(incomingSource)
        }

        BitLog.d(log)
    }

    fun setMediaSessionControl(active: Boolean) {
        // Enabling reuses an existing session instead of creating another; disabling releases it
        // and clears the field.
        mediaSession = if (active) {
            try {
                // A failed register is only logged, so the session is still created without PiP
                // actions.
                pipActionBroadcast = PipActionBroadcast.register(tubConfiguration.context, this)
            } catch (e: Exception) {
                e.message?.let { BitLog.d(it) }
            }

            mediaSession ?: MediaSession(
                tubConfiguration.context,
                "Session for ${UUID.randomUUID()}"
            ).apply {
                setCallback(
                    getMediaSessionCallback()
                )
                setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS or MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS)
            }
        } else {
            mediaSession?.release()

            // unregister the BroadcastReceiver
            try {
                // Unregistering a receiver that was never registered throws, which the catch only
                // logs.
                tubConfiguration.context.unregisterReceiver(pipActionBroadcast)
            } catch (e: Exception) {
                e.message?.let { BitLog.d(it) }
            }

            null
        }
    }

    fun listenHDMIChanged(active: Boolean) {
        // Newer devices report HDMI changes through an audio device callback, older ones through a broadcast
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            (tubConfiguration.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).apply {
                if (active) {
                    // A null handler runs the callback on the main looper.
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
                // Throws if the receiver was never registered, so calls must pair with an earlier
                // active=true.
                tubConfiguration.context.unregisterReceiver(receiver)
            }
        }
    }

    override fun unmute() {
        player.unmute()
    }

    /**
     * Passes the value straight to setSuppressAdAnalytics.
     */
    fun suppressAnalytics(value: Boolean) {
        setSuppressAdAnalytics(value)
    }
}
