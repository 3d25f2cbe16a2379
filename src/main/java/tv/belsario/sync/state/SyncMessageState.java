/*
 * Rebuilds a snapshot of the remote player from each incoming sync message: sender identity, video
 * status and position, volume, captions, control permissions and ad state. onReceive clears the
 * whole snapshot before every hello or video status message and refills it from that message
 * alone, so no field carries over between them. A hello fills the video fields only when it says a
 * video is in progress, and never fills the ad fields. Other classes such as SyncStateExtension
 * read the public fields directly.
 */
package tv.belsario.sync.state;

import java.util.Arrays;

import tv.belsario.api.session.VideoTrackStatus;
import tv.belsario.sync.channel.base.SyncMessageEmitter;
import tv.belsario.sync.message.HelloMessage;
import tv.belsario.sync.message.ISyncAdStatus;
import tv.belsario.sync.message.ISyncVideoHello;
import tv.belsario.sync.message.ISyncVideoInfo;
import tv.belsario.sync.message.ISyncVideoStatus;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.message.VideoStatusMessage;
import tv.belsario.utils.Logger;

public class SyncMessageState implements SyncMessageEmitter.SyncMessageReceiver {

    private static final String TAG = "SyncMessageState";
    public long adDuration;
    public long adPosition;
    public long adQuartile;
    public String adId;
    public String adStatus;
    public  boolean hasAd;
    /**
     * Set by any received message, even an unhandled one; reset clears it, clearState leaves it
     * alone.
     */
    public boolean hasReceivedMessage;
    public VideoTrackStatus closedCaptions;
    public String guid;
    public boolean maySeekBackward;
    public boolean maySeekForward;
    public boolean mayAdjustVolume;
    public boolean mayShowCaptions;
    public boolean mayPlayPause;
    public String pendingGuid;
    public String senderId;
    public String senderType;
    public String videoStatus;
    public long videoPosition;
    public long videoDuration;
    public String title;
    public String imageUrl;
    public String videoDescription;
    public boolean videoInProgress;
    public long volumeLevel;
    public boolean isLive;

    public SyncMessageState() {
        reset();
    }

    private void setVideoStatus(String videoStatusValue) {
        if (videoStatus != videoStatusValue && !videoStatusValue.toString().equals(videoStatus.toString())) {
            videoStatus = videoStatusValue;
        }
    }


    /**
     * With no ad, the fields fall back to the same placeholders clearState uses: "?" for the id,
     * "UNKNOWN" for the status and -1 for the numbers.
     */
    private void updateAdStatus(ISyncAdStatus adStatusMessage) {
        hasAd = adStatusMessage.hasAd();
        if (hasAd) {
            adId = adStatusMessage.getAdID();
            adStatus = adStatusMessage.getAdStatus();
            adDuration = adStatusMessage.getAdDuration();
            adPosition = adStatusMessage.getAdPosition();
            adQuartile = adStatusMessage.getAdQuartile();
        } else {
            adId = "?";
            adStatus = "UNKNOWN";
            adDuration = -1;
            adPosition = -1;
            adQuartile = -1;
        }
    }

    // Updates

    private void updateFromHello(ISyncVideoHello helloMessage) {
        // Update the state pertinent to the message
        senderType = helloMessage.getSenderType();
        senderId = helloMessage.getSenderID();
        videoInProgress = helloMessage.isVideoInProgress();
    }

    private void updateVideoInfo(ISyncVideoInfo videoInfoMessage) {
        // Update the state pertinent to the message
        isLive = videoInfoMessage.isLive();
   }

