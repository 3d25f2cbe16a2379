/*
 * Drives a video playback session from a video id or an already parsed VideoXmlBean through to
 * content playback, wrapping it with ad slots, token authorization and analytics reporting.
 * initMedia resets per-video state and applies overrides, and playVideo takes the bean from the
 * soft cache or downloads the XML. An AdvertisingIdTask then calls continueToPlayEvent, which
 * either builds midroll breaks from the bean's actions or submits an ad request, and
 * startPlayWithToken fetches a token when needed before the subclass's playContent. Ad listeners,
 * timers and subclasses report through putPlayerEvent, which queues PlayerEvent objects for one
 * posting thread per player that calls fireCallback in order. Static state (bean cache, caption
 * settings, audio manager, advertising id, ad manager) is shared by every instance, so
 * setAppConfiguration must run before any constructor.
 */
package com.valdano.android.player;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.conviva.ConvivaContentInfo;
import com.conviva.LivePass;
import com.conviva.platforms.AndroidApi;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.valdano.android.AppConfigInfo;
import com.valdano.android.ConfigLoader;
import com.valdano.android.CvpError;
import com.valdano.android.PlayerConstants;
import com.valdano.android.PlayerError;
import com.valdano.android.ads.AdDisplaySlot;
import com.valdano.android.analytics.AnalyticEventListener;
import com.valdano.android.analytics.AnalyticEventPoster;
import com.valdano.android.commons.PlayerUtils;
import com.valdano.android.commons.beans.Action;
import com.valdano.android.commons.beans.ClosedCaptionTrack;
import com.valdano.android.commons.beans.CustomTimingEvent;
import com.valdano.android.commons.beans.CustomTimingEvent.BEHAVIOR;
import com.valdano.android.commons.beans.CustomTimingEvent.EVENT_TYPE;
import com.valdano.android.commons.beans.CustomTimingEvent.FREQUENCY;
import com.valdano.android.commons.beans.CustomTimingEvent.RESPONSE_TYPE;
import com.valdano.android.commons.beans.VideoXmlBean;
import com.valdano.android.commons.utils.CvpDownloadUtils;
import com.valdano.android.player.closedCaption.Settings;
import com.valdano.android.player.nexstream.Player;
import com.valdano.android.regionalBlackout.BlackoutManager;
import com.valdano.android.utils.network.NetworkClientCallback;
import com.valdano.android.utils.SystemUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdInstance;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

/**
 * Abstract base of the CVP video players.
 */
public abstract class CvpPlayer {

	protected static final String TAG = "CVP_CvpPlayer";

	/**
	 * Soft-referenced parsed beans keyed by video id and shared across players;
	 * setAppConfiguration clears it, videoXmlCallback fills it, and playVideo falls back to
	 * downloading when the referent has been reclaimed.
	 */
	protected static HashMap<String, SoftReference<VideoXmlBean>> Cache = new HashMap<String, SoftReference<VideoXmlBean>>();

	/**
	 * Derived from the screen layout in setAppConfiguration; stays normal until a non-null context
	 * has been configured.
	 */
	private static PlayerConstants.ScreenSize screenSize = PlayerConstants.ScreenSize.normal;

	/**
	 * Set by every startVideo and startVideoBean call, so with several players it holds the id of
	 * the one started last.
	 */
	protected static String currentVideoId;
	/**
	 * Filled asynchronously by AdvertisingIdTask and updateAdvertisingId: the device advertising
	 * id, an empty string when ad tracking is limited, the ANDROID_ID setting on IO or repairable
	 * errors, or null on any other failure.
	 */
	protected static String advertisingID = "";

	/**
	 * Set through setAdManager; createAdContext does nothing while it is null, so no ad request is
	 * made until it is supplied.
	 */
	private static IAdManager adManager;
	private static String analyticsContext;
	/**
	 * Zero means no override; a non-zero value replaces the configured network ids in both
	 * createAdContext and submitRequestToFW.
	 */
	private static int adNetworkOverride;

	/**
	 * Passed unchanged to adContext.submitRequest when the ad request is sent.
	 */
	private static final Double defaultMultiplier = 10.0;

	/**
	 * setLogLevel only accepts values from -1 to 4; anything else leaves the current level in
	 * place.
	 */
	protected static int logLevel = 0;

	/**
	 * Period of every ad playhead timer, so PLAYER_ON_AD_PLAY_HEAD events come once per this many
	 * milliseconds while an ad plays.
	 */
	private static int adTimerPeriodMs = 1000;
	/**
	 * Subtracted from the interval for the first heartbeat delay only; at 0 the first heartbeat
	 * fires one full interval after the token arrives.
	 */
	private static int heartbeatDelayMs = 0;

	/**
	 * Process-wide guard so LivePass is initialized once; it stays false after a failed attempt,
	 * so a later initPlayer tries again.
	 */
	protected static boolean isLivePassInitialized = false;

	// setting for closed-caption
	public static final String CAPTION_SETTING_FILENAME = ".cvpdb";
	/**
	 * Created lazily by getCaptionSetting or replaced by the background thread of
	 * restoreCaptionSetting.
	 */
	protected static Settings captionSetting;

	/**
	 * Passed as the window argument of every token request, initial and heartbeat alike.
	 */
	protected static final String TOKEN_WINDOW = "300";

	/**
	 * Custom ids of the temporal slots declared in submitRequestToFW; midroll slots get the prefix
	 * followed by their index in midRollAds, e.g. temporal-slot-midroll-0.
	 */
	protected static final String FW_PREROLL = "temporal-slot-preroll";
	protected static final String FW_MIDROLL_PREFIX = "temporal-slot-midroll-";
	protected static final String FW_POSTROLL = "temporal-slot-postroll";

	/**
	 * Event codes queued by putPlayerEvent and dispatched by fireCallback; a code with no case in
	 * fireCallback is silently dropped there.
	 */
	public static final int PLAYER_ON_INIT = 1;
	public static final int PLAYER_ON_MEDIA_INIT = 2;
	public static final int PLAYER_ON_BEGIN = 3;
	public static final int PLAYER_ON_PLAY = 4;
	public static final int PLAYER_ON_PAUSED = 5;
	public static final int PLAYER_ON_RESUMED = 6;
	public static final int PLAYER_ON_STOPPED = 7;
	public static final int PLAYER_ON_COMPLETED = 8;
	public static final int PLAYER_ON_PLAY_HEAD = 9;
	public static final int PLAYER_ON_AD_STARTED = 10;
	public static final int PLAYER_ON_AD_ENDED = 11;
	public static final int PLAYER_ON_MIDROLL_LIST = 12;
	public static final int PLAYER_ON_BUFFERING_BEGIN = 13;
	public static final int PLAYER_ON_BUFFERING_END = 14;
	public static final int PLAYER_ON_CLOSED_CAPTION_DATA = 15;
	public static final int PLAYER_ON_INTERRUPTED = 16;
	public static final int PLAYER_ON_AD_PLAY_HEAD = 18;
	public static final int PLAYER_ON_AUDIO_ONLY_BEGIN = 19;
	public static final int PLAYER_ON_AUDIO_ONLY_END = 20;
	public static final int PLAYER_ON_AD_CREATIVE_STARTED = 21;
	public static final int PLAYER_ON_AD_CREATIVE_ENDED = 22;
	public static final int PLAYER_ON_BITRATE_INIT = 24;
	public static final int PLAYER_ON_BITRATE_SWITCH_START = 25;
	public static final int PLAYER_ON_BITRATE_SWITCH_STOP = 26;
	public static final int PLAYER_ON_CUSTOM_TIMING_EVENT = 27;
	public static final int PLAYER_ON_ERROR = 100;

	/**
	 * Range accepted by setDisplayMode; anything outside 0 to 2 becomes DISPLAY_MODE_NORMAL.
	 */
	public static final int DISPLAY_MODE_NORMAL = 0;
	public static final int DISPLAY_MODE_FIT = 1;
	public static final int DISPLAY_MODE_FILL = 2;

	/**
	 * Bound to the activity's main looper in the constructor; ad slot play() calls and
	 * onPlayerInit are posted through it.
	 */
	protected final Handler mHandler;
	protected AspenEventPoster aspenEventPoster;
	protected AnalyticEventPoster analyticEventPoster;

	protected String accessToken;
	protected String videoId;
	protected VideoXmlBean videoDataBean;
	protected String mainVideoUrl;
	/**
	 * Read from configuration in continueToPlayEvent; the per-play maxBitrateOverride is kept
	 * separately, with 0 meaning none.
	 */
	protected int maxBitrate;
	protected int maxBitrateOverride;
	/**
	 * monitorMidroll divides it by 1000 into the whole-second values compared against midroll
	 * start and end times.
	 */
	protected int currentPosition;
	/**
	 * -1 means no starting seek; set from the seek override and reset by applyPlayOverrides(null).
	 */
	protected int startPosition = -1;
	/**
	 * Compared in whole seconds with currentPosition by monitorMidroll to decide when the postroll
	 * begins.
	 */
	protected int contentEndPosition;
	protected boolean contentEnded;
	protected int contentDuration;
	/**
	 * A non-null listener enables event delivery: putPlayerEvent discards events while it is null.
	 */
	protected CvpPlayerCallback playerCallbackListner;
	protected boolean isMuted;
	protected ClosedCaptionTrack closedCaptionTrack;

	protected Activity activity;
	protected FrameLayout videoBase;
	protected SurfaceView mSurfaceView;
	/**
	 * Midroll breaks as start/end pairs with a played flag, built in continueToPlayEvent;
	 * monitorMidroll and the lookup helpers scan it in list order.
	 */
	protected ArrayList<MidrollAd> midRollAds = new ArrayList<MidrollAd>();
	/**
	 * Maps a truncated slot time position to the slot's custom id; playMidroll uses it when no
	 * slot matches the position directly.
	 */
	protected SparseArray<String> midrolls = new SparseArray<String>();
	/**
	 * Seek positions of the midrolls converted by playerPosToSeek, handed to the listener with
	 * PLAYER_ON_MIDROLL_LIST.
	 */
	protected ArrayList<Integer> midrollsPoints = new ArrayList<Integer>();
	/**
	 * Raw midroll time positions in insertion order; getAspenAdEventData counts through them to
	 * number ad blocks.
	 */
	protected ArrayList<Integer> midrollTimePositions = new ArrayList<Integer>();

	protected IAdContext adContext;
	protected IConstants adConstants;
	/**
	 * Remaining preroll slots after the first one; slotEndedListener plays them one at a time and
	 * clears it when exhausted.
	 */
	protected Iterator<ISlot> adSlotIter = null;
	/**
	 * Extra key-values added to each ad request after the built-in ones; a null value in
	 * setAdKeyValue removes the key.
	 */
	protected Map<String, String> adKeyValues = new HashMap<String, String>();
	/**
	 * Each entry becomes a companion slot named companion-slot plus its index, and
	 * requestCompleteListener finds slots by the same index, so the list order must not change
	 * between createAdContext and request completion.
	 */
	protected ArrayList<AdDisplaySlot> adDisplaySlots = new ArrayList<AdDisplaySlot>();
	/**
	 * Replayed into every new ad context by createAdContext, so changes take effect the next time
	 * a context is created.
	 */
	protected Map<String, AdParameter> adParameters = new HashMap<String, AdParameter>();

	protected String adSection;
	protected String androidFileSelection;
	protected String mvpdId;
	private String adVideoAssetId;
	/**
	 * True from an ad break's first impression (or the start of a break monitorMidroll opens
	 * itself) until the break ends; it keeps AD_STARTED and AD_ENDED to one pair per break.
	 */
	protected boolean inAds = false;
	/**
	 * When true, requestCompleteListener skips preroll slots and starts content immediately.
	 */
	protected boolean disablePreroll = false;

	protected boolean newVideo = false;
	protected int mVideoWidth;
	protected int mVideoHeight;
	protected int uVideoWidth;
	protected int uVideoHeight;

	/**
	 * Optional source handed to downloadContentXml, taken from the dataSrc override.
	 */
	private String dataSrc;

	protected String accessTokenType;
	protected String turnerToken;
	protected Map<String, String> tokenParams;
	/**
	 * Schedules sendHeartbeat every heartbeatInterval; stopHeartbeat only cancels it while
	 * trackingTAuth is true.
	 */
	protected Timer heartbeatTimer;
	/**
	 * Set once a token response carries a turnerToken; lets onResume recreate the heartbeat timer
	 * after onPause stopped it.
	 */
	protected boolean trackingTAuth = false;
	/**
	 * Taken from the token response ttl and used both as the first delay and the repeat period of
	 * the heartbeat timer.
	 */
	private int heartbeatInterval;

	/**
	 * Unbounded queue drained by the posting thread, so events reach the listener in the order
	 * they were put, on that thread rather than the caller's.
	 */
	private BlockingQueue<PlayerEvent> eventQueue = new LinkedBlockingQueue<PlayerEvent>();

	protected boolean isOnSaveInstanceStatePaused = false;
	protected Map<String, String> convivaTags;

	protected int ccTimerCount = 0;
	protected boolean noCcDataWarningSent = false;
	protected boolean ccExistInStream = false;

	/**
	 * Block index of the current midroll break, written on a midroll AD_STARTED and reused for its
	 * AD_ENDED and every ad playhead event.
	 */
	protected int adBlockId = 0;
	/**
	 * Creative counter within a break: reset on AD_STARTED and incremented on each creative start,
	 * giving the adImpressionId of creative events.
	 */
	protected int adCreativeCount = 0;
	/**
	 * Grows by one per ad timer tick or per second of a break opened by monitorMidroll; reset only
	 * when a new video starts.
	 */
	protected int adTimeSpentPlaying = 0;
	
	/**
	 * Set when a preroll AD_STARTED map is built; shifts midroll and postroll block ids up by one.
	 */
	protected boolean prerollExist = false;

	// Set once an error event has been fired; keeps the token heartbeat from
	// being restarted.
	protected boolean cvpErrorState = false;

	protected int displayMode = DISPLAY_MODE_FIT;

	/**
	 * Obtained once from the first configured context and shared by all players for focus, volume
	 * and mute.
	 */
	static protected AudioManager audMgr;
	protected boolean audioFocusOn = false;

