/*
 * Implements CvpPlayer on top of a com.adobe.mediacore MediaPlayer. initPlayer builds the player,
 * its QOSProvider and its view, and playContent loads an HLS resource with optional Auditude ad
 * settings; the status chain INITIALIZED, prepareToPlay, PREPARED and onPrepared then starts
 * playback. MediaPlayer events arrive through the playerListeners map and become player and
 * analytics events, ad-break bookkeeping, caption styling and resize calls. Once play starts, a
 * Timer calls checkPlaybackStatus every pollIntervalMs; it turns ARM and DRM flags set by
 * armListener into errors, and otherwise posts playhead, QoS and caption warnings. A LivePass
 * session follows the content, is paused during ad breaks and is closed by cleanupConviva on stop,
 * pause, error or destroy, while BlackoutManager callbacks can stop playback or let it continue.
 */
package com.valdano.android.player.primetime;

import android.app.Activity;
import android.media.AudioManager;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.adobe.ave.VideoEngineView;
import com.adobe.mediacore.ABRControlParameters;
import com.adobe.mediacore.BufferControlParameters;
import com.adobe.mediacore.EventListener;
import com.adobe.mediacore.MediaPlayer;
import com.adobe.mediacore.MediaPlayerEvent;
import com.adobe.mediacore.MediaPlayerItem;
import com.adobe.mediacore.MediaPlayerItemConfig;
import com.adobe.mediacore.MediaPlayerStatus;
import com.adobe.mediacore.MediaResource;
import com.adobe.mediacore.TextFormat;
import com.adobe.mediacore.TextFormatBuilder;
import com.adobe.mediacore.Version;
import com.adobe.mediacore.metadata.AuditudeSettings;
import com.adobe.mediacore.metadata.Metadata;
import com.adobe.mediacore.metadata.MetadataKeys;
import com.adobe.mediacore.metadata.MetadataNode;
import com.adobe.mediacore.metadata.Notification;
import com.adobe.mediacore.metadata.TimedMetadata;
import com.adobe.mediacore.drm.DRMMetadataInfo;
import com.adobe.mediacore.qos.LoadInformation;
import com.adobe.mediacore.qos.PlaybackInformation;
import com.adobe.mediacore.qos.QOSProvider;
import com.adobe.mediacore.timeline.Placement;
import com.adobe.mediacore.timeline.advertising.Ad;
import com.adobe.mediacore.timeline.advertising.AdBreak;
import com.adobe.mediacore.timeline.advertising.AdClick;
import com.adobe.mediacore.utils.StringUtils;
import com.adobe.mediacore.utils.TimeRange;
import com.conviva.ConvivaContentInfo;
import com.conviva.LivePass;
import com.conviva.streamerProxies.adobe.PrimeTimeDefaultMediaPlayerProxy;
import com.valdano.android.ConfigLoader;
import com.valdano.android.CvpError;
import com.valdano.android.PlayerConstants;
import com.valdano.android.PlayerError;
import com.valdano.android.arm.ArmListener;
import com.valdano.android.arm.ArmService;
import com.valdano.android.commons.PlayerUtils;
import com.valdano.android.commons.beans.Action;
import com.valdano.android.commons.beans.ClosedCaptionTrack;
import com.valdano.android.commons.beans.CustomTimingEvent;
import com.valdano.android.player.CvpPlayer;
import com.valdano.android.player.ResizableLayout;
import com.valdano.android.player.closedCaption.Settings;
import com.valdano.android.regionalBlackout.BlackoutManager;
import com.valdano.android.videoplayer.adobe.advertising.CustomContentFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import tv.freewheel.ad.interfaces.ISlot;

public class Player extends CvpPlayer implements BlackoutManager.OnBlackoutManagerResult, BlackoutManager.OnPlayerEnteredBlackoutRegion
{

	/**
	 * Period in ms of the poll timer started in onPlayStart, so checkPlaybackStatus runs about
	 * once a second and the caption warning timeout is counted in these ticks.
	 */
	private static int pollIntervalMs = 1000;
	/**
	 * Non-null only while polling is active; onPlayStart creates it only when it is null, so
	 * repeated play starts never stack timers, and each path that ends or suspends playback
	 * cancels it and sets it back to null.
	 */
	private Timer pollTimer;
	/**
	 * Attached to mediaPlayer in initPlayer and detached in onDestroy; its PlaybackInformation
	 * supplies join time, buffering delta, QoS data and bitrate changes, and every reader checks
	 * it for null first.
	 */
	private QOSProvider qosProvider;
	private MediaPlayer mediaPlayer;
	private ResizableLayout resizeLayout;
	/**
	 * Set in onPrepared; seekTo ignores calls while it is null and reads isLive from it.
	 */
	private MediaPlayerItem currentItem;
	/**
	 * Set in onPrepared and not cleared in this class; getState reports 0 until it is true, and
	 * setCaptions and applyCaptionStyle do nothing before it.
	 */
	private boolean mediaPlayerPrepared;
	private PrimeTimeDefaultMediaPlayerProxy convivaPlayerProxy;
	private ConvivaContentInfo convivaContentInfo ;	
	/**
	 * joinTime is the QOS buffering time captured with the first PLAY event; currentBitrate and
	 * currentPeriodIndex hold the last values logLoadInfo saw, with currentBitrate 0 meaning none
	 * seen yet.
	 */
	private int joinTime, currentBitrate, currentPeriodIndex;
	/**
	 * Counts the playhead events posted by checkPlaybackStatus and is sent with each one.
	 */
	private long playheadTickCount;
	/**
	 * Buffering time accumulated since joinTime, recomputed on each playhead tick.
	 */
	private int bufferingDelta;
	/**
	 * Minimum and maximum buffer sizes in ms, passed to BufferControlParameters.createDual in
	 * playContent.
	 */
	private static int bufferMinMs = 10000;
	private static int bufferMaxMs = 30000;
	/**
	 * streamUrl starts as mainVideoUrl and then follows the URL of each load reported to
	 * onLoadInfo; armMessage holds the last message from armListener and becomes the error text.
	 */
	private String streamUrl, armMessage;
	/**
	 * Not reassigned in this class, so the resize methods also run during ads.
	 */
	private boolean resizeInAds = true;
	/**
	 * Whole second into the current ad break at which onAdProgress last posted; reset to 0 at each
	 * break start.
	 */
	private int lastAdSecond=0;
	/**
	 * Written by armListener callbacks and read on the timer thread by checkPlaybackStatus, which
	 * resets the failure flags after reporting; resetArmState restores all of them to these
	 * defaults.
	 */
	private boolean armBlocked = false, playbackLocked = false, drmAuthorized = true, armAuthorized = true, drmFailed = false;
	private ArmService armService;	
	/**
	 * Makes PLAYER_ON_PLAY go out once per item, from whichever of onPlayStart or onAdBreakStart
	 * runs first; cleared when the status reaches COMPLETE or RELEASED.
	 */
	private boolean joinSent=false;
	/**
	 * -1 means no LivePass session; every LivePass call in this class checks for it, and
	 * cleanupConviva sets it back to -1.
	 */
	private int convivaSessionId=-1;	
	/**
	 * Set on a playback, load or blackout error so that the next cleanupConviva reports the error
	 * to the open session before closing it.
	 */
	private boolean pendingConvivaError=false;

