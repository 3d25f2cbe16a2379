/*
 * Holds three video slots, each with a position: requested (the next video to cast), cast-icon,
 * and current (playing on the device). It moves videos between these slots through copy(). Slot
 * fields are read and written under the instance monitor, and most changes log a state dump. The
 * model also tracks the connected device and forwards playback commands to that device's session.
 * It listens on the session's channel: status messages update or clear the current video and are
 * re-emitted to this emitter's own receivers. A start first fetches stream info, then hands off to
 * VideoStartTransaction, which later promotes requested to current.
 */
package tv.belsario.video.session;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

import tv.belsario.api.ScreenType;
import tv.belsario.api.VideoStreamInfo;
import tv.belsario.api.VideoTrackInfo;
import tv.belsario.api.BelsarioContext;
import tv.belsario.command.VideoInfo;
import tv.belsario.device.Device;
import tv.belsario.sync.state.SyncMessageState;
import tv.belsario.sync.state.SyncStateExtension;
import tv.belsario.device.connection.CurrentDeviceModel;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.sync.channel.base.SyncMessageEmitter;
import tv.belsario.sync.message.HelloMessage;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.message.VideoStatusMessage;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/*
 * Model that holds the current video being cast.
 */
public class CurrentVideoModel extends SyncMessageEmitter implements SyncMessageEmitter.SyncMessageReceiver
{
    private final String logTag = getClass().getSimpleName();
    private static CurrentVideoModel instance = null;

    /**
     * Created lazily on the first call. Every caller shares this one instance, including
     * VideoStartTransaction's logging.
     */
    public static CurrentVideoModel getInstance() {
        if (instance == null) {
            instance = new CurrentVideoModel();
        }
        return instance;
    }

    /*****************************************************************************
     * Requested Video/Position
     ****************************************************************************/

    private VideoInfo requestedVideo;
    /**
     * Start position for the requested video. It is reset to 0 whenever requested is cleared or
     * promoted to current.
     */
    private long requestedPosition;
    /**
     * Set to false by setRequestedVideo and by the clear, promote and save transactions. Only
     * setAutoPlayDisabled sets it to true, and switchCastIconToRequested leaves it unchanged.
     */
    private boolean autoPlayDisabled;

    public synchronized VideoInfo getRequestedVideo() {
        return requestedVideo;
    }

    public synchronized long getRequestedPosition() {
        return requestedPosition;
    }

    public boolean isAutoPlayDisabled() {
        return autoPlayDisabled;
    }

    public void setAutoPlayDisabled(boolean autoPlayDisabled) {
        this.autoPlayDisabled = autoPlayDisabled;
    }

    // Mutators for requested video

    /**
     * Sets up the requested video and the position for the next cast.
     * This will trigger a fetch on the video to get additional information.
     *
     * @param requestedVideo
     *            - structure holding GUID, title and imageUrl
     * @param requestedPosition
     *            - position in milliseconds
     */
    public void setRequestedVideo(VideoInfo requestedVideo, long requestedPosition) {
        // The three fields change under one lock, so a synchronized reader never sees a new video
        // paired with the old position.
        synchronized (this) {
            this.requestedVideo = requestedVideo;
            this.requestedPosition = requestedPosition;
            this.autoPlayDisabled = false;
        }

        // The video is read back through the getter after the lock is released, so the fetch
        // decision uses whatever requested video is set at this point. A null or already complete
        // video skips the fetch.
        VideoInfo requested = getRequestedVideo();
        if (requested != null && !requested.isComplete()) {
            // The fetch is asynchronous. Its result replaces the requested video only if the GUIDs
            // still match when it arrives.
            String guid = requested.getMetadata().getGUID();
            fetchVideoInfo(guid);
        }

        Logger.d(logTag, "After setRequestedVideo\n" + describeState());
    }

    /**
     * Used only by the fetch callback. Unlike setRequestedVideo, it leaves the position and the
     * auto-play flag as they are.
     */
    private void assignRequestedVideo(VideoInfo video) {
        synchronized (this) {
            this.requestedVideo = video;
        }
    }

    /*****************************************************************************
     * Cast icon video
     ****************************************************************************/

    private VideoInfo castIconVideo;
    /**
     * Position paired with castIconVideo. switchCastIconToRequested moves it into
     * requestedPosition and then resets it to 0.
     */
    private long castIconPosition;

