// Stand-in for the media engine's experimental bandwidth meter (com.bitmovin.media3): measures transfers
// and asks its estimator, keeping the initial estimate until the estimator has a sample.
package com.bitmovin.media3.exoplayer.upstream.experimental;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import com.bitmovin.media3.datasource.DataSource;
import com.bitmovin.media3.datasource.DataSpec;
import com.bitmovin.media3.datasource.TransferListener;
import com.bitmovin.media3.exoplayer.upstream.BandwidthMeter;

public final class ExperimentalBandwidthMeter implements BandwidthMeter, TransferListener {
    private final CombinedParallelSampleBandwidthEstimator bandwidthEstimator;
    private final ExponentialWeightedAverageTimeToFirstByteEstimator timeToFirstByteEstimator;
    private final long initialBitrateEstimate;
    private long startMs;
    private long bytes;

    private ExperimentalBandwidthMeter(CombinedParallelSampleBandwidthEstimator bandwidthEstimator,
            ExponentialWeightedAverageTimeToFirstByteEstimator timeToFirstByteEstimator, long initialBitrateEstimate) {
        this.bandwidthEstimator = bandwidthEstimator;
        this.timeToFirstByteEstimator = timeToFirstByteEstimator;
        this.initialBitrateEstimate = initialBitrateEstimate;
    }

    @Override
    public long getBitrateEstimate() {
        long estimate = bandwidthEstimator.getBandwidthEstimate();
        return estimate == Long.MIN_VALUE + 1 ? initialBitrateEstimate : estimate;
    }

    @Override
    public TransferListener getTransferListener() {
        return this;
    }

    /**
     * Listeners are dropped in this stub, so no bandwidth sample is ever reported; media3 keeps
     * them and posts each sample to its handler.
     */
    @Override
    public void addEventListener(Handler eventHandler, EventListener eventListener) {
    }

    @Override
    public void removeEventListener(EventListener eventListener) {
    }

    @Override
    public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        startMs = SystemClock.elapsedRealtime();
    }

    @Override
    public synchronized void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        if (isNetwork) {
            timeToFirstByteEstimator.onTimeToFirstByte(SystemClock.elapsedRealtime() - startMs);
            startMs = SystemClock.elapsedRealtime();
            bytes = 0;
        }
    }

    @Override
    public synchronized void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
        if (isNetwork) {
            bytes += bytesTransferred;
        }
    }

    @Override
    public synchronized void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        if (isNetwork) {
            // One shared start time and byte count serve all transfers here, so overlapping
            // network transfers mix their measurements; media3 tracks parallel transfers together.
            bandwidthEstimator.onTransfer(bytes, Math.max(1, SystemClock.elapsedRealtime() - startMs) * 1000);
        }
    }

    public static final class Builder {
        private CombinedParallelSampleBandwidthEstimator bandwidthEstimator = new CombinedParallelSampleBandwidthEstimator.Builder().build();
        private ExponentialWeightedAverageTimeToFirstByteEstimator timeToFirstByteEstimator = new ExponentialWeightedAverageTimeToFirstByteEstimator();
        private long initialBitrateEstimate = 1_000_000L;

        public Builder(Context context) {
        }

        public Builder setTimeToFirstByteEstimator(ExponentialWeightedAverageTimeToFirstByteEstimator timeToFirstByteEstimator) {
            this.timeToFirstByteEstimator = timeToFirstByteEstimator;
            return this;
        }

        public Builder setBandwidthEstimator(CombinedParallelSampleBandwidthEstimator bandwidthEstimator) {
            this.bandwidthEstimator = bandwidthEstimator;
            return this;
        }

        public Builder setInitialBitrateEstimate(long initialBitrateEstimate) {
            this.initialBitrateEstimate = initialBitrateEstimate;
            return this;
        }

        public ExperimentalBandwidthMeter build() {
            return new ExperimentalBandwidthMeter(bandwidthEstimator, timeToFirstByteEstimator, initialBitrateEstimate);
        }
    }
}
