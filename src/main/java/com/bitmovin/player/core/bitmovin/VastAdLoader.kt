/*
 * Fetches and parses each ad item's VAST tag in a main-scope coroutine. It turns the first usable
 * linear ad into the item's LinearAdBase and SourceConfig and marks the item LOADED; any missing
 * piece is reported to the error listener instead. It also subscribes to the player's ad events
 * and fires the VAST tracking URLs stored for the ad that is playing. The tracking map, keyed by
 * the ad object, is the state shared between loading and playback: onLoaded fills it, AdStarted
 * selects an entry, and complete or skip removes it.
 */
package com.bitmovin.player.core.bitmovin

import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.advertising.AdQuartile
import com.bitmovin.player.api.advertising.vast.AdSystem
import com.bitmovin.player.api.advertising.vast.Advertiser
import com.bitmovin.player.api.advertising.vast.Creative
import com.bitmovin.player.api.advertising.vast.MediaFileDeliveryType
import com.bitmovin.player.api.advertising.vast.UniversalAdId
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.ads.AdDataBase
import com.bitmovin.player.core.advertising.AdConfigBase
import com.bitmovin.player.core.advertising.AdController
import com.bitmovin.player.core.advertising.AdErrorListener
import com.bitmovin.player.core.advertising.AdItemState
import com.bitmovin.player.core.advertising.AdLoadState
import com.bitmovin.player.core.advertising.LinearAdBase
import com.bitmovin.player.core.events.DrmStore
import com.bitmovin.vastclient.internal.VastClient
import com.bitmovin.vastclient.internal.VastResponse
import com.bitmovin.vastclient.internal.deficiency.VastError
import com.bitmovin.vastclient.internal.macros.Macro
import com.bitmovin.vastclient.internal.macros.MacroContext
import com.bitmovin.vastclient.internal.macros.VastMacroProvider
import com.bitmovin.vastclient.internal.model.MediaFile
import com.bitmovin.vastclient.internal.model.TrackingEvent
import com.bitmovin.vastclient.internal.util.Result
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.random.Random
import kotlin.time.Duration.Companion.seconds

/**
 * Loads an ad item's current source tag as a VAST manifest: the first inline linear ad with a media
 * file the player can play becomes the item's ad and source. While that ad plays, its impressions
 * and tracking events (with those of its wrappers) are sent through the VAST tracker as it starts,
 * passes its quartiles, completes or is skipped.
 */
