/*
 * Full-screen video player activity. It reads a VideoData parcel from its intent, picks a player
 * fragment subclass by video type and places it in the frame holder. onCreate fixes orientation,
 * keeps the screen on, registers an auth callback that refreshes the toolbar, and then either
 * shows a no-network alert or parses the intent; onNewIntent parses again into the same frame.
 * Back and home presses both go through checkUserLoggedIn, which can show a throttled sign-up
 * prompt that finishes the activity itself. Blackout callbacks hop to the main thread, open
 * AlertActivity and close the player.
 */
package com.selvotra.apps.phone.deprecated;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.activity.AlertActivity;
import com.selvotra.apps.phone.activity.LoginFlowActivity;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.util.AlertUtil;
import com.selvotra.apps.phone.util.ToolbarUtil;
import com.valdano.android.adobe.Provider;
import com.valdano.android.adobe.ui.callbacks.ImplTveAuthenticationCallback;
import com.valdano.android.adobe.ui.callbacks.TveAuthenticationCallback;
import com.valdano.android.regionalBlackout.BlackoutManager;
import com.valdano.android.vectorform.rest.AsyncVolley;
import com.valdano.android.vectorform.rest.data.VideoData;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements the blackout listener so BlackoutManager can report a blocked region. The listener is
 * set in onCreate and for live TV in parseIntent, and cleared in onStop.
 */
public class OldPlayVideoActivity extends AppCompatActivity implements BlackoutManager.OnEnteredBlackoutRegion {

    private static final String TAG = "OldPlayVideoActivity";

    public static final String ARG_PAGE_TITLE = "page_title";

    /**
     * Extras key for the VideoData parcel; parseIntent throws if no usable parcel has ever been
     * read.
     */
    public static final String ARG_VIDEO_PARCEL = "video_parcel";

    /**
     * When true, lets signed-out users leave without the prompt; it is read here with a default of
     * false.
     */
    private static final String PREF_DO_NOT_SHOW_CHECK_LOGGED_IN = "do_not_show_check_logged_in";
    /**
     * Stored count of leave attempts by signed-out users on playable movies and episodes. It is
     * reset to 0 whenever a signed-in user leaves.
     */
    private static final String KEY_PLAY_COUNT = "key_play_count";
    /**
     * The count is incremented before the check, so count % 5 == 1 holds at 1, 6, 11 and so on.
     * The prompt can therefore appear on the first attempt and on every fifth after it.
     */
    private static final int PLAYS_BETWEEN_PROMPT = 5;

    /**
     * Extras of the last parsed intent, passed unchanged to the fragment as its arguments.
     */
    Bundle bundle;
    String title;

    /**
     * Video from the last parsed intent. It is not cleared before reparsing, so a later intent
     * without a parcel keeps the previous video.
     */
    VideoData data;


    /**
     * Set by prepareFragment. While it is null, the prompt is skipped and focus changes are
     * ignored.
     */
    PlayVideoMobileFragment fragment;

    protected Toolbar toolbar;

    /**
     * Refreshes the toolbar when the auth manager reports a provider; it may fire before any
     * intent is parsed, while title is still null.
     */
    TveAuthenticationCallback mCallback = new ImplTveAuthenticationCallback() {
        @Override
        public void setProvider(Provider provider) {
            super.setProvider(provider);

            setUpToolbar();
        }
    };

    boolean finishing = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so views inflated here get its font handling.
        super.attachBaseContext(
                CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);


