// Stand-in for com.google.android.gms.cast.MediaStatus of the Google Cast SDK (not served).
package com.google.android.gms.cast;

public class MediaStatus {
    public static final int PLAYER_STATE_UNKNOWN = 0;
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;
    public static final int IDLE_REASON_NONE = 0;
    public static final int IDLE_REASON_FINISHED = 1;
    public static final int IDLE_REASON_CANCELED = 2;
    public static final int IDLE_REASON_INTERRUPTED = 3;
    public static final int IDLE_REASON_ERROR = 4;

    /**
     * RemoteMediaPlayer fills these fields in directly, where the Cast SDK parses them from the
     * receiver's status messages.
     */
    MediaInfo mediaInfo;
    long streamPosition;
    int playerState = PLAYER_STATE_IDLE;
    int idleReason = IDLE_REASON_NONE;

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public long getStreamPosition() {
        return streamPosition;
    }

    public int getPlayerState() {
        return playerState;
    }

    public int getIdleReason() {
        return idleReason;
    }

    public String toString() {
        return "MediaStatus{" + (mediaInfo != null ? mediaInfo.getContentId() : null) + " state=" + playerState
                + " position=" + streamPosition + "}";
    }
}
