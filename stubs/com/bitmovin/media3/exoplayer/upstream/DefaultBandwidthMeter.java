// Stand-in for the media engine's bandwidth meter (com.bitmovin.media3): a weighted average of the transfer
// samples, each weighted by the square root of its byte count, over a window of slidingWindowMaxWeight.
package com.bitmovin.media3.exoplayer.upstream;

import android.content.Context;
import java.util.ArrayDeque;

public final class DefaultBandwidthMeter extends MeteringTransferListener {
    private final int maxWeight;
    private final ArrayDeque<double[]> samples = new ArrayDeque<>();
    private long bitrateEstimate;

    private DefaultBandwidthMeter(long initialBitrateEstimate, int maxWeight) {
        this.bitrateEstimate = initialBitrateEstimate;
        this.maxWeight = maxWeight;
    }

    @Override
    public synchronized long getBitrateEstimate() {
        return bitrateEstimate;
    }

    @Override
    protected synchronized long addSample(long bytes, long elapsedMs) {
        if (bytes <= 0) {
            return bitrateEstimate;
        }
        samples.addLast(new double[] {Math.sqrt(bytes), bytes * 8000.0 / elapsedMs});
        double totalWeight = 0;
        for (double[] sample : samples) {
            totalWeight += sample[0];
        }
        while (totalWeight > maxWeight && samples.size() > 1) {
            totalWeight -= samples.removeFirst()[0];
        }
        double weighted = 0;
        for (double[] sample : samples) {
            weighted += sample[0] * sample[1];
        }
        // A weighted mean here; media3 takes the weighted median of the window, and only after 2 s
        // or 512 KiB have been seen in total.
        bitrateEstimate = (long) (weighted / totalWeight);
        return bitrateEstimate;
    }

    public static final class Builder {
        private long initialBitrateEstimate = 1_000_000L;
        private int slidingWindowMaxWeight = 2000;

        public Builder(Context context) {
        }

        public Builder setSlidingWindowMaxWeight(int slidingWindowMaxWeight) {
            this.slidingWindowMaxWeight = slidingWindowMaxWeight;
            return this;
        }

        public Builder setInitialBitrateEstimate(long initialBitrateEstimate) {
            this.initialBitrateEstimate = initialBitrateEstimate;
            return this;
        }

        public Builder setResetOnNetworkTypeChange(boolean resetOnNetworkTypeChange) {
            // Ignored in this stub; media3 resets the estimate when the network type changes.
            return this;
        }

        public DefaultBandwidthMeter build() {
            return new DefaultBandwidthMeter(initialBitrateEstimate, slidingWindowMaxWeight);
        }
    }
}
