/*
 * Player controls card that tracks its own playback state and switches the screen between loading,
 * playing, paused and ad modes. Views are bound in onCreateView, and onViewCreated puts them in
 * the loading look. onResume resets the state to UNKNOWN, finishes when no device is selected,
 * then loads poster, title and seek-bar mode from CurrentVideoModel and caches a copy of the
 * video. Presenter callbacks drive the mode changes: showPosition goes to playing, showDuration to
 * the ad countdown, and showLoading and showPaused to their own modes. Button taps change the UI
 * first and then call the presenter, and rewind and seek-bar callbacks reach the presenter through
 * seekPlayerTo.
 */
package tv.belsario.ui.presentations.player;

import android.app.Activity;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.belsario.R;
import tv.belsario.command.VideoInfo;
import tv.belsario.status.PlaybackState2;
import tv.belsario.device.Device;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.video.session.CurrentVideoModel;
import tv.belsario.graphics.ViewUtils;
import tv.belsario.sync.message.VideoStatusMessage;
import tv.belsario.ui.presentations.fragments.BaseFragment;
import tv.belsario.ui.presentations.views.BelsarioCompanionCardView;
import tv.belsario.ui.presentations.views.BelsarioImageView;
import tv.belsario.ui.presentations.views.BelsarioProgressSpinner;
import tv.belsario.ui.presentations.views.BelsarioVideoSeekBar;
import tv.belsario.utils.Logger;
import tv.belsario.utils.StringUtils;

