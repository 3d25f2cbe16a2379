/*
 * Combines the buffer bounds of several SequenceableLoaders into the latest buffer start and the
 * earliest buffered position. Loaders that report the unset or end-of-source sentinel are ignored.
 */
package com.bitmovin.player.core.period;

import com.bitmovin.media3.common.C;
import com.bitmovin.media3.exoplayer.source.SequenceableLoader;

import java.util.List;

public abstract class SequenceableLoaders {
    public static final long maxBufferStart(List<SequenceableLoader> list, long defaultValue) {
        return findMaxBufferStart(list, defaultValue);
    }

    public static final long minBufferedPosition(List<SequenceableLoader> list, long defaultValue) {
        return findMinBufferedPosition(list, defaultValue);
    }

    private static final long findMaxBufferStart(List<SequenceableLoader> list, long defaultValue) {
        long result = defaultValue;
        for (SequenceableLoader loader : list) {
            if (loader.getBufferStartPositionUs() != C.TIME_UNSET) {
                result = Math.max(result, loader.getBufferStartPositionUs());
            }
        }
        // If no loader moved the result away from defaultValue, TIME_UNSET is returned; this
        // covers an empty list, and also a loader whose start equals defaultValue exactly. With
        // default Long.MIN_VALUE and starts of 2_000 and 5_000, the result is 5_000.
        return result == defaultValue ? C.TIME_UNSET : result;
    }

    private static final long findMinBufferedPosition(List<SequenceableLoader> list, long defaultValue) {
        long result = defaultValue;
        for (SequenceableLoader loader : list) {
            if (loader.getBufferedPositionUs() != C.TIME_END_OF_SOURCE) {
                result = Math.min(result, loader.getBufferedPositionUs());
            }
        }
        // Mirrors the start case: an empty list, or one where every loader is at end of source,
        // yields TIME_END_OF_SOURCE rather than defaultValue. With default Long.MAX_VALUE and
        // positions of 4_000 and 7_000, the result is 4_000.
        return result == defaultValue ? C.TIME_END_OF_SOURCE : result;
    }
}
