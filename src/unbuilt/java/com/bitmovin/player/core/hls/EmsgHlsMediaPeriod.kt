/*
 * Extends the HLS media period so that each sample stream wrapper loads media through a data type
 * chosen per track type and is built as an EmsgSampleStreamWrapper. buildSampleStreamWrapper
 * assembles the chunk source from fields the parent period holds. It puts a
 * RemappingHlsDataSourceFactory in front of the period's data source factory and hands the chunk
 * source to the new wrapper. The constructor forwards every argument except exposeEmsgTrackGroup
 * to HlsMediaPeriod, and that flag is read only by the overridden hook.
 */
package com.bitmovin.player.core.hls

import android.net.Uri
import com.bitmovin.media3.common.DrmInitData
import com.bitmovin.media3.common.Format
import com.bitmovin.media3.common.util.UnstableApi
import com.bitmovin.media3.datasource.TransferListener
import com.bitmovin.media3.exoplayer.analytics.PlayerId
import com.bitmovin.media3.exoplayer.drm.DrmSessionEventListener
import com.bitmovin.media3.exoplayer.drm.DrmSessionManager
import com.bitmovin.media3.exoplayer.hls.HlsDataSourceFactory
import com.bitmovin.media3.exoplayer.hls.HlsExtractorFactory
import com.bitmovin.media3.exoplayer.hls.HlsMediaPeriod
import com.bitmovin.media3.exoplayer.hls.HlsMediaSource
import com.bitmovin.media3.exoplayer.hls.HlsSampleStreamWrapper
import com.bitmovin.media3.exoplayer.hls.HlsChunkSource
import com.bitmovin.media3.exoplayer.hls.playlist.HlsPlaylistTracker
import com.bitmovin.media3.exoplayer.source.CompositeSequenceableLoaderFactory
import com.bitmovin.media3.exoplayer.source.MediaSourceEventListener
import com.bitmovin.media3.exoplayer.upstream.Allocator
import com.bitmovin.media3.exoplayer.upstream.CmcdConfiguration
import com.bitmovin.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import java.util.UUID

internal class EmsgHlsMediaPeriod(
    hlsExtractorFactory: HlsExtractorFactory,
    playlistTracker: HlsPlaylistTracker,
    dataSourceFactory: HlsDataSourceFactory,
    mediaTransferListener: TransferListener?,
    cmcdConfiguration: CmcdConfiguration?,
    drmSessionManager: DrmSessionManager,
    drmEventDispatcher: DrmSessionEventListener.EventDispatcher,
    loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
    mediaSourceEventDispatcher: MediaSourceEventListener.EventDispatcher,
    allocator: Allocator,
    compositeSequenceableLoaderFactory: CompositeSequenceableLoaderFactory,
    allowChunklessPreparation: Boolean,
    @HlsMediaSource.MetadataType metadataType: Int,
    useSessionKeys: Boolean,
    playerId: PlayerId,
    timestampAdjusterInitializationTimeoutMs: Long,
    private val exposeEmsgTrackGroup: Boolean,
) : HlsMediaPeriod(
    hlsExtractorFactory,
    playlistTracker,
    dataSourceFactory,
    mediaTransferListener,
    cmcdConfiguration,
    drmSessionManager,
    drmEventDispatcher,
    loadErrorHandlingPolicy,
    mediaSourceEventDispatcher,
    allocator,
    compositeSequenceableLoaderFactory,
    allowChunklessPreparation,
    metadataType,
    useSessionKeys,
    playerId,
    timestampAdjusterInitializationTimeoutMs,
) {
    @OptIn(UnstableApi::class)
    override fun buildSampleStreamWrapper(
        uid: String,
        trackType: Int,
        playlistUrls: Array<out Uri>,
        playlistFormats: Array<out Format>,
        muxedAudioFormat: Format?,
        muxedCaptionFormats: MutableList<Format>?,
        overridingDrmInitData: MutableMap<UUID, DrmInitData>,
        positionUs: Long
    ): HlsSampleStreamWrapper {
        // DeviceInfoStackView.resolveTypeOverride picks the data type from the track type. The
        // remapping factory substitutes it only for media loads, so playlist, initialization and
        // key loads keep their own types. When the upstream is a RequestTypeDataSourceFactory,
        // this substituted type decides the HttpRequestType of each segment request.
        val dataType = DeviceInfoStackView.resolveTypeOverride(trackType)
        // Each wrapper gets its own chunk source, but all of them share the period's extractor
        // factory, playlist tracker, timestamp adjuster provider and CMCD configuration.
        val hlsChunkSource = HlsChunkSource(
            extractorFactory,
            playlistTracker,
            playlistUrls,
            playlistFormats,
            RemappingHlsDataSourceFactory(dataType, dataSourceFactory),
            mediaTransferListener,
            timestampAdjusterProvider,
            timestampAdjusterInitializationTimeoutMs,
            muxedCaptionFormats,
            playerId,
            cmcdConfiguration,
        )

        // The wrapper receives the chunk source together with the period's callback, allocator,
        // DRM manager and dispatchers, so its events and preparation report back through this
        // period.
        return EmsgSampleStreamWrapper(
            uid,
            trackType,
            sampleStreamWrapperCallback,
            hlsChunkSource,
            overridingDrmInitData,
            allocator,
            positionUs,
            muxedAudioFormat,
            drmSessionManager,
            drmEventDispatcher,
            loadErrorHandlingPolicy,
            eventDispatcher,
            metadataType,
        )
    }

    /**
     * Returns the constructor flag unchanged, so the answer stays fixed for the lifetime of this
     * period instance.
     */
    override fun bitmovinShouldExposeEmsgTrackGroupInsteadOfId3ForChunklessPreparations(): Boolean {
        return exposeEmsgTrackGroup
    }
}