    // Mutators for cast icon video

    public synchronized VideoInfo getCastIconVideo() {
        return castIconVideo;
    }

    public void setCastIconVideo(VideoInfo castIconVideo, long position) {
        synchronized (this) {
            this.castIconVideo = castIconVideo;
            this.castIconPosition = position;
        }
        Logger.d(logTag, "After setRequestedCastIconVideo\n" + describeState());
    }

    /*****************************************************************************
     * Current video
     ****************************************************************************/

    private VideoInfo currentVideo;
    private long currentPosition;

    // Accessors

    public synchronized VideoInfo getCurrentVideo() {
        return currentVideo;
    }

    public synchronized long getCurrentPosition() {
        return currentPosition;
    }

    // Mutators

    // A position of -1 keeps the current position
    public void setCurrentVideo(VideoInfo currentVideo, long currentPosition) {
        synchronized (this) {
            // Stores currentVideo.copy() rather than the argument, so a null argument fails here.
            this.currentVideo = currentVideo.copy();
            // Example: the fetch handler passes -1, so a video playing at 42000 keeps 42000 while
            // its info is replaced.
            if (currentPosition != -1) {
                this.currentPosition = currentPosition;
            }
        }
    }

    public void setCurrentPosition(long position) {
        synchronized (this) {
            this.currentPosition = position;
        }
    }

    /**
     * Called by stop, by terminal status messages and by disconnect. The requested video is left
     * in place.
     */
    public void clearCurrentVideo() {
        synchronized (this) {
            this.currentVideo = null;
            this.currentPosition = 0;
        }
        Logger.d(logTag, "After clearCurrentVideo\n" + describeState());
    }

    /**
     * Starts an asynchronous load by GUID. The current and requested videos may change while the
     * load is in flight, so each callback rechecks the GUIDs before touching a slot.
     */
    public void fetchVideoInfo(String guid) {
        VideoInfo fetchedVideoInfo = new VideoInfo();
        fetchedVideoInfo.loadByGuid(guid, new ICommandCallback<VideoInfo>() {
            @Override
            public void onSuccess(VideoInfo videoInfo) {
                handleFetched(videoInfo);
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.d(logTag, String.format("[%s] Failed to fetch videoInfo  %s", guid, error.getMessage()));
                // Listeners are told of a failure only when it concerns the video that is still
                // current.
                VideoInfo current = getCurrentVideo();
                if (current == null || !current.getGuid().equals(guid)) {
                    // Failure does not concern the current video
                    return;
                }
                broadcastVideoInfoUpdate();
            }

            private void handleFetched(VideoInfo fetched) {

                VideoInfo current = getCurrentVideo();
                // mergeFrom is applied with the current entry as its source before the fetched
                // object takes the current slot as a copy. The -1 keeps the playing position.
                if (current != null && current.getGuid().equals(fetched.getGuid())) {
                    fetched.mergeFrom(current);
                    setCurrentVideo(fetched, -1);
                    Logger.d(logTag, "Fetched current video info\n" + describeState());
                    broadcastVideoInfoUpdate();
                }

                // This check is independent of the one above. When requested and current share the
                // GUID, both slots get the fetched info, but the requested slot takes the fetched
                // object itself.
                VideoInfo requested = getRequestedVideo();
                if (requested != null && requested.getGuid().equals(fetched.getGuid())) {
                    assignRequestedVideo(fetched);
                    Logger.d(logTag, "Fetched requested video info\n" + describeState());
                }
            }
        });
    }

    private void broadcastVideoInfoUpdate() {
        Context appContext = BelsarioContext.getInstance().getContext();
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(appContext);
        // Sent through LocalBroadcastManager, so only receivers registered in this app process see
        // it.
        broadcastManager.sendBroadcast(new Intent("tv.belsario.action.CURRENT_VIDEO_INFO_UPDATED"));
    }


    /*****************************************************************************
     * Transactions
     ****************************************************************************/

    public void clearRequestedAndCurrent() {
        // Current is cleared under its own lock and logged first; requested is cleared under a
        // second lock. A reader between the two steps sees requested still set with current
        // already empty.
        clearCurrentVideo();

        synchronized (this) {
            requestedVideo = null;
            requestedPosition = 0;
            autoPlayDisabled = false;
        }

        Logger.d(logTag, "After clearRequestedAndCurrentVideo\n" + describeState());
    }

