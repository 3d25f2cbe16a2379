/*
 * Holds plain public fields; status starts as UNKNOWN and all numbers at zero.
 */
package tv.belsario.status;

/**
 * Video status read from or written to a status message.
 */
public class VideoStatus2 {
    public String guid;
    public PlaybackState2 status = PlaybackState2.UNKNOWN;
    public int duration;
    public int position;
    public int queue;
    public int flags;

    public String toString() {
        // Example: "VideoStatus[g1 PAUSED_BY_USER 12/60]"; queue and flags are not printed.
        return String.format("VideoStatus[%s %s %d/%d]", guid, status, position, duration);
    }
}
