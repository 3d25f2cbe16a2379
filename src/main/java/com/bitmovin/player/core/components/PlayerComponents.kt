/*
 * Builds a complete player from its config, license and engine settings, and returns it together
 * with the objects that need disposing. create sends one event emitter and one playback store
 * through every part. The HTTP chain is nested from the outside in: download reporting, then the
 * request-type and network-config layer, then the https fallback, all wrapped by the context data
 * source. Warnings and download reports go to the emitter of whichever source the store holds at
 * that moment. The factory objects at the end differ only in whether the player is for ads and
 * whether IMA is enabled.
 */
package com.bitmovin.player.core.components

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bitmovin.media3.exoplayer.ExoPlayer
import com.bitmovin.player.api.BandwidthMeterType
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.ResourceIds
import com.bitmovin.player.core.adplayer.DefaultPlayer
import com.bitmovin.player.core.buffering.FallbackLoadErrorHandlingPolicy
import com.bitmovin.player.core.buffering.PlaybackSettings
import com.bitmovin.player.core.buffering.PlayerLoadControl
import com.bitmovin.player.core.callback.DeviceInfoStackView
import com.bitmovin.player.core.callback.EventListener2
import com.bitmovin.player.core.callback.PlayerRenderersFactory
import com.bitmovin.player.core.datasource.CallbackHttpDataSourceFactory
import com.bitmovin.player.core.datasource.ContextDataSourceFactory
import com.bitmovin.player.core.datasource.DataSourceCallbacks
import com.bitmovin.player.core.datasource.FallbackHttpDataSourceFactory
import com.bitmovin.player.core.datasource.RequestTypeHttpDataSourceFactory
import com.bitmovin.player.core.datasource.createDefaultMeter
import com.bitmovin.player.core.datasource.createExperimentalMeter
import com.bitmovin.player.core.deficiency.DeficiencyService
import com.bitmovin.player.core.events.PlayerEventDispatcher
import com.bitmovin.player.core.hls.Mp4AwareHlsExtractorFactory
import com.bitmovin.player.core.internal.debug.maybeSetupDebugLogging
import com.bitmovin.player.core.offline.userAgent
import com.bitmovin.player.core.period.MediaSourceCreator
import com.bitmovin.player.core.period.MediaSourceRegistry
import com.bitmovin.player.core.source.PlayerLicense
import com.bitmovin.player.core.state.PlaybackSession
import com.bitmovin.player.core.warning.WarningCallback
import kotlin.concurrent.thread

/**
 * A created player and the parts it was assembled from; disposing it releases those parts.
 */
internal class PlayerComponents(val player: DefaultPlayer, private val disposables: List<Disposable>) : Disposable {
    /**
     * Disposes in list order; create puts only the media source registry in the list.
     */
    override fun dispose() {
        disposables.forEach { it.dispose() }
    }
}

/**
 * Assembles a player: event emitter, store, bandwidth meter, load control, renderers, engine and the
 * data source chain (context sources, request preprocessing, download reports, https-to-http fallback).
 * Players for ads get no ad handling or license check of their own; the others get the ad scheduling, with
 * the IMA source when [imaEnabled], and validate their license with the licensing service before a source plays.
 */
