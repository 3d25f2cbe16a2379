/*
 * Routes playback commands from a DefaultSyncClient straight to the GoogleCastFacade singleton,
 * while keeping the base sync connection for everything else. Unlike GoogleCastClient, the command
 * methods do not call their superclass versions, so only the Cast player acts on them. Connect and
 * disconnect do call super, and also attach and detach this object as the player's status
 * listener. Status updates are only logged, and exit leaves the connection in place.
 */
package tv.belsario.sync.client.impl.googlecast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.RemoteMediaPlayer;

import java.util.Arrays;
import java.util.List;

import tv.belsario.api.VideoTrackInfo;
import tv.belsario.command.VideoInfo;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.channel.implementations.googlecast.GoogleCastFacade;
import tv.belsario.sync.client.impl.DefaultSyncClient;
import tv.belsario.utils.Logger;

public class GoogleCastHybridClient extends DefaultSyncClient implements RemoteMediaPlayer.OnStatusUpdatedListener {
    private static final String TAG = "GCSyncHybridClient";

    @Override
    public void play(VideoInfo videoInfo) {
        Logger.v(TAG, String.format("Sent play message"));

        GoogleCastFacade.getInstance().play();
    }

    @Override
    public void startVideo(VideoInfo videoInfo, long startPosition) {

        Logger.v(TAG, String.format("Sent START_VIDEO message"));

        // Converted to a Cast MediaInfo and loaded at startPosition.
        MediaInfo mediaInfo = GoogleCastConverter.toMediaInfo(videoInfo);

        GoogleCastFacade.getInstance().load(mediaInfo, startPosition);
    }

    @Override
    public void stopVideo(VideoInfo videoInfo, String reason) {

        Logger.v(TAG, String.format("Sent stop message"));

        GoogleCastFacade.getInstance().stop();
    }

    @Override
    public void setActiveTracks(VideoInfo videoInfo, List<VideoTrackInfo> trackList) {

        // A null list is rejected with a warning; an empty list sends an empty id array.
        if (trackList == null) {
            Logger.w(TAG, "Warning: Trying to set active tracks with null list!");
            return;
        }

        // Track ids are copied in list order, e.g. ids 3 and 7 become [3, 7].
        long[] activeTrackIds = new long[trackList.size()];
        for (int i = 0; i < trackList.size(); i++) {
            activeTrackIds[i] = trackList.get(i).getId();
        }

        Logger.v(TAG, String.format("Send active tracks: %s", Arrays.toString(activeTrackIds)));
        GoogleCastFacade.getInstance().setActiveTracks(activeTrackIds);
    }

    @Override
    public void connect(SyncChannelConfig syncChannelConfig, String senderId, boolean isReconnection,
        IChannelProvider.IChannelStatusCallback statusCallback) {

        Logger.v(TAG, "In connect for GCSyncClient");

        // The base connection is set up before the Cast listener is registered, so this object is
        // not a status listener until super.connect returns.
        super.connect(syncChannelConfig, senderId, isReconnection, statusCallback);

        // Register for GC callbacks

        GoogleCastFacade.getInstance().registerRemoteMediaPlayerStatusListener(this);
    }

    @Override
    public void disconnect() {
        super.disconnect();

        // Unregistering after the base disconnect stops further onStatusUpdated calls for this
        // object.
        GoogleCastFacade.getInstance().unRegisterRemoteMediaPlayerStatusListener(this);

        logState();
    }

    @Override
    public void exit(String reason) {
        // Exit is ignored; the sync channel is not torn down
        Logger.d(TAG, "EXIT called with reason ignored, reason:" + reason);
    }

    @Override
    public void pause(VideoInfo videoInfo) {
        Logger.v(TAG, String.format("Sent pause message"));

        GoogleCastFacade.getInstance().pause();
    }

    @Override
    public void seek(VideoInfo videoInfo, long position) {
        Logger.v(TAG, String.format("Sent seek message: position = " + position));

        GoogleCastFacade.getInstance().seek(position);
    }

    ///////////////////////////////////////////////////////////////////
    // OnStatusUpdateListener callback
    ///////////////////////////////////////////////////////////////////

    /**
     * Called when the media status changes (such as player state and current position).
     */
    @Override
    public void onStatusUpdated() {
        // Player status is only logged here; it is not turned into sync messages.
        Logger.v(TAG, "onStatusUpdated = " +
                (GoogleCastFacade.getInstance().getMediaStatus() != null
                        ? GoogleCastFacade.getInstance().getMediaStatus().toString()
                        : "null"));
    }
}
