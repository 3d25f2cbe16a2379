/*
 * Adapts a plain DataSource.Factory to the HLS data source interface, tagging each source with an
 * HttpRequestType when the wrapped factory is a RequestDataSourceFactory.
 */
package com.bitmovin.player.core.hls

import com.bitmovin.media3.common.C
import com.bitmovin.media3.common.util.UnstableApi
import com.bitmovin.media3.datasource.DataSource
import com.bitmovin.media3.exoplayer.hls.HlsDataSourceFactory
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.core.datasource.RequestDataSourceFactory

internal class RequestTypeDataSourceFactory internal constructor(
    private val dataSourceFactory: DataSource.Factory
) : HlsDataSourceFactory {
    @OptIn(UnstableApi::class)
    override fun createDataSource(dataType: Int) =
        // If we're dealing with RequestDataSourceFactory, we can set the request type
        // - if not, the dataSource can just be handed over as is
        if (dataSourceFactory is RequestDataSourceFactory) {
            // Manifests and initialization segments get Unknown; 10001 to 10003 map to video,
            // audio and subtitle media, DRM loads map to HLS AES key requests, and anything else,
            // including plain C.DATA_TYPE_MEDIA, maps to Unknown.
            val type = when (dataType) {
                C.DATA_TYPE_MANIFEST, C.DATA_TYPE_MEDIA_INITIALIZATION -> HttpRequestType.Unknown
                10002 -> HttpRequestType.MediaAudio
                10003 -> HttpRequestType.MediaSubtitles
                10001 -> HttpRequestType.MediaVideo
                C.DATA_TYPE_DRM -> HttpRequestType.KeyHlsAes
                else -> HttpRequestType.Unknown
            }

            dataSourceFactory.createDataSource(type)
        } else {
            // Any other factory ignores the data type entirely.
            dataSourceFactory.createDataSource()
        }
}
