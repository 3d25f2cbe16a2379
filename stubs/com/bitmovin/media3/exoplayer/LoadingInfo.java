// Stand-in for the media engine's loading request (com.bitmovin.media3): where playback is when more is loaded.
package com.bitmovin.media3.exoplayer;

public final class LoadingInfo {
    public final long playbackPositionUs;
    public final float playbackSpeed;

    public LoadingInfo(long playbackPositionUs, float playbackSpeed) {
        this.playbackPositionUs = playbackPositionUs;
        this.playbackSpeed = playbackSpeed;
    }
}
