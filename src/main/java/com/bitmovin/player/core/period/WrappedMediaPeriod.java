package com.bitmovin.player.core.period;

import com.bitmovin.media3.exoplayer.source.MediaPeriod;

/**
 * A media period that wraps another period.
 */
public interface WrappedMediaPeriod {
    MediaPeriod getPeriod();

    default MediaPeriod getUnwrappedPeriod() {
        return PeriodUnwrapper.unwrap(this);
    }

    abstract class PeriodUnwrapper {
        // Returns the inner period when the wrapped period is itself a wrapper
        public static MediaPeriod unwrap(WrappedMediaPeriod wrapped) {
            MediaPeriod period = wrapped.getPeriod();
            // Only one level is unwrapped: the inner wrapper's own getUnwrappedPeriod decides what
            // lies beneath.
            return period instanceof WrappedMediaPeriod ? ((WrappedMediaPeriod) period).getUnwrappedPeriod() : period;
        }
    }
}
