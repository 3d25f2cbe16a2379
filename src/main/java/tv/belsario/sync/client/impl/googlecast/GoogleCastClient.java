/*
 * Drives a Google Cast receiver as a DeviceChannel: each playback command runs the base-class
 * handling first, then is forwarded to the GoogleCastFacade singleton. Connecting registers this
 * object as the remote media player's status listener, then reports the connection itself, injects
 * a synthetic hello and asks the player for its status. Each status update from the player is
 * converted into a VideoStatusMessage and fed through onReceive, which also refreshes the start
 * time. Player status thus reaches the sync layer as if it were a received message.
 */
package tv.belsario.sync.client.impl.googlecast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tv.belsario.api.VideoTrackInfo;
import tv.belsario.command.VideoInfo;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.channel.implementations.googlecast.GoogleCastFacade;
import tv.belsario.sync.client.base.DeviceChannel;
import tv.belsario.sync.message.HelloMessage;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.message.VideoStatusMessage;
import tv.belsario.utils.Logger;

public class GoogleCastClient extends DeviceChannel implements RemoteMediaPlayer.OnStatusUpdatedListener {
    private static final String TAG = "GCDefaultClient";

    public GoogleCastClient()
    {
        super();
    }

    /**
     * No BaseChannel backs this client; commands reach the device through GoogleCastFacade.
     */
    @Override
    public BaseChannel getChannel() {
        return null;
    }

    @Override
    public void launchApplet(String appName) {
        super.launchApplet(appName);

        // Only the base-class handling runs; nothing is sent to the Cast device.
        Logger.w(TAG, "Launch Applet NOT implemented!");
    }

    @Override
    public void play(VideoInfo videoInfo) {
        super.play(videoInfo);

        Logger.v(TAG, String.format("Sent play message"));

        GoogleCastFacade.getInstance().play();
    }

    @Override
    public void startVideo(VideoInfo videoInfo, long startPosition) {

        super.startVideo(videoInfo, startPosition);

        Logger.v(TAG, String.format("Sent START_VIDEO message"));

        // GoogleCastConverter maps the VideoInfo to a Cast MediaInfo, which the facade loads at
        // startPosition.
        MediaInfo mediaInfo = GoogleCastConverter.toMediaInfo(videoInfo);

        GoogleCastFacade.getInstance().load(mediaInfo, startPosition);
    }

    @Override
    public void stopVideo(VideoInfo videoInfo, String reason) {

        super.stopVideo(videoInfo, reason);

        Logger.v(TAG, String.format("Sent stop message"));

        GoogleCastFacade.getInstance().stop();
    }

    @Override
    public void setActiveTracks(VideoInfo videoInfo, List<VideoTrackInfo> trackList) {

        // A null list is rejected with a warning; an empty list still goes through and sends an
        // empty id array.
        if (trackList == null) {
            Logger.w(TAG, "Warning: Trying to set active tracks with null list!");
            return;
        }

        // Collects the track ids in list order, e.g. tracks with ids 2 and 5 give [2, 5].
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

        Logger.v(TAG, "In connectToChannel for GCSyncClient");

        // Base connect runs first, then registerListener must run before onChannelConnected,
        // because onChannelConnected reads the statusCallback field that registerListener stores,
        // not its own parameter.
        super.connect(syncChannelConfig, senderId, isReconnection, statusCallback);

        // Register for callbacks

        registerListener(syncChannelConfig, senderId, isReconnection, statusCallback);


        // Simulate this call back
        onChannelConnected(syncChannelConfig, senderId, isReconnection, statusCallback);
    }

    @Override
    public void disconnect() {

        super.disconnect();

        // After the base disconnect, this stops player status updates from reaching
        // onStatusUpdated.
        GoogleCastFacade.getInstance().unRegisterRemoteMediaPlayerStatusListener(this);

        logState();
    }

    @Override
    public void exit(String reason) {

        super.exit(reason);
    }

    @Override
    public void pause(VideoInfo videoInfo) {
        super.pause(videoInfo);

        Logger.v(TAG, String.format("Sent pause message"));

        GoogleCastFacade.getInstance().pause();
    }

    @Override
    public void seek(VideoInfo videoInfo, long position) {
        super.seek(videoInfo, position);

        Logger.v(TAG, String.format("Sent seek message: position = " + position));

        GoogleCastFacade.getInstance().seek(position);
    }

    ///////////////////////////////////////////////////////////////////
    // Hooks/Helpers
    ///////////////////////////////////////////////////////////////////

    protected void onChannelConnected(SyncChannelConfig syncChannelConfig, String senderId,
                                      boolean isReconnection, IChannelProvider.IChannelStatusCallback statusCallback) {

        // Marks the channel connected without any event from the device, since connect calls this
        // method directly.
        state = DeviceChannel.ConnectionState.CONNECTED;

        if (this.statusCallback != null) {
            this.statusCallback.onConnectionSuccess();
        }

        // Dispatch hello message, using the SS as FAKE and senderID as SELF
        HelloMessage message = new HelloMessage();
        // The synthetic hello uses placeholder header values and is passed to onReceive as if it
        // had been received, which also stamps the start time.
        message.getHeader().ss = "FAKE";
        message.getHeader().senderID = "SELF";
        onReceive(message);

        // Request real status
        GoogleCastFacade.getInstance().requestStatus();
    }

    @Override
    public void hello(String appId) {
        // Nothing is sent, and the base hello is not called.
        Logger.w(TAG, "Hello NOT implemented!");
    }

    protected void registerListener(SyncChannelConfig syncChannelConfig, String senderId,
        boolean isReconnection, IChannelProvider.IChannelStatusCallback statusCallback) {

        // Register a callback
        this.statusCallback = statusCallback;

        // Registers for player status callbacks; the start time is then cleared, so the next
        // received message sets it again.
        GoogleCastFacade.getInstance().registerRemoteMediaPlayerStatusListener(this);

        // Clear the start time
        setStartTime(null);
    }

    ///////////////////////////////////////////////////////////////////
    // State
    ///////////////////////////////////////////////////////////////////


    @Override
    public boolean isReady() {
        // Ready only while video is playing
        return GoogleCastFacade.getInstance().isVideoPlaying();
    }

    ///////////////////////////////////////////////////////////////////
    // Hooks
    ///////////////////////////////////////////////////////////////////

    @Override
    public void onReceive(SyncMessage theMessage) {
        super.onReceive(theMessage);

        // Every received message resets the start time to now, after base handling; this includes
        // the synthetic hello and converted status updates.
        setStartTime(new Date());
    }

    ///////////////////////////////////////////////////////////////////
    // OnStatusUpdateListener callback
    ///////////////////////////////////////////////////////////////////

    /**
     * Called when the media status changes (such as player state and current position).
     */
    @Override
    public void onStatusUpdated() {
        // RemoteMediaPlayer.getMediaStatus() would return the latest status.

        MediaStatus gcSyncStatus = GoogleCastFacade.getInstance().getMediaStatus();
        Logger.v(TAG, String.format(Locale.US, "Got media status = %s", gcSyncStatus));

        // Status that the converter maps to null is dropped rather than dispatched.
        VideoStatusMessage statusMsg = GoogleCastConverter.toVideoStatus(gcSyncStatus);
        if (statusMsg != null) {
            onReceive(statusMsg);
        }
    }
}
