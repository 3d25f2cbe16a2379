/*
 * Adds a replacement duration to the begin and end that TimeRange keeps. replaceDuration is stored
 * as given, with no check against end minus begin.
 */
package com.adobe.mediacore;

import com.adobe.mediacore.utils.TimeRange;

/**
 * A span of the content that a CustomRangeMetadata marks, deletes or replaces; when replaced, the
 * replacement lasts replaceDuration milliseconds.
 */
public class ReplaceTimeRange extends TimeRange {
    private final long replaceDuration;

    public ReplaceTimeRange(long begin, long end, long replaceDuration) {
        super(begin, end);
        this.replaceDuration = replaceDuration;
    }

    public long getReplaceDuration() {
        return replaceDuration;
    }
}