internal class VastAdLoader(
    private val eventEmitter: DrmStore,
    scopeProvider: ScopeProvider,
    private val vastClient: VastClient = VastClient.create(PlayerVastMacroProvider),
) : AdController {
    private val scope = scopeProvider.createMainScope()
    private var errorListener: AdErrorListener? = null
    /**
     * Holds one in-flight load per item; a job removes its own entry once it completes.
     */
    private var jobs = mapOf<AdItemState, Job>()
    private val tracking = mutableMapOf<Ad, List<TrackingEvent>>()
    /**
     * The ad from the last AdStarted event; quartile and end events are tracked against it.
     */
    private var trackedAd: Ad? = null
    /**
     * Every AdStarted selects its ad, including ads from other clients; an ad without a tracking
     * entry fires nothing.
     */
    private val onAdStarted: (PlayerEvent.AdStarted) -> Unit = {
        trackedAd = it.ad
        track(IMPRESSION)
        track("start")
    }
    private val onAdQuartile: (PlayerEvent.AdQuartile) -> Unit = {
        track(
            when (it.quartile) {
                AdQuartile.FirstQuartile -> "firstQuartile"
                AdQuartile.MidPoint -> "midpoint"
                AdQuartile.ThirdQuartile -> "thirdQuartile"
            },
        )
    }
    /**
     * Complete and skip end the tracking for the ad, so later quartile events for it send nothing.
     */
    private val onAdFinished: (PlayerEvent.AdFinished) -> Unit = { endTracking("complete") }
    private val onAdSkipped: (PlayerEvent.AdSkipped) -> Unit = { endTracking("skip") }

    init {
        eventEmitter.on(PlayerEvent.AdStarted::class, onAdStarted)
        eventEmitter.on(PlayerEvent.AdQuartile::class, onAdQuartile)
        eventEmitter.on(PlayerEvent.AdFinished::class, onAdFinished)
        eventEmitter.on(PlayerEvent.AdSkipped::class, onAdSkipped)
    }

    override fun play(adItemState: AdItemState) {
        val source = adItemState.adItem.sources[adItemState.sourceIndex]
        adItemState.setStatus(AdLoadState.LOADING)
        // The config is created once and stored on the item, so AdManifestLoad and
        // AdManifestLoaded carry the same object.
        val adConfig = adItemState.adConfig ?: AdConfigBase(adItemState.adItem.replaceContentDuration).also { adItemState.adConfig = it }
        eventEmitter.emit(PlayerEvent.AdManifestLoad(adConfig, adItemState.metadata))
        val startMs = System.currentTimeMillis()
        // Adding the pair replaces any existing entry for the same item.
        jobs = jobs + (adItemState to scope.launch {
            // vastLoadTimeout is in seconds, so 5 becomes a five-second Duration. The load time is
            // measured from just before the launch.
            when (val result = vastClient.fetchAndParse(source.tag, source.vastLoadTimeout.seconds)) {
                is Result.Success -> onLoaded(adItemState, result.value, System.currentTimeMillis() - startMs)
                is Result.Failure -> fail(adItemState, result.error.vastError)
            }
            // A cancelled job stops at its suspension point and never reaches this line, which is
            // why start also resets the map.
            jobs = jobs - adItemState
        })
    }

    private fun onLoaded(adItemState: AdItemState, response: VastResponse, loadTimeMs: Long) {
        // Only the first ad of the response is used; an empty response fails as a wrapper without
        // a VAST response.
        val bundle = response.ads.firstOrNull() ?: return fail(adItemState, VastError.WrapperErrorNoVastResponse)
        val inLine = bundle.ad
        val creative = inLine.creatives.firstOrNull { it.linear != null }
        val linear = creative?.linear ?: return fail(adItemState, VastError.GeneralLinearError)
        // An HLS media file is preferred; otherwise the first file is taken, whatever its type.
        val mediaFile = linear.mediaFiles.firstOrNull { it.sourceType() == SourceType.Hls } ?: linear.mediaFiles.firstOrNull()
            ?: return fail(adItemState, VastError.UnsupportedMediaFileLinearError)
        adItemState.sourceConfig = SourceConfig(mediaFile.url, mediaFile.sourceType())
        // The tracking list holds the wrapper impressions before the inline ones, then the
        // wrappers' linear tracking events, then the inline linear ones. The delivery type is
        // Progressive only for the exact string progressive; any other value means Streaming.
        adItemState.ad = LinearAdBase(
            id = inLine.id,
            width = mediaFile.width,
            height = mediaFile.height,
            duration = linear.duration,
            skipOffsetTime = linear.skipoffset,
            mediaUri = mediaFile.url,
            clickThroughUri = linear.videoClicks?.clickThrough?.url,
            adDetails = AdDataBase(
                title = inLine.adTitle,
                adSystem = AdSystem(inLine.adSystem.name, inLine.adSystem.version),
                description = inLine.description,
                advertiser = inLine.advertiser?.let { Advertiser(it.name, it.id) },
                creative = Creative(creative.id, creative.adId, creative.universalAdId.firstOrNull()?.let { UniversalAdId(it.idRegistry, it.id) }),
                deliveryType = if (mediaFile.delivery == "progressive") MediaFileDeliveryType.Progressive else MediaFileDeliveryType.Streaming,
                contentType = mediaFile.type,
                bitrate = mediaFile.bitrate,
            ),
            companionAds = emptyList(),
        ).also { ad ->
            tracking[ad] = (bundle.wrappers.flatMap { it.impressions } + inLine.impressions).map { TrackingEvent(IMPRESSION, it.url) } +
                bundle.wrappers.flatMap { wrapper -> wrapper.creatives.mapNotNull { it.linear }.flatMap { it.trackingEvents } } +
                linear.trackingEvents
        }
        // LOADED is set last, after the ad and source are in place, because a status listener may
        // start playback at once and read sourceConfig.
        eventEmitter.emit(PlayerEvent.AdManifestLoaded(adItemState.adConfig, adItemState.metadata, loadTimeMs))
        adItemState.setStatus(AdLoadState.LOADED)
    }

    private fun fail(adItemState: AdItemState, error: VastError) {
        // Without a listener the failure is dropped, and nothing in this class moves the item's
        // status on from LOADING.
        errorListener?.onError(adItemState, error.errorCode, error.errorMessage, adItemState.adConfig)
    }

    override fun setErrorListener(errorListener: AdErrorListener?) {
        this.errorListener = errorListener
    }

    /**
     * Forgets the loads in flight, as when the schedule is cleared.
     */
    override fun start() {
        jobs.values.forEach { it.cancel() }
        jobs = emptyMap()
    }

    override fun release() {
        // off needs the same lambda instances that on registered, which is why the handlers are
        // fields. Cancelling the scope also drops tracking requests that are still pending.
        eventEmitter.off(onAdStarted)
        eventEmitter.off(onAdQuartile)
        eventEmitter.off(onAdFinished)
        eventEmitter.off(onAdSkipped)
        scope.cancel()
        errorListener = null
    }

    private fun track(event: String) {
        // Each matching URL is sent in its own coroutine, so one slow pixel does not hold back the
        // others; an event name with no match sends nothing.
        trackedAd?.let(tracking::get)?.filter { it.event == event }?.forEach { scope.launch { vastClient.vastTracker.trackEvent(it.url) } }
    }

    private fun endTracking(event: String) {
        track(event)
        trackedAd?.let(tracking::remove)
        trackedAd = null
    }

    /**
     * For example, application/x-mpegURL gives HLS and application/dash+xml gives DASH, with case
     * ignored; any other type is inferred from the URL.
     */
    private fun MediaFile.sourceType(): SourceType = when {
        type.contains("mpegurl", ignoreCase = true) -> SourceType.Hls
        type.contains("dash", ignoreCase = true) -> SourceType.Dash
        else -> SourceConfig.fromUrl(url).type
    }
}

/**
 * Shared by the impression entries built in onLoaded and the lookup made when an ad starts.
 */
private const val IMPRESSION = "impression"

/**
 * The macros the player fills in VAST URLs and tracking pixels.
 */
internal object PlayerVastMacroProvider : VastMacroProvider {
    /**
     * Ignores the requested names and offers a timestamp and an eight-digit cache-busting number,
     * drawn anew on each call from 10,000,000 to 99,999,999. Only macros valid in the given
     * context are kept.
     */
    override fun getMacros(macroNames: MutableSet<out Macro>, context: MacroContext): Set<Macro> =
        setOf(Macro.Timestamp(), Macro.CacheBusting(Random.nextInt(10_000_000, 100_000_000)))
            .filter { context in it.contexts }
            .toSet()
}
