/*
 * Runs playback on a connected screen and shows the player card. start checks for a current
 * device, then either starts the PlayerCardState child directly or first asks the video model to
 * start the current video, falling back to PhoneVideoState if that fails. While running it listens
 * for selected-device broadcasts and video sync messages. It stops when the device goes away and
 * ends the card on terminal video statuses.
 */
package tv.belsario.ui.playercard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import tv.belsario.command.VideoInfo;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.video.session.CurrentVideoModel;
import tv.belsario.device.Device;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.message.VideoStatusMessage;
import tv.belsario.ui.playback.phone.PhoneVideoState;
import tv.belsario.ui.playback.screen.PlayerCardState;
import tv.belsario.ui.playback.screen.ScreenSyncState;
import tv.belsario.ui.flow.base.ParentStateManager;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/***
 * Front-end of PlayerCard.
 * Listens to connected device.
 */

public class PlayerCardPresenter extends ScreenSyncState {
    /**
     * Latest video status message received, kept between messages.
     */
    private VideoStatusMessage lastStatus;

    public PlayerCardPresenter(ParentStateManager parent) {
        super(parent);
    }

    /**
     * Any child ending finishes this state too, whichever child it was.
     */
    @Override
    protected boolean handleChildFinished(ParentStateManager parent) {
        finish();
        return true;
    }

    /**
     * Stops only when no current device is left; other state changes are ignored here.
     */
    private void onDeviceStateChanged() {
        Device device = CurrentDeviceModelFactory.getInstance().getCurrentDevice();
        if (device == null) {
            stop();
        }
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onDeviceStateChanged();
            }
        }, new IntentFilter("tv.belsario.action.SELECTED_DEVICE_STATE_CHANGED"));

        // Registers this state as a sync message receiver on the video model; removeListeners
        // undoes it, so the two calls must stay paired.
        CurrentVideoModel.getInstance().addReceiver(this);
    }

    @Override
    public boolean start() {
        if (!super.start()) {
            return false;
        }
        Device device = CurrentDeviceModelFactory.getInstance().getCurrentDevice();
        if (device == null) {
            Logger.w(TAG, "device is null, so not going to show player card");
            stop();
            return true;
        }
        VideoInfo info = CurrentVideoModel.getInstance().getCurrentVideo();
        long position = CurrentVideoModel.getInstance().getCurrentPosition();

        VideoInfo pending = CurrentVideoModel.getInstance().getRequestedVideo();
        // No current video, or a requested video with the same guid as the current one, opens the
        // card directly. Example: current A with requested A opens the card, while current A with
        // no request resends StartVideo first.
        if (info == null || (pending != null && pending.getGuid().equals(info.getGuid()))) {
            VideoInfo videoToStream = CurrentVideoModel.getInstance().getRequestedVideo();
            Logger.d(TAG, String.format("[\"%s\" on %s] Launching Player Card", (videoToStream == null ? "" : videoToStream.getTitle()), device.friendlyName));
            startChild(PlayerCardState.class);

        } else {
            Logger.d(TAG, String.format("[\"%s\" at %d on %s] Sending StartVideo", info.getTitle(), position, device.friendlyName));
            CurrentVideoModel.getInstance().startVideo(new ICommandCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean started) {
                    startChild(PlayerCardState.class);
                }

                @Override
                public void onFailure(BelsarioError error) {
                    // A failed start hands over to phone playback through stopWith, with this
                    // presenter as the new state's parent.
                    stopWith(new PhoneVideoState(PlayerCardPresenter.this));
                }
            });
        }
        return true;
    }


    @Override
    public void onReceive(SyncMessage message) {
        super.onReceive(message);

        if (message instanceof VideoStatusMessage) {
            lastStatus = (VideoStatusMessage) message;
            // The terminal cases are a video status of FINISHED, FAILED, INTERRUPTED or
            // STOPPED_ON_DISCONNECT, or an ad status of INTERRUPTED. A running child is stopped,
            // and without one this state finishes.
            if ("FINISHED".equals(lastStatus.getVideoStatus())
                    || "FAILED".equals(lastStatus.getVideoStatus())
                    || "INTERRUPTED".equals(lastStatus.getVideoStatus())
                    || "INTERRUPTED".equals(lastStatus.getAdStatus())
                    || "STOPPED_ON_DISCONNECT".equals(lastStatus.getVideoStatus())) {
                // The ad status is logged only when the video status is PAUSED_BY_AD, since that
                // is the ad-interrupted case.
                String type = !"PAUSED_BY_AD".equals(lastStatus.getVideoStatus()) ? lastStatus.getVideoStatus() : lastStatus.getAdStatus();
                Logger.v(TAG, "Video " + type);
                if (child != null) {
                    child.stop();
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    protected void removeListeners() {
        super.removeListeners();
        CurrentVideoModel.getInstance().removeReceiver(this);
    }
}
