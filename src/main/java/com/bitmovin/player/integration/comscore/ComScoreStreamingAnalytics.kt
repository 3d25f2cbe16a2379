/*
 * Bridges player events to a comScore StreamingAnalytics session: listeners registered in init
 * move a three-value state between Stopped, Video and Advertisement. Each move into Video or
 * Advertisement first pauses any active segment. It then builds ContentMetadata or
 * AdvertisementMetadata from the supplied ComScoreMetadata plus values read live from the player,
 * sets it, and calls notifyPlay. The state check turns a repeated Playing or StallEnded event into
 * a no-op while already in the target state. Consent, ad suppression and metadata are mutable
 * fields read at each transition, and destroy unregisters the same listeners init added.
 */
package com.bitmovin.player.integration.comscore

import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.integration.tub.Tub
import com.bitmovin.player.integration.yospace.AdBreak
import com.bitmovin.player.integration.yospace.AdBreakPosition
import com.comscore.streaming.AdvertisementMetadata
import com.comscore.streaming.ContentMetadata
import com.comscore.streaming.ContentType
import com.comscore.streaming.StreamingAnalytics
import kotlin.math.roundToLong

/**
 * The _ComScoreStreamingAnalytics_ class is responsible for tracking playback with ComScore Analytics
 *
 * Make sure to call [destroy] when the Player is torn down or the analytics tracking is not
 * needed anymore:
 * ```
 * override fun onDestroy() {
 *   super.onDestroy()
 *   analytics.destroy()
 * }
 * ```
 *
 * @property [player] The instance of bitmovin player
 * @property [metadata] Metadata for the stream
 * @property [configuration] The {[ComScoreConfiguration]} object for the comScore integration
 */
