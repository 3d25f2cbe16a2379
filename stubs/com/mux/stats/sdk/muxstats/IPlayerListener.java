// Stand-in for the Mux Data SDK's view of the player (see MuxStats.java).
package com.mux.stats.sdk.muxstats;

public interface IPlayerListener {
    long getCurrentPosition();
    String getMimeType();
    int getSourceWidth();
    int getSourceHeight();
    int getSourceAdvertisedBitrate();
    float getSourceAdvertisedFramerate();
    long getSourceDuration();
    boolean isPaused();
    boolean isBuffering();
    int getPlayerViewWidth();
    int getPlayerViewHeight();
    Long getPlayerManifestNewestTime();
    Long getPlayerProgramTime();
    Long getVideoHoldback();
    Long getVideoPartHoldback();
    Long getVideoPartTargetDuration();
    Long getVideoTargetDuration();
}