    /**
     * Switch castIcon to requested
     */
    public void switchCastIconToRequested() {
        synchronized (this) {
            // castIconVideo must be set, since it is copied here. Its copy becomes requested, and
            // the cast-icon slot is emptied.
            this.requestedVideo = castIconVideo.copy();
            this.requestedPosition = castIconPosition;
            this.castIconVideo = null;
            this.castIconPosition = 0;
        }

        Logger.d(logTag, "After switchCastIconVideoToRequestedVideo\n" + describeState());
    }

    /**
     * Switch requested to current: occurs on successful video start
     */
    public void switchRequestedToCurrent() {
        synchronized (this) {
            // Called by StartVideoTask after loadVideo, and requestedVideo must be non-null here.
            // After this call requested is empty, so a later startVideo fails until a new video is
            // requested.
            this.currentVideo = requestedVideo.copy();
            this.currentPosition = this.requestedPosition;
            this.requestedVideo = null;
            this.requestedPosition = 0;
            this.autoPlayDisabled = false;
        }

        Logger.d(logTag, "After switchRequestedToCurrentVideo\n" + describeState());
    }

    /**
     * Save current to requested
     */
    public void saveCurrentToRequested() {
        synchronized (this) {
            // This is the reverse of switchRequestedToCurrent, and currentVideo must be non-null.
            // Current stays set, so requested and current hold the same GUID and startVideo
            // refuses until current is cleared.
            this.requestedVideo = currentVideo.copy();
            this.requestedPosition = this.currentPosition;
            this.autoPlayDisabled = false;
        }
        Logger.d(logTag, "After saveCurrentToRequestedVideo\n" + describeState());
    }

    /*****************************************************************************
     * State Description
     ****************************************************************************/

    private String describeState() {
        // Debug text for the logs. Auto-play is printed as the negation of autoPlayDisabled.
        return "\n------------------------------------\n" +
                "Current Video Model\n" +
                "------------------------------------\n" +
                "CurrentVideoInfo               = " + getCurrentVideo() +  "\n" +
                "CurrentVideoPosition           = " + getCurrentPosition() + "\n" +
                "RequestedCastIconVideoInfo     = " + getCastIconVideo() + "\n" +
                "RequestedCastIconVideoPosition = " + castIconPosition + "\n" +
                "RequestedVideoInfo             = " + getRequestedVideo() + "\n" +
                "RequestedVideoPosition         = " + getRequestedPosition() + "\n" +
                "RequestedVideoAutoPlay         = " + !autoPlayDisabled + "\n" +
                "------------------------------------\n";
    }

    /**************************************************
     SyncDeviceController Wrappers
     **************************************************/
    private Device connectedDevice;
    /**
     * Built with this model so the transaction can read and promote its slots. setStartTransaction
     * can substitute another instance.
     */
    private VideoStartTransaction startTransaction = new VideoStartTransaction(this);

    public void setStartTransaction(VideoStartTransaction startTransaction) {
        this.startTransaction = startTransaction;
    }

    // OPERATIONS

    public void seek(long mSecs) {
        // Nothing is sent unless there is a current video and a connected device with a session.
        // play, pause and setActiveTracks use the same two guards.
        VideoInfo video = getCurrentVideo();
        if (video == null) {
            return;
        }

        Device device = getConnectedDevice();
        if (device == null || device.session == null) {
            return;
        }

        Logger.d(logTag, "Calling seek on " + video + " to " + mSecs);
        device.session.seek(video, mSecs);
    }

    public void play() {
        VideoInfo video = getCurrentVideo();
        if (video == null) {
            return;
        }

        Device device = getConnectedDevice();
        if (device == null || device.session == null) {
            return;
        }

        Logger.d(logTag, "Calling play on " + video);
        device.session.play(video);
    }

    public void pause() {
        VideoInfo video = getCurrentVideo();
        if (video == null) {
            return;
        }

        Device device = getConnectedDevice();
        if (device == null || device.session == null) {
            return;
        }

        Logger.d(logTag, "Calling pause on " + video);
        device.session.pause(video);
    }

