/*
 * Plays a video through the NexPlayer engine for CvpPlayer, turning engine callbacks into the base
 * class's player events, analytics, caption updates and ad-framework calls. The static init picks
 * a screen pixel format and render mode once per process. initPlayer then builds the video
 * renderer, AL factory, license, engine listener and caption renderer, and playContent opens the
 * stream or restarts it. Open completion records duration, live, pausable, seekable and caption
 * tracks and starts playback; start completion applies the caption track; onTime emits playheads
 * and acts on ARM flags; end of content runs stopPlayer, which plays postroll slots or reports
 * completion. View work and many engine calls are posted to mHandler, so fields set in engine
 * callbacks are also read from posted runnables. A Conviva session opens with the stream and is
 * cleaned up on stop, pause and destroy, with an error reported first when playback failed.
 */
package com.valdano.android.player.nexstream;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.conviva.ConvivaContentInfo;
import com.conviva.LivePass;
import com.nexstreaming.nexplayerengine.NexALFactory;
import com.nexstreaming.nexplayerengine.NexClosedCaption;
import com.nexstreaming.nexplayerengine.NexContentInformation;
import com.nexstreaming.nexplayerengine.NexID3TagInformation;
import com.nexstreaming.nexplayerengine.NexPictureTimingInfo;
import com.nexstreaming.nexplayerengine.NexPlayer;
import com.nexstreaming.nexplayerengine.NexStreamInformation;
import com.nexstreaming.nexplayerengine.NexSystemInfo;
import com.nexstreaming.nexplayerengine.NexTrackInformation;
import com.nexstreaming.nexplayerengine.NexVideoRenderer;
import com.valdano.android.CvpError;
import com.valdano.android.PlayerConstants;
import com.valdano.android.PlayerError;
import com.valdano.android.arm.ArmListener;
import com.valdano.android.arm.ArmService;
import com.valdano.android.commons.beans.Action;
import com.valdano.android.commons.beans.ClosedCaptionTrack;
import com.valdano.android.commons.beans.CustomTimingEvent;
import com.valdano.android.commons.beans.VideoXmlBean;
import com.valdano.android.player.CvpPlayer;
import com.valdano.android.player.ResizableLayout;
import com.valdano.android.regionalBlackout.BlackoutManager;
import com.valdano.android.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tv.freewheel.ad.interfaces.ISlot;

/**
 * Player for playing a CVP video on Android using NexStreaming player.
 * 
 * <p>
 * It is not recommended to create instances of this class directly, instead use the
 * {@link CvpPlayer}.
 */
public class Player extends CvpPlayer implements BlackoutManager.OnBlackoutManagerResult, BlackoutManager.OnPlayerEnteredBlackoutRegion {
	
	/**
	 * Sentinel for screenPixelFormat. Because that field is static, init does its work once per
	 * process and returns early on every later call.
	 */
	private static int UNINITIALIZED = -100;
	
	/**
	 * Width-to-height ratio of 4:3, used to box the CEA-608 caption area inside the video
	 * rectangle.
	 */
	private static double STANDARD_ASPECT_RATIO = 1.3333;
	/**
	 * Set by init to 4 or 1 and handed to each new NexVideoRenderer. It stays at the sentinel
	 * until init has run.
	 */
	private static int screenPixelFormat = UNINITIALIZED;
	/**
	 * Passed to nexAlFactory.init. It starts at 4 and is switched to 1 by init when
	 * screenPixelFormat ends up as 1.
	 */
	private static int renderMode = 4;
	
	private NexPlayer nexPlayer;
	private NexVideoRenderer videoRenderer;
	private ArmService armService;
		
	private CaptionRenderer captionRenderer = null;
	/**
	 * Snapshot of engine content info, taken on the handler after a successful open. It stays null
	 * until then. setClosedCaptionTrack, selectTextStream, resize and the start and text callbacks
	 * read it.
	 */
	private NexContentInformation contentInformation = null;
	/**
	 * Native video size from the open snapshot or onVideoSizeChanged. When both values are 0,
	 * setPlayerOutputPosition falls back to aspect fit.
	 */
	private int videoWidth = 0;
	private int videoHeight = 0;
	/**
	 * Bandwidth of the last track seen by checkBitrateChange. A value of 0 means no track has been
	 * reported yet, so the next change is posted as a bitrate init rather than a switch.
	 */
	private int currentBitrate;
	/**
	 * Index of that track within the current stream's track array, reported as currentIndex.
	 */
	private int currentTrackIndex;
	/**
	 * The ARM flags below are written only by armListener and acted on in onTime. armFailed is a
	 * one-shot error. The blocked and invalid flags lead to a fatal DRM error followed by a reset.
	 */
	private boolean armFailed = false;
	private boolean armPlaybackStopped = false;
	private boolean armSessionValid = true;
	private boolean armTokenValid = true;
	private boolean armBlocked = false;
	/**
	 * True while the stream reports no video size, so audio-only begin and end events are posted
	 * once per transition instead of on every time update.
	 */
	private boolean videoBlank = false;
	private String armErrorMessage;
	/**
	 * Last status from onStatusReport. It is copied into every PlayerError built from a
	 * NexErrorCode, together with streamState.
	 */
	private int playerStatus = -1;
	private int streamState = -1;
	/**
	 * Set on open completion: a content duration of 0 or less means live. That makes seekTo clamp
	 * to the seekable range and makes onTime report live start and end times.
	 */
	private boolean live = false;
	/**
	 * A value of -1 means no LivePass session is open. reportAndCleanupConviva and onResume test
	 * for it before calling LivePass.
	 */
	private int convivaSessionId = -1;
	/**
	 * Metadata built by createConvivaSession. It is kept after onPause cleans up the session so
	 * onResume can open a new one, and it is cleared per video in resetVideoState.
	 */
	private ConvivaContentInfo convivaContentInfo;
	/**
	 * Set by initialization, open and engine errors. reportAndCleanupConviva reports it to an open
	 * session once and then clears it.
	 */
	private boolean playbackFailed = false;
	/**
	 * Full-size layout inside videoBase that holds the video renderer; the renderer is added in
	 * initPlayer.
	 */
	private ResizableLayout videoOverlay;
	/**
	 * Sum of buffering intervals measured in onBufferingEnd. It is sent with PLAYER_ON_PLAY and
	 * then zeroed, and onTime also passes the current value in every playhead message.
	 */
	private int joinTimeMs;
	/**
	 * Counts playhead events posted since the last resetVideoState.
	 */
	private long playheadCount;
	/**
	 * Start time of the current buffering interval. It is 0 when no interval is open, which makes
	 * onBufferingEnd ignore an end without a begin.
	 */
	private long bufferingStartMs;
	private boolean buffering;
	/**
	 * Set to true when the open callback reports the capability. pause, onPause and seekTo refuse
	 * to act while the matching flag is false.
	 */
	private boolean pausable;
	private boolean seekable;
	/**
	 * Must be initialized before nexPlayer.init and is released together with the player in
	 * releaseNexPlayer.
	 */
	private NexALFactory nexAlFactory;

	/**
	 * Records ARM results for onTime to act on. Only a successful authorization acts immediately:
	 * it clears armFailed and resumes playback.
	 */
	private ArmListener armListener = new ArmListener() {
		@Override
		public void onAuthorizationResult(boolean failed, String message) {
			if (failed) {
				armFailed = true;
				armErrorMessage = message;
			} else {
				armFailed = false;
				// The resume goes through mHandler so it runs on the handler's thread, like the
				// rest of this class's view and player control work.
				mHandler.post(new Runnable() {
					public void run() {
						Player.this.resume();
					}
				});
			}
		}

		@Override
		public void onSessionInvalid(String message) {
			// Errors keep only the latest message. onTime sends armErrorMessage as both arguments
			// of getAmrPlayerError.
			armSessionValid = false;
			armErrorMessage = message;
		}

		@Override
		public void onTokenInvalid(String message) {
			armTokenValid = false;
			armErrorMessage = message;
		}

		@Override
		public void onBlocked(String message) {
			armBlocked = true;
			armErrorMessage = message;
		}
	};

