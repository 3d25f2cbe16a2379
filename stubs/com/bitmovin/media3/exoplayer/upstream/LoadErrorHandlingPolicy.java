// Stand-in for the media engine's load error policy contract (com.bitmovin.media3).
package com.bitmovin.media3.exoplayer.upstream;

import java.io.IOException;

public interface LoadErrorHandlingPolicy {
    /**
     * A failed load: the error and how often this load has failed so far.
     */
    final class LoadErrorInfo {
        public final IOException exception;
        public final int errorCount;

        public LoadErrorInfo(IOException exception, int errorCount) {
            this.exception = exception;
            this.errorCount = errorCount;
        }
    }

    /**
     * Milliseconds to wait before retrying, or C.TIME_UNSET when the error is fatal.
     */
    long getRetryDelayMsFor(LoadErrorInfo loadErrorInfo);

    /**
     * True when the error may be answered by excluding the failed rendition and trying another.
     */
    boolean shouldFallBack(LoadErrorInfo loadErrorInfo);

    int getMinimumLoadableRetryCount(int dataType);
}
