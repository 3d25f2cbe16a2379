/*
 * Shows the player card for the video currently on a connected screen, and turns the card's
 * callbacks into calls on the shared video model or the device's sync controller. While active, it
 * listens for three things. Device-state changes fail the state when the screen device is gone,
 * video-info updates refresh the card, and sync messages are only logged. Resuming finishes the
 * state, and so does the stop callback after it stops playback.
 */
package tv.belsario.ui.playback.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.belsario.api.VideoTrackInfo;
import tv.belsario.command.VideoInfo;
import tv.belsario.device.Device;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.sync.channel.base.SyncMessageEmitter;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.flow.base.ActiveState;
import tv.belsario.ui.flow.base.ParentStateManager;
import tv.belsario.ui.presentations.player.PlayerCardContract;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Logger;
import tv.belsario.video.session.CurrentVideoModel;

public class PlayerControlState extends ActiveState implements SyncMessageEmitter.SyncMessageReceiver, PlayerCardContract.PlayerPresenter {

    /**
     * Kept so that removeListeners detaches exactly the wrapper that addListeners registered with
     * the video model.
     */
    private SyncMessageEmitter.SyncMessageReceiver syncReceiver;

    public PlayerControlState(ParentStateManager parent) {
        super(parent);
    }

    @Override
    public boolean start() {
        if (!super.start()) {
            return false;
        }

        showCard();
        return true;
    }

    @Override
    public boolean resume() {
        // Any resume after the first start ends the state instead of showing the card again.
        if (!super.resume()) {
            return false;
        }

        finish();
        return true;
    }

    @Override
    public void onReceive(SyncMessage status) {
        // Sync messages are only logged; a null message is logged as NULL.
        Logger.v(tag, "Status: " + (status != null ? status.getStatus() : "NULL"));
    }

    /**
     * Passes sync messages to the state through a weak reference, so the video model's receiver
     * list does not keep the state reachable. Delivery is moved onto the UI thread, and messages
     * that arrive after the state has been collected are dropped.
     */
    private static class WeakSyncReceiver implements SyncMessageEmitter.SyncMessageReceiver {
        private final WeakReference<PlayerControlState> stateRef;

        public WeakSyncReceiver(final PlayerControlState playerState) {
            this.stateRef = new WeakReference<>(playerState);
        }

        @Override
        public void onReceive(final SyncMessage status) {
            AsyncManager.runOnUI(new Runnable() {
                @Override
                public void run() {
                    PlayerControlState playerState = stateRef.get();
                    if ( playerState != null ) {
                        playerState.onReceive(status);
                    }
                }
            });
        }

    }

    @Override
    protected boolean showCard() {
        if (!super.showCard()) {
            return false;
        }

        // When no card should be shown, the state finishes at once and true is still returned.
        if (!shouldShowPlayerCard()) {
            finish();
            return true;
        }

        card = UIConfigHolder.getUiState().createPlayerCard(this);
        // A null card from the UI factory fails the state and returns false.
        if (card == null) {
            fail();
            return false;
        }
        return true;
    }

    /**
     * Shows the card unless there is no current video, or the config value
     * shouldSuppressPlayerCard for this live or non-live video is exactly yes. A null value or any
     * other string shows it.
     */
    private boolean shouldShowPlayerCard() {
        VideoInfo video = CurrentVideoModel.getInstance().getCurrentVideo();
        if (video == null) {
            Logger.d(tag, "Current video is null, so not showing the player card");
            return false;
        }

        // Check whether to suppress player card for video based on video metadata (videoInfo)
        String suppressForVideo = UIConfigHolder.getLayoutsConfig().getPlayerCardValue(
                "shouldSuppressPlayerCard", video.isLive());

        //if shouldSuppress is null or not "yes", we should show
        return suppressForVideo == null || !suppressForVideo.equals("yes");
    }

