/*
 * Maps each video status sync message onto the player card view. Loading, paused, playing-position
 * and ad-progress statuses update the view; FINISHED finishes the state and failures or
 * interruptions stop it. Messages are dropped unless the card exists and its fragment is resumed.
 */
package tv.belsario.ui.playercard;

import androidx.fragment.app.Fragment;

import tv.belsario.command.VideoInfo;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.message.VideoStatusMessage;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.playback.screen.PlayerControlState;
import tv.belsario.ui.flow.base.ParentStateManager;
import tv.belsario.ui.presentations.player.PlayerCardContract;
import tv.belsario.utils.Logger;

/***
 * Status handler of PlayerCard. Controls view states.
 */

public class PlayerCardStatusHandler extends PlayerControlState {
    private VideoStatusMessage lastStatus;

    public PlayerCardStatusHandler(ParentStateManager parent) {
        super(parent);
    }

    @Override
    public void onReceive(SyncMessage message) {
        // The card is cast to a Fragment here; messages arriving while it is absent or not resumed
        // are dropped, not queued.
        if (!(card != null && ((Fragment) card).isResumed())) {
            Logger.v(TAG, "IGNORING sync status update, view is null");
            return;
        }
        if (message instanceof VideoStatusMessage) {
            lastStatus = (VideoStatusMessage) message;
            Logger.v(TAG, "onSyncStatusUpdate: " + message.toString());

            switch (lastStatus.getVideoStatus()) {
                case "LOADING":
                case "BUFFERING":
                // LOADING, BUFFERING and UNKNOWN all show the loading look, with no position until
                // PLAYING arrives.
                case "UNKNOWN":
                    ((PlayerCardContract.PlayerView2) card).showLoading();
                    break;

                case "PAUSED_BY_USER":
                    ((PlayerCardContract.PlayerView2) card).showPaused();
                    break;

                // Only PLAYING carries a video position and duration to the view.
                case "PLAYING":
                    ((PlayerCardContract.PlayerView2) card).showPosition(lastStatus.getVideoPosition(), lastStatus.getVideoDuration());
                    break;

                case "FINISHED":
                    Logger.d(TAG, String.format("%s VIA VIDEO STATUS UPDATE", lastStatus));
                    finish();
                    break;

                case "FAILED":
                case "INTERRUPTED":
                    Logger.d(TAG, String.format("%s VIA VIDEO STATUS UPDATE", lastStatus));
                    stop();
                    break;

                // During an ad the ad status decides: an interrupted or failed ad stops the state,
                // and any other ad status shows the ad position and duration.
                case "PAUSED_BY_AD":
                    switch (lastStatus.getAdStatus()) {
                        case "INTERRUPTED":
                        case "FAILED":
                            Logger.d(TAG, "INTERRUPTED VIA PAUSED_BY_AD");
                            stop();
                            break;
                        default:
                            ((PlayerCardContract.PlayerView2) card).showDuration(lastStatus.getAdPosition(), lastStatus.getAdDuration());
                            break;
                    }
                    break;
                // Statuses not listed, such as STOPPED_ON_DISCONNECT, leave the view and state
                // unchanged here.
                default:
                    break;

            }
        }
    }

    @Override
    public void updatePlaybackState(VideoInfo video, long time) {
        // The base class applies the playback update before the entry-point manager is asked to
        // handle a null device.
        super.updatePlaybackState(video, time);
        // A null device sends the new entry flow back to the device list.
        UIConfigHolder.getLayoutPresenter().createEntryPointManager().onDeviceSelected(null);
    }
}
