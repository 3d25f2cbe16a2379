package com.velnodex.admanagement;

import com.velnodex.admanagement.util.ConversionUtils;
import com.velnodex.admanagement.util.YoLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Timed metadata received from the media stream, describing where the current point of the stream lies
 * within the segments of a media item.
 * Each instance records the media identifier, the segment number and count, the type within the segment
 * (start, mid or end), the offset within the segment and the player's playhead when it was received.
 */
public final class TimedMetadata implements Comparable<TimedMetadata> {

    /**
     * Segment can define the type of metadata relative to the beginning and end of a segment.
     */
    enum TypeWithinSegment {
        /**
         * Ordering comes from mOrder, not declaration position: START 0, MID 1, END 2. The enum's
         * ordinal runs the other way, so never compare by ordinal().
         */
        END("E", 2),
        MID("M", 1),
        START("S", 0);

        /**
         * Filled once in the static block. A key not in "S", "M" or "E", including null, gives
         * null from getForKey.
         */
        private static final Map<String, TypeWithinSegment> KEY_MAP = new HashMap<String, TypeWithinSegment>();

        static {
            for (final TypeWithinSegment e : TypeWithinSegment.values()) {
                KEY_MAP.put(e.mKey, e);
            }
        }

        static TypeWithinSegment getForKey(final String key) {
            return KEY_MAP.get(key);
        }

        private final String mKey;
        private final int mOrder;

        private TypeWithinSegment(final String key, final int order) {
            mKey = key;
            mOrder = order;
        }

        /**
         * Determine if this event is within sequence of given event.
         *
         * @param other other node event to compare to
         * @return true if within sequence of given event
         */
        boolean isInSequence(final TypeWithinSegment other) {
            // With no previous type, any type counts as in sequence.
            if (other == null) {
                // no one else to compare to
                return true;
            } else {
                // The comparison is strictly greater, so a repeated type is never in sequence
                // here. MID after MID is handled by isEqualMidType and the offset check in the
                // outer isInSequence.
                return mOrder > other.mOrder;
            }
        }

        /**
         * Determine if this event and the given event are both mid points.
         *
         * @param other other node event to compare to
         * @return true if both are mid points
         */
        boolean isEqualMidType(final TypeWithinSegment other) {
            if (other == null) {
                // no one else to compare to
                return false;
            } else {
                // True only when both are MID. START/START and END/END never pass.
                return mOrder == 1 && other.mOrder == 1;
            }
        }

        String getKey() {
            return mKey;
        }

    }

    /**
     * Create a timed metadata object from defined parameters.
     *
     * @param mediaId the media identifier
     * @param yseq the velnodex sequence
     * @param ytyp the velnodex metadata type
     * @param yoffset the velnodex metadata offset
     * @param playhead the playhead of the player when the metadata was received
     * @return a timed metadata object
     */
    public static TimedMetadata createFromMetadata(String mediaId, final String yseq, final String ytyp, final String yoffset, final long playhead) {
        //obtain the type of metadata this represents
        final TypeWithinSegment typeWithinSegment = TypeWithinSegment.getForKey(decodeString(ytyp));
        // Callers must handle null: an unknown or missing ytyp yields no object.
        if (typeWithinSegment == null) {
            YoLog.e(Constant.getLogTag(), "Failed to interpret ytyp");
            return null;
        }

        //read sequence number and count
        final String yseqString = decodeString(yseq);
        // Expects "number:count", e.g. "3:5" is segment 3 of 5. String.split drops trailing empty
        // parts, so "3:" gives one part.
        final String[] parts = yseqString == null ? new String[0] : yseqString.split(":");

        // Exactly two parts are required: "3" and "3:5:1" are both rejected.
        if (parts.length != 2) {
            YoLog.e(Constant.getLogTag(), "Failed to interpret yseq");
            return null;
        }

        // Unparseable parts come back as 0. The zero check below therefore rejects both bad text
        // and a literal 0. Negative numbers are not rejected.
        final int segmentNumber = getIntegerFromString(parts[0]);
        final int segmentCount = getIntegerFromString(parts[1]);

        if (segmentNumber == 0 || segmentCount == 0) {
            YoLog.e(Constant.getLogTag(), "Failed to interpret yseq");
            return null;
        }

        //read offset from start of segment
        final Float offset = ConversionUtils.toFloat(decodeString(yoffset));
        final int offsetMS;
        // The offset arrives in seconds and is stored in milliseconds, e.g. "2.5" becomes 2500.
        // With no offset value it defaults to 0.
        if (offset != null) {
            final float offsetMSF = offset * 1000f;
            offsetMS = Math.round(offsetMSF);
        } else {
            //no offset given
            offsetMS = 0;
        }

        // Checked only after parsing, so a bad ytyp or yseq is reported first. A playhead of 0 is
        // accepted.
        if (playhead < 0) {
            YoLog.w(Constant.getLogTag(), "Invalid playhead provided:" + playhead);
            return null;
        }

        return new TimedMetadata(mediaId, segmentNumber, segmentCount, typeWithinSegment, offsetMS, playhead);
    }