	// Receives ARM authorization results and records them for the playback poll timer
	private ArmListener armListener = new ArmListener() {

		@Override
		public void onBlockStatusChanged(boolean blocked, String message) {
			// A block is only recorded here and acted on by the next poll tick while playing; an
			// unblock resumes at once through mHandler, and resume itself does nothing unless the
			// player is paused or suspended.
			if (blocked) {
				armBlocked = true;
				armMessage = message;
			} else {
				armBlocked = false;
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						Player.this.resume();
					}
				});
			}
		}

		@Override
		public void onDrmUnauthorized(String message) {
			// Only recorded; on its next tick while playing, checkPlaybackStatus turns this into a
			// fatal DRM_ERROR and posts a stop.
			drmAuthorized = false;
			armMessage = message;
		}

		@Override
		public void onArmUnauthorized(String message) {
			// Handled by checkPlaybackStatus in the same way as onDrmUnauthorized.
			armAuthorized = false;
			armMessage = message;
		}

		@Override
		public void onDrmFailure(String message) {
			// Handled by checkPlaybackStatus in the same way as onDrmUnauthorized.
			drmFailed = true;
			armMessage = message;
		}
	};

	/**
	 * The media player's events, each passed on to the callback of this Player that handles it.
	 */
	private final Map<MediaPlayerEvent, EventListener> playerListeners = new HashMap<MediaPlayerEvent, EventListener>();
	{
		// This instance initializer fills the map before the constructor body runs; initPlayer
		// registers these listener objects and onDestroy removes the same objects. onStateChanged
		// runs before onPrepared or onPlayComplete for the same status event.
		playerListeners.put(MediaPlayerEvent.STATUS_CHANGED, (com.adobe.mediacore.StatusChangeEventListener) e -> {
			onStateChanged(e.getStatus(), e.getMetadata());
			if (e.getStatus() == MediaPlayerStatus.PREPARED) onPrepared();
			if (e.getStatus() == MediaPlayerStatus.COMPLETE) onPlayComplete();
		});
		playerListeners.put(MediaPlayerEvent.PLAY_START, (com.adobe.mediacore.PlayStartEventListener) this::onPlayStart);
		playerListeners.put(MediaPlayerEvent.SIZE_AVAILABLE, (com.adobe.mediacore.SizeAvailableEventListener) e -> onSizeAvailable(e.getHeight(), e.getWidth()));
		playerListeners.put(MediaPlayerEvent.ITEM_CREATED, (com.adobe.mediacore.ItemCreatedEventListener) e -> onReplaceMediaPlayerItem());
		playerListeners.put(MediaPlayerEvent.ITEM_UPDATED, (com.adobe.mediacore.ItemLoadCompleteEventListener) e -> onUpdated());
		playerListeners.put(MediaPlayerEvent.TIMELINE_UPDATED, (com.adobe.mediacore.TimelineUpdatedEventListener) e -> onTimelineUpdated());
		playerListeners.put(MediaPlayerEvent.TIMED_METADATA_AVAILABLE, (com.adobe.mediacore.TimedMetadataEventListener) e -> onTimedMetadata(e.getTimedMetadata()));
		// The old profile passed is currentBitrate as logLoadInfo last stored it, not a value
		// taken from the event.
		playerListeners.put(MediaPlayerEvent.PROFILE_CHANGED, (com.adobe.mediacore.ProfileChangeEventListener) e -> onProfileChanged(currentBitrate, e.getProfile().getBitRate()));
		playerListeners.put(MediaPlayerEvent.RATE_SELECTED, (com.adobe.mediacore.PlaybackRateSelectedEventListener) e -> onRateSelected(e.getRate()));
		playerListeners.put(MediaPlayerEvent.RATE_PLAYING, (com.adobe.mediacore.PlaybackRatePlayingEventListener) e -> onRatePlaying(e.getRate()));
		playerListeners.put(MediaPlayerEvent.AD_BREAK_START, (com.adobe.mediacore.AdBreakStartedEventListener) e -> onAdBreakStart(e.getAdBreak()));
		playerListeners.put(MediaPlayerEvent.AD_BREAK_COMPLETE, (com.adobe.mediacore.AdBreakCompletedEventListener) e -> onAdBreakComplete(e.getAdBreak()));
		playerListeners.put(MediaPlayerEvent.AD_BREAK_SKIPPED, (com.adobe.mediacore.AdBreakSkippedEventListener) e -> onAdBreakSkipped(e.getAdBreak()));
		playerListeners.put(MediaPlayerEvent.AD_START, (com.adobe.mediacore.AdStartedEventListener) e -> onAdStart(e.getAdBreak(), e.getAd()));
		playerListeners.put(MediaPlayerEvent.AD_PROGRESS, (com.adobe.mediacore.AdProgressEventListener) e -> onAdProgress(e.getAdBreak(), e.getAd(), (int) e.getProgress()));
		playerListeners.put(MediaPlayerEvent.AD_COMPLETE, (com.adobe.mediacore.AdCompletedEventListener) e -> onAdComplete(e.getAdBreak(), e.getAd()));
		// The click event supplies no ad break here, so onAdClick receives null for it.
		playerListeners.put(MediaPlayerEvent.AD_CLICK, (com.adobe.mediacore.AdClickedEventListener) e -> onAdClick(null, e.getAd(), e.getAdClick()));
		playerListeners.put(MediaPlayerEvent.BUFFERING_BEGIN, (com.adobe.mediacore.BufferingBeginEventListener) e -> onBufferStart());
		playerListeners.put(MediaPlayerEvent.BUFFERING_END, (com.adobe.mediacore.BufferingEndEventListener) e -> onBufferComplete());
		playerListeners.put(MediaPlayerEvent.LOAD_INFORMATION_AVAILABLE, (com.adobe.mediacore.LoadInformationEventListener) e -> onLoadInfo(e.getLoadInfomation()));
		playerListeners.put(MediaPlayerEvent.OPERATION_FAILED, (com.adobe.mediacore.NotificationEventListener) e -> onOperationFailed(e.getNotification()));
		playerListeners.put(MediaPlayerEvent.SEEK_BEGIN, (com.adobe.mediacore.SeekBeginEventListener) e -> onSeekStart());
		playerListeners.put(MediaPlayerEvent.SEEK_END, (com.adobe.mediacore.SeekEndEventListener) e -> onSeekComplete(e.getActualPosition()));
		playerListeners.put(MediaPlayerEvent.DRM_METADATA, (com.adobe.mediacore.DRMMetadataInfoEventListener) e -> onDRMMetadata(e.getDRMMetadataInfo()));
	}

	/**
	 * The configuration of the item that playContent loads: its ad factory, settings and tags.
	 */
	private MediaPlayerItemConfig itemConfig;

	public Player(Activity activity,FrameLayout videoBase) {
		super(activity,videoBase);
	}

	@Override
	public PlayerConstants.PlayerType getPlayerType() {
		return PlayerConstants.PlayerType.PRIMETIME;
	}


	@SuppressWarnings("deprecation")
	@Override
	public void initPlayer() {
		// The QOSProvider is attached and the listeners registered before any content is loaded,
		// since the status chain from INITIALIZED to play runs entirely through these listeners.
		mediaPlayer = new MediaPlayer(activity.getApplicationContext());
		qosProvider = new QOSProvider(activity.getApplicationContext());
		qosProvider.attachMediaPlayer(mediaPlayer);
		for (Map.Entry<MediaPlayerEvent, EventListener> listener : playerListeners.entrySet()) {
			mediaPlayer.addEventListener(listener.getKey(), listener.getValue());
		}
		resizeLayout = new ResizableLayout(this.activity);
		// The layout fills videoBase and holds the media player's view; the resize methods size
		// that view inside the layout.
		videoBase.addView(resizeLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER));
		resizeLayout.addView(mediaPlayer.getView());
		// When the layout changes size, the current display mode is reapplied on mHandler so the
		// video is refitted to the new bounds.
		resizeLayout.setSizeChangeListener(new ResizableLayout.SizeChangeListener() {

			@Override
			public void onSizeChanged() {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						Log.d("CVP_CvpPlayer", "onSizeChanged entered");
						if (displayMode == DISPLAY_MODE_FIT){
							resizeToAspectFit();
						}else if (displayMode == DISPLAY_MODE_FILL){
							resizeToAspectFill();
						}else{
							resizeToOriginal();
						}
					}
				});

			}
		});
		Log.v("CVP_CvpPlayer", "PSDK.version="+Version.getVersion()+"|AVE.version="+Version.getAVEVersion());

		// Takes the first VideoEngineView child of the player view as mSurfaceView, which
		// onPlayStart, buildQosData and the ad pause and resume code show, hide and measure; with
		// no such child, mSurfaceView keeps its earlier value.
		int child = mediaPlayer.getView().getChildCount();
		for(int i = 0; i < child;i++){
			View view = mediaPlayer.getView().getChildAt(i);
			if (view instanceof VideoEngineView){
				mSurfaceView = (SurfaceView)view;
				break;
			}
		}
		// Per-session counters and the content info restart here; super.initPlayer runs after
		// everything above is built.
		playheadTickCount = 0;
		bufferingDelta=0;
		joinTime=0;
		currentBitrate=0;
		currentPeriodIndex=0;	
		convivaContentInfo =null;
		super.initPlayer();
	}


	@SuppressWarnings("deprecation")
	@Override
	public void setCaptions(boolean enabled) {
		Log.v("CVP_CvpPlayer", "=================setCaptions=====");
		// super records the setting first; before onPrepared nothing is sent to the media player,
		// and onPrepared later sets visibility from CvpPlayer.isCaptionsEnabled().
		super.setCaptions(enabled);
		if (mediaPlayer!=null && mediaPlayerPrepared){
			if(enabled){
				// The style is applied before the captions are made visible, so they appear with
				// the chosen format.
				applyCaptionStyle();
				mediaPlayer.setCCVisibility(MediaPlayer.Visibility.VISIBLE);
				Log.v("CVP_CvpPlayer", "=================setCaptions------------------VISIBLE");
			}else{
				mediaPlayer.setCCVisibility(MediaPlayer.Visibility.INVISIBLE);
				Log.v("CVP_CvpPlayer", "==================setCaptions------------------INVISIBLE");
			}
		}
	}


	public void onPlayComplete() {
		// The poll timer is cancelled before stopPlayer so that no playhead tick runs against the
		// reset player.
		if(pollTimer!=null){
			pollTimer.cancel();
			pollTimer=null;
		}
		stopPlayer();
	}



	public void onPlayStart() {
		Log.v("CVP_CvpPlayer", "---------------------onPlayStart------scheduling onTimer");
		// Registers for blackout-region callbacks each time playback starts.
		BlackoutManager.setOnPlayerEnteredBlackoutRegionListener(this);
		// The timer and the caption checks below run only when no timer exists, that is on the
		// first start and after a path that cancelled it; a resume after a plain pause keeps the
		// running timer.
		if(pollTimer==null){
			pollTimer = new Timer();
			// A delay of 0 runs the first check at once, then every pollIntervalMs on the Timer's
			// own thread.
			pollTimer.schedule(new TimerTask() {
				public void run(){
					checkPlaybackStatus();
				}
			}, 0, pollIntervalMs);
			if (mediaPlayer.getCurrentItem().hasClosedCaptions()){
				Log.v("CVP_CvpPlayer", "---------------------onPlayStart------mediaPlayer.getCurrentItem().hasClosedCaptions");
				if(captionSetting.isCcEnabled()){
					applyCaptionStyle();
					// Toggling INVISIBLE then VISIBLE forces the caption style set by
					// applyCaptionStyle to take effect.
					mediaPlayer.setCCVisibility(MediaPlayer.Visibility.INVISIBLE);
					mediaPlayer.setCCVisibility(MediaPlayer.Visibility.VISIBLE);
				}else{
					mediaPlayer.setCCVisibility(MediaPlayer.Visibility.INVISIBLE);
				}
				// Marks captions as present in the stream, which stops checkPlaybackStatus from
				// counting toward the missing-captions warning.
				if (!ccExistInStream) 
					ccExistInStream=true;								
				// The stream has captions but the video data lists no track, so the default track
				// is added and announced, and CC_IN_STREAM_NOT_IN_XML_ERROR is reported with the
				// track's details.
				if(videoDataBean!=null && videoDataBean.getClosedCaptionTracks().size()==0){
					closedCaptionTrack=ClosedCaptionTrack.DEFAULT_TRACK;
					videoDataBean.addClosedCaptionTrack(ClosedCaptionTrack.DEFAULT_TRACK);
					putPlayerEvent(PLAYER_ON_CLOSED_CAPTION_DATA, null);
					aspenEventPoster.postPlayerError(Integer.toString(super.hashCode()),new PlayerError(PlayerError.ErrorType.CC_IN_STREAM_NOT_IN_XML_ERROR),videoDataBean.getVideoId());
					aspenEventPoster.postClosedCaptionTrack(videoDataBean.getVideoId(), closedCaptionTrack.getFormat(), closedCaptionTrack.getChannelId(), closedCaptionTrack.getLang(), closedCaptionTrack.getChannel(),closedCaptionTrack.getLabel());
				}  			    
			}
		}
		// The join event goes out once per item; joinTime is the QOS buffering time at this
		// moment, and later playhead ticks report buffering relative to it.
		if(!joinSent){
			if(analyticEventPoster!=null){
				Log.v("CVP_CvpPlayer", "=============PLAYER_ON_PLAY=========");
				analyticEventPoster.putEvent(PLAYER_ON_PLAY,null);
			}
			if (qosProvider != null) {
				PlaybackInformation playbackInformation = qosProvider.getPlaybackInformation(); 
				if (playbackInformation != null){
					joinTime = (int) playbackInformation.getBufferingTime();
				}
			}	
			Map<String, Object> values= new HashMap<String, Object>();
			values.put("joinTime", joinTime);
			// Tags are added only when createConvivaSession has built a content info.
			if(convivaContentInfo!=null)
				values.put("convivaTags", convivaContentInfo.tags);
			putPlayerEvent(PLAYER_ON_PLAY, values);
			joinSent=true;

		}
		// Shows the surface again after stopPlayer or an ad pause hid it, then reports the resume.
		mSurfaceView.setVisibility(View.VISIBLE);
		putPlayerEvent(PLAYER_ON_RESUMED,null);


	}

	private void createConvivaSession() {
		
		Map<String,String> tags = convivaTags;
		// Runs only when LivePass is initialized and the event allows it; otherwise the session id
		// and content info keep their values.
		if (isLivePassInitialized && this.isConvivaEnabledForEvent()) {
			try {
					// If building the proxy throws, convivaPlayerProxy keeps its earlier value and
					// session creation is still tried; an exception there leaves convivaSessionId
					// at -1, so later LivePass calls are skipped.
					convivaPlayerProxy = new PrimeTimeDefaultMediaPlayerProxy(mediaPlayer);
			} catch (Exception ex) {
				Log.d("CONVIVA", "mPrimeTimeDefaultMediaPlayerProxy error=" + ex.toString());
				ex.printStackTrace();
			}				
			convivaContentInfo = setConvivaMetadata(tags,convivaContentInfo);
			try
			{
				convivaSessionId = LivePass.createSession(convivaPlayerProxy, convivaContentInfo);
				Log.v("CVP_CvpPlayer", "LivePass.sessionId=" + convivaSessionId);
			}	
			catch (Exception e)
			{
				convivaSessionId=-1;				
			}
		}	
	}

	public void onPrepared() {
		Log.v("CVP_CvpPlayer", "---------------------onPrepared");
		// Setting this flag unlocks getState, caption styling and setCaptions; cvpErrorState is
		// cleared so getState stops forcing 1.
		mediaPlayerPrepared=true;
		cvpErrorState=false;
		currentItem = mediaPlayer.getCurrentItem();
		Log.v("CVP_CvpPlayer", "MediaPlayerItem="+currentItem.toString());
		int seekPos=0;
		if(CvpPlayer.isCaptionsEnabled()){
			Log.d("CVP_CvpPlayer","setCCVisibility VISIBLE");
			mediaPlayer.setCCVisibility(MediaPlayer.Visibility.INVISIBLE);
			mediaPlayer.setCCVisibility(MediaPlayer.Visibility.VISIBLE);
		}else{
			Log.d("CVP_CvpPlayer","setCCVisibility INVISIBLE");
			mediaPlayer.setCCVisibility(MediaPlayer.Visibility.INVISIBLE);
		}
		Log.v("CVP_CvpPlayer", "---------------------maxBitrate "+maxBitrate);
		Log.v("CVP_CvpPlayer", "---------------------maxBitrateOverride "+maxBitrateOverride);
		// A nonzero maxBitrateOverride wins over maxBitrate; setMaxBitrate ignores 0, so with both
		// at 0 no cap is set.
		if (maxBitrateOverride!=0)
			setMaxBitrate(maxBitrateOverride);
		else
			setMaxBitrate(maxBitrate);
		// startPosition -1 means no start seek; otherwise seekToPlayerPos maps it to a player
		// position in seconds that is converted to ms, so a result of 90 seeks to 90000.
		if(startPosition!=-1){
			Log.d("CVP_CvpPlayer","SEEK TO - "+startPosition);
			seekPos = videoDataBean.seekToPlayerPos(startPosition) * 1000;
		}	
		// play is called before seek, and the seek is issued only when a start position was given.
		mediaPlayer.play();					
		if (startPosition!=-1) {
			mediaPlayer.seek(seekPos);
		}
	}



	public void onSizeAvailable(long height, long width) {

		Log.v("CVP_CvpPlayer", "*****************************onSizeAvailable***********************");
		// Resizes only when the reported size differs from the stored one; the event passes height
		// first, matching this signature.
		if(width !=mVideoWidth || height != mVideoHeight){
			mVideoWidth = (int) width;
			mVideoHeight = (int) height;
			if (displayMode == DISPLAY_MODE_FIT){
				resizeToAspectFit();
			}else if (displayMode == DISPLAY_MODE_FILL){
				resizeToAspectFill();
			}else{
				resizeToOriginal();
			}
		}

	}



	public void onStateChanged(MediaPlayerStatus state, Metadata msg) {
		Log.v("CVP_CvpPlayer", "-----------------------onStateChanged|["+state+"].");	
		// On error the poll timer stops and BUFFERING_END closes any buffering begun in PREPARING.
		// A critical MEDIA_ERROR carrying the metadata text is then posted, and
		// pendingConvivaError is set before stop so that stop's cleanupConviva reports the error
		// before closing the session.
		if (state == MediaPlayerStatus.ERROR) {
			if(pollTimer!=null){
				pollTimer.cancel();
				pollTimer=null;
			}
			putPlayerEvent(PLAYER_ON_BUFFERING_END, null);
			PlayerError playerError = new PlayerError(
					PlayerError.ErrorType.CONTENT_ENTRY_LOAD_ERROR,
					msg.toString());
			Log.v("CVP_CvpPlayer", "error="+msg.toString());
			HashMap<String, String> attrs = new HashMap<String, String>();
			attrs.put("message", msg.toString());
			CvpError cvpErr = new CvpError(CvpError.ErrorCategory.PLAYBACK_ERROR,
					CvpError.ErrorSeverity.CRITICAL, CvpError.ErrorCode.MEDIA_ERROR, attrs);
			putPlayerEvent(PLAYER_ON_ERROR,obtainErrorMessage(cvpErr,playerError));
			pendingConvivaError=true;
			stop();

		} else if (state == MediaPlayerStatus.PREPARING) {
			// PREPARING opens a buffering state that PREPARED or PLAYING closes.
			putPlayerEvent(PLAYER_ON_BUFFERING_BEGIN, null);
		} else if (state == MediaPlayerStatus.PREPARED
				|| state == MediaPlayerStatus.PLAYING) {
			putPlayerEvent(PLAYER_ON_BUFFERING_END, null);
		} else if (state == MediaPlayerStatus.COMPLETE
				|| state == MediaPlayerStatus.RELEASED) {
			// Lets the next item send its own join event.
			joinSent=false;
		} else if (state == MediaPlayerStatus.INITIALIZED) {
			// PSDK reaches INITIALIZED after replaceCurrentResource. Preparing here continues the
			// chain that leads to onPrepared, where play is started.
			this.mediaPlayer.prepareToPlay();
		}
	}



	public void onUpdated() {

		Log.v("CVP_CvpPlayer", "---------------------onUpdated");
		// The playback range duration in ms becomes both the duration and the default end
		// position.
		contentDuration = (int)mediaPlayer.getPlaybackRange().getDuration();
		contentEndPosition=contentDuration;
		Log.v("CVP_CvpPlayer", "---------------------onUpdatecontentEndPosition="+contentEndPosition);
		// For C4 content the end is clipped to the end of the last listed action, given in
		// seconds. A 3600000 ms range with a last action ending at 3300 s gives an end of 3300000
		// ms; an action ending beyond the range leaves the range end.
		if (videoDataBean.isC4()){
			List<Action> listActions = videoDataBean.getActions();
			if (listActions.size()>0){
				Action lastAction = listActions.get(listActions.size()-1);
				Log.v("CVP_CvpPlayer", "---------------------onUpdat|contentDuration="+contentDuration+"|lastAction.getEndTime()="+lastAction.getEndTime());
				if (lastAction.getEndTime()*1000<contentDuration)
					contentEndPosition=lastAction.getEndTime()*1000;
				Log.v("CVP_CvpPlayer", "---------------------onUpdate|contentEndPosition="+contentEndPosition);
			}
		}
		// Stored in seconds, 3300 in the example above; checkPlaybackStatus reads it back for each
		// playhead event. videoDataBean is used in this method without a null check.
		videoDataBean.setContentDurationActual(contentEndPosition/1000);

	}


	public void onTimelineUpdated() {
		Log.v("CVP_CvpPlayer", "---------------onTimelineUpdated------------");
	}

	public void onTimedMetadata(TimedMetadata timedMetadata) {}

	public void onProfileChanged(long oldProfile, long newProfile) {
		Log.v("CVP_CvpPlayer", "---------------onProfileChanged------------");

	}


	@SuppressWarnings("deprecation")
	private String getAdTypeName(Placement.Type adType)
	{
		Log.d("CVP_CvpPlayer", "AdType="+adType);
		// PRE_ROLL, MID_ROLL and POST_ROLL map to preroll, midroll and postroll; any other type is
		// reported as midroll.
		return adType.equals(Placement.Type.PRE_ROLL) ? "preroll" : adType.equals(Placement.Type.MID_ROLL) ? "midroll" : adType.equals(Placement.Type.POST_ROLL) ? "postroll" : "midroll";
	}	

	public void onAdBreakComplete(AdBreak ab) {

		Log.v("CVP_CvpPlayer", "--------------------------------onAdBreakComplete--------------------------------");	
		// Clearing inAds first lets resume, pause, seekTo, the resize methods and
		// checkPlaybackStatus treat the player as back in content.
		inAds=false;

		try {
			// Reattaches the player proxy to the LivePass session that onAdBreakStart paused; a
			// failure is only logged.
			if (convivaSessionId!=-1){
				Log.d("CVP_CvpPlayer", "onAdBreakComplete: Conviva attach");
				LivePass.attachStreamer(convivaSessionId, convivaPlayerProxy);
			}
		} catch (Exception e) {
			Log.d("CVP_CvpPlayer", "Conviva failed=" + e.toString());
			e.printStackTrace();
		}
		if(analyticEventPoster!=null){
			analyticEventPoster.putEvent(PLAYER_ON_AD_ENDED,null);
		}
		if(analyticEventPoster!=null)
			analyticEventPoster.putEvent(PLAYER_ON_RESUMED,null);
		// Player listeners get RESUMED before AD_ENDED, and AD_ENDED carries the break type.
		putPlayerEvent(PLAYER_ON_RESUMED,null);
		putPlayerEvent(PLAYER_ON_AD_ENDED,getAspenAdEventData(PLAYER_ON_AD_ENDED,getAdTypeName(ab.getType()),-1));
	}

	public void onAdBreakSkipped(AdBreak ab) {}

	public void onAdBreakStart(AdBreak ab) {
		Log.v("CVP_CvpPlayer", "--------------------------------onAdBreakStart|#ofAds="+ab.size()+"--------------------------------");
		// Restarts the per-break second tracking used by onAdProgress.
		lastAdSecond=0;
		try {
			// Content monitoring is paused for the length of the break and reattached in
			// onAdBreakComplete; a failure is only logged.
			if (convivaSessionId!=-1){
				Log.v("CVP_CvpPlayer", "--------------------------------onAdBreakStart|pause Conviva");
				LivePass.pauseMonitor(convivaSessionId);
			}
		} catch (Exception e) {
			Log.d("CVP_CvpPlayer", "Conviva failed=" + e.toString());
			e.printStackTrace();
		}		

		// A break can start before any content plays, so the join event may be sent from here;
		// unlike onPlayStart, it carries no convivaTags.
		if(!joinSent){
			if(analyticEventPoster!=null){
				analyticEventPoster.putEvent(PLAYER_ON_PLAY,null);
			}
			if (qosProvider != null) {
				PlaybackInformation playbackInformation = qosProvider.getPlaybackInformation(); 
				if (playbackInformation != null){
					joinTime = (int) playbackInformation.getBufferingTime();
				}
			}	
			Map<String, Object> values= new HashMap<String, Object>();
			values.put("joinTime", joinTime);
			putPlayerEvent(PLAYER_ON_PLAY, values);
			joinSent=true;

		}		
		// Content is reported paused, then inAds is set before AD_STARTED is posted, so pause and
		// resume calls during the break post no events.
		if(analyticEventPoster!=null)
			analyticEventPoster.putEvent(PLAYER_ON_PAUSED,null);
		putPlayerEvent(PLAYER_ON_PAUSED,null);
		inAds=true;
		if(analyticEventPoster!=null)
			analyticEventPoster.putEvent(PLAYER_ON_AD_STARTED,null);
		putPlayerEvent(PLAYER_ON_AD_STARTED,getAspenAdEventData(PLAYER_ON_AD_STARTED,getAdTypeName(ab.getType()),-1));

	}



	public void onAdProgress(AdBreak ab, Ad ad, int percent) {
		Log.v("CVP_CvpPlayer", "onAdProgress|"+percent+"%");
		// Any exception, for example from an ad without a primary asset, drops that tick's event
		// without a report.
		try {
			double playhead = (getCurrentPosition()-ab.getTime())/1000;
			double durationNum = ab.getDuration()/1000;
			// Posts at most once per new second into the break; because lastAdSecond starts at 0,
			// a report during second 0 posts nothing. A position of 125000 ms in a break that
			// starts at 120000 ms and lasts 30000 ms gives playhead 5, duration 30 and countdown
			// 25.
			if(lastAdSecond!=(int)playhead){
				lastAdSecond=(int)playhead;
				adTimeSpentPlaying++;
				// The countdown is floored and never goes below 0.
				double countdownNum = Math.floor(durationNum-playhead);
				if(countdownNum<0){
					countdownNum=0;
				} 	
				Map<String,Object> values = new HashMap<String,Object>();
				values.put("playhead", playhead);
				values.put("duration",durationNum);
				values.put("countdown", countdownNum);
				values.put("adTimeSpentPlaying",adTimeSpentPlaying);
				values.put("adType", getAdTypeName(ab.getType()));
				values.put("slotId",String.valueOf(ad.getId()));
				values.put("adAssetId",ad.getPrimaryAsset().getId());
				putPlayerEvent(PLAYER_ON_AD_PLAY_HEAD,values);
			}
		} catch(Exception e) {}		

	}

	public void onAdStart(AdBreak ab, com.adobe.mediacore.timeline.advertising.Ad ad) {

		Log.v("CVP_CvpPlayer", "onAdStart|AdId="+ad.getId()+"|AdDuration="+ad.getDuration()+"|AdURL="+ad.getPrimaryAsset().getResource().getUrl());
		// creativeAdId and slotId both carry the ad id.
		Map<String,Object> values = new HashMap<String,Object>();
		values.put("adType", getAdTypeName(ab.getType()));
		values.put("creativeAdId",String.valueOf(ad.getId()));
		values.put("slotId",String.valueOf(ad.getId()));
		putPlayerEvent(PLAYER_ON_AD_CREATIVE_STARTED,values);
	}

	public void onAdComplete(AdBreak ab, com.adobe.mediacore.timeline.advertising.Ad ad) {
		Log.v("CVP_CvpPlayer", "onAdComplete");
		Map<String,Object> values= new HashMap<String,Object>();
		values.put("adType", getAdTypeName(ab.getType()));
		values.put("slotId",String.valueOf(ad.getId()));
		putPlayerEvent(PLAYER_ON_AD_CREATIVE_ENDED,values);

	}

	public void onAdClick(AdBreak adBreak, com.adobe.mediacore.timeline.advertising.Ad ad, AdClick click) {
		// Only logs the click.
		Log.v("CVP_CvpPlayer", "onAdClick|AdId="+ad.getId()+"|AdDuration="+ad.getDuration()+"|AdURL="+ad.getPrimaryAsset().getResource().getUrl());

	}

	public void onBufferComplete() {
		Log.v("CVP_CvpPlayer", "onBufferComplete");
		putPlayerEvent(PLAYER_ON_BUFFERING_END, null);
	}

	public void onBufferStart() {
		Log.v("CVP_CvpPlayer", "onBufferStart");
		putPlayerEvent(PLAYER_ON_BUFFERING_BEGIN, null);
	}


	public void onLoadInfo(LoadInformation loadInfo) {
		Log.i("CVP_CvpPlayer::MediaPlayer.QOSEventListener#onLoadInfo()",
				"Url: " + loadInfo.getUrl() + ", size: " + loadInfo.getSize() + " bytes, media duration: "
				+ loadInfo.getMediaDuration() + "ms, download duration: " + loadInfo.getDownloadDuration() + "ms");
		// Later QoS data reports this last loaded URL as streamUrl instead of mainVideoUrl.
		streamUrl=loadInfo.getUrl();
		logLoadInfo(loadInfo);	
	}

	public void onOperationFailed(Notification warning) {
		Log.v("CVP_CvpPlayer", "---------------------onOperationFailed---------------------"+warning);

	}

	public void onSeekComplete(long position) {
		Log.v("CVP_CvpPlayer", "onSeekComplete: "+position);

	}

	public void onSeekStart() {
		Log.v("CVP_CvpPlayer", "onSeekStart");

	}

	public void onDRMMetadata(DRMMetadataInfo info) {}

	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		Log.v("CVP_CvpPlayer", "onResume");
		super.onResume();

		// Blackout checks restart on each resume and are cancelled in onPause.
		BlackoutManager.setOnBlackoutManagerResultListener(this);
		BlackoutManager.getBlackoutManager(activity.getApplicationContext()).kickoffBlackoutManager(videoDataBean,activity.getApplicationContext());		
		// isMuted is reapplied to the music stream; onPause unmutes that stream when its volume is
		// 0.
		if (isMuted) 
			audMgr.setStreamMute(AudioManager.STREAM_MUSIC, true);
		// A session closed by onPause is reopened from the saved content info, reusing the proxy
		// if one still exists; a failure leaves convivaSessionId at -1.
		if (convivaContentInfo!=null && convivaSessionId==-1 && this.mediaPlayer!=null){
			try
			{
				if (convivaPlayerProxy==null)
					convivaPlayerProxy = new PrimeTimeDefaultMediaPlayerProxy(mediaPlayer);
				convivaSessionId = LivePass.createSession(convivaPlayerProxy, convivaContentInfo);
				Log.v("CVP_CvpPlayer", "LivePass.sessionId=" + convivaSessionId);
			}	
			catch (Exception e)
			{
				convivaSessionId=-1;	
			}
		}
		// Resumes only when onPause paused normal playback; a C3 ad that onPause paused is
		// restarted directly when getState is 4 (paused), without resume events.
		if (isOnSaveInstanceStatePaused){
			resume();
			Log.v("CVP_CvpPlayer", "onResume------resume playback");
			isOnSaveInstanceStatePaused=false;
		}else if (videoDataBean!=null && videoDataBean.isC3() && inAds){
			if (getState()==4 && this.mediaPlayer != null)
					mediaPlayer.play();
		}	
		// Caption style is reapplied; it has no effect unless the item is prepared and captions
		// are on.
		applyCaptionStyle();
	}

	@Override
	public void onSaveInstanceState() {
		Log.v("CVP_CvpPlayer", "onSaveInstanceState");
		super.onSaveInstanceState();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onPause() {
		Log.v("CVP_CvpPlayer", "onPause");
		// Blackout checks started in onResume stop here.
		BlackoutManager.cancelBlackoutManager(videoDataBean,activity.getApplicationContext());	
		super.onPause();
		if (audMgr.getStreamVolume(AudioManager.STREAM_MUSIC)==0) {
			audMgr.setStreamMute(AudioManager.STREAM_MUSIC, false);
		}
		if(pollTimer!=null){
			pollTimer.cancel();
			pollTimer=null;
			Log.v("CVP_CvpPlayer", "onPause-----timer canceled");
		}
		// Acts when playing (state 3) or suspended. During C3 ads the player is paused directly,
		// with no events and no resume flag; otherwise the flag makes onResume resume. The
		// LivePass session is closed in both cases.
		if (getState()==3 || mediaPlayer.getStatus()==MediaPlayerStatus.SUSPENDED){
			if (videoDataBean.isC3() && inAds){
				mediaPlayer.pause();
			}else{
				isOnSaveInstanceStatePaused=true;
				pause();
			}
			cleanupConviva();
		}
		Log.v("CVP_CvpPlayer", "onPause|onSaveInstanceStatePaused="+isOnSaveInstanceStatePaused);

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onDestroy() {
		Log.d("CVP_CvpPlayer", "Entering dispose|onTimer="+pollTimer);
		// LivePass and ARM state are released and the interruption reported before views are
		// removed and the player released.
		cleanupConviva();	
		resetArmState();
		close();
		// Analytics gets INTERRUPTED only if the content had not ended; player listeners always
		// get it.
		if(!contentEnded && analyticEventPoster!=null){
			analyticEventPoster.putEvent(PLAYER_ON_INTERRUPTED,null);
		}
		putPlayerEvent(PLAYER_ON_INTERRUPTED, null);
		videoBase.removeAllViews();
		if (qosProvider != null) {
			qosProvider.detachMediaPlayer();
			qosProvider = null;
		}
		if (mediaPlayer != null) {
			// The same listener objects registered in initPlayer are removed before release.
			for (Map.Entry<MediaPlayerEvent, EventListener> listener : playerListeners.entrySet()) {
				mediaPlayer.removeEventListener(listener.getKey(), listener.getValue());
			}
			Log.v("CVP_CvpPlayer", "calling mediaPlayer.release");
			mediaPlayer.release();
			Log.v("CVP_CvpPlayer", "Done mediaPlayer.release");
			mediaPlayer = null;
		}
		if(pollTimer!=null){
			Log.d("CVP_CvpPlayer", "onTimer="+pollTimer);
			pollTimer.cancel();
			pollTimer=null;
		}
		// cleanupConviva resets its fields, so this call does nothing more unless a session was
		// opened after the first call.
		cleanupConviva();
		super.onDestroy();	
	}
	
	private void checkPlaybackStatus()
	{
		// Runs on the Timer thread for each poll and acts only while getState is 3 (playing).
		if (videoDataBean!=null)
		{
			if (getState() == 3)
			{
				// Authorization failures are checked first. The flags are reset before posting so
				// each failure is reported once as a fatal DRM_ERROR, and stop is posted to
				// mHandler rather than called on the timer thread.
				if (drmFailed || !armAuthorized || !drmAuthorized || playbackLocked)
				{
					drmFailed = false;
					armAuthorized = true;
					drmAuthorized = true;
					playbackLocked = false;
					HashMap<String,String> map = new HashMap<String,String>();
					map.put("message", armMessage);
					CvpError cvpErr = new CvpError(CvpError.ErrorCategory.PLAYBACK_ERROR, CvpError.ErrorSeverity.FATAL, CvpError.ErrorCode.DRM_ERROR, map);
					putPlayerEvent(PLAYER_ON_ERROR, obtainErrorMessage(cvpErr, getAmrPlayerError(armMessage, armMessage)));
					mHandler.post( new Runnable() {

						@Override
						public void run() {
							stop();
						}

					});
				}
				else if (armBlocked)
				{
					// A block ends playback with a critical MEDIA_ERROR; the flag is cleared so
					// the error goes out once, and a later unblock resumes through armListener.
					armBlocked = false;
					mHandler.post( new Runnable() {

						@Override
						public void run() {
							stop();
						}

					});
					HashMap<String,String> map = new HashMap<String,String>();
					map.put("message", armMessage);
					CvpError cvpErr = new CvpError(CvpError.ErrorCategory.PLAYBACK_ERROR, CvpError.ErrorSeverity.CRITICAL, CvpError.ErrorCode.MEDIA_ERROR, map);
					putPlayerEvent(PLAYER_ON_ERROR, obtainErrorMessage(cvpErr, getAmrPlayerError(armMessage, armMessage)));
				}
				else
				{
					// currentPosition is kept in ms even during ads; everything after this runs
					// only outside ads.
					currentPosition=(int) mediaPlayer.getCurrentTime();
					if (!inAds){
						// Player seconds are mapped with playerPosToSeek for both the playhead and
						// the buffered end; the playback range is sent in seconds, its end as
						// begin plus duration.
						int pos = videoDataBean.playerPosToSeek(currentPosition/1000);
						int bufferingPos=videoDataBean.playerPosToSeek((int)(mediaPlayer.getBufferedRange().getEnd()/1000));
						int contentDurationActual=videoDataBean.getContentDurationActual();
						TimeRange playbackRange=mediaPlayer.getPlaybackRange();
						int beginSec = (int)playbackRange.getBegin()/1000;
						int durationSec = (int)playbackRange.getDuration()/1000;					
						// A playhead event goes out only past position 0, and for C3 content only
						// when the position is not an ad position.
						if (pos>0 && !(videoDataBean.isC3() && isInAdPosition(currentPosition / 1000)))
						{
							this.playheadTickCount++;
							if (qosProvider != null) {
								PlaybackInformation playbackInformation = qosProvider.getPlaybackInformation(); 
								if (playbackInformation != null){
									// Buffering since join: 4500 ms of total buffering with a
									// joinTime of 1200 gives 3300.
									bufferingDelta = (int) playbackInformation.getBufferingTime() - this.joinTime;
								}
							}
							Map<String, Object> values = obtainPlayHeadMessage(pos, bufferingPos, contentDurationActual,beginSec,durationSec+beginSec,this.playheadTickCount, this.bufferingDelta);
							values.put("qos", buildQosData());
							if (analyticEventPoster != null) {
								analyticEventPoster.putEvent(PLAYER_ON_PLAY_HEAD, values);
							}
							putPlayerEvent(PLAYER_ON_PLAY_HEAD, values);
						}
						// Custom timing events are checked on each tick outside ads, whether or
						// not a playhead was posted.
						processCustomTimingEvents(currentPosition / 1000, CustomTimingEvent.EVENT_TYPE.PLAYHEAD);
						
						// When the video data lists caption tracks but none have appeared in the
						// stream, ticks are counted. After getCcWarningTimeOut ticks, about that
						// many seconds at the 1000 ms interval, one warning is posted, its type
						// chosen by whether captions are on, and noCcDataWarningSent stops further
						// ones.
						if(videoDataBean.getClosedCaptionTracks().size()>0){
							if(!noCcDataWarningSent){
								if(ccExistInStream){
								} else{
									ccTimerCount++;
									if(ccTimerCount>=videoDataBean.getCcWarningTimeOut()){
										PlayerError error;
										if(isCaptionsEnabled()){
											error=new PlayerError(PlayerError.ErrorType.CC_IN_XML_NOT_IN_STREAM_CC_ON_ERROR);
										}else{
											error=new PlayerError(PlayerError.ErrorType.CC_IN_XML_NOT_IN_STREAM_CC_OFF_ERROR);										
										}
										aspenEventPoster.postPlayerError(Integer.toString(super.hashCode()),error,videoDataBean.getVideoId());
										noCcDataWarningSent=true;
									}			
								}					
							}
						}
					}

				}
			}
		}
	}
	
	private Map<String, Object> buildQosData() {
		// Returns null without a provider or playback information; the playhead event then carries
		// a null qos.
		if (qosProvider == null)  {
			return null;
		}
		PlaybackInformation playbackInformation = qosProvider.getPlaybackInformation();
		if (playbackInformation == null) {
			return null;
		}
		Map<String, Object> qos = new HashMap<String, Object>();
		float fps = playbackInformation.getFrameRate();
		qos.put("currentFps", fps);
		qos.put("droppedFps", playbackInformation.getDroppedFrameCount());
		// Buffer time and buffer length are sent divided by 1000.
		qos.put("bufferTime", playbackInformation.getBufferTime() / 1000);       
		qos.put("bufferLength", playbackInformation.getBufferLength() / 1000);      
		double encodedBPP = 0;
		double displayBPP = 0;

		long bitrate = playbackInformation.getBitRate();
		// Bits per pixel per frame: with bitrate 2000, a 1280x720 video at 30 fps gives 2000000 /
		// 27648000, about 0.072, shown as 0.07; displayBPP uses the surface size instead. An
		// exception keeps the value at 0.
		try {
			encodedBPP = (bitrate * 1000) / (mVideoWidth * fps * mVideoHeight);
			displayBPP = (bitrate * 1000) / ((mSurfaceView.getWidth()  * fps) * mSurfaceView.getHeight());
		} catch (Exception e) {
		}
		// At most two fraction digits; both values are sent as formatted text.
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		qos.put("encodedBPP", df.format(encodedBPP));
		qos.put("displayBPP", df.format(displayBPP));

		qos.put("bandwidth", bitrate);

		qos.put("streamUrl", streamUrl);

		return qos;
	}



	@Override
	public boolean canPause() {
		Log.v("CVP_CvpPlayer", "---------------------canPause");
		return true;
	}



	@Override
	public int getCurrentPosition() {

		// Only PAUSED or PLAYING report a position; any other status or a missing player gives 0.
		if (mediaPlayer != null) {
			MediaPlayerStatus state = mediaPlayer.getStatus();
			if (state==MediaPlayerStatus.PAUSED
					|| state==MediaPlayerStatus.PLAYING)
				return (int) mediaPlayer.getCurrentTime();
			else
				return 0;
		} else {
			return 0;
		}
	}



	@Override
	public int getDuration() {
		if (mediaPlayer != null) {
			MediaPlayerStatus state = mediaPlayer.getStatus();
			if ((state==MediaPlayerStatus.PAUSED
					|| state==MediaPlayerStatus.PLAYING) ){
				// Duration is the end minus the begin of the playback range, so 5000 to 65000
				// gives 60000 ms; a missing range or any other status gives 0.
				TimeRange playbackRange = mediaPlayer.getPlaybackRange();

				if (playbackRange != null) {
					long begin = playbackRange.getBegin();
					long end = playbackRange.getEnd();
					return (int)(end - begin);
				} else {
					return 0;
				}
			}			
			return 0;
		} else {
			return 0;
		}
	}



	@Override
	public boolean isPlaying() {
		// A paused player counts as playing here.
		int state = getState();
		return (state==3 || state==4);
	}




	@Override
	public void resume() {
		// Plays only from SUSPENDED or PAUSED; during ads, no RESUMED events are posted.
		if (mediaPlayer != null
				&& (mediaPlayer.getStatus()==MediaPlayerStatus.SUSPENDED
				|| mediaPlayer.getStatus()==MediaPlayerStatus.PAUSED)) {
			Log.v("CVP_CvpPlayer", "==============calling play=======");
			this.mediaPlayer.play();
			if (!inAds) {

				if (analyticEventPoster != null) {
					analyticEventPoster.putEvent(PLAYER_ON_RESUMED, null);
				}
				putPlayerEvent(PLAYER_ON_RESUMED, null);
			}

		}
		
	}


	@Override
	public void pause() {
		// Pauses only from PLAYING; during ads, no PAUSED events are posted.
		if (this.mediaPlayer != null
				&& this.mediaPlayer.getStatus()==MediaPlayerStatus.PLAYING) {
			this.mediaPlayer.pause();
			if (!inAds) {

				if (analyticEventPoster != null) {
					analyticEventPoster.putEvent(PLAYER_ON_PAUSED, null);
				}
				putPlayerEvent(PLAYER_ON_PAUSED, null);
			}

		}
	}



	@Override
	public void seekTo(final int seekPos) {
		Log.v("CVP_CvpPlayer", "seekTo|seekPos="+seekPos);
		// Ignored during ads and before an item is prepared; the player must also be playing or
		// paused (state 3 or 4).
		if(!inAds && currentItem!=null){
			final boolean live=currentItem.isLive();
			int state = getState();
			if (this.mediaPlayer != null 
					&& this.videoDataBean!=null
					&& (state==3
					|| state==4)) {
				// The seek runs later on mHandler, with live captured now.
				mHandler.post(
						new Runnable() {
							@Override
							public void run() {
								// For VOD, seekToPlayerPos maps the target seconds; if
								// findMidRollToPlay returns a second of 0 or more, the seek goes
								// to that second instead of the target.
								if (!live){
									int pos = videoDataBean.seekToPlayerPos(seekPos) * 1000;
									Log.d("CVP_CvpPlayer", "seekPos====" + seekPos + "|pos====" + pos);
									int retSeekPos = findMidRollToPlay(pos / 1000);
									if (retSeekPos >= 0)
									{
										mediaPlayer.seek(retSeekPos * 1000);
									}
									else
									{								
										mediaPlayer.seek(pos);
									}
								}else{
									// Live targets are clamped to the playback range: with a range
									// of 60000 to 180000 ms, seekPos 30 seeks to 60000 and seekPos
									// 200 seeks to 180000.
									TimeRange playbackRange = mediaPlayer.getPlaybackRange();
									int seekTo=0;
									seekTo=seekPos*1000;
									if ((seekTo>=playbackRange.getBegin()) && (seekTo<=playbackRange.getEnd())) {
										mediaPlayer.seek(seekTo);
										Log.v("CVP_CvpPlayer", "seekTo|Live media - seek within the range|toPos="+seekTo);
									} else if (seekTo<playbackRange.getBegin()) {
										Log.v("CVP_CvpPlayer", "seekTo|Live media - lessThan what is availabe|toPos="+(int)playbackRange.getBegin());
										mediaPlayer.seek((int)playbackRange.getBegin());
									} else {
										Log.v("CVP_CvpPlayer", "seekTo|Live media - moreThan what is availabe|toPos="+(int)playbackRange.getEnd());
										mediaPlayer.seek((int)playbackRange.getEnd());
									}
								}
							}
						});
				// blinkCaption is empty in this class.
				blinkCaption();		

			}
		}	
	}



	@Override
	public int getState() {

		// Maps status to codes: 3 for PLAYING, 4 for PAUSED, and 1 for COMPLETE, INITIALIZED,
		// ERROR, IDLE, PREPARED, PREPARING and RELEASED. The code is 0 without a player, before
		// onPrepared, or for any other status such as SUSPENDED.
		int state = 0;

		if (mediaPlayer != null && this.mediaPlayerPrepared) {
			MediaPlayerStatus exoState = mediaPlayer.getStatus();
			if (exoState==MediaPlayerStatus.COMPLETE ) {
				state = 1;
			} else if (exoState==MediaPlayerStatus.INITIALIZED) {
				state = 1;
			} else if (exoState==MediaPlayerStatus.ERROR) {
				state = 1;
			} else if (exoState==MediaPlayerStatus.IDLE) {
				state = 1;
			} else if (exoState==MediaPlayerStatus.PAUSED) {
				state = 4;
			} else if (exoState==MediaPlayerStatus.PLAYING) {
				state = 3;
			} else if (exoState==MediaPlayerStatus.PREPARED) {
				state = 1;
			} else if (exoState==MediaPlayerStatus.PREPARING) {
				state = 1;
			} else if (exoState==MediaPlayerStatus.RELEASED) {
				state = 1;
			}
		}
		// cvpErrorState forces 1 whatever the status is.
		return cvpErrorState ? 1 : state;
	}




	@Override
	public void stop() {
		// LivePass and ARM state are released before the state check, so they are released even
		// when no reset follows.
		cleanupConviva();
		resetArmState();
		int state=getState();
		// A reset is posted only for codes 3, 4 and 1; a player that is not prepared or is
		// suspended (code 0) is not reset.
		if (state==3
				|| state==4
				|| state==1)
		{
			mHandler.post(
					new Runnable() {
						@Override
						public void run() {
							Player.this.mediaPlayer.reset();
						}
					});
		}
	}



	@Override
	public void close() {
	}




	@Override
	public void resize(int width, int height) {
		// Fits the video into width x height while keeping its aspect ratio, and remembers the
		// requested size for resizeToOriginal. A 1280x720 video in 800x600 scales by min(0.625,
		// 0.833) to 800x450; nothing happens until the video size is known.
		if(mVideoWidth !=0 && mVideoHeight !=0){
			this.uVideoWidth = width;
			this.uVideoHeight = height;
			float widthRatio = (float)uVideoWidth / (float)mVideoWidth;
			float heightRatio = (float) uVideoHeight / (float)mVideoHeight;
			float scaleRatio = Math.min(widthRatio, heightRatio);
			int sizeX = (int) (mVideoWidth * scaleRatio);
			int sizeY = (int) (mVideoHeight * scaleRatio);   
			Log.v("CVP_CvpPlayer", "Setting player view size to: " + sizeX + "x" + sizeY);
			mediaPlayer.getView().setLayoutParams(
					new FrameLayout.LayoutParams(
							sizeX, 
							sizeY, 
							Gravity.CENTER));
		}
	}



	@Override
	public void resizeToAspectFit() {
		// Fits the video to the layout's current size in the same way: 640x480 in a 1920x1080
		// layout scales by min(3, 2.25) to 1440x1080. Failures are only logged.
		if(mVideoWidth !=0 && mVideoHeight !=0 && (resizeInAds || !inAds)){
			try {
				Log.v("CVP_CvpPlayer", "Original movie size: " +mVideoWidth+"x"+mVideoHeight);
				int layoutSizeX = resizeLayout.getWidth();
				int layoutSizeY = resizeLayout.getHeight();
				Log.v("CVP_CvpPlayer", "layout size: " + layoutSizeX + "x" + layoutSizeY);
				if(mVideoWidth==0 || mVideoHeight==0){
					mVideoWidth=layoutSizeX;
					mVideoHeight=layoutSizeY;
				}
				float widthRatio = (float)layoutSizeX / (float)mVideoWidth;
				float heightRatio = (float) layoutSizeY / (float)mVideoHeight;
				float scaleRatio = Math.min(widthRatio, heightRatio);
				int sizeX = (int) (mVideoWidth * scaleRatio);
				int sizeY = (int) (mVideoHeight * scaleRatio);   
				Log.v("CVP_CvpPlayer", "resizeToAspectFit Setting player view size to: " + sizeX + "x" + sizeY);
				mediaPlayer.getView().setLayoutParams(
						new FrameLayout.LayoutParams(
								sizeX, 
								sizeY, 
								Gravity.CENTER));
			} catch(Exception e) {
				Log.d("CVP_CvpPlayer", "resizeToAspectFit: problem on resize");
			}
		}
	}



	@Override
	public void resizeToAspectFill() {
		if(mVideoWidth !=0 && mVideoHeight !=0 && (resizeInAds || !inAds)){
			Log.v("CVP_CvpPlayer", "Original movie size: " +mVideoWidth+"x"+mVideoHeight);
			int layoutSizeX = resizeLayout.getWidth();
			int layoutSizeY = resizeLayout.getHeight();
			Log.v("CVP_CvpPlayer", "layout size: " + layoutSizeX + "x" + layoutSizeY);
			if(mVideoWidth==0 || mVideoHeight==0){
				mVideoWidth=layoutSizeX;
				mVideoHeight=layoutSizeY;
			}
			float widthRatio = (float)layoutSizeX / (float)mVideoWidth;
			float heightRatio = (float) layoutSizeY / (float)mVideoHeight;
			// Fill scales by the larger ratio, so 640x480 in 1920x1080 becomes 1920x1440; in a
			// portrait layout the smaller ratio is used, so 640x480 in 1080x1920 becomes 1080x810.
			float scaleRatio=Math.max(widthRatio, heightRatio);
			if (layoutSizeX<layoutSizeY)
				scaleRatio = Math.min(widthRatio, heightRatio);
			int sizeX = (int) (mVideoWidth * scaleRatio);
			int sizeY = (int) (mVideoHeight * scaleRatio); 
			Log.v("CVP_CvpPlayer", "resizeToAspectFill Setting player view size to: " + sizeX + "x" + sizeY);
			mediaPlayer.getView().setLayoutParams(
					new FrameLayout.LayoutParams(
							sizeX, 
							sizeY, 
							Gravity.CENTER));
		}
	}



	@Override
	public void resizeToOriginal() {
		if(mVideoWidth !=0 && mVideoHeight !=0 && (resizeInAds || !inAds)){
			// Uses the size last given to resize if there is one, otherwise the video's own size.
			int sizeY=uVideoHeight>0 ? uVideoHeight : mVideoHeight;
			int sizeX=uVideoWidth>0 ? uVideoWidth : mVideoWidth;
			mediaPlayer.getView().setLayoutParams(
					new FrameLayout.LayoutParams(
							sizeX, 
							sizeY, 
							Gravity.CENTER));
		}
	}



	@SuppressWarnings("deprecation")
	@Override
	protected void playContent(){
		// Everything runs on mHandler. A fresh itemConfig is built for each call, and
		// registerAdFactory and the tag subscribers write into it, so they run inside this block
		// after it is created.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.v("CVP_CvpPlayer", "--------------------------playContent--------------|mainVideoUrl="+mainVideoUrl+"|mediaPlayer="+String.valueOf(mediaPlayer)+"|thread="+Thread.currentThread().getName());
				streamUrl=mainVideoUrl;
				if(mediaPlayer!=null)
				{
					try{	
						MetadataNode metadata=null;
						itemConfig = new MediaPlayerItemConfig(activity.getApplicationContext());
						// With Auditude enabled, ad request parameters are gathered and a LivePass
						// session is created. The Auditude settings then become both the resource
						// metadata and the item's advertising metadata.
						if(ConfigLoader.isEnableAuditute())
						{			
							//Register Auditute Ad handler to mediaPlayer
							Map<String,String> map = new HashMap<String,String>();
							map.put("_fw_ar", getFWar());
							// _fw_ae and _fw_nielsen_app_id are added only when they are non-null.
							String fw_ae = getFWae();
							if (fw_ae!=null) map.put("_fw_ae", fw_ae);
							map.put("osgrouping","ANDROID");
							if (ConfigLoader.isOcrOn()){
								map.put("platform","MBL");
								String fw_app_id = ConfigLoader.getAppId();
								if(fw_app_id!=null) map.put("_fw_nielsen_app_id", fw_app_id);
								// tablet and phone, matched without case, map to TAB and PHN; any
								// other value maps to PMP.
								String deviceGrouping = getTabletDevice();
								if(deviceGrouping.equalsIgnoreCase("tablet")) {
									map.put("devicegrouping", "TAB");	
								}else if(deviceGrouping.equalsIgnoreCase("phone")) {
									map.put("devicegrouping", "PHN");													
								}else{
									map.put("devicegrouping", "PMP");														
								}
							}
							// The LivePass session is created only on this path; with ads
							// disabled, none is created here.
							createConvivaSession();	
							registerAdFactory(mediaPlayer,map);
							AuditudeSettings auditude = new AuditudeSettings();
							auditude.setDomain(PlayerUtils.getSubstitutedValueFromVideoXmlBean(videoDataBean,ConfigLoader.getAuditudeDomain()));
							auditude.setMediaId(PlayerUtils.getSubstitutedValueFromVideoXmlBean(videoDataBean,ConfigLoader.getAuditudeMediaId()));
							auditude.setZoneId(PlayerUtils.getSubstitutedValueFromVideoXmlBean(videoDataBean,ConfigLoader.getAuditudeZone()));
							auditude.setCreativeRepackagingEnabled(ConfigLoader.getCreativeRepackagingEnabled());
							Log.d("CVP_CvpPlayer", "getCreativeRepackagingEnabled="+ConfigLoader.getCreativeRepackagingEnabled());
							auditude.setFallbackOnInvalidCreative(ConfigLoader.getFallbackOnInvalidCreativeEnabled());
							Log.d("CVP_CvpPlayer", "setFallbackOnInvalidCreativeEnabled="+auditude.isFallbackOnInvalidCreative());
							auditude.setTargetingInfo(getTargetingParameters());
							auditude.setLivePreroll(true);
							Log.v("CVP_CvpPlayer", "AuditudeMetadata="+auditude.getDomain()+"|"+auditude.getMediaId()+"|"+auditude.getZoneId()+"|"+auditude.getTargetingInfo().toString());
							metadata=new MetadataNode();
							metadata.setNode(MetadataKeys.AUDITUDE_METADATA_KEY.getValue(), auditude);
							itemConfig.setAdvertisingMetadata(auditude);
							// Sets the ad and subscribed HLS tags in the item config. This must happen
							// before replaceCurrentItem so the tags apply to the new item.
							subscribeAdTags();

						}else{
							Log.v("CVP_CvpPlayer", "Auditute disabled - NO AD");
							// Without ads, only the SCTE35 tag is subscribed, and only when
							// blackout management is on.
							if(BlackoutManager.shouldManageBlackout())
							{	
								Log.d("CVP_CvpPlayer", "Subscribe to SCTE35 tags");
								subscribeScte35Tags();
							}
						}
						Log.v("CVP_CvpPlayer", "metadata="+metadata);
						// metadata stays null when ads are disabled.
						MediaResource mediaResource = new MediaResource(mainVideoUrl, MediaResource.Type.HLS, metadata);
						mediaPlayer.setBufferControlParameters(BufferControlParameters.createDual(bufferMinMs,bufferMaxMs));
						// Replacing the resource moves the player to INITIALIZED, which
						// onStateChanged continues into prepareToPlay and then onPrepared.
						mediaPlayer.replaceCurrentResource(mediaResource, itemConfig);

					}catch(Exception e){
						// A failure anywhere above posts a load error; the error is flagged before
						// cleanupConviva so that it is reported before the session closes.
						Log.v("CVP_CvpPlayer", "PlayContent error|mainVideoUrl="+mainVideoUrl,e);
						HashMap<String,String> map = new HashMap<String,String>();
						map.put("message", e.toString());
						CvpError cvpErr = new CvpError(CvpError.ErrorCategory.PLAYBACK_ERROR, CvpError.ErrorSeverity.CRITICAL, CvpError.ErrorCode.LOAD_PLAYER_ERROR, map);
						putPlayerEvent(PLAYER_ON_ERROR, obtainErrorMessage(cvpErr,new PlayerError(PlayerError.ErrorType.PLAYER_LOAD_ERROR)));
						pendingConvivaError=true;
						cleanupConviva();
					}
				}else{
					// Without a media player, the same load error is posted and the session is
					// closed in the same way.
					Log.v("CVP_CvpPlayer", "PlayContent mediaPlayer invalid|mainVideoUrl="+mainVideoUrl);
					HashMap<String,String> map = new HashMap<String,String>();
					map.put("message", "Invalid mediaPlayer");
					CvpError cvpErr = new CvpError(CvpError.ErrorCategory.PLAYBACK_ERROR, CvpError.ErrorSeverity.CRITICAL, CvpError.ErrorCode.LOAD_PLAYER_ERROR, map);
					putPlayerEvent(PLAYER_ON_ERROR, obtainErrorMessage(cvpErr,new PlayerError(PlayerError.ErrorType.PLAYER_LOAD_ERROR)));
					pendingConvivaError=true;
					cleanupConviva();
				}
			}
		});	
	}


	private Metadata getTargetingParameters(){
		Metadata customTargets = new MetadataNode();
		// Parses a list such as a=1;b=2. Entries without exactly one = or with an empty key or
		// value are skipped, so a=1;bad;c=;x=y=z keeps only a. Each value passes through the video
		// data, device type and device platform substitutions, in that order.
		String rawCustomTargets=ConfigLoader.getAuditudeTargetingParameters();
		if (rawCustomTargets!=null){
			String strTargets[]=rawCustomTargets.split(";");
			for (int i=0;i<strTargets.length;i++){
				String param[] = strTargets[i].split("=");
				if (param.length==2 && !StringUtils.isEmpty(param[0]) && !StringUtils.isEmpty(param[1])){
					String value=PlayerUtils.getubstitutedValueForDevicePlatform(PlayerUtils.getubstitutedValueForDeviceType(activity, 
							PlayerUtils.getSubstitutedValueFromVideoXmlBean(videoDataBean, param[1])));
					Log.v("CVP_CvpPlayer", "--------------------getTargetingParameters|key="+param[0]+"|value="+value);
					customTargets.setValue(param[0], value);
				}
			}
		}
		return customTargets;
	}



	@SuppressWarnings("deprecation")
	@Override
	protected void onRequestContentVideoPauseByFW(){

		// The ad context is told first; the player pause and the hiding of the surface run later
		// on mHandler, while the PAUSED events are posted at once.
		adContext.setVideoState(adConstants.VIDEO_STATE_PAUSED());
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mediaPlayer.pause();
				mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT, 
						FrameLayout.LayoutParams.FILL_PARENT, 
						Gravity.CENTER));
				mSurfaceView.setVisibility(View.GONE);
			}
		});
		if(analyticEventPoster!=null)
			analyticEventPoster.putEvent(PLAYER_ON_PAUSED,null);
		putPlayerEvent(PLAYER_ON_PAUSED,null);
	}

	@Override
	protected void onRequestContentVideoResumeByFW() {
		// Records the start of the next content segment after the current second, in ms; playback
		// then continues with play, not a seek.
		currentPosition = getNextContentStart(currentPosition/1000) * 1000;
		Log.v("CVP_CvpPlayer","onRequestContentVideoResumeByFW|seekTo="+currentPosition);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The surface is shown, resized for the display mode and brought to the front
				// before play.
				mSurfaceView.setVisibility(View.VISIBLE);
				if (displayMode == DISPLAY_MODE_FIT){
					resizeToAspectFit();
				}else if (displayMode == DISPLAY_MODE_FILL){
					resizeToAspectFill();
				}else{
					resizeToOriginal();
				}	

				mSurfaceView.bringToFront();
				mediaPlayer.play();
			}
		});
		if(analyticEventPoster!=null)
			analyticEventPoster.putEvent(PLAYER_ON_RESUMED,null);
		putPlayerEvent(PLAYER_ON_RESUMED,null);
		// inAds is cleared only after the RESUMED events are posted.
		inAds=false;
	}

	@Override
	protected void seekToInternal(int seekPos) {}	



	@SuppressWarnings("deprecation")
	@Override
	protected void stopPlayer(){
		// The heartbeat timer is stopped only while tracking is on.
		if (trackingTAuth && heartbeatTimer!=null){
			heartbeatTimer.cancel();
			heartbeatTimer=null;
			trackingTAuth=false;
		}
		resetArmState();
		cleanupConviva();
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				// STOPPED is posted once per item; contentEnded also stops onDestroy from
				// reporting INTERRUPTED to analytics.
				if(!contentEnded){
					contentEnded=true;
					if(analyticEventPoster!=null){
						analyticEventPoster.putEvent(PLAYER_ON_STOPPED,null);
					}
					putPlayerEvent(PLAYER_ON_STOPPED, null);
				}
				mediaPlayer.reset();

				mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT, 
						FrameLayout.LayoutParams.FILL_PARENT, 
						Gravity.CENTER));
				mSurfaceView.setVisibility(View.GONE);
				// With an ad context, the first postroll slot is played and the iterator holding
				// the remaining slots is kept in adSlotIter; with no postrolls, COMPLETED is
				// posted at once.
				if (adContext!=null){
					adContext.setVideoState(adConstants.VIDEO_STATE_COMPLETED());
					List<ISlot> slotList = adContext.getSlotsByTimePositionClass(adConstants.TIME_POSITION_CLASS_POSTROLL());
					Iterator<ISlot> itr = slotList.iterator();
					if(itr.hasNext()){
						ISlot slot = itr.next();
						adSlotIter=itr;
						slot.play();
					}else{
						if(analyticEventPoster!=null){
							analyticEventPoster.putEvent(PLAYER_ON_COMPLETED,null);
						}
						putPlayerEvent(PLAYER_ON_COMPLETED, null);
					}				
				}else{
					// Without an ad context, any open ad is closed as a postroll before COMPLETED
					// is posted.
					if (inAds){
						if(analyticEventPoster!=null){
							analyticEventPoster.putEvent(PLAYER_ON_AD_ENDED,null);
						}
						putPlayerEvent(PLAYER_ON_AD_ENDED,getAspenAdEventData(PLAYER_ON_AD_ENDED,"postroll",-1));
						inAds=false;
					}
					if(analyticEventPoster!=null){
						analyticEventPoster.putEvent(PLAYER_ON_COMPLETED,null);
					}
					putPlayerEvent(PLAYER_ON_COMPLETED, null);
				}	
			}});
	}

	@Override
	protected void blinkCaption() {}


	@SuppressWarnings("deprecation")
	private void applyCaptionStyle() {
		// Does nothing before onPrepared or while captions are off in captionSetting.
		if(mediaPlayer!=null && mediaPlayerPrepared
				&& captionSetting.isCcEnabled()){
			TextFormat.Font font = toTextFont(captionSetting.getTypeface());
			TextFormat.Size size = toTextSize(captionSetting.getFontSize());
			TextFormat.FontEdge edge = toTextEdge(captionSetting.getEdge());
			TextFormat.Color fgColor = toTextColor(captionSetting.getFgColor());
			TextFormat.Color bgColor = toTextColor(captionSetting.getBgColor());
			int fgOpacity = toFgOpacityPercent(captionSetting.getFgOpacity());
			int bgOpacity = toBgOpacityPercent(captionSetting.getBgOpacity());
			TextFormat.Color edgeColor = toTextColor(captionSetting.getEdgeColor());
			// The helpers below map each setting; anything unmapped falls back to DEFAULT or -1.
			TextFormatBuilder formatBuilder = new TextFormatBuilder(
					font,
					size,
					edge,
					fgColor,
					bgColor,
					TextFormat.Color.DEFAULT,
					edgeColor,
					fgOpacity,
					bgOpacity,
					-1,
					"10%");
			TextFormat textFormat = formatBuilder.toTextFormat();
			mediaPlayer.setCCStyle(textFormat);
			Log.v("CVP_CvpPlayer", "===============in setCCStyle");
		}
	}
	private int toFgOpacityPercent(Settings.CaptionFgOpacity 	captionFgOpacity) {
		// PERCENT_100, 75, 50 and 25 give those numbers; any other value gives -1.
		int fgOpacity=-1;
		if(captionFgOpacity==Settings.CaptionFgOpacity.PERCENT_100){
			fgOpacity=100;
		}else if(captionFgOpacity==Settings.CaptionFgOpacity.PERCENT_75){
			fgOpacity=75;
		}else if(captionFgOpacity==Settings.CaptionFgOpacity.PERCENT_50){
			fgOpacity=50;
		}else if(captionFgOpacity==Settings.CaptionFgOpacity.PERCENT_25){
			fgOpacity=25;
		}
		return fgOpacity;
	}


	private int toBgOpacityPercent(Settings.CaptionBgOpacity captionBgOpacity) {
		// Same as the foreground mapping, except that PERCENT_0 also maps to 0.
		int bgOpacity=-1;
		if(captionBgOpacity==Settings.CaptionBgOpacity.PERCENT_100){
			bgOpacity=100;
		}else if(captionBgOpacity==Settings.CaptionBgOpacity.PERCENT_75){
			bgOpacity=75;
		}else if(captionBgOpacity==Settings.CaptionBgOpacity.PERCENT_50){
			bgOpacity=50;
		}else if(captionBgOpacity==Settings.CaptionBgOpacity.PERCENT_25){
			bgOpacity=25;
		}else if(captionBgOpacity==Settings.CaptionBgOpacity.PERCENT_0){
			bgOpacity=0;
		}
		return bgOpacity;
	}

	private TextFormat.Font toTextFont(Settings.CaptionFont typeface) {
		// MONOSPACE and SERIF get their own fonts; anything else uses DEFAULT.
		TextFormat.Font font=TextFormat.Font.DEFAULT;
		if(typeface==Settings.CaptionFont.MONOSPACE){
			font=TextFormat.Font.MONOSPACED_WITHOUT_SERIFS;
		}else if(typeface==Settings.CaptionFont.SERIF ){
			font=TextFormat.Font.PROPORTIONAL_WITH_SERIFS;
		}
		return font ;
	}

	private TextFormat.FontEdge toTextEdge(Settings.CaptionEdge  edge) {
		// DROP_SHADOW maps to a right drop shadow and NONE to NONE; anything else uses DEFAULT.
		TextFormat.FontEdge fontEdge=TextFormat.FontEdge.DEFAULT;
		if(edge==Settings.CaptionEdge.DROP_SHADOW){
			fontEdge=TextFormat.FontEdge.DROP_SHADOW_RIGHT;
		}else if(edge==Settings.CaptionEdge.NONE ){
			fontEdge=TextFormat.FontEdge.NONE;
		}
		return fontEdge;
	}

	private TextFormat.Size toTextSize(Settings.CaptionFontSize fontSize) {
		// LARGER and SMALLER map to LARGE and SMALL; anything else stays DEFAULT.
		TextFormat.Size size=TextFormat.Size.DEFAULT;
		if(fontSize==Settings.CaptionFontSize.LARGER){
			size=TextFormat.Size.LARGE;
		}else if(fontSize==Settings.CaptionFontSize.SMALLER ){
			size=TextFormat.Size.SMALL;
		}
		return size;
	}

	private TextFormat.Color toTextColor(Settings.CaptionColor captionColor) {
		TextFormat.Color color=TextFormat.Color.DEFAULT;
		// Indexes 1 to 8 map to black, blue, cyan, green, magenta, red, white and yellow; any
		// other index gives DEFAULT.
		switch(captionColor.getIndex()){
		case 1:
			color=TextFormat.Color.BLACK;
			break;
		case 2:
			color=TextFormat.Color.BLUE;
			break;
		case 3:
			color=TextFormat.Color.CYAN;
			break;
		case 4:
			color=TextFormat.Color.GREEN;
			break;
		case 5:
			color=TextFormat.Color.MAGENTA;
			break;
		case 6:
			color=TextFormat.Color.RED;
			break;
		case 7:
			color=TextFormat.Color.WHITE;
			break;
		case 8:
			color=TextFormat.Color.YELLOW;
			break;	

		}
		return color;
	}




	/**
	 * Has the item's cue-out tags found by CustomOpportunityGenerator, with the parameters sent
	 * along with each ad request, and its ads placed by the Auditude settings of its metadata.
	 */
	private void registerAdFactory(
			final MediaPlayer mediaPlayer,
			final Map<String, String> params
			){
		// The factory receives a new HashMap copy of params, so later changes to the caller's map
		// do not reach it.
		itemConfig.setAdvertisingFactory(new CustomContentFactory(new HashMap<String, Object>(params)));
	}	


	private void subscribeAdTags(){
		// CUE-OUT and ASSET are set as ad tags. The subscribed list also has CUE-OUT-CONT, CUE-IN
		// and CUE, plus the SCTE35 tag when blackout management is on.
		itemConfig.setAdTags(new String[] {"#EXT-X-CUE-OUT", "#EXT-X-ASSET"});
		if(BlackoutManager.shouldManageBlackout())
		{  
			itemConfig.setSubscribeTags(new String[] { "#EXT-X-ASSET", 
					"#EXT-X-CUE-OUT-CONT",
					"#EXT-X-CUE-IN",
					"#EXT-X-CUE-OUT",
					"#EXT-X-CUE",
					"#EXT-OATCLS-SCTE35"});


		}
		else {
			itemConfig.setSubscribeTags(new String[] { "#EXT-X-ASSET", 
					"#EXT-X-CUE-OUT-CONT",
					"#EXT-X-CUE-IN",
					"#EXT-X-CUE-OUT",
					"#EXT-X-CUE" });

		}
	}



	/**
	 * Replaces any subscription with the SCTE35 tag alone; playContent calls it only when ads are
	 * disabled.
	 */
	private void subscribeScte35Tags(){	itemConfig.setSubscribeTags(new String[] { "#EXT-OATCLS-SCTE35" });}





	private void logLoadInfo(LoadInformation loadInfo) {
		if (qosProvider != null) {
			PlaybackInformation playbackInformation = qosProvider.getPlaybackInformation();
			if (playbackInformation != null) {	
				Log.v("CVP_CvpPlayer", "Frame rate: " + (int) playbackInformation.getFrameRate() + " ("
						+ (int) playbackInformation.getDroppedFrameCount() + " dropped)");
				Log.v("CVP_CvpPlayer", "Bitrate: "+(int)playbackInformation.getBitRate());
				Log.v("CVP_CvpPlayer", "Buffering time: " + playbackInformation.getBufferingTime());
				Log.v("CVP_CvpPlayer", "Buffer length: " + playbackInformation.getBufferLength());
				Log.v("CVP_CvpPlayer", "Buffer time: " + playbackInformation.getBufferTime());
				Log.v("CVP_CvpPlayer", "Empty buffer count: " + (int) playbackInformation.getEmptyBufferCount());
				Log.v("CVP_CvpPlayer", "Time to load: " + (int) playbackInformation.getTimeToLoad());
				Log.v("CVP_CvpPlayer", "Time to start: " + (int) playbackInformation.getTimeToStart());
				// With currentBitrate 0, a reading of 1500 posts BITRATE_INIT with 1500; a later
				// 3000 posts SWITCH_START with 1500 and then SWITCH_STOP with 3000. Both index
				// fields carry the period index.
				if(currentBitrate!=playbackInformation.getBitRate()){
					Map<String, Object> values;
					boolean isFirstChange=false; 
					if(currentBitrate==0){
						isFirstChange=true;
					}else{
						values= new HashMap<String, Object>();
						values.put("maxIndex", currentPeriodIndex);
						values.put("currentIndex", currentPeriodIndex);
						values.put("currentBitrate", currentBitrate);
						putPlayerEvent(PLAYER_ON_BITRATE_SWITCH_START, values);	
					}
					currentPeriodIndex=loadInfo.getPeriodIndex();
					// Bitrates that are not positive are stored as 0.
					currentBitrate = playbackInformation.getBitRate()>0 ? (int)playbackInformation.getBitRate():0;
					values= new HashMap<String, Object>();
					values.put("maxIndex", currentPeriodIndex);
					values.put("currentIndex", currentPeriodIndex);
					values.put("currentBitrate", currentBitrate);	

					if(isFirstChange){
						putPlayerEvent(PLAYER_ON_BITRATE_INIT, values);
					}else{
						putPlayerEvent(PLAYER_ON_BITRATE_SWITCH_STOP, values);
					}


				}
			}
		}
	}



	private void resetArmState(){
		armBlocked = false;
		playbackLocked = false;
		drmAuthorized = true;
		armAuthorized = true;
		drmFailed = false;
		// armService is notified and its receiver stopped before the reference is dropped.
		armMessage = "";
		if (armService != null)
		{
			armService.notifyReady(null);
			armService.stopReceiver(activity);
			armService = null;
		}			
	}




	private void setMaxBitrate(int bitrate){
		// Values are multiplied by 1000, so 2500 caps ABR at 2500000; 0 leaves the parameters
		// unchanged.
		if (bitrate!=0){
			mediaPlayer.
			setABRControlParameters(
					new ABRControlParameters(
							0,
							0,
							bitrate*1000, 
							ABRControlParameters.ABRPolicy.ABR_MODERATE, 0, 0, 0, 0.0));
			Log.v("CVP_CvpPlayer", "Setting max bitrate to "+bitrate*1000);}		
	}

	private void cleanupConviva(){	
		// The error is reported while the session is still open; then the session and the proxy
		// are released, so a second call does nothing.
		if(pendingConvivaError && convivaSessionId!=-1){
			Log.d("CONVIVA", "report Error to Conviva");
			LivePass.reportError(convivaSessionId,"Error on Play",
					1);
			pendingConvivaError=false;
		}
		if(convivaSessionId !=-1){
			LivePass.cleanupSession(convivaSessionId);
			convivaSessionId=-1;
			Log.v("CONVIVA", "LivePass.cleanupSession|LivePass.sessionId=" +convivaSessionId);
		}
		if(convivaPlayerProxy!=null){
			convivaPlayerProxy.Cleanup();
			convivaPlayerProxy=null;
		}
	}

	public void onReplaceMediaPlayerItem() {}


	@Override
	public void onPlayerEnteredBlackoutRegion(BlackoutManager.ErrorResult errObj){
		Log.d("CVP_CvpPlayer", "onPlayerEnteredBlackoutRegion: "+errObj.description);
		// Only a playing or paused player is stopped; the poll timer is cancelled first so no tick
		// runs during the stop.
		if(isPlaying()){
			if(pollTimer!=null){
				pollTimer.cancel();
				pollTimer=null;
			}
			Log.d("CVP_CvpPlayer", "Entering Blackout region, stop current playback: "+errObj.description);
			stop();
		}
	}	


	@Override    
	public void onBlackoutManagerResult(int action,BlackoutManager.ErrorResult errObj)
	{
		// CONTINUE starts playback only when nothing is playing and no error is set.
		if (action==BlackoutManager.BLACKOUT_CONTINUE_PLAY && !isPlaying() && !cvpErrorState)
		{
			continueToPlayEvent();
		}
		// STOP always posts a regional blackout error to aspenEventPoster; error code 3 also posts
		// PLAYER_ON_ERROR and flags the error for the LivePass session.
		if (action==BlackoutManager.BLACKOUT_STOP_PLAY)
		{
			Log.d("CVP_CvpPlayer","Blackout detected, video will not start");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("applicationName", "cvp");
			map.put("contentId", videoDataBean.getVideoId());
			map.put("type", "regional");
			map.put("code", Integer.toString(errObj.errorCode));
			map.put("message", errObj.description);
			aspenEventPoster.postBlackoutError(null, map);
			if (errObj.errorCode==3){
				HashMap<String,String> errorDetails = new HashMap<String,String>();
				errorDetails.put("subCode", errObj.type);
				errorDetails.put("message", errObj.description);
				CvpError cvpErr = new CvpError(CvpError.ErrorCategory.VALIDATION_ERROR, CvpError.ErrorSeverity.CRITICAL, CvpError.ErrorCode.REGIONAL_BLACKOUT_ERROR, errorDetails);
				putPlayerEvent(PLAYER_ON_ERROR, obtainErrorMessage(cvpErr,new PlayerError(PlayerError.ErrorType.BLACKOUT_SERVICE_ERROR,PlayerError.PLAYER_ERROR_CATEGORY_BLACKOUTSERVICE,errObj.description)));
				pendingConvivaError=true;
			}
		}
	}


	public void onRateSelected(float rate) {

	}


	public void onRatePlaying(float rate) {

	}
}
