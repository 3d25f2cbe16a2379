/*
 * Owns one player wrapper and its view: init wires view, settings, DRM handler and listeners;
 * onMediaCommand turns each command into a wrapper call and always answers received or rejected;
 * the listeners translate wrapper events into video engine commands through send. The started
 * flag, reset by play, tells a first start from a resume, and the DRM map links outgoing token
 * requests to the tokens that come back.
 */
package com.valdano.top.player.videoEngine

import android.content.Context
import android.view.ViewGroup
import com.bitmovin.player.PlayerView
import com.bitmovin.player.api.PlaybackConfig
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.buffer.BufferType
import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.MediaType
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.integration.comscore.ComScoreConfiguration
import com.bitmovin.player.integration.comscore.ComScoreMetadata
import com.bitmovin.player.integration.openmeasurement.OMAnalyticsConfiguration
import com.bitmovin.player.integration.tub.CompanionAdConfiguration
import com.bitmovin.player.integration.tub.CompanionAdContainer
import com.bitmovin.player.integration.tub.CompositeOptions
import com.bitmovin.player.integration.tub.DrmTokenHandler
import com.bitmovin.player.integration.tub.Tub
import com.bitmovin.player.integration.tub.event.TubEvent
import com.bitmovin.player.integration.tub.event.TubEventListener
import com.bitmovin.player.integration.yospace.Ad
import com.bitmovin.player.integration.yospace.AdBreak
import com.bitmovin.player.integration.yospace.config.BitmovinYospaceConfiguration
import com.bitmovin.player.integration.yospace.config.YospaceSourceConfiguration
import com.ralranex.top.mux.MuxConfig
import com.ralranex.top.mux.MuxMetadata
import com.valdano.top.player.bridge.DRMTokenRequestData
import com.valdano.top.player.bridge.MediaCommand
import com.valdano.top.player.bridge.MediaCommandData
import com.valdano.top.player.bridge.MediaLoadedData
import com.valdano.top.player.bridge.MediaSeekingFinishedData
import com.valdano.top.player.bridge.MediaSeekingStartedData
import com.valdano.top.player.bridge.MuteChangedData
import com.valdano.top.player.bridge.TimeChangedData
import com.valdano.top.player.bridge.VideoEngineCommand
import com.valdano.top.player.bridge.unwrapDouble
import com.valdano.top.player.cms.AssetType
import com.valdano.top.player.cms.ContentEntryFileData
import com.valdano.top.player.common.MediaProfile
import com.valdano.top.player.common.ads.AdCompanion
import com.valdano.top.player.common.ads.AdCreative
import com.valdano.top.player.common.ads.toAdBreakPosition
import com.valdano.top.player.config.PlayConfig
import com.valdano.top.player.config.convertComscoreMediaType
import com.valdano.top.player.config.toOMFriendlyObstruction
import com.valdano.top.player.errors.ErrorSeverity
import com.valdano.top.player.utils.TimeRange
import com.velnodex.admanagement.Session
import java.util.UUID
import java.util.concurrent.CompletableFuture
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor

/**
 * The player block's video engine, the player wrapper Tub: it carries out the JavaScript player's media commands
 * ({command, args}) and reports what the wrapper does back to it as video engine commands. Play's arguments are
 * the content file and, optionally, {"assetType": VOD|LIVE|EVENT, "ssai": Boolean}: with ssai the stream is
 * played through the ad insertion SDK (EVENT as a DVR live stream). The block makes the wrapper from [config];
 * tests hand in one whose player begins behind the license check.
 */
