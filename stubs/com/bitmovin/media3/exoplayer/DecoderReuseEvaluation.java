// Stand-in for the media engine's codec reuse decision (com.bitmovin.media3).
package com.bitmovin.media3.exoplayer;

import com.bitmovin.media3.common.Format;

public final class DecoderReuseEvaluation {
    public static final int REUSE_RESULT_NO = 0;
    public static final int REUSE_RESULT_YES_WITH_FLUSH = 1;
    public static final int REUSE_RESULT_YES_WITH_RECONFIGURATION = 2;
    public static final int REUSE_RESULT_YES_WITHOUT_RECONFIGURATION = 3;

    public static final int DISCARD_REASON_REUSE_NOT_IMPLEMENTED = 1;
    public static final int DISCARD_REASON_MIME_TYPE_CHANGED = 1 << 3;
    public static final int DISCARD_REASON_MAX_INPUT_SIZE_EXCEEDED = 1 << 6;
    public static final int DISCARD_REASON_VIDEO_MAX_RESOLUTION_EXCEEDED = 1 << 8;
    public static final int DISCARD_REASON_VIDEO_COLOR_INFO_CHANGED = 1 << 11;

    public final String decoderName;
    public final Format oldFormat;
    public final Format newFormat;
    public final int result;
    public final int discardReasons;

    /**
     * Stores its arguments unchecked; Media3 rejects an empty decoder name, null formats, and
     * discard reasons paired with a reuse result.
     */
    public DecoderReuseEvaluation(String decoderName, Format oldFormat, Format newFormat, int result, int discardReasons) {
        this.decoderName = decoderName;
        this.oldFormat = oldFormat;
        this.newFormat = newFormat;
        this.result = result;
        this.discardReasons = discardReasons;
    }
}
