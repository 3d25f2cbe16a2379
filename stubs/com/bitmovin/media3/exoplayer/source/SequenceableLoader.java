// Stand-in for the media engine's loader contract (com.bitmovin.media3): something that loads ahead of playback.
package com.bitmovin.media3.exoplayer.source;

import com.bitmovin.media3.exoplayer.LoadingInfo;

public interface SequenceableLoader {
    interface Callback<T extends SequenceableLoader> {
        void onContinueLoadingRequested(T source);
    }

    long getBufferedPositionUs();

    /**
     * The start of what is buffered, in microseconds, or C.TIME_UNSET.
     */
    long getBufferStartPositionUs();

    long getNextLoadPositionUs();

    boolean continueLoading(LoadingInfo loadingInfo);

    boolean isLoading();

    void reevaluateBuffer(long positionUs);
}
