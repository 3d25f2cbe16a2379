/*
 * Wraps another HLS data source factory and swaps C.DATA_TYPE_MEDIA for the fixed typeOverride
 * before delegating; every other data type, such as manifests or keys, passes through unchanged.
 */
package com.bitmovin.player.core.hls

import com.bitmovin.media3.common.C
import com.bitmovin.media3.common.util.UnstableApi
import com.bitmovin.media3.datasource.DataSource
import com.bitmovin.media3.exoplayer.hls.HlsDataSourceFactory

internal class RemappingHlsDataSourceFactory(
    private val typeOverride: Int,
    private val upstreamFactory: HlsDataSourceFactory
) : HlsDataSourceFactory {
    @OptIn(UnstableApi::class)
    override fun createDataSource(dataType: Int): DataSource =
        upstreamFactory.createDataSource(if (dataType == C.DATA_TYPE_MEDIA) typeOverride else dataType)
}