public class PlayerControlFragment extends BaseFragment<PlayerCardContract.PlayerPresenter>
        implements PlayerCardContract.PlayerView2, BelsarioVideoSeekBar.SeekCallback {
    /**
     * Log tag for this class's Logger calls.
     */
    private static final String TAG = "c";

    private ImageView posterView;
    private TextView titleView;
    private View backgroundTintView;

    private ImageView belsarioIconView;

    private ViewGroup adsContainer;
    private TextView adProgressTextView;
    private BelsarioProgressSpinner adProgressBar;

    private BelsarioCompanionCardView companionBanner;
    private RelativeLayout loadingContainer;
    private BelsarioVideoSeekBar seekBar;

    private LinearLayout controllerGroup;

    private BelsarioImageView playButton;
    private BelsarioImageView pauseButton;
    private BelsarioImageView rewindButton;
    private BelsarioImageView stopButton;

    /**
     * Last mode this card put on screen; the show methods compare against it to skip repeat
     * transitions. volatile makes a write visible to readers on any thread.
     */
    private volatile PlaybackState2 playbackState;

    /**
     * Snapshot taken once in onCreate and used only for the device label in onCreateView;
     * checkSelectedDevice and the cast icon call getCurrentDevice() instead.
     */
    private Device deviceInfo;

    /**
     * Set to an empty VideoInfo in onCreate, so it is non-null when showPosition reads isLive()
     * before showVideoInfo has stored a copy.
     */
    private VideoInfo videoInfo;

    /**
     * Tint strength for the loading and ad modes; fullAlpha marks enabled controls and dimAlpha
     * disabled ones, and dimAlpha also applies to the seek bar during ads.
     */
    private final float loadingAlpha = 0.45f;
    private final float fullAlpha = 1.0f;
    private final float dimAlpha = 0.6f;

    // UI operation callbacks

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs the views bound by onCreateView; every control starts disabled and the seek-bar
        // controls hidden until a state callback arrives.
        showLoadingState();
    }

    @Override
    public void showPosition(long duration, long position) {
        Logger.d(TAG, "updatePlaybackStatus(): " + playbackState);
        // Switches to the playing look only when coming from another state, so repeated position
        // updates do not reset the whole UI.
        if (playbackState != PlaybackState2.PLAYING) {
            showPlayingState();
        }

        // Live videos get no position controls
        if (CurrentVideoModel.getInstance().getCurrentVideo() != null
                && CurrentVideoModel.getInstance().getCurrentVideo().isLive() || videoInfo.isLive()) {
            showCastingControls();
        } else {
            updatePosition(duration, position);
        }

        // Cache new state
        playbackState = PlaybackState2.PLAYING;
    }

    @Override
    public void onSeek(int position) {
        // The seek bar reports an int, which is widened to long for the presenter.
        seekPlayerTo((long) position);
    }

    @Override
    public void showStatus(VideoStatusMessage videoStatusMessage) {
    }

    private void seekPlayerTo(long duration) {
        // Shared by rewind and the seek-bar callback; nothing is sent while getController()
        // returns null.
        PlayerCardContract.PlayerPresenter controller = getController();
        if (controller != null) {
            controller.onSeek(duration);
        }
    }

    @Override
    public void showDuration(long currentPosition, long duration) {
        // On state change, configure UI accordingly
        if (playbackState != PlaybackState2.PAUSED_BY_AD) {
            showAdState();
        }

        // Invalid or not-yet-known times give an indeterminate spinner and a plain label; for
        // example duration 0, a position of 0, or 40000 against 30000 all land here.
        if (duration <= 0 || currentPosition <= 0 || currentPosition > duration) {
            adProgressBar.setIndeterminate(true);
            adProgressTextView.setText("Ad");
        } else {
            adProgressBar.setIndeterminate(false);
            // Example: position 10000 of duration 30000 draws one third of the spinner, and
            // timeLeft 20000 is formatted after "Ad" on a second line. Both values are narrowed to
            // int first.
            adProgressBar.setProgressWithAnimation((int) currentPosition, (int) duration);

            int timeLeft = (int) (duration - currentPosition);
            String displayText = "Ad"
                    + "\n"
                    + StringUtils.getDisplayTimeText(timeLeft);
            adProgressTextView.setText(displayText);
        }
    }

    private void showCastingControls() {
        // In live mode the seek controls are hidden and rewind is disabled; the other buttons keep
        // their current enabled state.
        seekBar.setMode(BelsarioVideoSeekBar.MODE_LIVE);
        seekBar.setControlsVisible(false);

        setViewsEnabled(rewindButton, false);
    }

    private void setViewsEnabled(View view, boolean enable) {
        // Recurses through groups without changing the group itself; each leaf other than the stop
        // button gets both the enabled flag and the matching alpha, so stop stays usable even when
        // controllerGroup is disabled.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setViewsEnabled(group.getChildAt(i), enable);
            }
        } else if (view.getId() != R.id.vzb_player_stopButton) {
            view.setEnabled(enable);
            view.setAlpha(enable ? fullAlpha : dimAlpha);
        }
    }

    private void rewind() {
        if (seekBar != null) {
            // Goes back 30000 from the current progress, clamped at zero: 90000 becomes 60000, and
            // 20000 becomes 0. The bar is then expanded.
            seekPlayerTo(Math.max(seekBar.seekBar.getProgress() - 30000L, 0L));
            seekBar.show();
        }
    }

    @Override
    public void showVideoInfo() {
        VideoInfo videoInfo = CurrentVideoModel.getInstance().getCurrentVideo();
        if (videoInfo != null) {
            Logger.d(TAG, "In SetPosterAndTitle - videoInfo = " + videoInfo.toString());

            String imageUrl = videoInfo.getImageUrl();
            // Poster, title and seek-bar mode all come from the model singleton, not from the
            // cached copy.
            ViewUtils.loadImageInto(posterView, imageUrl);

            boolean shouldColorImage = ViewUtils.getThemeBoolean(getActivity(),
                    R.attr.vzb_isPlayerCardImageColored);
            // When the theme attribute is false, a saturation of 0 draws the poster in grayscale;
            // when it is true, no filter is set here.
            if (!shouldColorImage) {
                ColorMatrix imageColorMatrix = new ColorMatrix();
                imageColorMatrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(imageColorMatrix);
                posterView.setColorFilter(filter);
            }

            Logger.d(TAG, "Title = " + videoInfo.getTitle());
            titleView.setText(videoInfo.getTitle());

            // Live videos put the seek bar in live mode and all others in VOD mode; showPosition
            // still checks liveness again on each update.
            seekBar.setMode(videoInfo.isLive() ? BelsarioVideoSeekBar.MODE_LIVE : BelsarioVideoSeekBar.MODE_VOD);

            // Cache latest video info
            this.videoInfo = videoInfo.copy();

        } else {
            // Without video info there is nothing to show, so finish
            Logger.w(TAG, "In SetPosterAndTitle - videoInfo is null, finishing...");
            finish();
        }
    }

    private void checkSelectedDevice() {
        // Uses getCurrentDevice() rather than the deviceInfo snapshot, so it catches a device
        // cleared after onCreate.
        if (getCurrentDevice() == null) {
            // Finish when no device is selected
            Logger.w(TAG, "Selected device is null, finishing...");
            finish();
        }
    }

    @Override
    public void showLoading() {

        // Configure UI for loading state
        backgroundTintView.setAlpha(loadingAlpha);
        loadingContainer.setVisibility(View.VISIBLE);
        adsContainer.setVisibility(View.GONE);
        belsarioIconView.setVisibility(View.GONE);

        seekBar.setMode(BelsarioVideoSeekBar.MODE_VOD);
        pauseButton.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        setViewsEnabled(controllerGroup, false);

        // Cache new state
        playbackState = PlaybackState2.LOADING;
    }

    private void showPlayingState() {
        // Does not change playbackState itself: showPosition records PLAYING afterwards, while a
        // play tap leaves the earlier state in place.
        backgroundTintView.setAlpha(0.0f);
        loadingContainer.setVisibility(View.GONE);
        adsContainer.setVisibility(View.GONE);
        belsarioIconView.setVisibility(View.GONE);

        // A companion card from an ad is removed once playback resumes.
        companionBanner.clearCard();

        seekBar.setAlpha(fullAlpha);

        // Hide play button, show pause button
        pauseButton.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        // Re-enables every control except stop, which setViewsEnabled never touches.
        setViewsEnabled(controllerGroup, true);
    }

    @Override
    public void showPaused() {
        // Configure UI for pause
        backgroundTintView.setAlpha(0.0f);
        loadingContainer.setVisibility(View.GONE);
        adsContainer.setVisibility(View.GONE);
        // The icon appears only in the paused mode.
        belsarioIconView.setVisibility(View.VISIBLE);

        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);
        // Only the play button is re-enabled; the other controls keep whatever enabled state they
        // had before.
        setViewsEnabled(playButton, true);

        // Cache new state
        playbackState = PlaybackState2.PAUSED_BY_USER;
    }

    private void showLoadingState() {
        // Used only from onViewCreated; unlike showLoading it leaves playbackState untouched, so
        // it stays at its earlier value until a state method runs.
        backgroundTintView.setAlpha(loadingAlpha);
        loadingContainer.setVisibility(View.VISIBLE);
        adsContainer.setVisibility(View.GONE);
        belsarioIconView.setVisibility(View.GONE);

        seekBar.setControlsVisible(false);
        seekBar.setAlpha(0.1f);
        pauseButton.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        setViewsEnabled(controllerGroup, false);
    }

    private void updatePosition(long duration, long position) {
        // Shows the seek controls only on the first update after another state, because
        // showPosition records PLAYING after this call.
        if (playbackState != PlaybackState2.PLAYING) {
            seekBar.setControlsVisible(true);
        }
        seekBar.setMode(BelsarioVideoSeekBar.MODE_VOD);
        // Position and duration are narrowed to int before reaching the seek bar.
        seekBar.updatePosition((int) position, (int) duration);
    }

    private void showAdState() {
        backgroundTintView.setAlpha(loadingAlpha);
        loadingContainer.setVisibility(View.GONE);
        adsContainer.setVisibility(View.VISIBLE);
        belsarioIconView.setVisibility(View.GONE);

        pauseButton.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);

        seekBar.setMode(BelsarioVideoSeekBar.MODE_VOD);
        // During ads the seek bar is dimmed and made unclickable, and every control except stop is
        // disabled.
        seekBar.setAlpha(dimAlpha);
        seekBar.setClickable(false);
        setViewsEnabled(controllerGroup, false);

        // Cache new state
        playbackState = PlaybackState2.PAUSED_BY_AD;
    }

    @Override
    public void onAttach(Activity activity) {
        // Only delegates to the base class.
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read once here; a retained instance does not run onCreate again after a configuration
        // change, so this snapshot and the empty videoInfo survive it.
        deviceInfo = CurrentDeviceModelFactory.getInstance().getCurrentDevice();
        videoInfo = new VideoInfo();
        // Retain across configuration state changes
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.vzb_fragment_player, container, false);
        posterView = (ImageView) v.findViewById(R.id.vzb_player_posterView);
        titleView = (TextView) v.findViewById(R.id.vzb_player_titleTextView);
        backgroundTintView = v.findViewById(R.id.vzb_player_backgroundTintView);
        // Tapping the background expands the seek bar when it is collapsed, or shows its controls
        // when it is expanded. It works only while PLAYING and never in live mode.
        backgroundTintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seekBar.getMode() == BelsarioVideoSeekBar.MODE_LIVE) {
                    // Don't allow collapsing of controls in linear player
                    return;
                }
                if(playbackState == PlaybackState2.PLAYING && !seekBar.isExpanded()) {
                    seekBar.show();
                } else if(playbackState == PlaybackState2.PLAYING && seekBar.isExpanded()) {
                    seekBar.setControlsVisible(true);
                }
            }
        });

        belsarioIconView = (ImageView) v.findViewById(R.id.vzb_player_belsarioIconView);

        adsContainer = (ViewGroup) v.findViewById(R.id.vzb_player_adsContainer);
        adProgressTextView = (TextView) v.findViewById(R.id.vzb_player_adProgressTextView);
        adProgressBar = (BelsarioProgressSpinner) v.findViewById(R.id.vzb_player_adProgressbar);

        companionBanner = (BelsarioCompanionCardView) v.findViewById(R.id.playerCard_companionBanner);

        loadingContainer = (RelativeLayout) v.findViewById(R.id.vzb_player_loadingContainer);

        seekBar = (BelsarioVideoSeekBar) v.findViewById(R.id.vzb_player_seekBar);
        seekBar.setCallback(this);

        controllerGroup = (LinearLayout) v.findViewById(R.id.vzb_player_controllerGroup);
        playButton = (BelsarioImageView) v.findViewById(R.id.vzb_player_playButton);
        pauseButton = (BelsarioImageView) v.findViewById(R.id.vzb_player_pauseButton);
        rewindButton = (BelsarioImageView) v.findViewById(R.id.vzb_player_rewindButton);
        stopButton = (BelsarioImageView) v.findViewById(R.id.vzb_player_stopButton);

        // All four buttons share one listener that dispatches on the view id, and haptic feedback
        // is enabled for each.
        for (BelsarioImageView iv : new BelsarioImageView[] {playButton, pauseButton, stopButton, rewindButton}) {
            iv.setHapticFeedbackEnabled(true);

            iv.setOnClickListener(controlClickListener);
        }

        // Hookup device UI
        if (deviceInfo != null) {
            TextView deviceFriendlyNameTextView =
                    (TextView) v.findViewById(R.id.vzb_player_deviceFriendlyNameTextView);
            deviceFriendlyNameTextView.setText(String.format(getString(R.string.vzb_player_device_details), deviceInfo.friendlyName));
            deviceFriendlyNameTextView.setOnClickListener(deviceClickListener);
        }

        TextView tapToChangeTextView = (TextView) v.findViewById(R.id.vzb_player_tapToChangeTextView);
        tapToChangeTextView.setOnClickListener(deviceClickListener);
        ImageView castIcon = (ImageView) v.findViewById(R.id.vzb_player_castIconView);
        castIcon.setOnClickListener(deviceClickListener);
        // The device-specific icon is set only on a tablet in landscape; elsewhere the layout's
        // icon stays.
        if (ViewUtils.isTablet(getActivity()) && ViewUtils.isLandscape(getActivity())) {
            castIcon.setImageResource(ViewUtils.getDeviceIcon(getCurrentDevice()));
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resetting to UNKNOWN makes the next showPosition or showDuration run its full transition
        // again.
        playbackState = PlaybackState2.UNKNOWN;

        // The device is checked before the video is loaded, so both can call finish() in one
        // resume.
        checkSelectedDevice();

        showVideoInfo();
    }

    // Button callbacks
    private View.OnClickListener deviceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Logger.d(TAG, "Showing device list");

            // The position comes from the seek bar's progress, or 0 before it is bound, and is
            // sent with the cached videoInfo copy instead of the model's current video.
            long position = seekBar != null ? seekBar.seekBar.getProgress() : 0L;
            PlayerCardContract.PlayerPresenter controller = getController();
            if (controller != null) {
                controller.updatePlaybackState(videoInfo, position);
            }
        }
    };

    private View.OnClickListener controlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PlayerCardContract.PlayerPresenter controller = getController();

            int id = v.getId();
            if (id == R.id.vzb_player_playButton) {
                // Update view immediately to reflect change
                showPlayingState();
                if (controller != null) {
                    controller.onPlay();
                }
            } else if (id == R.id.vzb_player_pauseButton) {
                // Update view immediately to reflect change
                showPaused();
                if (controller != null) {
                    controller.onPauseVideo();
                }
            } else if (id == R.id.vzb_player_stopButton) {
                // Stop is sent to the presenter as onTick and gets no UI change of its own.
                if (controller != null) {
                    controller.onTick();
                }
            } else if (id == R.id.vzb_player_rewindButton) {
                // Update view immediately to reflect change
                rewind();
            }

            // Runs after every tap, including ids that match no branch.
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
    };
}
