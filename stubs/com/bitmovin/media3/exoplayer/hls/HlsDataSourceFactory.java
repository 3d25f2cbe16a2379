// Stand-in for the media engine's HLS data source factory contract (com.bitmovin.media3): a data source per C.DATA_TYPE_*.
package com.bitmovin.media3.exoplayer.hls;

import com.bitmovin.media3.datasource.DataSource;

public interface HlsDataSourceFactory {
    DataSource createDataSource(int dataType);
}