internal class VideoEngine(
    private val context: Context,
    container: ViewGroup?,
    private val config: PlayConfig,
    val playerView: PlayerView = PlayerView(context),
    val tub: Tub = Tub(
        context,
        CompositeOptions(BitmovinYospaceConfiguration(PlayerConfig(playbackConfig = PlaybackConfig(isAutoplayEnabled = true, isMuted = config.playbackConfig?.muted ?: false))), config.debugConfig?.enabled ?: false, playerView),
        null,
        config.analyticsConfig?.suppressAdAnalytics ?: false,
    ),
    private val send: (VideoEngineCommand) -> Unit,
) {
    /**
     * Open DRM token requests by random id; each future stays until an APPLY_DRM_TOKEN command
     * with that id completes it, and every access holds the map's lock.
     */
    private val drmTokenRequests = mutableMapOf<String, CompletableFuture<String?>>()
    /**
     * True once the current source has reached Playing; play clears it so the next Playing reports
     * a start, not a resume.
     */
    private var started = false

    init {
        playerView.player = tub
        // Index 0 puts the full-size player view beneath the container's other children, which
        // draw over it; without a container the view stays unattached.
        container?.addView(playerView, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        config.featuresConfig?.mediaSessionControls?.let { tub.setMediaSessionControl(it) }
        // Config volume is a 0 to 1 fraction and the wrapper takes 0 to 100: 0.8 becomes 80, and
        // toInt truncates, so 0.555 becomes 55.
        config.playbackConfig?.volume?.let { tub.volume = (it * 100).toInt() }
        // Each key request gets a fresh id and an empty future, stored before the request goes
        // out, so even an immediate answer finds it.
        tub.drmTokenHandler = DrmTokenHandler { _, keyData ->
            val id = UUID.randomUUID().toString()
            CompletableFuture<String?>().also {
                synchronized(drmTokenRequests) { drmTokenRequests[id] = it }
                send(VideoEngineCommand.HandleDRMTokenRequest(DRMTokenRequestData(id, keyData)))
            }
        }
        listen()
    }

    /**
     * Carries out one media command; unknown commands and commands without their arguments are rejected.
     */
    fun onMediaCommand(command: MediaCommand, args: List<Any>) {
        val data = MediaCommandData(command, args)
        // A branch gives a non-null value (often Unit) when it acts, and null when its argument is
        // missing or mistyped or the command is not handled here.
        val handled = when (command) {
            // Play needs a content file map first; the options map is optional, and a second
            // argument that is not a map counts as absent.
            MediaCommand.PLAY -> (args.firstOrNull() as? Map<*, *>)?.let { play(ContentEntryFileData.fromMap(it), args.getOrNull(1) as? Map<*, *>) }
            MediaCommand.PAUSE -> tub.pause()
            MediaCommand.RESUME -> tub.play()
            MediaCommand.SEEK -> unwrapDouble(args.firstOrNull())?.let { tub.seek(it) }
            MediaCommand.SEEK_TO_LIVE -> tub.timeShift(0.0)
            MediaCommand.STOP -> tub.unload()
            MediaCommand.DESTROY -> destroy()
            // Only a real Boolean mutes or unmutes; the Muted and Unmuted listeners report the
            // change back.
            MediaCommand.MUTED -> (args.firstOrNull() as? Boolean)?.let { if (it) tub.mute() else tub.unmute() }
            // Scaled like the config volume: 0.25 sets 25.
            MediaCommand.VOLUME -> unwrapDouble(args.firstOrNull())?.let { tub.volume = (it * 100).toInt() }
            MediaCommand.SPEED -> unwrapDouble(args.firstOrNull())?.let { tub.setPlaybackSpeed(it) }
            // The argument is a profile id as a string, matching the ids that mediaLoadedData
            // sends out.
            MediaCommand.SET_MEDIA_PROFILE -> (args.firstOrNull() as? String)?.let { tub.setVideoQuality(it) }
            // A track map without a string id passes null, which deselects the subtitle and still
            // counts as handled.
            MediaCommand.SELECT_CAPTION_TRACK -> (args.firstOrNull() as? Map<*, *>)?.let { tub.setSubtitle(it["id"] as? String) }
            MediaCommand.DESELECT_CAPTION_TRACK -> tub.setSubtitle(null)
            MediaCommand.ENTER_PICTURE_IN_PICTURE -> playerView.enterPictureInPicture()
            MediaCommand.EXIT_PICTURE_IN_PICTURE -> playerView.exitPictureInPicture()
            MediaCommand.AD_CLICK -> tub.onLinearClickThrough()
            // Completes the waiting future with the second argument, or null when that is not a
            // string; an unknown or already used id finds no future, so the command is rejected.
            MediaCommand.APPLY_DRM_TOKEN -> (args.firstOrNull() as? String)?.let { id ->
                synchronized(drmTokenRequests) { drmTokenRequests.remove(id) }?.complete(args.getOrNull(1) as? String)
            }
            else -> null
        }
        // Every command gets exactly one reply, sent after its branch has run.
        send(if (handled != null) VideoEngineCommand.HandleMediaCommandReceived(data) else VideoEngineCommand.HandleMediaCommandRejected(data))
    }

    private fun play(file: ContentEntryFileData, options: Map<*, *>?) {
        started = false
        // The file's url becomes the source; Widevine is added only when the config names a
        // license server.
        val sourceConfig = SourceConfig.fromUrl(file.url)
        config.drmConfig?.widevine?.licenseServer?.let { sourceConfig.drmConfig = WidevineConfig(it) }
        // A missing, non-string or unknown asset type falls back to VOD; the mode only matters
        // when ssai is on.
        val mode = when (AssetType.findByValue(options?.get("assetType") as? String ?: "")) {
            AssetType.LIVE -> Session.PlaybackMode.LIVE
            AssetType.EVENT -> Session.PlaybackMode.DVRLIVE
            else -> Session.PlaybackMode.VOD
        }
        val ads = config.adsConfig
        val analytics = config.analyticsConfig
        // Only a Boolean true ssai adds the ad insertion configuration, with branelioEnabled
        // defaulting to true; each analytics and companion configuration is built only when its
        // config section exists, open measurement also needing enabled to be true, and companion
        // containers default to an empty id and inactive.
        tub.load(
            Source.create(sourceConfig),
            if (options?.get("ssai") == true) YospaceSourceConfiguration(mode, ads?.branelioEnabled ?: true) else null,
            comscoreMetadata = analytics?.comscoreConfig?.let { ComScoreMetadata(convertComscoreMediaType(it.mediaType), it.uniqueContentId, it.publisherBrandName, it.programTitle, it.programId, it.episodeTitle, it.episodeId, it.episodeSeasonNumber, it.episodeNumber, it.contentGenre, it.digitalAirdate, it.tvAirdate, it.stationTitle, it.c3, it.c4, it.c6, it.feedType, it.completeEpisode, it.advertisementLoad) },
            comScoreConfig = analytics?.comscoreConfig?.let { ComScoreConfiguration(it.publisherId, it.applicationName, debug = it.debug) },
            openMeasurementConfig = analytics?.openMeasurementConfig?.takeIf { it.enabled == true }?.let { OMAnalyticsConfiguration(context, tub, playerView, context.packageName, config.debugConfig?.enabled ?: false) },
            muxConfig = analytics?.muxConfig?.let { MuxConfig(it.environmentKey, playerName = it.playerName, playerVersion = it.playerVersion, viewerUserId = it.viewerUserId, experimentName = it.experimentName, metadata = it.metadata?.toMuxMetadata(), playerCaptionsEnabled = it.playerCaptionsEnabled, playerPipEnabled = it.playerPipEnabled, enabled = it.enabled) },
            companionAdConfig = ads?.companions?.let { companions ->
                CompanionAdConfiguration(companions.containers.orEmpty().map { CompanionAdContainer(it.id ?: "", it.container, it.active ?: false) }, companions.clearOnAdFinished ?: true)
            },
        )
        // Added after load; obstructions that toOMFriendlyObstruction cannot convert are dropped.
        analytics?.openMeasurementConfig?.friendlyObstructions?.mapNotNull { it.toOMFriendlyObstruction() }?.let { tub.addOpenMeasurementFriendlyObstructions(it) }
    }

    /**
     * Wraps a Kotlin lambda as the wrapper's listener for a player or source event class.
     */
    private fun <E : Event> on(eventClass: Class<E>, listener: (E) -> Unit) = tub.addListener(eventClass, EventListener { listener(it) })

    private fun <E : TubEvent> onTub(eventClass: Class<E>, listener: (E) -> Unit) = tub.addListener(eventClass, TubEventListener { listener(it) })

    private fun listen() {
        // Loaded sends a snapshot taken as the event fires, including the view's size at that
        // moment.
        on(SourceEvent.Loaded::class.java) { send(VideoEngineCommand.HandleMediaLoaded(mediaLoadedData())) }
        on(PlayerEvent.Ready::class.java) { send(VideoEngineCommand.HandleMediaReady) }
        // Play announces a start only before the first Playing of a source; resumes are reported
        // by Playing instead.
        on(PlayerEvent.Play::class.java) { if (!started) send(VideoEngineCommand.HandleMediaStarting) }
        on(PlayerEvent.Playing::class.java) {
            // The first Playing after play reports a start and every later one a resume; the flag
            // is set after sending so that first check still sees false.
            send(if (started) VideoEngineCommand.HandleResumed else VideoEngineCommand.HandleMediaStarted)
            started = true
        }
        on(PlayerEvent.Paused::class.java) { send(VideoEngineCommand.HandlePaused) }
        // Sends the event time with the absolute time (current time plus the wrapper's offset),
        // the duration and both ranges read at this moment.
        on(PlayerEvent.TimeChanged::class.java) { send(VideoEngineCommand.HandleTimeChanged(TimeChangedData(it.time, tub.currentTime + tub.playbackTimeOffsetToAbsoluteTime, tub.getMediaDuration(), seekableRange(), bufferedRange()))) }
        // Seeking start carries the from and to positions; its end comes from the wrapper's own
        // Seeked event.
        on(PlayerEvent.Seek::class.java) { send(VideoEngineCommand.HandleMediaSeekingStarted(MediaSeekingStartedData(it.from.time, it.to.time))) }
        onTub(TubEvent.Seeked::class.java) { send(VideoEngineCommand.HandleMediaSeekingFinished(MediaSeekingFinishedData(it.time))) }
        on(PlayerEvent.StallStarted::class.java) { send(VideoEngineCommand.HandleMediaBufferingStarted) }
        on(PlayerEvent.StallEnded::class.java) { send(VideoEngineCommand.HandleMediaBufferingFinished) }
        on(PlayerEvent.Muted::class.java) { send(VideoEngineCommand.HandleMuteChanged(MuteChangedData(true))) }
        on(PlayerEvent.Unmuted::class.java) { send(VideoEngineCommand.HandleMuteChanged(MuteChangedData(false))) }
        on(PlayerEvent.PlaybackFinished::class.java) { send(VideoEngineCommand.HandleMediaFinished) }
        on(SourceEvent.Unloaded::class.java) { send(VideoEngineCommand.HandleStopped) }
        // Player and source errors both become media errors with the numeric code value and
        // message.
        on(PlayerEvent.Error::class.java) { send(VideoEngineCommand.HandleMediaError(it.code.value, it.message)) }
        on(SourceEvent.Error::class.java) { send(VideoEngineCommand.HandleMediaError(it.code.value, it.message)) }
        on(PlayerEvent.PictureInPictureEnter::class.java) { send(VideoEngineCommand.HandlePictureInPictureEntered) }
        on(PlayerEvent.PictureInPictureExit::class.java) { send(VideoEngineCommand.HandlePictureInPictureExited) }
        // Only breaks of the ad insertion SDK's AdBreak type are reported.
        on(PlayerEvent.AdBreakStarted::class.java) { event -> (event.adBreak as? AdBreak)?.let { send(VideoEngineCommand.HandleAdStarting(it.toAdBreak())) } }
        // The ad start is always sent; the creative start follows only for the ad insertion SDK's
        // Ad type.
        on(PlayerEvent.AdStarted::class.java) { event ->
            send(VideoEngineCommand.HandleAdStarted)
            (event.ad as? Ad)?.let { send(VideoEngineCommand.HandleAdCreativeStarted(it.toAdCreative())) }
        }
        on(PlayerEvent.AdFinished::class.java) { send(VideoEngineCommand.HandleAdCreativeEnded) }
        on(PlayerEvent.AdBreakFinished::class.java) { send(VideoEngineCommand.HandleAdFinished) }
        // The error goes on whole, always at Error severity.
        on(PlayerEvent.AdError::class.java) { send(VideoEngineCommand.HandleAdError(it, ErrorSeverity.Error)) }
        // Each update resends the full current break list, empty when the wrapper has no ad
        // timeline.
        onTub(TubEvent.VelnodexAnalyticUpdate::class.java) {
            send(VideoEngineCommand.HandleAdBreakListChange(tub.adTimeline?.adBreaks.orEmpty().map { it.toAdBreak() }))
        }
        onTub(TubEvent.HdmiConnectionStatusChanged::class.java) { send(VideoEngineCommand.HandleHdmiConnectionStatusChanged(it.plugged)) }
        onTub(TubEvent.OMErrorEvent::class.java) { send(VideoEngineCommand.HandleOpenMeasurementError(it.code.value, it.message)) }
        onTub(TubEvent.VelnodexInitError::class.java) { send(VideoEngineCommand.HandleMediaError(it.code, it.message)) }
        // Only a change to a new condition reports a stall, with that condition's message.
        onTub(TubEvent.PlaybackConditionChangedEvent::class.java) { event ->
            event.to?.let { send(VideoEngineCommand.HandleMediaStalled(it.message)) }
        }
    }

    private fun seekableRange() = tub.seekableRange.let { TimeRange(it.start, it.end) }

    /**
     * Runs from the current time forward by the video forward buffer level: at 10 s with 25 s
     * buffered it is 10 to 35.
     */
    private fun bufferedRange() = TimeRange(tub.currentTime, tub.currentTime + tub.buffer.getLevel(BufferType.ForwardDuration, MediaType.Video).level)

    /**
     * isDynamic mirrors isLive; a quality's label falls back to its id, and the current profile id
     * is empty when no quality is chosen.
     */
    private fun mediaLoadedData() = MediaLoadedData(
        isLive = tub.isLive,
        isProtected = tub.source?.config?.drmConfig != null,
        isDynamic = tub.isLive,
        viewWidth = playerView.width,
        viewHeight = playerView.height,
        profiles = tub.availableVideoQualities.map { MediaProfile(it.id, it.label ?: it.id, "", it.bitrate, it.frameRate, it.width, it.height) },
        currentProfileId = tub.videoQuality?.id ?: "",
        duration = tub.getMediaDuration(),
        seekableRange = seekableRange(),
        bufferedRange = bufferedRange(),
    )

    /**
     * Takes the view out of whatever parent holds it before destroying the wrapper; DESTROY
     * commands come here too.
     */
    fun destroy() {
        (playerView.parent as? ViewGroup)?.removeView(playerView)
        tub.destroy()
    }
}

/**
 * Converts an ad insertion SDK break, with its ads, into the block's ad break.
 */
private fun AdBreak.toAdBreak() = com.valdano.top.player.common.ads.AdBreak(
    id = identifier,
    scheduleTime = scheduleTime,
    duration = duration,
    position = position.toAdBreakPosition(),
    ads = ads.map { it.toAdCreative() },
)

/**
 * Flattens an ad insertion SDK ad, its system and resource types as enum names, into the block's
 * creative with its companions.
 */
private fun Ad.toAdCreative() = AdCreative(
    id = identifier,
    creativeId = creativeId,
    clickThroughUrl = clickThroughUrl,
    duration = duration,
    sequence = sequence,
    title = adTitle,
    advertiser = advertiser,
    system = adSystem.name,
    mediaFileUrl = videoFileUrl,
    isFiller = isVelnodexFillerAd,
    companions = companionAds.map { AdCompanion(it.id, it.width, it.height, it.resourceType.name, it.resource, it.clickThroughUrl) },
)

/**
 * The block's Mux metadata holds the same fields as the wrapper's.
 */
private fun com.valdano.top.player.config.MuxMetadata.toMuxMetadata(): MuxMetadata {
    // Reads every property of the block's metadata by name through reflection.
    val values = com.valdano.top.player.config.MuxMetadata::class.memberProperties.associate { it.name to it.get(this) }
    val constructor = MuxMetadata::class.primaryConstructor!!
    // Passes only parameters whose names match a property, so unmatched parameters take their
    // defaults and block properties without a parameter are dropped.
    return constructor.callBy(constructor.parameters.filter { it.name in values }.associateWith { values[it.name] })
}
