/*
 * Shows a player card split into header, body and footer layouts from the inflated layout. The
 * header takes the close and device-info taps, the body takes the playback buttons and the seek
 * bar and shows the status image, and the footer shows the title and subtitle. Taps reach the
 * presenter through getController() and are skipped when it is null, while status messages from
 * the presenter reach only the body. Each resume hides the support action bar, reloads video
 * details from CurrentVideoModel (finishing when there is none) and passes one device lookup to
 * all three layouts.
 */
package tv.belsario.ui.presentations.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import tv.belsario.R;
import tv.belsario.command.VideoInfo;
import tv.belsario.device.Device;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.video.session.CurrentVideoModel;
import tv.belsario.sync.message.VideoStatusMessage;
import tv.belsario.ui.presentations.fragments.BaseFragment;
import tv.belsario.ui.presentations.views.BodyPlayerLayout;
import tv.belsario.ui.presentations.views.FooterPlayerLayout;
import tv.belsario.ui.presentations.views.HeaderPlayerLayout;
import tv.belsario.ui.presentations.views.PlaybackButtonsView;
import tv.belsario.ui.presentations.views.VideoControlSeekBar;
import tv.belsario.utils.Logger;

public class PlayerCardV3Fragment extends BaseFragment<PlayerCardContract.PlayerPresenter>
        implements PlayerCardContract.PlayerView2 {

    /**
     * Used as the log tag for every Logger call in this class.
     */
    private static final String TAG = "PlayerCardFragmentV3";

    /**
     * Assigned in onViewCreated and null until then, so onResume checks it before use.
     */
    public HeaderPlayerLayout headerLayout;
    private BodyPlayerLayout bodyLayout;
    private FooterPlayerLayout footerLayout;

    /**
     * Logs the controller even when it is null, then sends the video and position from
     * CurrentVideoModel as they are at the time of the tap.
     */
    private final View.OnClickListener deviceInfoClickListener =  new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PlayerCardContract.PlayerPresenter controller = getController();
            Logger.d(TAG, "Device info clicked - controller = " + controller);
            if (controller != null){
                controller.updatePlaybackState(CurrentVideoModel.getInstance().getCurrentVideo(), CurrentVideoModel.getInstance().getCurrentPosition());
            }
        }
    };

    /**
     * The only way this class itself ends the card besides a missing video in showVideoInfo; it
     * calls finish() with no presenter involvement.
     */
    private final View.OnClickListener closeButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Logger.d(TAG, "Close Button clicked");
            finish();
        }
    };
    /**
     * Forwards the playback-button events to the presenter, calling getController() again for each
     * event and doing nothing while it is null.
     */
    private PlaybackButtonsView.OnVideoControlButtonClickListener controlListener = new PlaybackButtonsView.OnVideoControlButtonClickListener() {
        @Override
        public void onPauseClicked() {
            PlayerCardContract.PlayerPresenter controller = getController();
            if (controller != null)  {
                controller.onPauseVideo();
            }
        }
        @Override
        public void onSeek(long duration) {
            PlayerCardContract.PlayerPresenter controller = getController();
            if (controller != null)  {
                controller.onSeek(duration);
            }
        }
        @Override
        public void onClosedCaptionsToggled(boolean toggleOn) {
            PlayerCardContract.PlayerPresenter controller = getController();
            if (controller != null)  {
                // The captions toggle is sent to the presenter as setMuted, with the same boolean.
                controller.setMuted(toggleOn);
            }
        }
        @Override
        public void onPlayClicked() {
            PlayerCardContract.PlayerPresenter controller = getController();
            if (controller != null)  {
                controller.onPlay();
            }
        }

        @Override
        public void onStopClicked() {
            PlayerCardContract.PlayerPresenter controller = getController();
            if (controller != null)  {
                // Stop is forwarded to the presenter as onTick.
                controller.onTick();
            }
        }
    };
    /**
     * Seek-bar position changes in milliseconds go to the presenter's onSeek, the same entry point
     * as the seek button event.
     */
    private VideoControlSeekBar.PositionChangeListener positionListener = new VideoControlSeekBar.PositionChangeListener() {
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

        // A null message is ignored entirely; only the body layout receives status, and only once
        // onViewCreated has assigned it.
        if (videoStatusMessage != null) {
            Logger.d(TAG, "updateStatus - imageURL " + videoStatusMessage.getImageURL());
            if (bodyLayout != null) {
                bodyLayout.onVideoStatus(videoStatusMessage);
            }
        }

    }

    @Override
    public void showDuration(long duration, long position) {

    }

    @Override
    public void showVideoInfo() {

        VideoInfo videoInfo = CurrentVideoModel.getInstance().getCurrentVideo();
        // Logs the body layout too, because it is still null if this runs before onViewCreated.
        Logger.d(TAG,"updateUIForVideo current video = " + videoInfo  + " body player layout = " + bodyLayout);

        // Unlike the null video case, missing layouts do not finish the card: each one is simply
        // skipped and the remaining ones are still filled.
        if (videoInfo != null) {

            // Update all the components with the latest video information
            if (bodyLayout != null) {
                bodyLayout.loadImageUrl(videoInfo.getImageUrl());
            }
            if (footerLayout != null) {
                footerLayout.setTitle(videoInfo.getTitle());
                footerLayout.setSubTitle(videoInfo.getSubtitle());
            }
        }
        else {
            // Without video info there is nothing to show, so finish
            this.finish();
        }

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showPaused() {

    }

    @Override
    public void showActionBar() {
        // Hides the support action bar. The host activity must be an AppCompatActivity with an
        // action bar: the cast throws otherwise, and a null bar fails on hide().
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        final ActionBar supportActionBar = activity.getSupportActionBar();
        supportActionBar.hide();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only delegates to the base class; the views are bound later in onViewCreated.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        headerLayout = view.findViewById(R.id.header_player_layout);
        // The header is the only layout that gets the close and device-info listeners.
        headerLayout.setOnCloseButtonClickListener(closeButtonListener);
        headerLayout.setOnDeviceInfoClickListener(deviceInfoClickListener);

        bodyLayout = view.findViewById(R.id.body_player_layout);
        // Playback buttons and seek-bar changes are wired through the body layout.
        bodyLayout.setOnVideoControlButtonClickListener(controlListener);
        bodyLayout.setOnVideoPositionChangeListener(positionListener);

        // The footer gets no listeners; it is written only by showVideoInfo and onResume.
        footerLayout = view.findViewById(R.id.footer_player_layout);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vzb_fragment_player_card_v3, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hide the action bar
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        final ActionBar supportActionBar = activity.getSupportActionBar();
        supportActionBar.hide();

        // Runs before the device is set, and the device steps still run if it finished the card.
        showVideoInfo();

        // Looked up once so that all three layouts receive the same device object, which may be
        // null.
        Device device = CurrentDeviceModelFactory.getInstance().getCurrentDevice();

        if (headerLayout != null) {
            headerLayout.setDevice(device);
        }
        if (bodyLayout != null) {
            bodyLayout.setDevice(device);
        }
        if (footerLayout != null) {
            footerLayout.setDevice(device);
        }

    }

}
