/*
 * Declares the playback-state contract of a status message: GUID, position, duration, status text,
 * volume, live flag, caption track state and a capabilities integer. The may* queries derive
 * permissions from that integer, which VideoStatusMessage reads as bit flags.
 */
package tv.belsario.sync.message;

/**
 * Represents a message to send state from Sender to Receiver
 */
public interface ISyncVideoStatus {
    int getCapabilities();

    SyncTextTrackStatus getClosedCaptions();

    String getGUID();

    long getVideoDuration();

    long getVideoPosition();

    String getVideoStatus();

    int getVolumeLevel();

    boolean isLive();

    boolean mayAdjustVolume();

    boolean mayPlayPause();

    boolean maySeekBackward();

    boolean maySeekForward();

    boolean mayShowCaptions();

    void setCapabilities(int capabilities);

    void setClosedCaptions(SyncTextTrackStatus syncTextTrackStatus);

    void setGUID(String guid);

    void setIsLive(boolean isLive);

    void setVideoDuration(long videoDuration);

    void setVideoPosition(long videoPosition);

    void setVideoStatus(String videoStatus);

    void setVolumeLevel(int volumeLevel);
}
