/*
 * Decides when an ad item is due by resolving its position against the manifest duration and
 * comparing the result with the current playback time. The preload check becomes true earlier, by
 * the item's preload offset. Both checks return false when the position resolves to null.
 */
package com.bitmovin.player.core.advertising;

public abstract class AdPositionUtils {
    public static final boolean isPreloadDue(AdItemState adItemState, double currentTime, Double manifestDuration) {
        return isWithinPreloadOffset(adItemState, currentTime, manifestDuration);
    }

    public static final boolean isPositionReached(AdItemState adItemState, double currentTime, Double manifestDuration) {
        return isPositionReachedExact(adItemState, currentTime, manifestDuration);
    }

    private static final boolean isWithinPreloadOffset(AdItemState adItemState, double currentTime, Double manifestDuration) {
        Double adPosition = adItemState.applyOffset(manifestDuration);
        // Example: with a position of 30 and a preload offset of 5, preloading is due from
        // currentTime 25 onward.
        return adPosition != null && currentTime >= adPosition.doubleValue() - adItemState.getAdItem().getPreloadOffset();
    }

    private static final boolean isPositionReachedExact(AdItemState adItemState, double currentTime, Double manifestDuration) {
        Double adPosition = adItemState.applyOffset(manifestDuration);
        return adPosition != null && currentTime >= adPosition.doubleValue();
    }
}
