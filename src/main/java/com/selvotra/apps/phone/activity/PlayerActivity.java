/*
 * Plays one video. onCreate reads the video and the mode from the intent and lays out the toolbar,
 * up-next and info panels. It then takes one of three paths: play at once, go through the
 * authentication callback chain first, or show alternatives for a video that can't be played. The
 * player fragment is created only in play(), so mPlayerFragment stays null until playback starts,
 * and the forwarded player events check for that. mFullscreen is the only layout state.
 * setFullscreen keeps it in step with the views, and toggleFullscreen never leaves full screen in
 * mode 1.
 */
package com.selvotra.apps.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.ui.cvp.fragments.InfoEpisodeFragment;
import com.selvotra.apps.phone.ui.cvp.fragments.InfoExtraFragment;
import com.selvotra.apps.phone.ui.cvp.fragments.InfoLiveTvFragment;
import com.selvotra.apps.phone.ui.cvp.fragments.InfoMovieFragment;
import com.selvotra.apps.phone.ui.cvp.fragments.InfoSportsFragment;
import com.selvotra.apps.phone.ui.cvp.fragments.MoreWaysFragment;
import com.selvotra.apps.phone.ui.cvp.fragments.PlayVideoUpNextFragment;
import com.selvotra.apps.phone.ui.cvp.fragments.TurnerPlayerFragment;
import com.selvotra.apps.phone.util.ToolbarUtil;
import com.selvotra.apps.phone.util.ViewUtil;
import com.valdano.android.CvpPlayerInterface;
import com.valdano.android.adobe.ui.activities.AuthenticationErrorAlertActivity;
import com.valdano.android.adobe.ui.callbacks.ImplTveAuthenticationCallback;
import com.valdano.android.adobe.ui.callbacks.TveAuthenticationCallback;
import com.valdano.android.vectorform.rest.data.VideoData;

/**
 * The video player screen that {@link MainViewActivity#launchVideoPlayer} starts with the video (extra
 * "video_parcel") and the player mode (extra "fullscreen": 1 always full screen, 2 full screen at the start, 3
 * normal). It plays the video in a TurnerPlayerFragment, once the TV provider has authorized it when the video
 * requires that, and shows the up-next videos and the info panel of the video's type below the player. A video
 * that can't be played shows its other ways to watch (on tablets) and its info.
 */
public class PlayerActivity extends BaseAnalyticsActivity implements CvpPlayerInterface {

    /**
     * Intent extra keys shared with the code that launches this screen; renaming them breaks that
     * handoff.
     */
    public static final String ARG_VIDEO_PARCEL = "video_parcel";
    public static final String ARG_FULLSCREEN = "fullscreen";

    VideoData mVideo;
    /**
     * 1, 2 or 3 as read from the intent; it is 3 (normal) when the extra is absent.
     */
    int mPlayerMode;
    /**
     * The current layout state: true while the panels are hidden and the player fills the screen.
     */
    boolean mFullscreen;
    /**
     * Null until play() runs; the callback below and the forwarded events test it.
     */
    TurnerPlayerFragment mPlayerFragment;
    PlayVideoUpNextFragment mUpNextFragment;

