/*
 * Builds the video player screen: it inflates the player layout, reads the video, token, MVPD id
 * and franchise from the fragment arguments, and creates the player only after the first layout
 * pass. Once the player reports init, setToPlay hands it the media with config overrides. Player
 * callbacks are forwarded to the CvpPlayerControl view, and the same callbacks show or hide a
 * centered buffering spinner and an ad countdown text. Taps toggle the controls and system chrome,
 * and a 5-second Timer hides them again; mAdPlaying, mUiShowing and mShowTimer carry this state
 * between callbacks.
 */
package com.valdano.android;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.MediaRouteActionProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valdano.android.analytics.AnalyticEventListener;
import com.valdano.android.commons.beans.ClosedCaptionTrack;
import com.valdano.android.commons.beans.VideoXmlBean;
import com.valdano.android.control.CvpPlayerControl;
import com.valdano.android.control.Utils;
import com.valdano.android.player.CvpPlayer;
import com.valdano.android.vectorform.cvp.R;
import com.valdano.android.vectorform.rest.data.VideoData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment passes itself to loadPlayer as the analytic listener, and the base class registers
 * it as the player callback, so every player event in this class arrives through those two
 * registrations.
 */
public abstract class BaseCvpPlayerFragment extends AbstractCvpPlayerFragment implements CvpPlayerInterface, AnalyticEventListener
{
	private static final String TAG = "BaseCvpPlayerFragment";

	/**
	 * Keys read from getArguments() in onViewCreated; ARG_VIDEO_DATA must hold a parcelable
	 * VideoData there, because its type is checked at once.
	 */
	public static final String ARG_VIDEO_DATA = "video_data";
	public static final String ARG_ACCESS_TOKEN = "access_token";
	public static final String ARG_MVPD_ID = "mvpd_id";
	public static final String ARG_FRANCHISE = "franchise";