	/**
	 * Focus changes are only logged; playback is neither paused nor ducked here.
	 */
	protected AudioManager.OnAudioFocusChangeListener afChangeListener;
	{
		afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
			public void onAudioFocusChange(int focusChange) {
				Log.d(TAG, "onAudioFocusChange|focusChange=" + focusChange);
			}
		};
	}

	/**
	 * Receives the video XML download started by playVideo; a failure is queued as an error event
	 * and a success continues through dispatchVideoData.
	 */
	private NetworkClientCallback videoXmlCallback = new NetworkClientCallback() {

		@Override
		public void onFailure(Throwable error, String content) {
			// Reports a critical content load error; no playback state is changed on failure.
			Log.v(TAG,
					"----------------------videoDataDownloadCallbackHandler|failed",
					error);
			Map<String, String> args = new HashMap<String, String>(2);
			args.put("subCode", error.toString());
			args.put("message", "video xml: " + content);

			CvpError playerError = new CvpError(
					CvpError.ErrorCategory.CONTENT_ERROR,
					CvpError.ErrorSeverity.CRITICAL,
					CvpError.ErrorCode.CONTENT_XML_LOAD_ERROR, args);
			putPlayerEvent(
					PLAYER_ON_ERROR,
					obtainErrorMessage(
							playerError,
							new PlayerError(
									PlayerError.ErrorType.PLAYER_LOAD_ERROR,
									PlayerError.PLAYER_ERROR_CATEGORY_VIDEOXML_DOWNLOAD,
									videoId, mainVideoUrl,
									"video xml download failed|"
											+ error.toString())));
		}

		@Override
		public void onSuccess(String response) {
			// The per-play override takes precedence over the instance setting when choosing the
			// rendition from the XML.
			String androidFileSelection = androidFileSelectionOverride != null ? androidFileSelectionOverride
					: CvpPlayer.this.androidFileSelection;

			videoDataBean = CvpDownloadUtils.parseVideoXml(response,
					androidFileSelection);
			// A bean without a video source is handled the same way as a failed parse.
			if (videoDataBean == null || videoDataBean.getVideoSrc() == null) {
				Map<String, String> args = new HashMap<String, String>(1);
				args.put("message", "Null videoDataBean");

				CvpError playerError = new CvpError(
						CvpError.ErrorCategory.CONTENT_ERROR,
						CvpError.ErrorSeverity.CRITICAL,
						CvpError.ErrorCode.CONTENT_XML_PARSE_ERROR,
						args);
				putPlayerEvent(
						PLAYER_ON_ERROR,
						obtainErrorMessage(
								playerError,
								new PlayerError(
										PlayerError.ErrorType.PLAYER_LOAD_ERROR,
										PlayerError.PLAYER_ERROR_CATEGORY_VIDEOXML_DOWNLOAD,
										videoId, mainVideoUrl,
										"Null videoDataBean")));
			} else {
				// The parsed bean gets the requested id so cache lookups and events use the
				// caller's id.
				videoDataBean.setVideoId(videoId);
				dispatchVideoData();
				// Cached only after dispatch, keyed by the requested id.
				Cache.put(videoId, new SoftReference<VideoXmlBean>(videoDataBean));
			}
		}
	};

	/**
	 * Marks the parent of videoBase keep-screen-on before choosing the subclass, so that parent
	 * must exist and be a ViewGroup; any type other than NEXSTREAM and PRIMETIME returns null.
	 */
	public static CvpPlayer create(PlayerConstants.PlayerType playerType,
			Activity activity, FrameLayout videoBase) {
		((ViewGroup) videoBase.getParent()).setKeepScreenOn(true);
		if (playerType.equals(PlayerConstants.PlayerType.NEXSTREAM)) {
			return new com.valdano.android.player.nexstream.Player(
					activity, videoBase);
		} else if (playerType
				.equals(PlayerConstants.PlayerType.PRIMETIME)) {
			return new com.valdano.android.player.primetime.Player(
					activity, videoBase);
		}
		return null;
	}

	public static PlayerConstants.ScreenSize getScreenSize() {
		return screenSize;
	}

	/**
	 * Lazily creates default settings so callers never receive null; restoreCaptionSetting may
	 * later replace the object.
	 */
	public static Settings getCaptionSetting() {
		if (captionSetting == null) {
			captionSetting = new Settings();
		}

		return captionSetting;
	}

	public static String getCurrentVideoId() {
		return currentVideoId;
	}

	public static String getCurrentAdId() {
		return advertisingID;
	}

	/**
	 * The reference may be null (never cached) or hold null (reclaimed by the collector).
	 */
	public static SoftReference<VideoXmlBean> getVideoXmlBean(String videoId) {
		return Cache.get(videoId);
	}

	/**
	 * Fails fast unless setAppConfiguration has been called first.
	 */
	public CvpPlayer(Activity activity, FrameLayout videoBase) {
		if (!ConfigLoader.getAppConfiguration()) {
			throw new RuntimeException(
					"CvpPlayer configuration isn't set.  Please set CvpPlayer configuration with CvpPlayer.setAppConfiguration(AppConfigInfo) method.");
		}
		this.activity = activity;
		this.videoBase = videoBase;
		mHandler = new Handler(activity.getMainLooper());
		aspenEventPoster = new AspenEventPoster();
		
	}

	public static void setAppConfiguration(AppConfigInfo dataBean) {
		setAppConfiguration(dataBean, null);
	}
	/**
	 * The second argument is forwarded as the custom configuration path of the five-argument form.
	 */
	public static void setAppConfiguration(AppConfigInfo dataBean, String context) {
		analyticsContext = dataBean.getAnalyticsContext();
		setAppConfiguration(dataBean.getApplicationContext(),
				dataBean.getPlayerConfigContext(), dataBean.getPropertyName(),
				dataBean.getAnalyticsContext(), context);
	}
	public static void setAppConfiguration(Context context, String playerContext,
			String brand, String analyticNode) {
		analyticsContext = analyticNode;
		setAppConfiguration(context, playerContext, brand, analyticsContext, null);
	}
	/**
	 * Clears the bean cache, fetches the audio manager, restores caption settings only while
	 * captionSetting is still null, hands configuration to ConfigLoader and then classifies the
	 * screen size.
	 */
	public static void setAppConfiguration(Context context, String playerContext,
			String brand, String analyticNode, String customPath) {
		Log.d(TAG, "Flush Cache now");
		Cache.clear();
		if (audMgr == null) {
			audMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}

		// The first configuration also initializes the NEXSTREAM player class before caption
		// settings are read.
		if (captionSetting == null) {
			Player.init(context);
			restoreCaptionSetting();
		}

		analyticsContext = analyticNode;
		ConfigLoader.setAppConfiguration(context, playerContext, brand,
				analyticsContext, customPath);
		if (context != null) {
			// Masks screenLayout to its size bits: LARGE maps to large, NORMAL and SMALL to
			// normal, and any other value, including XLARGE and UNDEFINED, to xlarge.
			int screenLayOut = context.getResources().getConfiguration().screenLayout
					& Configuration.SCREENLAYOUT_SIZE_MASK;
			if (screenLayOut == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				screenSize = PlayerConstants.ScreenSize.large;
			} else if (screenLayOut == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
				screenSize = PlayerConstants.ScreenSize.normal;
			} else if (screenLayOut == Configuration.SCREENLAYOUT_SIZE_SMALL) {
				screenSize = PlayerConstants.ScreenSize.normal;
			} else {
				screenSize = PlayerConstants.ScreenSize.xlarge;
			}
		}
		Log.v(TAG, "setAppConfiguration: " + "playerContext=" + playerContext
				+ "|" + "brand=" + brand + "|" + "analyticNode="
				+ analyticsContext + "|" + "screenSize=" + screenSize);
	}

	/**
	 * Runs on its own thread: a default Settings object is installed at once, then replaced by the
	 * one deserialized from CAPTION_SETTING_FILENAME at the root of external storage when that
	 * file exists. Any read or parse exception deletes the file, so the next start uses defaults
	 * instead of failing on it again.
	 */
	private static void restoreCaptionSetting() {
		new Thread() {
			public void run() {
				if (captionSetting != null) {
					captionSetting.removeCaptionSettingsCallback(null);
				}
				captionSetting = new Settings();
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Settings ret;
					File captionFileName = new File(
							Environment.getExternalStorageDirectory(),
							CAPTION_SETTING_FILENAME);

					Log.d(TAG, "captionFileName=" + captionFileName.getAbsolutePath());

					if (captionFileName.exists()) {
						BufferedReader reader = null;
						try {
							reader = new BufferedReader(new InputStreamReader(
									new FileInputStream(captionFileName)));
							StringBuffer content = new StringBuffer();
							String line = null;
							// Lines are rejoined with newline separators before deserialization.
							while ((line = reader.readLine()) != null) {
								content.append(line + "\n");
							}

							ret = Settings.deserialze(content.toString());
							captionSetting = ret;
						} catch (Exception e) {
							Log.d(TAG, "restoreCaptionSetting failed", e);
							captionFileName.delete();
						} finally {
							if (reader != null) {
								try {
									reader.close();
								} catch (IOException e) {
									Log.d(TAG,
											"Problem occured. Cannot close reader : "
													+ e.getMessage());
								}
							}
						}
					}
				} else {
					Log.d(TAG, "restoreCaptionSetting failed - not Environment.MEDIA_MOUNTED");
				}
			}
		}.start();

	}

	public static void setAdManager(IAdManager adManager) {
		CvpPlayer.adManager = adManager;
	}

	/**
	 * Forwards a click to the renderer of the ad instance matched in impressionListener; outside
	 * an ad break it only logs.
	 */
	public void processAdClick() {
		if(inAds && currentAdInstance != null) {
			Log.d(TAG, "processAdClick enter, in Ad break");
			currentAdInstance.getRendererController().processEvent(adConstants.EVENT_AD_CLICK());
		} else {
			Log.d(TAG, "Not in Ad break or custom Ad click disabled");
		}
	}

	public static void setAdNetworkOverride(int adNetworkOverride) {
		CvpPlayer.adNetworkOverride = adNetworkOverride;
	}

	public static void setLogLevel(int level) {
		if (level >= -1 && level <= 4) {
			logLevel = level;
		}
	}

	/**
	 * Writes the shared setting only when the value actually changes.
	 */
	public void setCaptions(boolean enabled) {
		if (enabled != getCaptionSetting().isCcEnabled()) {
			getCaptionSetting().setCcEnabled(enabled);
		}

	}

	public static boolean isCaptionsEnabled() {
		return getCaptionSetting().isCcEnabled();
	}

	/**
	 * Example: 5 or -1 become DISPLAY_MODE_NORMAL, while 1 stays DISPLAY_MODE_FIT.
	 */
	public void setDisplayMode(int mode) {
		this.displayMode = (mode > DISPLAY_MODE_FILL || mode < DISPLAY_MODE_NORMAL) ? DISPLAY_MODE_NORMAL
				: mode;
	}

	public void setAdSection(String adSection) {
		this.adSection = adSection;
	}

	public void setAndroidFileSelection(String androidFileSelection) {
		this.androidFileSelection = androidFileSelection;
	}

	/**
	 * A null key is ignored and a null value removes the key; the map is read when the next ad
	 * request is built.
	 */
	public void setAdKeyValue(String key, String value) {
		if (key != null) {
			if (value != null) {
				adKeyValues.put(key, value);
			} else {
				adKeyValues.remove(key);
			}
		}
	}

	public void setAdDisplaySlots(ArrayList<AdDisplaySlot> displaySlots) {
		this.adDisplaySlots = displaySlots;
	}

	/**
	 * Stored as an AdParameter and applied by createAdContext at the given level; a null key is
	 * ignored and a null value removes the entry.
	 */
	public void setAdParameter(String key, Object value, int level) {
		if (key != null) {
			if (value != null) {
				adParameters.put(key, new AdParameter(key, value, level));
			} else {
				adParameters.remove(key);
			}
		}
	}

	// ----------------------------------------------------------------/
	// here is the player spec.
	public abstract PlayerConstants.PlayerType getPlayerType();

	public abstract boolean isPlaying();

	public abstract int getDuration();

	public abstract int getCurrentPosition();

	public abstract int getState();

	public abstract boolean canPause();

	public abstract void pause();

	public abstract void resume();

	public abstract void seekTo(int position);
	
	/**
	 * Used by monitorMidroll to move content past an ad break.
	 */
	protected abstract void seekToInternal(int position);

	public abstract void stop();

	public abstract void close();
	
	public abstract void resize(int wPercentage, int hPercentage);
	
	public abstract void resizeToOriginal();
	
	public abstract void resizeToAspectFill();
	
	public abstract void resizeToAspectFit();

	/**
	 * Called by fireCallback at every ad start and ad end.
	 */
	protected abstract void blinkCaption();
	
	/**
	 * Starts content once mainVideoUrl has been set by startPlayWithToken or the token callback.
	 */
	protected abstract void playContent();
	
	/**
	 * Used by monitorMidroll for isC4 beans once content passes contentEndPosition.
	 */
	protected abstract void stopPlayer();

	@Deprecated
	public boolean canSeekForward() {
		return true;
	}

	@Deprecated
	public boolean canSeekBackward() {
		return true;
	}

	/**
	 * Disposes any previous context with a pause-then-stop sequence, then builds a new one unless
	 * the ad manager is missing, the player is PRIMETIME or ads are disabled in configuration; in
	 * those cases adContext stays null and continueToPlayEvent plays without an ad request.
	 */
	private void createAdContext() {
		if (adManager != null && (getPlayerType() != PlayerConstants.PlayerType.PRIMETIME)) {
			if (adContext != null) {
				adContext.setVideoState(adConstants.VIDEO_STATE_PAUSED());
				adContext.setActivityState(adContext.getConstants()
						.ACTIVITY_STATE_PAUSE());
				adContext.setVideoState(adConstants.VIDEO_STATE_STOPPED());
				adContext.setActivityState(adContext.getConstants()
						.ACTIVITY_STATE_STOP());
				adContext.dispose();
				adContext = null;
			}

			// Returning here leaves adContext null, which sends continueToPlayEvent down its no-ad
			// branch.
			if (ConfigLoader.isDisableFW()) {
				Log.v(TAG,
						"-------------------exiting creatAdContext--------------FW disabled via config");
				return;
			}

			adContext = adManager.newContext();
			adContext.setActivity(activity);
			
			adConstants = adContext.getConstants();
			// Registered before submitRequestToFW submits anything, so the completion reaches
			// requestCompleteListener.
			adContext.addEventListener(adConstants.EVENT_REQUEST_COMPLETE(),
					requestCompleteListener);
			adContext.setProfile(ConfigLoader.getFwAdPlayerProfile(), null,
					null, null);
			adContext.setCapability(
					adConstants.CAPABILITY_CHECK_COMPANION(),
					adConstants.CAPABILITY_STATUS_OFF());
			adContext.setCapability(
					adConstants.CAPABILITY_CHECK_TARGETING(),
					adConstants.CAPABILITY_STATUS_OFF());

			// Section precedence: the per-play override, then the value from setAdSection, then
			// configuration.
			String adSection = adSectionOverride != null ? adSectionOverride
					: this.adSection != null ? this.adSection : ConfigLoader
							.getFwAdSection();

			int adNetworkId = adNetworkOverride != 0 ? adNetworkOverride
					: ConfigLoader.getFwAdNetworkId();
			adContext.setSiteSection(adSection, 0, adNetworkId, 0, 0);
			Log.v(TAG, "FwAdSection=" + adSection + "|FwAdNetworkId="
					+ adNetworkId);
			Log.v(TAG, "getFwAdPlayerProfile="
					+ ConfigLoader.getFwAdPlayerProfile());

			// Companion slots are named companion-slot0, companion-slot1 and so on in list order;
			// requestCompleteListener relies on the same numbering.
			int slotNumber = 0;
			for (AdDisplaySlot displaySlot : adDisplaySlots) {
				adContext.addSiteSectionNonTemporalSlot("companion-slot"
						+ slotNumber, displaySlot.getAdUnit(),
						displaySlot.getWidth(), displaySlot.getHeight(), null,
						true, "text/html_doc_lit_mobile",
						"text/html_doc_lit_mobile");
				slotNumber++;
			}
			// Set before the user parameters, so a user parameter with the same key is applied
			// after it.
			adContext.setParameter(adConstants.PARAMETER_ANDROID_ID(),
					ConfigLoader.getFwEnableDeviceId(),
					adConstants.PARAMETER_LEVEL_OVERRIDE());
			if (!adParameters.isEmpty()) {
				for (String key : adParameters.keySet()) {
					AdParameter adParam = adParameters.get(key);
					Log.v(TAG, "setAdParameter - " + adParam.toString());
					adContext.setParameter(adParam.getKey(),
							adParam.getValue(), adParam.getLevel());
				}
			}
		}
	}

	/**
	 * Null clears every per-play override except mvpdId, which keeps its previous value. A
	 * non-null map sets each override from its key, with missing keys becoming null; seek is
	 * parsed unguarded, so a non-numeric value throws out of initMedia, and without a seek key
	 * startPosition keeps its previous value.
	 */
	private void applyPlayOverrides(Map<String, String> overrides) {
		if (overrides == null) {
			androidFileSelectionOverride = null;
			adSectionOverride = null;
			adVideoAssetId = null;
			dataSrc = null;
			videoSrcOverride = null;
			maxBitrateOverride = 0;
			startPosition = -1;
			disablePreroll = false;
			return;
		}

		androidFileSelectionOverride = overrides.get("androidFileSelection");
		adSectionOverride = overrides.get("adSection");
		adVideoAssetId = overrides.get("adVideoAssetId");
		dataSrc = overrides.get("dataSrc");
		videoSrcOverride = overrides.get("videoSrc");
		mvpdId = overrides.get("mvpdId");		
		String maxBitrate = overrides.get("maxBitrate");
		
		if (overrides.containsKey("seek")) {
			startPosition = Integer.parseInt(overrides.get("seek"));
		}
		// An unparsable maxBitrate is logged and leaves the previous override in place.
		if (maxBitrate != null) {
			try {
				maxBitrateOverride = Integer.parseInt(maxBitrate);
			} catch (NumberFormatException e) {
				Log.d(TAG, "ERROR parsing Override maxBitrate " + maxBitrate);
			}
		} else {
			maxBitrateOverride = 0;
		}

		String disableAdPreroll = overrides.get("disablePreroll");
		// Only true or yes, in any case, disable the preroll; any other value or no value enables
		// it.
		if (disableAdPreroll != null
				&& (disableAdPreroll.equalsIgnoreCase("true") || disableAdPreroll
						.equalsIgnoreCase("yes"))) {
			disablePreroll = true;
		} else {
			disablePreroll = false;
			
		}

	}

	/**
	 * Resets overrides and tags first so settings from a previous play do not carry into this one.
	 */
	public void initMedia(String videoId, String accessToken) {
		applyPlayOverrides(null);
		setConvivaTags(null);
		startVideo(videoId, accessToken);
	}

	public void initMedia(String videoId, String androidFileSelectionOverride,
			String accessToken) {
		applyPlayOverrides(null);
		setConvivaTags(null);
		// The override is assigned after the reset so it survives into startVideo.
		if (androidFileSelectionOverride != null) {
			this.androidFileSelectionOverride = androidFileSelectionOverride;
			Log.v(TAG, "initMedia|videoId=" + videoId
					+ "|androidFileSelectionOverride=" + this.androidFileSelectionOverride);
			startVideo(videoId, accessToken);
		} else {
			initMedia(videoId, accessToken);
		}
	}

	/**
	 * playConfig may carry three maps: playConfigOverrides, playConfigConvivaTags and tokenParams.
	 * A null playConfig behaves like the two-argument form, in which case tokenParams keeps its
	 * previous value.
	 */
	public void initMedia(String videoId, String accessToken,
			Map<String, Map<String, String>> playConfig) {
		if (playConfig != null) {
			Map<String, String> convivaTags = playConfig.get("playConfigConvivaTags");
			applyPlayOverrides(playConfig.get("playConfigOverrides"));
			tokenParams = playConfig.get("tokenParams");
			setConvivaTags(convivaTags);
			if (convivaTags != null) {
				Log.d("CONVIVA", "initMedia convivaTags "
						+ convivaTags.toString());
			}
			Log.d(TAG, "initMedia Override maxBitrate " + maxBitrateOverride);
			Log.v(TAG, "initMedia|androidFileSelectionOverride="
					+ androidFileSelectionOverride + "|adSectionOverride="
					+ adSectionOverride);
			Log.v(TAG, "initMedia|dataSrcOverride=" + dataSrc);
			startVideo(videoId, accessToken);
		} else {
			initMedia(videoId, accessToken);
		}
	}

	private void setConvivaTags(Map<String, String> tags) {
		this.convivaTags = tags;
	}

	/**
	 * Disposes the old ad context, resets every per-video field and only then loads the bean; the
	 * order matters because playVideo downloads only when videoDataBean is null.
	 */
	private void startVideo(String videoId, String accessToken) {
		if (adContext != null) {
			adContext.setVideoState(adConstants.VIDEO_STATE_PAUSED());
			adContext
					.setActivityState(adConstants.ACTIVITY_STATE_PAUSE());
			adContext.setVideoState(adConstants.VIDEO_STATE_STOPPED());
			adContext
					.setActivityState(adConstants.ACTIVITY_STATE_STOP());
			adContext.dispose();
			adContext = null;
		}

		// Clearing the error state lets the new video start heartbeats again in onResume.
		cvpErrorState = false;
		mainVideoUrl = null;
		videoDataBean = null;
		currentPosition = 0;
		contentDuration = 0;
		contentEndPosition = 0;
		contentEnded = false;
		midRollAds.clear();
		midrolls.clear();
		midrollsPoints.clear();
		midrollTimePositions.clear();
		adBlockId = 0;
		adSlotIter = null;
		currentSlot = null;
		currentSlotCustomId = null;
		inAds = false;
		adCreativeCount = 0;
		adTimeSpentPlaying = 0;
		prerollExist = false;
		lastMidrollSecond = 0;
		postrollTriggered = false;
		newVideo = true;

		this.videoId = videoId;
		currentVideoId = videoId;

		this.accessToken = accessToken;
		
		closedCaptionTrack = getCaptionSetting().getCcTrack();

		playVideo(videoId);
	}

	/**
	 * Initializes the player with an already loaded video bean.
	 * 
	 * @param dataBean
	 * @param accessToken
	 *            the token to be used before playback
	 * @param playConfig
	 *            optional overrides, conviva tags and token parameters
	 */
	public void initMedia(VideoXmlBean dataBean, String accessToken,
			Map<String, Map<String, String>> playConfig) {
		Map<String, String> overrides = null;
		Map<String, String> convivaTags = null;
		if (playConfig != null) {
			overrides = playConfig.get("playConfigOverrides");
			convivaTags = playConfig.get("playConfigConvivaTags");
			tokenParams = playConfig.get("tokenParams");
		}
		// Applied even when playConfig is null, which clears the overrides of a previous play.
		applyPlayOverrides(overrides);
		setConvivaTags(convivaTags);
		startVideoBean(dataBean, accessToken);
	}

	/**
	 * Initializes the player with an already loaded video bean.
	 * 
	 * @param dataBean
	 * @param accessToken
	 *            the token to be used before playback
	 */
	public void initMedia(VideoXmlBean dataBean, String accessToken) {
		// mvpdId and maxBitrate are cleared here because applyPlayOverrides(null) does not touch
		// them.
		applyPlayOverrides(null);
		mvpdId = null;
		maxBitrate = 0;
		startVideoBean(dataBean, accessToken);
	}

	/**
	 * Same reset as startVideo but without a download: the given bean is used directly and must be
	 * non-null, since its id is read at once.
	 */
	private void startVideoBean(VideoXmlBean dataBean, String accessToken) {
		if (adContext != null) {
			adContext.setVideoState(adConstants.VIDEO_STATE_PAUSED());
			adContext
					.setActivityState(adConstants.ACTIVITY_STATE_PAUSE());
			adContext.setVideoState(adConstants.VIDEO_STATE_STOPPED());
			adContext
					.setActivityState(adConstants.ACTIVITY_STATE_STOP());
			adContext.dispose();
			adContext = null;
		}

		mainVideoUrl = null;
		videoDataBean = null;
		currentPosition = 0;
		contentDuration = 0;
		contentEndPosition = 0;
		contentEnded = false;
		midRollAds.clear();
		midrolls.clear();
		midrollsPoints.clear();
		midrollTimePositions.clear();
		adBlockId = 0;
		adSlotIter = null;
		inAds = false;
		adCreativeCount = 0;
		adTimeSpentPlaying = 0;
		prerollExist = false;
		lastMidrollSecond = 0;
		postrollTriggered = false;
		newVideo = true;

		this.videoDataBean = dataBean;
		this.videoId = dataBean.getVideoId();
		currentVideoId = videoId;
		this.accessToken = accessToken;

		closedCaptionTrack = getCaptionSetting().getCcTrack();
		dispatchVideoData();
	}

	/**
	 * @return the current video bean
	 */
	public VideoXmlBean getMeta() {
		return videoDataBean;
	}

	/**
	 * setPlayerListener Set the event listener
	 * 
	 * @param listener
	 */
	public void setPlayerListener(CvpPlayerCallback listener) {
		// The posting thread starts on the first non-null listener and is reused afterwards;
		// replacing the listener does not restart it.
		if ((listener != null) && (postingThread == null)) {
			postingThread = new Thread(eventPostingRunnable);
			postingThread.setName("PlayerEventPostingThread");
			postingThread.start();
		}
		this.playerCallbackListner = listener;
	}

	/**
	 * The poster is created when the first non-null listener arrives.
	 */
	public void setAnalyticEventListener(AnalyticEventListener listener) {
		if (listener != null && analyticEventPoster == null) {
			analyticEventPoster = new AnalyticEventPoster();
		}

		analyticEventPoster.setEventListener(listener);
	}

	/**
	 * Reads the system music stream volume rather than the isMuted field: true when that volume is
	 * 0, false while no audio manager exists.
	 */
	public boolean isMuted() {
		return audMgr != null && audMgr.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
	}

	/**
	 * Runs at most once per process when Conviva is enabled in configuration; any exception is
	 * logged and leaves the flag false.
	 */
	private void initLivePass() {
		if (!isLivePassInitialized && ConfigLoader.isEnableConviva()) {
			try {
				// Initialize the LivePass API with a customer key string value
				Map<String, Object> options = new HashMap<String, Object>();
				options.put("gatewayUrl", ConfigLoader.getConvivaServiceUrl());
				options.put("enableLogging", ConfigLoader.isConvivaEnableLogging());
				Log.v(TAG, "ConvivaGatewayUrl="
						+ ConfigLoader.getConvivaServiceUrl() + "|"
						+ "ConvivaEnableLogging="
						+ ConfigLoader.isConvivaEnableLogging());

				options.put("platformApi", new AndroidApi(
						activity.getApplicationContext()));
				LivePass.initWithSettings(ConfigLoader.getConvivaCustomerKey(),
						options, activity.getApplicationContext());
				if (ConfigLoader.isConvivaEnableLogging()) {
					LivePass.toggleTraces(true);
				}
				isLivePassInitialized = true;
			} catch (Exception e) {
				Log.v(TAG, "LivePass.init failed", e);
			}
		} else {
			Log.v(TAG,"Conviva=" + ConfigLoader.getConvivaServiceUrl()+"|"+"ConvivaEnableLogging="+ConfigLoader.isConvivaEnableLogging());
		}
	}

	/**
	 * Live comes from the bean's isLive value, and the result is true only when Conviva is enabled
	 * globally and for that kind. Example: a live bean with live enabled and vod disabled gives
	 * true; the same bean with live disabled gives false.
	 */
	protected boolean isConvivaEnabledForEvent() {
		boolean isEnabledByType = false;
		boolean isLive = false;
		if (videoDataBean != null && videoDataBean.getData("isLive") != null) {
			isLive = PlayerUtils.isEnabledFlag(videoDataBean.getData("isLive"));
		}
		if (isLive && ConfigLoader.isEnableConvivaLive()) {
			Log.d("CONVIVA", "event is live and conviva is enabled");			
		}
				
		if (!isLive && ConfigLoader.isEnableConvivaVod()) {
			Log.d("CONVIVA", "event is vod and conviva is enabled");
		}
				
		Log.d("CONVIVA", "isEnableConvivaLive()=" + ConfigLoader.isEnableConvivaLive());
		Log.d("CONVIVA", "isEnableConvivaVod()=" + ConfigLoader.isEnableConvivaVod());
		
		isEnabledByType = (isLive && ConfigLoader.isEnableConvivaLive())
				|| (!isLive && ConfigLoader.isEnableConvivaVod());

		return (ConfigLoader.isEnableConviva() && isEnabledByType);
	}

	/**
	 * Pulls known keys out of cinfo with fallbacks (asset name from the bean id, stream URL from
	 * mainVideoUrl), fills connectionType and playerVersion when missing, and removes the keys
	 * that become ConvivaContentInfo fields so only the rest travel as custom tags. The caller's
	 * map is changed in place, and videoDataBean must be set.
	 */
	protected ConvivaContentInfo setConvivaMetadata(Map<String, String> cinfo,
			ConvivaContentInfo contentInfo) {
		if (cinfo == null) {
			cinfo = new HashMap<String, String>();
		}
		String cdnName = cinfo.containsKey("cdnName") ? cinfo.get("cdnName")
				: null;
		String assetName = cinfo.containsKey("assetName") ? cinfo
				.get("assetName") : videoDataBean.getVideoId();
		String streamUrl = cinfo.containsKey("streamUrl") ? cinfo
				.get("streamUrl") : mainVideoUrl;
		String playerName = cinfo.containsKey("playerName") ? cinfo
				.get("playerName") : "Android CVP Player";
		String viewerId = cinfo.containsKey("viewerId") ? cinfo
				.get("viewerId") : null;
		String resource = cinfo.containsKey("resource") ? cinfo.get("resource")
				: null;
		cinfo.put("connectionType",
				cinfo.containsKey("connectionType") ? cinfo.get("connectionType") :
					SystemUtils.getConnectionType(activity).getType());
		cinfo.put("playerVersion",
				cinfo.containsKey("playerVersion") ? cinfo.get("playerVersion") : "1.3.15.4");
					
		// isLive is taken from cinfo first and from the bean only when cinfo lacks it; only true
		// or yes, ignoring case, count as live.
		boolean isLive = false;
		if (cinfo.get("isLive") == null) {
			if (videoDataBean.getData("isLive") != null) {
				cinfo.put("isLive", videoDataBean.getData("isLive"));
				Log.d("CONVIVA", "isLive from config=" + videoDataBean.getData("isLive"));
			}
		}
		if (cinfo.get("isLive") != null) {
			if (cinfo.get("isLive").equalsIgnoreCase("true")
					|| cinfo.get("isLive").equalsIgnoreCase("yes")) {
				isLive = true;
				Log.d("CONVIVA", "isLive is true");
			} else {
				isLive = false;
				Log.d("CONVIVA", "isLive is false");
			}
		}
		cinfo.remove("streamUrl");
		cinfo.remove("cdnName");
		cinfo.remove("isLive");
		cinfo.remove("playerName");
		cinfo.remove("viewerId");
		cinfo.remove("isLive");
		cinfo.remove("resource");
		contentInfo = new ConvivaContentInfo(assetName, cinfo);
		if (contentInfo != null) {
			if (cdnName != null) {
				contentInfo.defaultReportingCdnName = cdnName;
			}
			contentInfo.streamUrl = streamUrl;
			contentInfo.playerName = playerName;
			contentInfo.isLive = isLive;
			if (viewerId != null) {
				contentInfo.viewerId = viewerId;
			}
			if (resource != null) {
				contentInfo.defaultReportingResource = resource;
			}
		}
		
		return contentInfo; 
	}

	/**
	 * Downloads configuration asynchronously, and the callback does nothing without a listener. On
	 * success onPlayerInit is posted straight to the main thread instead of going through the
	 * event queue; on failure a fatal configuration error is queued.
	 */
	public void initPlayer() {
		Log.v(TAG,
				"--------------------------download configs------------------");
		ConfigLoader.updateConfig(new ConfigLoader.ConfigLoaderCallback() {
			@Override
			public void configLoaded(boolean isConfigReady) {
				Log.v(TAG,
						"--------------------------configLoaded|success="
								+ isConfigReady + "------------------");
				if (playerCallbackListner != null) {
					initLivePass();
					if (isConfigReady) {
						mHandler.post(new Runnable() {
							public void run() {
								Log.v(TAG,"--------------------------ONNNNNNNNN------download configs------------------");
								try {
									playerCallbackListner.onPlayerInit(Integer.toString(hashCode()));
								} catch (Exception e) {
									Log.e(TAG,
											"error calling onPlayerInit on playerCallbackListner "
													+ e.toString());
								}
							}
						});
					} else {
						Map<String, String> args = new HashMap<String, String>(1);
						args.put("message", "appConfig XML");
						
						CvpError playerError = new CvpError(CvpError.ErrorCategory.INITIALIZATION_ERROR,
								CvpError.ErrorSeverity.FATAL, CvpError.ErrorCode.CONFIG_LOAD_ERROR, args);
						
						putPlayerEvent(
								PLAYER_ON_ERROR,
								obtainErrorMessage(
										playerError,
										new PlayerError(
												PlayerError.ErrorType.PLAYER_APP_CONFIG_XML_ERROR)));
					}
				}
			}
		}, analyticsContext);
	}

	/**
	 * mute video window
	 */
	public void muteVideo() {
		// Acts only when getState() returns 3 and the music volume is above 0.
		if (getState() == 3 && audMgr.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
			audMgr.setStreamMute(AudioManager.STREAM_MUSIC, true);
			isMuted = true;
		}
	}

	public void unmuteVideo() {
		// Acts only when getState() returns 3 and the music volume currently reads 0.
		if (getState() == 3 && audMgr.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
			audMgr.setStreamMute(AudioManager.STREAM_MUSIC, false);
			isMuted = false;
		}
	}

	/**
	 * Also stores the track in the shared caption settings, so later videos start with the same
	 * track.
	 */
	public void setClosedCaptionTrack(ClosedCaptionTrack ccTrack) {
		this.closedCaptionTrack = ccTrack;
		getCaptionSetting().setCcTrack(closedCaptionTrack);
	}

	public ClosedCaptionTrack getClosedCaptionTrack() {
		return closedCaptionTrack;
	}


	/**
	 * Requests music-stream focus; audioFocusOn records a granted request so onResume does not ask
	 * again and onStop or onDestroy know to abandon it.
	 */
	public void onStart() {
		if (audMgr.requestAudioFocus(afChangeListener,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			Log.d(TAG, "onStart|requestAudioFocus|AudioManager.AUDIOFOCUS_REQUEST_GRANTED");
			audioFocusOn = true;
		}
	}

	/**
	 * Refreshes the advertising id, restarts the token heartbeat when tracking is on and no error
	 * occurred, reacquires audio focus, tells the ad context the activity resumed and restarts the
	 * ad playhead timer when paused mid-break.
	 */
	public void onResume() {
		updateAdvertisingId();
		// heartbeatTimer is null after onPause's stopHeartbeat, so this recreates it; the first
		// heartbeat here fires with delay 0.
		if (trackingTAuth && !cvpErrorState && heartbeatTimer == null) {
			Log.d(TAG, "heartbeatInterval:" + heartbeatInterval);
			heartbeatTimer = new Timer();
			heartbeatTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					try {
						sendHeartbeat(videoDataBean.getVideoSrc(),
								tokenParams);
					} catch (Exception e) {
						Log.d(TAG, "Error on onHeartbeatTime: " + e.toString());
					}
				}

			}, 0, heartbeatInterval);
		}

		if (!audioFocusOn) {
			if (audMgr.requestAudioFocus(
					afChangeListener, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				Log.v(TAG,
						"onResume|requestAudioFocus|AudioManager.AUDIOFOCUS_REQUEST_GRANTED");
				audioFocusOn = true;
			}
		}
		if (adContext != null) {
			adContext.setVideoState(adConstants.VIDEO_STATE_PAUSED());
			adContext.setActivityState(adConstants.ACTIVITY_STATE_RESUME());
		}
		Log.d(TAG, "Starting ad timer");
		// Only a break interrupted by onStop has no timer; the restarted timer waits one second
		// before its first tick.
		if (inAds && adTimer == null) {
			Log.d(TAG, "Start ad timer");
			adTimer = new Timer();
			adTimer.schedule(new TimerTask() {
				public void run() {
					updateAdPlayhead();
				}
			}, 1000, adTimerPeriodMs);
		}
	}

	public void onSaveInstanceState() {
	}

	/**
	 * Cancels only while tracking is on; trackingTAuth is left as is so onResume can restart the
	 * timer.
	 */
	private void stopHeartbeat() {
		if (trackingTAuth && heartbeatTimer != null) {
			Log.d(TAG, "Stopping token heartbeat");
			heartbeatTimer.cancel();
			heartbeatTimer = null;
		}
	}

	public void onPause() {
		stopHeartbeat();
		if (adContext != null) {
			adContext.setVideoState(adConstants.VIDEO_STATE_PAUSED());
			adContext.setActivityState(adConstants.ACTIVITY_STATE_PAUSE());
		}
	}

	/**
	 * Abandons audio focus, marks the ad activity stopped and then blocks the calling thread for
	 * 200 ms; the ad timer is cancelled only during a break.
	 */
	public void onStop() {
		if (audioFocusOn) {
			if (audMgr.abandonAudioFocus(afChangeListener) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				Log.d(TAG,
						"onStop|abandonAudioFocus|AudioManager.AUDIOFOCUS_REQUEST_GRANTED");
				audioFocusOn = false;
			}
		}
		if (adContext != null) {
			adContext.setActivityState(adConstants.ACTIVITY_STATE_STOP());
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			Log.v(TAG, "------------------adContext.stopped-------");
		}
		if (inAds && adTimer != null) {
			Log.d(TAG, "Stop ad timer");
			adTimer.cancel();
			adTimer = null;
		}
	}

	/**
	 * Tear-down order: timers and heartbeat first so no new events are produced, then audio focus
	 * and the ad context, then the event thread is drained before the listener and posters are
	 * released.
	 */
	public void onDestroy() {
		if (adTimer != null) {
			adTimer.cancel();
			adTimer = null;
		}

		stopHeartbeat();
		trackingTAuth = false;

		if (audioFocusOn) {
			Log.v(TAG, "onDestroy|abandonAudioFocus");
			audMgr.abandonAudioFocus(afChangeListener);
		}

		if (adContext != null) {
			adContext.setVideoState(adConstants.VIDEO_STATE_STOPPED());
			adContext.setActivityState(adConstants.ACTIVITY_STATE_STOP());
			adContext.dispose();
			adContext = null;
		}
		inAds = false;
		currentSlot = null;
		currentSlotCustomId = null;

		if (postingThread != null && postingThread.isAlive()) {
			// Type -1 is the stop sentinel; it is queued behind pending events, so those are still
			// delivered before the thread exits and sets postingThread to null, which this loop
			// polls every 100 ms.
			eventQueue.add(new PlayerEvent(-1, null));
			while (postingThread != null) {
				Log.d(TAG, "wait for PlayerEventThread to exit");
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// ignore
				}
			}

		}

		playerCallbackListner = null;
		aspenEventPoster = null;
		if (analyticEventPoster != null) {
			analyticEventPoster.destroy();
			analyticEventPoster = null;
		}
		// Checked by AdvertisingIdTask so a lookup finishing after destruction does not start
		// playback, and by the stop cases of fireCallback.
		destroyed = true;

	}

	private boolean destroyed = false;

	/**
	 * Uses the cached bean when its soft reference still holds one, otherwise downloads the XML;
	 * both paths end in dispatchVideoData.
	 */
	protected void playVideo(String videoId) {
		SoftReference<VideoXmlBean> softBean = Cache.get(videoId);
		if (softBean != null && softBean.get() != null) {
			videoDataBean = softBean.get();
		}
		if (videoDataBean == null) {
			CvpDownloadUtils.downloadContentXml(dataSrc, videoId,
					videoXmlCallback);
		} else {
			dispatchVideoData();
		}
	}

	/**
	 * Playback continues only after the advertising id lookup, because the ad request reads
	 * advertisingID.
	 */
	private void dispatchVideoData() {
		if (videoDataBean != null) {
			launchAdvertisingIdTask();
		}

	}

	/**
	 * Looks up the advertising id off the main thread, then on the main thread either hands
	 * PRIMETIME streams with validatorType 0 to the blackout manager or calls continueToPlayEvent,
	 * unless the player was destroyed meanwhile.
	 */
	private class AdvertisingIdTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			Context context = activity.getApplicationContext();
			try {
				AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient
						.getAdvertisingIdInfo(context);
				// Limited ad tracking yields the empty id, which submitRequestToFW reports as
				// optout 1.
				if (!advertisingIdInfo.isLimitAdTrackingEnabled()) {
					advertisingID = advertisingIdInfo.getId();
				} else {
					advertisingID = "";
				}
			} catch (IOException e) {
				// IO or repairable Play Services errors fall back to the ANDROID_ID setting.
				advertisingID = android.provider.Settings.Secure.getString(
						context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			} catch (GooglePlayServicesRepairableException e) {
				advertisingID = android.provider.Settings.Secure.getString(
						context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			} catch (Exception exception) {
				advertisingID = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// matches needs the whole value to equal 0; in that PRIMETIME case continueToPlayEvent
			// is not called from this task.
			String authTokenType = videoDataBean.getData("validatorType");
			// PrimeTime with validator type "0" is handed over to the blackout manager.
			if ((getPlayerType() == PlayerConstants.PlayerType.PRIMETIME)
					&& (authTokenType != null)
					&& (authTokenType.matches("0"))) {
				BlackoutManager bom = BlackoutManager
						.getBlackoutManager(activity.getApplicationContext());
				bom.updateServiceUrl(ConfigLoader.getServiceUrl());
				bom.updateShouldManageBlackout(true);
				bom.kickoffBlackoutManager(videoDataBean,
						activity.getApplicationContext());
			} else {
				BlackoutManager bom = BlackoutManager
						.getBlackoutManager(activity.getApplicationContext());
				bom.updateShouldManageBlackout(false);

				if (!destroyed) {
					Log.d(TAG, "------------------continue to play event");
					continueToPlayEvent();
				} else {
					Log.d(TAG, "------------------do not continue to play event");
				}
			}
		}

	}

	/**
	 * AsyncTask must be created and executed on the UI thread, hence runOnUiThread; from HONEYCOMB
	 * on it uses the thread pool executor so it does not wait behind other serial tasks.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void launchAdvertisingIdTask() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new AdvertisingIdTask().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR);
				}
			});
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new AdvertisingIdTask().execute();
				}
			});
		}
	}

	/**
	 * Emits media init and caption availability, loads the configured maximum bitrate and picks
	 * the ad path. isC3 beans take midroll breaks from the bean's actions and play without an ad
	 * request; other beans get an ad context, with isC4 breaks built from gaps between actions,
	 * and either submit a request (playback then resumes in requestCompleteListener) or start
	 * directly.
	 */
	protected void continueToPlayEvent() {

		putPlayerEvent(PLAYER_ON_MEDIA_INIT, null);
		// Caption tracks are announced only when the bean has at least one.
		if (videoDataBean.getClosedCaptionTracks().size() > 0) {
			Log.d(TAG, "send PLAYER_ON_CLOSED_CAPTION_DATA "+ videoDataBean.getClosedCaptionTracks().size());
			putPlayerEvent(PLAYER_ON_CLOSED_CAPTION_DATA, null);
		} else {
			Log.d(TAG, "do not send ??send PLAYER_ON_CLOSED_CAPTION_DATA "+ videoDataBean.getClosedCaptionTracks().size());
		}
		if(analyticEventPoster != null) {
			analyticEventPoster.putVideoData(videoDataBean.getDataMap());
		}

		// An unparsable configured value is logged and keeps the previous maxBitrate.
		if (ConfigLoader.getMaxBitrate() != null) {
			String maxBitrate = ConfigLoader.getMaxBitrate();
			if (maxBitrate != null) {
				try {
					this.maxBitrate = Integer.parseInt(maxBitrate);
				} catch (NumberFormatException e) {
					Log.d(TAG, "ERROR parsing maxBitrate " + maxBitrate);
				}
			} else {
				this.maxBitrate = 0;
			}
		}

		if (videoDataBean.isC3()) {
			// xml has its own ads defined
			for (Action action : videoDataBean.getActions()) {
				midRollAds.add(new MidrollAd(action.getStartTime(), action
						.getEndTime()));
			}
			prepareMidRollForC3();
			startPlayWithToken();
		} else {
			createAdContext();
			if (videoDataBean.isC4()) {
				// player controlled ads defined in config
				List<Action> actions = videoDataBean.getActions();
				// Breaks are the gaps between consecutive actions: actions 0-60, 300-360 and
				// 600-660 yield breaks 60-300 and 360-600; a single action yields none.
				if (actions.size() > 1) {
					int start = actions.get(0).getEndTime();
					for (int i = 1; i < actions.size(); i++) {
						midRollAds.add(new MidrollAd(start, actions.get(i)
								.getStartTime()));
						start = actions.get(i).getEndTime();
					}
				}
			}
			if (adContext != null) {
				// A false return means no request was submitted and nothing else would start
				// content, so it starts here.
				if (!submitRequestToFW()) {
					startPlayWithToken();
				}
			} else {
				if (videoDataBean.getVideoSrc().toLowerCase(Locale.US)
						.startsWith("http://")) {
					mainVideoUrl = videoDataBean.getVideoSrc();
				} else {
					mainVideoUrl = ConfigLoader.getMediaSrc()
							+ videoDataBean.getVideoSrc();
				}
				putPlayerEvent(PLAYER_ON_BEGIN, null);
				startPlayWithToken();
			}
		}
	}

	protected PlayerError getAmrPlayerError(String errorSubType, String errorMsg) {
		return new PlayerError(
				PlayerError.ErrorType.PLAYER_LOAD_AMR_ERROR,
				errorSubType, videoId, mainVideoUrl,
				errorMsg);
	}
	
	/**
	 * Registers the ad lifecycle listeners, resolves the ad asset id, declares preroll, isC4
	 * midroll and postroll slots plus targeting key-values, and submits the request. Returns true
	 * only when a request was submitted; PRIMETIME returns false before touching adContext.
	 */
	protected boolean submitRequestToFW() {
		if (getPlayerType() == PlayerConstants.PlayerType.PRIMETIME) {
			Log.v(TAG, "PT player ---- returing submitRequestToFW");
			return false;
		}
		adContext.addEventListener(adConstants.EVENT_AD_IMPRESSION(),
				impressionListener);
		adContext.addEventListener(adConstants.EVENT_AD_IMPRESSION_END(),
				impressionEndListener);
		adContext.addEventListener(adConstants.EVENT_SLOT_ENDED(),
				slotEndedListener);
		adContext.addEventListener(adConstants.EVENT_SLOT_STARTED(),
				slotStartedListener);

		String fwVideoId = "";
		if (videoDataBean != null) {
			// An id already resolved on the bean wins; otherwise the override or configured id is
			// used and stored back on the bean.
			if (videoDataBean.getFreewheelId() != null) {
				fwVideoId = videoDataBean.getFreewheelId();
				Log.v(TAG,
						"videoDataBean.getFreewheelId="
								+ videoDataBean.getFreewheelId());
			} else {
				fwVideoId = this.adVideoAssetId != null ? adVideoAssetId
						: ConfigLoader.getFwAdVideoAssetId();

				if (fwVideoId.indexOf("${") >= 0
						&& fwVideoId.indexOf("}") > 0) {
					// e.g. ${node.keyName} or prefix${keyName}postfix
					String prefix = "";
					String postfix = "";
					// Trace for ab${node.k}cd: prefix becomes ab and the text ${node.k}cd, end is
					// 8, postfix is cd, the key is node.k, xPath is k, and the result is ab plus
					// getData(k) plus cd. A key without a dot is used whole as the path.
					int start = fwVideoId.indexOf("${");
					if (start > 0) {
						prefix = fwVideoId.substring(0, start);
						fwVideoId = fwVideoId.substring(start);
						start = 0;
					}
					int end = fwVideoId.indexOf("}");
					if (end >= 0 && end < fwVideoId.length() - 1) {
						postfix = fwVideoId.substring(end + 1);
						fwVideoId = fwVideoId.substring(start, end);
					}
					// now we only have key name
					fwVideoId = fwVideoId.replaceAll("\\$\\{", "");
					fwVideoId = fwVideoId.replaceAll("\\}", "");

					String xPath = fwVideoId
							.substring(fwVideoId.indexOf('.') + 1);

					// Any failure while resolving the path leaves an empty asset id.
					try {
						String fwId = videoDataBean.getData(xPath);

						fwVideoId = prefix + fwId + postfix;

						try {
							videoDataBean.setFreewheelId(fwVideoId);
						} catch (Exception e1) {
						}

					} catch (Exception e) {
						fwVideoId = "";
					}
				} else {
					videoDataBean.setFreewheelId(fwVideoId);
				}
				Log.v(TAG, "---------------------------fwVideoId=" + fwVideoId);
			}
		}

		// The bean's trt is passed with the asset and also positions the postroll slot.
		double trt = 0;
		if (videoDataBean != null) {
			trt = videoDataBean.getTrt();
		}
		int networkId = adNetworkOverride != 0 ? adNetworkOverride
				: ConfigLoader.getFwAdNetworkId();
		int sensitiveFallbackId = ConfigLoader.getFwSensitiveFallbackId();
		int videoNetworkId = adNetworkOverride != 0 ? adNetworkOverride
				: ConfigLoader.getFwAdVideoNetworkId();
		adContext.setVideoPlayer(videoNetworkId);
		adContext.setVideoAsset(fwVideoId, trt, null, true, (int) (Math.random()), networkId,
				0, sensitiveFallbackId);
		adContext.addTemporalSlot(FW_PREROLL,
				adConstants.ADUNIT_PREROLL(), 0.0, null, 0, 0.0, null,
				null, 0.0);
		if (videoDataBean != null && videoDataBean.isC4()) {
			for (int i = 0; i < midRollAds.size(); i++) {
				adContext.addTemporalSlot(FW_MIDROLL_PREFIX + i,
						adConstants.ADUNIT_MIDROLL(),
						midRollAds.get(i).getStartTime(), null, 0, 0.0,
						null, null, 0.0);
			}
		}

		// _fw_ar is 1 when the bean has a non-blank authTokenType and 0 otherwise; _fw_ae is added
		// only when getFWae returns a hash.
		adContext.addKeyValue("_fw_ar", getFWar());
		String ae = getFWae();
		if (ae != null) {
			adContext.addKeyValue("_fw_ae", ae);
		}

		adContext.addKeyValue("_fw_cvp_player", "android");

		// User key-values are added after the built-in ones.
		if (!adKeyValues.isEmpty()) {
			for (String key : adKeyValues.keySet()) {
				adContext.addKeyValue(key, adKeyValues.get(key));
			}
		}

		adContext.addTemporalSlot(FW_POSTROLL,
				adConstants.ADUNIT_POSTROLL(), trt, null, 0, 0.0, null,
				null, 0.0);

		adContext.registerVideoDisplayBase(this.videoBase);

		// The key-values below are added only with a bean; a null advertisingID adds neither the
		// id nor optout.
		if (videoDataBean != null) {
			if ( advertisingID != null )
			{
				adContext.addKeyValue("_fw_did_google_advertising_id", advertisingID);
				if(advertisingID == "")
				{
					// optout is 1 for opt out, 0 otherwise.
					adContext.addKeyValue("optout", "1");
				}
				else
				{
					adContext.addKeyValue("optout", "0");
				}
			}		
		
			
			adContext.addKeyValue("osgrouping", "ANDROID");
			// With isOcrOn the request also carries platform, the app id and a device grouping
			// from getTabletDevice: tablet gives TAB, phone gives PHN, anything else PMP.
			if( ConfigLoader.isOcrOn() )
			{
				adContext.addKeyValue("platform", "MBL");
				String appId = ConfigLoader.getAppId();
				if( appId != null )
				{
					adContext.addKeyValue("_fw_nielsen_app_id", appId);
				}
				String tabletDevice = getTabletDevice();

				if( tabletDevice.equalsIgnoreCase("tablet"))
				{
					adContext.addKeyValue("devicegrouping", "TAB");
				
				}
				else if( tabletDevice.equalsIgnoreCase("phone"))
				{
					adContext.addKeyValue("devicegrouping", "PHN");
				}
				else  //player
				{
					adContext.addKeyValue("devicegrouping", "PMP");
				}
				
			}

			adContext.submitRequest(defaultMultiplier);
			return true;
		}
		return false;
	}
	
	/**
	 * Large or xlarge screens count as tablet whatever their telephony; smaller screens are phone
	 * when the telephony manager reports a phone type and player otherwise.
	 */
	protected String getTabletDevice()
	{
		String isTablet = "player";
		int screenLayOut = activity.getApplicationContext().getResources()
				.getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		boolean isLarge = screenLayOut == Configuration.SCREENLAYOUT_SIZE_LARGE;
		boolean isXLarge = (screenLayOut == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		if (isLarge || isXLarge) {
			isTablet = "tablet";
		}
		else
		{
			// devices without telephony are treated as players
			TelephonyManager manager = (TelephonyManager) activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			if( manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE )
			{
				isTablet = "phone";
			}
			else
			{
				isTablet = "player";
			}
		}
		return isTablet;
	}

	/**
	 * Lowercases mvpdId with Locale.US, MD5-hashes its bytes in the platform default charset and
	 * writes each byte as two lowercase hex digits, padding single digits (0x0a becomes 0a), for
	 * 32 characters. Returns null without an mvpdId or when MD5 is unavailable.
	 */
	protected String getFWae() {
		Log.v(TAG, "-----------------mvpdId===" + mvpdId);
		if (mvpdId != null) {
			MessageDigest md;
			try {
				md = MessageDigest.getInstance("MD5");
				md.update(mvpdId.toLowerCase(Locale.US).getBytes());
				byte[] bytes = md.digest();
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < bytes.length; ++i) {
					String str = Integer.toHexString(bytes[i] & 0xFF);
					if (str.length() == 1) {
						sb.append('0');
					}
					sb.append(str);
				}
				return sb.toString();
			} catch (Exception e) {
				Log.e(TAG, "no MD5", e);
			}
		}
		return null;
	}

	/**
	 * No bean, or a null or whitespace-only authTokenType, gives 0.
	 */
	protected String getFWar() {
		String authTokenType = videoDataBean != null ? videoDataBean
				.getData("authTokenType") : null;
		return authTokenType == null || authTokenType.trim().equals("") ? "0"
				: "1";
	}

	/**
	 * Resolves the slot named by the event's custom id to classify it; a preroll keeps time 0
	 * while midroll and postroll use the slot position truncated to int. A null event yields an
	 * empty map.
	 */
	private Map<String, Object> buildAdEventMap(int type, IEvent e) {
		String slotId = null;
		String adType = "";
		int time = 0;

		Map<String, Object> args = new HashMap<String, Object>();

		if (e != null) {
			slotId = (String) e.getData().get(
					adConstants.INFO_KEY_CUSTOM_ID());
			ISlot slot = adContext.getSlotByCustomId(slotId);

			int timePositionId = slot.getTimePositionClass();

			if (timePositionId == adConstants.TIME_POSITION_CLASS_PREROLL()) {
				adType = "preroll";
			} else if (timePositionId == adConstants.TIME_POSITION_CLASS_MIDROLL()) {
				adType = "midroll";
				time = (int) slot.getTimePosition();
			} else if (timePositionId == adConstants.TIME_POSITION_CLASS_POSTROLL()) {
				adType = "postroll";
				time = (int) slot.getTimePosition();
			}

			args = getAspenAdEventData(type, adType, time);
			args.put("slotId", slot.getCustomId());
			args.put("duration", slot.getTotalDuration());
			args.put("width", slot.getWidth());
			args.put("height", slot.getHeight());
		}
		return args;
	}

	/**
	 * Block ids number breaks from 0 in play order: a preroll is block 0, midrolls follow and the
	 * postroll comes last. Example with a preroll and midroll positions 120 and 600: the midroll
	 * at 600 starts at 1, passes 120 to reach 2, and with two entries in midRollAds the postroll
	 * gets 3.
	 */
	protected Map<String, Object> getAspenAdEventData(int type, String adType,
			int time) {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("adSection", adSection != null ? adSection : ConfigLoader
				.getFwAdSection());
		args.put("adType", adType);
		if (adType.equals("preroll")) {
			if (type == PLAYER_ON_AD_STARTED) {
				args.put("adBlockId", Integer.toString(0));
				prerollExist = true;
			} else if (type == PLAYER_ON_AD_ENDED) {
				args.put("adBlockId", Integer.toString(0));
			}
		} else if (adType.equals("midroll")) {
			if (type == PLAYER_ON_AD_STARTED) {
				// Counts the positions listed before the matching one; a position missing from the
				// list ends at the base plus the list size.
				int adBlockIndex = prerollExist ? 1: 0;
				for (Integer i : midrollTimePositions) {
					if (i == time)
						break;
					else if ((i != time))
						adBlockIndex++;
				}
				// Duration as a string from the matching break, e.g. 60-300 gives 240; left unset
				// when no break starts at this time.
				for (MidrollAd ad : midRollAds) {
					if (ad.getStartTime() == time) {
						args.put("duration", Integer.toString(ad.getEndTime() - ad.getStartTime()));
						break;
					}
				}

				args.put("adBlockId", Integer.toString(adBlockIndex));
				adBlockId = adBlockIndex;
			} else if (type == PLAYER_ON_AD_ENDED) {
				args.put("adBlockId", Integer.toString(adBlockId));
			}
		} else if (adType.equals("postroll")) {
			args.put("adBlockId", Integer.toString(prerollExist ? midRollAds.size() + 1: midRollAds.size()));
		}
		args.put("width", Integer.toString(mVideoWidth));
		args.put("height", Integer.toString(mVideoHeight));
		return args;
	}
	
	/**
	 * Fires on each creative impression: records the current slot and ad instance, opens the break
	 * on its first impression with inAds, the ad timer and AD_STARTED, then reports the creative
	 * with its API and first click URL.
	 */
	private IEventListener impressionListener = new IEventListener() {
		public void run(IEvent e) {
			currentSlotCustomId = (String) e.getData().get(
					adConstants.INFO_KEY_CUSTOM_ID());
			currentSlot = adContext.getSlotByCustomId(currentSlotCustomId);
			if (currentSlot != null) {
				int adId = (Integer) e.getData().get(
						adConstants.INFO_KEY_AD_ID());
				// When several instances share the ad id, the last one wins.
				for (IAdInstance adInstance : currentSlot.getAdInstances()) {
					if (adInstance.getAdId() == adId) {
						currentAdInstance = adInstance;
					}
				}
			}
			// Only the first impression of a break opens it; later creatives in the same break
			// only produce creative events.
			if (inAds == false) {
				inAds = true;

				if (adTimer == null) {
					adTimer = new Timer();
					adTimer.schedule(new TimerTask() {
						public void run() {
							updateAdPlayhead();
						}
					}, 0, adTimerPeriodMs);
				}

				Map<String, Object> args = buildAdEventMap(PLAYER_ON_AD_STARTED, e);
				if (analyticEventPoster != null) {
					analyticEventPoster.putEvent(PLAYER_ON_AD_STARTED, args);
				}
				putPlayerEvent(PLAYER_ON_AD_STARTED, args);
			}

			Map<String, Object> args = buildAdEventMap(PLAYER_ON_AD_CREATIVE_STARTED, e);
			args.put("creativeAdId",
							e.getData().get(adConstants.INFO_KEY_CREATIVE_ID()));
			try {
				String creativeAPI = currentAdInstance.getActiveCreativeRendition().getCreativeAPI();
				
				args.put("creativeAPI", creativeAPI);
				Log.d(TAG, "adCreativeAPI: " + creativeAPI);
			} catch (Exception ea) {
				Log.d(TAG, "Invalid adInstance");
				args.put("creativeAPI", "");
			}
			 
			// A missing instance, an empty URL list or any other exception reports an empty
			// clickThruUrl.
			try {
				ArrayList<String> adClickURLs = currentAdInstance.getEventCallbackURLs(adConstants.EVENT_AD_CLICK(), adConstants.EVENT_TYPE_CLICK());
				
				if (!adClickURLs.get(0).isEmpty()) {
					args.put("clickThruUrl", adClickURLs.get(0));
				} else {
					args.put("clickThruUrl", "");
				}
			} catch (Exception ex) {
				args.put("clickThruUrl", "");
			}

			putPlayerEvent(PLAYER_ON_AD_CREATIVE_STARTED, args);
		}
	};

	/**
	 * Reports the end of a creative with the same fields as its start; the break itself is closed
	 * by slotEndedListener.
	 */
	private IEventListener impressionEndListener = new IEventListener() {
		public void run(IEvent e) {
			Map<String, Object> args = buildAdEventMap(PLAYER_ON_AD_CREATIVE_ENDED, e);
			args.put("creativeAdId",
					e.getData().get(adConstants.INFO_KEY_CREATIVE_ID()));
			try {
				args.put("creativeAPI", currentAdInstance.getActiveCreativeRendition().getCreativeAPI());
			} catch (Exception ea) {
				args.put("creativeAPI", "");
			}
			 
			try {
				ArrayList<String> adClickURLs = currentAdInstance.getEventCallbackURLs(adConstants.EVENT_AD_CLICK(), adConstants.EVENT_TYPE_CLICK());
				
				if (!adClickURLs.get(0).isEmpty()) {
					args.put("clickThruUrl", adClickURLs.get(0));
				} else {
					args.put("clickThruUrl", "");
				}
			} catch (Exception ex) {
				args.put("clickThruUrl", "");
			}
			
			putPlayerEvent(PLAYER_ON_AD_CREATIVE_ENDED, args);
		}
	};

	private Thread postingThread;

	/**
	 * Blocks on the queue and delivers events one at a time until the -1 sentinel arrives or the
	 * thread is interrupted; a RuntimeException from one callback is logged and later events still
	 * go out. Clearing postingThread on exit is what onDestroy waits for.
	 */
	private Runnable eventPostingRunnable = new Runnable() {
		@Override
		public void run() {
			PlayerEvent event;
			try {
				while ((event = eventQueue.take()) != null && event.getType() != -1) {
					try {
						fireCallback(event.getType(), event.getData());
					} catch (RuntimeException e) {
						Log.e(TAG, "error posting player event " + event.getType(), e);
					}
				}
			} catch (InterruptedException e) {
			}
			postingThread = null;
			Log.v(TAG, "exiting player posting thread");
		}
	};

	protected String videoSrcOverride;
	protected String adSectionOverride;
	protected String androidFileSelectionOverride;

	private ISlot currentSlot;
	private IAdInstance currentAdInstance;
	private String currentSlotCustomId;

	/**
	 * slotEndedListener:
	 * 
	 * IEventListener that controls posting events for ad plays. Events on this
	 * listener is generated by AdManager when called.
	 */
	private IEventListener slotEndedListener = new IEventListener() {
		public void run(IEvent e) {
			// Remaining prerolls from adSlotIter play first; only when the iterator is exhausted
			// is the break closed and handled by the slot's class: midroll resumes content,
			// postroll reports completion, preroll starts content through startPlayWithToken.
			if (adSlotIter != null && adSlotIter.hasNext()) {
				final ISlot slot = adSlotIter.next();
				Log.v(TAG,"onSlotEnded(), but have a more slot to play, playing slot: " + slot.toString());
				mHandler.post(new Runnable() {
					public void run() {
						slot.play();
					}
				});
			} else {
				// The ad playhead timer stops with the break, so no further ad playhead events are
				// produced.
				if (adTimer != null) {
					adTimer.cancel();
					adTimer = null;
				}
				adSlotIter = null;

				String customId = null;
				if (e != null) {
					customId = (String) e.getData().get(
							adConstants.INFO_KEY_CUSTOM_ID());
				}

				ISlot slot = null;
				if (adContext != null && customId != null) {
					slot = adContext.getSlotByCustomId(customId);
				}

				if (slot != null
						&& slot.getTimePositionClass() == adConstants.TIME_POSITION_CLASS_MIDROLL()) {
					if (inAds) {
						Map<String, Object> arga = buildAdEventMap(PLAYER_ON_AD_ENDED, e);
						if (analyticEventPoster != null) {
							analyticEventPoster.putEvent(PLAYER_ON_AD_ENDED,arga);
						}
						putPlayerEvent(PLAYER_ON_AD_ENDED, arga);
						inAds = false;
					}
					
					onRequestContentVideoResumeByFW();
				} else if (slot != null
						&& slot.getTimePositionClass() == adConstants.TIME_POSITION_CLASS_POSTROLL()) {
					if (inAds) {
						Map<String, Object> arga = buildAdEventMap(PLAYER_ON_AD_ENDED, e);
						if (analyticEventPoster != null) {
							analyticEventPoster.putEvent(PLAYER_ON_AD_ENDED,arga);
						}
						putPlayerEvent(PLAYER_ON_AD_ENDED, arga);
						inAds = false;
					}
					if (analyticEventPoster != null) {
						analyticEventPoster.putEvent(PLAYER_ON_COMPLETED, null);
						Log.v(TAG, "###########PLAYER_ON_COMPLETED#######");
					}
					putPlayerEvent(PLAYER_ON_COMPLETED, null);
				} else if (slot != null
						&& slot.getTimePositionClass() == adConstants.TIME_POSITION_CLASS_PREROLL()) {
					if (inAds) {
						Map<String, Object> args = buildAdEventMap(PLAYER_ON_AD_ENDED, e);
						if (analyticEventPoster != null) {
							analyticEventPoster.putEvent(PLAYER_ON_AD_ENDED,args);
						}
						inAds = false;
						putPlayerEvent(PLAYER_ON_AD_ENDED, args);
					}
					
					
					startPlayWithToken();
				}
				// Cleared for every class, also when the slot could not be found.
				currentSlot = null;
				currentSlotCustomId = null;
			}
		}
	};

	/**
	 * Runs after the ad response: computes the content URL, sends BEGIN, records midroll
	 * positions, attaches and plays companion slots, then plays the first preroll slot or starts
	 * content when there is none or prerolls are disabled.
	 */
	private IEventListener requestCompleteListener = new IEventListener() {
		public void run(IEvent e) {
			if (videoDataBean != null) {
				if (videoDataBean.getVideoSrc().toLowerCase(Locale.US)
						.startsWith("http://")) {
					mainVideoUrl = videoDataBean.getVideoSrc();
				} else {
					mainVideoUrl = ConfigLoader.getMediaSrc()
							+ videoDataBean.getVideoSrc();
				}
			}
			
			putPlayerEvent(PLAYER_ON_BEGIN, null);
			prepareMidRoll();
			if (adDisplaySlots != null) {
				Iterator<AdDisplaySlot> adSlotIter = adDisplaySlots.iterator();
				int slotNumber = 0;
				while (adSlotIter != null && adSlotIter.hasNext()) {
					AdDisplaySlot displaySlot = adSlotIter.next();
					final RelativeLayout view = displaySlot.getView();
					if (adContext != null) {
						final ISlot slot = adContext
								.getSlotByCustomId("companion-slot"
										+ slotNumber);
						if (slot != null) {
							// The slot's base view is added through the view's own message queue
							// before the slot plays.
							view.post(new Runnable() {
								public void run() {
									view.addView(slot.getBase());
									slot.play();
								}
							});
						}
						slotNumber++;

					}
				}
			}
			ArrayList<ISlot> allSlots = null;
			if (adContext != null) {
				allSlots = adContext.getSlotsByTimePositionClass(adConstants.TIME_POSITION_CLASS_PREROLL());
			}
			// A null slot list or disablePreroll starts content right away; an empty list starts
			// it in the else branch below.
			if (allSlots == null || disablePreroll) {
				startPlayWithToken();
			}else {
				Log.v(TAG, "onRequestComplete(), total preroll slots: "
						+ allSlots.size());
				Iterator<ISlot> slotIter = allSlots.iterator();
				if (slotIter != null && slotIter.hasNext()) {
					final ISlot slot = slotIter.next();
					// Saving the iterator lets slotEndedListener chain the remaining prerolls.
					adSlotIter = slotIter;

					Log.v(TAG,"onRequestComplete(), playing slot: " + slot.toString()
							+ "|timePosition=" + slot.getCustomId() + "|width"
							+ slot.getWidth() + "|height=" + slot.getHeight());
					mHandler.post(new Runnable() {
						public void run() {
							slot.play();
						}
					});
				} else {
					startPlayWithToken();
				}
			}
		}
	};

	/**
	 * Tracks the slot being played so updateAdPlayhead can read its playhead; lookup failures are
	 * only logged.
	 */
	private IEventListener slotStartedListener = new IEventListener() {
		public void run(IEvent e) {
			if (e != null) {
				try {
					currentSlotCustomId = (String) e.getData().get(
							adConstants.INFO_KEY_CUSTOM_ID());
				} catch (Exception ex) {
					Log.d(TAG, ex.toString());
				}
			}

			if (adContext != null && currentSlotCustomId != null) {
				try {
					currentSlot = adContext
							.getSlotByCustomId(currentSlotCustomId);
				} catch (Exception ex) {
					Log.d(TAG, ex.toString());
				}
			}
		}
	};

	/**
	 * Last whole second processed by monitorMidroll, so each second is evaluated once however
	 * often it is called.
	 */
	private int lastMidrollSecond = 0;
	/**
	 * Set once content passes its end; blocks further midroll checks until the next video resets
	 * it.
	 */
	private boolean postrollTriggered = false;

	protected abstract void onRequestContentVideoPauseByFW();
	protected abstract void onRequestContentVideoResumeByFW();

	/**
	 * Called while content plays and works on whole seconds, acting only when the second changes.
	 * Inside a break it skips already played breaks, starts isC4 breaks through the ad library, or
	 * opens other breaks itself; outside breaks it closes such a break or starts the postroll once
	 * content passes contentEndPosition.
	 */
	protected void monitorMidroll() {
		if (this.isPlaying() && !postrollTriggered && midRollAds.size() > 0) {
			// check if it's in ad break
			int seconds = currentPosition / 1000;
			if (seconds != lastMidrollSecond) {
				lastMidrollSecond = seconds;
				if (isInAdPosition(seconds)) {
					// in ad break
					if (!inAds) {
						// in ad break but ad not started
						if (isInPlayedAdBreak(seconds)) {
							// in already played ad break
							if (isMidrollStart(seconds)) {
								// Content jumps to the break end only on the exact start second; a
								// played break met at a later second is not skipped. Example:
								// played break 60-300 at second 60 seeks to 300000.
								seekToInternal(getNextContentStart(seconds) * 1000);
							}
						} else {
							// Marked before playing so the same break is not started again on
							// later seconds.
							markMidrollPlayed(seconds);
							if (videoDataBean != null && videoDataBean.isC4()) {
								// controlled midroll
								playMidroll(seconds);
								if (!inAds) {
									// If no impression has set inAds by now, for example because
									// playMidroll found no slot, content moves past the break.
									seekToInternal(getNextContentStart(seconds) * 1000);
								}

							} else {
								if (adTimer == null) {
									adTimer = new Timer();
									adTimer.schedule(new TimerTask() {
										public void run() {
											updateAdPlayhead();
										}
									}, 0, adTimerPeriodMs);
								}

								// No ad slot is played for non-isC4 beans, so the break is opened
								// and reported here directly.
								inAds = true;
								Map<String, Object> arga = getAspenAdEventData(
										PLAYER_ON_AD_STARTED,
										"midroll", seconds);
								if (analyticEventPoster != null) {
									analyticEventPoster.putEvent(PLAYER_ON_PAUSED,null);
									analyticEventPoster
											.putEvent(PLAYER_ON_AD_STARTED, arga);
								}
								putPlayerEvent(PLAYER_ON_PAUSED, null);
								putPlayerEvent(PLAYER_ON_AD_STARTED, arga);
							}
						}
					} else {
						// One second of ad time per new second inside an open break, reported with
						// zero playhead, duration and countdown.
						adTimeSpentPlaying++;
						Map<String, Object> args = new HashMap<String, Object>();
						args.put("playhead", 0.0d);
						args.put("duration", 0.0d);
						args.put("countdown", 0.0d);
						args.put("adTimeSpentPlaying", adTimeSpentPlaying);
						args.put("adType", "midroll");

						args.put("slotId", currentSlotCustomId);
						args.put("adAssetId", adVideoAssetId);
						
						putPlayerEvent(PLAYER_ON_AD_PLAY_HEAD, args);
					}
				} else {
					// not in ad break
					if (videoDataBean != null && videoDataBean.isC3()
							&& inAds) {
						// in ad but not in ad break
						inAds = false;
						// The break is closed on the first second past its end.
						Map<String, Object> arga = getAspenAdEventData(
								PLAYER_ON_AD_ENDED, "midroll",
								seconds);
						if (analyticEventPoster != null) {
							analyticEventPoster.putEvent(PLAYER_ON_AD_ENDED,
									arga);
							analyticEventPoster.putEvent(PLAYER_ON_RESUMED, null);
						}
						putPlayerEvent(PLAYER_ON_AD_ENDED, arga);
						putPlayerEvent(PLAYER_ON_RESUMED, null);
					} else if ((currentPosition / 1000) > (contentEndPosition / 1000)) {
						postrollTriggered = true;
						// isC4 content is stopped through stopPlayer; isC3 beans instead open a
						// postroll break with its own timer and events.
						if (videoDataBean != null && videoDataBean.isC4()) {
							stopPlayer();
						} else if (videoDataBean != null
								&& videoDataBean.isC3()) {
							contentEnded = true;
							inAds = true;
							if (adTimer == null) {
								adTimer = new Timer();
								adTimer.schedule(new TimerTask() {
									public void run() {
										updateAdPlayhead();
									}
								}, 0, adTimerPeriodMs);
							}

							Map<String, Object> arga = getAspenAdEventData(
									PLAYER_ON_AD_STARTED,
									"postroll", seconds);
							if (analyticEventPoster != null) {
								analyticEventPoster.putEvent(PLAYER_ON_STOPPED,
										null);
								analyticEventPoster
										.putEvent(PLAYER_ON_AD_STARTED, arga);
							}
							putPlayerEvent(PLAYER_ON_STOPPED, null);
							putPlayerEvent(PLAYER_ON_AD_STARTED, arga);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the start of the first unplayed break with start < seconds < end + 30, or -1.
	 * Example: break 100-160 matches seconds 101 to 189 but not 100 itself.
	 */
	protected int findMidRollToPlay(int seconds) {
		int foundPosition = -1;
		for (MidrollAd midroll : midRollAds) {
			if (!midroll.isPlayed() && seconds > midroll.getStartTime()
					&& (midroll.getEndTime() + 30) > seconds) {
				foundPosition = midroll.getStartTime();
				break;
			}
		}
		return foundPosition;
	}

	/**
	 * Returns the end of the break containing seconds, with start inclusive and end exclusive, or
	 * seconds unchanged outside all breaks: 120 in 60-300 gives 300, and 300 gives 300.
	 */
	protected int getNextContentStart(int seconds) {

		for (MidrollAd midroll : midRollAds) {
			if (midroll.getStartTime() <= seconds
					&& seconds < midroll.getEndTime()) {
				seconds = midroll.getEndTime();
				break;
			}
		}
		return seconds;
	}

	/**
	 * True only on the exact start second of some break.
	 */
	private boolean isMidrollStart(int seconds) {
		for (MidrollAd midroll : midRollAds) {
			if (midroll.getStartTime() == seconds) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same half-open range as isInAdPosition, limited to breaks already marked played.
	 */
	private boolean isInPlayedAdBreak(int seconds) {
		for (MidrollAd midroll : midRollAds) {
			if (midroll.isPlayed() && midroll.getStartTime() <= seconds
					&& seconds < midroll.getEndTime()) {
				return true;
			}
		}
		return false;
	}

	protected boolean isInAdPosition(int seconds) {
		for (MidrollAd midroll : midRollAds) {
			if (midroll.getStartTime() <= seconds
					&& seconds < midroll.getEndTime()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Marks only the first break that contains the second.
	 */
	private void markMidrollPlayed(int seconds) {
		for (MidrollAd midroll : midRollAds) {
			if (midroll.getStartTime() <= seconds
					&& seconds < midroll.getEndTime()) {
				midroll.setPlayed(true);
				break;
			}
		}
	}

	/**
	 * Walks the bean's events of the given type against the content position. An active event not
	 * yet waiting for exit sends ENTER when the position is within start..end inclusive and, for
	 * the two WITH_EXIT behaviors, starts waiting for exit; while waiting, positions inside the
	 * range with end excluded send COUNTDOWN for countdown behaviors, and the first position
	 * outside sends EXIT and stops waiting. Only ONCE events with SINGLE_NO_EXIT are deactivated
	 * after entering.
	 */
	protected void processCustomTimingEvents(int contentPosition, EVENT_TYPE eventType) {
		List<CustomTimingEvent> events = videoDataBean.getCustomTimingEvents(eventType);
		if (events != null) {
			for (int i = 0; i < events.size(); i++) {
				CustomTimingEvent customTimingEvent = events.get(i);
				Log.d(TAG + " SQUEEZE", " Current time (video):"+ contentPosition);
				if (customTimingEvent.isActive()) {
					if (customTimingEvent.shouldSendExit()) {
						if ((contentPosition >= customTimingEvent.getOriginalStartTime() && contentPosition < customTimingEvent.getOriginalEndTime())) {
							if (customTimingEvent.getBehavior() == BEHAVIOR.COUNTDOWN_NO_EXIT
									|| customTimingEvent.getBehavior() == BEHAVIOR.COUNTDOWN_WITH_EXIT) {
								// send out the countdown
								customTimingEvent.getCustomTimingEventResponse().setResponseType(RESPONSE_TYPE.COUNTDOWN);
								sendCustomTimingEvent(customTimingEvent, contentPosition);
							} else if (customTimingEvent.getBehavior() == BEHAVIOR.SINGLE_WITH_EXIT) {
								// do not send out countdown type for a single-type event
								Log.d(TAG + " SQUEEZE", "Do not send countdown "+ customTimingEvent.getCustomTimingEventResponse().toString());
							} else {
								Log.e(TAG + " SQUEEZE","Should not be here!! Something is wrong. Check you event settings"+ customTimingEvent.getCustomTimingEventResponse().toString());
							}
						} else {
							if (customTimingEvent.getBehavior() == BEHAVIOR.SINGLE_WITH_EXIT
									|| customTimingEvent.getBehavior() == BEHAVIOR.COUNTDOWN_WITH_EXIT) {
								// send out the exit type
								customTimingEvent.setSendExit(false);
								customTimingEvent.getCustomTimingEventResponse().setResponseType(RESPONSE_TYPE.EXIT);
								sendCustomTimingEvent(customTimingEvent, contentPosition);
							} else {
								Log.e(TAG + " SQUEEZE","Should not be here!! Something is wrong. Check you event settings"+ customTimingEvent.getCustomTimingEventResponse().toString());
							}
						}
					} else {
						if ((contentPosition >= customTimingEvent.getOriginalStartTime() && contentPosition <= customTimingEvent.getOriginalEndTime())) {
							// within the range
							customTimingEvent.getCustomTimingEventResponse().setResponseType(RESPONSE_TYPE.ENTER);
							if (customTimingEvent.getBehavior() == BEHAVIOR.SINGLE_WITH_EXIT
									|| customTimingEvent.getBehavior() == BEHAVIOR.COUNTDOWN_WITH_EXIT) {
								customTimingEvent.setSendExit(true);
							}
							Log.d(TAG + " SQUEEZE", "Entered the range for timing event ");

							// send out event with countdown
							sendCustomTimingEvent(customTimingEvent, contentPosition);
							if (customTimingEvent.getFrequency() == FREQUENCY.ONCE
									&& customTimingEvent.getBehavior() == BEHAVIOR.SINGLE_NO_EXIT) {
								Log.d(TAG, "Event is frequency ONCE, setting it to not active");
								customTimingEvent.setActive(false); // don't need to check it anymore
							}
						} else {
							Log.d(TAG + " SQUEEZE", "Did not find a timing event here");
						}
					}
				} else {
					Log.d(TAG + " SQUEEZE", "Already fired!! Ignore.  "+ customTimingEvent.toString());
				}
			}
		}

	}

	/**
	 * Countdown is end minus the current position, e.g. end 90 at position 84 gives 6; start and
	 * end go through seekToPlayerPos before sending.
	 */
	private void sendCustomTimingEvent(CustomTimingEvent customTimingEvent, int contentPosition) {
		int originalStartTime = customTimingEvent.getOriginalStartTime();
		int originalEndTime = customTimingEvent.getOriginalEndTime();
		customTimingEvent.getCustomTimingEventResponse().setCountdown(originalEndTime - contentPosition);
		customTimingEvent.getCustomTimingEventResponse().setStartTime(videoDataBean.seekToPlayerPos(originalStartTime));
		customTimingEvent.getCustomTimingEventResponse().setEndTime(videoDataBean.seekToPlayerPos(originalEndTime));
		Log.d(TAG + " SQUEEZE", "Send response "+ customTimingEvent.getCustomTimingEventResponse().toString());
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("customTimingEvent", customTimingEvent.getCustomTimingEventResponse());
		putPlayerEvent(PLAYER_ON_CUSTOM_TIMING_EVENT, args);

	}

	/**
	 * Applies the source override, then either requests a token when accessToken is non-blank and
	 * plays from its callback, or builds mainVideoUrl directly and plays. isC3 beans send BEGIN
	 * here because they never pass through requestCompleteListener.
	 */
	private void startPlayWithToken() {
		if (videoDataBean != null && videoDataBean.getVideoSrc() != null) {
			// The override replaces the source in the shared bean; when that bean is the cached
			// instance, it is dropped from the cache.
			if (videoSrcOverride != null) {
				videoDataBean.setVideoSrc(videoSrcOverride);
				SoftReference<VideoXmlBean> cachedRef = Cache.get(videoId);
				if (cachedRef != null && cachedRef.get() == videoDataBean) {
					Cache.remove(videoId);
				}
			}
			if (accessToken != null && !accessToken.trim().isEmpty()) {
				downloadTokenTask(videoDataBean.getVideoSrc(), tokenParams);
			} else {
				if (videoDataBean.getVideoSrc().toLowerCase(Locale.US)
						.startsWith("http://")
						|| videoDataBean.getVideoSrc().toLowerCase(Locale.US)
								.startsWith("https://")) {
					mainVideoUrl = videoDataBean.getVideoSrc();
				} else {
					mainVideoUrl = ConfigLoader.getMediaSrc()
							+ videoDataBean.getVideoSrc();
				}

				if (videoDataBean.isC3()) {
					putPlayerEvent(PLAYER_ON_BEGIN, null);
				}
				playContent();
			}
		} else {
			// A missing bean and a bean without a source get different messages but the same
			// critical load error.
			if (videoDataBean == null) {
				Map<String, String> args = new HashMap<String, String>(1);
				args.put("message", "Null videoDataBean");

				putPlayerEvent(PLAYER_ON_ERROR, obtainErrorMessage(new CvpError(
								CvpError.ErrorCategory.CONTENT_ERROR,
								CvpError.ErrorSeverity.CRITICAL,
								CvpError.ErrorCode.CONTENT_XML_LOAD_ERROR, args),
								new PlayerError(PlayerError.ErrorType.PLAYER_LOAD_ERROR,
										PlayerError.PLAYER_ERROR_CATEGORY_VIDEOXML_DOWNLOAD,
										videoId, mainVideoUrl, "Null videoDataBean")));
			} else {
				Map<String, String> args = new HashMap<String, String>(1);
				args.put("message", "Null Android video asset");

				putPlayerEvent(PLAYER_ON_ERROR, obtainErrorMessage(new CvpError(
								CvpError.ErrorCategory.CONTENT_ERROR,
								CvpError.ErrorSeverity.CRITICAL,
								CvpError.ErrorCode.CONTENT_XML_LOAD_ERROR, args),
								new PlayerError(
										PlayerError.ErrorType.PLAYER_LOAD_ERROR,
										PlayerError.PLAYER_ERROR_CATEGORY_VIDEOXML_DOWNLOAD,
										videoId, mainVideoUrl, "Null Android video asset")));
			}
		}
	}

	private String getUrlPath(String url) {
		String path = "";
		try {
			URL myUrl = new URL(url);
			path = myUrl.getPath();
		} catch (MalformedURLException e) {
		}

		return path;
	}

	/**
	 * Handles the initial token response: VALID_TOKEN builds the signed content URL and starts
	 * playback, and a turnerToken in it also replaces the heartbeat timer using the response ttl.
	 * EXCEPTION and any other code are reported as token errors and playback is not started.
	 */
	private NetworkClientCallback akamaiTokenCallback = new NetworkClientCallback() {

		@Override
		public void onFailure(Throwable error, String content) {
			Log.v(TAG, "GetAkamaiToken failed", error);
			Map<String, String> args = new HashMap<String, String>(2);
			args.put("subCode", error.toString());
			args.put("message", "Token download failed");

			CvpError playerError = new CvpError(
					CvpError.ErrorCategory.TOKEN_SERVICE_ERROR,
					CvpError.ErrorSeverity.CRITICAL,
					CvpError.ErrorCode.TOKEN_SERVICE_LOAD_ERROR, args);
			putPlayerEvent(PLAYER_ON_ERROR, obtainErrorMessage(playerError, 
							new PlayerError( PlayerError.ErrorType.TOKEN_SERVICE_ERROR,
									PlayerError.PLAYER_ERROR_CATEGORY_VIDEOTOKEN_DOWNLOAD,
									videoId, mainVideoUrl, "Token download failed|"
											+ error.toString())));
		}

		@Override
		public void onSuccess(String response) {
			CvpDownloadUtils.MsgResult msgResult = CvpDownloadUtils.parseResponse(response);
			if (msgResult.msgCode.equalsIgnoreCase("VALID_TOKEN")
					&& videoDataBean != null) {
				String token = msgResult.msgResult;
				if (msgResult.turnerToken != null) {
					stopHeartbeat();
					// First heartbeat after heartbeatInterval minus heartbeatDelayMs, then one
					// every heartbeatInterval.
					heartbeatInterval = Integer.valueOf(msgResult.ttl);
					Log.d(TAG, "heartbeatInterval:" + heartbeatInterval);
					turnerToken = msgResult.turnerToken;
					heartbeatTimer = new Timer();
					heartbeatTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							try {
								sendHeartbeat(videoDataBean.getVideoSrc(),
										tokenParams);
							} catch (Exception e) {
								Log.d(TAG,
										"Error on onHeartbeatTime: "
												+ e.toString());
							}
						}
					}, heartbeatInterval - heartbeatDelayMs, heartbeatInterval);
					trackingTAuth = true;

					Log.d(TAG, "ttl:" + msgResult.ttl);
					Log.d(TAG, "timestamp:" + msgResult.timestamp);
				}
				if (videoDataBean.getVideoSrc().toLowerCase(Locale.US)
						.startsWith("http://")) {
					mainVideoUrl = videoDataBean.getVideoSrc();
				} else {
					mainVideoUrl = ConfigLoader.getMediaSrc()
							+ videoDataBean.getVideoSrc();
				}
				// The token is appended as the hdnea query parameter of the content URL.
				mainVideoUrl += "?hdnea=" + token;

				if (videoDataBean.isC3()) {
					putPlayerEvent(PLAYER_ON_BEGIN, null);
				}
				playContent();
			} else if (msgResult.msgCode.equalsIgnoreCase("EXCEPTION")) {
				Map<String, String> args = new HashMap<String, String>(2);
				args.put("subCode", msgResult.msgCode);
				args.put("message", msgResult.msgResult);

				CvpError playerError = new CvpError(
						CvpError.ErrorCategory.TOKEN_SERVICE_ERROR,
						CvpError.ErrorSeverity.CRITICAL,
						CvpError.ErrorCode.TOKEN_SERVICE_PARSE_ERROR, args);
				PlayerError playerErrorType = new PlayerError(
						PlayerError.ErrorType.TOKEN_SERVICE_ERROR,
						PlayerError.PLAYER_ERROR_CATEGORY_VIDEOTOKEN_DOWNLOAD,
						videoId, mainVideoUrl, "Token Parsing failed: ("
								+ msgResult.msgCode + ") "
								+ msgResult.msgResult);
				putPlayerEvent(PLAYER_ON_ERROR, obtainErrorMessage(playerError,
						playerErrorType));
			} else {
				Map<String, String> args = new HashMap<String, String>(2);
				args.put("subCode", msgResult.msgCode);
				args.put("message", msgResult.msgResult);

				CvpError playerError = new CvpError(
						CvpError.ErrorCategory.TOKEN_SERVICE_ERROR,
						CvpError.ErrorSeverity.CRITICAL,
						CvpError.ErrorCode.TOKEN_SERVICE_ERROR, args);
				PlayerError playerErrorType = new PlayerError(
						PlayerError.ErrorType.TOKEN_SERVICE_ERROR,
						PlayerError.PLAYER_ERROR_CATEGORY_VIDEOTOKEN_DOWNLOAD,
						videoId, mainVideoUrl, "Token Service failed: ("
								+ msgResult.msgCode + ") "
								+ msgResult.msgResult);
				putPlayerEvent(PLAYER_ON_ERROR, obtainErrorMessage(playerError,
						playerErrorType));
			}
		}
	};

	/**
	 * Synchronized against the timer threads and does nothing once heartbeatTimer is cleared. It
	 * writes accessTokenType into the shared tokenParams map, so that map must be non-null (a null
	 * map throws, which the timer task catches and logs), and sends turnerToken as the request's
	 * access token.
	 */
	private synchronized void sendHeartbeat(String videoSrc,
			Map<String, String> tokenParams) {
		if (heartbeatTimer != null) {
			Log.d(TAG, "onHeartbeatTime entered");
			tokenParams.put("accessTokenType", "turner");
			heartbeatTokenTask(videoDataBean.getVideoSrc(), tokenParams,
					turnerToken);
		}
	}

	/**
	 * Heartbeat responses: a valid token with a turnerToken reschedules the timer with the new
	 * ttl, and a valid one without it leaves the current timer running. Any failure or other code
	 * reports a critical validation error and calls stop().
	 */
	private NetworkClientCallback heartbeatTokenCallback = new NetworkClientCallback() {

		@Override
		public void onFailure(Throwable error, String content) {
			Log.v(TAG, "heartbeatTokenDownloadCallbackHandler failed", error);
			Map<String, String> args = new HashMap<String, String>(2);
			args.put("subCode", error.toString());
			args.put("message", "Token download failed");

			CvpError playerError = new CvpError(
					CvpError.ErrorCategory.VALIDATION_ERROR,
					CvpError.ErrorSeverity.CRITICAL,
					CvpError.ErrorCode.HEARTBEAT_LOAD_ERROR, args);			
			putPlayerEvent(PLAYER_ON_ERROR, obtainErrorMessage(playerError,
							new PlayerError(
									PlayerError.ErrorType.TOKEN_SERVICE_ERROR,
									PlayerError.PLAYER_ERROR_CATEGORY_VIDEOTOKEN_DOWNLOAD,
									videoId, mainVideoUrl, "Token download failed|"
											+ error.toString())));
			stop();
		}

		@Override
		public void onSuccess(String response) {
			CvpDownloadUtils.MsgResult msgResult = CvpDownloadUtils.parseResponse(response);
			if (msgResult.msgCode.equalsIgnoreCase("VALID_TOKEN")
					&& videoDataBean != null) {
				String token = msgResult.msgResult;
				if (msgResult.turnerToken != null) {
					Log.d(TAG, "ttl:" + msgResult.ttl);
					Log.d(TAG, "timestamp:" + msgResult.timestamp);
					turnerToken = msgResult.turnerToken;
					Log.d(TAG, "result.ttl:" + msgResult.ttl);
					stopHeartbeat();
					heartbeatInterval = Integer.valueOf(msgResult.ttl);
					turnerToken = msgResult.turnerToken;
					Log.d(TAG, "Creating a new heartbeat timer with interval: "	+ heartbeatInterval);
					trackingTAuth = true;
					heartbeatTimer = new Timer();
					heartbeatTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							try {
								sendHeartbeat(videoDataBean.getVideoSrc(),
										tokenParams);
							} catch (Exception e) {
								Log.d(TAG,
										"Error on onHeartbeatTime: "
												+ e.toString());
							}
						}
					}, heartbeatInterval - heartbeatDelayMs, heartbeatInterval);
				}
			} else if (msgResult.msgCode.equalsIgnoreCase("EXCEPTION")) {
				Map<String, String> args = new HashMap<String, String>(2);
				args.put("subCode", msgResult.msgCode);
				args.put("message", msgResult.msgResult);

				CvpError playerError = new CvpError(
						CvpError.ErrorCategory.VALIDATION_ERROR,
						CvpError.ErrorSeverity.CRITICAL,
						CvpError.ErrorCode.HEARTBEAT_PARSE_ERROR, args);	
				
				PlayerError playerErrorType = new PlayerError(
						PlayerError.ErrorType.TOKEN_SERVICE_ERROR,
						PlayerError.PLAYER_ERROR_CATEGORY_VIDEOTOKEN_DOWNLOAD,
						videoId, mainVideoUrl, "Token Parsing failed: ("
								+ msgResult.msgCode + ") "
								+ msgResult.msgResult);
				putPlayerEvent(PLAYER_ON_ERROR, obtainErrorMessage(playerError,
						playerErrorType));
				stop();
			} else {
				Log.d(TAG, "Token Service failed: " + msgResult.msgCode
						+ " msg:" + msgResult.msgResult);
				Map<String, String> args = new HashMap<String, String>(2);
				args.put("subCode", msgResult.msgCode);
				args.put("message", msgResult.msgResult);

				CvpError playerError = new CvpError(
						CvpError.ErrorCategory.VALIDATION_ERROR,
						CvpError.ErrorSeverity.CRITICAL,
						CvpError.ErrorCode.HEARTBEAT_ERROR, args);
				PlayerError playerErrorType = new PlayerError(
						PlayerError.ErrorType.TOKEN_SERVICE_ERROR,
						PlayerError.PLAYER_ERROR_CATEGORY_VIDEOTOKEN_DOWNLOAD,
						videoId, mainVideoUrl, "Token Service failed: ("
								+ msgResult.msgCode + ") "
								+ msgResult.msgResult);
				putPlayerEvent(PLAYER_ON_ERROR, obtainErrorMessage(playerError,
						playerErrorType));
				stop();
			}
		}
	};

	protected void downloadTokenTask(String videoSrc,
			Map<String, String> tokenParams) {
		try {
			String resource = videoSrc.substring(0,
					videoSrc.lastIndexOf('/') + 1);
			if (resource.toLowerCase(Locale.US).startsWith("http://")) {
				resource = getUrlPath(resource) + "*";
			} else {
				resource = ConfigLoader.getMediaSrcPath() + resource + "*";
			}
			CvpDownloadUtils.downloadAkamaiToken(resource, videoId,
							TOKEN_WINDOW, accessToken, tokenParams,
							akamaiTokenCallback, videoDataBean, mvpdId);

		} catch (Exception e) {
			Log.e(TAG, "Token download failed", e);
		}
	}

	/**
	 * Same resource derivation as downloadTokenTask, but the response goes to
	 * heartbeatTokenCallback and the supplied token replaces accessToken.
	 */
	protected void heartbeatTokenTask(String videoSrc,
			Map<String, String> tokenParams, String accessToken) {
		try {
			String resource = videoSrc.substring(0,
					videoSrc.lastIndexOf('/') + 1);
			if (resource.toLowerCase(Locale.US).startsWith("http://")) {
				resource = getUrlPath(resource) + "*";
			} else {
				resource = ConfigLoader.getMediaSrcPath() + resource + "*";
			}
			CvpDownloadUtils.downloadAkamaiToken(resource, videoId,
					TOKEN_WINDOW, accessToken, tokenParams,
					heartbeatTokenCallback, videoDataBean, mvpdId);

		} catch (Exception e) {
			Log.e(TAG, "Token download failed", e);
		}
	}

	/**
	 * Events are dropped, not buffered, while no listener is set; otherwise they are queued for
	 * the posting thread.
	 */
	protected void putPlayerEvent(int type, Map<String, Object> data) {
		if (this.playerCallbackListner != null) {
			this.eventQueue.add(new PlayerEvent(type, data));
		}
	}

	/**
	 * Runs on the posting thread: each case reports to aspenEventPoster first and then to the
	 * listener. Several cases read their data map without a null check, so PLAY_HEAD, ERROR,
	 * bitrate and ad events must be put with the map built by the matching helper.
	 */
	protected void fireCallback(int type, Map<String, Object> data) {
		if (playerCallbackListner != null) {
			switch (type) {
			case PLAYER_ON_INIT:
				aspenEventPoster.postPlayerInit(Integer.toString(this.hashCode()));
				if (playerCallbackListner != null) {
					playerCallbackListner.onPlayerInit(Integer.toString(hashCode()));
				}
				break;
			case PLAYER_ON_COMPLETED:
				aspenEventPoster.postCompleted(Integer.toString(this .hashCode()), videoId);
				if (playerCallbackListner != null) {
					playerCallbackListner.onCvpCompleted( Integer.toString(hashCode()), videoId);
				}
				break;
			case PLAYER_ON_BEGIN:
				aspenEventPoster.postBegin(Integer.toString(this.hashCode()),videoId, getPlayerType(), mvpdId, mainVideoUrl);
				if (playerCallbackListner != null) {
					playerCallbackListner.onCvpBegin(Integer.toString(hashCode()), videoId);
				}
				break;
			case PLAYER_ON_PLAY:
				// Play details are posted only when a data map with joinTime and convivaTags was
				// supplied; the listener is called either way.
				if (videoDataBean != null) {
					if (data != null) {
						aspenEventPoster.postPlay(Integer.toString(this.hashCode()),videoId,
								videoDataBean.getClosedCaptionTracks().size() > 0,
								getPlayerType(), (Integer) data.get("joinTime"),(Map<String, String>) data.get("convivaTags"),
								videoDataBean.getVideoSrc(), videoDataBean.getData("franchise"));
						if (videoDataBean.getClosedCaptionTracks().size() > 0 && closedCaptionTrack != null && isCaptionsEnabled()) {
							// report the selected closed caption track
							aspenEventPoster.postClosedCaptionTrack(videoDataBean.getVideoId(),closedCaptionTrack.getFormat(),
									closedCaptionTrack.getChannelId(),closedCaptionTrack.getLang(),
									closedCaptionTrack.getChannel(),closedCaptionTrack.getLabel());
						}
					}
				}
				if (playerCallbackListner != null) {
					playerCallbackListner.onCvpPlay(Integer.toString(hashCode()), videoId);
				}
				break;
			case PLAYER_ON_PAUSED:
				aspenEventPoster.postPaused(Integer.toString(this.hashCode()),videoId, true);
				if (playerCallbackListner != null) {
					playerCallbackListner.onCvpPaused( Integer.toString(hashCode()), videoId, true);
				}
				break;
				
			case PLAYER_ON_RESUMED:
				aspenEventPoster.postPaused(Integer.toString(this.hashCode()),videoId, false);
				if (playerCallbackListner != null) {
					playerCallbackListner.onCvpPaused( Integer.toString(hashCode()), videoId, false);
				}
				break;
				
			case PLAYER_ON_PLAY_HEAD:
				aspenEventPoster.postPlayhead(Integer.toString(this.hashCode()),
						(Integer) data.get("cur"),
						(Integer) data.get("buffer"),
						(Integer) data.get("duration"),
						videoDataBean.getClosedCaptionTracks().size() > 0,
						isCaptionsEnabled(),
						closedCaptionTrack != null ? closedCaptionTrack.getLang() : "",
						(Long) data.get("timeSpentPlaying"),
						(Integer) data.get("timeSpentBuffering"),
						(Integer) data.get("seekableRangeStart"),
						(Integer) data.get("seekableRangeEnd"),
						(Map<String, Integer>) data.get("qos"));

				if (playerCallbackListner != null) {
					playerCallbackListner.onCvpPlayhead(Integer.toString(hashCode()),
							(Integer) data.get("cur"), (Integer) data.get("buffer"),
							(Integer) data.get("duration"), (Integer) data.get("seekableRangeStart"),
							(Integer) data.get("seekableRangeEnd"));
				}
				break;
			case PLAYER_ON_STOPPED:
				aspenEventPoster.postStopped(Integer.toString(this.hashCode()), videoId);
				if (playerCallbackListner != null) {
					playerCallbackListner.onCvpStop(Integer.toString(hashCode()), videoId);
				}
				// After onDestroy the listener reference is dropped once the stop has been
				// delivered.
				if (destroyed) {
					playerCallbackListner = null;
				}
				break;
			case PLAYER_ON_INTERRUPTED:
				aspenEventPoster.postInterrupted(Integer.toString(this.hashCode()), videoId);
				if (playerCallbackListner != null) {
					playerCallbackListner.onCvpStop(Integer.toString(hashCode()), videoId);
				}
				if (destroyed) {
					playerCallbackListner = null;
				}
				break;
			case PLAYER_ON_BUFFERING_BEGIN:
				if (playerCallbackListner != null) {
					playerCallbackListner.onCvpBuffering(Integer.toString(hashCode()), videoId, 5);
				}
				break;
			case PLAYER_ON_BUFFERING_END:
				if (playerCallbackListner != null) {
					playerCallbackListner.onCvpBuffering(Integer.toString(hashCode()), videoId, 6);
				}
				break;
				
			case PLAYER_ON_ERROR:
				// After an error the player is in an invalid state, so the
				// heartbeat is stopped and suppressed.
				cvpErrorState = true;
				stopHeartbeat();
				trackingTAuth = false;

				aspenEventPoster.postError(Integer.toString(this.hashCode()), (PlayerError) data.get("errorType"), videoId);
				
				
				if (playerCallbackListner != null) {
					playerCallbackListner.onCvpError(Integer.toString(hashCode()), videoId, (CvpError) data.get("errorNode"));
				}
				break;


				
			case PLAYER_ON_AD_CREATIVE_STARTED:
				// The first creative after AD_STARTED gets adImpressionId 1 and the next 2; the
				// ended event reuses the current count, so start and end share an id.
				adCreativeCount++;
				data.put("adImpressionId", adCreativeCount);
				data.put("franchise", videoDataBean.getData("franchise"));
				aspenEventPoster.postAdCreativeStarted(Integer.toString(this.hashCode()), data);
				if (analyticEventPoster != null) {
					analyticEventPoster.putEvent(type, data);
				}
				if (playerCallbackListner != null) {
					playerCallbackListner.onCvpAdCreativeStarted(Integer.toString(hashCode()), data);
				}				
				break;
			case PLAYER_ON_AD_CREATIVE_ENDED:				
				data.put("adImpressionId", adCreativeCount);
				data.put("franchise", videoDataBean.getData("franchise"));
				aspenEventPoster.postAdCreativeEnded(Integer.toString(this.hashCode()), data);
				if (analyticEventPoster != null) {
					analyticEventPoster.putEvent(type, data);
				}
				if (playerCallbackListner != null) {
					playerCallbackListner.onCvpAdCreativeEnded(Integer.toString(hashCode()), data);
				}				
				break;

			case PLAYER_ON_AD_STARTED:
				adCreativeCount = 0;
				aspenEventPoster.postAdStarted(Integer.toString(this.hashCode()), data);
				if (playerCallbackListner != null) {
					playerCallbackListner.onCvpAdStarted(Integer.toString(hashCode()));
				}
				// hides the on-screen closed caption while the ad is playing
				blinkCaption();
				break;
				
			case PLAYER_ON_AD_PLAY_HEAD:
				// Adds block id, impression id and franchise to every ad playhead map before
				// posting.
				data.put("adBlockId", adBlockId);
				data.put("adImpressionId", adCreativeCount);
				data.put("franchise", videoDataBean.getData("franchise"));				
				aspenEventPoster.postAdPlayhead(Integer.toString(this.hashCode()), data);
				if (playerCallbackListner != null) {
					playerCallbackListner.onCvpAdPlayhead(Integer.toString(hashCode()),
							(Double) data.get("playhead"), 
							(Double) data.get("duration"),
							(Double) data.get("countdown"),
							(String) data.get("adType"));
				}
				break;
				
			case PLAYER_ON_AD_ENDED:
				aspenEventPoster.postAdEnded(Integer.toString(this.hashCode()), data);
				if (playerCallbackListner != null) {
					playerCallbackListner.onCvpAdEnded(Integer.toString(hashCode()));
				}
				// shows the on-screen closed caption again after the ad ends
				blinkCaption();
				break;
			case PLAYER_ON_MIDROLL_LIST:
				if (playerCallbackListner != null) {
					playerCallbackListner.onCvpMidrollList(Integer.toString(hashCode()), midrollsPoints);
				}
				break;
			case PLAYER_ON_MEDIA_INIT:
				aspenEventPoster.postMediaInit(Integer.toString(this.hashCode()),videoId, videoDataBean);
				if (playerCallbackListner != null) {
					playerCallbackListner.onMediaInit(Integer.toString(hashCode()), videoId, videoDataBean);
				}
				break;
			case PLAYER_ON_AUDIO_ONLY_BEGIN:
				if (playerCallbackListner != null) {
					playerCallbackListner.onAudioOnly(true);
				}
				break;
			case PLAYER_ON_AUDIO_ONLY_END:
				if (playerCallbackListner != null) {
					playerCallbackListner.onAudioOnly(false);
				}
				break;
			case PLAYER_ON_CLOSED_CAPTION_DATA:
				if (playerCallbackListner != null) {
					playerCallbackListner.onClosedCaptionData(Integer.toString(hashCode()),
							videoDataBean.getClosedCaptionTracks());
				}
				break;
				
			case PLAYER_ON_BITRATE_INIT:
				aspenEventPoster.postBitrateInit(Integer.toString(this.hashCode()),
						(Integer) data.get("maxIndex"),
						(Integer) data.get("currentIndex"),
						(Integer) data.get("currentBitrate"));
				
				break;

			case PLAYER_ON_BITRATE_SWITCH_START:
				aspenEventPoster.postBitrateSwitchStart(Integer.toString(this.hashCode()),            
						(Integer) data.get("maxIndex"),
						(Integer) data.get("currentIndex"),
						(Integer) data.get("currentBitrate"));				
				break;
				
			case PLAYER_ON_BITRATE_SWITCH_STOP:
				aspenEventPoster.postBitrateSwitchStop(Integer.toString(this.hashCode()),
						(Integer) data.get("maxIndex"),
						(Integer) data.get("currentIndex"),
						(Integer) data.get("currentBitrate"));				
				break;

			case PLAYER_ON_CUSTOM_TIMING_EVENT:
				if (playerCallbackListner != null) {
					playerCallbackListner.onCvpCustomTimingEvent((CustomTimingEvent.CustomTimingEventResponse) data.get("customTimingEvent"));
				}
				break;
				

			default:
				break;

			}
		}
	}

	/**
	 * For isC3 beans the break starts become both the raw positions and, through playerPosToSeek,
	 * the seek points sent with PLAYER_ON_MIDROLL_LIST.
	 */
	protected void prepareMidRollForC3() {
		if (videoDataBean != null) {
			for (MidrollAd midroll : midRollAds) {
				midrollTimePositions.add(midroll.getStartTime());
				midrollsPoints.add(videoDataBean .playerPosToSeek(midroll.getStartTime()));
			}
			putPlayerEvent(PLAYER_ON_MIDROLL_LIST, null);
		}
	}

	/**
	 * Collects midroll slots from the ad response into midrolls, midrollTimePositions and
	 * midrollsPoints and announces them; without an ad context the NullPointerException returns
	 * silently with no event.
	 */
	protected void prepareMidRoll() {
		if (videoDataBean != null) {
			ArrayList<ISlot> allMidrolls = null;
			try {
				allMidrolls = adContext.getSlotsByTimePositionClass(adConstants.TIME_POSITION_CLASS_MIDROLL());
			} catch (NullPointerException e) {
				return;
			}
			if (allMidrolls == null) {
				Log.d(TAG, "No midrolls");
			} else {
				Iterator<ISlot> slots = allMidrolls.iterator();
				while (slots != null && slots.hasNext()) {
					ISlot slot = slots.next();
					int timePosition = (int) slot.getTimePosition();
					midrolls.put(timePosition, slot.getCustomId());
					midrollTimePositions.add(timePosition);
					midrollsPoints.add(videoDataBean .playerPosToSeek(timePosition));
				}
				putPlayerEvent(PLAYER_ON_MIDROLL_LIST, null);
			}
		}
	}

	/**
	 * Finds slots whose position truncates to the given second, falling back to the id stored by
	 * prepareMidRoll; when any are found it pauses content and plays the last one on the main
	 * thread. Nothing happens without an ad context or a match.
	 */
	protected void playMidroll(int timePosition) {
		ArrayList<ISlot> allMidrolls;
		try {
			allMidrolls = adContext.getSlotsByTimePositionClass(adConstants.TIME_POSITION_CLASS_MIDROLL());
		} catch (NullPointerException e) {
			return;
		}

		if (allMidrolls == null) {
			Log.d(TAG, "No midrolls");
		} else {
			Log.v(TAG, "allMidrolls.size()=======" + allMidrolls.size());
			ArrayList<ISlot> foundSlots = new ArrayList<ISlot>();
			Iterator<ISlot> slots = allMidrolls.iterator();

			while (slots != null && slots.hasNext()) {
				ISlot slot = slots.next();
				if ((int) slot.getTimePosition() == timePosition) {
					foundSlots.add(slot);
				}
			}
			if (foundSlots.size() == 0) {
				String slotId = midrolls.get(timePosition);
				if (slotId != null) {
					ISlot slot = adContext.getSlotByCustomId(slotId);
					if (slot != null) {
						foundSlots.add(slot);
					}
				}
			}
			if (foundSlots.size() > 0) {
				final ISlot slot = foundSlots.get(foundSlots.size() - 1);
				onRequestContentVideoPauseByFW();
				mHandler.post(new Runnable() {
					public void run() {
						slot.play();
					}
				});
			}
		}
	}

	// timers related stuff
	private Timer adTimer;
	private PowerManager.WakeLock wwl;

	/**
	 * Acquires a non-reference-counted bright-screen wake lock once; later calls do nothing until
	 * releaseWakeMode clears it, and one release frees it.
	 */
	protected void requestWakeMode() {
		if (wwl == null) {
			PowerManager pm = (PowerManager) activity
					.getSystemService(Context.POWER_SERVICE);
			wwl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
					| PowerManager.ON_AFTER_RELEASE, activity.getClass()
					.getName());
			wwl.setReferenceCounted(false);
			wwl.acquire();
		}
	}

	protected void releaseWakeMode(Context context) {
		if (wwl != null) {
			if (wwl.isHeld()) {
				wwl.release();
			}
			wwl = null;
		}
	}

	/**
	 * Refreshes advertisingID on a new thread only when isOcrOn is set, using the same fallbacks
	 * as AdvertisingIdTask but without continuing playback.
	 */
	protected void updateAdvertisingId() {
		if (ConfigLoader.isOcrOn()) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					Context context = activity.getApplicationContext();
					try {
						AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient
								.getAdvertisingIdInfo(context);
						if (!advertisingIdInfo.isLimitAdTrackingEnabled()) {
							advertisingID = advertisingIdInfo.getId();
						} else {
							advertisingID = "";
						}
					} catch (IOException e) {
						advertisingID = android.provider.Settings.Secure.getString(
								context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
					} catch (GooglePlayServicesRepairableException e) {
						advertisingID = android.provider.Settings.Secure.getString(
								context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
					} catch (Exception exception) {
						advertisingID = null;
					}
				}
			});
			thread.setPriority(Thread.MAX_PRIORITY);
			thread.start();
		}
	}

	/**
	 * One midroll break in seconds of content, start inclusive and end exclusive in the lookups;
	 * played is set by markMidrollPlayed and stays set, since a new video builds new objects.
	 */
	private class MidrollAd {
		private int startTime;
		private int endTime;
		private boolean played;

		public boolean isPlayed() {
			return played;
		}

		public void setPlayed(boolean played) {
			this.played = played;
		}

		public MidrollAd(int startTime, int endTime) {
			this.startTime = startTime;
			this.endTime = endTime;
		}

		public int getStartTime() {
			return startTime;
		}

		public int getEndTime() {
			return endTime;
		}
	}

	/**
	 * Key, value and level held until createAdContext passes them to setParameter.
	 */
	private class AdParameter {
		private String key;
		private Object value;
		private int level;

		public AdParameter(String key, Object value, int level) {
			this.key = key;
			this.value = value;
			this.level = level;
		}

		public String getKey() {
			return key;
		}

		public Object getValue() {
			return value;
		}

		public int getLevel() {
			return level;
		}

		public String toString() {
			return "key:" + this.key + "|value:" + this.value + "|level:"
					+ this.level;
		}
	}

	/**
	 * Runs on ad timer threads, synchronized so ticks do not overlap. It skips ticks while
	 * currentSlot is null, its playhead is still 0 or its class is unknown; otherwise it counts
	 * one tick in adTimeSpentPlaying and reports playhead, duration and countdown. Example:
	 * duration 30.0 and playhead 12.4 give floor(17.6) = 17.
	 */
	private synchronized void updateAdPlayhead() {
		if (adTimer != null) {
			double playhead;
			double duration;
			double countdown = 0.0;

			String adType = null;
			try {
				playhead = currentSlot.getPlayheadTime();
				if (playhead == 0) {
					// Still in loading ad
					return;
				} else {
					duration = currentSlot.getTotalDuration();
					if (currentSlot.getTimePositionClass() == adConstants.TIME_POSITION_CLASS_PREROLL()) {
						adType = "preroll";
					} else if (currentSlot.getTimePositionClass() == adConstants.TIME_POSITION_CLASS_POSTROLL()) {
						adType = "postroll";
					} else if (currentSlot.getTimePositionClass() == adConstants.TIME_POSITION_CLASS_MIDROLL()) {
						adType = "midroll";
					} else {
						// unknown slot type
						return;
					}
				}
			} catch (NullPointerException e) {
				// no current slot
				return;
			}

			adTimeSpentPlaying++;

			countdown = Math.floor(duration - playhead);
			// never report a negative countdown
			if (countdown < 0) {
				countdown = 0;
			}

			Map<String, Object> args = new HashMap<String, Object>();
			args.put("playhead", playhead);
			args.put("duration", duration);
			args.put("countdown", countdown);
			args.put("adTimeSpentPlaying", adTimeSpentPlaying);
			args.put("adType", adType);
			
			String customId = null;
			try {
				// A null custom id leaves slotId out of the map.
				customId = currentSlot.getCustomId();
				if (customId != null) {
					args.put("slotId", customId);	
				}
				
			} catch (NullPointerException e) {
				args.put("slotId", "");
			}
			

			if (this.adVideoAssetId != null) {
				args.put("adAssetId", this.adVideoAssetId);
			} else {
				args.put("adAssetId", "");
			}
			
			putPlayerEvent(PLAYER_ON_AD_PLAY_HEAD, args);
		}
	}

	/**
	 * Builds the map read by the PLAY_HEAD case of fireCallback; values are boxed to the Integer
	 * and Long types it casts to, and no qos entry is set here.
	 */
	protected Map<String, Object> obtainPlayHeadMessage(int pos, int buffer, int duration,
			int seekableRangeStart, int seekableRangeEnd,
			long timeSpentPlaying, int timeSpentBuffering) {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("cur", Integer.valueOf(pos));
		args.put("buffer", Integer.valueOf(buffer));
		args.put("duration", Integer.valueOf(duration));
		args.put("seekableRangeStart", Integer.valueOf(seekableRangeStart));
		args.put("seekableRangeEnd", Integer.valueOf(seekableRangeEnd));
		args.put("timeSpentPlaying", Long.valueOf(timeSpentPlaying));
		args.put("timeSpentBuffering", Integer.valueOf(timeSpentBuffering));
		return args;
	}

	
	/**
	 * The only variant carrying errorNode and errorType, the two keys the PLAYER_ON_ERROR case of
	 * fireCallback reads.
	 */
	protected Map<String, Object> obtainErrorMessage(CvpError error, PlayerError type) {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("errorNode", error);
		args.put("errorType", type);
		return args;
	}
	
	/**
	 * Carries errorType, errorSubType and errorMsg but no errorNode.
	 */
	protected Map<String, Object> obtainErrorMessage(PlayerError type, String innerError, String errormessage) {

		Map<String, Object> args = new HashMap<String, Object>();
		args.put("errorType", type);
		args.put("errorSubType", innerError);
		args.put("errorMsg", errormessage);
		return args;
	}
	
	protected Map<String, Object> obtainErrorMessage(PlayerError type, String errormessage) {

		Map<String, Object> args = new HashMap<String, Object>();
		args.put("errorType", type);
		args.put("errorMsg", errormessage);
		return args;
	}


	/**
	 * Queue entry of an event code and optional data; type -1 marks the end of the queue for the
	 * posting thread.
	 */
	private static class PlayerEvent {
		private int type;
		private Map<String, Object> data;

		public PlayerEvent(int type, Map<String, Object> data) {
			this.type = type;
			this.data = data;
		}

		public int getType() {
			return type;
		}

		public Map<String, Object> getData() {
			return data;
		}
		
	}
}
