/*
 * Immutable snapshot assembled by QOSProvider.getPlaybackInformation. Each call makes a new one,
 * so a snapshot never changes after it is taken. The timings and buffering counts come from the
 * provider's own listeners, and the rest comes from the player's PlaybackMetrics.
 */
package com.adobe.mediacore.qos;

/**
 * Quality of service of a playback, in milliseconds: times to load, prepare and start, time spent
 * buffering and how often the buffer ran empty, with the player's current bit rate, frame rate,
 * dropped frames and buffer.
 */
public class PlaybackInformation {
    private final long bitRate;
    private final float frameRate;
    private final long droppedFrameCount;
    /**
     * timeToLoad, timeToPrepare and timeToStart are all measured from the same INITIALIZING
     * moment, so they add up rather than being separate steps: timeToPrepare already includes
     * timeToLoad.
     */
    private final long timeToLoad;
    private final long timeToPrepare;
    private final long timeToStart;
    /**
     * Sum of all buffering intervals since the player was attached; emptyBufferCount counts how
     * many of those intervals began.
     */
    private final long bufferingTime;
    private final long emptyBufferCount;
    private final long bufferTime;
    private final long bufferLength;

    /**
     * Package-private, so only code in this package, such as QOSProvider, builds these snapshots.
     */
    PlaybackInformation(long bitRate, float frameRate, long droppedFrameCount, long timeToLoad, long timeToPrepare,
                        long timeToStart, long bufferingTime, long emptyBufferCount, long bufferTime, long bufferLength) {
        this.bitRate = bitRate;
        this.frameRate = frameRate;
        this.droppedFrameCount = droppedFrameCount;
        this.timeToLoad = timeToLoad;
        this.timeToPrepare = timeToPrepare;
        this.timeToStart = timeToStart;
        this.bufferingTime = bufferingTime;
        this.emptyBufferCount = emptyBufferCount;
        this.bufferTime = bufferTime;
        this.bufferLength = bufferLength;
    }

    public long getBitRate() {
        return bitRate;
    }

    public float getFrameRate() {
        return frameRate;
    }

    public long getDroppedFrameCount() {
        return droppedFrameCount;
    }

    public long getTimeToLoad() {
        return timeToLoad;
    }

    public long getTimeToPrepare() {
        return timeToPrepare;
    }

    public long getTimeToStart() {
        return timeToStart;
    }

    public long getBufferingTime() {
        return bufferingTime;
    }

    public long getEmptyBufferCount() {
        return emptyBufferCount;
    }

    public long getBufferTime() {
        return bufferTime;
    }

    public long getBufferLength() {
        return bufferLength;
    }
}
