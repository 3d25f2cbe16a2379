/*
 * UNKNOWN is the last constant and the starting status of both PlaybackInfo and VideoStatus2.
 */
package tv.belsario.status;

/**
 * Playback state of a video or ad, as its name travels in a status message.
 */
public enum PlaybackState2 {
    PLAYING,
    PAUSED_BY_AD,
    PAUSED_BY_USER,
    LOADING,
    UNKNOWN
}
