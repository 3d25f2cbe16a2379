/*
 * Converts a sync VideoStatusMessage into a VideoStatus snapshot, turning the textual playback
 * status into a numeric code and blanking fields that do not apply. An unrecognised status blanks
 * all text fields and zeroes positions, and live streams report no position or duration. Ad pauses
 * fall back to the previous snapshot's position and duration when the message carries none. Any
 * other SyncMessage type yields null.
 */
package tv.belsario.api.session;

import tv.belsario.sync.state.SyncTextTrackStatusHelper;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.message.VideoStatusMessage;

class VideoStatusMapper {
    // Returns 0 for an unknown status
    private static int toStatusCode(String status) {
        switch (status) {
            case "STARTED":
                return 1;
            case "PLAYING":
                return 2;
            case "PAUSED_BY_AD":
            case "PAUSED_BY_USER":
                return 3;
            case "BUFFERING":
                return 4;
            case "LOADING":
                return 5;
            case "ERROR":
                return 6;
            case "INTERRUPTED":
                return 7;
            case "FINISHED":
                return 8;
            case "STOPPED_ON_DISCONNECT":
                return 9;
            default:
                return 0;
        }
    }

    static VideoStatus toVideoStatus(SyncMessage message, VideoStatus currentStatus) {
        if (message instanceof VideoStatusMessage) {
            final VideoStatusMessage vsMsg = (VideoStatusMessage) message;

            final int videoStatusCode = toStatusCode(vsMsg.getVideoStatus());

            final String videoGuid = videoStatusCode != 0 ? vsMsg.getGUID() : "";
            final String videoTitle = videoStatusCode != 0 ? vsMsg.getTitle() : "";
            final String videoSubTitle = videoStatusCode != 0 ? vsMsg.getSubTitle() : "";
            final String videoImageUrl = videoStatusCode != 0 ? vsMsg.getImageURL() : "";

            final boolean isLive = videoStatusCode != 0 && vsMsg.isLive();
            final boolean isAd = videoStatusCode != 0 && "PAUSED_BY_AD".equalsIgnoreCase(vsMsg.getVideoStatus());

            final long adPosMs = isAd ? vsMsg.getAdPosition() : 0;
            final long adDurMs = isAd ? vsMsg.getAdDuration() : 0;

            long vidPosition = videoStatusCode != 0 && !isLive ? vsMsg.getVideoPosition() : 0;
            long vidDuration = videoStatusCode != 0 && !isLive ? vsMsg.getVideoDuration() : 0;

            // Example: an ad message with position 0 while currentStatus holds 42000 yields 42000,
            // so the underlying stream's progress survives the ad. This also applies to live ads,
            // whose position was forced to 0 just above.
            if (isAd && vidPosition <= 0) {
                vidPosition = currentStatus.getStreamPosition();
            }

            if (isAd && vidDuration <= 0) {
                vidDuration = currentStatus.getStreamDuration();
            }

            vidPosition = vidPosition < 0 ? 0 : vidPosition;
            vidDuration = vidDuration < 0 ? 0 : vidDuration;

            VideoTrackStatus videoTrackStatus = SyncTextTrackStatusHelper.toVideoTrackStatus(vsMsg.getClosedCaptions());

            return new VideoStatus(videoGuid, videoTitle, videoSubTitle, videoImageUrl,
                    vidPosition, vidDuration, adPosMs, adDurMs, isLive, videoStatusCode, isAd, videoTrackStatus);
        }
        return null;
    }
}
