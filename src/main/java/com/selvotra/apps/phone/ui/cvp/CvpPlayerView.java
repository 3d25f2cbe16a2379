package com.selvotra.apps.phone.ui.cvp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.adobe.mobile.Analytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.activity.MainViewActivity;
import com.selvotra.apps.phone.analytics.AnalyticsHelper;
import com.selvotra.apps.phone.deprecated.PlayVideoMobileFragment;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.ui.views.PlayProgressView;
import com.selvotra.apps.phone.util.ToolbarUtil;
import com.selvotra.apps.phone.util.UtilityFunctions;
import com.selvotra.apps.phone.util.ViewUtil;
import com.valdano.android.CvpError;
import com.valdano.android.PlayerConstants.PlayerType;
import com.valdano.android.analytics.AnalyticEventListener;
import com.valdano.android.commons.beans.ClosedCaptionTrack;
import com.valdano.android.commons.beans.CustomTimingEvent;
import com.valdano.android.commons.beans.VideoXmlBean;
import com.valdano.android.player.CvpPlayer;
import com.valdano.android.player.CvpPlayerCallback;
import com.valdano.android.vectorform.rest.data.VideoData;

import de.halfbit.tinybus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * View that handles instantiation of the player
 */
public class CvpPlayerView extends FrameLayout implements AnalyticEventListener, CvpPlayerCallback  {
    private static final String TAG = CvpPlayerView.class.getSimpleName();
    private final String CHROMECAST_APP_ID = "YOUR_CHROMECAST_APP_ID";
    private CvpPlayer player;
    
    private View rootView;
    private FrameLayout videoBase;
    private VideoData mData;
    private VideoData mUpNext;
    private String mMvpdId;
    private String mAccessToken;
    private boolean doSwitchStream = false;
    private boolean hasFocus = true;
    private boolean m_adPlaying = false;

    private OrientationEventListener mSensorEvent;
    private final Handler sensorHandler = new Handler(Looper.getMainLooper());

    Timer showTimer;

    Fragment holdingFragment;

    private CvpPlayerControl playerControl;
    private ProgressBar playerBufferingIndicator;

    private ImageView preview;

    FrameLayout.LayoutParams smallDimensions;

    private int mPadding;

    PlayProgressView playProgress;

    private TextView adTime;

    boolean fullscreen = false;

    // The way the fullscreen state is handled depends on the screen the player is displayed on.
    private int mBehavior = FULLSCREEN_NORMAL;

    public static final int FULLSCREEN_ALWAYS = 1;
    public static final int FULLSCREEN_START = 2;
    public static final int FULLSCREEN_NORMAL = 3;
    private SensorStateChangeActions mSensorStateChanges;

    // TVE video type reported by the player's analytics
    String videoType = "c4";
    private String videoId;

    boolean inited = false;
    boolean resumed = false;

    public CvpPlayerView(Context context) {
        super(context);
        this.mSensorStateChanges =
                SensorStateChangeActions.WATCH_FOR_LANDSCAPE_CHANGES;
        init(context);
    }

