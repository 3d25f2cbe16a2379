/*
 * Adding a state anywhere but at the end would shift every later ordinal and misread the native
 * numbers.
 */
package com.adobe.mediacore;

/**
 * Player states, in the order of the native player's status numbers (MediaPlayer.getStatus reads
 * them by ordinal).
 */
public enum MediaPlayerStatus {
    IDLE,
    INITIALIZING,
    INITIALIZED,
    PREPARING,
    PREPARED,
    PLAYING,
    PAUSED,
    COMPLETE,
    ERROR,
    RELEASED,
    SUSPENDED
}
