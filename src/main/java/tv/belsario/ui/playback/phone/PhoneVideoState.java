/*
 * Plays the requested video locally and finishes inside start, so it never waits for user input.
 * It reads the requested video, position and auto-play flag from the shared video model. It then
 * hands them to the smart-play fallback together with a status derived from the connection state,
 * and afterwards clears the model.
 */
package tv.belsario.ui.playback.phone;

import android.app.Activity;

import tv.belsario.api.RemoteActivity;
import tv.belsario.api.BelsarioContext;
import tv.belsario.api.BelsarioStatus;
import tv.belsario.command.VideoInfo;
import tv.belsario.device.connection.CurrentDeviceModel.ConnectionState;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.metrics.MetricsLogger;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.flow.base.ActiveState;
import tv.belsario.ui.flow.base.ParentStateManager;
import tv.belsario.utils.Logger;
import tv.belsario.video.session.CurrentVideoModel;

/**
 * Plays the requested video on the phone
 */
public class PhoneVideoState extends ActiveState {

    public PhoneVideoState(ParentStateManager parent) {
        super(parent);
    }

    @Override
    public boolean start() {
        if (!super.start()) {
            return false;
        }

        VideoInfo video = CurrentVideoModel.getInstance().getRequestedVideo();
        long videoPosition = CurrentVideoModel.getInstance().getRequestedPosition();
        boolean autoPlay = !CurrentVideoModel.getInstance().isAutoPlayDisabled();

        // A video without an app-side video object counts as nothing to play. Cards are still
        // dismissed and the state still finishes.
        if (video != null && video.getAppVideo() != null) {
            Logger.d(tag, "Playing on phone (done).");
            playOnPhone(video, videoPosition, autoPlay);
        } else {
            Logger.d(tag, "Nothing to play on phone (done).");
        }

        UIConfigHolder.getUiState().dismissAllCards();

        finish();
        return true;
    }

    /**
     * When no presenting activity exists, this logs an error and returns, so the requested video
     * stays in the model.
     */
    void playOnPhone(VideoInfo video, long videoPosition, boolean autoplay) {
        Activity activity = UIConfigHolder.getUiState().getRemoteActivity();
        if (activity == null) {
            Logger.e(tag, "Couldn't get the presenting activity to play video on phone");
            return;
        }

        Logger.d(tag, "Playing video on phone");
        MetricsLogger.logSmartPlayNewMobileView(video);

        ConnectionState state = CurrentDeviceModelFactory.getModel().getState();

        // The status follows the connection state: 4 when a phone is connected, 5 when a screen
        // is, and the no-argument status otherwise.
        BelsarioStatus belsarioStatus = new BelsarioStatus();
        if (state == ConnectionState.PHONE_CONNECTED) {
            belsarioStatus = new BelsarioStatus(4);
        }
        else if (state == ConnectionState.SCREEN_CONNECTED) {
            belsarioStatus = new BelsarioStatus(5);
        }
        // The requested and current videos are cleared only after this call, so both are still set
        // while playback is handed to the fallback.
        BelsarioContext.getInstance().smartPlayFallback(activity, video.getAppVideo(), videoPosition, autoplay, belsarioStatus);

        if (activity instanceof RemoteActivity) {
            // If playing in RemoteActivity, finish it.
            activity.finish();
        }

        // Now, clear requested video
        CurrentVideoModel.getInstance().clearRequestedAndCurrent();
    }
}
