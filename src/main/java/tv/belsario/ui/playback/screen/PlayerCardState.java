/*
 * On start, decides whether a connected screen needs a switch-video card, and otherwise finishes
 * or fails straight away. The decision compares the requested and current videos from the shared
 * video model. A card is shown only when both exist with different GUIDs and the layout config
 * allows it. The card's cancel and confirm callbacks settle the choice and finish the state, and a
 * video-info broadcast refreshes the card while it is up.
 */
package tv.belsario.ui.playback.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import tv.belsario.command.VideoInfo;
import tv.belsario.device.Device;
import tv.belsario.device.connection.CurrentDeviceModel.ConnectionState;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.config.LayoutsConfigProvider;
import tv.belsario.ui.flow.base.ActiveState;
import tv.belsario.ui.flow.base.ParentStateManager;
import tv.belsario.ui.presentations.switchvideo.SwitchVideoContract;
import tv.belsario.utils.Logger;
import tv.belsario.video.session.CurrentVideoModel;

public class PlayerCardState extends ActiveState implements SwitchVideoContract.SwitchVideoPresenter {

    public PlayerCardState(ParentStateManager parent) {
        super(parent);
    }

    /**
     * Runs once from start and always returns true. The outcome is reported through fail or
     * finish, or the state stays active with the card shown.
     */
    private boolean onCardDismissed() {
        Device d = CurrentDeviceModelFactory.getModel().getScreenDevice();

        // Without a screen device there is nothing to show a card for, so the state fails rather
        // than finishes.
        if (d == null) {
            Logger.w(tag, "device is null, so not going to show player card");
            fail();
            return true;
        }

        final ConnectionState state = CurrentDeviceModelFactory.getModel().getState();

        final VideoInfo requestedVideo = CurrentVideoModel.getInstance().getRequestedVideo();
        final VideoInfo currentVideo = CurrentVideoModel.getInstance().getCurrentVideo();

        // Example: with requested GUID A, current GUID B and the switch card enabled, the card is
        // shown. With the same GUID, or with exactly one video missing, the state finishes; with
        // both missing, it fails.
        if (state == ConnectionState.SCREEN_CONNECTED) {
            if (requestedVideo == null && currentVideo == null) {
                Logger.d(tag, String.format("[%s] Requested == null. Current == null.", d.friendlyName));
                fail();
            } else if (requestedVideo == null && currentVideo != null) {
                Logger.d(tag, String.format("[%s] Requested == null. Current != null.", d.friendlyName));
                finish();
            } else if (requestedVideo != null && currentVideo == null) {
                Logger.d(tag, String.format("[%s] Requested != null. Current == null.", d.friendlyName));
                finish();
            } else if (requestedVideo != null && currentVideo != null) {
                if (!requestedVideo.getGuid().equals(currentVideo.getGuid())) {
                    if (LayoutsConfigProvider.getInstance().shouldShowSwitchVideoCard()) {
                        Logger.d(tag, String.format("[%s] Requested is not same as current", d.friendlyName));
                        Logger.d(tag, "Switch Video");
                        showCard();
                    } else {
                        finish();
                    }
                } else {
                    Logger.d(tag, String.format("[%s] Requested is same as current", d.friendlyName));
                    finish();
                }
            }
        } else {
            // On a phone connection or no connection there is no screen video to compare against,
            // so the state simply finishes.
            finish();
        }

        return true;
    }

    /**
     * The cast expects the card created in showCard to implement the switch-video view; with no
     * card, nothing happens.
     */
    private void updateCurrentVideo() {
        if (card != null) {
            ((SwitchVideoContract.SwitchVideoView) card).refreshVideoInfo();
        }
    }

    @Override
    public boolean start() {
        if (!super.start())
            return false;

        return onCardDismissed();
    }

    @Override
    protected boolean showCard() {
        if (!super.showCard()) {
            return false;
        }

        this.cardOwned = false;
        card = UIConfigHolder.getUiState().createSwitchVideoCard(this);
        return true;
    }

    @Override
    public void onCancel() {
        // Cancel keeps the current video by copying it back over the requested one before
        // finishing.
        CurrentVideoModel.getInstance().saveCurrentToRequested();
        finish();
    }

    @Override
    public void onConfirmSwitch() {
        // Confirm stops the current video through stopImplicit and finishes, without touching the
        // requested video.
        CurrentVideoModel.getInstance().stopImplicit();
        finish();
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        // Keeps the card's video details in step while the state is active.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateCurrentVideo();
            }
        }, new IntentFilter("tv.belsario.action.CURRENT_VIDEO_INFO_UPDATED"));
    }

}