    /**
     * Asks a signed-in user's provider to authorize the video, or a signed-out user to sign in first; the token
     * that the authorization gives starts the player.
     */
    TveAuthenticationCallback mCallback = new ImplTveAuthenticationCallback() {
        // Each flag lets its branch run at most once for this screen, so a repeated status report
        // neither restarts the authorization check nor reopens sign-in.
        boolean authZChecked = false;
        boolean signInAsked = false;

        @Override
        public void setAuthenticationStatus(int status, String details) {
            super.setAuthenticationStatus(status, details);
            // Status 1 counts as signed in, and authorization is requested; its token arrives in
            // setAuthenticationToken. Any other status asks for sign-in instead.
            if (status == 1 && !authZChecked) {
                authZChecked = true;
                TENApp.getAuthenticationManager().checkAuthorization();
            } else if (status != 1 && !signInAsked) {
                signInAsked = true;
                TENApp.getAuthenticationManager().getAuthentication();
            }
        }

        @Override
        public void setAuthenticationToken(String token, String details) {
            super.setAuthenticationToken(token, details);
            // Only the first token starts playback. A later token arriving while the player exists
            // does not replace the fragment.
            if (mPlayerFragment == null) {
                play(token, TENApp.getMvpdId());
            }
        }

        @Override
        public void tokenRequestFailed(String errorCode, String message) {
            // The error screen shows the failure's message, and this screen finishes rather than
            // waiting for a token that won't arrive.
            Intent intent = new Intent(PlayerActivity.this, AuthenticationErrorAlertActivity.class);
            intent.putExtra("key_title", "Authentication Error");
            intent.putExtra("key_message", message);
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_player);
        mVideo = getIntent().getParcelableExtra(ARG_VIDEO_PARCEL);
        mPlayerMode = getIntent().getIntExtra(ARG_FULLSCREEN, 3);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        ToolbarUtil.setToolBarType(toolbar, mVideo.getPlayerTitle(), ToolbarUtil.TOOLBAR_CHILD_PAGE);
        // Modes 1 and 2 start in full screen; only mode 3 starts with the panels visible.
        setFullscreen(mPlayerMode != 3);

        // The info fragment receives the video under the key "video_data", not the intent's key.
        Bundle args = new Bundle();
        args.putParcelable("video_data", mVideo);
        Fragment info = infoFragment(mVideo.getType());
        info.setArguments(args);
        mUpNextFragment = PlayVideoUpNextFragment.newInstance(mVideo);
        // Both panels are committed whatever the video's state, so the info is shown even when the
        // video can't be played.
        getSupportFragmentManager().beginTransaction().replace(R.id.info_holder, info)
                .replace(R.id.up_next_holder, mUpNextFragment).commit();

        // A video that can't be played gets MoreWaysFragment on tablets only, and on phones the
        // player area stays empty. A video that needs a provider goes through mCallback. Any other
        // video plays with no token and no provider.
        if (!mVideo.isPlayable()) {
            if (!TENApp.isPhone()) {
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_holder, MoreWaysFragment.newInstance(mVideo)).commit();
            }
        } else if (mVideo.isRequiresAuth()) {
            // The callback is registered before the check, so it is in place when the status is
            // reported; onDestroy removes it.
            TENApp.getAuthenticationManager().addCallback(mCallback);
            TENApp.getAuthenticationManager().checkAuthentication();
        } else {
            play(null, null);
        }
    }

    /** The info panel of a video type: 1 movie, 2 episode, 3 extra, 4 sports, 5 live TV; others as episodes. */
    static Fragment infoFragment(int type) {
        switch (type) {
            case VideoData.TYPE_MOVIE:
                return new InfoMovieFragment();
            case VideoData.TYPE_EXTRA:
                return new InfoExtraFragment();
            case VideoData.TYPE_SPORTS:
                return new InfoSportsFragment();
            case VideoData.TYPE_LIVE:
                return new InfoLiveTvFragment();
            default:
                return new InfoEpisodeFragment();
        }
    }

    void play(String accessToken, String mvpdId) {
        mPlayerFragment = TurnerPlayerFragment.newInstance(mVideo, accessToken, mvpdId, String.valueOf(mVideo.getFranchiseId()));
        // commitAllowingStateLoss is used because play() can run from the authentication callback
        // after the activity's state is saved, where commit() would throw.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_holder, mPlayerFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The app-wide authentication manager stops calling back into this destroyed activity.
        TENApp.getAuthenticationManager().removeCallback(mCallback);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mPlayerFragment != null) {
            mPlayerFragment.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the player rather than navigating elsewhere.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The player alone in full screen; else the toolbar, a 16:9 player, the up-next videos and the info panel. */
    void setFullscreen(boolean fullscreen) {
        mFullscreen = fullscreen;
        // The toolbar, up-next and info panels are always shown or hidden together.
        int panels = fullscreen ? View.GONE : View.VISIBLE;
        findViewById(R.id.toolbar_wrapper).setVisibility(panels);
        findViewById(R.id.up_next_holder).setVisibility(panels);
        findViewById(R.id.info_holder).setVisibility(panels);
        View player = findViewById(R.id.frame_holder);
        ViewGroup.LayoutParams params = player.getLayoutParams();
        // Outside full screen the height is worked out again from the current display width on
        // every call, so it follows the width at the time of the toggle.
        params.height = fullscreen ? ViewGroup.LayoutParams.MATCH_PARENT
                : ViewUtil.getRatioHeight(getResources().getDisplayMetrics().widthPixels, 16.0 / 9.0);
        player.setLayoutParams(params);
    }

    @Override
    public void toggleFullscreen() {
        // Mode 1 locks full screen; in modes 2 and 3 the player can toggle.
        if (mPlayerMode != 1) {
            setFullscreen(!mFullscreen);
        }
    }

    @Override
    public void onInteraction(boolean isUserInteraction) {
        if (mPlayerFragment != null) {
            mPlayerFragment.onInteraction(isUserInteraction);
        }
    }

    @Override
    public boolean isFullscreen() {
        // Reports the layout state, not the mode: in mode 2 it becomes false after a toggle.
        return mFullscreen;
    }

    @Override
    public VideoData getUpNext() {
        // Null only before onCreate has built the up-next panel; otherwise whatever that fragment
        // offers as next.
        return mUpNextFragment == null ? null : mUpNextFragment.getUpNext();
    }
}
