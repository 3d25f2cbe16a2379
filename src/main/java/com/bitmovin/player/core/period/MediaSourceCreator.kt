package com.bitmovin.player.core.period

import android.net.Uri
import com.bitmovin.media3.common.MediaItem
import com.bitmovin.media3.exoplayer.hls.HlsExtractorFactory
import com.bitmovin.media3.exoplayer.hls.HlsMediaSource
import com.bitmovin.media3.datasource.DataSource
import com.bitmovin.media3.exoplayer.source.MediaSource
import com.bitmovin.media3.exoplayer.source.ProgressiveMediaSource
import com.bitmovin.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.datasource.RequestDataSourceFactory
import com.bitmovin.player.core.hls.RequestTypeDataSourceFactory
import com.bitmovin.player.core.subtitle.SubtitleConverter.toSubtitleConfiguration

/**
 * Makes the engine media source for a source config. The source is wrapped so its first period is
 * prepared as soon as its timeline is known, and so its window starts where the source options say.
 */
internal class MediaSourceCreator(
    private val dataSourceFactory: RequestDataSourceFactory,
    private val loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
    private val mediaSourceRegistry: MediaSourceRegistry,
    private val hlsExtractorFactory: HlsExtractorFactory,
) {
    fun create(sourceConfig: SourceConfig): MediaSource {
        val mediaItem = MediaItem.Builder()
            .setUri(Uri.parse(sourceConfig.url))
            .setSubtitleConfigurations(sourceConfig.subtitleTracks.mapNotNull { it.toSubtitleConfiguration() })
            .build()
        val mediaSource = when (sourceConfig.type) {
            SourceType.Hls -> HlsMediaSource.Factory(RequestTypeDataSourceFactory(dataSourceFactory))
                .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                .setExtractorFactory(hlsExtractorFactory)
                .createMediaSource(mediaItem)
            SourceType.Progressive -> ProgressiveMediaSource.Factory(DataSource.Factory { dataSourceFactory.createDataSource(HttpRequestType.MediaProgressive) })
                .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                .createMediaSource(mediaItem)
            else -> throw UnsupportedSourceTypeException(sourceConfig.type)
        }
        return TimelineMediaSource(
            mediaSource,
            MediaPeriodManager(mediaSource, mediaSourceRegistry, true),
            mediaSourceRegistry,
        ) { timeline -> ConfiguredTimeline(timeline, sourceConfig.options) }
    }
}

/**
 * The engine stand-in plays HLS and progressive sources only.
 */
internal class UnsupportedSourceTypeException(type: SourceType) : IllegalArgumentException("Unsupported source type $type")