internal class PlayerComponentsFactory(private val forAds: Boolean, private val imaEnabled: Boolean) {
    fun create(context: Context, playerConfig: PlayerConfig, license: PlayerLicense, settings: PlaybackSettings): PlayerComponents {
        // Handler on the main looper. Events are dispatched through it, license results are posted
        // back to it, and the engine also runs on the main looper.
        val handler = Handler(Looper.getMainLooper())
        val eventEmitter = PlayerEventDispatcher(handler)
        val store = PlaybackSession()
        // Looks up the current source each time a warning arrives, so the warning reaches whatever
        // source is loaded then. With no source loaded it is dropped.
        val warningCallback = WarningCallback { code, message ->
            store.playbackState.source.value?.eventEmitter?.emit(SourceEvent.Warning(code, message))
        }
        val tweaks = playerConfig.tweaksConfig
        val initialEstimate = playerConfig.adaptationConfig.initialBandwidthEstimateOverride
        // The when has no else branch, so every bandwidth meter type must have its own case. Both
        // meters take the optional override for the initial estimate.
        val bandwidthMeter = when (val type = tweaks.bandwidthMeterType) {
            is BandwidthMeterType.Default -> createDefaultMeter(context, initialEstimate, type.bandwidthEstimateWeightLimit)
            is BandwidthMeterType.Experimental -> createExperimentalMeter(
                context,
                initialEstimate,
                type.slidingPercentileMaxSampleCount,
                type.slidingPercentile,
                type.minBytesTransferred,
            )
        }
        // The forward buffer size and the thresholds for starting and restarting playback come
        // from the buffer config.
        val loadControl = PlayerLoadControl().apply {
            maxBufferSeconds = playerConfig.bufferConfig.audioAndVideo.forwardDuration
            setBufferForPlaybackSeconds(playerConfig.bufferConfig.startupThreshold)
            setBufferForPlaybackAfterRebufferSeconds(playerConfig.bufferConfig.restartThreshold)
        }
        // Only codec fallbacks become player warnings; rendered frames and metadata reports are
        // ignored here.
        val rendererReporter = EventListener2 { _, info ->
            if (info is DeviceInfoStackView.PlayerContract) {
                eventEmitter.emit(
                    PlayerEvent.Warning(
                        PlayerWarningCode.General,
                        "Codec ${info.failedCodecInfo.name} failed to start, falling back to ${info.fallbackCodecInfo.name}",
                    ),
                )
            }
        }
        val renderersFactory = PlayerRenderersFactory(
            context,
            eventEmitter,
            rendererReporter,
            settings.devicesThatRequireSurfaceWorkaround,
            settings.enableMainContentVideoCodecInitializationFallback,
            settings.enableMainContentAudioCodecInitializationFallback,
            settings.forceReuseVideoCodecReasons,
        )
        // The engine uses the load control and meter built above, so the load control is the same
        // object given to DefaultPlayer.
        val engine = ExoPlayer.Builder(context, renderersFactory)
            .setLoadControl(loadControl)
            .setBandwidthMeter(bandwidthMeter)
            .setLooper(Looper.getMainLooper())
            .build()
        // Like the warning callback, this reports to the current source's emitter, and drops the
        // report when no source is loaded.
        val downloadCallback = DataSourceCallbacks.RequestCallback { type, url, status, time, size, success ->
            store.playbackState.source.value?.eventEmitter?.emit(SourceEvent.DownloadFinished(type.name, url, status, time, size, success))
        }
        // Both wrappers are built for HttpRequestType.Unknown. The innermost factory makes the
        // real connections using the app's user agent, the shared meter and the warning callback.
        val httpDataSourceFactory = CallbackHttpDataSourceFactory(
            HttpRequestType.Unknown,
            RequestTypeHttpDataSourceFactory(
                HttpRequestType.Unknown,
                FallbackHttpDataSourceFactory(userAgent(context), bandwidthMeter, warningCallback),
                playerConfig.networkConfig,
                warningCallback,
            ),
            downloadCallback,
        )
        val mediaSourceRegistry = MediaSourceRegistry()
        // The registry is both passed in here and handed out for disposal, so the media sources it
        // holds are released with the components.
        val mediaSourceCreator = MediaSourceCreator(
            ContextDataSourceFactory(context, bandwidthMeter, httpDataSourceFactory),
            FallbackLoadErrorHandlingPolicy(playerConfig),
            mediaSourceRegistry,
            Mp4AwareHlsExtractorFactory(0, tweaks.useFiletypeExtractorFallbackForHls),
            DeficiencyService(eventEmitter, store),
        )
        val player = DefaultPlayer(playerConfig, handler, eventEmitter, store, engine, loadControl, mediaSourceCreator)
        // Ad players get neither ad handling nor a license check.
        if (!forAds) {
            player.setAdvertising(DefaultPlayerAdvertising(context, playerConfig, store, eventEmitter, ScopeProvider.create(), player, imaEnabled))
            // A delay above zero is used as given. Zero or below falls back to the default: delay
            // 3000 gives 3000, delay 0 gives 10_000.
            val timeoutMs = playerConfig.licensingConfig.delay.takeIf { it > 0 } ?: LICENSE_TIMEOUT_MS
            player.setLicenseCheck {
                // Validation blocks until it has an answer or times out, so it runs on its own
                // thread. The player is told the result only on the main thread.
                thread(name = "LicenseCheck") {
                    val granted = license.validate(context.packageName, timeoutMs)
                    handler.post {
                        if (granted) player.onLicenseValidated() else player.onLicenseRefused(context.getString(ResourceIds.string.license_authentication_failed))
                    }
                }
            }
        }
        // Logging is set up for every player, including ad players.
        maybeSetupDebugLogging(eventEmitter, PlayerLoggingEventConfig)
        return PlayerComponents(player, listOf(mediaSourceRegistry))
    }
}

/**
 * The default wait for license validation, in milliseconds.
 */
private const val LICENSE_TIMEOUT_MS = 10_000

internal object DefaultPlayerFactory {
    fun factory() = PlayerComponentsFactory(forAds = false, imaEnabled = false)
}

internal object CastPlayerFactory {
    fun factory() = PlayerComponentsFactory(forAds = false, imaEnabled = false)
}

/**
 * The same as the default factory, but the ad stack includes the IMA source.
 */
internal object SoftwareDecodingPlayerFactory {
    fun factory() = PlayerComponentsFactory(forAds = false, imaEnabled = true)
}

internal object CastSoftwarePlayerFactory {
    fun factory() = PlayerComponentsFactory(forAds = false, imaEnabled = true)
}

/**
 * The only factory whose players skip ad handling and the license check.
 */
internal object AdPlayerFactory {
    fun factory() = PlayerComponentsFactory(forAds = true, imaEnabled = false)
}
