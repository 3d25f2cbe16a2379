/*
 * Read and write the handshake fields of hello and olleh messages: sender id, sender type and
 * whether a video is playing.
 */
package tv.belsario.sync.message;

/**
 * Handshake fields of a hello or olleh message.
 */
public interface ISyncVideoHello {
    String getSenderID();

    String getSenderType();

    boolean isVideoInProgress();

    void setSenderID(String senderID);

    void setSenderType(String senderType);

    void setVideoInProgress(boolean videoInProgress);
}
