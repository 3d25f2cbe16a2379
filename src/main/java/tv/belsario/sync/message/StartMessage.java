package tv.belsario.sync.message;

/**
 * Represents a message to start playing a video at a particular time
 */
public class StartMessage extends VideoInfoMessage {
    long startTimeSecs;

    public StartMessage() {
        // Defaults to a start time of 0, which is sent as param "0".
        this(0);
    }

    public StartMessage(long startTime) {
        mName = "start_video";
        startTimeSecs = startTime;
        mParam = String.valueOf(startTime);
    }

    public String toString() {
        // Adds the video GUID, which the base toString leaves out.
        return String.format("%s guid=%s", super.toString(), mVideoGUID);
    }
}
