/*
 * Immutable holder of the adaptive bit rate settings; a player reads them through the getters,
 * which expose the policy as its enum position.
 */
package com.adobe.mediacore;

/**
 * Adaptive bit rate settings: the initial, lowest and highest bit rates (bits per second, 0 for
 * no limit), the switching policy and the trick play limits.
 */
public class ABRControlParameters {
    /**
     * Declaration order matters. getPolicyType returns the ordinal, so conservative is 0, moderate
     * 1 and aggressive 2; reordering the constants changes the number passed on.
     */
    public enum ABRPolicy {
        ABR_CONSERVATIVE,
        ABR_MODERATE,
        ABR_AGGRESSIVE
    }

    private final long initialBitRate;
    private final long minBitRate;
    private final long maxBitRate;
    private final ABRPolicy policy;
    private final long minTrickPlayBitRate;
    private final long maxTrickPlayBitRate;
    private final long maxTrickPlayBandwidthUsage;
    /**
     * The only fractional setting; all the other limits are longs.
     */
    private final double maxPlayoutRate;

    public ABRControlParameters(long initialBitRate, long minBitRate, long maxBitRate, ABRPolicy policy,
                                long minTrickPlayBitRate, long maxTrickPlayBitRate,
                                long maxTrickPlayBandwidthUsage, double maxPlayoutRate) {
        this.initialBitRate = initialBitRate;
        this.minBitRate = minBitRate;
        this.maxBitRate = maxBitRate;
        this.policy = policy;
        this.minTrickPlayBitRate = minTrickPlayBitRate;
        this.maxTrickPlayBitRate = maxTrickPlayBitRate;
        this.maxTrickPlayBandwidthUsage = maxTrickPlayBandwidthUsage;
        this.maxPlayoutRate = maxPlayoutRate;
    }

    public long getInitialBitRate() {
        return initialBitRate;
    }

    public long getMinBitRate() {
        return minBitRate;
    }

    public long getMaxBitRate() {
        return maxBitRate;
    }

    /**
     * The policy as the number the native player takes.
     */
    public int getPolicyType() {
        // The constructor does not check policy, so a null policy throws NullPointerException here
        // rather than at construction.
        return policy.ordinal();
    }

    public long getMinTrickPlayBitRate() {
        return minTrickPlayBitRate;
    }

    public long getMaxTrickPlayBitRate() {
        return maxTrickPlayBitRate;
    }

    public long getMaxTrickPlayBandwidthUsage() {
        return maxTrickPlayBandwidthUsage;
    }

    public double getMaxPlayoutRate() {
        return maxPlayoutRate;
    }
}
