/*
 * Immutable pair of buffer durations. The constructor is private, so instances are created only
 * through createDual.
 */
package com.adobe.mediacore;

/**
 * Buffer sizes in milliseconds: how much is buffered before playback starts and how much the
 * player keeps buffered while it plays.
 */
public class BufferControlParameters {
    private final long initialBufferTime;
    private final long playBufferTime;

    private BufferControlParameters(long initialBufferTime, long playBufferTime) {
        this.initialBufferTime = initialBufferTime;
        this.playBufferTime = playBufferTime;
    }

    /**
     * Both values are stored unchecked; the default builder passes 2000 and 30000.
     */
    public static BufferControlParameters createDual(long initialBufferTime, long playBufferTime) {
        return new BufferControlParameters(initialBufferTime, playBufferTime);
    }

    public long getInitialBufferTime() {
        return initialBufferTime;
    }

    public long getPlayBufferTime() {
        return playBufferTime;
    }
}
