/*
 * Sets namespace "channel" and name "hello" but no type, so one class can carry either the request
 * or the response. It adds a sender ID, a sender type and an in-progress flag, which start as
 * null, null and false and change only through the setters.
 */
package tv.belsario.sync.message;

/**
 * Handshake request or response; the receiver's answer may carry the video in progress.
 */
public class HelloMessage extends VideoStatusMessage implements ISyncVideoHello {
    private String mSenderID;
    private String mSenderType;
    private boolean mVideoInProgress;

    public HelloMessage() {
        mNamespace = "channel";
        mName = "hello";
    }

    public String getSenderID() {
        return mSenderID;
    }

    public String getSenderType() {
        return mSenderType;
    }

    public boolean isVideoInProgress() {
        return mVideoInProgress;
    }

    public void setSenderID(String senderID) {
        mSenderID = senderID;
    }

    public void setSenderType(String senderType) {
        mSenderType = senderType;
    }

    public void setVideoInProgress(boolean videoInProgress) {
        mVideoInProgress = videoInProgress;
    }
}
