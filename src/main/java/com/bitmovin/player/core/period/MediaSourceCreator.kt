/*
 * Turns a source config into the engine media source that a player prepares. The URL and the
 * converted subtitle tracks go into a MediaItem, and the source type picks the HLS or progressive
 * factory. Both factories share the injected load error policy and one DRM session manager per
 * source. Loading goes through the player's request-aware data source factory, and DRM problems
 * are reported through the deficiency service.
 */
package com.bitmovin.player.core.period

import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.bitmovin.media3.common.MediaItem
import com.bitmovin.media3.exoplayer.hls.HlsExtractorFactory
import com.bitmovin.media3.exoplayer.hls.HlsMediaSource
import com.bitmovin.media3.datasource.DataSource
import com.bitmovin.media3.exoplayer.drm.DrmSessionManager
import com.bitmovin.media3.exoplayer.drm.HttpMediaDrmCallback
import com.bitmovin.media3.exoplayer.source.MediaSource
import com.bitmovin.media3.exoplayer.source.ProgressiveMediaSource
import com.bitmovin.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import com.bitmovin.player.api.drm.ClearKeyConfig
import com.bitmovin.player.api.drm.DrmConfig
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.datasource.RequestDataSourceFactory
import com.bitmovin.player.core.deficiency.DeficiencyService
import com.bitmovin.player.core.drm2.ClearKeyDrmCallback
import com.bitmovin.player.core.drm2.CustomDrmSessionManager
import com.bitmovin.player.core.drm2.DrmErrorListener
import com.bitmovin.player.core.drm2.FrameworkMediaDrmProvider
import com.bitmovin.player.core.hls.RequestTypeDataSourceFactory
import com.bitmovin.player.core.subtitle.SubtitleConverter.toSubtitleConfiguration

/**
 * Makes the engine media source for a source config. The source is wrapped so its first period is
 * prepared as soon as its timeline is known, and so its window starts where the source options say.
 * A source with a DRM config gets a session manager of its DRM system: ClearKey keys are answered
 * from the config, other key requests go to the license URL through the player's data sources.
 */
internal class MediaSourceCreator(
    private val dataSourceFactory: RequestDataSourceFactory,
    private val loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
    private val mediaSourceRegistry: MediaSourceRegistry,
    private val hlsExtractorFactory: HlsExtractorFactory,
    private val deficiencyService: DeficiencyService,
) {
    /**
     * Everything is built fresh on each call, so two sources from equal configs get separate media
     * sources and separate DRM session managers.
     */
    fun create(sourceConfig: SourceConfig): MediaSource {
        // Uri.parse does not validate, so a malformed URL only shows up once loading starts.
        // Subtitle tracks whose conversion gives null are left out instead of failing the source.
        val mediaItem = MediaItem.Builder()
            .setUri(Uri.parse(sourceConfig.url))
            .setSubtitleConfigurations(sourceConfig.subtitleTracks.mapNotNull { it.toSubtitleConfiguration() })
            .build()
        // Without a DRM config, DRM_UNSUPPORTED is used, so a stream that needs DRM cannot open a
        // session.
        val drmSessionManager = sourceConfig.drmConfig?.let(::createDrmSessionManager) ?: DrmSessionManager.DRM_UNSUPPORTED
        // Any type besides Hls and Progressive makes create throw UnsupportedSourceTypeException.
        // The DRM session manager above has already been built by then.
        val mediaSource = when (sourceConfig.type) {
            // HLS requests go through RequestTypeDataSourceFactory, built on the player's factory,
            // and the player's extractor factory reads the containers. The provider lambda returns
            // the one manager built above on every call, so all periods of the source share its
            // sessions.
            SourceType.Hls -> HlsMediaSource.Factory(RequestTypeDataSourceFactory(dataSourceFactory))
                .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                .setDrmSessionManagerProvider { drmSessionManager }
                .setExtractorFactory(hlsExtractorFactory)
                .createMediaSource(mediaItem)
            // Each data source the progressive factory asks for is created as a MediaProgressive
            // request.
            SourceType.Progressive -> ProgressiveMediaSource.Factory(DataSource.Factory { dataSourceFactory.createDataSource(HttpRequestType.MediaProgressive) })
                .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                .setDrmSessionManagerProvider { drmSessionManager }
                .createMediaSource(mediaItem)
            else -> throw UnsupportedSourceTypeException(sourceConfig.type)
        }
        // The wrapper gets a period manager and the registry to track periods. It also gets a
        // mapper that wraps every timeline in a ConfiguredTimeline with the source options.
        return TimelineMediaSource(
            mediaSource,
            MediaPeriodManager(mediaSource, mediaSourceRegistry, true),
            mediaSourceRegistry,
        ) { timeline -> ConfiguredTimeline(timeline, sourceConfig.options) }
    }

    /**
     * Builds the manager for the config's UUID. Its media DRM provider and its error listener both
     * report through the deficiency service, and the error listener is called on the main looper.
     */
    private fun createDrmSessionManager(drmConfig: DrmConfig): DrmSessionManager {
        // ClearKey configs answer key requests from the config. Every other config sends them over
        // HTTP to its license URL, typed as DrmLicenseWidevine requests, with the config's headers
        // set as key request properties.
        val callback = when (drmConfig) {
            is ClearKeyConfig -> ClearKeyDrmCallback(drmConfig)
            else -> HttpMediaDrmCallback(drmConfig.licenseUrl, DataSource.Factory { dataSourceFactory.createDataSource(HttpRequestType.DrmLicenseWidevine) })
                .apply { drmConfig.httpHeaders?.forEach(::setKeyRequestProperty) }
        }
        return CustomDrmSessionManager.SessionManagerBuilder()
            .setUuidAndExoMediaDrmProvider(drmConfig.uuid, FrameworkMediaDrmProvider(deficiencyService, drmConfig))
            .build(callback)
            .apply { addEventListener(Handler(Looper.getMainLooper()), DrmErrorListener(deficiencyService)) }
    }
}

/**
 * The engine stand-in plays HLS and progressive sources only.
 */
internal class UnsupportedSourceTypeException(type: SourceType) : IllegalArgumentException("Unsupported source type $type")
