/*
 * Holds plain public fields with status starting as UNKNOWN and the numbers at zero.
 */
package tv.belsario.status;

/**
 * Ad playback status read from or written to a status message.
 */
public class PlaybackInfo {
    public String guid;
    public PlaybackState2 status = PlaybackState2.UNKNOWN;
    public int duration;
    public int position;
    public int quality;
    public String companionImageUrl;
    public String clickThroughUrl;

    public String toString() {
        // Example: "AdStatus[g1 PLAYING 5/30 q2]", with position before duration; the two URLs are
        // left out.
        return String.format("AdStatus[%s %s %d/%d q%d]", guid, status, position, duration, quality);
    }
}
