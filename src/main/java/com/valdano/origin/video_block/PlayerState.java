/*
 * Lists the playback states that status broadcasts report, including the start and end of an ad
 * break.
 */
package com.valdano.origin.video_block;

/**
 * The state of an OriginVideoView's playback, as its status broadcasts report it.
 */
public enum PlayerState {
    UNKNOWN,
    PLAYING,
    PAUSED,
    STOPPED,
    BUFFERING,
    AD_BREAK,
    AD_BREAK_END
}