        // Phones lock to portrait and other devices follow the sensor in landscape; parseIntent
        // repeats this for each intent.
        if (TENApp.isPhone()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        Log.i(TAG, "OldPlayVideoActivity created");

        // Keeps the display awake while this window is shown during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        setContentView(R.layout.v2_activity_video_view);

        // The toolbar may be missing from the layout, so each use of it is null-checked.
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        TENApp.getAuthenticationManager().addCallback(mCallback);

        // Without a network only the alert is shown: the intent is not parsed, no fragment is
        // loaded and no blackout listener is set.
        if (!AsyncVolley.isNetworkAvailable(this)) {

            AlertUtil.showNoInternetAlert(this, true);
        } else {

            parseIntent(getIntent());
            BlackoutManager.setOnEnteredBlackoutRegionListener(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // bundle and title are overwritten here, but data only changes if the new intent carries a
        // parcel.
        parseIntent(intent);

    }

    private void parseIntent(Intent intent) {
        if (TENApp.isPhone()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
        }

        Log.i(TAG, "Parsing video intent");
        bundle = intent.getExtras();

        if (bundle != null && bundle.containsKey(ARG_VIDEO_PARCEL)) {

            Parcelable parcelable = bundle.getParcelable(ARG_VIDEO_PARCEL);

            if (parcelable != null) {
                // The parcel is read twice: the first read only checks that it is non-null, and
                // this second read uses the typed getter.
                data = bundle.<VideoData>getParcelable(ARG_VIDEO_PARCEL);

                if (data != null) {
                    title = data.getPlayerTitle();
                }
            }
        }

        // data starts as null, so a first intent without a parcel ends here, throwing out of
        // onCreate or onNewIntent.
        if (data == null) {
            throw new IllegalArgumentException("Video data parcel must be present to load OldPlayVideoActivity");
        }


        // Video types: 1 movie, 2 episode, 3 extra, 4 sports, 5 live tv
        if (data.getType() == VideoData.TYPE_EPISODE) {
            loadEpisode();
        } else if (data.getType() == VideoData.TYPE_MOVIE) {
            loadMovie();
        } else if (data.getType() == VideoData.TYPE_EXTRA) {
            loadExtra();
        } else if (data.getType() == VideoData.TYPE_LIVE) {
            // The listener is set again for live TV so it is in place even when this runs from
            // onNewIntent after onStop cleared it.
            BlackoutManager.setOnEnteredBlackoutRegionListener(this);

            loadLiveTv();
        } else if (data.getType() == VideoData.TYPE_SPORTS) {
            loadSports();
        } else {
            loadOther();
        }

        // Runs after the load so the toolbar shows the title of the newly parsed video.
        setupMenu();
    }



    @Override
    protected void onStop() {
        super.onStop();

        try {
            // Stops blackout checks and clears the listener whenever the activity leaves the
            // screen. Any exception is only printed, so onStop still returns normally.
            BlackoutManager.getBlackoutManager().stopBlackoutManager();
            BlackoutManager.setOnEnteredBlackoutRegionListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with addCallback in onCreate so the manager no longer holds this activity after it
        // is destroyed.
        TENApp.getAuthenticationManager().removeCallback(mCallback);
    }

    /**
     * Set up the action bar from the toolbar
     */
    protected void setupMenu() {

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                // The built-in title is turned off and custom views are allowed; setUpToolbar
                // applies the title through ToolbarUtil.
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            }

            setUpToolbar();
        }

    }

    public void setUpToolbar() {

        if (toolbar != null) {
            ToolbarUtil.setToolBarType(toolbar, this.title, ToolbarUtil.TOOLBAR_CHILD_PAGE);
        }
    }


    /**
     * Handle selection of the home button - simulate regular back button handling
     * so the user can check login status if required
     *
     * @param item Selected item.
     * @return True is item is home selection.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home behaves like back: it finishes only when checkUserLoggedIn allows, and the
            // event is consumed either way so the superclass never handles it.
            if (checkUserLoggedIn()) {
                finish();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // checkUserLoggedIn returns false only when the prompt dialog is showing, and that
        // dialog's buttons or its cancel finish the activity.
        if (checkUserLoggedIn()) {
            super.onBackPressed();
        }
    }

    /**
     * Show login prompt on back if the user isn't auth'd and the
     * current video isn't live-tv or extra
     *
     * @return True if safe to cancel video.
     */
    private boolean checkUserLoggedIn() {

        // The checks run in order: a signed-in user, then the opt-out preference, then the
        // throttled prompt. Each path except the shown prompt returns true.
        boolean safeToCancel = false;
        if (TENApp.getUserManager().getUser() != null) {
            safeToCancel = true;
            //reset the "savestate prompt"
            TENApp.getPreferences().edit().putInt(KEY_PLAY_COUNT, 0).commit();
        } else if (TENApp.getPreferences().getBoolean(PREF_DO_NOT_SHOW_CHECK_LOGGED_IN, false)) {
            safeToCancel = true;
        } else {
            // This call also advances the stored count whenever a player exists and the video is a
            // playable movie or episode, even if no prompt is shown.
            if (showSaveStatePrompt()) {

                // Inflated without a parent; the dialog window below sets its size and position.
                final View alertView = getLayoutInflater().inflate(R.layout.save_state_toast_layout, null);

                //cast these to the correct type of View for the various layouts
                TextView mDismissButton = (TextView) alertView.findViewById(R.id.toast_decline);
                TextView mConfirmButton = (TextView) alertView.findViewById(R.id.toast_signup);


                mDismissButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Declining just closes the player.
                        finish();

                    }
                });

                mConfirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sign-up opens the login flow and closes the player, so going back from
                        // login does not return here.
                        Intent intent = new Intent(OldPlayVideoActivity.this, LoginFlowActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

                // Cancelling the dialog also finishes, so each way out of the prompt closes the
                // player.
                AlertDialog dialog = new AlertDialog.Builder(this, R.style.SaveStateDialog)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                finish();
                            }
                        })
                        .setView(alertView, 0, 0, 0, 0)
                        .create();

                Window window = dialog.getWindow();

                WindowManager.LayoutParams wlp = window.getAttributes();
                // Docks the dialog full width at the bottom and removes the dim so the video stays
                // visible behind it.
                wlp.gravity = Gravity.BOTTOM;
                wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);

                dialog.show();

                // After show() the view has a parent. Clearing that parent's padding and
                // background strips the dialog frame around the custom layout.
                if (alertView.getParent() != null && alertView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) alertView.getParent()).setPadding(0, 0, 0, 0);
                    ((ViewGroup) alertView.getParent()).setBackgroundResource(0);
                }

            } else {
                safeToCancel = true;
            }
        }

        return safeToCancel;

    }

    private boolean showSaveStatePrompt() {
        boolean shouldShow = false;

        // With no fragment or player yet there is no prompt, and the count is not advanced.
        if (fragment != null && fragment.getPlayerView() != null && fragment.getPlayerView().getPlayer() != null) {

            int curPosition = fragment.getPlayerView().getPlayer().getCurrentPosition();
            // For example, with a duration of 600 the prompt needs a position from 45 to 555 on
            // attempt 1, 6 or 11. At position 20 or 580 the count still rises but no prompt shows.
            int totalTime = fragment.getPlayerView().getPlayer().getDuration();

            // only movies (1) and episodes (2)
            if (data.isPlayable() && (data.getType() == VideoData.TYPE_MOVIE || data.getType() == VideoData.TYPE_EPISODE)) {
                int count = TENApp.getPreferences().getInt(KEY_PLAY_COUNT, 0);

                count++;
                TENApp.getPreferences().edit().putInt(KEY_PLAY_COUNT, count).commit();
                if (count % PLAYS_BETWEEN_PROMPT == 1) {
                    if (curPosition >= 45 && curPosition <= (totalTime - 45)) {
                        shouldShow = true;
                    }
                }
            }
        }

        return shouldShow;
    }

    @Override
    public void onEnteredBlackoutRegion(final BlackoutManager.ErrorResult error) {

        handleBlackoutError(error);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus changes reach the fragment only once one is loaded and finishing is false.
        if (fragment != null && !finishing) {
            fragment.handleFocus(hasFocus);
        }
    }

    private void handleBlackoutError(final BlackoutManager.ErrorResult result) {
        // Moves the work to the main looper so the alert is started and the player finished there,
        // whatever thread the callback came on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                String title = "Error";
                String message;
                boolean showLocationErrorButton = false;

                // Codes 1 and 2 are reported as location failures: the message adds the code and
                // description, and the alert offers location settings. A null result or any other
                // code gets the regional-availability message.
                if (result != null && (result.errorCode == 1 || result.errorCode == 2)) {
                    message = "Unable to retrieve your location.";
                    message += "\n\nCode " + result.errorCode + ": " + result.description;

                    showLocationErrorButton = true;
                } else {
                    message = "This content is not available in your area.";
                }

                // The title, message and settings flag travel to AlertActivity as extras, and the
                // player finishes behind the alert.
                Bundle args = new Bundle();
                args.putString("key_title", title);
                args.putString("key_message", message);
                args.putBoolean("key_show_location_settings", showLocationErrorButton);

                Intent intent = new Intent(OldPlayVideoActivity.this, AlertActivity.class);
                intent.putExtras(args);
                startActivity(intent);
                finish();


            }
        });

    }




    /**
     * The loaders differ only in the fragment subclass they create; prepareFragment does the
     * shared work.
     */
    private void loadMovie() {
        PlayMovieMobileFragment fragment = new PlayMovieMobileFragment();

        prepareFragment(fragment);
    }

    private void loadEpisode() {

        PlayEpisodeMobileFragment fragment = new PlayEpisodeMobileFragment();

        prepareFragment(fragment);
    }

    private void loadLiveTv() {

        PlayLiveTvMobileFragment fragment = new PlayLiveTvMobileFragment();

        prepareFragment(fragment);
    }

    private void loadExtra() {

        PlayExtraMobileFragment fragment = new PlayExtraMobileFragment();

        prepareFragment(fragment);
    }

    private void loadSports() {
        PlaySportsMobileFragment fragment = new PlaySportsMobileFragment();

        prepareFragment(fragment);
    }

    private void loadOther() {

        // Types not matched in parseIntent reuse the episode fragment.
        PlayEpisodeMobileFragment fragment = new PlayEpisodeMobileFragment();

        prepareFragment(fragment);
    }

    private void prepareFragment(PlayVideoMobileFragment fragment) {
        // Stored before the commit so showSaveStatePrompt and onWindowFocusChanged use the new
        // fragment.
        this.fragment = fragment;

        // All of the intent extras, including the video parcel, become the fragment's arguments.
        fragment.setArguments(bundle);

        try {

            // replace swaps out any earlier player in frame_holder. A commit after state is saved
            // throws IllegalStateException, which is only printed; the field then still points at
            // the new fragment that was never attached.
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_holder, fragment).commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


}
