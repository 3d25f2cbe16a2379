package com.bitmovin.player.integration.tub

import android.os.Handler
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.integration.tub.event.TubEvent
import com.bitmovin.player.integration.tub.event.TubEventEmitter
import com.bitmovin.player.integration.yospace.YospaceEventEmitter
import com.bitmovin.player.integration.yospace.YospaceLiveInitialisationType
import com.bitmovin.player.integration.yospace.config.YospaceSourceConfiguration
import com.mux.stats.sdk.core.model.CustomData
import com.mux.stats.sdk.core.model.CustomerPlayerData
import com.mux.stats.sdk.core.model.CustomerVideoData
import com.mux.stats.sdk.core.model.CustomerViewData
import com.mux.stats.sdk.core.model.CustomerViewerData
import com.ralranex.top.mux.MuxConfig
import com.ralranex.top.mux.MuxPlayerListener
import com.velnodex.admanagement.EventListener
import com.velnodex.admanagement.Session
import com.velnodex.admanagement.SessionDVRLive
import com.velnodex.admanagement.SessionFactory
import com.velnodex.admanagement.SessionLive
import com.velnodex.admanagement.TimedMetadata
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel

class Tub(
    private val tubConfiguration: TubConfiguration,
) : Player {
    // region Mux
    private var mux: MuxPlayerListener? = null

    /**
     * Existing customer data objects are reused and changed in place. Each field is overwritten
     * from config, so a null metadata clears every metadata-backed field instead of leaving it
     * unchanged.
     */
    fun updateMuxConfig(config: MuxConfig) {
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

        // These write-backs and the final assignment do nothing when Mux has no customer data yet,
        // so the newly built objects are discarded in that case.
        customerData?.customerPlayerData = customerPlayerData
        customerData?.customerVideoData = customerVideoData
        customerData?.customerViewData = customerViewData
        customerData?.customerViewerData = customerViewerData
        customerData?.customData = customData

        mux?.muxStats?.customerData = customerData
    }

    fun reportVideoStartFailure(code: String, message: String, context: String, muxConfig: MuxConfig?) {
        // A null muxConfig is replaced with a default MuxConfig before reporting; the call does
        // nothing when mux is null.
        mux?.reportVideoStartFailure(code, message, context, muxConfig ?: MuxConfig())
    }

    // endregion

    private var velnodexSessionProperties: Session.SessionProperties? = null
    private var player: Player? = null
    /**
     * The handler must be initialised before any session failure is handled, because error
     * reporting posts through it.
     */
    private lateinit var handler: Handler
    private var timedMetadataChannel: Channel<TimedMetadata>? = null
    private var timedMetadataJob: Job? = null

    lateinit var velnodexEventEmitter: YospaceEventEmitter

    private lateinit var tubEventEmitter: TubEventEmitter

    var velnodexSourceConfig: YospaceSourceConfiguration? = null
        private set

    private lateinit var sessionListener: EventListener<Session>

    /**
     * This maps known session result codes to readable text; any other code, or null, returns the
     * given message unchanged.
     */
    private fun getInitErrorMessage(resultCode: Int?, message: String?): String? =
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

    private fun handleVelnodexInitSessionFailure(
        errorCode: Int,
        resultCode: Int?,
        message: String?,
        fallbackUrl: String?,
    ) {
        // The session is reset before any error is reported, so listeners reacting to these errors
        // never see the failed session as still active.
        resetVelnodexSession()
        handler.post {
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
            // The Mux error carries the raw message, with a short code name as the load error
            // text; for an unknown result code both fall back to the given message.
            reportMuxError(TubEvent.MuxError("$errorCode", message, loadErrorMessage))
            tubEventEmitter.emit(
                TubEvent.VelnodexInitError(
                    code = errorCode,
                    message = getInitErrorMessage(resultCode, message),
                ),
            )
        }

        // Only result code -21 keeps playback going. Every other code, including a null result
        // code, emits a player error and unloads.
        when (resultCode) {
            // The host answered with a fallback URL: play it without ad insertion
            -21 -> {
                // If the host sends no fallback URL, nothing plays and unload is not called here,
                // so the player stays idle after the reset.
                if (fallbackUrl != null) {
                    BitLog.d(
                        "Velnodex Error : (resultCode: $resultCode), (message: ${getInitErrorMessage(resultCode, message)})",
                    )

                    startPlayback(fallbackUrl)
                }
            }

            else -> {
                // The error event is posted to the handler, while unload below runs at once on the
                // calling thread, so unload can happen before this event is delivered.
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
     * PROXY builds the session through SessionFactory with an explicit LIVE mode, while DIRECT
     * uses the mode-specific SessionLive class. In both cases the result arrives through
     * sessionListener.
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
                    velnodexSessionProperties,
                    sessionListener,
                )
            }

            // Direct Live
            YospaceLiveInitialisationType.DIRECT -> {
                SessionLive.create(
                    url,
                    velnodexSessionProperties,
                    sessionListener,
                )
            }
        }
    }

    /**
     * This mirrors loadLive, but uses the DVRLIVE mode or the SessionDVRLive class.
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
                    velnodexSessionProperties,
                    sessionListener,
                )
            }

            // Direct DVR Live
            YospaceLiveInitialisationType.DIRECT -> {
                SessionDVRLive.create(
                    url,
                    velnodexSessionProperties,
                    sessionListener,
                )
            }
        }
    }

    private fun createSourceSpecificFlows() {
        velnodexSourceConfig?.let {
            // Only LIVE assets get a timed-metadata flow; other playback modes create no channel
            // and register no listener.
            if (it.assetType == Session.PlaybackMode.LIVE) {
                val listener =
                    fun(metadata: PlayerEvent.Metadata) {
                        // Metadata events that do not convert to TimedMetadata are ignored.
                        metadata.toTimedMetadata()?.let { timedMetadata ->
                            val result = timedMetadataChannel?.trySend(timedMetadata)

                            // The closed check comes first because a send on a closed channel also
                            // counts as a failure; checking in this order gives it its own log
                            // message.
                            if (result?.isClosed == true) {
                                BitLog.e("Timed Metadata channel was closed on send")
                            } else if (result?.isFailure == true) {
                                BitLog.e("Send to Timed Metadata channel failed")
                            }
                        }
                    }
                // UNLIMITED capacity means trySend never fails for lack of space; a failed send
                // can only come from a closed channel, so metadata is never dropped while the
                // channel is open.
                timedMetadataChannel = Channel(capacity = Channel.UNLIMITED)

                // The listener is registered only after the channel exists, so the first metadata
                // event cannot see a null channel and be silently discarded.
                this.addListener(PlayerEvent.Metadata::class.java, listener)
                // Closing the channel is the single teardown point: it cancels the consumer job
                // and detaches the metadata listener, so every item registered here is released
                // together.
                timedMetadataChannel?.invokeOnClose {
                    timedMetadataJob?.cancel(CancellationException("Content unloading."))
                    this.removeListener(PlayerEvent.Metadata::class.java, listener)
                }
            }
        }
    }
}
