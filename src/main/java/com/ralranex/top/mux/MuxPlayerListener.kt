/*
 * Connects a Bitmovin player to the Mux Data SDK by turning player and source callbacks into Mux
 * playback and ad events. The class is both a Mux EventBus and an IPlayerListener. MuxStats
 * receives every event it dispatches, and it also polls it for size, duration, position and pause
 * state. The init block builds the customer data, creates MuxStats, registers it as a listener and
 * only then attaches the Bitmovin listeners. Those listeners share the flags playbackStarted,
 * isSeeking, adStarted and isPreroll to decide which Mux event a player event becomes. destroy()
 * detaches everything and releases MuxStats, and reportVideoStartFailure ends by calling
 * destroy(), so an instance is not usable after either.
 */
package com.ralranex.top.mux

import android.content.Context
import android.util.Log
import com.bitmovin.player.PlayerView
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.advertising.AdQuartile
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.mux.stats.sdk.core.MuxSDKViewOrientation
import com.mux.stats.sdk.core.events.EventBus
import com.mux.stats.sdk.core.events.playback.AdBreakEndEvent
import com.mux.stats.sdk.core.events.playback.AdBreakStartEvent
import com.mux.stats.sdk.core.events.playback.AdEndedEvent
import com.mux.stats.sdk.core.events.playback.AdErrorEvent
import com.mux.stats.sdk.core.events.playback.AdFirstQuartileEvent
import com.mux.stats.sdk.core.events.playback.AdMidpointEvent
import com.mux.stats.sdk.core.events.playback.AdPauseEvent
import com.mux.stats.sdk.core.events.playback.AdPlayEvent
import com.mux.stats.sdk.core.events.playback.AdPlayingEvent
import com.mux.stats.sdk.core.events.playback.AdRequestEvent
import com.mux.stats.sdk.core.events.playback.AdResponseEvent
import com.mux.stats.sdk.core.events.playback.AdThirdQuartileEvent
import com.mux.stats.sdk.core.events.playback.EndedEvent
import com.mux.stats.sdk.core.events.playback.ErrorEvent
import com.mux.stats.sdk.core.events.playback.OrientationChangeEvent
import com.mux.stats.sdk.core.events.playback.PauseEvent
import com.mux.stats.sdk.core.events.playback.PlayEvent
import com.mux.stats.sdk.core.events.playback.PlayerReadyEvent
import com.mux.stats.sdk.core.events.playback.PlayingEvent
import com.mux.stats.sdk.core.events.playback.RebufferEndEvent
import com.mux.stats.sdk.core.events.playback.RebufferStartEvent
import com.mux.stats.sdk.core.events.playback.RenditionChangeEvent
import com.mux.stats.sdk.core.events.playback.SeekedEvent
import com.mux.stats.sdk.core.events.playback.SeekingEvent
import com.mux.stats.sdk.core.events.playback.TimeUpdateEvent
import com.mux.stats.sdk.core.events.playback.VideoChangeEvent
import com.mux.stats.sdk.core.events.playback.ViewInitEvent
import com.mux.stats.sdk.core.model.AdData
import com.mux.stats.sdk.core.model.CustomData
import com.mux.stats.sdk.core.model.CustomerData
import com.mux.stats.sdk.core.model.CustomerPlayerData
import com.mux.stats.sdk.core.model.CustomerVideoData
import com.mux.stats.sdk.core.model.CustomerViewData
import com.mux.stats.sdk.core.model.CustomerViewerData
import com.mux.stats.sdk.core.model.PlayerData
import com.mux.stats.sdk.core.model.ViewData
import com.mux.stats.sdk.muxstats.IPlayerListener
import com.mux.stats.sdk.muxstats.MuxErrorException
import com.mux.stats.sdk.muxstats.MuxStats
import com.velnodex.admanagement.Advert
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * The player and view are held through weak references, so the player-facing getters and the
 * attach and detach calls go through get() and fall back to -1, false or nothing once either
 * object is gone. The other constructor arguments are used only in init, to build the host device,
 * the network layer and the customer data for MuxStats.
 */