    /**
     * videoInProgress is false only for the statuses FAILED, INTERRUPTED, STOPPED_ON_DISCONNECT
     * and FINISHED; any other value, including null, counts as in progress. For a hello this
     * replaces the value taken from its own flag.
     */
    private void updateVideoStatus(ISyncVideoStatus videoStatusMessage) {
        // Update the state pertinent to the message

        // Special case for Video In Progress
        videoInProgress = !Arrays.asList (
                "FAILED",
                "INTERRUPTED",
                "STOPPED_ON_DISCONNECT",
                "FINISHED")
        .contains (videoStatusMessage.getVideoStatus());

        guid = videoStatusMessage.getGUID();
        videoStatus = videoStatusMessage.getVideoStatus();
        // A negative duration becomes 0; duration is set first because position is clamped against
        // it.
        videoDuration = videoStatusMessage.getVideoDuration() < 0 ? 0 : videoStatusMessage.getVideoDuration();
        // Position is clamped into 0..duration: with duration 120000, a position of 130000 becomes
        // 120000 and -500 becomes 0.
        videoPosition = videoStatusMessage.getVideoPosition() < 0 ? 0 : videoStatusMessage.getVideoPosition() > videoDuration ? videoDuration : videoStatusMessage.getVideoPosition();
        // Volume is clamped into 0..100, so 150 is stored as 100 and -3 as 0.
        volumeLevel = videoStatusMessage.getVolumeLevel() < 0 ? 0 : videoStatusMessage.getVolumeLevel() > 100 ? 100 : videoStatusMessage.getVolumeLevel();
        // A null captions status becomes an empty VideoTrackStatus rather than null.
        closedCaptions = SyncTextTrackStatusHelper.toVideoTrackStatus(videoStatusMessage.getClosedCaptions());
        mayPlayPause = videoStatusMessage.mayPlayPause();
        maySeekForward = videoStatusMessage.maySeekForward();
        maySeekBackward = videoStatusMessage.maySeekBackward();
        mayShowCaptions = videoStatusMessage.mayShowCaptions();
        mayAdjustVolume = videoStatusMessage.mayAdjustVolume();
    }

    private void updateVideoMetadata(ISyncVideoInfo videoInfoMessage) {
        // Update the state pertinent to the message
        title = videoInfoMessage.getTitle();
        imageUrl = videoInfoMessage.getImageURL();
        videoDescription = videoInfoMessage.getVideoDescription();
    }


    /**
     * Used at construction and by the owning extension on connect, start and reset; afterwards
     * hasReceivedMessage stays false until the next message.
     */
    public void reset() {
        hasReceivedMessage = false;
        clearState();
    }

    public void clearState() {
        senderType = null;
        senderId = null;
        videoInProgress = false;
        isLive = false;
        guid = null;
        imageUrl = null;
        title = null;
        videoDescription = null;
        pendingGuid = null;

        // Profile State
        videoStatus = "UNKNOWN";
        // -1 marks duration and position as unknown until a status message arrives;
        // updateVideoStatus never stores a negative value.
        videoDuration = -1;
        videoPosition = -1;
        volumeLevel = 0;
        closedCaptions = new VideoTrackStatus();
        mayPlayPause = false;
        maySeekForward = false;
        maySeekBackward = false;
        mayShowCaptions = false;
        mayAdjustVolume = false;

        // Ad State
        hasAd =  false;
        adId = "?";
        adStatus = "UNKNOWN";
        adDuration = -1;
        adPosition = -1;
        adQuartile = -1;
    }

    @Override
    public void onReceive(SyncMessage message) {
        hasReceivedMessage = true;

        // Hello: clear, record the sender and in-progress flag, and only when a video is in
        // progress copy the video info, metadata and status; the ad fields keep their cleared
        // placeholders.
        if (message instanceof HelloMessage) {
            clearState();
            HelloMessage helloMessage = (HelloMessage) message;
            updateFromHello(helloMessage);
            if (videoInProgress) {
                updateVideoInfo(helloMessage);
                updateVideoMetadata(helloMessage);
                updateVideoStatus(helloMessage);
            }
        } else if (message instanceof VideoStatusMessage) {
            // Clearing first means a status message fully replaces the snapshot, including sender
            // type and id, which only a hello supplies and so stay null afterwards.
            clearState();
            VideoStatusMessage videoStatusMessage = (VideoStatusMessage) message;
            updateVideoInfo(videoStatusMessage);
            updateVideoMetadata(videoStatusMessage);
            updateVideoStatus(videoStatusMessage);
            updateAdStatus(videoStatusMessage);

        } else {
            // Other message types change nothing but hasReceivedMessage.
            Logger.w(TAG,"Unhandled sync message: " + message.toString());
        }
        Logger.v(TAG,this.toString());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("\n===========================\n");
        sb.append("Sync Player State\n");
        sb.append("----------------------------\n");

        // Only the in-progress flag is printed, none of the other fields.
        sb.append(String.format("VIP : %s\n", videoInProgress));

        sb.append("\n===========================\n");

        return sb.toString();
    }
}