    public boolean stopVideo(String reason) {
        // Returns true only when a current video existed. VideoStartTransaction uses that result
        // to choose its 2000 ms start delay.
        VideoInfo video = getCurrentVideo();
        if (video == null) {
            return false;
        }

        Logger.d(logTag, "Calling stop on " + video);
        Device device = getConnectedDevice();
        // The INTERRUPTED status is emitted and the slot cleared even when no device session
        // exists, so local receivers still learn of the stop.
        if (device != null && device.session != null) {
            device.session.stop(video, reason);
        }

        VideoStatusMessage message = new VideoStatusMessage();
        message.setGUID(video.getGuid());
        message.setVideoStatus("INTERRUPTED");
        emit(message);

        clearCurrentVideo();
        return true;
    }

    public boolean stopImplicit() {
        return stopVideo("stop_implicit");
    }

    // Start a video transaction for the current video

    public void startVideo(ICommandCallback<Boolean> callback) {
        // Public starts count as UI starts, which may cancel a pending start. Starts driven by the
        // model pass false instead.
        boolean fromUi = true;
        startVideo(callback, fromUi);
    }

    private void startVideo(final ICommandCallback<Boolean> callback, final boolean fromUi) {

        Device device  = getConnectedDevice();

        // With no device the call fails at once with an empty-message error, before any fetch.
        if (device == null)
        {
            Logger.e(logTag, "start: Error - connectedDevice is null");
            if (callback != null) {
                callback.onFailure(BelsarioError.newError(""));
            }

            return;
        }

        ScreenType screenType = device.getType().getScreenType();
        // Requested and current are each read once here, and the GUID comparison below ignores
        // case. Example: requested abc against current ABC counts as the same video and takes the
        // error branch.
        final VideoInfo requested = getRequestedVideo();
        final VideoInfo current = getCurrentVideo();

        // Only start if the requested video differs from the current one
        if (requested != null && (current == null || !current.getGuid().equalsIgnoreCase(requested.getGuid()))) {

            String reqTitle = requested.getTitle();
            String curTitle = current != null ? current.getTitle() : "N/A";
            String tag = fromUi ? "FROM UI" : "FROM MODEL";
            Logger.v(logTag, String.format("Transaction [*]: %s - fetching stream info \n" +
                    "\tRequestedVideo = %s\n" +
                    "\tCurrentVideo = %s", tag, reqTitle, curTitle));

            // Stream info is fetched for the device's screen type. Only after that succeeds is the
            // start passed to the transaction, which delays it and may cancel it.
            requested.fetchStreamInfo(screenType, new ICommandCallback<VideoStreamInfo>() {
                @Override
                public void onSuccess(VideoStreamInfo streamInfo) {

                    startTransaction.requestStart(new ICommandCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {
                            // This runs after StartVideoTask has promoted requested to current, so
                            // it reads the video just started. The STARTED status goes to this
                            // model's own receivers.
                            VideoInfo current = getCurrentVideo();
                            if (current != null) {
                                // Report the start event for the current video
                                VideoStatusMessage message = new VideoStatusMessage();
                                message.setGUID(current.getGuid());
                                message.setIsLive(current.isLive());
                                message.setVideoStatus("STARTED");
                                emit(message);
                            }
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        }

                        @Override
                        public void onFailure(BelsarioError error) {
                            if (callback != null) {
                                callback.onFailure(error);
                            }
                        }
                    }, fromUi);
                }

                @Override
                public void onFailure(BelsarioError error) {
                    Log.w("VZBSDK", "WARNING - Could not fetch streaminfo for %@. Will try to play on phone by default." + requested);
                    Logger.w("VZBSDK", "WARNING - Could not fetch streaminfo for %@. Will try to play on phone by default." + requested);
                    // A stream-info failure goes straight to the caller, and the transaction is
                    // never requested.
                    if (callback != null) {
                        callback.onFailure(error);
                    }
                }
            });

        } else {
            // Reached when nothing is requested, or when the requested GUID equals the current
            // one.
            Logger.e(logTag, "start: Error - Requesting video\n" +
                    requested + "\n" +
                    "CurrentVideo " + current + "\n");

            if (callback != null) {
                callback.onFailure(BelsarioError.newError(""));
            }
        }
    }

    // Device Handling

    private Device getConnectedDevice() {
        synchronized (this) {
            return connectedDevice;
        }
    }

    /**
     * @param connectedDevice
     */
    public void setConnectedDevice(Device connectedDevice) {
        synchronized (this) {
            this.connectedDevice = connectedDevice;
        }
    }

    public void onConnectedDeviceStateChange() {
        // Only the two states DISCONNECTED and SCREEN_CONNECTED are handled; any other state
        // returns at once.
        CurrentDeviceModel currentDeviceModel = CurrentDeviceModelFactory.getInstance();

        CurrentDeviceModel.ConnectionState state = currentDeviceModel.getState();
        Device deviceToConnect = currentDeviceModel.getScreenDevice();

        if (state != CurrentDeviceModel.ConnectionState.DISCONNECTED &&
                state != CurrentDeviceModel.ConnectionState.SCREEN_CONNECTED) {
            return;
        }

        Logger.d(logTag, "onConnectedDeviceStateChange");
        Device connectedDevice = getConnectedDevice();

        // If the same device is already attached, nothing is done, and the receiver is not added
        // to its channel again.
        if (connectedDevice!= null && connectedDevice.equals(deviceToConnect)) {
            return;
        }

        // A non-null screen device takes the connect path even when the state is DISCONNECTED. A
        // null device detaches.
        if (deviceToConnect != null)
        {
            if (connectedDevice != null)
            {
                // The old device is detached first. Its receiver is removed, STOPPED_ON_DISCONNECT
                // is emitted for the current video, and the slot is cleared.
                onDisconnect();
            }

            setConnectedDevice(deviceToConnect);
            // Re-read so the steps below use the stored device. Its session must be non-null,
            // because it is used without a check.
            connectedDevice = getConnectedDevice();

            // Add ourselves as a receiver with the new device we connect to
            connectedDevice.session.getChannel().addReceiver(this);

            // Pick up the video already in progress on the device
            if (connectedDevice.session.isVideoInProgress()) {
                Logger.d(logTag, String.format("[%s] VIP on device", connectedDevice.friendlyName));

                // The channel must also implement SyncStateExtension, or this cast throws. Its
                // state seeds the current video through updateVideo.
                SyncStateExtension syncStateExtension = (SyncStateExtension)
                        connectedDevice.session.getChannel();
                SyncMessageState syncState = syncStateExtension.getState();
                updateVideo(syncState.guid,
                        syncState.title,
                        syncState.imageUrl,
                        syncState.isLive,
                        syncState.videoPosition);
            } else {
                Logger.d(logTag, String.format("[%s] NO VIP on device", connectedDevice.friendlyName));
            }

            // Start the requested video, if any
            VideoInfo requestedVideo = getRequestedVideo();
            // Read after any in-progress video was adopted, so a requested video already playing
            // on the device is not started again. This comparison is case-sensitive.
            VideoInfo currentVideo = getCurrentVideo();

            // Only start if the requested video differs from the current one
            if (requestedVideo != null && (currentVideo == null || !currentVideo.getGuid().equals(requestedVideo.getGuid()))) {

                Logger.v(logTag, String.format("Starting video from model: [\"%s\" %s on %s", requestedVideo.getTitle(), String.valueOf(getRequestedPosition()), deviceToConnect.friendlyName));

                // Passing false means that if a start is already pending, the transaction rejects
                // this one rather than cancelling the pending start.
                startVideo(new ICommandCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        Logger.v(logTag, "Start video from model success");
                    }

                    @Override
                    public void onFailure(BelsarioError error) {
                        Logger.e(logTag, "Start video from model failure");
                    }
                }, false);
            }
        }
        else
        {
            // With no screen device, whatever is connected is detached. onDisconnect returns at
            // once if nothing is.
            onDisconnect();
        }
    }

    /*
    SyncMessageReceiver Impl
     */

    @Override
    public void onReceive(SyncMessage syncMessage) {
        // Only VideoStatusMessage is handled; other sync messages are logged and dropped.
        Logger.v(logTag, "Sync message update: " + syncMessage.toString());

        if (syncMessage instanceof VideoStatusMessage) {
            VideoStatusMessage videoStatusMessage = (VideoStatusMessage)syncMessage;

            // First handle interruption
            if ("FINISHED".equals(videoStatusMessage.getVideoStatus()) ||
                    "INTERRUPTED".equals(videoStatusMessage.getVideoStatus()) ||
                "INTERRUPTED".equals(videoStatusMessage.getAdStatus()) ||
                "STOPPED_ON_DISCONNECT".equals(videoStatusMessage.getVideoStatus()) ||
                "FAILED".equals(videoStatusMessage.getVideoStatus())) {

                // A terminal status for another GUID is dropped. Either way processing stops after
                // this block, so terminal messages never reach updateVideo.
                VideoInfo current = getCurrentVideo();
                if (   current != null
                        && videoStatusMessage.getGUID().equals(current.getGuid())) {

                    Logger.d(logTag, "Current video finished/interrupted/failed");

                    // Re-emitted before clearing, so receivers get the message while current still
                    // holds the video.
                    emit(videoStatusMessage);

                    // Clear current video
                    // Note: We do not clear requested video when finished.
                    clearCurrentVideo();
                }

                return;
            }

            // Ignore hello messages when no video is in progress
            if (syncMessage instanceof HelloMessage) {
                // A HelloMessage reaches this check only as a VideoStatusMessage. A hello with no
                // video in progress is ignored; otherwise it updates the model like any status
                // message.
                if (!((HelloMessage)syncMessage).isVideoInProgress()) {
                    return;
                }
            }

            // Regular update message, we update the model and notify listeners
            // Note: Update could be for the requested video as well
            updateVideo(videoStatusMessage.getGUID(),
                    videoStatusMessage.getTitle(),
                    videoStatusMessage.getImageURL(),
                    videoStatusMessage.isLive(),
                    videoStatusMessage.getVideoPosition());

            // We send back the message as is
            emit(videoStatusMessage);
        }
    }

    public void updateVideo(String guid,
                            String title,
                            String imageURL,
                            boolean isLive,
                            long position) {
        // guid must be non-null. Example: current is G1 at 10000 and G2 is reported at 5000.
        // Current becomes a new G2 entry at 5000. If requested is G2, that entry is replaced by a
        // copy of requested; otherwise G2 is fetched. If G1 is reported at 12000 instead, only the
        // position changes.
        VideoInfo current = getCurrentVideo();

        if (current != null && current.getGuid().equals(guid)) {
            // Same video, only the position is updated below
        } else {
            // Video is different
            VideoInfo video = new VideoInfo(guid, title, imageURL, isLive);
            // Set before the requested check, so current already holds the new GUID when
            // fetchVideoInfo's callback compares against it.
            setCurrentVideo(video, position);

            // Reuse the requested video's info when it matches, otherwise fetch it
            VideoInfo requestedVideo = getRequestedVideo();
            if (requestedVideo != null && guid.equals(requestedVideo.getGuid())) {
                setCurrentVideo(requestedVideo.copy(), position);
            } else {
                fetchVideoInfo(guid);
            }

            Logger.d(logTag, "Updated with new video\n " + describeState());
        }

        // Update position
        setCurrentPosition(position);
    }

    /**
     * Uses the same current-video and session guards as seek. Nothing is sent otherwise.
     */
    public void setActiveTracks(List<VideoTrackInfo> activeTracks) {
        VideoInfo video = getCurrentVideo();
        if (video == null) {
            return;
        }

        Device device = getConnectedDevice();
        if (device == null || device.session == null) {
            return;
        }

        Logger.d(logTag, "Calling setActiveTracks on " + video);
        device.session.setActiveTracks(video, activeTracks);
    }

    /**
     * Detaches from the connected device and clears the current video
     */
    public void onDisconnect() {

        // Returns when no device is attached, so a second call emits STOPPED_ON_DISCONNECT no more
        // than once.
        Device connectedDevice = getConnectedDevice();

        if (connectedDevice == null)
        {
            return;
        }

        if (connectedDevice.session != null) {
            // The receiver is removed first, so later messages from the old channel no longer
            // reach onReceive.
            connectedDevice.session.getChannel().removeReceiver(this);
        }

        VideoInfo videoInfo = getCurrentVideo();
        if (videoInfo != null) {
            VideoStatusMessage message = new VideoStatusMessage();
            message.setGUID(videoInfo.getGuid());
            message.setVideoStatus("STOPPED_ON_DISCONNECT");
            emit(message);
        }

        // The requested video survives a disconnect, so onConnectedDeviceStateChange can start it
        // on the next device.
        clearCurrentVideo();

        setConnectedDevice(null);
    }

    // Reset current video info and fetch details again

    public void resetCurrentVideo(String guid)
    {
        // Clears the slot without logging or broadcasting. With current now null, the fetch result
        // can only update a requested video with this GUID, and a fetch failure is not broadcast.
        synchronized (this) {
            currentVideo = null;
            currentPosition = 0;
        }

        fetchVideoInfo(guid);
    }

}