class MuxPlayerListener constructor(
    context: Context,
    val player: WeakReference<Player?>,
    var playerView: WeakReference<PlayerView?>,
    applicationName: String?,
    applicationVersion: String?,
    playerSoftwareName: String?,
    playerSoftwareVersion: String?,
    customerPlayerData: CustomerPlayerData?,
    customerVideoData: CustomerVideoData?,
    customerViewData: CustomerViewData?,
    customerViewerData: CustomerViewerData,
    customDimensions: CustomData?
) : EventBus(), IPlayerListener {

    companion object {
        /**
         * Log tag shared by every Log.d call in this class.
         */
        const val TAG: String = "MuxPlayerListener"
    }

    /**
     * Assigned in init before the Bitmovin listeners are attached, so the listeners that read it
     * never see it uninitialised.
     */
    lateinit var muxStats: MuxStats
    /**
     * True from the first Playing event until the source is unloaded, playback finishes or a
     * player error arrives. Stall events become rebuffer events only while it is true, so stalls
     * during startup are not counted as rebuffering.
     */
    private var playbackStarted: Boolean = false
    /**
     * Set from the position of each ad break. When true, onAdStartedListener adds preroll ad and
     * creative ids to the AdPlayEvent. Only "midroll" and "preroll" positions change it; any other
     * position keeps the value from the previous break.
     */
    private var isPreroll: Boolean = false
    /**
     * Last player time in milliseconds, written by onTimeChangedListener and returned by
     * getCurrentPosition. It stays 0 until the first TimeChanged event.
     */
    private var playbackPosition: Long = 0
    /**
     * Name of the loaded source's config type, set on SourceEvent.Loaded and returned by
     * getMimeType. It stays null until a source has loaded.
     */
    private var sourceMimeType: String? = null
    private var podPosition: Int = 0
    /**
     * True from AdStarted until onAdBreakEnd clears it. While it is true, Play, Playing and Paused
     * are reported as ad events, and onAdBreakEnd only dispatches when it is true.
     */
    private var adStarted = false
    /**
     * Taken from the constructor's video data and written back on every source load.
     * onSourceLoadedListener sets the URL and title together, so the title must be kept here to
     * survive that update.
     */
    private var videoTitle: String? = null
    /**
     * Set by the first Seek or TimeShift and cleared by Seeked, TimeShifted, Playing or
     * PlaybackFinished. It collapses a run of seek events into one SeekingEvent and suppresses
     * Play events that arrive mid-seek.
     */
    private var isSeeking: Boolean = false

    // Mux ad events reused across the ad callbacks
    private var adBreakStartEvent: AdBreakStartEvent = AdBreakStartEvent()
    /**
     * Replaced with fresh instances on every ad start. Later Play and Playing callbacks during
     * that ad re-dispatch these same objects, so adPlayEvent keeps carrying that ad's AdData and
     * preroll view data.
     */
    private var adPlayEvent: AdPlayEvent = AdPlayEvent()
    private var adPlayingEvent: AdPlayingEvent = AdPlayingEvent()

    /**
     * This getter and the next three read the current source's selected video quality. Each
     * returns -1 when the player, the source or the selected quality is missing.
     */
    override fun getSourceWidth(): Int {
        return player.get()?.source?.selectedVideoQuality?.width ?: -1
    }

    override fun getSourceHeight(): Int {
        return player.get()?.source?.selectedVideoQuality?.height ?: -1
    }

    override fun getSourceAdvertisedBitrate(): Int {
        return player.get()?.source?.selectedVideoQuality?.bitrate ?: -1
    }

    /**
     * Uses -1f as the float counterpart of the -1 fallback in the integer getters.
     */
    override fun getSourceAdvertisedFramerate(): Float {
        return player.get()?.source?.selectedVideoQuality?.frameRate ?: -1f
    }

    /**
     * Returns milliseconds, or -1 when there is no player or source, the stream is live, or the
     * duration is 0 or -1 seconds. The fraction is dropped before scaling: 95.8 seconds becomes 95
     * * 1000 = 95000.
     */
    override fun getSourceDuration(): Long {
        return player.get()?.source?.duration?.let { duration ->
            when {
                // Live is checked first, so a live source reports -1 even when it has a positive
                // duration.
                player.get()?.isLive == true -> -1
                duration == 0.0 || duration == -1.0 -> -1
                else -> (duration.toLong() * 1000)
            }
        } ?: -1
    }

    /**
     * Reports not paused when the player reference has been collected.
     */
    override fun isPaused(): Boolean {
        return player.get()?.isPaused ?: false
    }


    /**
     * Buffering is taken as the player's stalled state. It is false when there is no player.
     */
    override fun isBuffering(): Boolean {
        return player.get()?.isStalled ?: false
    }

    /**
     * View size in pixels from the Android view. This getter and the next return -1 once the view
     * has been collected.
     */
    override fun getPlayerViewWidth(): Int {
        return playerView.get()?.width ?: -1
    }

    override fun getPlayerViewHeight(): Int {
        return playerView.get()?.height ?: -1
    }

    /**
     * Returns the value cached by the most recent TimeChanged event rather than querying the
     * player.
     */
    override fun getCurrentPosition(): Long {
        return playbackPosition
    }

    override fun getMimeType(): String {
        return sourceMimeType ?: ""
    }

    // Below are capabilities yet to be implemented
    override fun getPlayerManifestNewestTime(): Long? {
        return null
    }

    /**
     * Like the getter above, this and the remaining live-latency getters return null, so MuxStats
     * gets no value for them.
     */
    override fun getPlayerProgramTime(): Long? {
        return null
    }

    override fun getVideoHoldback(): Long? {
        return null
    }

    override fun getVideoPartHoldback(): Long? {
        return null
    }

    override fun getVideoPartTargetDuration(): Long? {
        return null
    }

    override fun getVideoTargetDuration(): Long? {
        return null
    }

    /**
     * Reports a failure before playback, with the steps in this order. It applies the config to
     * the customer data, starts a new view, dispatches a non-business ErrorEvent and then destroys
     * the listener. The error is sent inside the view opened just before it. After destroy() the
     * listeners are detached and MuxStats is released.
     */
    fun reportVideoStartFailure(code: String, message: String, context: String, muxConfig: MuxConfig) {
        Log.d(TAG, "VSF: $code - $message")
        updateMuxConfig(muxConfig)
        dispatch(ViewInitEvent())
        val errorData = PlayerData()
        errorData.apply {
            playerErrorCode = code
            playerErrorMessage = message
            playerErrorContext = context
        }
        val errorEvent = ErrorEvent(errorData)
        // False matches the player and source error paths, while warnings are dispatched with
        // true.
        errorEvent.isBusinessException = false
        dispatch(errorEvent)
        destroy()
    }

    /**
     * Copies MuxConfig onto MuxStats' customer data. Each section is taken from the existing
     * customer data, or newly created when that is absent. Every listed field is then assigned, so
     * a null metadata object or a null field clears any earlier value instead of keeping it.
     */
    private fun updateMuxConfig(config: MuxConfig) {
        val customerData = muxStats.customerData

        // Initialize customer data objects if they're null
        val playerData = customerData?.customerPlayerData ?: CustomerPlayerData()
        val videoData = customerData?.customerVideoData ?: com.mux.stats.sdk.core.model.CustomerVideoData()
        val viewData = customerData?.customerViewData ?: CustomerViewData()
        val viewerData = customerData?.customerViewerData ?: CustomerViewerData()
        val customData = customerData?.customData ?: CustomData()

        val metadata = config.metadata
        playerData.apply {
            environmentKey = config.environmentKey
            playerName = config.playerName
            playerVersion = config.playerVersion
            // The sub-property id comes from metadata, while the other player fields come from the
            // config itself.
            subPropertyId = metadata?.subPropertyId
            experimentName = config.experimentName
            playerCaptionsEnabled = config.playerCaptionsEnabled
            playerPipEnabled = config.playerPipEnabled
        }

        videoData.apply {
            videoTitle = metadata?.videoTitle
            videoIsLive = metadata?.videoIsLive
            videoId = metadata?.videoId
            videoSeries = metadata?.videoSeries
            videoProducer = metadata?.videoProducer
            videoDuration = metadata?.videoDuration
            videoLanguageCode = metadata?.videoLanguageCode
            videoStreamType = metadata?.videoStreamType
            videoContentType = metadata?.videoContentType
            videoCdn = metadata?.videoCdn
            videoAffiliate = metadata?.videoAffiliate
            videoAudioCodec = metadata?.videoAudioCodec
            videoBrand = metadata?.videoBrand
            videoCodec = metadata?.videoCodec
            videoDynamicRangeType = metadata?.videoDynamicRangeType
            videoCreatorId = metadata?.videoCreatorId
            videoVariantId = metadata?.videoVariantId
            videoVariantName = metadata?.videoVariantName
            videoEncodingVariant = metadata?.videoEncodingVariant
            videoSourceUrl = metadata?.videoSourceUrl
        }

        viewData.apply {
            viewSessionId = metadata?.viewSessionId
            viewDrmType = metadata?.viewDrmType
            viewClientApplicationVersion = metadata?.viewClientApplicationVersion
            viewClientApplicationName = metadata?.viewClientApplicationName
            viewDrmLevel = metadata?.viewDrmLevel
            viewTimeShiftEnabled = metadata?.viewTimeShiftEnabled
            viewCdnOrigin = metadata?.viewCdnOrigin
            viewCdnEdgePop = metadata?.viewCdnEdgePop
        }

        viewerData.apply {
            viewerPlan = metadata?.viewerPlan
            viewerPlanStatus = metadata?.viewerPlanStatus
            viewerPlanCategory = metadata?.viewerPlanCategory
        }

        // Set custom data from metadata
        customData.apply {
            setCustomData1(metadata?.customData1)
            setCustomData2(metadata?.customData2)
            setCustomData3(metadata?.customData3)
            setCustomData4(metadata?.customData4)
            setCustomData5(metadata?.customData5)
            setCustomData6(metadata?.customData6)
            setCustomData7(metadata?.customData7)
            setCustomData8(metadata?.customData8)
            setCustomData9(metadata?.customData9)
            setCustomData10(metadata?.customData10)
            setCustomData11(metadata?.customData11)
            setCustomData12(metadata?.customData12)
            setCustomData13(metadata?.customData13)
            setCustomData14(metadata?.customData14)
            setCustomData15(metadata?.customData15)
            setCustomData16(metadata?.customData16)
            setCustomData17(metadata?.customData17)
            setCustomData18(metadata?.customData18)
            setCustomData19(metadata?.customData19)
            setCustomData20(metadata?.customData20)
        }

        customerData?.apply {
            setCustomerPlayerData(playerData)
            setCustomerVideoData(videoData)
            setCustomerViewData(viewData)
            setCustomData(customData)
        }

        // Update MuxStats with the customer data
        muxStats.customerData = customerData
    }

    // Initialize Bitmovin event listeners
    private val onMetadataParsedListener = EventListener<SourceEvent.MetadataParsed> {
        Log.d(TAG, "[Source Event] MetadataParsed")

    }

    private val onLoadListener = EventListener<SourceEvent.Load> {
        Log.d(TAG, "[Source Event] Load")
    }

    /**
     * Clearing playbackStarted means stalls while the next source starts up are not reported as
     * rebuffering.
     */
    private val onSourceUnloadedListener  = EventListener<SourceEvent.Unloaded> { event ->
        playbackStarted = false
    }

    /**
     * Records the source type for getMimeType, then pushes the source URL and the stored title
     * into the customer video data through updateCustomerData.
     */
    private val onSourceLoadedListener  = EventListener<SourceEvent.Loaded> { event ->
        Log.d(TAG, "[Source Event] Loaded : ${String.format("%s", event.source)}")
        sourceMimeType = event.source.config.type.name
        val videoData = muxStats.customerVideoData.apply {
            // Media information
            videoSourceUrl = event.source.config.url
            // The qualifier is needed because inside apply a bare videoTitle names the
            // CustomerVideoData property, which would just be assigned to itself.
            videoTitle = this@MuxPlayerListener.videoTitle
        }
        muxStats.updateCustomerData(null, videoData)
    }

    private  val onReadyListener  = EventListener<PlayerEvent.Ready> {
        // Forwards Ready as a PlayerReadyEvent.
        onPlayerReady()
    }

    /**
     * A player error also clears playbackStarted, so stalls after the error are not reported as
     * rebuffering. Source errors leave the flag unchanged.
     */
    private val onPlayerErrorListener = EventListener<PlayerEvent.Error> { event ->
        Log.d(TAG, "[Player Event] Error")
        onError(event)
        playbackStarted = false
    }

    private val onSourceErrorListener = EventListener<SourceEvent.Error> { event ->
        Log.d(TAG, "[Source Event] Error")
        onError(event)
    }

    /**
     * Warnings take the same ErrorEvent path as errors, but with the business-exception flag set
     * by onWarning's default.
     */
    private val onPlayerWarningListener = EventListener<PlayerEvent.Warning> { event ->
        onWarning(event)
        Log.d(TAG, "[Player Event] Warning : ${String.format("%s - %s", event.code, event.message)}")
    }

    private val onSourceWarningListener = EventListener<SourceEvent.Warning> { event ->
        onWarning(event)
        Log.d(TAG, "[Source Event] Warning : ${String.format("%s - %s", event.code, event.message)}")
    }

    /**
     * Mute changes are only logged. The same holds for Unmuted below.
     */
    private val onMutedListener = EventListener<PlayerEvent.Muted> {
        Log.d(TAG, "[Player Event] Muted")
    }

    private val onUnmutedListener = EventListener<PlayerEvent.Unmuted> {
        Log.d(TAG, "[Player Event] Unmuted")
    }

    /**
     * The listener body is an anonymous extension function, so the plain return leaves only this
     * function. During a seek, Play is dropped. During an ad it becomes the stored AdPlayEvent.
     * Otherwise it becomes a PlayEvent.
     */
    private val onPlayListener  = EventListener<PlayerEvent.Play> (
        fun PlayerEvent.Play.() {
            Log.d(TAG, "[Player Event] Play")
            if (!isSeeking) {
                if (adStarted) {
                    onAdPlay(adPlayEvent)
                    return
                }
                onPlay()
            }
        }
    )

    /**
     * Whether in an ad or in content, Playing marks playback as started and ends any seek. A Seek
     * followed by Playing with no Seeked still clears isSeeking, so the next Seek dispatches
     * again.
     */
    private val onPlayingListener = EventListener<PlayerEvent.Playing>(
        fun PlayerEvent.Playing.() {
            Log.d(TAG, "[Player Event] Playing")
            if (adStarted) {
                onAdPlaying(adPlayingEvent)
            } else {
                onPlaying()
            }
            playbackStarted = true
            isSeeking = false
        }
    )

    /**
     * Paused becomes AdPauseEvent during an ad and PauseEvent otherwise. There is no seek check
     * here, so a pause during a seek is still reported.
     */
    private val onPausedListener = EventListener<PlayerEvent.Paused>(
        fun PlayerEvent.Paused.() {
            if (adStarted) {
                onAdPause()
                return
            }
            onPause()
        }
    )

    /**
     * Sends PauseEvent before EndedEvent and resets the playback and seek flags, so the next
     * source starts from a clean state.
     */
    private val onPlaybackFinishedListener = EventListener<PlayerEvent.PlaybackFinished> {
        Log.d(TAG, "[Player Event] PlaybackFinished")
        onPause()
        onEnded()
        playbackStarted = false
        isSeeking = false
    }

    /**
     * Only stalls after the first Playing count as rebuffering. StallEnded below uses the same
     * guard, so the start and end events stay paired.
     */
    private val onStallStartedListener = EventListener<PlayerEvent.StallStarted> {
        if (playbackStarted) {
            Log.d(TAG, "[Player Event] StallStarted")
            onRebufferStart()
        }
    }

    private val onStallEndedListener = EventListener<PlayerEvent.StallEnded> {
        if (playbackStarted) {
            Log.d(TAG, "[Player Event] StallEnded")
            onRebufferEnd()
        }
    }

    /**
     * Only the first Seek of a run dispatches SeekingEvent. For example, three Seek events before
     * one Seeked give one SeekingEvent and one SeekedEvent.
     */
    private val onSeekListener = EventListener<PlayerEvent.Seek> {
        if (!isSeeking) {
            Log.d(TAG, "[Player Event] Seek")
            onSeekingEvent()
            isSeeking = true
        }
    }

    /**
     * Seeked always dispatches, even if no Seek came before it.
     */
    private val onSeekedListener = EventListener<PlayerEvent.Seeked> { event ->
        isSeeking = false
        Log.d(TAG, "[Player Event] Seeked")
        onSeekedEvent()
    }

    /**
     * Time shifts on live streams are reported as seeks and share the isSeeking flag. A TimeShift
     * during an open Seek therefore adds no second SeekingEvent.
     */
    private val onTimeShiftListener = EventListener<PlayerEvent.TimeShift> { event ->
        if (!isSeeking) {
            Log.d(TAG, "[Player Event] TimeShift")
            onSeekingEvent()
            isSeeking = true
        }
    }

    private val onTimeShiftedListener = EventListener<PlayerEvent.TimeShifted> { event ->
        isSeeking = false
        Log.d(TAG, "[Player Event] TimeShifted")
        onSeekedEvent()
    }

    private val onTimeChangedListener = EventListener<PlayerEvent.TimeChanged> { event ->
        // The playback position is tracked here for content and ads alike
        // Converts seconds to milliseconds: a time of 3.25 gives 3250.
        playbackPosition = (event.time * 1000L).toLong()
        Log.d(TAG, "[Player PHT Event] $playbackPosition")
    }

    /**
     * Quality changes are only logged, and no rendition event is dispatched from here.
     */
    private val onVideoPlaybackQualityChangedListener =
        EventListener<PlayerEvent.VideoPlaybackQualityChanged> { event ->
            Log.d(TAG, "[Player Event] VideoPlaybackQualityChanged")
        }

    /**
     * Only the three inner quartiles are forwarded. Ad start and end come from AdStarted and
     * AdFinished, and any other quartile value is ignored.
     */
    private val onAdQuartileListener = EventListener<PlayerEvent.AdQuartile>(
        fun PlayerEvent.AdQuartile.() {
            when (quartile) {
                AdQuartile.FirstQuartile -> {
                    onAdFirstQuartile()
                }
                AdQuartile.MidPoint -> {
                    onAdMidpoint()
                }
                AdQuartile.ThirdQuartile -> {
                    onAdThirdQuartile()
                }
                else -> {}
            }
        }
    )

    /**
     * The break's position is read only when the break is the ad-management AdBreak type, and
     * anything else counts as "unknown". Both midroll and preroll dispatch a content PauseEvent
     * before AdBreakStartEvent. Other positions skip the pause and leave isPreroll as it was.
     */
    private val onAdBreakStartedListener  = EventListener<PlayerEvent.AdBreakStarted> { event ->
        // Event dispatched when an ad break has started
        val adbreak = (event.adBreak as? com.velnodex.admanagement.AdBreak)
        Log.d(TAG, "[Player Event] AdBreakStarted")
        podPosition++
        val position = (adbreak?.position)?.lowercase(Locale.ROOT)?: "unknown"
        if (position == "midroll") {
            isPreroll = false
            onPause()
        } else if (position == "preroll") {
            isPreroll = true
            val viewData = ViewData()
            // The preroll id is the break identifier, a hyphen and the start divided by 1000.0. A
            // start of 5000 with identifier "brk" gives "brk-5.0", with no identifier it gives
            // "5.0", and a missing start gives "0.0".
            val adBreakStart = adbreak?.start ?: 0L
            val prerollAdId = adbreak?.identifier?.let {
                "$it-${adBreakStart / 1000.0}"
            } ?: (adBreakStart / 1000.0).toString()
            viewData.viewPrerollAdId = prerollAdId
            adBreakStartEvent.viewData = viewData
            onPause()
        }
        onAdBreakStart(adBreakStartEvent)
    }

    private val onAdBreakFinishedListener = EventListener<PlayerEvent.AdBreakFinished> {
        // The real work happens in onAdBreakEnd, which acts only if an ad actually started.
        onAdBreakEnd()
    }

    /**
     * Builds AdData from the ad's id, its creative id and an adSystem name taken from the ad's
     * AdSystem property. It then creates new AdPlay and AdPlaying events and dispatches both at
     * once, without waiting for the player's own Play or Playing.
     */
    private val onAdStartedListener = EventListener<PlayerEvent.AdStarted> { event ->
        Log.d(TAG, "[Player Event] AdStarted")
        // Update Ad Metadata
        adStarted = true
        // adStarted is set before the cast. If the ad is not a Velnodex Advert, later Play, Playing
        // and Paused events are still routed as ad events, but no ad play is dispatched here.
        val advert = (event.ad as? Advert) ?: return@EventListener
        var adId = advert.identifier
        val adCreativeId = advert.linearCreative.creativeIdentifier
        val adSystem = advert.getProperty("AdSystem")
        var adSystemName: String =  ""
        // The version attribute falls back to an empty string, which selects the plain form of
        // adSystemName below.
        val adSystemVersion: String = adSystem?.attributes?.get("version") ?: ""
        // For this one AdSystem value, only the part of the id before the first "." is kept.
        // "123.456" gives "123", and an id with no dot is kept whole.
        if (adSystem?.value == "FreeWheel") {
            adId = adId?.split(".")?.getOrNull(0)
        }
        // With no version attribute, the AdSystem value is used (or "" if there is none).
        // Otherwise the AdSystem value and version are joined with a hyphen, for example a version
        // of "4.0" gives "<value>-4.0".
        adSystemName = if (adSystemVersion.isEmpty()) adSystem?.value ?: "" else "${adSystem?.value}-${adSystemVersion}"
        val adData = com.mux.stats.sdk.core.model.AdData().apply {
            this.adCreativeId = adCreativeId
            this.adId = adId
            put("adSystem", adSystemName)
        }

        // Fresh instances keep this ad's data off the events already dispatched for the previous
        // ad.
        adPlayEvent = AdPlayEvent()
        adPlayingEvent = AdPlayingEvent()
        adPlayEvent.adData = adData
        // For preroll ads, the view data carries this ad's own id and creative id on the
        // AdPlayEvent.
        if (isPreroll) {
            val viewData = ViewData()
            viewData.viewPrerollAdId = adId
            viewData.viewPrerollCreativeId = adCreativeId
            adPlayEvent.viewData = viewData
        }
        onAdPlay(adPlayEvent)
        onAdPlaying(adPlayingEvent)
    }

    private val onAdErrorListener = EventListener<PlayerEvent.AdError>(
        fun PlayerEvent.AdError.() {
            Log.d(TAG, "[Player Event] AdError")
            onAdError()
        }
    )

    private val onAdFinishedListener  = EventListener<PlayerEvent.AdFinished>(
        fun PlayerEvent.AdFinished.() {
            Log.d(TAG, "[Player Event] AdFinished")
            onAdEnded()
        }
    )

    /**
     * Runs after all property initializers, so every listener field already exists when it is
     * attached at the end. The device and network are set through MuxStats' static setters before
     * the MuxStats instance is built.
     */
    init {
        this.videoTitle = customerVideoData?.videoTitle

        MuxStats.setHostDevice(
            MuxDevice(
                context, applicationName, applicationVersion, playerSoftwareName, playerSoftwareVersion
            )
        )
        MuxStats.setHostNetworkApi(MuxNetworkRequests())
        val customerData = CustomerData(
            customerPlayerData, customerVideoData, customerViewData
        )
        customerData.setCustomData(customDimensions)
        customerData.setCustomerViewerData(customerViewerData)
        // Falls back to a fixed player name when the customer player data has none.
        this.muxStats = MuxStats(
            this, customerPlayerData?.playerName ?: "TubMuxPlayer", customerData
        )

        // MuxStats must be registered before any dispatch, including the catch-up events just
        // below, or they would reach no listener.
        this.addListener(this.muxStats)
        // If the player has already played when this is created, Play, Playing and TimeUpdate are
        // sent so the session starts as playing. A currentTime of 12.5 triggers them, while 0 or a
        // missing player sends nothing.
        if ((this.player.get()?.currentTime ?: 0.0) > 0) {
            dispatch(PlayEvent())
            dispatch(PlayingEvent())
            dispatch(TimeUpdateEvent())
        }

        // Add listeners and start collecting events to be dispatched to the mux backend
        attachBitmovinEventListeners()
    }

    // MUX playback events to be dispatched to the mux backend
    private fun onPlayerReady() {
        // Each helper below dispatches a single event into this bus, where MuxStats picks it up.
        dispatch(PlayerReadyEvent())
    }

    /**
     * onViewInit, onVideoChange and onTimeUpdate are public, and nothing in this class calls them.
     */
    fun onViewInit() {
        dispatch(ViewInitEvent())
    }

    fun onVideoChange() {
        dispatch(VideoChangeEvent())
    }

    private fun onPlay() {
        dispatch(PlayEvent())
    }

    private fun onPlaying() {
        dispatch(PlayingEvent())
    }

    private fun onPause() {
        dispatch(PauseEvent())
    }

    fun onTimeUpdate() {
        dispatch(TimeUpdateEvent())
    }

    private fun onSeekingEvent() {
        Log.d(TAG, "[MUX Event] Seeking")
        dispatch(SeekingEvent())
    }

    private fun onSeekedEvent() {
        Log.d(TAG, "[MUX Event] Seeked")
        dispatch(SeekedEvent())
    }


    private fun onRebufferStart() {
        dispatch(RebufferStartEvent())
    }

    private fun onRebufferEnd() {
        dispatch(RebufferEndEvent())
    }

    /**
     * The error code's numeric value becomes the error code string and its enum name becomes the
     * context. A code with value 1001 would give "1001" plus that code's name.
     */
    private fun onError(errorEvent: PlayerEvent.Error, isBusinessException: Boolean = false) {
        val playerError = PlayerData()
        playerError.apply {
            playerErrorCode = errorEvent.code.value.toString()
            playerErrorMessage = errorEvent.message
            playerErrorContext = errorEvent.code.name
        }
        val errorEvent = ErrorEvent(playerError)
        errorEvent.isBusinessException = isBusinessException
        dispatch(errorEvent)
    }

    /**
     * Same mapping as the player overload, for source errors.
     */
    private fun onError(errorEvent: SourceEvent.Error, isBusinessException: Boolean = false) {
        val playerError = PlayerData()
        playerError.apply {
            playerErrorCode = errorEvent.code.value.toString()
            playerErrorMessage = errorEvent.message
            playerErrorContext = errorEvent.code.name
        }
        val errorEvent = ErrorEvent(playerError)
        errorEvent.isBusinessException = isBusinessException
        dispatch(errorEvent)
    }

    /**
     * Dispatches a caller-built ErrorEvent unchanged.
     */
    fun reportError(errorEvent: ErrorEvent) {
        dispatch(errorEvent)
    }

    /**
     * Same mapping as onError, but the parameter's default of true marks the warning as a business
     * exception.
     */
    private fun onWarning(errorEvent: PlayerEvent.Warning, isBusinessException: Boolean = true) {
        val playerError = PlayerData()
        playerError.apply {
            playerErrorCode = errorEvent.code.value.toString()
            playerErrorMessage = errorEvent.message
            playerErrorContext = errorEvent.code.name
        }
        val errorEvent = ErrorEvent(playerError)
        errorEvent.isBusinessException = true
        errorEvent.isBusinessException = isBusinessException
        dispatch(errorEvent)
    }

    private fun onWarning(errorEvent: SourceEvent.Warning, isBusinessException: Boolean = true) {
        val playerError = PlayerData()
        playerError.apply {
            playerErrorCode = errorEvent.code.value.toString()
            playerErrorMessage = errorEvent.message
            playerErrorContext = errorEvent.code.name
        }
        val errorEvent = ErrorEvent(playerError)
        errorEvent.isBusinessException = true
        errorEvent.isBusinessException = isBusinessException
        dispatch(errorEvent)
    }

    private fun onEnded() {
        dispatch(EndedEvent())
    }

    private fun onRenditionChange() {
        dispatch(RenditionChangeEvent())
    }

    private fun onOrientationChange() {
        dispatch(OrientationChangeEvent())
    }

    private fun onAdRequest() {
        dispatch(AdRequestEvent())
    }

    private fun onAdResponse() {
        dispatch(AdResponseEvent())
    }

    private fun onAdBreakStart(adBreakStartEvent: AdBreakStartEvent) {
        // Dispatches the shared break-start instance, including any preroll view data set on it.
        dispatch(adBreakStartEvent)
    }

    private fun onAdPlay(adPlayEvent: AdPlayEvent) {
        dispatch(adPlayEvent)
    }

    private fun onAdPlaying(adPlayingEvent: AdPlayingEvent) {
        dispatch(adPlayingEvent)
    }

    private fun onAdPause() {
        dispatch(AdPauseEvent())
    }

    private fun onAdFirstQuartile() {
        dispatch(AdFirstQuartileEvent())
    }

    private fun onAdMidpoint() {
        dispatch(AdMidpointEvent())
    }

    private fun onAdThirdQuartile() {
        dispatch(AdThirdQuartileEvent())
    }

    private fun onAdEnded() {
        dispatch(AdEndedEvent())
    }

    /**
     * Guarded by adStarted, so a break where no ad started, or a repeated AdBreakFinished,
     * dispatches nothing, not even AdBreakEndEvent. After a break with ads, content is reported as
     * resumed by dispatching Play and Playing directly.
     */
    private fun onAdBreakEnd() {
        Log.d(TAG, "[Player Event] AdBreakFinished")
        if (!this.adStarted) return
        adStarted = false
        dispatch(AdBreakEndEvent())
        onPlay()
        onPlaying()
    }

    private fun onAdError() {
        dispatch(AdErrorEvent())
    }

    // API calls
    fun enableMuxCoreDebug(value: Boolean, debugCore: Boolean) {
        // These API methods forward straight to MuxStats and change no local state.
        muxStats.allowLogcatOutput(value, debugCore)
    }

    fun videoChange(videoData: CustomerVideoData) {
        muxStats.videoChange(videoData)
    }

    fun programChange(videoData: CustomerVideoData) {
        muxStats.programChange(videoData)
    }

    fun orientationChange(orientation: MuxSDKViewOrientation) {
        muxStats.orientationChange(orientation)
    }

    fun setPlayerSize(width: Int, height: Int) {
        muxStats.setPlayerSize(width, height)
    }

    fun setScreenSize(width: Int, height: Int) {
        muxStats.setScreenSize(width, height)
    }

    fun error(e: MuxErrorException) {
        muxStats.error(e)
    }

    fun setAutomaticErrorTracking(enabled: Boolean) {
        muxStats.setAutomaticErrorTracking(enabled)
    }

    /**
     * off() receives the same listener instances that were given to on(), which is why each
     * listener is kept in a field. If the player has been collected, nothing is detached.
     */
    private fun detachBitmovinEventListeners() {
        player.get()?.off(SourceEvent.Unloaded::class.java, onSourceUnloadedListener)
        player.get()?.off(SourceEvent.Loaded::class.java, onSourceLoadedListener)
        player.get()?.off(PlayerEvent.Ready::class.java, onReadyListener)
        player.get()?.off(PlayerEvent.Error::class.java, onPlayerErrorListener)
        player.get()?.off(SourceEvent.Error::class.java, onSourceErrorListener)
        player.get()?.off(PlayerEvent.Warning::class.java, onPlayerWarningListener)
        player.get()?.off(SourceEvent.Warning::class.java, onSourceWarningListener)
        player.get()?.off(PlayerEvent.Muted::class.java, onMutedListener)
        player.get()?.off(PlayerEvent.Unmuted::class.java, onUnmutedListener)
        player.get()?.off(PlayerEvent.VideoPlaybackQualityChanged::class.java, onVideoPlaybackQualityChangedListener)
        player.get()?.off(SourceEvent.MetadataParsed::class.java, onMetadataParsedListener)
        player.get()?.off(SourceEvent.Load::class.java, onLoadListener)
        player.get()?.off(PlayerEvent.Play::class.java, onPlayListener)
        player.get()?.off(PlayerEvent.Playing::class.java, onPlayingListener)
        player.get()?.off(PlayerEvent.Paused::class.java, onPausedListener)
        player.get()?.off(PlayerEvent.StallEnded::class.java, onStallEndedListener)
        player.get()?.off(PlayerEvent.StallStarted::class.java, onStallStartedListener)
        player.get()?.off(PlayerEvent.PlaybackFinished::class.java, onPlaybackFinishedListener)
        player.get()?.off(PlayerEvent.Seeked::class.java, onSeekedListener)
        player.get()?.off(PlayerEvent.Seek::class.java, onSeekListener)
        player.get()?.off(PlayerEvent.TimeShift::class.java, onTimeShiftListener)
        player.get()?.off(PlayerEvent.TimeShifted::class.java, onTimeShiftedListener)
        player.get()?.off(PlayerEvent.TimeChanged::class.java, onTimeChangedListener)
        // ADs
        player.get()?.off(PlayerEvent.AdStarted::class.java, onAdStartedListener)
        player.get()?.off(PlayerEvent.AdFinished::class.java, onAdFinishedListener)
        player.get()?.off(PlayerEvent.AdBreakStarted::class.java, onAdBreakStartedListener)
        player.get()?.off(PlayerEvent.AdBreakFinished::class.java, onAdBreakFinishedListener)
        player.get()?.off(PlayerEvent.AdError::class.java, onAdErrorListener)
        player.get()?.off(PlayerEvent.AdQuartile::class.java, onAdQuartileListener)
    }

    /**
     * Registers each event class with its listener field. detachBitmovinEventListeners removes the
     * same pairs.
     */
    private fun attachBitmovinEventListeners() {
        player.get()?.on(SourceEvent.Unloaded::class.java, onSourceUnloadedListener)
        player.get()?.on(SourceEvent.Loaded::class.java, onSourceLoadedListener)
        player.get()?.on(PlayerEvent.Ready::class.java, onReadyListener)
        player.get()?.on(PlayerEvent.Error::class.java, onPlayerErrorListener)
        player.get()?.on(SourceEvent.Error::class.java, onSourceErrorListener)
        player.get()?.on(PlayerEvent.Warning::class.java, onPlayerWarningListener)
        player.get()?.on(SourceEvent.Warning::class.java, onSourceWarningListener)
        player.get()?.on(PlayerEvent.Muted::class.java, onMutedListener)
        player.get()?.on(PlayerEvent.Unmuted::class.java, onUnmutedListener)
        player.get()?.on(PlayerEvent.VideoPlaybackQualityChanged::class.java, onVideoPlaybackQualityChangedListener)
        player.get()?.on(SourceEvent.MetadataParsed::class.java, onMetadataParsedListener)
        player.get()?.on(SourceEvent.Load::class.java, onLoadListener)
        player.get()?.on(PlayerEvent.Play::class.java, onPlayListener)
        player.get()?.on(PlayerEvent.Playing::class.java, onPlayingListener)
        player.get()?.on(PlayerEvent.Paused::class.java, onPausedListener)
        player.get()?.on(PlayerEvent.StallEnded::class.java, onStallEndedListener)
        player.get()?.on(PlayerEvent.StallStarted::class.java, onStallStartedListener)
        player.get()?.on(PlayerEvent.PlaybackFinished::class.java, onPlaybackFinishedListener)
        player.get()?.on(PlayerEvent.Seeked::class.java, onSeekedListener)
        player.get()?.on(PlayerEvent.Seek::class.java, onSeekListener)
        player.get()?.on(PlayerEvent.TimeShift::class.java, onTimeShiftListener)
        player.get()?.on(PlayerEvent.TimeShifted::class.java, onTimeShiftedListener)
        player.get()?.on(PlayerEvent.TimeChanged::class.java, onTimeChangedListener)
        // ADs
        player.get()?.on(PlayerEvent.AdStarted::class.java, onAdStartedListener)
        player.get()?.on(PlayerEvent.AdFinished::class.java, onAdFinishedListener)
        player.get()?.on(PlayerEvent.AdBreakStarted::class.java, onAdBreakStartedListener)
        player.get()?.on(PlayerEvent.AdBreakFinished::class.java, onAdBreakFinishedListener)
        player.get()?.on(PlayerEvent.AdError::class.java, onAdErrorListener)
        player.get()?.on(PlayerEvent.AdQuartile::class.java, onAdQuartileListener)
    }

    /**
     * Detaches first so no Bitmovin callback dispatches into a released MuxStats.
     */
    fun destroy() {
        detachBitmovinEventListeners()
        muxStats.release()
    }
}
