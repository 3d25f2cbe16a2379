package com.bitmovin.player.integration.tub

import android.content.Context
import android.media.MediaCodecList
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.TextureView
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.integration.comscore.ComScoreAnalytics
import com.bitmovin.player.integration.comscore.ComScoreConfiguration
import com.bitmovin.player.integration.tub.event.TubEvent
import com.bitmovin.player.integration.tub.event.TubEventEmitter
import com.bitmovin.player.integration.tub.event.TubEventListener
import com.bitmovin.player.integration.tub.reporting.Category
import com.bitmovin.player.integration.tub.reporting.PlaybackConditionsMonitor
import com.bitmovin.player.integration.tub.reporting.categories.Conditions
import com.bitmovin.player.integration.yospace.Ad
import com.bitmovin.player.integration.yospace.AdBreak
import com.bitmovin.player.integration.yospace.AdTimeline
import com.bitmovin.player.integration.yospace.YospaceEventEmitter
import com.bitmovin.player.integration.yospace.config.YospaceSourceConfiguration
import com.mux.stats.sdk.core.events.playback.ErrorEvent
import com.mux.stats.sdk.core.model.PlayerData
import com.ralranex.top.mux.MuxPlayerListener
import com.velnodex.admanagement.Session
import com.velnodex.admanagement.util.YoLog
import java.util.Timer

class Tub : Player {

    companion object {
        @JvmStatic
        fun startComScore(comScoreConfiguration: ComScoreConfiguration, context: Context) {
            ComScoreAnalytics.start(comScoreConfiguration, context)
        }
    }

    var activeAd: Ad? = null
        private set
    var activeAdBreak: AdBreak? = null
        private set
    var adTimeline: AdTimeline? = null
    private var analyticsTimer: Timer? = null
    var companionAdListener: CompanionAdListener? = null
        private set
    var mediaBaseTime: Double = 0.0
    private var mux: MuxPlayerListener? = null
    private lateinit var sourceConfig: Source
    private lateinit var velnodexSession: Session
    private var velnodexSessionProperties: Session.SessionProperties? = null
    private lateinit var velnodexSourceConfig: YospaceSourceConfiguration
    private val tubConfiguration: TubConfiguration
    var player: Player
        private set
    internal val SEEK_FAST_TIME: Int

    // Tracks whether a source is currently being loaded or unloaded.
    private lateinit var loadState: LoadState
    private val velnodexEventEmitter: YospaceEventEmitter
    private var tubEventEmitter: TubEventEmitter
    private var originalPlaybackSpeed: Float
    private var realAdBreaks: List<com.velnodex.admanagement.AdBreak>? = null
    private val playbackConditionsMonitor: PlaybackConditionsMonitor

    private fun load(source: Source, velnodexSourceConfig: YospaceSourceConfiguration) {
        BitLog.d("Load VelnoDex Source Configuration")
        BitLog.d("Load Analytics Velnodex")
        // The load state is set to LOADING before validation, so it stays LOADING even when a
        // blank URL ends the load early.
        loadState = LoadState.LOADING
        this.velnodexSourceConfig = velnodexSourceConfig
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

        val uri = Uri.parse(url).buildUpon()

        // LIVE and DVRLIVE add the same three query parameters in a different order. VOD adds only
        // yo.av. Any other asset type is logged and nothing is loaded, but sessionProperties has
        // already been replaced.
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
        velnodexEventEmitter.removeListener(eventClass, eventListener)
        // Removal always goes to both the emitter and the player, even for types that were never
        // added to the player.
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
        // Timer runs tasks on its own background thread. The handler lets the task hand its work
        // to the main looper.
        val handler = Handler(Looper.getMainLooper())

        // The first run happens immediately (delay 0), then repeats every 250 ms.
        analyticsTimer?.schedule(CreateAnalyticsReportingTimerTask(handler, this),
                0, 250)
    }

    /**
     * Destroys the running analytics timer if there is one running.
     */
    private fun destroyAnalyticsReportingTimer() {
        // A cancelled Timer cannot be scheduled again, so the field is cleared and a new Timer is
        // created on the next start.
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
        // The requested speed is stored even while an ad break is active, so it remains available
        // after the break. Only the player's actual speed is left unchanged during ads.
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
        // Ad break start and duration are in milliseconds and are converted to seconds before
        // comparing with time. Example: breaks at 0 s lasting 30 s and at 600 s lasting 60 s give
        // a base of 30 s for time 300, and 90 s for time 600 or later.
        var adBreakTime = 0.0
        adBreaks?.forEach {
            val start = it.start / 1000.0
            val duration = it.duration / 1000.0
            // A break that starts exactly at the given time is already counted, so the base
            // includes it as soon as playback reaches its start.
            if (start <= time) {
                adBreakTime += duration
            }
        }
        // The base is replaced, not added to, so repeated calls with the same time give the same
        // result.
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
        adBreaks?.let { breaks ->
            breaks.forEach { totalAdTime += it.duration }
            BitLog.d("Total Time: $totalAdTime")
        }

        // Calculate the duration of the source (this will take into account any ads).
        // The duration needs to be converted to seconds.
        val totalMediaDuration = (this.duration - (totalAdTime / 1000.0))

        return totalMediaDuration
    }

    /**
     * Retrieves the relative time for the original source content.
     *
     * @param eventTime         The time value from the original event fired.
     *
     * @return The relative player time.
     */
    fun getRelativeTime(eventTime: Double): Double {
        var relativeTime = eventTime

        // Before any Velnodex session exists, the event time is returned unchanged with no base
        // subtracted.
        if (!this::velnodexSession.isInitialized) {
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
        // The result is null when no ad is active. Otherwise it is the current time minus the ad's
        // absolute start.
        return activeAd?.let { getCurrentTime() - it.absoluteStart }
    }


    /**
     * Returns the names of all video encoders.
     *
     * @param mimeType Not used.
     * @return The list of the video encoder names.
     */
    fun getVideoCodecs(mimeType: String): List<String> {
        // ALL_CODECS also lists codecs that are not suited to regular playback.
        val mediaCodecInfo = MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos

        // Only the first supported type of each codec is checked, so an encoder whose first type
        // is not video is left out.
        return mediaCodecInfo
                .filter { it.isEncoder && it.supportedTypes[0].startsWith("video") }
                .map { it.name }
    }


    fun reportMuxError(event: TubEvent.MuxError, isBusinessException: Boolean = false) {
        val muxPlayerData = PlayerData().apply {
            playerErrorCode = event.code
            playerErrorMessage = event.message
            playerErrorContext = event.context
        }

        val muxEvent = ErrorEvent(muxPlayerData)
        // The business-exception flag defaults to false, so the error is reported as a playback
        // error unless the caller says otherwise.
        muxEvent.setIsBusinessException(isBusinessException)

        // If no Mux listener is set, nothing is reported.
        mux?.reportError(muxEvent)
    }

    private fun getActions(): Long = 590L

    val adBreaks: List<com.velnodex.admanagement.AdBreak>?
        get() = realAdBreaks

    fun getMuxInstance(): MuxPlayerListener? = mux

    private enum class LoadState { LOADING, UNLOADING, UNKNOWN }
    private enum class SessionStatus { NOT_INITIALIZED, INITIALIZED }

    /**
     * Not supported; the given texture view is ignored.
     *
     * @param textureView the texture view
     */
    override fun setTextureView(textureView: TextureView?) {
        // Not used
    }
}