	/**
	 * Constructs a player to play the video.
	 * 
	 * @param activity current activity
	 * @param playerContainer layout used to build the playback UI in live streaming.
	 */
	public Player(Activity activity, FrameLayout playerContainer)
	{
		super(activity, playerContainer);
		
		// Registers this instance as the static blackout-region listener; its callback here does
		// nothing.
		BlackoutManager.setOnPlayerEnteredBlackoutRegionListener(this);
		
		// The overlay fills videoBase and is centred. initPlayer later adds the video renderer to
		// it, so resize math runs in the overlay's coordinates.
		videoOverlay = new ResizableLayout(activity);
		videoBase.addView(videoOverlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	/**
	 * Initialize application runtime environment as necessary to play a video on this device.
	 * 
	 * @param context current app context.
	 * 
	 */
	public static void init(Context context) {
		
		// Runs once per process: after the first call screenPixelFormat is no longer the sentinel.
		if (screenPixelFormat != UNINITIALIZED) {
			Log.d("CVP_CvpPlayer", "init|already done...returning");
			return;
		}
		
		// getCPUInfo runs on a background thread so the caller is not blocked; its result is not
		// used here.
		new Thread() {
			@Override
			public void run() {
				Log.d("CVP_CvpPlayer", "init|start NexSystemInfo.getCPUInfo");
				NexSystemInfo.getCPUInfo();
				Log.d("CVP_CvpPlayer", "init|done NexSystemInfo.getCPUInfo");
			}
		}.start();

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int pf = wm.getDefaultDisplay().getPixelFormat();
		Log.d("CVP_CvpPlayer", "init|Device Pixel Format :  " + pf);
		
		// Pixel formats 1, 2, 3 and 5 select screen format 1, and anything else selects 4.
		if (pf != 1 && pf != 2 && pf != 3 && pf != 5) 
		{
			screenPixelFormat = 4;
		} else {
	        screenPixelFormat = 1;
	    }

		// This device model is forced to format 4 whatever pixel format it reports.
		if (Build.MODEL.equals("Milestone"))
		{
			screenPixelFormat = 4;
		}

		// renderMode follows the format choice, so init must finish before nexAlFactory.init reads
		// renderMode in initPlayer.
		if (screenPixelFormat == 1)
		{
			renderMode = 1;
		}

		String sysVer = android.os.Build.VERSION.RELEASE;
	}

	@Override
	public void initPlayer()
	{   
		// The whole method does nothing while an engine instance exists, so repeated calls keep
		// the first player.
		if (nexPlayer == null) 
		{
			// Runs the static init lazily when the app never called it, so the renderer gets a
			// real pixel format below.
			if (screenPixelFormat == UNINITIALIZED) {
				init(activity);
			}

			// The renderer is built before the AL factory, using the pixel format chosen by init.
			setupVideoRenderer(videoBase);

			// Creating NexPlayer instance             
			nexPlayer = new NexPlayer();

			// nexAlFactory.init() should be called before nexPlayer.init
			nexAlFactory = new NexALFactory();
			boolean bSuccess = false;
			// The AL factory receives the device model, "Auto", the log level and the render mode
			// chosen by init.
			bSuccess = nexAlFactory.init(activity, Build.MODEL, "Auto", logLevel, renderMode);
			// On failure the engine reference is dropped and a critical MEDIA_ERROR is posted.
			// playbackFailed is marked for Conviva, and super.initPlayer is skipped.
			if(!bSuccess) 
			{
				// If AL initialization fails, release NexPlayer.
				nexPlayer = null;
				PlayerError error = buildPlayerError(PlayerError.PLAYER_ERROR_CATEGORY_INITIALIZATION, "NexPlayer Initialize Failed");
				Map<String, String> subCodeValues = new HashMap<String, String>();
				subCodeValues.put("message", error.toString());
				
				CvpError cvpError = new CvpError(CvpError.ErrorCategory.PLAYBACK_ERROR, 
						CvpError.ErrorSeverity.CRITICAL, CvpError.ErrorCode.MEDIA_ERROR, subCodeValues);
				Map<String, Object> playerEventMap = obtainErrorMessage(cvpError, error);
				putPlayerEvent(PLAYER_ON_ERROR, playerEventMap);	// call back on error
				playbackFailed = true;
				return; // exit
			}

			// Copies the license asset into the cache dir on first use. A copy failure throws
			// RuntimeException out of initPlayer.
			String licensePath = getLicenseFilePath();

			if (licensePath != null) {
				// The license file and AL factory must be set before nexPlayer.init, as the
				// comment above the factory creation also requires.
				nexPlayer.setLicenseFile(licensePath);
				nexPlayer.setNexALFactory(nexAlFactory);
				nexPlayer.init(activity, logLevel);

				// The renderer joins the overlay only after the engine is initialized; it is bound
				// to the engine a few steps later.
				videoOverlay.addView(videoRenderer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

				nexPlayer.setProperty(NexPlayer.NexProperty.HLS_RUNMODE, 1);
				nexPlayer.setProperty(NexPlayer.NexProperty.ENABLE_TRACKDOWN, 1);
				nexPlayer.setProperty(NexPlayer.NexProperty.TRACKDOWN_VIDEO_RATIO, 30);

				// Extra engine properties are set only at log level 2 or higher.
				if (logLevel >= 2) {
					nexPlayer.setProperties(35, 11);
				} 

				//register listener
				nexPlayer.setListener(nexListener);

				videoRenderer.init(nexPlayer);
				// The caption renderer starts from the current caption settings, subscribes to
				// later changes and attaches to videoBase's parent so it draws above the video.
				// releaseCaptionRenderer undoes all three.
				captionRenderer = new CaptionRenderer(activity);
				captionRenderer.onCaptionSettingsUpdated(getCaptionSetting());
				getCaptionSetting().addCaptionSettingsCallback(captionRenderer);
				captionRenderer.attach((ViewGroup) videoBase.getParent());
				// The clear is posted, so it runs on the handler after initPlayer returns.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						captionRenderer.clear();
					}
				});

				// Base initialization runs only on the success path; both failure branches return
				// without it.
				super.initPlayer();
			}
			else
			{
				// This branch posts a critical LOAD_PLAYER_ERROR with a content-entry load error
				// and marks playbackFailed.
				Map<String, String> subCodeValues = new HashMap<String, String>();
				subCodeValues.put("message", new String("Invalid License File"));
				
				CvpError cvpError = new CvpError(CvpError.ErrorCategory.PLAYBACK_ERROR, 
						CvpError.ErrorSeverity.CRITICAL, CvpError.ErrorCode.LOAD_PLAYER_ERROR, subCodeValues);
				Map<String, Object> playerEventMap = obtainErrorMessage(cvpError, new PlayerError(PlayerError.ErrorType.CONTENT_ENTRY_LOAD_ERROR));
				putPlayerEvent(PLAYER_ON_ERROR, playerEventMap);	// call back on error
				playbackFailed = true;
			}
		}
	}
	
	@Override
	public PlayerConstants.PlayerType getPlayerType()
	{
		return PlayerConstants.PlayerType.NEXSTREAM;
	}

	@Override
	public void initMedia(String videoId, String videoUrl, String closedCaptionUrl) {
		// Every initMedia overload delegates to the base class and then calls resetVideoState, so
		// per-video counters and renderer visibility are reset for any entry point.
		super.initMedia(videoId, videoUrl, closedCaptionUrl);
		resetVideoState();
	}

	@Override
	public void initMedia(String videoId, String videoUrl, Map<String, Map<String, String>> vsaiList) {
		super.initMedia(videoId, videoUrl, vsaiList);
		resetVideoState();
	}

	@Override
	public void initMedia(String videoId, String closedCaptionUrl) {
		super.initMedia(videoId, closedCaptionUrl);
		resetVideoState();
	}

	@Override
	public void initMedia(VideoXmlBean videoDataBean, String mediaUrl) {
		super.initMedia(videoDataBean, mediaUrl);
		resetVideoState();
	}

	@Override
	public void initMedia(VideoXmlBean videoDataBean, String videoUrlAssetId, Map<String, Map<String, String>> vsaiList) {
		super.initMedia(videoDataBean, videoUrlAssetId, vsaiList);
		resetVideoState();
	}