	protected FrameLayout root;
	private FrameLayout videoBase;
	private CvpPlayerControl mPlayerControl;
	private TextView mAdTime;
	/**
	 * Set true by the ad and creative start callbacks, false by the ad end callbacks and by every
	 * content playhead; showInterface leaves the controls hidden while it is true.
	 */
	protected boolean mAdPlaying;
	protected VideoData mVideoData;
	/**
	 * Only read in onPlayerInit: when true, the next init clears it and skips setToPlay instead of
	 * starting media.
	 */
	private boolean doSwitchStream;
	private String mAccessToken;
	private String mMvpdId;
	private String mFranchise;
	/**
	 * Guards the deferred load so the player is created at most once even if several pre-draw
	 * passes reach the listener.
	 */
	private boolean playerLoaded = false;
	protected View mPlayerBufferingIndicator;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// The layout must provide player, video_controls and ad_time views of these types, or the
		// casts fail.
		root = (FrameLayout)inflater.inflate(R.layout.cvp_player, container, false);
		videoBase = (FrameLayout)root.findViewById(R.id.player);
		mPlayerControl = (CvpPlayerControl)root.findViewById(R.id.video_controls);
		mAdTime = (TextView)root.findViewById(R.id.ad_time);
		// The spinner is built in code with centered wrap-content params and added on top of the
		// video container; later callbacks call bringToFront so the player surface cannot cover
		// it.
		mPlayerBufferingIndicator = new ProgressBar(getActivity());
		mPlayerBufferingIndicator.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		videoBase.addView(mPlayerBufferingIndicator);
		videoBase.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Passing mUiShowing as the user flag makes a tap hide the UI when it is showing
				// and show it otherwise.
				BaseCvpPlayerFragment.this.onInteraction(BaseCvpPlayerFragment.this.mUiShowing);
			}
		});
		return root;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Setup runs only while no player exists, so a later onViewCreated with a live player does
		// not read the arguments or schedule another load.
		if (mPlayer == null) {
			Bundle extras = getArguments();
			if (extras != null) {
				mVideoData = extras.getParcelable(ARG_VIDEO_DATA);
				mAccessToken = extras.getString(ARG_ACCESS_TOKEN, null);
				// Episodes and movies that need no auth get a placeholder token
				if (mVideoData.getType() == VideoData.TYPE_EPISODE || mVideoData.getType() == VideoData.TYPE_MOVIE) {
					if (!mVideoData.isRequiresAuth()) mAccessToken = "(null)";
				}
				mMvpdId = extras.getString(ARG_MVPD_ID);
				mFranchise = extras.getString(ARG_FRANCHISE, null);
				// The load waits for the first pre-draw so videoBase has been measured and laid
				// out before the player is attached to it; the listener removes itself on its
				// first call.
				root.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw()
					{
						root.getViewTreeObserver().removeOnPreDrawListener(this);
						if (!playerLoaded) {
							playerLoaded = true;
							// Posting moves the load out of the draw pass, and returning true
							// still lets this frame draw.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run()
								{
                                    Log.i(TAG, "Loading player");
                                    // Live content gets a PRIMETIME player and everything else
                                    // NEXSTREAM; the base loadPlayer creates and initializes the
                                    // player and then calls onStart and onResume itself.
                                    if (mVideoData.getType() == VideoData.TYPE_LIVE) {
                                        BaseCvpPlayerFragment.super.loadPlayer(PlayerConstants.PlayerType.PRIMETIME, videoBase, BaseCvpPlayerFragment.this);
                                    } else {
                                        BaseCvpPlayerFragment.super.loadPlayer(PlayerConstants.PlayerType.NEXSTREAM, videoBase, BaseCvpPlayerFragment.this);
                                    }
								}
							});
						}
						return true;
					}
				});
				if (mVideoData.getType() == VideoData.TYPE_LIVE) {
					mPlayerControl.hideLiveTv();
				}
			}
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this the fragment's onCreateOptionsMenu would not be called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    public CvpPlayer getPlayer()
	{
		return mPlayer;
	}

	/**
	 * Called by the player after initPlayer; the spinner is shown on the main thread because this
	 * callback may arrive on another thread.
	 */
	public void onPlayerInit(String playerId)
	{
		Log.i(TAG, "Player Inited");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mPlayerBufferingIndicator.bringToFront();
				mPlayerBufferingIndicator.setVisibility(View.VISIBLE);
			}
		});
		if (doSwitchStream) {
			doSwitchStream = false;
		} else {
            setToPlay();
		}
	}

	private void setToPlay() {
        Log.i(TAG, "Player Set To Play");

        if (mPlayer != null)
		{
			Map<String, String> convivaMeta	= createConvivaMeta();
			// Resulting shape: {"playConfigOverrides": {"mvpdId": <mMvpdId>}}, passed to initMedia
			// in both branches.
			Map<String, Map<String,String>> configOverrides = new HashMap<String,Map<String,String>>();
			Map<String, String> playerConfigOverrides = new HashMap<String, String>();
			playerConfigOverrides.put("mvpdId", mMvpdId);
			configOverrides.put("playConfigOverrides", playerConfigOverrides);

            // The control view is bound to the player before initMedia, so it is ready for the
            // playback callbacks that follow.
            mPlayerControl.initialize(videoBase, mPlayer, this);
            CvpPlayer.setLogLevel(-1);
			Log.v("CvpPlayer", "=================mvpdId=" + mMvpdId);
			// Ids that start with "http" are treated as stream URLs and wrapped in a VideoXmlBean
			// with feedType "TNTE"; an id such as 12345 goes to the id-based initMedia overload
			// instead.
			if (getVideoId().startsWith("http")) {
				VideoXmlBean video = new VideoXmlBean();
				video.setVideoSrc(getVideoId());
				video.setData("feedType", "TNTE");
				if (convivaMeta != null) configOverrides.put("playConfigConvivaTags", convivaMeta);
				mPlayer.initMedia(video, mAccessToken, configOverrides);
			} else {
				if (convivaMeta != null) configOverrides.put("playConfigConvivaTags", convivaMeta);
				mPlayer.initMedia(getVideoId(), mAccessToken, configOverrides);
			}
		}
	}

	private Map<String, String> createConvivaMeta() {
        return null;
    }

    private String getVideoId()
	{
		// Concatenation with an empty string turns the id into text whatever its declared type.
		return "" + mVideoData.getId();
	}

	@Override
	public void onMediaInit(String playerId, String contentId, VideoXmlBean videoXmlBean)
	{
		Log.i(TAG, "CVP Media Init");
	}

	@Override
	public void onClosedCaptionData(String playerId, List<ClosedCaptionTrack> tracks)
	{
		mPlayerControl.onClosedCaptionData(tracks);
	}

	@Override
	public void onCvpMidrollList(String playerId, ArrayList<Integer> midrollList)
	{
		mPlayerControl.onCvpMidrollList(midrollList);
	}

	@Override
	public void onCvpPlay(String playerId, String contentId)
	{
		Log.i(TAG, "CVP Play");
		mPlayerControl.onCvpPlay();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mPlayerBufferingIndicator.bringToFront();
				mPlayerBufferingIndicator.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onCvpPlayhead(String playerId, int playElapsedTime, int bufferTimeLeft, int totalTime, int startTime, int endTime)
	{
		// A content playhead means no ad is running, so the ad flag is cleared and the spinner
		// hidden on each tick.
		mPlayerControl.onCvpPlayhead(playElapsedTime, bufferTimeLeft, totalTime, startTime, endTime);
		mAdPlaying = false;
		if (mPlayer != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					mPlayerBufferingIndicator.bringToFront();
					mPlayerBufferingIndicator.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	public void onCvpPaused(String playerId, String contentId, boolean isPaused)
	{
		Log.i(TAG, "CVP Pause");
		mPlayerControl.onCvpPaused(isPaused);
	}

	@Override
	public void onCvpStop(String playerId, String contentId)
	{
		Log.i(TAG, "CVP Stop");
		mPlayerControl.onCvpStop();
	}

    @Override
    public void onCvpBuffering(String playerId, String contentId, int percent) {
        Log.i(TAG, "CVP Buffering");
		// The spinner is shown for any buffering report; percent is not checked.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mPlayerBufferingIndicator.bringToFront();
				mPlayerBufferingIndicator.setVisibility(View.VISIBLE);
			}
		});
    }

	@Override
	public void onCvpAdPlayhead(String playerId, double adPlayhead, double adDuration, double timeRemaining, String adTitle) {
		// Live content never shows the countdown. For other content the remaining time is
		// truncated to int before formatting, so 12.8 becomes 12.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mVideoData.getType() != VideoData.TYPE_LIVE) {
					mPlayerBufferingIndicator.bringToFront();
					mPlayerBufferingIndicator.setVisibility(View.GONE);
					mAdTime.setVisibility(View.VISIBLE);
					mAdTime.setText("Your video will resume in " + Utils.stringForTime((int) timeRemaining));
				}
			}
		});

	}

	@Override
	public void onCvpAdStarted(String playerId)
	{
		Log.i(TAG, "Ad Started");
		// Ad start and creative start share the same handling: controls told an ad began,
		// mAdPlaying set, spinner hidden.
		mPlayerControl.onCvpAdStarted();
		mAdPlaying = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mPlayerBufferingIndicator.bringToFront();
				mPlayerBufferingIndicator.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onCvpAdEnded(String playerId)
	{
		Log.i(TAG, "Ad Ended");
		// Ad end hides the countdown text but leaves the spinner's visibility unchanged; a later
		// buffering or playhead callback decides it.
		mPlayerControl.onCvpAdEnded();
		mAdPlaying = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mAdTime.setVisibility(View.GONE);
				mPlayerBufferingIndicator.bringToFront();
			}
		});
	}

	@Override
	public void onCvpAdCreativeStarted(String playerId, Map<String, Object> adInfo)
	{
		Log.i(TAG, "CVP Creative Ad Started");
		mPlayerControl.onCvpAdStarted();
		mAdPlaying = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mPlayerBufferingIndicator.bringToFront();
				mPlayerBufferingIndicator.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onCvpAdCreativeEnded(String playerId, Map<String, Object> adInfo)
	{
		Log.i(TAG, "CVP Creative Ad Ended");
		mPlayerControl.onCvpAdEnded();
		mAdPlaying = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mAdTime.setVisibility(View.GONE);
				mPlayerBufferingIndicator.bringToFront();
			}
		});
	}

	@Override
	public void toggleFullscreen()
	{
		// Fullscreen is owned by the host activity; if it does not implement CvpPlayerInterface or
		// the fragment is detached, this does nothing and isFullscreen returns false.
		if (getActivity() != null && getActivity() instanceof CvpPlayerInterface) {
			((CvpPlayerInterface)getActivity()).toggleFullscreen();
		}
	}

	@Override
	public boolean isFullscreen()
	{
		return (getActivity() != null && getActivity() instanceof CvpPlayerInterface) ? ((CvpPlayerInterface)getActivity()).isFullscreen() : false;
	}

	MediaRouteActionProvider mMediaRouteActionProvider;

	/**
	 * Starts true because the controls begin visible; hideInterface sets it false and
	 * showInterface sets it true.
	 */
	boolean mUiShowing = true;

	public void onInteraction(boolean user)
	{
		if (mUiShowing && user) {
			hideInterface();
		} else {
			showInterface();
		}
	}


	private Timer mShowTimer;

	/**
	 * Touches views directly, so callers must be on the main thread; the click listener is. Each
	 * call restarts the 5-second auto-hide.
	 */
	protected void showInterface()
	{
		if (getActivity() != null) {
			if (!mAdPlaying) {
				mPlayerControl.bringToFront();
				mPlayerControl.show();
			}
			if (getActivity() instanceof AppCompatActivity) {
				// Activities implementing CvpActivityInterface manage their own toolbar; otherwise
				// the support action bar is shown when one exists.
				if (getActivity() instanceof CvpActivityInterface) {
					((CvpActivityInterface)getActivity()).showToolbar();
				} else if (getActivity() != null && getActivity() instanceof AppCompatActivity && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
					((AppCompatActivity) getActivity()).getSupportActionBar().show();
				}
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			scheduleHideUi();
			mUiShowing = true;
		}
	}

	/**
	 * The previous timer is cancelled first so only the latest 5000 ms countdown fires; its task
	 * runs on the Timer's background thread, which is why hideInterface posts its work to the main
	 * looper.
	 */
	protected void scheduleHideUi()
	{
		if (mShowTimer != null) {
			mShowTimer.purge();
			mShowTimer.cancel();
		}
		mShowTimer = new Timer();
		mShowTimer.schedule(new TimerTask() {
			@Override
			public void run()
			{
				hideInterface();
			}
		}, 5000);
	}

	protected void hideInterface()
	{
		// If the fragment is detached when this runs, nothing is posted and mUiShowing keeps its
		// value.
		if (getActivity() != null) {
			// UI changes must happen on the main thread
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					mPlayerControl.hide();
					// The controls are always hidden, but the toolbar and system bars are hidden
					// and immersive flags set only in fullscreen.
					if (isFullscreen()) {
						if (getActivity() instanceof CvpActivityInterface) {
							((CvpActivityInterface)getActivity()).hideToolbar();
						} else if (getActivity() != null && getActivity() instanceof AppCompatActivity && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
							((AppCompatActivity) getActivity()).getSupportActionBar().hide();
						}
						getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
						getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					}
					// Cancelling here stops a pending auto-hide after a tap has already hidden the
					// UI.
					if (mShowTimer != null) {
						mShowTimer.cancel();
						mShowTimer = null;
					}
					mUiShowing = false;
				}
			});
		}
	}
}
