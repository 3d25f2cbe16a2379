/*
 * Holds settings for a custom time range: its kind, whether seek positions are adjusted, and its
 * ReplaceTimeRange list. The setters store the given values as they are, with no check or copy.
 */
package com.adobe.mediacore;

import java.util.List;

public class CustomRangeMetadata {
    private CustomRangeType _type;
    private boolean _adjustSeekPosition;
    private List<ReplaceTimeRange> _timeRangeList;

    /**
     * Each kind carries a fixed code from 1 to 3, returned by getValue; it differs from ordinal(),
     * which starts at 0.
     */
    public static enum CustomRangeType {
        MARK_RANGE(1), DELETE_RANGE(2), REPLACE_RANGE(3);
        private final int value;

        private CustomRangeType(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }
    }

    public CustomRangeType getType() {
        return _type;
    }

    public void setType(CustomRangeType type) {
        _type = type;
    }

    public boolean getAdjustSeekPosition() {
        return _adjustSeekPosition;
    }

    public void setAdjustSeekPosition(boolean adjustSeekPosition) {
        _adjustSeekPosition = adjustSeekPosition;
    }

    public List<ReplaceTimeRange> getTimeRangeList() {
        return _timeRangeList;
    }

    public void setTimeRangeList(List<ReplaceTimeRange> timeRangeList) {
        _timeRangeList = timeRangeList;
    }
}
