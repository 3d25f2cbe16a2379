// Stand-in for com.google.android.gms.cast.RemoteMediaPlayer of the Google Cast SDK (not served;
// a device SDK): the receiver's media player is kept here, following load, play, pause, seek and
// stop, and reporting each change to its listener.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

public class RemoteMediaPlayer implements Cast.MessageReceivedCallback {

    public interface OnStatusUpdatedListener {
        void onStatusUpdated();
    }

    public interface MediaChannelResult extends Result {
    }

    private static final MediaChannelResult OK = new MediaChannelResult() {
        public Status getStatus() {
            return Status.SUCCESS;
        }
    };

    private OnStatusUpdatedListener listener;
    private MediaStatus status;

    public void setOnStatusUpdatedListener(OnStatusUpdatedListener listener) {
        this.listener = listener;
    }

    public String getNamespace() {
        return "urn:x-cast:com.google.cast.media";
    }

    public MediaStatus getMediaStatus() {
        return status;
    }

    /**
     * Receiver messages are ignored here, while the Cast SDK parses them into a new media status.
     */
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
    }

    /**
     * Each command takes effect at once and calls the listener before it returns. The Cast SDK
     * waits for the receiver to report the new status.
     */
    private PendingResult<MediaChannelResult> update(int playerState, int idleReason) {
        if (status != null) {
            status.playerState = playerState;
            status.idleReason = idleReason;
        }
        if (listener != null) {
            listener.onStatusUpdated();
        }
        return new PendingResult<>(OK);
    }

    public PendingResult<MediaChannelResult> load(GoogleApiClient client, MediaInfo mediaInfo, boolean autoplay,
                                                  long playPosition, long[] activeTrackIds, JSONObject customData) {
        status = new MediaStatus();
        status.mediaInfo = mediaInfo;
        status.streamPosition = playPosition;
        return update(autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED, MediaStatus.IDLE_REASON_NONE);
    }

    public PendingResult<MediaChannelResult> play(GoogleApiClient client) {
        return update(MediaStatus.PLAYER_STATE_PLAYING, MediaStatus.IDLE_REASON_NONE);
    }

    public PendingResult<MediaChannelResult> pause(GoogleApiClient client) {
        return update(MediaStatus.PLAYER_STATE_PAUSED, MediaStatus.IDLE_REASON_NONE);
    }

    public PendingResult<MediaChannelResult> stop(GoogleApiClient client) {
        return update(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_CANCELED);
    }

    public PendingResult<MediaChannelResult> seek(GoogleApiClient client, long position) {
        if (status != null) {
            status.streamPosition = position;
        }
        return update(status != null ? status.playerState : MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_NONE);
    }

    /**
     * The chosen track ids are not recorded.
     */
    public PendingResult<MediaChannelResult> setActiveMediaTracks(GoogleApiClient client, long[] trackIds) {
        return new PendingResult<>(OK);
    }

    public PendingResult<MediaChannelResult> requestStatus(GoogleApiClient client) {
        return update(status != null ? status.playerState : MediaStatus.PLAYER_STATE_IDLE,
                status != null ? status.idleReason : MediaStatus.IDLE_REASON_NONE);
    }
}
