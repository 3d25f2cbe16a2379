/*
 * Carries playback state: status text, position and duration, volume, a capability bit mask, ad
 * progress and caption track state. It inherits namespace "video" and type "req" from
 * VideoInfoMessage but declares its own GUID and live fields, which hide the parent's; the GUID
 * and live accessors here use these copies only. The may* methods decode the mask one bit at a
 * time.
 */
package tv.belsario.sync.message;

import tv.belsario.utils.StringUtils;

/**
 * Represents a message to send state from Sender to Receiver
 */
public class VideoStatusMessage extends VideoInfoMessage
        implements ISyncVideoStatus, ISyncAdStatus {

    /**
     * Bits: 1 play/pause, 2 seek forward, 4 seek backward, 8 captions, 16 volume; for example 19
     * (16+2+1) allows volume, seeking forward and play/pause. The constructor never sets it, so it
     * starts at 0 and every may* query returns false.
     */
    private int mCapabilities;

    /**
     * Hides VideoInfoMessage.mVideoGUID and starts as "", whereas the inherited GUID starts as
     * "?".
     */
    private String mGUID;

    private String mVideoStatus;

    private long mVideoDuration;

    private long mVideoPosition;

    private int mVolumeLevel;

    /**
     * Hides the inherited mIsLive, so isLive and setIsLive here never touch the parent's flag.
     */
    private boolean mIsLive;

    private boolean mHasAd;

    private String mAdID;

    private String mAdStatus;

    private long mAdPosition;

    private long mAdDuration;

    private int mAdQuartile;

    private SyncTextTrackStatus mSyncTextTrackStatus;

    public VideoStatusMessage() {
        mGUID = "";
        mVideoStatus = "";
        mVideoDuration = 0;
        mVideoPosition = 0;
        // Volume defaults to 100, and setVolumeLevel stores any int as given.
        mVolumeLevel = 100;
        mIsLive = false;
        mHasAd = false;
        mAdID = "";
        mAdStatus = "";
        mAdPosition = 0;
        mAdDuration = 0;
        // -1 stands for no ad quartile reported yet.
        mAdQuartile = -1;
        // Starts as an empty status rather than null, so getClosedCaptions returns an object with
        // no tracks and no current track until it is replaced.
        mSyncTextTrackStatus = new SyncTextTrackStatus();
    }

    /**
     * Adds the GUID and status to the SyncMessage summary, then position/duration only when both
     * are positive, and ad progress only when hasAd is set and both ad values are positive. The
     * values are cast to int before StringUtils.getDisplayTimeText formats them.
     */
    public String toString() {
        String result = String.format("%s %s %s",
                super.toString(),
                mGUID,
                mVideoStatus);
        if (mVideoPosition > 0 && mVideoDuration > 0) {
            result = String.format("%s %s/%s",
                    result,
                    StringUtils.getDisplayTimeText((int) mVideoPosition),
                    StringUtils.getDisplayTimeText((int) mVideoDuration));
        }
        if (mHasAd && mAdPosition > 0 && mAdDuration > 0) {
            result = String.format("%s ad(%s %s/%s)", result, mAdStatus,
                    StringUtils.getDisplayTimeText((int) mAdPosition),
                    StringUtils.getDisplayTimeText((int) mAdDuration));
        }
        return result;
    }

    @Override
    public long getAdDuration() {
        return mAdDuration;
    }

    @Override
    public String getAdID() {
        return mAdID;
    }

    @Override
    public long getAdPosition() {
        return mAdPosition;
    }

    @Override
    public int getAdQuartile() {
        return mAdQuartile;
    }

    @Override
    public String getAdStatus() {
        return mAdStatus;
    }

    @Override
    public int getCapabilities() {
        return mCapabilities;
    }

    @Override
    public SyncTextTrackStatus getClosedCaptions() {
        return mSyncTextTrackStatus;
    }

    @Override
    public String getGUID() {
        return mGUID;
    }

    @Override
    public long getVideoDuration() {
        return mVideoDuration;
    }

    @Override
    public long getVideoPosition() {
        return mVideoPosition;
    }

    @Override
    public String getVideoStatus() {
        return mVideoStatus;
    }

    @Override
    public int getVolumeLevel() {
        return mVolumeLevel;
    }

    @Override
    public boolean hasAd() {
        return mHasAd;
    }

    @Override
    public boolean isLive() {
        return mIsLive;
    }

    @Override
    public boolean mayAdjustVolume() {
        return (mCapabilities & 16) != 0;
    }

    @Override
    public boolean mayPlayPause() {
        // Uses == 1 where the other flags use != 0; for the lowest bit both forms give the same
        // answer.
        return (mCapabilities & 1) == 1;
    }

    @Override
    public boolean maySeekBackward() {
        return (mCapabilities & 4) != 0;
    }

    @Override
    public boolean maySeekForward() {
        return (mCapabilities & 2) != 0;
    }

    @Override
    public boolean mayShowCaptions() {
        return (mCapabilities & 8) != 0;
    }

    @Override
    public void setAdDuration(long adDuration) {
        mAdDuration = adDuration;
    }

    @Override
    public void setAdID(String adID) {
        mAdID = adID;
    }

    @Override
    public void setAdPosition(long adPosition) {
        mAdPosition = adPosition;
    }

    @Override
    public void setAdQuartile(int adQuartile) {
        mAdQuartile = adQuartile;
    }

    @Override
    public void setAdStatus(String adStatus) {
        mAdStatus = adStatus;
    }

    @Override
    public void setCapabilities(int capabilities) {
        mCapabilities = capabilities;
    }

    @Override
    public void setClosedCaptions(SyncTextTrackStatus syncTextTrackStatus) {
        mSyncTextTrackStatus = syncTextTrackStatus;
    }

    @Override
    public void setGUID(String GUID) {
        mGUID = GUID;
    }

    @Override
    public void setHasAd(boolean hasAd) {
        mHasAd = hasAd;
    }

    @Override
    public void setIsLive(boolean isLive) {
        mIsLive = isLive;
    }

    @Override
    public void setVideoDuration(long videoDuration) {
        mVideoDuration = videoDuration;
    }

    @Override
    public void setVideoPosition(long videoPosition) {
        mVideoPosition = videoPosition;
    }

    @Override
    public void setVideoStatus(String videoStatus) {
        mVideoStatus = videoStatus;
    }

    @Override
    public void setVolumeLevel(int volumeLevel) {
        mVolumeLevel = volumeLevel;
    }

}
