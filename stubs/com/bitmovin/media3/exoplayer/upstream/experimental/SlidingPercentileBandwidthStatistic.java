// Stand-in for the media engine's bandwidth statistic (com.bitmovin.media3): the given percentile of the
// last maxSampleCount bitrate samples.
package com.bitmovin.media3.exoplayer.upstream.experimental;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SlidingPercentileBandwidthStatistic {
    private final int maxSampleCount;
    private final double percentile;
    private final ArrayDeque<Long> samples = new ArrayDeque<>();

    public SlidingPercentileBandwidthStatistic(int maxSampleCount, double percentile) {
        this.maxSampleCount = maxSampleCount;
        this.percentile = percentile;
    }

    public synchronized void addSample(long bytes, long durationUs) {
        samples.addLast(bytes * 8_000_000L / Math.max(1, durationUs));
        while (samples.size() > maxSampleCount) {
            samples.removeFirst();
        }
    }

    /**
     * The estimate in bits per second, or Long.MIN_VALUE + 1 while there is no sample.
     */
    public synchronized long getBandwidthEstimate() {
        if (samples.isEmpty()) {
            return Long.MIN_VALUE + 1;
        }
        List<Long> sorted = new ArrayList<>(samples);
        Collections.sort(sorted);
        // Unweighted in this stub; media3 weights each sample by the square root of its byte count
        // when it picks the percentile.
        int index = (int) Math.min(sorted.size() - 1, Math.floor(percentile * sorted.size()));
        return sorted.get(index);
    }
}
