// Stand-in for the media engine's data source (com.bitmovin.media3): reads the bytes a DataSpec names.
package com.bitmovin.media3.datasource;

import android.net.Uri;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface DataSource {
    interface Factory {
        DataSource createDataSource();
    }

    void addTransferListener(TransferListener transferListener);

    /**
     * Opens the source and returns the number of bytes that can be read, or C.LENGTH_UNSET.
     */
    long open(DataSpec dataSpec) throws IOException;

    /**
     * Reads up to length bytes, or returns C.RESULT_END_OF_INPUT.
     */
    int read(byte[] buffer, int offset, int length) throws IOException;

    Uri getUri();

    Map<String, List<String>> getResponseHeaders();

    void close() throws IOException;
}