	/**
	 * Resets per-video state: it hides the renderer and zeroes the join,
	 * buffering and playhead counters so the next video starts fresh.
	 */
	private void resetVideoState() {
		// The renderer is hidden on the handler; playContent makes it visible again when the next
		// stream opens or starts.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (videoRenderer != null) {
					videoRenderer.setVisibility(View.INVISIBLE);
				}
			}
		});
		playheadCount = 0L;
		joinTimeMs = 0;
		bufferingStartMs = 0L;
		buffering = false;
		convivaContentInfo = null;
	}

	/**
	 * Builds the renderer with the application context and the static pixel format. Its listener
	 * reapplies the current display mode whenever the view or the video size changes.
	 */
	private void setupVideoRenderer(FrameLayout videoBase) {
		// Creating NexVideoRenderer instance
		videoRenderer = new NexVideoRenderer(activity.getApplicationContext());                
		videoRenderer.setScreenPixelFormat(screenPixelFormat);

		NexVideoRenderer.IListener videoRenderListener = new NexVideoRenderer.IListener() {
	        public void onSizeChanged() {
	        	Log.d("CVP_CvpPlayer", "onSizeChanged: width=" + videoWidth + "|height=" + videoHeight + "|displayMode=" + displayMode);
	            setPlayerOutputPosition(displayMode);
	        }

	        public void onVideoSizeChanged() {
	        	// Reads the new video size into the fields before repositioning, so the resize
	        	// methods scale from the current frame size.
	        	Point videoSize = new Point();
	            videoRenderer.getVideoSize(videoSize);
	            videoWidth = videoSize.x;
	            videoHeight = videoSize.y;
	            Log.d("CVP_CvpPlayer", "onVideoSizeChanged: width=" + videoWidth + "|height=" + videoHeight + "|displayMode=" + displayMode);
	            setPlayerOutputPosition(displayMode);
	        }

	        public void onDisplayedRectChanged() {
	        	Log.d("CVP_CvpPlayer", "onDisplayedRectChanged: width=" + videoWidth + "|height=" + videoHeight + "|displayMode=" + displayMode);
	        }

	        public void onFirstVideoRenderCreate() {
	        	Log.d("CVP_CvpPlayer", "onFirstVideoRenderCreate: width=" + videoWidth + "|height=" + videoHeight + "|displayMode=" + displayMode);
	        	// The first render surface also triggers positioning, so the initial frame uses
	        	// displayMode rather than the renderer's default layout.
	        	setPlayerOutputPosition(displayMode);
	        }
	    };
	    videoRenderer.setListener(videoRenderListener);
	}

	/**
	 * Applies the display mode to the output rectangle: 0 original, 1 fit, 2 fill. Other values
	 * change nothing.
	 */
	void setPlayerOutputPosition(int displayMode) {
		Log.d("CVP_CvpPlayer", "setPlayerOutputPosition: width=" + videoWidth + "|height=" + videoHeight + "|displayMode=" + displayMode);
		// without a known video size, fall back to aspect fit
		if (videoWidth == 0 && videoHeight == 0) {
			displayMode = DISPLAY_MODE_FIT;
		}

		switch (displayMode) {
		case DISPLAY_MODE_NORMAL:
			resizeToOriginal();
			break;
		case DISPLAY_MODE_FIT:
			resizeToAspectFit();
			break;
		case DISPLAY_MODE_FILL:
			resizeToAspectFill();
			break;
		}
	}

	@Override
	public int getState()
	{		
		// Engine states 1 to 4 are passed through unchanged. An uninitialized engine or any other
		// state gives 0. cvpErrorState forces 1, so isPlaying is false and pause and resume do
		// nothing after a CVP error.
		int state = 0;
		if(nexPlayer != null && nexPlayer.isInitialized())
		{
			switch(nexPlayer.getState())
			{
	        case 1:
	        	state = 1;
	            break;
	        case 2:
	        	state = 2;
	            break;
	        case 3:
	        	state = 3;
	            break;
	        case 4:
	        	state = 4;
	            break;
			}
		}
	        
		if (cvpErrorState)
			state = 1;
		
		return state;
	}
	
	@Override
	public int getDuration()
	{
		// Duration in seconds, taken from contentEndPosition / 1000 as set on open completion. It
		// is 0 until the engine and video data exist.
		return (nexPlayer != null && videoDataBean != null) ? videoDataBean.getContentDurationActual() : 0;
	}
	
	@Override
	public int getCurrentPosition()
	{
		// Converts the engine position from ms to whole seconds and maps it through
		// playerPosToSeek. For example, 125400 ms becomes 125 s before mapping.
		return (nexPlayer != null && videoDataBean != null) ? videoDataBean.playerPosToSeek(currentPosition / 1000) : 0;
	}

	@Override
	public boolean isPlaying()
	{
		int state = getState();
		return state == 3 || state == 4;
	}

	@Override
	public void seekTo(int seektime)   {		
		
		// Seeks are ignored during ads, when the stream is not seekable, and outside states 3 and
		// 4.
		if (inAds) {
			return;
		}

		if (!seekable) {
			return;
		}

		int state = getState();
		
		if(videoDataBean != null && (state == 3 || state == 4)) {
			// A live seek is clamped to the engine's seekable range in ms. With range [60000,
			// 180000], seektime 30 gives 30000, which is below the start, so the player seeks to
			// 60000; seektime 200 seeks to 180000.
			if (live) {
				long range[] =  nexPlayer.getSeekableRangeInfo();
				if (seektime * 1000 >= range[0] && seektime * 1000 <= range[1]) 
				{
					nexPlayer.seek(seektime * 1000);
				}
				else 
				{
					if (seektime * 1000 < range[0]) 
					{
						nexPlayer.seek((int) range[0]);
					}
					else
					{
						nexPlayer.seek((int) range[1]);
					}
				}
			} else {
				// For VOD, seconds are mapped through seekToPlayerPos and converted to ms. If
				// findMidRollToPlay returns a mid-roll time of 0 or more for the target second,
				// the player seeks there instead, so the ad plays before the requested point.
				int uSeekTime = videoDataBean.seekToPlayerPos(seektime) * 1000;

				int midrollTime = findMidRollToPlay(uSeekTime / 1000);

				if (midrollTime >= 0) {
					nexPlayer.seek(midrollTime * 1000);
				} else {
					nexPlayer.seek(uSeekTime);
				}
			}
			
			// Blinks the captions so those from the old position disappear after the jump.
			blinkCaption();
		}
	}
	
	public void start() {
		// State 4 resumes the engine. An engine in state 2 starts from the position mapped from 0
		// s, and only when video data exists.
		if (getState() == 4) {
			nexPlayer.resume();
		} else if (nexPlayer.getState() == 2) {
			if (videoDataBean != null) {
				nexPlayer.start(videoDataBean.seekToPlayerPos(0) * 1000);
			}
		}
	}
	
	@Override
	public void pause()
	{
		((ViewGroup)videoBase.getParent()).setKeepScreenOn(false);
		int state = getState();
		// Refused in states 0 and 1 and on non-pausable streams. Otherwise the engine pauses and
		// PLAYER_ON_PAUSED goes to analytics and to player listeners.
		if(state == 0 || state == 1 || !pausable)
		{
			Log.d("CVP_CvpPlayer","pause called: do not pause video");
			return;
		}		
		else
		{
			nexPlayer.pause();
			if(analyticEventPoster != null){
				analyticEventPoster.putEvent(PLAYER_ON_PAUSED, null);
			}
			putPlayerEvent(PLAYER_ON_PAUSED, null);
		}
	}
	
	@Override
	public void resume()
	{
		((ViewGroup)videoBase.getParent()).setKeepScreenOn(true);
		int state = getState();
		if(state == 0 || state == 1)
		{
			Log.d("CVP_CvpPlayer","resume called: do not resume video");
			return;
		}		
		else
		{
			nexPlayer.resume();
			if(analyticEventPoster != null){
				analyticEventPoster.putEvent(PLAYER_ON_RESUMED, null);
			}
			putPlayerEvent(PLAYER_ON_RESUMED, null);
		}
	}
	
	@Override
	public void stop() {
		int state = getState();
		
		// Stops only in states 4, 3 or 1. Any other state only logs.
		if (state == 4
				|| state == 3 
				|| state == 1) {
			nexPlayer.stop();
			Log.d("CVP_CvpPlayer", "Stop player");
			// Polls up to 20 times at 100 ms, about 2 s, for the engine state to drop to 2 or
			// below. An interrupt ends the wait early.
			int count = 20;
			try {
				while (nexPlayer.getState() > 2 && count > 0) {
					Log.d("CVP_CvpPlayer", "Waiting for player to stop playerState=" + nexPlayer.getState());
					Thread.sleep(100);
					count--;
				}

			} catch (InterruptedException e) {
				Log.e("CVP_CvpPlayer", "Exception - stopPlayer() : " + e.getMessage());	
			}
			
			// ARM and Conviva cleanup run whether or not the wait above timed out.
			resetArmState();
			reportAndCleanupConviva();

			mHandler.post(new Runnable() {
	        	 public void run() {
					captionRenderer.clear();
				}
	         });
			
		} else {
			Log.d("CVP_CvpPlayer", "Not stopping player");
		}
	}	

	@Override
	public void setClosedCaptionTrack(ClosedCaptionTrack track) {
		int state = getState();

		// Only applies while playing. contentInformation was set on open completion, before
		// playback started.
		if (state == 4 || state == 3) {
			// For this caption type only webvtt tracks apply: CEA-608 is turned off with channel 0
			// and the track's channel ID selects a text stream. For other types only 608 tracks
			// apply: text streams are deselected with -1 and the channel ID picks the CEA-608
			// channel.
			if (contentInformation.mCaptionType == 1342177281) {
				if ("webvtt".equalsIgnoreCase(track.getFormat())) {
					nexPlayer.setCEA608CaptionChannel(0);
					selectTextStream(track.getChannelId());
				} else {
					// A track of the wrong format only reports CC_TRACK_NOT_IN_STREAM. The blink
					// and the base-class call below still run.
					aspenEventPoster.postPlayerError(Integer.toString(super.hashCode()), new PlayerError(PlayerError.ErrorType.CC_TRACK_NOT_IN_STREAM), videoDataBean.getVideoId());
				}
			} else {
				if ("608".equalsIgnoreCase(track.getFormat())) {
					selectTextStream(-1);
					nexPlayer.setCEA608CaptionChannel(track.getChannelId());
				} else {
					aspenEventPoster.postPlayerError(Integer.toString(super.hashCode()), new PlayerError(PlayerError.ErrorType.CC_TRACK_NOT_IN_STREAM), videoDataBean.getVideoId());
				}
			}
			blinkCaption();
			super.setClosedCaptionTrack(track);
		}
	}
	
	@Override
	public void close()
	{
		int state = getState();
		Log.v("CVP_CvpPlayer", "close|state=" + state);
		try
		{			
			// A playing engine is stopped first, and the loop below then drives the engine to
			// state 1.
			if (state == 4 || state == 3) {
				stop();
			}
			
			// Up to 20 rounds of 100 ms. States 2 to 4 call close again, states 0 and -1 end the
			// loop, and state 1 ends it normally. Any exception is only logged, and currentVideoId
			// is cleared either way.
			int count = 20;
			while (nexPlayer.getState() != 1 && count > 0) {
				Log.d("CVP_CvpPlayer", "NexPlayer Thread sleep cs=" + nexPlayer.getState());
				if (nexPlayer.getState() == 2 || nexPlayer.getState() == 3 || nexPlayer.getState() == 4) {
					nexPlayer.close();
				}
				if (nexPlayer.getState() == 0 || nexPlayer.getState() == -1) {
					break;
				}
				count--;
				Thread.sleep(100);
			}
		}
		catch ( Exception e )
		{
			Log.v("CVP_CvpPlayer", "close failed", e);		
		}

		currentVideoId = null;
	}
	
	/**
	 * Tears down the engine: it closes if the engine is still open, then
	 * releases the player and the AL factory. Errors are only logged.
	 */
	private void releaseNexPlayer() {		
		try {
			if (nexPlayer != null) {
				// Engine states above 1 are closed before release. The AL factory is released
				// after the player.
				if(nexPlayer.getState() > 1) {
					nexPlayer.close();
				}
				nexPlayer.release();
				nexAlFactory.release();
			}			
		} catch(Exception e) {
			Log.e("CVP_CvpPlayer", "Exception - releasePlayer() : " + e.getMessage());
		}			
		
		currentVideoId = null; 
	}
	
	/**
	 * Restores every ARM flag to its starting value and detaches and stops the ARM service, so the
	 * next video begins with no pending ARM error.
	 */
	private void resetArmState() {
		armFailed = false;
		armPlaybackStopped = false;
		armSessionValid = true;
		armTokenValid = true;
		armBlocked = false;
		armErrorMessage = "";
		if (armService != null) {
			armService.setListener(null);
			armService.stopReceiver(activity);
			armService = null;
		}
	}
	
	private PlayerError buildPlayerError(NexPlayer.NexErrorCode nexErrorCode)
	{
		// The code string is "0x000" followed by the lowercase hex of the integer code; code 18
		// gives "0x00012". The category, playerStatus, streamState, ids and engine description
		// complete the error.
		return new PlayerError(PlayerError.ErrorType.CONTENT_ENTRY_LOAD_ERROR, 
				"0x000" + Integer.toHexString(nexErrorCode.getIntegerCode()),
				nexErrorCode.getCategory().toString(),
				playerStatus, streamState,
				videoId, mainVideoUrl, nexErrorCode.getDesc());
	}
	
	private PlayerError buildPlayerError(String code, String message)
	{
		return new PlayerError(PlayerError.ErrorType.CONTENT_ENTRY_LOAD_ERROR,
				code, videoId, mainVideoUrl, message);
	}

	@Override
	public void resizeToAspectFit() {
		// Scales the video uniformly to fit inside the renderer and centres it. For a 1080x1920
		// renderer and 1280x720 video, scale = min(0.84375, 2.667) = 0.84375, giving 1080x607, top
		// = (1920 - 607) / 2 = 656 and left = 0.
		mHandler.post(new Runnable() {
			public void run() {
				if (videoRenderer != null) {
					// The canvas is cleared first so areas outside the new output rectangle do not
					// keep old frames.
					videoRenderer.clearCanvas();
					int width = videoRenderer.getWidth();
					int height = videoRenderer.getHeight();
					float scale = Math.min((float) width / videoWidth, (float) height / videoHeight);
					int outputWidth = (int) (videoWidth * scale);
					int outputHeight = (int) (scale * videoHeight);
					int top = (height - outputHeight) / 2;
					int left = (width - outputWidth) / 2;
					videoRenderer.setOutputPos(left, top, outputWidth, outputHeight);
					setCaptionRendererRenderArea(left, top, outputWidth, outputHeight);
					Log.d("CVP_CvpPlayer", "resizeToAspectFit|(" + left + "," + top + "," + outputWidth + "," + outputHeight + ")");
				}
			}
		});
	}

	@Override
	public void resizeToAspectFill() {
		mHandler.post(new Runnable() {
			public void run() {
				if (videoRenderer != null) {
					videoRenderer.clearCanvas();
					// The larger scale covers the renderer and crops the overflow. For a 1920x1080
					// renderer and 640x480 video, scale = max(3, 2.25) = 3, giving 1920x1440 with
					// top = -180.
					float scale = Math.max((float) videoRenderer.getWidth() / videoWidth,
							(float) videoRenderer.getHeight() / videoHeight);
					// in portrait the video is fitted instead of filled
					if (videoRenderer.getWidth() < videoRenderer.getHeight()) {
						scale = Math.min((float) videoRenderer.getWidth() / videoWidth,
								(float) videoRenderer.getHeight() / videoHeight);
					}
					int outputWidth = (int) (videoWidth * scale);
					int outputHeight = (int) (videoHeight * scale);
					int top = (videoRenderer.getHeight() - outputHeight) / 2;
					int left = (videoRenderer.getWidth() - outputWidth) / 2;
					Log.d("CVP_CvpPlayer", "resizeToAspectFill width=" + outputWidth + "|height=" + outputHeight + "|left=" + left + "|top=" + top + "|scale=" + scale);
					videoRenderer.setOutputPos(left, top, outputWidth, outputHeight);

					// captions are placed inside the fitted area
					float fitScale = Math.min((float) videoRenderer.getWidth() / videoWidth,
							(float) videoRenderer.getHeight() / videoHeight);
					int captionWidth = (int) (videoWidth * fitScale);
					int captionHeight = (int) (fitScale * videoHeight);
					int captionTop = (videoRenderer.getHeight() - captionHeight) / 2;
					int captionLeft = (videoRenderer.getWidth() - captionWidth) / 2;
					setCaptionRendererRenderArea(captionLeft, captionTop, captionWidth, captionHeight);
				}
			}
		});
	}

	@Override
	public void resizeToOriginal() {
		mHandler.post(new Runnable() {
			public void run() {
				if (videoRenderer != null) {
					videoRenderer.clearCanvas();
					int outputHeight;
					// Sizes from resize() win when positive; otherwise the native video size is
					// used. The result is centred, so a size larger than the renderer gives
					// negative offsets.
					if (uVideoHeight > 0) {
						outputHeight = uVideoHeight;
					} else {
						outputHeight = videoHeight;
					}
					int outputWidth;
					if (uVideoWidth > 0) {
						outputWidth = uVideoWidth;
					} else {
						outputWidth = videoWidth;
					}
					int top = (videoRenderer.getHeight() - outputHeight) / 2;
					int left = (videoRenderer.getWidth() - outputWidth) / 2;
					videoRenderer.setOutputPos(left, top, outputWidth, outputHeight);
					setCaptionRendererRenderArea(left, top, outputWidth, outputHeight);
					Log.d("CVP_CvpPlayer", "resizeToOriginal|width=" + outputWidth + "|height=" + outputHeight + "|left=" + left + "|top=" + top);
				}
			}
		});
	}

	/**
	 * The WebVTT renderer gets the video rectangle, the renderer size and the offsets. The CEA-608
	 * renderer gets the rectangle's centre and a 4:3 box.
	 */
	private void setCaptionRendererRenderArea(int left, int top, int playerWidth, int playerHeight) {
		if (captionRenderer != null) {
			captionRenderer.webVttRenderer.setVideoSizeInformation(playerWidth, playerHeight, videoRenderer.getWidth(), videoRenderer.getHeight(), left, top);
			int ccHeight;
			int ccWidth;
			// keep the caption area at the standard 4:3 ratio
			if ((double) playerWidth / playerHeight > STANDARD_ASPECT_RATIO) {
				ccWidth = (int) (STANDARD_ASPECT_RATIO * playerHeight);
				ccHeight = playerHeight;
			} else {
				ccHeight = (int) (playerHeight / STANDARD_ASPECT_RATIO);
				ccWidth = playerWidth;
			}
			Log.v("CVP_CvpPlayer", "setCaptionRendererRenderArea|left=" + left + "|top=" + top + "|playerWidth=" + playerWidth + "|playerHeight=" + playerHeight);
			Log.v("CVP_CvpPlayer", "setCaptionRendererRenderArea|midX=" + (playerWidth / 2 + left) + "|midY=" + (playerHeight / 2 + top) + "|ccWidth=" + ccWidth + "|ccHeight=" + ccHeight);
			// The display metrics are only logged and do not affect the render area.
			Display display = ((WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);
			Log.v("CVP_CvpPlayer", "setCaptionRendererRenderArea|displayWidth=" + metrics.widthPixels + "|displayHeight=" + metrics.heightPixels);
			captionRenderer.cea608Renderer.setRenderArea(playerWidth / 2 + left, playerHeight / 2 + top, ccWidth, ccHeight);
		}
	}

	@Override
	public void resize(int uVideoWidth, int uVideoHeight) {
		// The requested box is stored before posting, so resizeToOriginal also uses it later.
		this.uVideoWidth = uVideoWidth;
		this.uVideoHeight = uVideoHeight;
		mHandler.post(new Runnable() {
			public void run() {
				int state = getState();
				if (state == 3 || state == 4) {
					int width = videoRenderer.getWidth();
					int height = videoRenderer.getHeight();
					// Fits the video inside the requested box but centres it in the full renderer.
					// A 640x360 request with 1280x720 video gives scale 0.5, a 640x360 output, and
					// in a 1920x1080 renderer left 640 and top 360.
					float scale = Math.min((float) Player.this.uVideoWidth / videoWidth, (float) Player.this.uVideoHeight / videoHeight);
					int outputWidth = (int) (videoWidth * scale);
					int outputHeight = (int) (scale * videoHeight);
					int top = (height - outputHeight) / 2;
					int left = (width - outputWidth) / 2;
					setCaptionRendererRenderArea(left, top, outputWidth, outputHeight);
					// Captions are always repositioned. The video output moves only when content
					// info exists and the video stream is not disabled (-2).
					if (videoRenderer != null && contentInformation != null && contentInformation.mCurrVideoStreamID != -2) {
						videoRenderer.setOutputPos(left, top, outputWidth, outputHeight);
					}
				}
			}
		});
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public void onPause() {
		// Cancels the blackout manager before the base class pauses. It is registered again in
		// onResume.
		BlackoutManager.cancelBlackoutManager(videoDataBean, activity.getApplicationContext());
		super.onPause();
		if (getState() == 3 && pausable) {
			// During C3 ads the engine pauses directly, with no pause events and no resume flag.
			// Otherwise the flag tells onResume to call resume().
			if (videoDataBean.isC3() && inAds) {
				nexPlayer.pause();
			} else {
				isOnSaveInstanceStatePaused = true;
				pause();
			}
		}
		Log.v("CVP_CvpPlayer", "onPause|onSaveInstanceStatePaused=" + isOnSaveInstanceStatePaused);
		// A finishing activity pauses a playing engine or stops any engine not in state 0.
		// Otherwise only the Conviva session is closed, and its metadata is kept for onResume.
		if (activity.isFinishing()) {
			if (nexPlayer.getState() == 3) {
				nexPlayer.pause();
			} else if (nexPlayer.getState() != 0) {
				nexPlayer.stop();
			}
		} else {
			reportAndCleanupConviva();
		}
		// Stream 3 is AudioManager.STREAM_MUSIC. A muted-by-volume music stream is unmuted when
		// leaving, and onResume mutes it again if isMuted.
		if (audMgr.getStreamVolume(3) == 0) {
			audMgr.setStreamMute(3, false);
		}
	}

	@Override
	public void onSaveInstanceState() {
		Log.v("CVP_CvpPlayer", "onSaveInstanceState");
		super.onSaveInstanceState();
	}

	@Override
	public void onResume() {
		BlackoutManager.setOnBlackoutManagerResultListener(this);
		super.onResume();
		if (isMuted) {
			audMgr.setStreamMute(3, true);
		}
		// Reopens the Conviva session closed in onPause, when metadata exists and no session is
		// open. A failure leaves the id at -1.
		if (convivaContentInfo != null && convivaSessionId == -1 && nexPlayer != null) {
			try {
				convivaSessionId = LivePass.createSession(nexPlayer, convivaContentInfo);
				Log.v("CVP_CvpPlayer", "LivePass.sessionId=" + convivaSessionId);
			} catch (Exception e) {
				convivaSessionId = -1;
			}
		}
		// Resumes only what onPause paused through pause(). A C3 ad paused directly is resumed on
		// the engine when the state is 4.
		if (isOnSaveInstanceStatePaused) {
			resume();
			isOnSaveInstanceStatePaused = false;
		} else if (videoDataBean != null && videoDataBean.isC3() && inAds && getState() == 4 && nexPlayer != null) {
			nexPlayer.resume();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The base class runs first, then playback stops through the state-checked stop().
		stop();
	}

	@Override
	public void onDestroy() {
		// Posts an interruption when the content did not reach its end, before the engine is
		// released.
		if (!contentEnded) {
			if (analyticEventPoster != null) {
				analyticEventPoster.putEvent(PLAYER_ON_INTERRUPTED, null);
			}
			putPlayerEvent(PLAYER_ON_INTERRUPTED, null);
		}
		if (nexPlayer != null) {
			releaseNexPlayer();
			Log.v("CVP_CvpPlayer", "@@@@@@@@@@@@@mNexPlayer is now released@@@@@@@@@@@");
		}
		reportAndCleanupConviva();
		videoBase.removeAllViews();
		// Caption release is posted to the handler, so it runs after onDestroy returns, with
		// videoBase's views already removed.
		releaseCaptionRenderer();
		Log.d("CVP_CvpPlayer", "super.onDestroy()");
		super.onDestroy();
	}
	
	private void onCommandResult(int nCmdType, int uiResult)
	{
	}
    
    /**
     * Builds the QoS snapshot for the playhead event. It returns null if there is no player.
     */
    private Map<String, Object> buildQosData() {
    	// Returns null without an engine. Values read under content-info keys 1000 and 1001 are
    	// divided by 10 and reported as the expected and current fps; dropped fps is their
    	// difference.
    	Map<String, Object> heartbeatInfo = null;
    	if(nexPlayer != null) {
    		heartbeatInfo = new HashMap<String,Object>();
    		    		        
    		int nExpectedFrameRate = nexPlayer.getContentInfoInt(1000) / 10;
    		int frameRate = nexPlayer.getContentInfoInt(1001) / 10;
    		heartbeatInfo.put("currentFps", frameRate);
    		heartbeatInfo.put("droppedFps", nExpectedFrameRate - frameRate);
    		
    		// Buffer values from getBufferInfo are divided by 1000 before reporting.
    		heartbeatInfo.put("bufferTime", nexPlayer.getBufferInfo(1, 2) / 1000);
    		heartbeatInfo.put("bufferLength", nexPlayer.getBufferInfo(1, 7) / 1000);
    		
    		int bitRate = currentBitrate;
    		int videoWidth = nexPlayer.getContentInfoInt(3);
    		int videoHeight = nexPlayer.getContentInfoInt(4);
    		double encodedBPP = 0.0D;    		
    		double displayBPP = 0.0D;
    		
    		try {
    			// Both BPP values use int arithmetic and are stored as doubles. A zero divisor
    			// throws ArithmeticException, which is caught and gives 0.0. If the encoded value
    			// fails, the display value is skipped and stays 0.0.
    			encodedBPP = (bitRate * 1000) / (videoWidth * nExpectedFrameRate * videoHeight);
    			try
    			{
    				displayBPP = (bitRate * 1000) / (nExpectedFrameRate * videoRenderer.getWidth() * videoRenderer.getHeight());
    			}
    			catch(Exception e) {
    				displayBPP = 0.0;
    			}
    		}
    		catch(Exception e) {
    			encodedBPP = 0.0;
    		}
    		
    		heartbeatInfo.put("encodedBPP", encodedBPP);
    		heartbeatInfo.put("displayBPP", displayBPP);
    		heartbeatInfo.put("bandwidth", bitRate);    		
    		heartbeatInfo.put("streamUrl", "");

    		Log.d("CVP_CvpPlayer",  "Current Bitrate: " + bitRate);
    	}
    		
    	return heartbeatInfo;    	
    }
    
    /**
     * Logs the content info for diagnosis only; it has no effect on playback.
     */
    private void logContentInfo()  {
		NexContentInformation contentInfo = nexPlayer.getContentInfo();
		Log.d("CVP_CvpPlayer", "------------------- CONTENTS INFORMATION -------------------");
		Log.d("CVP_CvpPlayer", "MEDIA TYPE\t\t\t\t: " + contentInfo.mMediaType);
		Log.d("CVP_CvpPlayer", "MEDIA DURATION\t\t\t: " + contentInfo.mMediaDuration);
		Log.d("CVP_CvpPlayer", "VIDEO CODEC\t\t\t\t: " + contentInfo.mVideoCodec);
		Log.d("CVP_CvpPlayer", "VIDEO WIDTH\t\t\t\t: " + contentInfo.mVideoWidth);
		Log.d("CVP_CvpPlayer", "VIDEO HEIGHT\t\t\t: " + contentInfo.mVideoHeight);
		Log.d("CVP_CvpPlayer", "VIDEO FRAMERATE\t\t\t: " + contentInfo.mVideoFrameRate);
		Log.d("CVP_CvpPlayer", "VIDEO BITRATE\t\t\t: " + contentInfo.mVideoBitRate);
		Log.d("CVP_CvpPlayer", "AUDIO CODEC\t\t\t\t: " + contentInfo.mAudioCodec);
		Log.d("CVP_CvpPlayer", "AUDIO SAMPLINGRATE\t\t: " + contentInfo.mAudioSamplingRate);
		Log.d("CVP_CvpPlayer", "AUDIO NUMOFCHANNEL\t\t: " + contentInfo.mAudioNumOfChannel);
		Log.d("CVP_CvpPlayer", "AUDIO BITRATE\t\t\t: " + contentInfo.mAudioBitRate);
		Log.d("CVP_CvpPlayer", "MEDIA IS SEEKABLE\t\t: " + contentInfo.mIsSeekable);
		Log.d("CVP_CvpPlayer", "MEDIA IS PAUSABLE\t\t: " + contentInfo.mIsPausable);
		Log.d("CVP_CvpPlayer", "mCaptionLanguages\t\t: " + contentInfo.mCaptionLanguages.length);
		Log.d("CVP_CvpPlayer", "------------------------------------------------------------");
	}
    
    @Override
    protected void onRequestContentVideoPauseByFW() {
    	setVideoStreamEnabled(false);
    	adContext.setVideoState(adConstants.VIDEO_STATE_PAUSED());
    	nexPlayer.pause();
    	mHandler.post(new Runnable() {
			public void run() {
				videoRenderer.setVisibility(View.INVISIBLE);
			}
		});
    	if(analyticEventPoster != null) {
			analyticEventPoster.putEvent(PLAYER_ON_PAUSED, null);
		}
		putPlayerEvent(PLAYER_ON_PAUSED, null);
		pauseConvivaMonitor();
	
	}

	@Override
	protected void onRequestContentVideoResumeByFW() {  	 	
	 	setVideoStreamEnabled(true);
		// Jumps to the next content start after the current second, converted back to ms, so
		// playback skips past the ad break before video is shown and resumed on the handler.
		currentPosition = getNextContentStart(currentPosition / 1000) * 1000;
		nexPlayer.seek(currentPosition);
		Log.v("CVP_CvpPlayer", "onRequestContentVideoResumeByFW|seekTo=" + currentPosition);
    	
    	mHandler.post(new Runnable() {
    		public void run() {
    			videoRenderer.setVisibility(View.VISIBLE);
    			nexPlayer.resume();
    		}
    	});
    	if(analyticEventPoster != null) {
			analyticEventPoster.putEvent(PLAYER_ON_RESUMED, null);
		}
		putPlayerEvent(PLAYER_ON_RESUMED, null);
		// Clearing inAds re-enables seekTo, and the Conviva session is reattached to the engine.
		inAds = false;
		attachConvivaStreamer();
	}

	@Override
	protected void playContent() {
		Log.v("CVP_CvpPlayer", "---------------------maxBitrate " + maxBitrate);
		Log.v("CVP_CvpPlayer", "---------------------maxBitrateOverride " + maxBitrateOverride);
		// A nonzero override replaces maxBitrate. Both are multiplied by 1000 for MAX_BW;
		// maxBitrate 1500 with no override gives 1500000.
		if(maxBitrateOverride != 0) {
			nexPlayer.setProperty(NexPlayer.NexProperty.MAX_BW, maxBitrateOverride * 1000);			
		}
		else {
			nexPlayer.setProperty(NexPlayer.NexProperty.MAX_BW, maxBitrate * 1000);		
		}
		
		// State 1 means no stream is open, so a Conviva session is created and the URL opened; a
		// nonzero return posts a critical open error. Any other state restarts from
		// currentPosition in ms.
		mHandler.post(new Runnable() {
        	public void run() {                
                videoRenderer.setVisibility(View.VISIBLE);
				if(nexPlayer != null) {					
					if(nexPlayer.getState() == 1) {
						createConvivaSession();
						if (nexPlayer.open(mainVideoUrl, null, null, 1 , 0, 0) != 0) {
							PlayerError error = buildPlayerError("STREAM_OPEN_FAlLED", "Failed to open stream");
							Map<String, String> subCodeValues = new HashMap<String, String>();
							subCodeValues.put("message", "Failed to open stream");
							
							CvpError cvpError = new CvpError(CvpError.ErrorCategory.PLAYBACK_ERROR, 
									CvpError.ErrorSeverity.CRITICAL, CvpError.ErrorCode.MEDIA_ERROR, subCodeValues);
							Map<String, Object> playerEventMap = obtainErrorMessage(cvpError, error);
							putPlayerEvent(PLAYER_ON_ERROR, playerEventMap);
							playbackFailed = true;
		                }
					}
					else {
						nexPlayer.start(currentPosition);
					}
					
					if (adContext != null) {
						adContext.setVideoState(adConstants.VIDEO_STATE_PLAYING());
					}
				}
			}		
		});	
	}

	private void createConvivaSession() {
		Map<String, String> tags = convivaTags;

		// A session is created only when LivePass is initialized and enabled for this event;
		// otherwise the id is -1 and later LivePass cleanup is skipped.
		if (isLivePassInitialized && isConvivaEnabledForEvent()) {
			convivaContentInfo = setConvivaMetadata(tags, convivaContentInfo);

			try {
				convivaSessionId = LivePass.createSession(nexPlayer, convivaContentInfo);
				Log.v("CONVIVA", "LivePass.sessionId=" + convivaSessionId);
			} catch (Exception e) {
				convivaSessionId = -1;
			}
		} else {
			Log.d("CONVIVA", "Conviva is not enabled");
			convivaSessionId = -1;		
		}
	}

	@Override
	protected void seekToInternal(final int timeInMs) {

		// The seek runs later on the handler, while the caption blink below runs at once on the
		// calling thread.
		mHandler.post(new Runnable() {
			public void run() {
				nexPlayer.seek(timeInMs);	
			}
		});

		blinkCaption();
	}
	
	@Override
	protected void stopPlayer() {
		// Cancels the heartbeat timer only when it is tracking; both the timer and the flag are
		// cleared.
		if(trackingTAuth && heartbeatTimer != null) {
			heartbeatTimer.cancel();
			heartbeatTimer = null;
			trackingTAuth = false;
		}
		
		resetArmState();		
		reportAndCleanupConviva();	

		mHandler.post(new Runnable() {

			public void run() {
								
				// contentEnded makes PLAYER_ON_STOPPED fire once, even if stopPlayer runs more
				// than once.
				if (!contentEnded) {
					contentEnded = true;
					if(analyticEventPoster != null){
						analyticEventPoster.putEvent(PLAYER_ON_STOPPED, null);					
					}
					putPlayerEvent(PLAYER_ON_STOPPED, null);
				}
				
				if (captionRenderer != null) {
					captionRenderer.clear();
				}
				
				if (nexPlayer != null && nexPlayer.getState() > 2) {
					nexPlayer.stop();
					
					// Waits up to 20 × 100 ms for the engine to reach state 2, on the handler's
					// thread.
					int count = 20;
					try {
						while (nexPlayer.getState() != 2 && count > 0) {
							Log.d("CVP_CvpPlayer", "[stopPlayer]Waiting for player to stop playerState=" + nexPlayer.getState());
							Thread.sleep(100);
							count--;
						}
					} catch (InterruptedException e) {
						Log.e("CVP_CvpPlayer", "Exception - stopPlayer() : " + e.getMessage());	
					}
				}

				videoRenderer.setVisibility(View.INVISIBLE);
								
				// With an ad context, the first postroll slot plays and the iterator is stored in
				// adSlotIter for the remaining slots; completion is posted here only when there is
				// no postroll.
				if (adContext != null) {
					adContext.setVideoState(adConstants.VIDEO_STATE_COMPLETED());
					Iterator<ISlot> iter = adContext.getSlotsByTimePositionClass(adConstants.TIME_POSITION_CLASS_POSTROLL()).iterator();
					if (iter.hasNext()) {
						ISlot adSlot = iter.next();
						adSlotIter = iter;
						adSlot.play();	            		
					} else {
						if(analyticEventPoster != null){
							analyticEventPoster.putEvent(PLAYER_ON_COMPLETED, null);
						}
						putPlayerEvent(PLAYER_ON_COMPLETED, null);
					}
				} else {
					// Without an ad context, an open ad is closed out with PLAYER_ON_AD_ENDED
					// before completion is posted.
					if (inAds) {
						if(analyticEventPoster != null){
							analyticEventPoster.putEvent(PLAYER_ON_AD_ENDED, null);
						}
						putPlayerEvent(PLAYER_ON_AD_ENDED, getAspenAdEventData(PLAYER_ON_AD_ENDED, "postroll", -1));
						inAds = false;
					}

					if(analyticEventPoster != null){
						analyticEventPoster.putEvent(PLAYER_ON_COMPLETED, null);
					}
					putPlayerEvent(PLAYER_ON_COMPLETED, null);
				}
			}
		});		
	}

	@Override
	protected void blinkCaption() {
		Log.v("CVP_CvpPlayer", "blinkCaption request");
		if (captionRenderer != null) {
			captionRenderer.blink();
			Log.v("CVP_CvpPlayer", "blinkCaption done");
		}
	}

	/**
	 * Detaches and releases the caption renderer on the handler. After it
	 * runs, captionRenderer is null and later caption calls do nothing.
	 */
	private void releaseCaptionRenderer() {
		// Runs on the handler, so captions already posted there are rendered or cleared before the
		// renderer is released.
		mHandler.post(new Runnable() {
			public void run() {
				if(captionRenderer != null) {
					CvpPlayer.getCaptionSetting().removeCaptionSettingsCallback(captionRenderer);					
					ViewGroup parent = (ViewGroup) videoBase.getParent();
					if (parent != null) {
						captionRenderer.detach(parent);
					}
					captionRenderer.release();
					captionRenderer = null;
					Log.v("CVP_CvpPlayer", "captionRenderer is now null");
				}
			}
		});
	}

	/**
	 * Reports bitrate changes: it finds the current track of the current
	 * video stream and compares its bandwidth with the last one seen.
	 */
	private void checkBitrateChange() {
		// Exits early without an engine or content info. A failed stream lookup leaves the stream
		// null, and the method returns quietly.
		if (nexPlayer == null || nexPlayer.getContentInfo() == null) {
			return;
		}
		NexStreamInformation nexStreamInfo = null;
		try {
			NexContentInformation contentInfo = nexPlayer.getContentInfo();
			nexStreamInfo = contentInfo.mArrStreamInformation[contentInfo.mCurrVideoStreamID];		
		} catch(Exception e) {
		}
		
		if(nexStreamInfo != null) {
			NexTrackInformation nexstreamArray[] = nexStreamInfo.mArrTrackInformation;
			for(int i=0; i < nexstreamArray.length; ++i) {
				NexTrackInformation ti = nexstreamArray[i];   		    
				if(ti == null)
					continue;
				// Only the track matching the stream's current track ID is examined, and the loop
				// stops there. A bandwidth equal to the last value posts nothing.
				if(ti.mTrackID == nexStreamInfo.mCurrTrackID) {
					if (currentBitrate != ti.mBandWidth) {
						boolean isDefaultTrack = false;
						// The first track seen posts PLAYER_ON_BITRATE_INIT. Later changes post
						// SWITCH_START with the old values, then SWITCH_STOP with the new ones;
						// for example 800000 to 1200000 posts START with 800000 and STOP with
						// 1200000.
						if(currentBitrate == 0) {
							isDefaultTrack = true;
						} else {
							Map<String, Object> tags = new HashMap<String, Object>();
							tags.put("maxIndex", nexstreamArray.length);
							tags.put("currentIndex", currentTrackIndex);
							tags.put("currentBitrate", currentBitrate);	
							putPlayerEvent(PLAYER_ON_BITRATE_SWITCH_START, tags);
						}
						
						currentTrackIndex = i;
						// Negative bandwidth values are stored as 0.
						currentBitrate = ti.mBandWidth > 0 ? ti.mBandWidth : 0;
						
						Map<String, Object> tags = new HashMap<String, Object>();
						tags.put("maxIndex", nexstreamArray.length);
						tags.put("currentIndex", currentTrackIndex);
						tags.put("currentBitrate", currentBitrate);

						if(isDefaultTrack) {
							putPlayerEvent(PLAYER_ON_BITRATE_INIT, tags);
						} else {					
							putPlayerEvent(PLAYER_ON_BITRATE_SWITCH_STOP, tags);	
						}
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Conviva failures are logged and swallowed so ad transitions continue.
	 */
	private void pauseConvivaMonitor() {
		try {
			LivePass.pauseMonitor(convivaSessionId);
		} catch (Exception e) {
			Log.d("CVP_CvpPlayer", "Conviva failed=" + e.toString());
			e.printStackTrace();
		}
	}
	
	private void attachConvivaStreamer() {
		try {
			LivePass.attachStreamer(convivaSessionId, nexPlayer);
		} catch (Exception e) {
			Log.d("CONVIVA", "Conviva failed=" + e.toString());
			e.printStackTrace();
		}
	}
	
	private String getLicenseFilePath() 
	{
		// The license asset is copied into the cache dir once; later calls reuse the cached file.
		// The asset is read in one call into a buffer sized by available().
		File licenseFile = new File(activity.getApplicationContext().getCacheDir() + "/" + "License_Turner.xml");
		if (!licenseFile.exists()) {
			try {
				InputStream is = activity.getApplicationContext().getAssets().open("License_Turner.xml");
				byte[] buffer = new byte[is.available()];
				is.read(buffer);
				is.close();

				FileOutputStream fos = new FileOutputStream(licenseFile);
				fos.write(buffer);
				fos.close();
			} catch (Exception e) {
				// Any copy failure becomes a RuntimeException, which propagates out of initPlayer.
				throw new RuntimeException(e);
			}
		}

		Log.d("CVP_CvpPlayer", "License file path:" + licenseFile.getPath());
		return licenseFile.getPath();
	}
	
	private void reportAndCleanupConviva() {
		// The error is reported only to an open session, and the flag is cleared only then. It
		// then closes any open session and sets the id back to -1.
		if (playbackFailed) {
			if (convivaSessionId != -1) {
				Log.d("CONVIVA", "report Error to Conviva");
				LivePass.reportError(convivaSessionId, "Error on Play", 1);
				playbackFailed = false; // reset
			}
		} 
		
		if (convivaSessionId != -1) {
			LivePass.cleanupSession(convivaSessionId);
			convivaSessionId = -1;
			Log.v("CONVIVA", "LivePass.cleanupSession|LivePass.sessionId=" + convivaSessionId);
		}
   	} 

	@Override
	public void onBlackoutManagerResult(int resultCode, BlackoutManager.ErrorResult errorResult) {
	}

	@Override
	public void onPlayerEnteredBlackoutRegion(BlackoutManager.ErrorResult errorResult) {
	}

	/**
	 * Builds the caption tracks found in the stream and reports mismatches with the tracks from the video XML.
	 */
	private List<ClosedCaptionTrack> buildCaptionTracks(NexContentInformation contentInfo) {
		// Stream entries of type 2 become webvtt tracks whose channel ID is the stream ID. Name
		// and language are decoded with the charset mapped from their encoding type, and are empty
		// when missing or undecodable.
		List<ClosedCaptionTrack> xmlTracks = videoDataBean.getClosedCaptionTracks();
		List<ClosedCaptionTrack> streamTracks = new ArrayList<ClosedCaptionTrack>();
		for (NexStreamInformation streamInfo : contentInfo.mArrStreamInformation) {
			if (streamInfo.mType == 2) {
				String name;
				if (streamInfo.mName != null && streamInfo.mName.getTextData() != null
						&& streamInfo.mName.getTextData().length > 0) {
					name = "";
					try {
						name = new String(streamInfo.mName.getTextData(), 0, streamInfo.mName.getTextData().length,
								getCharsetName(streamInfo.mName.getEncodingType()));
					} catch (UnsupportedEncodingException e) {
					}
				} else {
					name = "";
				}
				String language;
				if (streamInfo.mLanguage != null && streamInfo.mLanguage.getTextData() != null
						&& streamInfo.mLanguage.getTextData().length > 0) {
					language = "";
					try {
						language = new String(streamInfo.mLanguage.getTextData(), 0, streamInfo.mLanguage.getTextData().length,
								getCharsetName(streamInfo.mLanguage.getEncodingType()));
					} catch (UnsupportedEncodingException e) {
					}
				} else {
					language = "";
				}
				streamTracks.add(new ClosedCaptionTrack(streamInfo.mID, "", "webvtt", language, name));
			}
		}
		// More XML tracks than stream tracks posts a not-in-stream error, in the captions-on or
		// captions-off variant.
		if (xmlTracks.size() > streamTracks.size()) {
			if (isCaptionsEnabled()) {
				aspenEventPoster.postPlayerError(Integer.toString(super.hashCode()), new PlayerError(PlayerError.ErrorType.CC_IN_XML_NOT_IN_STREAM_CC_ON_ERROR), videoDataBean.getVideoId());
			} else {
				aspenEventPoster.postPlayerError(Integer.toString(super.hashCode()), new PlayerError(PlayerError.ErrorType.CC_IN_XML_NOT_IN_STREAM_CC_OFF_ERROR), videoDataBean.getVideoId());
			}
		} else if (xmlTracks.size() >= streamTracks.size()) {
			boolean tracksMatch = true;
			for (ClosedCaptionTrack xmlTrack : xmlTracks) {
				tracksMatch = false;
				for (ClosedCaptionTrack streamTrack : streamTracks) {
					if (tracksMatch(xmlTrack, streamTrack)) {
						tracksMatch = true;
						break;
					}
				}
				if (!tracksMatch) {
					if (isCaptionsEnabled()) {
						aspenEventPoster.postPlayerError(Integer.toString(super.hashCode()), new PlayerError(PlayerError.ErrorType.CC_IN_XML_NOT_IN_STREAM_CC_ON_ERROR), videoDataBean.getVideoId());
					} else {
						aspenEventPoster.postPlayerError(Integer.toString(super.hashCode()), new PlayerError(PlayerError.ErrorType.CC_IN_XML_NOT_IN_STREAM_CC_OFF_ERROR), videoDataBean.getVideoId());
					}
					aspenEventPoster.postPlayerError(Integer.toString(super.hashCode()), new PlayerError(PlayerError.ErrorType.CC_IN_STREAM_NOT_IN_XML_ERROR), videoDataBean.getVideoId());
					return streamTracks;
				}
			}
		} else {
			// Fewer XML tracks than stream tracks, for example 2 against 3, posts
			// CC_IN_STREAM_NOT_IN_XML_ERROR. The stream tracks are returned in every case.
			aspenEventPoster.postPlayerError(Integer.toString(super.hashCode()), new PlayerError(PlayerError.ErrorType.CC_IN_STREAM_NOT_IN_XML_ERROR), videoDataBean.getVideoId());
		}
		return streamTracks;
	}

	private static boolean tracksMatch(ClosedCaptionTrack track, ClosedCaptionTrack other) {
		// Fields are compared after StringUtils.coalesce, case-insensitively; all three must
		// match.
		return StringUtils.coalesce(track.getFormat()).equalsIgnoreCase(StringUtils.coalesce(other.getFormat()))
				&& StringUtils.coalesce(track.getLang()).equalsIgnoreCase(StringUtils.coalesce(other.getLang()))
				&& StringUtils.coalesce(track.getLabel()).equalsIgnoreCase(StringUtils.coalesce(other.getLabel()));
	}

	private static String getCharsetName(int encodingType) throws IllegalArgumentException {
		String charsetName;
		// Maps the engine's text encoding codes to Java charset names; any other code decodes as
		// UTF-8.
		switch (encodingType) {
		case 268435488:
			charsetName = "UTF-16";
			break;
		case 268435504:
			charsetName = "UTF-16BE";
			break;
		case 536870912:
			charsetName = "US-ASCII";
			break;
		case 805306368:
		case 805306384:
			charsetName = "ISO-8859-1";
			break;
		default:
			charsetName = "UTF-8";
			break;
		}
		return charsetName;
	}

	/**
	 * Selects the text stream. Audio and video stay on their current
	 * selection (-1), or stay off (-2) if they are already off.
	 */
	private void selectTextStream(int textStreamId) {
		nexPlayer.setMediaStream(contentInformation.mCurrAudioStreamID == -2 ? -2 : -1, textStreamId,
				contentInformation.mCurrVideoStreamID != -2 ? -1 : -2, -1);
	}

	private void setVideoStreamEnabled(boolean enabled) {
		// -2 turns the video stream off and -1 keeps the current one. Audio and text stay as they
		// are. Used to blank content video during ads.
		nexPlayer.setMediaStream(-1, -1, enabled ? -1 : -2, -1);
	}
	
	/**
	 * Listener for the NexPlayer to handle callbacks from the stream player.
	 * 
	 * @see com.nexstreaming.nexplayerengine.NexPlayer.IListener
	 */
	private NexPlayer.IListener nexListener = new NexPlayer.IListener() {

		public void onAsyncCmdComplete(NexPlayer nexplayer, int command, int result, int param1, int param2)
		{
			// onCommandResult has an empty body, so the switch below does the work.
			onCommandResult(command, result);
			switch (command) {
			case 1:
			case 2:
			{
				Log.v("CVP_CvpPlayer", "---------------------NEXPLAYER_ASYNC_CMD_OPEN_STREAMING---------------");
				// On success the duration comes from content-info key 1. Key 12 equal to 1 sets
				// pausable, bit 0 of key 11 sets seekable, and a duration of 0 or less marks the
				// stream live.
				if (result == 0 && videoDataBean != null) {
					contentDuration = nexPlayer.getContentInfoInt(1);
					if (nexPlayer.getContentInfoInt(12) == 1) {
						pausable = true;
					}
					if ((nexPlayer.getContentInfoInt(11) & 1) > 0) {
						seekable = true;
					}
					if (contentDuration > 0) {
						live = false;
					} else {
						live = true;
					}
					// The end position defaults to the duration. For C4 videos it is cut to the
					// last action's end when that is earlier: 3600000 ms with a last action ending
					// at 3540 s gives 3540000, and an actual duration of 3540 s.
					contentEndPosition = contentDuration;
					if (videoDataBean.isC4()) {
						List<Action> actions = videoDataBean.getActions();
						if (actions.size() > 0) {
							Action lastAction = actions.get(actions.size() - 1);
							if (lastAction.getEndTime() * 1000 < contentDuration) {
								contentEndPosition = lastAction.getEndTime() * 1000;
							}
						}
					}
					videoDataBean.setContentDurationActual(contentEndPosition / 1000);
					final int startTimeMs;
					// startPosition -1 means no requested start, so playback begins at the
					// position mapped from 0 s.
					if (startPosition != -1) {
						Log.d("CVP_CvpPlayer", "SEEK TO - " + startPosition);
						startTimeMs = videoDataBean.seekToPlayerPos(startPosition) * 1000;
					} else {
						startTimeMs = videoDataBean.seekToPlayerPos(0) * 1000;
					}
					mHandler.post(new Runnable() {
						public void run() {
							try {
								contentInformation = nexPlayer.getContentInfo();
								videoWidth = contentInformation.mVideoWidth;
								videoHeight = contentInformation.mVideoHeight;
								// For this caption type the XML webvtt tracks cannot be used, so
								// the XML list is emptied and a not-in-stream error is posted. For
								// the matching type the list is rebuilt from the stream's text
								// entries.
								if (contentInformation.mCaptionType != 1342177281) {
									boolean hasWebVttTrack = false;
									for (ClosedCaptionTrack track : videoDataBean.getClosedCaptionTracks()) {
										if ("webvtt".equalsIgnoreCase(track.getFormat())) {
											hasWebVttTrack = true;
											break;
										}
									}
									if (hasWebVttTrack) {
										videoDataBean.setClosedCaptionTracks(new ArrayList<ClosedCaptionTrack>());
										if (CvpPlayer.isCaptionsEnabled()) {
											aspenEventPoster.postPlayerError(Integer.toString(super.hashCode()), new PlayerError(PlayerError.ErrorType.CC_IN_XML_NOT_IN_STREAM_CC_ON_ERROR), videoDataBean.getVideoId());
										} else {
											aspenEventPoster.postPlayerError(Integer.toString(super.hashCode()), new PlayerError(PlayerError.ErrorType.CC_IN_XML_NOT_IN_STREAM_CC_OFF_ERROR), videoDataBean.getVideoId());
										}
									}
								} else {
									videoDataBean.setClosedCaptionTracks(buildCaptionTracks(contentInformation));
								}
							} catch (Throwable t) {
								Log.d("CVP_CvpPlayer", "Exception - onAsyncCmdComplete : OPEN : " + t.getMessage());
								t.printStackTrace();
							}
							if (nexPlayer.getState() == 2) {
								nexPlayer.start(startTimeMs);
							} else {
								Log.e("CVP_CvpPlayer", "[Error] Can't Start Content. state=" + nexPlayer.getState());
							}
						}
					});
					// Logging runs at once on the callback thread, before the posted start.
					logContentInfo();
					break;
				}
				// Reached when the open failed or no video data exists; either case goes through
				// onError with the result code.
				Log.e("CVP_CvpPlayer", "[Error] Can't Open Content. code=" + NexPlayer.NexErrorCode.fromIntegerValue(result));
				onError(nexplayer, NexPlayer.NexErrorCode.fromIntegerValue(result));
				break;
			}
			case 5:
			case 6:
			{
				Log.v("CVP_CvpPlayer", "---------------------NEXPLAYER_ASYNC_CMD_START_STREAMING---------------");
				// A failed start goes through onError, which stops or closes the engine.
				if (result != 0) {
					Log.e("CVP_CvpPlayer", "onAsyncCmdComplete Start Fail : " + result);
					onError(nexplayer, NexPlayer.NexErrorCode.fromIntegerValue(result));
					break;
				}
				Log.v("CVP_CvpPlayer", "NEXPLAYER_ASYNC_CMD_START_STREAMING|CvpPlayer.isCaptionsEnabled()|closedCaptionTrack=" + String.valueOf(closedCaptionTrack));
				boolean trackFound = false;
				// The chosen track is matched again by language against the current list, so it
				// carries the channel ID of the track found in the stream.
				if (closedCaptionTrack != null) {
					Log.v("CVP_CvpPlayer", "NEXPLAYER_ASYNC_CMD_START_STREAMING|CvpPlayer.isCaptionsEnabled()|closedCaptionTrack=" + closedCaptionTrack.getLang());
					List<ClosedCaptionTrack> tracks = videoDataBean.getClosedCaptionTracks();
					for (int i = 0; i < tracks.size(); i++) {
						if (tracks.get(i).getLang() != null && tracks.get(i).getLang().equals(closedCaptionTrack.getLang())) {
							closedCaptionTrack = tracks.get(i);
							trackFound = true;
							break;
						}
					}
				}
				// With no match, this caption type falls back to the first listed track if there
				// is one. Other types fall back to DEFAULT_TRACK, so the 608 branch below always
				// has a track.
				if (!trackFound) {
					if (contentInformation.mCaptionType == 1342177281) {
						if (videoDataBean.getClosedCaptionTracks().size() > 0) {
							closedCaptionTrack = videoDataBean.getClosedCaptionTracks().get(0);
						}
					} else {
						closedCaptionTrack = ClosedCaptionTrack.DEFAULT_TRACK;
					}
				}
				if (contentInformation.mCaptionType == 1342177281) {
					nexPlayer.setCEA608CaptionChannel(0);
					if (closedCaptionTrack != null) {
						selectTextStream(closedCaptionTrack.getChannelId());
						putPlayerEvent(PLAYER_ON_CLOSED_CAPTION_DATA, null);
						Log.d("CVP_CvpPlayer", "send PLAYER_ON_CLOSED_CAPTION_DATA webvtt");
					} else if (CvpPlayer.isCaptionsEnabled()) {
						aspenEventPoster.postPlayerError(Integer.toString(this.hashCode()), new PlayerError(PlayerError.ErrorType.CC_SIDECAR_LOAD_ERROR_CC_ON), videoDataBean.getVideoId());
					} else {
						aspenEventPoster.postPlayerError(Integer.toString(this.hashCode()), new PlayerError(PlayerError.ErrorType.CC_SIDECAR_LOAD_ERROR_CC_OFF), videoDataBean.getVideoId());
					}
				} else {
					selectTextStream(-1);
					nexPlayer.setCEA608CaptionChannel(closedCaptionTrack.getChannelId());
				}
				if (closedCaptionTrack != null) {
					Log.v("CVP_CvpPlayer", "setting track to the player=" + closedCaptionTrack.getChannelId());
				}
				if (analyticEventPoster != null) {
					analyticEventPoster.putEvent(PLAYER_ON_PLAY, null);
				}
				// PLAYER_ON_PLAY carries the join time and any Conviva tags, then
				// PLAYER_ON_RESUMED follows. joinTimeMs is zeroed so later rebuffering starts a
				// new total.
				Map<String, Object> tags = new HashMap<String, Object>();
				tags.put("joinTime", joinTimeMs);
				if (convivaContentInfo != null) {
					tags.put("convivaTags", convivaContentInfo.tags);
				}
				putPlayerEvent(PLAYER_ON_PLAY, tags);
				putPlayerEvent(PLAYER_ON_RESUMED, null);
				joinTimeMs = 0;
				break;
			}
			case 8:
			{
				Log.d("CVP_CvpPlayer", "onAsyncCmdComplete : Got NEXPLAYER_ASYNC_CMD_STOP");
				mHandler.post(new Runnable() {
					public void run() {
						// Clears the canvas after a stop so the last frame does not stay on
						// screen.
						videoRenderer.clearCanvas();
					}
				});
				break;
			}
			default:
				break;
			}
		}
		
		// Called when NexPlayer receives SEI (Supplemental Enhancement Information).
		public void onPictureTimingInfo(NexPlayer nexplayer, NexPictureTimingInfo[] pictureTimingInfo) {
			try
			{
				for(int i = 0; i < pictureTimingInfo.length; i++)
				{
					// Full timestamp is available if mFullTimestampFlag is set.
					if(pictureTimingInfo[i].mFullTimestampFlag > 0)
						Log.d("CVP_CvpPlayer", "onPictureTimingInfo[" + i + "]   " + pictureTimingInfo[i].mHours + " : " + pictureTimingInfo[i].mMinutes + " : " + pictureTimingInfo[i].mSeconds);
				}
			}
			catch(Exception e){
				Log.d("CVP_CvpPlayer", "onPictureTimingInfo", e);
			}
		}
	
		public void onDownloaderAsyncCmdComplete(NexPlayer nexplayer, int a, int b, int c)
		{
			
		}

		public void onDownloaderError(NexPlayer nexplayer, int a, int b)
		{       
		       
		}

		public void onDownloaderEventBegin(NexPlayer nexplayer, int a, int b)
		{
		     
		}
		public void onDownloaderEventComplete(NexPlayer nexplayer, int a)
		{
		       
		}
		public void onDownloaderEventProgress(NexPlayer nexplayer, int a, int b, long c, long d)
		{
		       
		}

		public void onDownloaderEventState(NexPlayer nexplayer, int a, int b)
		{
		       
		}


		public void onEndOfContent(NexPlayer nexplayer)
		{
			// End of content runs the full stop, postroll and completion sequence.
			stopPlayer();
		}

		public void onAudioRenderPrepared(NexPlayer nexplayer)
		{
		}

		public void onVideoRenderPrepared(NexPlayer nexplayer)
		{
		}

	    public void onStartAudioTask(NexPlayer arg0) {
	        Log.d("CVP_CvpPlayer", "onStartAudioTask");
	    }

	    public void onStartVideoTask(NexPlayer arg0) {
	    }

		public void onBufferingBegin(NexPlayer nexplayer)
		{
		   	buffering = true;
		   	bufferingStartMs = System.currentTimeMillis();
		   	putPlayerEvent(PLAYER_ON_BUFFERING_BEGIN, null);
		}

		public void onBufferingEnd(NexPlayer arg0)
		{
		   	// An end without a recorded begin is ignored. Otherwise the interval is added to
		   	// joinTimeMs: a begin at 10000 ms and an end at 12500 ms add 2500.
		   	if (buffering && bufferingStartMs > 0) {
		   		long bufferingTimeMs = System.currentTimeMillis() - bufferingStartMs;
		   		joinTimeMs += (int) bufferingTimeMs;
		   		buffering = false;		   		
		   		bufferingStartMs = 0L;
		   		putPlayerEvent(PLAYER_ON_BUFFERING_END, null);
		   	}
		}

		public void onBuffering(NexPlayer arg0, int arg1)
		{
		   
		}

		public void onTime(NexPlayer arg0, int arg1)
		{
			// A time update while the renderer is not shown pauses the engine and skips all
			// playhead work.
			if (videoRenderer != null && !videoRenderer.isShown()) {
				Log.v("CVP_CvpPlayer", "streaming started....but activity is in pause...so pausing the player");
				nexPlayer.pause();
				return;
			}

			if (videoDataBean != null) {
				NexContentInformation contentInfo = arg0.getContentInfo();
				// no video frames means an audio-only stream
				if (contentInfo != null && contentInfo.mVideoHeight == 0 && contentInfo.mVideoWidth == 0 && videoRenderer.getWidth() > 10) {
					if (!videoBlank) {
						videoBlank = true;
						mHandler.post(new Runnable() {
							public void run() {
								videoRenderer.clearCanvas();
							}
						});
						putPlayerEvent(PLAYER_ON_AUDIO_ONLY_BEGIN, null);
					}
				} else {
					if (videoBlank) {
						videoBlank = false;
						mHandler.post(new Runnable() {
							public void run() {
								videoRenderer.clearCanvas();
							}
						});
						putPlayerEvent(PLAYER_ON_AUDIO_ONLY_END, null);
					}
				}
				
				if (!armBlocked 
						&& armTokenValid 
						&& armSessionValid 
						&& !armPlaybackStopped) {
					
					// A failed authorization stops playback and posts one critical error. The flag
					// is cleared first, so the error fires once.
					if (armFailed) {
						armFailed = false;
						mHandler.post(new Runnable() {
							public void run() {
								stop();
							}	
				 		});	 		      	
						Map<String, String> subCodeValues = new HashMap<String, String>();
						subCodeValues.put("message", armErrorMessage);							
						CvpError cvpError = new CvpError(CvpError.ErrorCategory.PLAYBACK_ERROR, 
								CvpError.ErrorSeverity.CRITICAL, CvpError.ErrorCode.MEDIA_ERROR, subCodeValues);
						Map<String, Object> playerEventMap = obtainErrorMessage(cvpError, getAmrPlayerError(armErrorMessage, armErrorMessage));
						putPlayerEvent(PLAYER_ON_ERROR, playerEventMap);
	
					} else {
						currentPosition = arg1;
						
						monitorMidroll();

						// Positions are mapped to content seconds. Live streams report the
						// seekable range in seconds, so [120000, 300000] ms gives 120 and 300; VOD
						// reports 0 to the actual duration.
						int activeContentSeconds = videoDataBean.playerPosToSeek(currentPosition / 1000);
						int bufferedTimeSeconds = videoDataBean.playerPosToSeek(arg0.getBufferStatus() / 1000);
						int actualDurationSeconds = videoDataBean.getContentDurationActual();
						int liveStartTimeSeconds = 0;
						int liveEndTimeSeconds;

						long range[];
						if (live && (range = nexPlayer.getSeekableRangeInfo()) != null) {
							liveStartTimeSeconds = (int) (range[0] / 1000);
							liveEndTimeSeconds = (int) (range[1] / 1000);						
						} else {
							liveEndTimeSeconds = actualDurationSeconds;
						}

						// Custom timing events use the raw engine second, not the mapped content
						// second.
						processCustomTimingEvents(currentPosition / 1000, CustomTimingEvent.EVENT_TYPE.PLAYHEAD);

						// Playheads are posted only past content second 0, and not while a C3
						// video is in an ad position.
						if (activeContentSeconds > 0) {
							if (!videoDataBean.isC3() || !isInAdPosition(currentPosition / 1000)) {

								playheadCount++;
								Map<String, Object> tagData = obtainPlayHeadMessage(activeContentSeconds, bufferedTimeSeconds, 
										actualDurationSeconds, liveStartTimeSeconds, liveEndTimeSeconds, playheadCount, joinTimeMs);
								
								tagData.put("qos", buildQosData());
								
								if (analyticEventPoster != null) {
									analyticEventPoster.putEvent(PLAYER_ON_PLAY_HEAD, tagData);
								}
								putPlayerEvent(PLAYER_ON_PLAY_HEAD, tagData);
							}
						}

						// While XML lists tracks but no caption data has arrived, each time update
						// counts up. At getCcWarningTimeOut the not-in-stream warning is posted
						// once.
						if(videoDataBean.getClosedCaptionTracks().size() > 0 && !noCcDataWarningSent && !ccExistInStream) {
							++ccTimerCount;
							if(ccTimerCount >= videoDataBean.getCcWarningTimeOut()) {		
								if (isCaptionsEnabled()) {
									aspenEventPoster.postPlayerError(Integer.toString(this.hashCode()), new PlayerError(PlayerError.ErrorType.CC_IN_XML_NOT_IN_STREAM_CC_ON_ERROR), videoDataBean.getVideoId());
								} else {
									aspenEventPoster.postPlayerError(Integer.toString(this.hashCode()), new PlayerError(PlayerError.ErrorType.CC_IN_XML_NOT_IN_STREAM_CC_OFF_ERROR), videoDataBean.getVideoId());
								}
								noCcDataWarningSent = true;
							}
						}
					}
				} else {

					// The ARM flags are reset before reporting, so one blocked or invalid event
					// gives one fatal DRM error and a stop.
					armBlocked = false;
					armTokenValid = true;
					armSessionValid = true;
					armPlaybackStopped = false;
					Map<String, String> subCodeValues = new HashMap<String, String>();
					subCodeValues.put("message", armErrorMessage);
					
					CvpError cvpError = new CvpError(CvpError.ErrorCategory.PLAYBACK_ERROR, 
							CvpError.ErrorSeverity.FATAL, CvpError.ErrorCode.DRM_ERROR, subCodeValues);
					Map<String, Object> playerEventMap = obtainErrorMessage(cvpError, getAmrPlayerError(armErrorMessage, armErrorMessage));
					putPlayerEvent(PLAYER_ON_ERROR, playerEventMap);
					
					mHandler.post(new Runnable() {
						public void run() {
							stop();
						}	
			 		});
				}
			}
		}

		public void onError(NexPlayer arg0, NexPlayer.NexErrorCode nexErrorCode)
		{			
		    if (nexErrorCode == null)
		    	Log.e("CVP_CvpPlayer", "onError: Unknown");
		    else
		    	Log.e("CVP_CvpPlayer", "onError: 0x" + Integer.toHexString(nexErrorCode.getIntegerCode()) + " (" + nexErrorCode.getCategory() + "/" + nexErrorCode.name() + ")"); 

		   // Posts a critical MEDIA_ERROR with the engine code as subCode and marks playbackFailed
		   // so Conviva gets an error report on cleanup.
		   PlayerError error = buildPlayerError(nexErrorCode);
		   Map<String, String> subCodeValues = new HashMap<String, String>();
		   subCodeValues.put("message", error.toString());		   
		   subCodeValues.put("subCode", Integer.toString(nexErrorCode.getIntegerCode()));		   
		   
		   CvpError cvpError = new CvpError(CvpError.ErrorCategory.PLAYBACK_ERROR, 
				   CvpError.ErrorSeverity.CRITICAL, CvpError.ErrorCode.MEDIA_ERROR, subCodeValues);
		   Map<String, Object> playerEventMap = obtainErrorMessage(cvpError, error);		   
		   putPlayerEvent(PLAYER_ON_ERROR, playerEventMap);
		   
		   if(analyticEventPoster != null) {
			   analyticEventPoster.putEvent(PLAYER_ON_ERROR, null);
		   }
		
		   playbackFailed = true; 
		   
		   mHandler.post(new Runnable() {
           	public void run() {
		        // On the handler, a playing engine is stopped with its captions and ARM state
		        // cleared; any other state is closed.
		        int state = nexPlayer.getState();
		        
		        if (state == 3 || state == 4) {
		            captionRenderer.clear();
		            nexPlayer.stop();
		            resetArmState();
		        } else {
			        nexPlayer.close();
		        }
           	  }       				 								
		   });
		}
	
		public void onSignalStatusChanged(NexPlayer arg0, int arg1, int arg2)
		{
		}
		
		public void onAudioRenderCreate(NexPlayer arg0, int channels, int sampleRate)
		{
		   
		}

		public void onAudioRenderDelete(NexPlayer arg0)
		{
		   
		}

		public void onVideoRenderCreate(NexPlayer arg0, int videoWidth, int videoHeight, Object surface)
		{
		   
		}

		public void onVideoRenderDelete(NexPlayer nexplayer)
		{
		   
		}

		public void onVideoRenderCapture(NexPlayer nexplayer, int x, int y, int nTryNo, Object capture)
		{
		   
		}

		public void onVideoRenderRender(NexPlayer nexplayer)
		{
		   
		}

		public void onTextRenderInit(NexPlayer arg0, int track)
		{
		}

		public void onTextRenderRender(NexPlayer arg0, int track, final NexClosedCaption caption)
		{
			// Text types 48, 20 and 21 count as caption data. Setting ccExistInStream stops the
			// warning counter in onTime.
			if(caption.getTextType() == 48 || 
					caption.getTextType() == 20 ||
					caption.getTextType() == 21)
			{				
				ccExistInStream = true;
				
				// When XML listed no tracks, one track is added from the stream: type 48 becomes
				// an English webvtt track on the current text stream, and other types use
				// DEFAULT_TRACK. Listeners and the error poster are told.
				if (videoDataBean != null && videoDataBean.getClosedCaptionTracks().size() == 0) {
					if (caption.getTextType() == 48) {
						closedCaptionTrack = new ClosedCaptionTrack(contentInformation.mCurrTextStreamID, "", "webvtt", "en", "English");
					} else {
						closedCaptionTrack = ClosedCaptionTrack.DEFAULT_TRACK;
					}
					
					videoDataBean.addClosedCaptionTrack(closedCaptionTrack);
					putPlayerEvent(PLAYER_ON_CLOSED_CAPTION_DATA, null);
					Log.d("CVP_CvpPlayer", "send PLAYER_ON_CLOSED_CAPTION_DATA from onTextRenderer");
					
					
					aspenEventPoster.postPlayerError(Integer.toString(this.hashCode()), new PlayerError(PlayerError.ErrorType.CC_IN_STREAM_NOT_IN_XML_ERROR), videoDataBean.getVideoId());
					aspenEventPoster.postClosedCaptionTrack(videoDataBean.getVideoId(), closedCaptionTrack.getFormat(), 
							closedCaptionTrack.getChannelId(), closedCaptionTrack.getLang(), closedCaptionTrack.getChannel(), closedCaptionTrack.getLabel());
				}
				
	             // Rendering is posted to the handler. With captions off, the renderer is cleared
	             // and hidden instead, so toggling the setting takes effect on the next caption.
	             if (isCaptionsEnabled()) {        
					 mHandler.post(new Runnable() {
						 public void run() {
					         if(captionRenderer != null) {
					        	 captionRenderer.render(caption);	 
					         }
					     }
					 });
	             } else {
	            	 mHandler.post(new Runnable() {
	            		 public void run() {
	            			if(captionRenderer != null) {
	            				captionRenderer.clear();
	            				captionRenderer.hide();
	            			}
	            		 }
	            	 });
	             }
             } 
		}

		public void onTimedMetaRenderRender(NexPlayer nexplayer, NexID3TagInformation mId3TagInfo)
		{
		   
		}

		public void onStateChanged(NexPlayer arg0, int arg1, int arg2)
		{
		}

		public void onHTTPRequest(NexPlayer arg0, String arg1)
		{
		}

		public void onHTTPResponse(NexPlayer arg0, String arg1)
		{
		}

		public String onModifyHttpRequest(NexPlayer arg0, int headersize, Object query)
		{
			return null;
		}

		public void onTimeshift(NexPlayer arg0, int arg1, int arg2)
		{
		}
		
		public void onTimeshiftErr(NexPlayer arg0, int arg1)
		{
		}
		public void onDataInactivityTimeOut(NexPlayer nexPlayer)
		{
			// Each of these timeouts stops the engine only when it is in state 3.
			if (nexPlayer.getState() == 3) {
				nexPlayer.stop();
			}
		}
		public void onPauseSupervisionTimeOut(NexPlayer nexPlayer)
		{
			if (nexPlayer.getState() == 3) {
				nexPlayer.stop();
			}
		}
		public void onRTSPCommandTimeOut(NexPlayer nexPlayer)
		{
			if (nexPlayer.getState() == 3) {
				nexPlayer.stop();
			}
		}
		public void onProgramTime(NexPlayer nexPlayer, String timezone, int timestamp)
		{
			
		}
		public void onRecording(NexPlayer nexPlayer, int result, int timestamp)
		{
			
		}
		public void onRecordingEnd(NexPlayer nexPlayer, int result)
		{
			
		}
		public void onRecordingErr(NexPlayer nexPlayer, int result)
		{
			
		}
		public void onStatusReport(NexPlayer nexPlayer, int status, int time) {
			// The status is kept for error reports built later.
			playerStatus = status;
			// bitrate may have changed after a redirect
			if (status == 9)
			{
				checkBitrateChange();
			}
		}		
		
	};


}
