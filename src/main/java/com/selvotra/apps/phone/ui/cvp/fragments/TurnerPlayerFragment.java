/*
 * Adds app behaviour on top of the CVP player fragment. It turns player analytics callbacks into
 * lowercase Adobe Analytics actions, saves watch progress to TENApp's user manager and resumes
 * from it, shows error and blackout alerts, and overlays a learn-more button while a clickable ad
 * creative runs. Progress flows from the play, pause, playhead, stop and complete callbacks
 * through updateVideoHistory; onCvpPlay reads the stored percentage back once, guarded by
 * mIsResumed. On phones an orientation listener, created in onCreate and toggled by onResume and
 * onPause, switches fullscreen and locks the orientation. videoType is shared state: analytics
 * data sets it and progress saves pass it on.
 */
package com.selvotra.apps.phone.ui.cvp.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.adobe.mobile.Analytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.activity.AlertActivity;
import com.selvotra.apps.phone.activity.MainViewActivity;
import com.selvotra.apps.phone.analytics.AnalyticsHelper;
import com.selvotra.apps.phone.network.R;
import com.valdano.android.BaseCvpPlayerFragment;
import com.valdano.android.CvpError;
import com.valdano.android.CvpPlayerInterface;
import com.valdano.android.commons.beans.CustomTimingEvent;
import com.valdano.android.player.CvpPlayer;
import com.valdano.android.regionalBlackout.BlackoutManager;
import com.valdano.android.utils.StringUtils;
import com.valdano.android.vectorform.rest.data.VideoData;

import java.util.Hashtable;
import java.util.Map;

/**
 * Fragment that handles video playback.
 */
public class TurnerPlayerFragment extends BaseCvpPlayerFragment {

    private static final String TAG = "TurnerPlayerFragment";
    /**
     * Used by updateVideoHistory in two ways. A position below this value saves nothing. A
     * position within this value of the end is saved as 100 percent.
     */
    public static final int PLAYTIME_DEAD_SPACE = 45; // Amount of time to disregard the beginning and wind down at the end for history save (this is amount in seconds)

    /**
     * These constants are compared against the analyticType string given to onAnalyticEvent to
     * choose which event flag goes into the tracked map; any other type still gets tracked, but
     * with no flag.
     */
    private static final String EVENT_VIDEO_START = "video_play";
    private static final String EVENT_AD_START = "ad_play";
    private static final String EVENT_VIDEO_WATCHED_SECONDS = "video_progress";
    private static final String EVENT_VIDEO_COMPLETE = "video_complete";
    private static final String EVENT_VIDEO_RESUME = "video_resume";

    /**
     * Set on the first onCvpPlay so the saved position is applied only once per fragment instance;
     * later play events, such as after a pause, do not jump back to it.
     */
    protected boolean mIsResumed = false;

    /**
     * Created only on phones, in onCreate; stays null elsewhere, which is why onResume and onPause
     * check it.
     */
    private OrientationEventListener mSensorEvent;

    /**
     * Two-state switch for the orientation listener: it starts in portrait, waiting for a
     * landscape tilt, and each switch flips it to wait for the opposite tilt.
     */
    private SensorStateChangeActions mSensorStateChanges = SensorStateChangeActions.WATCH_FOR_LANDSCAPE_CHANGES;

    /**
     * Defaults to "c4" until analytics data supplies tve_video_type; it forms part of
     * contentTypeLevel2 and is passed on every progress save.
     */
    String videoType = "c4";