    /** Internal tag for identifying the Media Identifier within Metadata */
    private final String mMediaId;

    /** Internal tag for the offset of the Metadata relative to the start of the block */
    private final long mOffset;

    /** Internal tag for the number of blocks in the associated Media Identifier*/
    private final int mSegmentCount;

    /** Internal tag for the block number containing the Metadata relative to the start of the playback */
    private final int mSegmentNumber;

    /** the time of the player within the entire stream of segments */
    private final long mPlayhead;

    /** Internal tag for UTC timestamp of Metadata receipt */
    private final long mTimestamp;

    /** Internal tag for type of Metadata within its segment. Start (S), Middle (M) or End (E) */
    private final TypeWithinSegment mTypeWithinSegment;

    /**
     * Construct a new Metadata instance.
     *
     * @param mediaId       the media identifier
     * @param segmentNumber the block number containing the metadata relative to the start of the playback
     * @param segmentCount  the number of blocks in the associated media identifier
     * @param typeWithinSegment        the type of metadata within its segment.
     * @param offset        the offset of the metadata relative to the start of the block
     * @param playhead      the playhead of the player
     */
    private TimedMetadata(String mediaId, final int segmentNumber,
                          final int segmentCount, final TypeWithinSegment typeWithinSegment,
                          final long offset, final long playhead) {
        super();

        // initialise members
        mMediaId = decodeString(mediaId);
        mOffset = offset;
        mSegmentCount = segmentCount;
        mSegmentNumber = segmentNumber;
        mPlayhead = playhead;
        // Local wall-clock time at construction. It is not read from the stream and is left out of
        // equals, hashCode and isDuplicate.
        mTimestamp = System.currentTimeMillis();
        mTypeWithinSegment = typeWithinSegment;
        YoLog.d(YoLog.DEBUG_STATE_MACHINE, Constant.getLogTag(), toString());
    }

    /**
     * Gets the media identifier.
     *
     * @return the media identifier
     */
    public String getMediaId() {
        return mMediaId;
    }

    /**
     * Gets the offset of the metadata relative to the start of the block.
     *
     * @return the offset as mSecs from start of this segment
     */
    public long getOffset() {
        return mOffset;
    }

    /**
     * @return the playhead time
     */
    public long getPlayhead() {
        return mPlayhead;
    }

    /**
     * Gets the number of blocks in the associated Media Identifier.
     *
     * @return the number of blocks
     */
    public int getSegmentCount() {
        return mSegmentCount;
    }

    /**
     * Gets the block number containing the Metadata relative to the start of the playback.
     *
     * @return the block number
     */
    public int getSegmentNumber() {
        return mSegmentNumber;
    }

    /**
     * Get the type of this metadata.
     *
     * @return the type key: S, M or E
     */
    public String getType() {
        return mTypeWithinSegment.getKey();
    }

    /**
     * Gets the Metadata received UTC timestamp.
     *
     * @return the timestamp
     */
    long getTimestamp() {
        return mTimestamp;
    }

    /**
     * Gets the type within the segment.
     *
     * @return the type within segment
     */
    TypeWithinSegment getTypeWithinSegment() {
        return mTypeWithinSegment;
    }

    /**
     * Is this the first segment in the stream of segments.
     *
     * @return <code>true</code>, if is first segment
     */
    boolean isFirstSegment() {
        // Segments are numbered from 1; createFromMetadata rejects 0.
        return mSegmentNumber == 1;
    }

    /**
     * Is this metadata at the start of its segment.
     *
     * @return <code>true</code>, if is first in segment
     */
    boolean isFirstInSegment() {
        return mTypeWithinSegment == TypeWithinSegment.START;
    }

    /**
     * Is this the last segment in the stream of segments.
     *
     * @return <code>true</code>, if is last segment
     */
    boolean isLastSegment() {
        // E.g. "5:5" is the last segment. With "1:1" the single segment is both first and last.
        return mSegmentNumber == mSegmentCount;
    }

    /**
     * Is this metadata at the end of its segment.
     *
     * @return <code>true</code>, if is last in segment
     */
    boolean isLastInSegment() {
        return mTypeWithinSegment == TypeWithinSegment.END;
    }

    /**
     * Determine whether this metadata item follows the given one in the same media sequence.
     *
     * @param other the previous metadata item
     *
     * @return true if this metadata item follows the given one in sequence
     */
    boolean isInSequence(final TimedMetadata other) {

        final boolean inSequence;
        if (other == null) {
            // With no previous item, anything is accepted.
            inSequence = true;
        } else if (!mMediaId.equals(other.mMediaId)) {
            // different media, so this must be the beginning of a sequence
            inSequence = isFirstInSequence();
        } else {
            // Any forward jump counts as in sequence, e.g. segment 2 then 5. Any backward step
            // does not.
            final int segmentDistance = mSegmentNumber - other.mSegmentNumber;

            // Within one segment, START→MID, MID→END and START→END pass. MID→MID passes only with
            // a larger offset, e.g. 1000 then 2000. END→END never passes.
            if (segmentDistance == 0) {

                // same segment: the type must be later, or both are mid points and this one has a greater offset
                inSequence = mTypeWithinSegment.isInSequence(other.mTypeWithinSegment) ||
                        (mTypeWithinSegment.isEqualMidType(other.mTypeWithinSegment) &&
                                mOffset > other.mOffset);

            } else {
                inSequence = segmentDistance > 0;
            }
        }

        return inSequence;
    }