    @Override
    protected void removeListeners() {
        super.removeListeners();

        // Removes the stored wrapper, not this state, because the wrapper is what was added.
        CurrentVideoModel.getInstance().removeReceiver(syncReceiver);
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onCardDismissed();
            }
        }, new IntentFilter("tv.belsario.action.SELECTED_DEVICE_STATE_CHANGED"));

        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onVideoInfoUpdated();
            }
        }, new IntentFilter("tv.belsario.action.CURRENT_VIDEO_INFO_UPDATED"));

        // Each call to addListeners creates a new wrapper and replaces the stored reference.
        syncReceiver = new WeakSyncReceiver(this);
        CurrentVideoModel.getInstance().addReceiver(syncReceiver);
    }

    /**
     * Fails the state only when the screen device is gone; other device-state changes leave it
     * running.
     */
    private void onCardDismissed() {
        //When a player is dismissed because of device disconnection 
        //dispose the state.
        if (CurrentDeviceModelFactory.getModel().getScreenDevice() == null) {
            fail();
        }
    }

    /**
     * Expects the card from showCard to implement PlayerView2; with no card, nothing happens.
     */
    protected void onVideoInfoUpdated() {
        if (card != null) {
            ((PlayerCardContract.PlayerView2)card).showVideoInfo();
        }
    }

    // --------------------------------------------------------------------------
    // Methods from PlayerCardContract.PlayerPresenter
    // --------------------------------------------------------------------------

    @Override
    public void onTick() {
        // Stops playback with the reason stop_by_user and ends the state, while play, pause and
        // seek leave it running.
        Logger.d(tag, "Stop button clicked");
        CurrentVideoModel.getInstance().stopVideo("stop_by_user");
        finish();
    }

    @Override
    public void onPlay() {
        Logger.d(tag, "Play button clicked");
        CurrentVideoModel.getInstance().play();
    }

    @Override
    public void onSeek(long offset) {
        Logger.d(tag, "Seeking to: " + offset);
        CurrentVideoModel.getInstance().seek(offset);
    }

    @Override
    public void onPauseVideo() {
        Logger.d(tag, "Pause button clicked");
        CurrentVideoModel.getInstance().pause();
    }

    @Override
    public void updatePlaybackState(VideoInfo videoInfo, long position) {
        // Only logs; no playback state is changed.
        Logger.d(tag, "Change device clicked");
    }

    @Override
    public void setMuted(boolean enabled) {
        // Toggles captions through the connected device's controller. When enabled, the first
        // available track whose lowercased language contains en becomes the only active track;
        // when disabled, an empty list turns all tracks off.
        Logger.d(tag, "Closed captions button clicked: enable captions = " + enabled);

        Device device = CurrentDeviceModelFactory.getModel().getConnectedDevice();
        String message = null;

        if (device != null) {
            SyncDeviceController controller = device.session;

            // No controller, or no video in progress, returns without sending anything and without
            // the warning below.
            if (controller == null || !controller.isVideoInProgress()) {
                return;
            }

            if (controller.getVideoTrackStatus() != null) {
                List<VideoTrackInfo> availableTracks = controller
                        .getVideoTrackStatus().getAvailableTracks();

                VideoInfo video = CurrentVideoModel.getInstance()
                        .getCurrentVideo();
                // Without a current video nothing is sent and nothing is logged, because the
                // return below is reached anyway.
                if (video != null) {
                    // Either enable 'English' track or disable all tracks

                    List<VideoTrackInfo> activeTracks = new ArrayList<>();

                    if (enabled) {
                        VideoTrackInfo selectedTrack = null;

                        for (VideoTrackInfo t : availableTracks) {
                            // Example: with tracks fr, en-US and eng, en-US is picked as the first
                            // match. A language without en in it is never chosen.
                            if (t.getLanguage().toLowerCase().contains("en")) {
                                selectedTrack = t;
                                break;
                            }
                        }

                        // Turning captions on with no matching track returns and leaves the active
                        // tracks as they are.
                        if (selectedTrack == null) {
                            return;
                        }

                        activeTracks.add(selectedTrack);
                    }

                    controller.setActiveTracks(video, activeTracks);

                }
                return;
            } else {
                message = "Not sending active tracks: VideoTrackStatus = null";
            }
        } else {
            message = "Not sending active tracks: connected device = null";
        }

        // Reached only when the device or its track status is missing; message is set on both of
        // those paths.
        Logger.w(tag, message);
    }
}
