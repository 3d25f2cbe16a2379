// Stand-in for the media engine's bandwidth meter contract (com.bitmovin.media3).
package com.bitmovin.media3.exoplayer.upstream;

import android.os.Handler;
import com.bitmovin.media3.datasource.TransferListener;

public interface BandwidthMeter {
    interface EventListener {
        void onBandwidthSample(int elapsedMs, long bytesTransferred, long bitrateEstimate);
    }

    /**
     * The estimated bandwidth, in bits per second.
     */
    long getBitrateEstimate();

    TransferListener getTransferListener();

    void addEventListener(Handler eventHandler, EventListener eventListener);

    void removeEventListener(EventListener eventListener);
}
