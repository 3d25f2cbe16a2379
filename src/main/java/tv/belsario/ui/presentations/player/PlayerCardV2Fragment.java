/*
 * Shows a player card for the current video: it inflates the layout, finds the titled image and
 * the controls stack, and lays a status container built in code over the image. Taps on the
 * controls stack (device info, playback buttons, seek bar) go to the presenter from
 * getController(), and each is dropped when that returns null. Status messages from the presenter
 * go to both the controls stack and the image overlay. Each resume reloads title, subtitle and
 * image from the CurrentVideoModel singleton, finishing when there is no current video, and gives
 * the current device to the controls. The position, duration, loading and paused callbacks do
 * nothing here.
 */
package tv.belsario.ui.presentations.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.belsario.R;
import tv.belsario.command.VideoInfo;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.video.session.CurrentVideoModel;
import tv.belsario.sync.message.VideoStatusMessage;
import tv.belsario.ui.presentations.fragments.BaseFragment;
import tv.belsario.ui.presentations.views.PlayerControlsStackView;
import tv.belsario.ui.presentations.views.PlaybackButtonsView;
import tv.belsario.ui.presentations.views.TitledImageView;
import tv.belsario.ui.presentations.views.VideoControlSeekBar;
import tv.belsario.ui.presentations.views.VideoStatusContainer;

public class PlayerCardV2Fragment extends BaseFragment<PlayerCardContract.PlayerPresenter>
        implements PlayerCardContract.PlayerView2 {

    private TitledImageView titledImageView;
    private PlayerControlsStackView controlsStackView;
    private VideoStatusContainer videoStatusView;

    /**
     * Reads the current video and position from CurrentVideoModel at click time rather than from
     * any cached copy, so the presenter gets whatever the model holds at that moment.
     */
    private View.OnClickListener deviceInfoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PlayerCardContract.PlayerPresenter controller = getController();
            if (controller != null){
                controller.updatePlaybackState(CurrentVideoModel.getInstance().getCurrentVideo(), CurrentVideoModel.getInstance().getCurrentPosition());
            }
        }
    };

    /**
     * Each event calls getController() again instead of keeping a reference, and does nothing
     * while it returns null.
     */
    private PlaybackButtonsView.OnVideoControlButtonClickListener videoControlListener = new PlaybackButtonsView.OnVideoControlButtonClickListener() {
        @Override
        public void onPauseClicked() {
            PlayerCardContract.PlayerPresenter controller = getController();
            if (controller != null) {
                controller.onPauseVideo();
            }
        }

        @Override
        public void onSeek(long duration) {
            PlayerCardContract.PlayerPresenter controller = getController();
            if (controller != null) {
                controller.onSeek(duration);
            }
        }

        @Override
        public void onClosedCaptionsToggled(boolean toggleOn) {
            PlayerCardContract.PlayerPresenter controller = getController();
            if (controller != null) {
                // The captions toggle reaches the presenter as setMuted, with the same flag.
                controller.setMuted(toggleOn);
            }
        }

        @Override
        public void onPlayClicked() {
            PlayerCardContract.PlayerPresenter controller = getController();
            if (controller != null) {
                controller.onPlay();
            }
        }

        @Override
        public void onStopClicked() {
            PlayerCardContract.PlayerPresenter controller = getController();
            if (controller != null) {
                // The stop button is forwarded as onTick.
                controller.onTick();
            }
        }
    };

    /**
     * Dragging the seek bar passes the new time in milliseconds to the same presenter onSeek that
     * the seek button event uses.
     */
    private VideoControlSeekBar.PositionChangeListener positionListener =
            new VideoControlSeekBar.PositionChangeListener() {
                @Override
                public void onPositionChanged(long timeMillis) {
                    PlayerCardContract.PlayerPresenter controller = getController();
                    if (controller != null) {
                        controller.onSeek(timeMillis);
                    }
                }
            };

    @Override
    public void showPosition(long duration, long position) {

    }

    @Override
    public void showStatus(VideoStatusMessage videoStatusMessage) {

        // A null message is ignored, and each view is checked separately because both stay null
        // until onViewCreated, so messages that arrive before that are dropped.
        if (videoStatusMessage != null) {
            if (controlsStackView != null) {
                controlsStackView.onVideoStatus(videoStatusMessage);
            }

            if (videoStatusView != null) {
                videoStatusView.onVideoStatus(videoStatusMessage);
            }
        }

    }

    @Override
    public void showDuration(long duration, long position) {

    }

    @Override
    public void showVideoInfo() {

        VideoInfo videoInfo = CurrentVideoModel.getInstance().getCurrentVideo();
        // The card finishes when either the video or titledImageView is null, so a call before
        // onViewCreated finishes it even if a video is set.
        if (videoInfo == null || titledImageView == null) {
            this.finish();
        } else {
            titledImageView.setTitle(videoInfo.getTitle());
            titledImageView.setSubTitle(videoInfo.getSubtitle());
            titledImageView.loadImage(videoInfo.getImageUrl());
        }

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showPaused() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created in code rather than taken from the layout; it is both the overlay on the image
        // and the second receiver of showStatus.
        videoStatusView = new VideoStatusContainer(getActivity());

        titledImageView = view.findViewById(R.id.playerCard_titledImageView);
        titledImageView.addViewOverImage(videoStatusView);

        controlsStackView = view.findViewById(R.id.playerCard_playerControlsStackView);
        // Listeners are attached only here, so taps that come before view creation reach nothing.
        controlsStackView.setOnDeviceInfoClickListener(deviceInfoClickListener);

        controlsStackView.setOnVideoControlButtonClickListener(videoControlListener);
        controlsStackView.setOnVideoPositionChangeListener(positionListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vzb_fragment_player_card_v2, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The video details are refreshed on every resume, and setDevice runs after showVideoInfo
        // whether or not that call finished the card.
        showVideoInfo();
        controlsStackView.setDevice(CurrentDeviceModelFactory.getInstance().getCurrentDevice());
    }
}
