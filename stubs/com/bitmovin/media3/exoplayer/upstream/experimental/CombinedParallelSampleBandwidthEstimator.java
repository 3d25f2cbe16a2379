// Stand-in for the media engine's bandwidth estimator (com.bitmovin.media3): feeds transfers of at least
// minBytesTransferred bytes to its statistic.
package com.bitmovin.media3.exoplayer.upstream.experimental;

public final class CombinedParallelSampleBandwidthEstimator {
    private final SlidingPercentileBandwidthStatistic statistic;
    private final long minBytesTransferred;

    private CombinedParallelSampleBandwidthEstimator(SlidingPercentileBandwidthStatistic statistic, long minBytesTransferred) {
        this.statistic = statistic;
        this.minBytesTransferred = minBytesTransferred;
    }

    /**
     * This stub takes one sample that has already been timed. The library's estimator instead
     * times overlapping transfers from their start and end events, and counts them as one combined
     * sample.
     */
    void onTransfer(long bytes, long durationUs) {
        if (bytes >= minBytesTransferred) {
            statistic.addSample(bytes, durationUs);
        }
    }

    long getBandwidthEstimate() {
        return statistic.getBandwidthEstimate();
    }

    public static final class Builder {
        private SlidingPercentileBandwidthStatistic statistic = new SlidingPercentileBandwidthStatistic(10, 0.5);
        private long minBytesTransferred;

        public Builder setBandwidthStatistic(SlidingPercentileBandwidthStatistic statistic) {
            this.statistic = statistic;
            return this;
        }

        public Builder setMinBytesTransferred(long minBytesTransferred) {
            this.minBytesTransferred = minBytesTransferred;
            return this;
        }

        public CombinedParallelSampleBandwidthEstimator build() {
            return new CombinedParallelSampleBandwidthEstimator(statistic, minBytesTransferred);
        }
    }
}
