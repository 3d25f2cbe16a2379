/*
 * Abstract holder of the player's latest playback figures. Subclasses fill the protected fields in
 * doUpdate, and the getters return whatever the last update left. Values therefore stay as they
 * were until update is called again.
 */
package com.adobe.mediacore.qos.metrics;

import com.adobe.mediacore.utils.TimeRange;

/**
 * The player's playback figures at the last update: position and ranges, frame rate and dropped
 * frames, bit rate, and the buffer's time and length (milliseconds).
 */
public abstract class PlaybackMetrics {
    protected long _time;
    protected TimeRange _playbackRange;
    protected TimeRange _seekableRange;
    protected TimeRange _bufferedRange;
    protected float _frameRate;
    protected long _droppedFramesCount;
    protected long _bitrate;
    protected long _bufferTime;
    protected long _bufferLength;

    /**
     * Reads the current figures from the player.
     */
    public void update() {
        // Subclasses override doUpdate rather than update to refresh the fields, and callers
        // always go through update.
        doUpdate();
    }

    /**
     * Must write the protected fields that the getters read.
     */
    protected abstract void doUpdate();

    public float getFrameRate() {
        return _frameRate;
    }

    public long getDroppedFramesCount() {
        return _droppedFramesCount;
    }

    public long getBitrate() {
        return _bitrate;
    }

    public long getBufferTime() {
        return _bufferTime;
    }

    public long getBufferLength() {
        return _bufferLength;
    }
}