    /**
     * Is this metadata at the start of the first segment of a sequence.
     *
     * @return <code>true</code>, if is first in sequence
     */
    boolean isFirstInSequence() {
        return isFirstInSegment() && isFirstSegment();
    }

    /**
     * Is this metadata at the end of the last segment of a sequence.
     *
     * @return <code>true</code>, if is last in sequence
     */
    boolean isLastInSequence() {
        return isLastInSegment() && isLastSegment();
    }

    /**
     * Determine if given timed metadata object is a duplicate to this one.
     * Only the fields read from the metadata are compared; fields set locally are excluded.
     *
     * @param other other TimedMetadata to determine if is duplicate
     * @return true if duplicate
     */
    public boolean isDuplicate(final TimedMetadata other) {
        // Note - the internal timestamp and playhead are excluded from this comparison

        return other != null
                && mMediaId.equals(other.mMediaId)
                && mSegmentNumber == other.mSegmentNumber
                && mSegmentCount == other.mSegmentCount
                && mTypeWithinSegment == other.mTypeWithinSegment
                && mOffset == other.mOffset;
    }

    /**
     * Orders by playhead alone, so two unequal items with the same playhead compare as 0. A sorted
     * set would keep only one of them. The longs are widened to double, which is exact below 2^53.
     */
    @Override
    public int compareTo(final TimedMetadata other) {
        // sort by playhead
        return Double.compare(mPlayhead, other.mPlayhead);
    }

    /**
     * Playhead is part of identity here. The same tag received at two playheads is therefore not
     * equal, though isDuplicate reports it as a duplicate.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        // test values that represent the identity of the object
        final TimedMetadata other = (TimedMetadata) obj;
        if (mMediaId == null) {
            if (other.mMediaId != null) {
                return false;
            }
        } else if (!mMediaId.equals(other.mMediaId)) {
            return false;
        }
        if (mOffset != other.mOffset) {
            return false;
        }
        if (mSegmentCount != other.mSegmentCount) {
            return false;
        }
        if (mSegmentNumber != other.mSegmentNumber) {
            return false;
        }
        if (mPlayhead != other.mPlayhead) {
            return false;
        }
        return mTypeWithinSegment == other.mTypeWithinSegment;
    }

    /**
     * Must use the same fields as equals. A field added to one must be added to the other.
     */
    @Override
    public int hashCode() {
        // use values that represent the identity of the object
        int result = 39122 + ((mMediaId == null) ? 0 : mMediaId.hashCode());
        // Folds the long's high and low 32 bits together. Small values such as an offset of 1500
        // hash as 1500.
        result = 31 * result + (int) (mOffset ^ (mOffset >>> 32));
        // 961 is 31 squared.
        result = 961 * result + mSegmentCount;
        result = 31 * result + mSegmentNumber;
        result = 31 * result + (int) (mPlayhead ^ (mPlayhead >>> 32));
        // The enum's hashCode is identity-based, so this value may differ between runs.
        result = 31 * result + ((mTypeWithinSegment == null) ? 0 : mTypeWithinSegment.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // E.g. "Metadata [ @12000 / abc / 3:5 / MID:1500 ]"; the type prints as the enum name.
        return "Metadata [ " + "@" + mPlayhead
                + " / "
                + mMediaId
                + " / "
                + mSegmentNumber
                + ":"
                + mSegmentCount
                + " / "
                + mTypeWithinSegment
                + ":"
                + mOffset
                + " ]";
    }

    /**
     * Decode metadata strings where the first character is the control character U+0003.
     *
     * @param string the encoded string
     * @return the decoded string
     */
    private static String decodeString(final String string) {
        // strip the leading control character U+0003 if present
        if (string != null && string.length() > 0 && string.charAt(0) == 3) {
            // Only one leading U+0003 is removed. Null and empty strings are returned unchanged.
            return string.substring(1);
        } else {
            return string;
        }
    }

    /**
     * Extract an int from a string.
     * On error a zero is returned instead.
     *
     * @param intString the number to parse
     * @return the int value
     */
    private static int getIntegerFromString(final String intString) {

        // 0 is returned for null, empty, non-numeric or out-of-int-range text. Callers treat 0 as
        // invalid.
        int result = 0;

        // catch any error during conversion
        try {
            result = Integer.parseInt(intString);
        } catch (final Exception ignored) {
        }

        return result;
    }

}
