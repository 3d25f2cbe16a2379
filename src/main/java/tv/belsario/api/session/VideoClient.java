/*
 * Exposes the playback state and controls for the video on the remote screen, backed by
 * CurrentVideoModel. The sync message receiver is subscribed to the model only while at least one
 * status listener exists: the first add registers it and removing the last listener unregisters
 * it. Each incoming message is mapped on the UI thread through VideoStatusMapper, stored as the
 * last known status and passed to every listener. Control calls forward to the model and do
 * nothing after release has cleared it.
 */
package tv.belsario.api.session;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import tv.belsario.api.VideoTrackInfo;
import tv.belsario.video.session.CurrentVideoModel;
import tv.belsario.sync.channel.base.SyncMessageEmitter;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.utils.Async.AsyncManager;

public class VideoClient  {

    private CurrentVideoModel currentVideoModel;
    private final CopyOnWriteArraySet<VideoStatusListener> videoStatusListeners;
    private VideoStatus videoStatus;

    public interface VideoStatusListener {

        void onVideoStatusUpdated(VideoStatus videoStatus);
    }

    private VideoClient() {

        throw new RuntimeException("Must initialize VolumeClient with an instance of CurrentVideoModel");
    }

    VideoClient(CurrentVideoModel currentVideoModel) {

        videoStatusListeners = new CopyOnWriteArraySet<>();
        videoStatus = new VideoStatus();

        this.currentVideoModel = currentVideoModel;
    }

    /**
     * Moves to the UI thread before mapping, so videoStatus is read, replaced and sent to
     * listeners on one thread. The mapper receives the previous status, and a null result keeps
     * that previous status and notifies no one.
     */
    private SyncMessageEmitter.SyncMessageReceiver syncMessageReceiver = new SyncMessageEmitter.SyncMessageReceiver() {
        @Override
        public void onReceive(final SyncMessage syncMessage) {

            AsyncManager.runOnUI(new Runnable() {
                @Override
                public void run() {

                    VideoStatus videoStatus = VideoStatusMapper.toVideoStatus(syncMessage, VideoClient.this.videoStatus);
                    if (videoStatus != null) {
                        updateStatus(videoStatus);
                    }
                }
            });
        }
    };

    /**
     * The new status is stored before listeners run, so a listener calling getVideoStatus from its
     * callback sees the same value it was given.
     */
    private void updateStatus(VideoStatus videoStatus) {

        this.videoStatus = videoStatus;

        for (VideoStatusListener videoStatusListener : videoStatusListeners) {

            if (videoStatusListener != null) {
                videoStatusListener.onVideoStatusUpdated(this.videoStatus);
            }
        }
    }

    void release() {

        // Unregisters only when listeners exist, matching the rule that registered the receiver on
        // the first add. Clearing the model afterwards makes later adds skip registration and
        // turns the control calls into no-ops.
        if (!videoStatusListeners.isEmpty() && currentVideoModel != null) {
            currentVideoModel.removeReceiver(syncMessageReceiver);
        }
        videoStatusListeners.clear();
        currentVideoModel = null;
    }

    /**
     * API to add Video Status Listener
     */
    public void addVideoStatusListener(VideoStatusListener listener) {

        // The check runs before the add, so only the step from zero to one listener registers the
        // receiver. Later adds never register it a second time.
        if (videoStatusListeners.isEmpty() && currentVideoModel != null) {
            currentVideoModel.addReceiver(syncMessageReceiver);
        }

        videoStatusListeners.add(listener);
    }

    /**
     * API to get last known Video status
     */

    public VideoStatus getVideoStatus () {

        // Safe-guard
        if (this.currentVideoModel == null || this.currentVideoModel.getCurrentVideo() == null) {
            // Without a model or a current video, the stored status is replaced by a fresh idle
            // one with empty strings and zero positions, and that is what callers get back.
            this.videoStatus = new VideoStatus();
        }

        return this.videoStatus;
    }



    /**
     * API to pause video on remote screen
     */
    public void pause() {
        if (currentVideoModel != null)
            currentVideoModel.pause();
    }

    /**
     * API to play video on remote screen
     */
    public void play() {
        if(currentVideoModel != null)
            currentVideoModel.play();
    }

    /**
     * API to remove existing Video Status Listener
     */
    public void removeVideoStatusListener(VideoStatusListener listener) {

        videoStatusListeners.remove(listener);

        // Removing the last listener, for example going from one listener to zero, unsubscribes
        // from the model. Removing a listener that was never added leaves the subscription as it
        // is.
        if (videoStatusListeners.isEmpty() && currentVideoModel != null) {
            currentVideoModel.removeReceiver(syncMessageReceiver);
        }
    }

    /**
     * API to seek video on remote screen to given position
     */
    public void seek(long second) {
        if(currentVideoModel != null)
            currentVideoModel.seek(second);
    }
    
    public void setActiveTracks(List<VideoTrackInfo> tracks) {
        if(currentVideoModel != null)
            currentVideoModel.setActiveTracks(tracks);
    }
    /**
     * API to stop video on remote screen
     */
    public void stop() {
        // Stopping always passes the fixed reason "stop_by_user" to the model.
        if (currentVideoModel != null)
            currentVideoModel.stopVideo("stop_by_user");
    }
}
