// Stand-in for the media engine's load error policy (com.bitmovin.media3): retries with growing delays,
// falls back to another rendition on HTTP 403, 404, 410, 416, 500 and 503.
package com.bitmovin.media3.exoplayer.upstream;

import com.bitmovin.media3.common.C;
import com.bitmovin.media3.datasource.HttpDataSource;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DefaultLoadErrorHandlingPolicy implements LoadErrorHandlingPolicy {
    public static final int DEFAULT_MIN_LOADABLE_RETRY_COUNT = 3;

    @Override
    public long getRetryDelayMsFor(LoadErrorInfo loadErrorInfo) {
        IOException exception = loadErrorInfo.exception;
        // HTTP status errors are fatal here; media3 retries them with the growing delay and treats
        // parser, out-of-range and cleartext errors as fatal instead.
        if (exception instanceof FileNotFoundException || exception instanceof HttpDataSource.InvalidResponseCodeException) {
            return C.TIME_UNSET;
        }
        return Math.min((loadErrorInfo.errorCount - 1) * 1000, 5000);
    }

    @Override
    public boolean shouldFallBack(LoadErrorInfo loadErrorInfo) {
        return isEligibleForFallback(loadErrorInfo.exception);
    }

    protected boolean isEligibleForFallback(IOException exception) {
        if (!(exception instanceof HttpDataSource.InvalidResponseCodeException)) {
            return false;
        }
        int responseCode = ((HttpDataSource.InvalidResponseCodeException) exception).responseCode;
        return responseCode == 403 || responseCode == 404 || responseCode == 410 || responseCode == 416
                || responseCode == 500 || responseCode == 503;
    }

    @Override
    public int getMinimumLoadableRetryCount(int dataType) {
        return DEFAULT_MIN_LOADABLE_RETRY_COUNT;
    }
}