class ComScoreStreamingAnalytics(
    var player: Tub?,
    val configuration: ComScoreConfiguration?,
    var metadata: ComScoreMetadata?,
) {
    /**
     * Tracks which segment comScore was last told is playing. Stopped means either notifyPause was
     * the last call or nothing has started yet, and every transition compares against this value
     * before notifying.
     */
    enum class ComScoreState {
        Stopped,
        Video,
        Advertisement,
    }

    /**
     * Kept locally as well as pushed to the player, because transitionToAd reads only this copy
     * when deciding whether to start an ad segment.
     */
    private var _suppressAdAnalytics = false

    private var contentMetadata: ContentMetadata? = null
    /**
     * Assigned only when a linear ad starts; onAdError reads it to decide whether an error should
     * stop tracking.
     */
    private var currentAd: Ad? = null
    /**
     * Captured at AdBreakStarted and read by adType to pick the code for the break position.
     */
    private var currentAdBreak: AdBreak? = null
    private var comScoreState: ComScoreState = ComScoreState.Stopped
    /**
     * Starts as UNKNOWN and may be replaced by the configuration in init or by the public setters.
     * It is read each time labels are built.
     */
    private var userConsent = ComScoreUserConsent.UNKNOWN

    /**
     * Created once in init and used for every notify and setMetadata call.
     */
    private var streamingAnalytics: StreamingAnalytics? = null

    /** set user Consent as granted */
    fun userConsentGranted() {
        // Only affects labels built afterwards; a segment already playing keeps the consent value
        // it was started with.
        userConsent = ComScoreUserConsent.GRANTED
    }

    /** set user Consent as denied */
    fun userConsentDenied() {
        userConsent = ComScoreUserConsent.DENIED
    }

    /**
     * Set suppressAdAnalytics to true if you want to skip tracking ads, or false to track them.
     * @param suppress
     * True if you want the analytics to skip ad-related events.
     */
    fun suppressAdAnalytics(suppress: Boolean) {
        // Mirrored onto the player's property, while this class itself only reads the local copy.
        player?.suppressAdAnalytics = suppress
        _suppressAdAnalytics = suppress
    }

    /**
     * When ads are suppressed, the earlier segment is still paused but the state stays Stopped. A
     * later Playing or StallEnded event with an active ad then takes this path again and still
     * sends nothing.
     */
    private fun transitionToAd() {
        if (comScoreState != ComScoreState.Advertisement) {
            stopComScoreTracking()

            if (_suppressAdAnalytics) {
                ComScoreLogger.log("Not tracking ad content as ad analytics is suppressed")
                return
            }

            // The ad duration is multiplied by 1000 to give milliseconds, and falls back to 0 with
            // no active ad or duration. For example, 15.4 becomes 15400.0 and rounds to 15400.
            val adLength = (player?.activeAd?.duration?.times(1000)) ?: 0.0
            val length = adLength.roundToLong()
            val content = adRawData()
            val contentMetadata = ContentMetadata.Builder().customLabels(content).build()

            val adMetadata = AdvertisementMetadata.Builder().mediaType(
                adType(),
            ).relatedContentMetadata(contentMetadata).length(length).build()

            streamingAnalytics?.setMetadata(adMetadata)

            streamingAnalytics?.notifyPlay()

            comScoreState = ComScoreState.Advertisement
            ComScoreLogger.log(
                "ComScoreStreamingAnalytics transitioned to Ad - $content , ad length $length ms",
            )
        }
    }

    /**
     * Live streams use one code regardless of break position. For non-live streams, the break
     * position captured at AdBreakStarted picks the code, and a missing or unmatched position
     * falls to 200.
     */
    private fun adType(): Int {
        if (player?.isLive == true) {
            return 221
        } else {
            return when (currentAdBreak?.position) {
                AdBreakPosition.PREROLL -> 211
                AdBreakPosition.MIDROLL -> 212
                AdBreakPosition.POSTROLL -> 213
                else -> 200
            }
        }
    }

    /**
     * Live streams pass 0.0 as the duration. Non-live streams pass the player duration in seconds
     * on to rawData, which converts it.
     */
    private fun transitionToVideo() {
        if (comScoreState != ComScoreState.Video) {
            stopComScoreTracking()
            val duration = if (player?.isLive == true) {
                0.0
            } else {
                player?.duration
            }
            val content = rawData(duration)
            val contentMetadata = ContentMetadata.Builder().mediaType(
                contentType(),
            ).customLabels(content).build()

            this.contentMetadata = contentMetadata

            streamingAnalytics?.setMetadata(contentMetadata)
            streamingAnalytics?.notifyPlay()

            comScoreState = ComScoreState.Video
            ComScoreLogger.log(
                "ComScoreStreamingAnalytics transitioned to Video - $content",
            )
        }
    }

    /**
     * UNKNOWN leaves the consent label out of the map entirely rather than sending a value.
     */
    private fun decorateUserConsent(metadata: MutableMap<String, String?>) {
        when (this.userConsent) {
            ComScoreUserConsent.DENIED -> {
                metadata["cs_ucfr"] = "0"
            }
            ComScoreUserConsent.GRANTED -> {
                metadata["cs_ucfr"] = "1"
            }
            ComScoreUserConsent.UNKNOWN -> {
                // do nothing
            }
        }
    }

    private fun rawData(
        assetLength: Double?,
    ): Map<String, String?> {
        // Converts seconds to whole milliseconds, so 12.3456 becomes 12346.0; a missing duration
        // gives 0.
        var assetLengthInt = Math.round((assetLength ?: 0.0) * 1000).toDouble()
        if (assetLengthInt == Double.POSITIVE_INFINITY) {
            assetLengthInt = 0.0
        }
        val metadata: MutableMap<String, String?> = mutableMapOf(
            "ns_st_ci" to this.metadata?.uniqueContentId,
            "ns_st_pu" to this.metadata?.publisherBrandName,
            "ns_st_pr" to this.metadata?.programTitle,
            "ns_st_tpr" to this.metadata?.programId,
            "ns_st_ep" to this.metadata?.episodeTitle,
            "ns_st_tep" to this.metadata?.episodeId,
            "ns_st_sn" to this.metadata?.episodeSeasonNumber,
            "ns_st_en" to this.metadata?.episodeNumber,
            "ns_st_ge" to this.metadata?.contentGenre,
            "ns_st_ddt" to this.metadata?.digitalAirdate,
            "ns_st_tdt" to this.metadata?.tvAirdate,
            "ns_st_st" to this.metadata?.stationTitle,
            "c3" to this.metadata?.c3,
            "c4" to this.metadata?.c4,
            "c6" to this.metadata?.c6,
            "ns_st_ft" to this.metadata?.feedType,
            "ns_st_ce" to if (this.metadata?.completeEpisode == true) {
                "1"
            } else {
                // These flags are only ever sent as "1"; false or missing metadata leaves a null
                // value in the map.
                null
            },
            "ns_st_ia" to if (this.metadata?.advertisementLoad == true) {
                "1"
            } else {
                null
            },
            "ns_st_cl" to if (player?.isLive == true) {
                "0"
            } else {
                // The length label is the millisecond count as a whole number, so 12346.0 becomes
                // "12346".
                assetLengthInt.toLong().toString()
            },
        )
        // Consent is added after the map is built, so content and ad labels carry it the same way.
        decorateUserConsent(metadata = metadata)
        return metadata
    }

    /**
     * Uses the same labels as rawData but without the length label, because the ad length goes
     * into AdvertisementMetadata.length instead.
     */
    private fun adRawData(
    ): Map<String, String?> {
        val metadata: MutableMap<String, String?> = mutableMapOf(
            "ns_st_ci" to this.metadata?.uniqueContentId,
            "ns_st_pu" to this.metadata?.publisherBrandName,
            "ns_st_pr" to this.metadata?.programTitle,
            "ns_st_tpr" to this.metadata?.programId,
            "ns_st_ep" to this.metadata?.episodeTitle,
            "ns_st_tep" to this.metadata?.episodeId,
            "ns_st_sn" to this.metadata?.episodeSeasonNumber,
            "ns_st_en" to this.metadata?.episodeNumber,
            "ns_st_ge" to this.metadata?.contentGenre,
            "ns_st_ddt" to this.metadata?.digitalAirdate,
            "ns_st_tdt" to this.metadata?.tvAirdate,
            "ns_st_st" to this.metadata?.stationTitle,
            "c3" to this.metadata?.c3,
            "c4" to this.metadata?.c4,
            "c6" to this.metadata?.c6,
            "ns_st_ft" to this.metadata?.feedType,
            "ns_st_ce" to if (this.metadata?.completeEpisode == true) {
                "1"
            } else {
                null
            },
            "ns_st_ia" to if (this.metadata?.advertisementLoad == true) {
                "1"
            } else {
                null
            },
        )
        decorateUserConsent(metadata = metadata)

        return metadata
    }

    /**
     * Only pauses while something is being tracked, so a stacked sequence such as Paused then
     * PlaybackFinished sends a single notifyPause.
     */
    private fun stopComScoreTracking() {
        if (comScoreState != ComScoreState.Stopped) {
            streamingAnalytics?.notifyPause()
            comScoreState = ComScoreState.Stopped
            ComScoreLogger.log(
                "ComScoreStreamingAnalytics stopped",
            )
        }
    }

    /**
     * Chooses the segment from the player's current ad state rather than from comScoreState, so
     * resuming after a pause returns to whichever of ad or content is actually playing.
     */
    private val onPlaying = { _: PlayerEvent.Playing ->
        if (player?.activeAd != null) {
            this.transitionToAd()
        } else {
            this.transitionToVideo()
        }
    }

    private val onPaused = { _: PlayerEvent.Paused ->
        stopComScoreTracking()
    }

    /**
     * Only signals the seek start and leaves comScoreState unchanged, so onSeeked can resume the
     * same segment.
     */
    private val onSeekStarted = EventListener<PlayerEvent.Seek> {
        streamingAnalytics?.notifySeekStart()
    }

    /**
     * This resumes with notifyPlay only while a segment is being tracked, without changing
     * comScoreState.
     */
    private val onSeeked: (PlayerEvent.Seeked) -> Unit = {
        if (comScoreState != ComScoreState.Stopped) {
            streamingAnalytics?.notifyPlay()
        }
    }

    /**
     * Non-linear ads are ignored, so they never interrupt content tracking.
     */
    private val onAdStarted: (PlayerEvent.AdStarted) -> Unit = { event ->
        event.ad?.let { ad ->
            if (ad.isLinear) {
                currentAd = player?.activeAd
                this.transitionToAd()
            }
        }
    }

    /**
     * Ends the ad segment. Content tracking resumes at AdBreakFinished or at the next Playing or
     * StallEnded event.
     */
    private val onAdFinished = { _: PlayerEvent.AdFinished ->
        stopComScoreTracking()
    }

    private val onAdSkipped = { _: PlayerEvent.AdSkipped ->
        stopComScoreTracking()
    }
    /**
     * Stops only after a linear ad has started in this instance; an error before any linear ad
     * leaves the state alone.
     */
    private val onAdError = { _: PlayerEvent.AdError ->
        if (this.currentAd != null) {
            stopComScoreTracking()
        }
    }

    /**
     * Calls transitionToVideo without checking the player's playing state, so notifyPlay follows
     * the break directly.
     */
    private val onAdBreakFinished: EventListener<PlayerEvent.AdBreakFinished> = EventListener<PlayerEvent.AdBreakFinished> {
        transitionToVideo()
    }

    /**
     * A stall pauses the current segment; onStallEnded restarts it.
     */
    private val onStallStarted: EventListener<PlayerEvent.StallStarted> = EventListener<PlayerEvent.StallStarted> {
        stopComScoreTracking()
    }

    /**
     * Resumes the same way onPlaying does, choosing ad or content from the player's current ad
     * state.
     */
    private val onStallEnded = { _: PlayerEvent.StallEnded ->
        if (player?.activeAd != null) {
            transitionToAd()
        } else {
            transitionToVideo()
        }
    }

    private val onUnloaded = { _: SourceEvent.Unloaded ->
        stopComScoreTracking()
    }

    private val onPlaybackFinished = { _: PlayerEvent.PlaybackFinished ->
        stopComScoreTracking()
    }

    /**
     * Must fire before the break's ads start, otherwise adType reads the position of the previous
     * or no break.
     */
    private val onAdBreakStarted: EventListener<PlayerEvent.AdBreakStarted> = EventListener<PlayerEvent.AdBreakStarted> {
        currentAdBreak = player?.activeAdBreak
    }

    // Runs after the listeners above are initialized, since it registers them
    init {
        // The logger setting only changes when a configuration is given; without one it keeps
        // whatever state it had.
        configuration?.let {
            if (it.debug) {
                ComScoreLogger.enable()
            } else {
                ComScoreLogger.disable()
            }
        }

        // Validate the player instance
        player ?: ComScoreLogger.error("player must not be null")

        // Validate the metadata
        metadata
            ?: ComScoreLogger.error("ComScoreMetadata must not be null")

        // A consent value from the configuration replaces UNKNOWN, and the public setters can
        // still change it later.
        configuration?.userConsent?.let {
            userConsent = it
        }

        // The field is null in a new instance at this point, so this always creates the
        // StreamingAnalytics object.
        if (streamingAnalytics == null) {
            streamingAnalytics = StreamingAnalytics()
        }
        // Must run after the listener properties are initialised; they are declared above init, so
        // they are non-null here.
        registerPlayerEvents()
    }

    private fun registerPlayerEvents() {
        player?.addListener(PlayerEvent.Playing::class.java, onPlaying)
        player?.addListener(PlayerEvent.Paused::class.java, onPaused)
        player?.addListener(SourceEvent.Unloaded::class.java, onUnloaded)
        player?.addListener(PlayerEvent.PlaybackFinished::class.java, onPlaybackFinished)
        player?.addListener(PlayerEvent.AdStarted::class.java, onAdStarted)
        player?.addListener(PlayerEvent.AdFinished::class.java, onAdFinished)
        player?.addListener(PlayerEvent.AdSkipped::class.java, onAdSkipped)
        player?.addListener(PlayerEvent.AdError::class.java, onAdError)
        player?.addListener(PlayerEvent.AdBreakFinished::class.java, onAdBreakFinished)
        player?.addListener(PlayerEvent.StallStarted::class.java, onStallStarted)
        player?.addListener(PlayerEvent.StallEnded::class.java, onStallEnded)
        player?.addListener(PlayerEvent.AdBreakStarted::class.java, onAdBreakStarted)
        player?.addListener(PlayerEvent.Seek::class.java, onSeekStarted)
        player?.addListener(PlayerEvent.Seeked::class.java, onSeeked)
    }

    /**
     * Removes the same fourteen listeners that registerPlayerEvents adds, then clears metadata and
     * consent.
     */
    fun destroy() {
        player?.removeListener(PlayerEvent.Playing::class.java, onPlaying)
        player?.removeListener(PlayerEvent.Paused::class.java, onPaused)
        player?.removeListener(SourceEvent.Unloaded::class.java, onUnloaded)
        player?.removeListener(PlayerEvent.PlaybackFinished::class.java, onPlaybackFinished)
        player?.removeListener(PlayerEvent.AdStarted::class.java, onAdStarted)
        player?.removeListener(PlayerEvent.AdFinished::class.java, onAdFinished)
        player?.removeListener(PlayerEvent.AdSkipped::class.java, onAdSkipped)
        player?.removeListener(PlayerEvent.AdError::class.java, onAdError)
        player?.removeListener(PlayerEvent.AdBreakFinished::class.java, onAdBreakFinished)
        player?.removeListener(PlayerEvent.StallStarted::class.java, onStallStarted)
        player?.removeListener(PlayerEvent.StallEnded::class.java, onStallEnded)
        player?.removeListener(PlayerEvent.AdBreakStarted::class.java, onAdBreakStarted)
        player?.removeListener(PlayerEvent.Seek::class.java, onSeekStarted)
        player?.removeListener(PlayerEvent.Seeked::class.java, onSeeked)
        metadata = null
        userConsent = ComScoreUserConsent.UNKNOWN
    }

    /**
     * Maps the configured media type to a numeric code, then keeps it only if
     * ContentType.ALLOWED_VALUES contains it. A missing media type or a code that is not allowed
     * yields 0.
     */
    private fun contentType(): Int {
        val types = mapOf(
            ComScoreMediaType.LONG_FORM_ON_DEMAND to 112,
            ComScoreMediaType.SHORT_FORM_ON_DEMAND to 111,
            ComScoreMediaType.LIVE to 113,
            ComScoreMediaType.USER_GENERATED_LONG_FORM_ON_DEMAND to 122,
            ComScoreMediaType.USER_GENERATED_SHORT_FORM_ON_DEMAND to 121,
            ComScoreMediaType.USER_GENERATED_LIVE to 123,
            ComScoreMediaType.BUMPER to 199,
            ComScoreMediaType.OTHER to 100,
        )

        val type = metadata?.mediaType?.let { types[it] } ?: return 0
        val allowedType = ContentType.ALLOWED_VALUES.firstOrNull { it == type }
        return allowedType ?: 0
    }

    /**
     * The _updateMetadata_ function is responsible to update/set the new metadata for player
     * @param [_metadata] Metadata for the stream
     */
    fun updateMetadata(_metadata: ComScoreMetadata) {
        // The new metadata is read at the next transition, so the segment in progress keeps its
        // current labels.
        this.metadata = _metadata
    }
}