    /**
     * Puts the arguments into the fragment's arguments bundle under fixed keys, so they are kept
     * when the system re-creates the fragment.
     */
    public static TurnerPlayerFragment newInstance(VideoData videoData, String accessToken, String mvpdId, String franchise) {
        TurnerPlayerFragment fragment = new TurnerPlayerFragment();
        Bundle b = new Bundle();
        b.putParcelable("video_data", videoData);
        b.putString("access_token", accessToken);
        b.putString("mvpd_id", mvpdId);
        b.putString("franchise", franchise);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only phones get the orientation listener; if one already exists it is re-enabled instead
        // of being replaced.
        if(TENApp.isPhone()) {
            if(mSensorEvent == null) {
                initialiseSensor(true);
            } else {
                mSensorEvent.enable();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns back on the listener that onPause turned off.
        if (mSensorEvent != null) {
            mSensorEvent.enable();
        }
    }

    @Override
    public void onPause() {
        // Disabled before super.onPause, so no orientation changes are handled while the fragment
        // is paused.
        if (mSensorEvent != null) {
            mSensorEvent.disable();
        }
        super.onPause();
    }

    /**
     * Last focus state passed to onWindowFocusChanged.
     */
    protected boolean mHasFocus;
    View learnMoreBlocker;
    View buttonLearnMore;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A full-size view, hidden until a creative with a click-through URL starts; while visible
        // it takes taps on the player and only logs them, so only the learn-more button acts on a
        // tap.
        learnMoreBlocker = new View(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        learnMoreBlocker.setLayoutParams(params);
        learnMoreBlocker.setVisibility(View.GONE);
        learnMoreBlocker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Block ad click");
            }
        });
        // Added before the button, so the button, added and brought to front afterwards, sits
        // above the blocker and stays clickable.
        root.addView(learnMoreBlocker);
        learnMoreBlocker.bringToFront();

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflating with root as parent but not attached gives the view layout params of root's
        // type; the cast below needs root to be a FrameLayout.
        buttonLearnMore = inflater.inflate(R.layout.button_learn_more, root, false);
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) buttonLearnMore.getLayoutParams();
        params1.bottomMargin = 20;
        buttonLearnMore.setLayoutParams(params1);
        // INVISIBLE keeps the button's layout space, unlike the blocker's GONE; it is shown only
        // in onCvpAdCreativeStarted.
        buttonLearnMore.setVisibility(View.INVISIBLE);
        root.addView(buttonLearnMore);
        buttonLearnMore.bringToFront();
    }

    /**
     * Fragment has no such callback, so this runs only when something calls it directly. Nothing
     * happens until mPlayer exists.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if(mPlayer != null) {
            mHasFocus = hasFocus;

            if (hasFocus) {
                scheduleHideUi();
            }

            // For a missing or unplayable video the focus state is still recorded and the UI hide
            // is still scheduled, but playback is left alone.
            if (mVideoData == null || !mVideoData.isPlayable()) {
                return;
            }

            if (hasFocus) {
                if (mPlayer != null) {
                    try {
                        // On regaining focus, VOD content with no ad playing only shows the
                        // controls, whereas live video or an ad resumes playing.
                        if((!mAdPlaying) && mVideoData.getType() != VideoData.TYPE_LIVE) {
                            showInterface();
                        } else {
                            mPlayer.onResume();
                            mPlayer.resume();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Losing focus pauses the player. Exceptions from pause are printed, not thrown.
                if (mPlayer != null) {
                    mPlayer.onPause();
                }
                try {
                    mPlayer.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onPlayerInit(String bootstrapId) {
        super.onPlayerInit(bootstrapId);

        if(getActivity() != null) {
            // getString needs an attached activity, hence the check.
            mPlayer.setAdKeyValue("krux_user", getString(R.string.krux_id));
        }
    }

    @Override
    public void onAnalyticEvent(String videoId, String analyticType, Map<String, String> data) {
        Log.v("AnalyticEvent", "--------onAnalyticEvent|analyticName=" + videoId + "|analyticEventType=" + analyticType);

        // Context data for one tracked action. Later branches overwrite keys set earlier, and the
        // loop at the end lowercases every string value.
        Hashtable<String, Object> events = new Hashtable<String, Object>();
        String contentType = "content";
        // contentType is "ad" only for ad starts, and "content" otherwise; it becomes the last
        // segment of contentTypeLevel2.
        if(analyticType.equals(EVENT_AD_START)) {
            contentType = "ad";
            events.put("eventAdStart", "1");
        } else if(analyticType.equals(EVENT_VIDEO_START)) {
            events.put("eventVideoStart", "1");
        } else if(analyticType.equals(EVENT_VIDEO_WATCHED_SECONDS)) {
            // we are only tracking the one minute milestone
            events.put("eventVideoWatchedSeconds", "60");
        } else if(analyticType.equals(EVENT_VIDEO_COMPLETE)) {
            events.put("eventVideoComplete", "1");
        } else if (analyticType.equals(EVENT_VIDEO_RESUME)) {
            events.put("eventVideoResume", "1");
        }

        // Remembers the player-reported type for later events and progress saves, not just for
        // this one.
        if(data.containsKey("tve_video_type")) {
            videoType = data.get("tve_video_type");
        }

        // mVideoData must be non-null here, otherwise this throws.
        events.put("videoId", "" + mVideoData.getId());

        String videoTitle = "";
        // The player's video_title wins over the VideoData title.
        if(data.containsKey("video_title")) {
           videoTitle = data.get("video_title");
        } else{
            videoTitle = mVideoData.getTitle().toLowerCase();
        }
        // Need to make all analytics items lower case
        videoTitle = videoTitle.toLowerCase();
        events.put("videoTitle", videoTitle);
        events.put("appName", AnalyticsHelper.getTrackingAppName());
        events.put("businessUnit", AnalyticsHelper.getTrackingBusinessUnit());
        events.put("contentType", "adbp:video start");
        String requiresAuth = (mVideoData.isRequiresAuth()) ? "requires authentication" : "does not require authentication";
        events.put("authRequired", requiresAuth);
        events.put("sdkVersion", AnalyticsHelper.getSdkVersion());
        // Portrait is reported only on a phone whose activity implements CvpPlayerInterface and is
        // not fullscreen; every other case is landscape.
        String orientation = "landscape";
        if(getActivity() instanceof CvpPlayerInterface) {
            if(TENApp.isPhone() && !((CvpPlayerInterface)getActivity()).isFullscreen()) {
                orientation = "portrait";
            } else {
                orientation = "landscape";
            }
        }
        events.put("orientation", orientation);

        // Missing business_franchise becomes an empty string, so titles built from it start with a
        // bare colon.
        String broadcastFranchise = (data.get("business_franchise") == null) ? "" : data.get("business_franchise").toLowerCase();

        if(mVideoData.getType() != VideoData.TYPE_EXTRA) {
            events.put("mvpd", AnalyticsHelper.getMvpd());
            events.put("adobeHashid", AnalyticsHelper.getAdobeHashId());

            // The value is prefixed with the first space-separated part of air_date: air_date "abc
            // def" with days "3" gives "abc:3". If air_date is missing, or reading it throws, only
            // the days value is sent.
            if(data.containsKey("days_since_linear_air")) {
                String airDate = "";

                if(data.containsKey("air_date")) {
                    try {
                        String[] parts = data.get("air_date").split(" ");
                        airDate = parts[0] + ":";
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                events.put("daysSinceLinearAir", airDate + data.get("days_since_linear_air"));
            }
        }

        // Default value, replaced below for extras and simulcast. For example, videoType "C4" with
        // contentType "ad" gives "video:vod:tve:episode:c4:ad".
        events.put("contentTypeLevel2", "video:vod:tve:episode:" + videoType.toLowerCase() + ":" + contentType);

        // we depend on the mVideoData object type to find what type of content we are dealing with
        if(mVideoData.getType() == VideoData.TYPE_EPISODE) { //vod video
            // Example: franchise "show" on an authenticated episode titled "Pilot" gives
            // friendlyVideoTitle "show:fullep:pilot" and videoTitle "show:" followed by the title.
            String videoPageType = (mVideoData.isRequiresAuth()) ? "fullep" : "unauth fullep";
            events.put("siteVideoType", videoPageType);
            events.put("page", AnalyticsHelper.getPage("video:" + broadcastFranchise));
            events.put("section", "video");

            events.put("broadcastFranchise", broadcastFranchise);
            events.put("friendlyVideoTitle", (broadcastFranchise + ":" + videoPageType + ":" + mVideoData.getTitle()).toLowerCase());
            events.put("videoTitle", (broadcastFranchise + ":" + videoTitle).toLowerCase());
        }

        //Movies site video type
        if(mVideoData.getType() == VideoData.TYPE_MOVIE) {
            String videoPageType = "movies";
            events.put("siteVideoType", videoPageType);
            // Movie page and friendly title use getPlayerTitle, not getTitle.
            events.put("page", AnalyticsHelper.getPage("movies:" + mVideoData.getPlayerTitle().toLowerCase()));
            events.put("section", "movies");
            events.put("friendlyVideoTitle", ("movie:movies:" + mVideoData.getPlayerTitle()).toLowerCase());
        }

        //extras video tracking
        if(mVideoData.getType() == VideoData.TYPE_EXTRA) { //extra video
            // Extras skip the mvpd, hash id and air-date keys, because of the TYPE_EXTRA check
            // above.
            events.put("contentTypeLevel2", "video:vod:non tve:clip:clip:"+contentType);
            events.put("page", AnalyticsHelper.getPage("video:" + broadcastFranchise));
            events.put("section", "video");

            events.put("broadcastFranchise", broadcastFranchise);
            events.put("siteVideoType", "extras");
            events.put("friendlyVideoTitle", (broadcastFranchise + ":extras:" + mVideoData.getTitle()).toLowerCase());
            // Example: player title "Show" and title "clip" give "show:clip"; a doubled colon from
            // an empty part collapses to one.
            videoTitle = mVideoData.getPlayerTitle()+":"+videoTitle;
            videoTitle = videoTitle.replace("::",":");
            events.put("videoTitle", videoTitle.toLowerCase());
        }

        //live tv video
        if(mVideoData.isSimulcast()) {
            // Simulcast is checked last, so its keys override anything an earlier type branch set.
            // It puts both site_video_type and siteVideoType.
            events.put("site_video_type", "live");
            getResources().getInteger(R.integer.live_tv_east);
            int liveWest = getResources().getInteger(R.integer.live_tv_west);
            // West only when the id equals the live_tv_west integer resource; any other simulcast
            // id is reported as east.
            boolean isWest = mVideoData.getId()==liveWest;

            String isLiveWest = (isWest) ? "west" : "east";
            String contentTypeLevel2 = "live:live:";
            String siteVideoType = "live";
            String section = "live simulcast "+isLiveWest;
            String broadcastFran = "live stream "+isLiveWest;
            String page = "live tv:live simulcast "+isLiveWest;
            String postFix = (analyticType.equals(EVENT_AD_START)) ? "ad":"content";

            events.put("siteVideoType", siteVideoType);
            events.put("contentTypeLevel2", "video:live:tve:" + contentTypeLevel2 + postFix);
            events.put("page", AnalyticsHelper.getPage(page));
            events.put("section", "live tv");
            events.put("broadcastFranchise", broadcastFran);
            events.put("videoTitle", (broadcastFranchise + ":" + videoTitle).toLowerCase());
        }

        //log the analytics
        for(String key: events.keySet()) {
            if(events.get(key) != null && events.get(key) instanceof String) {
                try {
                    events.put(key, ((String) events.get(key)).toLowerCase());
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The same map goes to Adobe Analytics and onto the app bus, keyed by its page value,
        // which is null when no type branch set a page.
        Analytics.trackAction(analyticType, events);
        Log.v("AnalyticEvent", "Event logged");
        TENApp.getBus().post(new AnalyticsHelper.Broadcast((String) events.get("page"), events));
    }

    @Override
    public void onAudioOnly(Boolean aBoolean) {
    }

    @Override
    public void onCvpBegin(String videoId, String luId) {
        // Registers the current video with its stored percentage, passing false, so the user
        // manager knows about it before playback; extras are not recorded.
        if(mPlayer != null && (mVideoData.getType() == VideoData.TYPE_MOVIE
                || mVideoData.getType() == VideoData.TYPE_EPISODE
                || mVideoData.getType() == VideoData.TYPE_LIVE)) {
            float percentViewed = TENApp.getUserManager().getPercentageViewed(mVideoData.getId());
            TENApp.getUserManager().updateCurrentVideo(mVideoData, mPlayer.getDuration(), false, videoType, percentViewed);
        }
    }

    @Override
    public void onCvpPlay(String videoId, String luId) {
        super.onCvpPlay(videoId, luId);

        if(!mIsResumed) {
            mIsResumed = true;

            // Example: duration 1200 with 25 percent stored seeks to 300. A stored 0 starts from
            // the beginning.
            int duration = mPlayer.getDuration();
            float percentComplete = TENApp.getUserManager().getPercentageViewed(mVideoData.getId());
            if(percentComplete > 0) {
                int seekTo = (int) ((float) duration * percentComplete / 100);
                Log.i("VideoProgress", "VideoProgress: Video loading with playhead: " + (mPlayer.getDuration() * percentComplete / 100));
                mPlayer.seekTo(seekTo);
            }
        }
    }

    @Override
    public void onCvpPaused(String videoId, String luId, boolean userClick) {
        super.onCvpPaused(videoId, luId, userClick);
        // Saves progress on every pause. updateVideoHistory still skips positions inside the
        // starting dead space.
        updateVideoHistory();
    }

    @Override
    public void onCvpAdStarted(String adId) {
        super.onCvpAdStarted(adId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                buttonLearnMore.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onCvpPlayhead(String videoId, int currentTime, int bufferTime, int duration, int seekableRangeStart, int seekableRangeEnd) {
        super.onCvpPlayhead(videoId, currentTime, bufferTime, duration, seekableRangeStart, seekableRangeEnd);
        // Any playhead tick means content is playing, which onWindowFocusChanged relies on to
        // choose between showing controls and resuming.
        mAdPlaying = false;
        // Saves when currentTime is a multiple of 15, such as 45, 60 or 75. Times below
        // PLAYTIME_DEAD_SPACE pass this test but are skipped inside updateVideoHistory.
        if(currentTime % 15 == 0) {
            Log.i("Playhead", "Saving video progress.");
            updateVideoHistory();
        }
        // Playhead callbacks are not assumed to arrive on the UI thread, so the view change is
        // posted to the main looper; this keeps the button hidden during content.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                buttonLearnMore.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onCvpBuffering(String videoId, String luId, int playbackPercentage) {
        super.onCvpBuffering(videoId, luId, playbackPercentage);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                buttonLearnMore.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onCvpStop(String videoId, String luId) {
        super.onCvpStop(videoId, luId);
        updateVideoHistory();
    }

    @Override
    public void onCvpCompleted(String videoId, String luId) {
        // The history save is posted to the main looper, so it runs after this method has started
        // the next video or finished the activity; it passes true and a percentage of 0, and
        // covers movies and episodes only.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // back propagate data to the userState
                // save video to history manager
                if (mVideoData.getType() == VideoData.TYPE_MOVIE || mVideoData.getType() == VideoData.TYPE_EPISODE) {
                    TENApp.getUserManager().updateCurrentVideo(mVideoData, mPlayer.getDuration(), true, videoType, 0);
                }
            }
        });

        // Plays the next video if the activity offers one; otherwise the player activity is
        // closed.
        if (getUpNext() != null) {
            MainViewActivity.launchVideoPlayer(getActivity(), getUpNext());

        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public VideoData getUpNext() {
        // Only activities implementing CvpPlayerInterface can offer a next video; any other
        // activity gets null, which ends playback.
        return (getActivity() instanceof CvpPlayerInterface) ? ((CvpPlayerInterface) getActivity()).getUpNext() : null;
    }

    @Override
    public void onCvpError(String scId, String luId, CvpError cvpError) {
        // The first match wins: a playback category is checked before the content-load code, and
        // both before the message strings; anything else stays "Unknown Error".
        String description = "Unknown Error";
        String errorMsg = cvpError.getErrorCode().getMsg();
        if (cvpError.getErrorCategory() == CvpError.ErrorCategory.PLAYBACK_ERROR.getICategoryCode()) {
            description = "You are experiencing technical difficulties. Please try again.";
        } else if (cvpError.getErrorCode().getCode() == CvpError.ErrorCode.CONTENT_XML_LOAD_ERROR.getCode()) {
            description = "This video is not available.";
        } else if (errorMsg.equals("CVP upgrade required")) {
            description = "We have updated our application.  Please go to Google Play to update or install the latest version to view this content.";
        } else if (errorMsg.equals("CVP tempered")) {
            description = "This content is not available.";
        } else if (errorMsg.equals("Device not supported")) {
            description = "This content is not available on your device.";
        } else if (errorMsg.equals("HDMI mirroring not supported")) {
            description = "Please unplug the HDMI cable to watch this content on your device.";
        } else if (errorMsg.equals("Rooted device not supported")) {
            description = "This content is not available on your device.";
        }

        String subCode = "";
        int errorCode = cvpError.getErrorCode().getCode();
        String errorMessage = cvpError.getErrorCode().getMsg();
        int errorSeverity = cvpError.getErrorSeverity();
        int errorCategory = cvpError.getErrorCategory();
        String detailSubCode = "-1";
        String subCodeMsg = "";
        // subCode holds the parenthesised form for the user text, while detailSubCode holds the
        // raw value, which may be null, for logs and analytics.
        if (cvpError.getErrorDetail() != null) {
            if (cvpError.getErrorDetail().get("subCode") != null) {
                subCode = " (" + cvpError.getErrorDetail().get("subCode") + ")";
            }
            detailSubCode = cvpError.getErrorDetail().get("subCode");
            subCodeMsg = cvpError.getErrorDetail().get("message");
        }
        String errorStr = "Player error " + errorCode + "\nMessage: " + errorMessage + "\nSub code " + detailSubCode + "\nMessage: " + subCodeMsg + "\nSeverity: " + errorSeverity + "\nCategory: " + errorCategory;
        Log.e(TAG, errorStr);

        // Adjust string length to work with Answers
        try {
            // Keeps each Answers attribute under 100 characters by cutting longer text to its
            // first 99. If subCodeMsg is null this throws, the catch prints the error, and nothing
            // is logged to Answers.
            if (errorMessage.length() > 100) {
                errorMessage = errorMessage.substring(0, 99);
            }
            if (subCodeMsg.length() > 100) {
                subCodeMsg = subCodeMsg.substring(0, 99);
            }
            CustomEvent event = new CustomEvent("Player Error - 1.3.15.4")
                    .putCustomAttribute("Player Code", errorCode + "")
                    .putCustomAttribute("Message", errorMessage)
                    .putCustomAttribute("Sub Code", detailSubCode)
                    .putCustomAttribute("Sub Message", subCodeMsg)
                    .putCustomAttribute("Severity", errorSeverity + "")
                    .putCustomAttribute("Category", errorCategory + "")
                    .putCustomAttribute("Video Title", mVideoData.getPlayerTitle())
                    .putCustomAttribute("Video ID", "ID: " + mVideoData.getId());
            Answers.getInstance().logCustom(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: code 100 with sub code 7 appends a blank line and then "100 (7): " followed by
        // the error message.
        description += "\n\n" + cvpError.getErrorCode().getCode() + subCode + ": " + cvpError.getErrorCode().getMsg();

        showError(description);
    }

    @Override
    public void onCvpCustomTimingEvent(CustomTimingEvent.CustomTimingEventResponse customTimingEventResponse) {
    }

    @Override
    public void onEnteredBlackoutRegion(BlackoutManager.ErrorResult errorResult) {
        handleBlackoutError(errorResult);
    }


    /**
     * The activity is checked before posting and again inside the runnable, because it may finish
     * in between. Retry relaunches the same video; Cancel marks it unplayable, so
     * onWindowFocusChanged then stops handling playback for it.
     */
    private void showError(final String description) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Log.v(TAG, "showError|description=" + description);

            try {
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                new android.support.v7.app.AlertDialog.Builder(getActivity()).setTitle(R.string.v2_error).setMessage(description)
                                        .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                MainViewActivity.launchVideoPlayer(getActivity(), mVideoData);
                                            }
                                        }).setNegativeButton(getActivity().getString(R.string.v2_cancel), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mVideoData.setPlayable(false);
                                    }
                                }).show();
                            }
                        } catch (WindowManager.BadTokenException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (WindowManager.BadTokenException e) {
                // Only failures raised while posting are caught here; failures from showing the
                // dialog are caught inside the runnable.
                Log.e(TAG, "Unable to add to window, perhaps player was already closed");
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onCvpAdCreativeStarted(String adId, Map<String, Object> creativeData) {
        if(mPlayer != null) {
            // Both values are cast from Object; a non-string value would throw here.
            String creativeAPI = (String) creativeData.get("creativeAPI");
            String clickThruUrl = (String) creativeData.get("clickThruUrl");
            boolean isVPAID = false;

            if (!StringUtils.isEmptyOrNull(creativeAPI) && "vpaid".equals(creativeAPI.toLowerCase())) {
                isVPAID = true;
            }

            // For VPAID creatives the player's own click detection is switched off; for all other
            // creatives it is switched on.
            mPlayer.setAdParameter("renderer.video.clickDetection", !isVPAID, 1);

            // A click-through URL shows the blocker and the button, and the button forwards its
            // tap to processAdClick; without a URL the blocker is hidden and the button keeps its
            // current visibility.
            if (!StringUtils.isEmptyOrNull(clickThruUrl)) {
                Log.i(TAG, "Loading creative ad");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        learnMoreBlocker.setVisibility(View.VISIBLE);
                        buttonLearnMore.setVisibility(View.VISIBLE);
                        buttonLearnMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mPlayer != null) {
                                    mPlayer.processAdClick();
                                }
                            }
                        });
                    }
                });
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        learnMoreBlocker.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    @Override
    public void onCvpAdCreativeEnded(String adId, Map<String, Object> creativeData) {
        // Resets both overlays when a creative ends, whether or not it had a click-through URL.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                learnMoreBlocker.setVisibility(View.GONE);
                buttonLearnMore.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Error codes 1 and 2 get the blackout message and turn on the location-settings flag; other
     * codes get the not-available message with code and description; a null result gets the
     * generic text. It then opens AlertActivity and finishes the player activity, which ends
     * playback.
     */
    private void handleBlackoutError(final BlackoutManager.ErrorResult errorResult) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    String title = getString(R.string.cvp_error);
                    String message;
                    boolean showLocationSettings = false;

                    //If has location services turn on dialog, otherwise the general blackout dialog.
                    if (errorResult != null && (errorResult.errorCode == 1 || errorResult.errorCode == 2)) {
                        message = getString(R.string.cvp_error_blackout, errorResult.errorCode, errorResult.description);
                        showLocationSettings = true;
                    } else if (errorResult != null) {
                        message = getString(R.string.cvp_error_blackout_content_not_available, errorResult.errorCode, errorResult.description);
                    } else {
                        message = getString(R.string.cvp_error_blackout_content_not_available_generic);
                    }

                    Bundle b = new Bundle();
                    b.putString("key_title", title);
                    b.putString("key_message", message);
                    b.putBoolean("key_show_location_settings", showLocationSettings);

                    Intent i = new Intent(getActivity(), AlertActivity.class);
                    i.putExtras(b);
                    startActivity(i);
                    getActivity().finish();
                }
            }
        });
    }


    /**
     * ENUM to use for easy tracking
     */
    private enum SensorStateChangeActions {
        /**
         * The orientation listener only reads and writes the two WATCH values.
         */
        WATCH_FOR_LANDSCAPE_CHANGES, SWITCH_FROM_LANDSCAPE_TO_STANDARD, WATCH_FOR_PORTRAIT_CHANGES, SWITCH_FROM_POTRAIT_TO_STANDARD
    }

    /**
     * Updates progress in the app history
     */
    public void updateVideoHistory() {
        updateVideoHistory(true);
    }

    public void updateVideoHistory(boolean isPlaying) {
        // The local copy keeps every check and read below on one player object, even if the field
        // changes meanwhile.
        CvpPlayer mPlayer = this.mPlayer;
        try {
            // A zero duration is excluded, so the percentage below never divides by zero.
            if (mPlayer != null && mPlayer.getDuration() != 0 && mPlayer.getCurrentPosition() >= PLAYTIME_DEAD_SPACE) {

                // Example with duration 1200: position 600 gives 50; position 1170 is above 1155,
                // so it is saved as 100; position 30 is below 45 and nothing is saved.
                float percent = (float) (mPlayer.getCurrentPosition()) * 100 / (float) mPlayer.getDuration();
                if (mPlayer.getCurrentPosition() > mPlayer.getDuration() - PLAYTIME_DEAD_SPACE) {
                    percent = 100;
                }
                if (mVideoData.getType() == VideoData.TYPE_MOVIE || mVideoData.getType() == VideoData.TYPE_EPISODE || mVideoData.getType() == VideoData.TYPE_LIVE) {
                    // Save complete history every so often
                    TENApp.getUserManager().updateCurrentVideo(mVideoData, mPlayer.getDuration(), isPlaying, videoType, percent);
                }
            }
        } catch(IllegalStateException | NullPointerException e) {
            //Catch for a non fatal crash.
            //TODO Catch and report Crashes from here
        }
    }

    /**
     * Orientation Sensor event interface
     */
    private void initialiseSensor(boolean enable) {

        // Angles are in degrees from the listener; ORIENTATION_UNKNOWN readings are ignored.
        mSensorEvent = new OrientationEventListener(getActivity(), SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation != ORIENTATION_UNKNOWN) {
                    // Landscape means a reading of 60 to 120 or 240 to 300; portrait means 40 or
                    // less, or 320 or more. The gaps between these bands keep small wobbles from
                    // toggling the mode.
                    if (mSensorStateChanges != null) {
                        //Watch for landscape shifts while in portrait mode
                        if (mSensorStateChanges == SensorStateChangeActions.WATCH_FOR_LANDSCAPE_CHANGES && ((orientation >= 60 && orientation <= 120) || (orientation >= 240 && orientation <= 300))) {
                            // Flips the state before acting, so the next match has to be a return
                            // to portrait; it then goes fullscreen, locks to sensor landscape and
                            // hides the controls.
                            mSensorStateChanges = SensorStateChangeActions.WATCH_FOR_PORTRAIT_CHANGES;
                            toggleFullscreen();
                            if (getActivity() != null) {
                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                                hideInterface();
                            }
                            //Temporarily disable sensor watching and enable after 1 second
                            mSensorEvent.disable();
                            // Re-enables after one second, and only if the fragment is still
                            // resumed, so a paused fragment is not woken up.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isResumed()) mSensorEvent.enable();
                                }
                            }, 1000);
                        } else if (mSensorStateChanges == SensorStateChangeActions.WATCH_FOR_PORTRAIT_CHANGES && ((orientation <= 40 || orientation >= 320))) {
                            // The reverse switch: it leaves fullscreen, locks to sensor portrait
                            // and shows the controls.
                            mSensorStateChanges = SensorStateChangeActions.WATCH_FOR_LANDSCAPE_CHANGES;
                            toggleFullscreen();
                            if (getActivity() != null) {
                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                                showInterface();
                            }
                            //Temporarily disable sensor watching and enable after 1 second
                            mSensorEvent.disable();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isResumed()) mSensorEvent.enable();
                                }
                            }, 1000);
                        }
                    }
                }
            }
        };
        // onCreate always passes true, so the listener starts right away.
        if (enable) {
            mSensorEvent.enable();
        }
    }
}