    public CvpPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mSensorStateChanges =
                SensorStateChangeActions.WATCH_FOR_LANDSCAPE_CHANGES;
        init(context);
    }

    public CvpPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mSensorStateChanges =
                SensorStateChangeActions.WATCH_FOR_LANDSCAPE_CHANGES;
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            // Bus registration is kept in step with attach and detach, so resize and UI events
            // reach only views that are on screen.
            TENApp.getBus().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (!isInEditMode()) {
            TENApp.getBus().unregister(this);
        }

        // Detaching always releases the player, so the view has to get a new playVideo call after
        // being reattached.
        killPlayer();
    }

    public void killPlayer() {
        // The orientation listener is turned off first so that a late rotation cannot resize a
        // view whose player is being destroyed.
        if (mSensorEvent != null) mSensorEvent.disable();
        sensorHandler.removeCallbacksAndMessages(null);
        m_adPlaying = false;
        if (player != null) {
            player.onStop();
            player.onDestroy();
            player = null;
        }
    }

    public void setFullScreenBehavior(int behavior) {
        mBehavior = behavior;

        // FULLSCREEN_START opens in fullscreen but lets the user minimize; FULLSCREEN_ALWAYS also
        // hides the resize button so the user cannot leave fullscreen. playerControl is set in
        // init, so this can be called any time after construction.
        if (mBehavior == FULLSCREEN_START || mBehavior == FULLSCREEN_ALWAYS) {
            maximizePlayer();
        }
        if (mBehavior == FULLSCREEN_ALWAYS) {
            playerControl.getResizeButton().setVisibility(GONE);
        }
    }

    /**
     * Initiate player
     * @param context current context
     */
    private void init(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.v2_view_player, this, false);
        // The weight of 17 has no effect inside a FrameLayout; only the MATCH_PARENT sizes count.
        this.addView(rootView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 17.0f));
        videoBase = (FrameLayout) rootView.findViewById(R.id.frame);
        adTime = (TextView) rootView.findViewById(R.id.ad_time);
        // The spinner is added on top of the video frame and stays visible until the first ad,
        // playhead or buffering callback hides it.
        playerBufferingIndicator = new ProgressBar(getContext());
        playerBufferingIndicator.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        videoBase.addView(playerBufferingIndicator);
        playerBufferingIndicator.setVisibility(VISIBLE);

        playerControl = (CvpPlayerControl) rootView.findViewById(R.id.video_controls);

        preview = (ImageView) rootView.findViewById(R.id.preview);
        playProgress = (PlayProgressView) rootView.findViewById(R.id.play_icon_parent);

        mPadding = (int)getResources().getDimension(R.dimen.margin_hor_activity);

        setBackgroundResource(0);
    }


    /**
     * Setup video controls for the player.
     */
    private void setUpControl() {
        playerControl.initialize(videoBase, player);
    }

    /**
     * Show a preview image instead of the player
     * @param data VideoData object used to display the preview
     */
    public void showPreview(final VideoData data) {
        // Posted to the main looper, so this can be called from any thread; fields are read when
        // it runs, not when it is called.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                preview.setVisibility(VISIBLE);
                videoBase.setVisibility(GONE);
                mData = data;

                ViewUtil.loadImage(preview, data.getImage(), 16.0 / 9.0);

                if (data.isPlayable()) {
                    playProgress.setVisibility(VISIBLE);
                    float progress = TENApp.getUserManager().getPercentageViewed(data.getId());
                    playProgress.setProgress(progress);
                } else {
                    playProgress.setVisibility(GONE);
                }

                if (!TENApp.isPhone()) {
                    setPadding(mPadding, mPadding, mPadding, 0);
                }

                // For live content any running playback is paused and stopped so the stream does
                // not keep playing behind the preview; failures, including a missing player, are
                // ignored.
                if (data.isSimulcast()) {
                    try {
                        player.pause();
                    } catch (Exception error) { }
                    try {
                        player.stop();
                    } catch (Exception error) { }
                }
            }
        });
    }

    /**
     * Play a video using the player
     * @param data VideoData object to be loaded into player
     * @param mvpdId MVPD id to authenticate the playing of the content
     * @param accessToken accessToken id to authenticate user (may be anonymous immediately prior to authentication)
     * @param smallDimensions dimensions
     */
    public void playVideo(final VideoData data, final String mvpdId, final String accessToken, FrameLayout.LayoutParams smallDimensions) {
        // Videos that are not playable are ignored; use showPreview for those.
        if (data.isPlayable()) {
            this.smallDimensions = smallDimensions;
            new Handler(getContext().getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    preview.setVisibility(GONE);
                    playProgress.setVisibility(GONE);
                    videoBase.setVisibility(VISIBLE);
                    mData = data;
                    mMvpdId = mvpdId;
                    mAccessToken = accessToken;
                    if (mData.isSimulcast()) {
                        // Live (simulcast) content uses the PRIMETIME player and everything else
                        // uses NEXSTREAM.
                        loadPlayer(PlayerType.PRIMETIME, videoBase, CvpPlayerView.this, CHROMECAST_APP_ID);
                    } else {
                        loadPlayer(PlayerType.NEXSTREAM, videoBase, CvpPlayerView.this, CHROMECAST_APP_ID);
                    }
                    try {
                        // Each new video starts in the small layout; if the context is not an
                        // Activity on a phone, the orientation cast fails and the error is only
                        // logged.
                        minimizePlayer();
                    } catch (RuntimeException error) {
                        error.printStackTrace();
                    }
                }
            });
        }
    }

    public CvpPlayer getPlayer() {
        return this.player;
    }

    /**
     * Get CVPPlayerControl for this instance
     * @return CvpPlayerControl for this instance
     */
    public CvpPlayerControl getPlayerControl() {
        return this.playerControl;
    }

    /**
     * Load the player by setting configuration parameters, creating a player instance,
     * and calling initPlayer.
     * @param videoBase container in which the player will be placed
     * @param analyticEventListener AnalyticEventListener received by Player
     * @param cvpAppId CVP app id
     * @throws RuntimeException
     */
    protected void loadPlayer(FrameLayout videoBase, AnalyticEventListener analyticEventListener,
            String cvpAppId) throws RuntimeException {
        this.loadPlayer(PlayerType.NEXSTREAM, videoBase, analyticEventListener, cvpAppId);
    }

    /**
     * Load the player by setting configuration parameters, creating a player instance,
     * and calling initPlayer.
     * @param playerType player implementation to create
     * @param videoBase container in which the player will be placed
     * @param analyticEventListener AnalyticEventListener received by Player
     * @param cvpAppId CVP app id
     * @throws RuntimeException if player cannot be created
     */
    protected void loadPlayer(PlayerType playerType, FrameLayout videoBase, AnalyticEventListener analyticEventListener,
            String cvpAppId) throws RuntimeException {
        try {
            // The context must be an AppCompatActivity; any other context throws
            // ClassCastException, which is logged and rethrown.
            if (player != null) {
                player.onStop();
                player.onDestroy();
            }
            inited = false;
            player = CvpPlayer.create(playerType, (AppCompatActivity) getContext(), videoBase);
            // The player is taken through its start and resume lifecycle straight away, because
            // this view creates it after the activity is already running.
            player.onStart();
            player.onResume();
            player.setPlayerListener(this);
            player.setAnalyticEventListener(analyticEventListener);
            player.setDisplayMode(1);
            // initPlayer finishes through onPlayerInit, which then loads the media; the listener
            // must be set before this call.
            player.initPlayer();

        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }
        // Controls are bound only after a successful load, since they need the new player
        // instance.
        setUpControl();
    }

    /**
     * Set the Fragment to return to when the player is closed
     * @param fragment target fragment
     */
    public void setHoldingContainer(Fragment fragment) {
        holdingFragment = fragment;
    }

    /**
     * Switch between fullscreen and normal screen modes
     * @param notUsed ResizePressed information
     */
    @Subscribe
    public void onResize(ResizePressed notUsed) {
        if (fullscreen) {
            if (holdingFragment != null && !TENApp.isPhone()
                    && holdingFragment instanceof PlayVideoMobileFragment) {
                ((PlayVideoMobileFragment) holdingFragment).setSmallPlayer();
            }
            minimizePlayer();
        } else {

            if (holdingFragment != null && !TENApp.isPhone()
                    && holdingFragment instanceof PlayVideoMobileFragment) {
                ((PlayVideoMobileFragment) holdingFragment).setLargePlayer();
            }
            maximizePlayer();
        }
    }

    /**
     * Resize the player view dimension to full screen size.
     */
    public void maximizePlayer() {
        FrameLayout.LayoutParams bigDimensions;
        if (TENApp.isPhone()) {
            bigDimensions = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            Point p = UtilityFunctions.getScreenDisplaySize(getContext());
            bigDimensions = new FrameLayout.LayoutParams(p.x, p.y);
            // On tablets the player is sized to the whole display, with 20 pixels of bottom
            // padding.
            setPadding(0, 0, 0, 20);
        }

        this.setLayoutParams(bigDimensions);
        // On phones fullscreen locks to sensor landscape and starts the orientation listener,
        // which calls minimizePlayer when the device is turned back upright.
        if (TENApp.isPhone()) {
            // When the player is full-screen we switch the orientation to landscape.
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            // Switch on the sensor listener
            if (mSensorEvent == null) initialiseSensor(true);
            else mSensorEvent.enable();

        }
        // When the player is full-screen, as well, we show the UI.
        TENApp.getBus().post(new ShowUi(true));

        TENApp.getBus().post(new ResizeVideo(true));
        if (getContext() instanceof AppCompatActivity && !TENApp.isPhone()) {

            View view = ((AppCompatActivity)getContext()).findViewById(R.id.toolbar);
            if (view != null && view instanceof Toolbar) {
                ToolbarUtil.colorToolbar((Toolbar)view, android.R.color.black);
            }
        }
        fullscreen = true;

        scheduleHideUi();
        // Refit the video to the new size
        if (player != null) {
            player.resizeToAspectFit();
        }
    }

    /**
     * Resize the player view dimension to min screen size.
     */
    public void minimizePlayer() {
        // With FULLSCREEN_ALWAYS the player never leaves fullscreen, so the whole minimize is
        // skipped, including orientation and bus events.
        if (mBehavior != FULLSCREEN_ALWAYS) {
            // smallDimensions comes from playVideo; if it was never set, the view keeps its
            // current size.
            if (smallDimensions != null) {
                this.setLayoutParams(smallDimensions);
            }
            if (TENApp.isPhone()) {
                // When the player is minimized, we switch the orientation to portrait.
                ((Activity)getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // Switch on the sensor listener
                if (mSensorEvent == null) initialiseSensor(true);
                else mSensorEvent.enable();
            } else {
                setPadding(mPadding, mPadding, mPadding, 0);
            }
            // When the player is minimized, as well, we show the UI.
            TENApp.getBus().post(new ShowUi(true));


            TENApp.getBus().post(new ResizeVideo(false));
            if (getContext() instanceof AppCompatActivity && !TENApp.isPhone()) {
                View view = ((AppCompatActivity)getContext()).findViewById(R.id.toolbar);
                if (view != null && view instanceof Toolbar) {
                    ToolbarUtil.colorToolbar((Toolbar)view);
                }
            }
            fullscreen = false;

            if (player != null) {
                player.resizeToAspectFit();
            }
        }
    }

    public void minimizePlayer(View fullscreenView) {
        // This only minimizes when no fullscreen view is passed; otherwise it does nothing.
        if (fullscreenView == null) {
            minimizePlayer();
        }
    }

    public boolean isFullScreen() {
        return fullscreen;
    }

    /**
     * Set video to be shown next when player closes
     * @param upNextVideo VideoData for the next video
     */
    public void setUpNext(VideoData upNextVideo) {
        mUpNext = upNextVideo;
    }


    /**
     * Set focus of player
     * @param focus whether player should have focus (true for yes, false for no)
     */
    public void setFocus(boolean focus) {
        hasFocus = focus;
        if (hasFocus) {
            scheduleHideUi();
        }
        if (mData != null && mData.isPlayable()) {
            if (focus) {
                if (player != null) {
                    try {
                        // Ads and type 5 are resumed straight away when focus returns; other
                        // content only shows the controls and waits for the user to press play.
                        if (m_adPlaying || mData.getType()==VideoData.TYPE_LIVE) {
                            player.onResume();
                            player.resume();
                        } else {
                            showUi(new ShowUi(true));
                        }
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                }
            } else {
                if (player != null) {
                    player.onPause();
                }
                // This runs even when player is null; the resulting exception is caught and
                // logged.
                try {
                    player.pause();
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
        }

    }

    /*****************
     * analytics
     *****************/

    // analytic event types reported by the player
    private static final String EVENT_AD_START = "ad_play";
    private static final String EVENT_VIDEO_START = "video_play";
    private static final String EVENT_VIDEO_WATCHED_SECONDS = "video_progress";
    private static final String EVENT_VIDEO_COMPLETE = "video_complete";
    private static final String EVENT_VIDEO_RESUME = "video_resume";

    public static final int PLAYTIME_DEAD_SPACE = 45;


    /**
     * Performs Analytics tracking on the data from the player
     * @param name analytics object name
     * @param analyticEventType video action event type
     * @param data map of key-value pairs
     */
    @Override
    public void onAnalyticEvent(String name, String analyticEventType, Map<String, String> data) {
        Log.v("AnalyticEvent", "--------onAnalyticEvent|analyticName="+name+"|analyticEventType="+analyticEventType);

        Hashtable<String, Object> analyticData = new Hashtable<String, Object>();
        String killMicroservice;

        if (analyticEventType.equals(EVENT_AD_START)) {
            analyticData.put("eventAdStart", "1");
            killMicroservice = "ad";
        } else if (analyticEventType.equals(EVENT_VIDEO_START)) {
            analyticData.put("eventVideoStart", "1");
            killMicroservice = "content";
        } else if (analyticEventType.equals(EVENT_VIDEO_WATCHED_SECONDS)) {
            // A progress event is always recorded as 60 seconds watched, whatever the player
            // reports.
            analyticData.put("eventVideoWatchedSeconds", "60");
            killMicroservice = "content";
        } else if (analyticEventType.equals(EVENT_VIDEO_COMPLETE)) {
            analyticData.put("eventVideoComplete", "1");
            killMicroservice = "content";
        } else if (analyticEventType.equals(EVENT_VIDEO_RESUME)) {
            analyticData.put("eventVideoResume", "1");
            killMicroservice = "content";
        } else
            killMicroservice = "content";

        // The type reported by the player is kept in the field for later events and history saves,
        // not only for this one.
        if (data.containsKey("tve_video_type")) {
            videoType = data.get("tve_video_type");
        }
        // mData must be set before the player emits analytics; playVideo sets it before the player
        // is loaded.
        analyticData.put("videoId", ""+mData.getId());

        String liveStreamTitle;
        if (data.containsKey("video_title")) {
            liveStreamTitle = data.get("video_title");
        } else {
            liveStreamTitle = mData.getTitle().toLowerCase();
        }
        String videoTitle = liveStreamTitle.toLowerCase();
        analyticData.put("videoTitle", videoTitle);
        analyticData.put("appName", AnalyticsHelper.getTrackingAppName());
        analyticData.put("businessUnit", AnalyticsHelper.getTrackingBusinessUnit());
        analyticData.put("contentType", "adbp:video start");

        String authRequired = mData.isRequiresAuth() ? "requires authentication" : "does not require authentication";
        analyticData.put("authRequired", authRequired);

        analyticData.put("sdkVersion", AnalyticsHelper.getSdkVersion());

        String orientation;

        if (TENApp.isPhone() && ! isFullScreen()) {
            // only a non-fullscreen player on a phone is reported as portrait.
            orientation = "portrait";
        } else {
            orientation = "landscape";
        }
        analyticData.put("orientation", orientation);

        // A missing franchise becomes an empty string, so page and title values then start with
        // ":".
        String broadcastStation = data.get("business_franchise") == null ? "" : data.get("business_franchise").toLowerCase();

        // Subscriber fields such as mvpd and the air-date key are reported only for types other
        // than 3 and 5.
        if (mData.getType() != VideoData.TYPE_EXTRA && mData.getType() != VideoData.TYPE_LIVE) {
            analyticData.put("mvpd", AnalyticsHelper.getMvpd());
            analyticData.put("adobeHashid", AnalyticsHelper.getAdobeHashId());

            if (data.containsKey("days_since_linear_air")) {
                String airDate = "";
                if (data.containsKey("air_date")) {
                    try {
                        // Only the part of air_date before the first space is kept, then a colon
                        // is added. Example: "2020-01-01 20:00" followed by days 3 gives
                        // "2020-01-01:3".
                        airDate = data.get("air_date").split(" ")[0];
                        airDate = airDate + ":";
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                }
                analyticData.put("daysSinceLinearAir", airDate+data.get("days_since_linear_air"));
            }

        }

        // The type-3 and live branches below overwrite this value.
        analyticData.put("contentTypeLevel2", "video:vod:tve:episode:"+videoType.toLowerCase()+":"+killMicroservice);

        if (mData.getType() == VideoData.TYPE_EPISODE) {
            String siteVideoType = mData.isRequiresAuth() ? "fullep" : "unauth fullep";
            analyticData.put("siteVideoType",siteVideoType);

            analyticData.put("page", AnalyticsHelper.getPage("video:" + broadcastStation));
            analyticData.put("section", "video");
            analyticData.put("broadcastFranchise", broadcastStation);
            String friendlyVideoTitle = broadcastStation + ":" +
                    (siteVideoType) +  ":" + mData.getTitle();
            analyticData.put("friendlyVideoTitle",friendlyVideoTitle.toLowerCase());
            analyticData.put("videoTitle", (broadcastStation + ":" + videoTitle).toLowerCase());

        }

        if (mData.getType() == VideoData.TYPE_MOVIE) {
            analyticData.put("siteVideoType", "movie");
            analyticData.put("page", AnalyticsHelper.getPage("movies:"+mData.getPlayerTitle().toLowerCase()));
            analyticData.put("section", "movies");
            analyticData.put("friendlyVideoTitle", ("no franchise available" + ":" + "movies:" + mData.getPlayerTitle()).toLowerCase());

        }

        if (mData.getType() == VideoData.TYPE_EXTRA) {
            analyticData.put("contentTypeLevel2", "video:vod:non tve:clip:clip"+":"+killMicroservice);
            analyticData.put("page", AnalyticsHelper.getPage("video:" + broadcastStation));
            analyticData.put("section", "video");
            analyticData.put("broadcastFranchise", broadcastStation);
            analyticData.put("siteVideoType", "extras");
            String friendlyVideoTitle = broadcastStation + ":" + "extras:"+mData.getTitle();
            analyticData.put("friendlyVideoTitle",friendlyVideoTitle.toLowerCase());

            videoTitle = mData.getPlayerTitle() + ":" + videoTitle;
            // Joining the player title to a title that already has a colon can give "::", which is
            // reduced to one colon.
            analyticData.put("videoTitle", videoTitle.replace("::", ":").toLowerCase());

        }

        if (mData.isSimulcast()) {
            analyticData.put("site_video_type", "live");
            getResources().getInteger(R.integer.live_tv_east);
            int west = getResources().getInteger(R.integer.live_tv_west);
            // Any live id other than the west id is reported as east.
            boolean isWest = mData.getId() == west;
            String killPage = "live tv";

            analyticData.put("siteVidoType", "live");

            String section = isWest ? "live simulcast west" : "live simulcast east";
            String franchise = isWest ? "live stream west" : "live stream east";
            String killMicroserviceVal = analyticEventType.equals(EVENT_AD_START) ? "ad" : "content";

            analyticData.put("contentTypeLevel2", "video:live:tve:live:live"+":"+killMicroserviceVal);
            analyticData.put("page", AnalyticsHelper.getPage(killPage+":"+section));
            analyticData.put("section", "live tv");

            analyticData.put("broadcastFranchise", franchise);
        }

        // log to adobe
        Analytics.trackAction(analyticEventType, analyticData);
        Log.v("AnalyticEvent", "Event logged");
        // The page value may be null for types with no page branch above.
        TENApp.getBus().post(new AnalyticsHelper.Broadcast((String)analyticData.get("page"), analyticData));
    }

    /**************
     * player's methods
     *******************/

    /**
     * Called when player is initialized.
     * @param playerId player id
     */
    @Override
    public void onPlayerInit(String playerId) {
        // When a stream switch is in progress the player has already been given media, so only the
        // flag is cleared; otherwise the current video is loaded.
        if (this.doSwitchStream) {
            this.doSwitchStream = false;
        } else {
            this.initMedia();
        }
    }

    /**
     * Load the current video into the player. Called from onPlayerInit.
     */
    protected void initMedia() {
        // clear videoId
        videoId = null;

        if (mData != null) {
            int id = mData.getId();
            videoId = Integer.toString(id);
        }
        this.loadMedia();
    }

    /**
     * called automatically in initMedia method
     */
    private void loadMedia() {
        // createConvivaMeta always returns null, so the Conviva entries below are never added.
        Map<String, Map<String, String>> configOverrides = new HashMap<>();
        Map<String, String> playerConfigOverrides = new HashMap<>();
        playerConfigOverrides.put("mvpdId", mMvpdId);
        Map<String, String> playerConfigConvivaTags = createConvivaMeta();

        // The inited flag makes sure initMedia is sent to the player once per player instance, even
        // if the player reports init more than once. It is cleared in loadPlayer whenever a new
        // player is created.
        if (this.player != null && !inited) {
            Log.v("CvpPlayer", "=================mvpdId="+mMvpdId);
            // A videoId starting with "http" is passed as a direct source URL in a VideoXmlBean
            // instead of as a content id.
            if (videoId.startsWith("http")) {
                VideoXmlBean video = new VideoXmlBean();
                video.setVideoSrc(videoId);
                video.setData("feedType", "TNTE");
                if (playerConfigConvivaTags != null) {
                    configOverrides.put("playConfigConvivaTags", playerConfigConvivaTags);
                }
                this.player.initMedia(video, this.mAccessToken, configOverrides);
            } else if (mData.isSimulcast()) {
                if (playerConfigConvivaTags != null) {
                    configOverrides.put("playConfigConvivaTags", playerConfigConvivaTags);
                }

                this.player.initMedia(videoId, this.mAccessToken, configOverrides);
            } else {
                if (playerConfigConvivaTags != null) {
                    configOverrides.put("playConfigConvivaTags", playerConfigConvivaTags);
                }
                // The mvpdId override is sent only for non-live, non-URL content.
                configOverrides.put("playConfigOverrides", playerConfigOverrides);

                this.player.initMedia(videoId, this.mAccessToken, configOverrides);
            }
            inited = true;
        }
        // The buffering indicator is shown again even when media was not initialised here, and
        // stays up until a playhead, ad or buffering callback hides it.
        new Handler(getContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                playerBufferingIndicator.setVisibility(VISIBLE);
                playerBufferingIndicator.bringToFront();
            }
        });
    }

    /**
     * Video metadata tags for Conviva; none are supplied.
     * @return always null
     */
    private Map<String, String> createConvivaMeta() {
        return null;
    }

    /**
     * Update the progress of the video in the database.
     */
    public void updateVideoHistory() {
        updateVideoHistory(true);
    }

    public void updateVideoHistory(boolean useProgress) {
        CvpPlayer currentPlayer = this.player;

        try {
            // Nothing is saved in the first PLAYTIME_DEAD_SPACE (45) seconds, and a zero duration
            // is rejected before it is used as a divisor below.
            if ((currentPlayer != null) && this.player.getDuration() != 0 && this.player.getCurrentPosition() >= PLAYTIME_DEAD_SPACE) {
                // Example: position 600 of duration 1800 gives 600 * 100 / 1800 = 33.3 percent.
                float percentViewed = (this.player.getCurrentPosition() * 100.0f)  / this.player.getDuration();

                // Within the last 45 seconds the video counts as fully watched, e.g. position 1760
                // of 1800 is recorded as 100 percent.
                if (this.player.getCurrentPosition() > (this.player.getDuration() - PLAYTIME_DEAD_SPACE)) {
                    percentViewed = 100f;
                }


                // History is kept only for types 1, 2 and 5; other types are never saved.
                if ((mData.getType() == VideoData.TYPE_MOVIE) || (mData.getType() == VideoData.TYPE_EPISODE) || (mData.getType() == VideoData.TYPE_LIVE)) {
                    TENApp.getUserManager().updateCurrentVideo(mData, this.player.getDuration(), useProgress, videoType, percentViewed);
                }
            }
        } catch (IllegalStateException | NullPointerException error) {

        }
    }

    /**
     * Visually hide thumbnail once the media has been initialized.
     * @param playerId player id
     * @param contentId content id
     * @param xmlBean video data in XML format
     */
    @Override
    public void onMediaInit(String playerId, String contentId, VideoXmlBean xmlBean) {
        new Handler(getContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                preview.setVisibility(GONE);
            }
        });
    }

    /**
     * Passes the closed caption tracks on to the CVPPlayerControl
     * @param playerId player id
     * @param clip closed caption track list for a clip
     */
    @Override
    public void onClosedCaptionData(String playerId, List<ClosedCaptionTrack> clip) {
        playerControl.onClosedCaptionData(clip);
    }

    @Override
    public void onAudioOnly(Boolean aBoolean) {

    }

    @Override
    public void onCvpCustomTimingEvent(CustomTimingEvent.CustomTimingEventResponse customTimingEventResponse) {

    }

    /**
     * Passes the midroll slots on to the CVPPlayerControl
     * @param playerId player id
     * @param midrollSlots list of midroll slots
     */
    @Override
    public void onCvpMidrollList(String playerId, ArrayList<Integer> midrollSlots) {
        playerControl.onCvpMidrollList(midrollSlots);
    }

    /**
     * Stores the current progress of the video when playback begins.
     * @param playerId player id
     * @param contentId content id
     */
    @Override
    public void onCvpBegin(String playerId, String contentId) {

        Log.i("CvpPlayerView", "onCvpBegin");

        if (player != null) {

            if ((mData.getType() == VideoData.TYPE_MOVIE) || (mData.getType() == VideoData.TYPE_EPISODE) || (mData.getType() == VideoData.TYPE_LIVE)) {
                float percentViewed = TENApp.getUserManager().getPercentageViewed(mData.getId());

                // On begin the stored percentage is written back unchanged with useProgress false,
                // which records the video as current without moving its progress.
                TENApp.getUserManager().updateCurrentVideo(mData, player.getDuration(), false, videoType, percentViewed);

            }
        }

    }

    /**
     * Shows the ad UI when an ad starts.
     * @param playerId player id
     */
    @Override
    public void onCvpAdStarted(String playerId) {
        playerControl.onCvpAdStarted();

        m_adPlaying = true;

        new Handler(getContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                playerBufferingIndicator.setVisibility(GONE);
                adTime.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * Hides the ad UI when an ad ends.
     * @param playerId player id
     */
    @Override
    public void onCvpAdEnded(String playerId) {
        playerControl.onCvpAdEnded();
        m_adPlaying = false;
        new Handler(getContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adTime.setVisibility(GONE);
            }
        });
    }

    @Override
    public void onCvpAdCreativeStarted(String playerId, Map<String, Object> map) {
        Log.i("CvpPlayerView", "onCvpAdCreativeStarted");
    }

    @Override
    public void onCvpAdCreativeEnded(String playerId, Map<String, Object> map) {
        Log.i("CvpPlayerView", "onCvpAdCreativeEnded");
    }

    /**
     * Update UI with ad counter
     * @param playerId player id
     * @param playhead ad playhead
     * @param duration ad duration
     * @param countdown time until the video resumes
     * @param string text supplied by the player
     */
    @Override
    public void onCvpAdPlayhead(String playerId, double playhead, double duration, final double countdown, String string) {
        new Handler(getContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                playerBufferingIndicator.setVisibility(GONE);
                adTime.setVisibility(VISIBLE);
                adTime.setText("Your video will resume in " + UtilityFunctions.stringForTime((int)countdown));
            }
        });
    }

    @Override
    public void onCvpPlay(String playerId, String contentId) {
        playerControl.onCvpPlay();

        // Live streams have no resume position, so they are never seeked.
        if (!mData.isSimulcast() && player != null) {
            // The resume seek happens only on the first play event; later plays, such as after a
            // pause, must not jump back to the stored position.
            if (!resumed) {
                resumed = true;
                int length = player.getDuration();

                float percentViewed = TENApp.getUserManager().getPercentageViewed(mData.getId());
                if (percentViewed > 0) {
                    // Example: duration 1800 and 25 percent viewed seeks to 1800 * 25 / 100 = 450.
                    // The float is truncated to an int.
                    int seekStart = (int) ((float)length * percentViewed / 100);
                    Log.i("VideoProgress", "VideoProgress: Video loading with playhead: "+(player.getDuration() * percentViewed / 100));
                    player.seekTo(seekStart);
                }
            }
        }

    }

    /**
     * On video progress this method passes progress to the CVPPlayerControl, hides ad UI,
     * and every fifteen seconds updates the database with the current progress.
     * @param playerId player id
     * @param playheadSec current playhead position in seconds
     * @param bufferedSec buffered position in seconds
     * @param totalLength  total length of video in seconds
     * @param snapbackSec start of the seekable range
     * @param seekableRangeEnd end of the seekable range
     */
    @Override
    public void onCvpPlayhead(String playerId, int playheadSec, int bufferedSec, int totalLength, int snapbackSec, int seekableRangeEnd) {
        playerControl.onCvpPlayhead(playheadSec, bufferedSec, totalLength, snapbackSec, seekableRangeEnd);
        new Handler(getContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adTime.getVisibility() != GONE) {
                    adTime.setVisibility(GONE);
                }

                playerBufferingIndicator.setVisibility(GONE);
            }
        });
        // Any playhead tick is treated as the end of an ad, so setFocus resumes normally rather
        // than as an ad once content is running again.
        m_adPlaying = false;
        // save position in history database every 15 seconds
        if (playheadSec % 15 == 0) {

            Log.i("Playhead", "Saving video progress.");
            updateVideoHistory();

        }
    }

    /**
     * Used to visually distinguish between a buffering and playing state
     * @param playerId player id
     * @param contentId content id
     * @param bufferingState buffering state
     */
    @Override
    public void onCvpBuffering(String playerId, String contentId, final int bufferingState) {
        new Handler(getContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only buffering state 5 shows the spinner; every other state hides it.
                if (bufferingState == 5) {
                    playerBufferingIndicator.setVisibility(VISIBLE);
                    playerBufferingIndicator.bringToFront();
                } else {
                    playerBufferingIndicator.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * Passes the paused state to the controls and stores the current progress.
     * @param playerId player id
     * @param contentId content id
     * @param paused current status
     */
    @Override
    public void onCvpPaused(String playerId, String contentId, boolean paused) {

        playerControl.onCvpPaused(paused);
        updateVideoHistory();
    }

    /**
     * Notifies the controls that playback stopped and stores the current progress.
     * @param playerId player id
     * @param contentId content id
     */
    @Override
    public void onCvpStop(String playerId, String contentId) {
        playerControl.onCvpStop();
        updateVideoHistory();

    }

    /**
     * Update the database now that the video is complete. Launch the next video, if it is set.
     * @param playerId player id
     * @param contentId content id
     */
    @Override
    public void onCvpCompleted(String playerId, String contentId) {
        new Handler(getContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Completion resets the saved progress to 0 for types 1 and 2 only; type 5 keeps
                // its last saved percentage.
                if ((mData.getType() == VideoData.TYPE_MOVIE) || (mData.getType() == VideoData.TYPE_EPISODE)) {
                    TENApp.getUserManager().updateCurrentVideo(mData, player.getDuration(), true, videoType, 0);
                }
                // When an up-next video is set it starts automatically once this one completes.
                if (mUpNext != null) {
                    MainViewActivity.launchVideoPlayer(getContext(), mUpNext);
                }
            }
        });
    }

    /**
     * onError is called upon player failures. This method logs the error to Answers
     * and shows an error dialog.
     * @param playerId player id
     * @param contentId content id
     * @param cvpError error that triggered event
     */
    @Override
    public void onCvpError(String playerId, String contentId, CvpError cvpError) {

        // Default text for errors that none of the checks below match.
        String cvpMessage = "Unknown Error";

        String nexMessage = cvpError.getErrorCode().getMsg();

        //reference CVP's CvpError for the error categories
        if(cvpError.getErrorCategory() == CvpError.ErrorCategory.PLAYBACK_ERROR.getICategoryCode()) {

            cvpMessage = "You are experiencing technical difficulties. Please try again.";

        } else if(cvpError.getErrorCode().getCode() == CvpError.ErrorCode.CONTENT_XML_LOAD_ERROR.getCode()) {

            cvpMessage = "This video is not available.";

        } else if(nexMessage.equals("CVP upgrade required")) {

            cvpMessage = "We have updated our application.  Please go to Google Play to update or install the latest version to view this content.";

        } else if(nexMessage.equals("CVP tempered")) {

            cvpMessage = "This content is not available.";

        } else if(nexMessage.equals("Device not supported")) {

            cvpMessage = "This content is not available on your device.";

        } else if(nexMessage.equals("HDMI mirroring not supported")) {

            cvpMessage = "Please unplug the HDMI cable to watch this content on your device.";

        } else if(nexMessage.equals("Rooted device not supported")) {

            cvpMessage = "This content is not available on your device.";
        }

        String errorString = "";
        int errorCode = cvpError.getErrorCode().getCode();
        String errorMessage = cvpError.getErrorCode().getMsg();
        int errorSeverity = cvpError.getErrorSeverity();
        int errorCategory = cvpError.getErrorCategory();
        String subCode = "-1";
        String subMessage = "";
        if (cvpError.getErrorDetail() != null) {
            if (cvpError.getErrorDetail().get("subCode") != null) {
                errorString = " ("+cvpError.getErrorDetail().get("subCode")+")";
            }
            // subCode and subMessage are read even when the subCode entry is missing, so they may
            // become null here.
            subCode = cvpError.getErrorDetail().get("subCode");
            subMessage = cvpError.getErrorDetail().get("message");
        }
        String errorDetail = ("Player error " + errorCode + "\n" +
                "Message: " + errorMessage +  "\n" +
                "Sub code " + subCode +  "\n" +
                "Message: " + subMessage +  "\n" +
                "Severity: " + errorSeverity + "\n" +
                "Category: " + errorCategory);

        Log.e("CvpPlayerView", errorDetail);

        try {
            // Keep attribute values within 100 characters
            if (errorMessage.length() > 100) {
                errorMessage = errorMessage.substring(0, 99);
            }
            if (subMessage.length() > 100) {
                subMessage = subMessage.substring(0, 99);
            }

            CustomEvent customEvent = new CustomEvent("Player Error - 1.3.15.4")
                    .putCustomAttribute("Player Code", errorCode + "")
                    .putCustomAttribute("Message", errorMessage)
                    .putCustomAttribute("Sub Code", subCode)
                    .putCustomAttribute("Sub Message", subMessage)
                    .putCustomAttribute("Severity", errorSeverity + "")
                    .putCustomAttribute("Category", errorCategory + "")
                    .putCustomAttribute("Video Title", mData.getPlayerTitle())
                    .putCustomAttribute("Video ID", "ID: "+mData.getId());

            Answers.getInstance().logCustom(customEvent);
        } catch (Exception error) {
            error.printStackTrace();
        }

        // Example of the final text: the user message, a blank line, then "<code> (<subCode>):
        // <message>".
        cvpMessage = cvpMessage + "\n\n" + cvpError.getErrorCode().getCode() + errorString + ": " + cvpError.getErrorCode().getMsg();

        showError(cvpMessage);
    }


    /**********************
     * utility methods
     *******************/

    /**
     * Shows an error dialog offering to retry or to return to the preview
     * @param description text used for error message
     */
    private void showError(final String description) {
        Log.v("CvpPlayerView", "showError|description=" + description);
        try {
            // Posting to the main thread lets this be called from player callback threads; the
            // dialog is built inside run(), so a bad window token shows up in the inner catch.
            new Handler(getContext().getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        new AlertDialog.Builder(getContext())
                                .setTitle(R.string.v2_error)
                                .setMessage(description)
                                .setPositiveButton(getContext().getString(R.string.retry), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Retry starts a fresh player screen for the same video
                                        // instead of reusing this player.
                                        MainViewActivity.launchVideoPlayer(getContext(), mData);
                                    }
                                })
                                .setNegativeButton(getContext().getString(R.string.v2_cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancel marks the video as not playable, so showPreview
                                        // hides the progress ring and playVideo will ignore this
                                        // data from now on.
                                        mData.setPlayable(false);
                                        showPreview(mData);
                                    }
                                })
                                .show();
                    } catch (WindowManager.BadTokenException error) {
                        error.printStackTrace();
                    }
                }
            });
        } catch (WindowManager.BadTokenException error) {
            Log.e("CvpPlayerView", "Unable to add to window, perhaps player was already closed");
            error.printStackTrace();
        }
    }

    /******************
     * bus subscribers
     *****************/

    /**
     * Show UI elements if true is passed into event, hide if false
     * @param show  boolean for whether UI should be shown (true), hidden (false)
     */
    @Subscribe
    public void showUi(ShowUi show) {
        // UI events that arrive before a player exists, or after killPlayer, are ignored.
        if (player != null) {
            if (show.show) {
                showInterface();
            } else {

                hideInterface();
            }
        }
    }

    /**
     * Make UI elements visible on player by removing fullscreen style
     */
    private void showInterface() {

        // Controls are not shown during ads or while paused, but the system bars still come back.
        if (player.isPlaying() && !m_adPlaying) {
            playerControl.show();

        }

        // Show the status bar
        if (getContext() instanceof AppCompatActivity) {
            View view = ((AppCompatActivity)getContext()).findViewById(R.id.toolbar_wrapper);
            if (view != null) view.setVisibility(VISIBLE);
        }
        ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((Activity) getContext()).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        scheduleHideUi();
    }

    /**
     * Schedule hiding of the UI elements after five seconds
     */
    private void scheduleHideUi() {
        // Only one hide timer may be pending; the old one is cancelled so that a fresh interaction
        // restarts the five-second countdown.
        if (showTimer != null) {
            showTimer.purge();
            showTimer.cancel();
        }
        showTimer = new Timer();
        showTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own thread, so hideInterface posts its view work to the
                // main thread.
                hideInterface();
            }
        }, 5000);

    }

    /**
     * Hide UI elements on player by adding fullscreen style
     */
    private void hideInterface() {
        // Fired from a timer, so the UI work is posted to the main thread
        new Handler(getContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // While the player has no focus the hide is put off and rescheduled rather than
                // dropped.
                if (!hasFocus) {
                    scheduleHideUi();
                } else {
                    playerControl.hide();
                    
                    // Toolbar and system bars are hidden only in fullscreen; in the small player
                    // only the controls hide.
                    if (fullscreen) {
                        if (getContext() instanceof AppCompatActivity) {
                            View view = ((AppCompatActivity) getContext()).findViewById(R.id.toolbar_wrapper);
                            if (view != null) view.setVisibility(GONE);
                        }
                        
                        // Hide the status bar
                        ((Activity) getContext()).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                    
                }
                if (showTimer != null) {
                    showTimer.cancel();
                    showTimer = null;
                }
            }
        });
    }

    public static class ResizePressed {}
    public static class ResizeVideo {public boolean large = false;
        public ResizeVideo(boolean lg) {large = lg;}
    }
    public static class ShowUi {
        public boolean show;

        public ShowUi(boolean b) {
            this.show = b;
        }
    }

    private enum SensorStateChangeActions {
        WATCH_FOR_LANDSCAPE_CHANGES,
        SWITCH_FROM_LANDSCAPE_TO_STANDARD,
        WATCH_FOR_PORTRAIT_CHANGES,
        SWITCH_FROM_POTRAIT_TO_STANDARD,;
    }

    /**
     * Replaces any previous listener without disabling it, so callers only call this when
     * mSensorEvent is null and call enable() on the existing one otherwise.
     */
    private void initialiseSensor(final boolean start) {
        mSensorEvent = new OrientationEventListener(getContext(), SensorManager.SENSOR_DELAY_NORMAL) {
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) return;
                // The state is only ever assigned one of the two WATCH values; the SWITCH
                // constants are never set, so those states would make every reading a no-op.
                if (mSensorStateChanges == null) return;
                if (mSensorStateChanges == SensorStateChangeActions.WATCH_FOR_LANDSCAPE_CHANGES) {
                    // Landscape is taken as 60-120 or 240-300 degrees; readings between these
                    // bands and the portrait band (0-40, 320-359) change nothing, so small wobbles
                    // near a boundary cannot flip the player back and forth.
                    if ((orientation >= 60 && orientation <= 120)
                            || (orientation >= 240 && orientation <= 300)) {
                        mSensorStateChanges = SensorStateChangeActions.WATCH_FOR_PORTRAIT_CHANGES;
                        maximizePlayer();
                        // The listener is switched off for one second after a switch so that
                        // readings taken while the rotation settles cannot trigger the opposite
                        // change straight away.
                        mSensorEvent.disable();
                        // The delayed enable runs on the main looper and is cancelled by
                        // killPlayer.
                        sensorHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSensorEvent.enable();
                            }
                        }, (long) 1000);
                    }
                } else if (mSensorStateChanges == SensorStateChangeActions.WATCH_FOR_PORTRAIT_CHANGES) {
                    // Portrait is taken as within 40 degrees of upright (0-40 or 320-359); this
                    // band is narrower than the landscape one, leaving a dead zone on each side.
                    if ((orientation <= 40)
                            || (orientation >= 320)) {
                        mSensorStateChanges = SensorStateChangeActions.WATCH_FOR_LANDSCAPE_CHANGES;
                        minimizePlayer();
                        mSensorEvent.disable();
                        sensorHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSensorEvent.enable();
                            }
                        }, (long) 1000);
                    }
                }
            }
        };
        if (start) mSensorEvent.enable();
    }
}
