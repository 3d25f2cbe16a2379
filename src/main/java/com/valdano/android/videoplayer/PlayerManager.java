/*
 * Coordinates one video playback session on top of a subclass that owns the actual player, and
 * fans its events out to ad managers, analytics managers, a PlaybackListener and a
 * PlayerManagerStatusListener. A PlayablePromise is resolved through a resolver from the factory
 * into a Playable, and play(Playable) then resets all session state. It either asks the preroll
 * AdManager for an ad break first or calls prepareAndPlay at once, and requests midrolls as well
 * when ad metadata is present. Subclasses report player events back through the protected
 * onContent*, onBuffer*, onPrepared and onReleased hooks, which update two status fields and
 * accumulate play, pause and buffer times. A Handler-driven heartbeat polls progress, ad progress
 * and cue points. Host lifecycle calls must be forwarded: while the lifecycle state is STOPPED a
 * promise is only stored, and onStart resubmits it.
 */
package com.valdano.android.videoplayer;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.CaptioningManager;
import android.widget.MediaController;

import com.valdano.android.ads.AdInfo;
import com.valdano.android.ads.AdManager;
import com.valdano.android.analytics.AnalyticsManager;
import com.valdano.android.analytics.PlaybackStats;
import com.valdano.android.util.Logger;
import com.valdano.android.videoplayer.playable.AdMetadata;
import com.valdano.android.videoplayer.playable.CuePoint;
import com.valdano.android.videoplayer.playable.CuePointEvent;
import com.valdano.android.videoplayer.playable.CuePointEventListener;
import com.valdano.android.videoplayer.playable.Playable;
import com.valdano.android.videoplayer.playable.PlayablePromise;
import com.valdano.android.videoplayer.playable.PlayablePromiseResolver;
import com.valdano.android.videoplayer.playable.PlayablePromiseResolverFactory;
import com.valdano.android.videoplayer.playable.PlayerManagerStatusListener;
import com.valdano.android.videoplayer.playable.url.UrlPlayablePromise;
import com.valdano.android.videoplayer.playable.url.UrlPlayablePromiseResolver;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The base video PlayerManager class.
 *
 * <p/>
 * <strong>A host activity forwards its lifecycle to the player manager as follows:</strong><br>
 * <ol>
 * <li>{@link Activity#onCreate(Bundle)}</li>
 * <ul><li>{@link PlayerManager#create(android.view.ViewGroup)}</li>
 * <li>{@link PlayerManager#playPromise(PlayablePromise)}</li></ul>
 * <li>{@link Activity#onResume()}</li>
 * <ul><li>{@link PlayerManager#onResume()}</li></ul>
 * <li>{@link Activity#onStart()}</li>
 * <ul><li>{@link PlayerManager#onStart()}</li></ul>
 * <li>{@link Activity#onPause()}</li>
 * <ul><li>{@link PlayerManager#onPause()}</li></ul>
 * <li>{@link Activity#onStop()}</li>
 * <ul><li>{@link PlayerManager#onStop()}</li></ul>
 * <li>{@link Activity#onRestart()}</li>
 * <ul><li>{@link PlayerManager#onRestart()}</li></ul>
 * <li>{@link Activity#onDestroy()}</li>
 * <ul><li>{@link PlayerManager#onDestroy()}</li></ul>
 * </ol>
 * <p/>
 * Functions the host activity may perform:
 * <ul>
 * <li>{@link Activity#onSaveInstanceState(Bundle)}</li>
 * <ul><li>{@link PlayerManager#onSaveInstanceState(Bundle)}</li></ul>
 * <li>{@link Activity#onRestoreInstanceState(Bundle)}</li>
 * <ul><li>{@link PlayerManager#onRestoreInstanceState(Bundle)}</li></ul>
 * </ul>
 */
@SuppressWarnings({"unused"})
public abstract class PlayerManager implements MediaController.MediaPlayerControl {

    private static final String TAG = PlayerManager.class.getSimpleName();
    private static final String PACKAGE_NAME = PlayerManager.class.getPackage().getName();
    // Every Bundle key is prefixed with the package name, so these entries cannot clash with other
    // keys the host activity puts into the same saved-state Bundle.
    private static final String KEY_PLAYABLE = PACKAGE_NAME + ".playable";
    private static final String KEY_NEEDS_RESUME = PACKAGE_NAME + ".needs_resume";
    private static final String KEY_SEEK_TO_POS = PACKAGE_NAME + ".seek_to_pos";
    private static final String KEY_TEXT_TRACK = PACKAGE_NAME + ".text_track";
    private static final String KEY_AUDIO_TRACK = PACKAGE_NAME + ".audio_track";
    private static final String KEY_VOLUME = PACKAGE_NAME + ".volume";
    private static final String KEY_PLAY_WHEN_READY = PACKAGE_NAME + ".play_when_ready";
    private static final String KEY_IS_READY = PACKAGE_NAME + ".is_ready";
    private static final String KEY_PLAY_START_TIME = PACKAGE_NAME + ".play_start_time";
    private static final String KEY_PAUSE_START_TIME = PACKAGE_NAME + ".pause_start_time";
    private static final String KEY_BUFFER_START_TIME = PACKAGE_NAME + ".buffer_start_time";
    private static final String KEY_PREPARE_TIME = PACKAGE_NAME + ".prepare_time";
    private static final String KEY_TOTAL_PLAY_TIME = PACKAGE_NAME + ".total_play_time";
    private static final String KEY_TOTAL_PAUSE_TIME = PACKAGE_NAME + ".total_pause_time";
    private static final String KEY_TOTAL_BUFFER_TIME = PACKAGE_NAME + ".total_buffer_time";
    // Passed through to create(ViewGroup, int) and PlaybackStats; zero means no upper bitrate
    // limit.
    public static final int BITRATE_NO_VALUE = 0;
    private static final String VENDOR_NAME = "TOP";
    // Ducking and restoring in afChangeListener compare against these exact values: a transient
    // duckable loss lowers the volume only when it is exactly 100, and regaining focus raises it
    // only when it is exactly 20. A user-chosen volume such as 50 is therefore left untouched by
    // both.
    private static final int VOLUME_DEFAULT = 100;
    private static final int VOLUME_DUCKED = 20;

    // Set together with the flag by setUseLocalCaptions; setLocalCaptionUrl writes only this URL
    // and leaves useLocalCaptions as it was.
    protected String localCaptionUrl;
    protected boolean useLocalCaptions;

    /**
     * Analytics listeners to notify of playback events.
     */
    private Set<AnalyticsManager> analyticsManagers;

    /**
     * Playback listener for outward notification of playback events.
     */
    protected PlaybackListener playbackListener;

    /**
     * Playback manager status listener for outward notification of playback events.
     * Reflects events within initialization and termination of playback.
     */
    private PlayerManagerStatusListener playerManagerStatusListener;

    /**
     * Listener for detecting touches on top of the video.
     */
    protected OnTouchListener touchListener;

    /**
     * Listener for system closed caption preference changes.
     */
    protected CaptioningChangeListener captioningChangeListener;

    // Only the application context is kept, so the manager holds no reference to the Activity it
    // was created from.
    private Context appContext;
    // Opaque value copied into every PlaybackStats built by newPlaybackStats, letting analytics
    // tell several managers apart.
    private Object tag;
    private Playable playable;
    // Pending promise, kept until its resolver completes or fails. onStop cancels the resolver but
    // leaves this field set, so the next onStart resubmits the same promise.
    private PlayablePromise playablePromise;
    private PlayablePromiseResolverFactory resolverFactory;
    // Non-null only while a resolution is in flight; both resolver callbacks clear it, and onStop
    // cancels it.
    private PlayablePromiseResolver<PlayablePromise> playablePromiseResolver;
    // Saved "was playing" flag: saveState sets it from isPlaying(), play() and the end of an ad
    // break force it to true, and it is carried through the saved-state Bundle.
    private boolean shouldResumePlayback;
    // Last non-zero playhead position captured by saveState; play() resets it to 0, and
    // onStartInternal restarts a preroll only while it is 0.
    private int savedPosition;
    // Text track index to restore; -1 means no track selected, which is the value set in the
    // constructor.
    private int savedTextTrack;
    private int savedAudioTrack;
    private int volume;
    private PlaybackStatus playbackStatus;
    private PlayerManagerStatus playerManagerStatus = PlayerManagerStatus.UNINITIALIZED;
    // Set on a transient focus loss; a later AUDIOFOCUS_GAIN resumes playback only while this is
    // set, and onContentPlay and onContentResume clear it.
    private boolean isAudioFocusLost;
    // Set by onPause(true) and cleared by onResume. While true, onStopInternal and onStartInternal
    // skip their session work and only forward the call to the ad managers.
    private boolean isChangingConfigurations;
    private int maxBitrate = BITRATE_NO_VALUE;
    // Set once by onReady and cleared by release(); setPlayWhenReady acts on the player only while
    // this is true.
    private boolean isReady;
    // Starts true, so content starts by itself once ready unless pause() was called first.
    private boolean playWhenReady = true;
    private boolean isAudioFocusHandlingEnabled = true;
    private boolean isClosedCaptionsHandlingEnabled = true;

    // Each *StartTime is the wall-clock time the current play, pause or buffer segment began.
    // updateTimeStats folds the elapsed segment into the matching total and restarts the segment.
    private long playStartTime;
    private long pauseStartTime;
    private long bufferStartTime;
    // Start of the prepare measurement. It is set in the constructor and reset to 0 by
    // onContentStop and onContentComplete, and play() only re-arms it while it is 0.
    private long prepareStartTime;
    // Milliseconds from prepareStartTime to the first onContentPlay of a session; it is computed
    // once per session because onContentPlay only fills it while it is 0.
    private long prepareTime;
    private long totalPlayTime;
    private long totalPauseTime;
    private long totalBufferTime;

    // Negative means no tolerance is configured, in which case isAtLiveEdge always returns true.
    private long liveEdgeToleranceMillis = -1;
    private AdManager prerollAdManager;
    private AdManager midrollAdManager;

    protected ViewGroup parent;
    private CuePointEventListener cuePointEventListener;
    private PlaybackStats playbackStats;
    // Periodic progress, ad-progress and cue-point poller; it is started on prepare and on preroll
    // requests, and stopped on release and onStop.
    private PlaybackRunnable playbackHeartbeatRunnable;
    // STOPPED until onStart; STARTING while onStartInternal runs; STARTED afterwards. Resolver
    // callbacks check it to decide between playing a playable and just storing it.
    private LifecycleState lifecycleState;


    // Shared callback handed to both the preroll and midroll managers in requestAd. It hides the
    // video surface during an ad break and restores content afterwards.
    private final AdManager.AdPlaybackListener adRequestListener = new AdManager.AdPlaybackListener() {

        @Override
        public void onAdBreakStart(AdInfo adInfo) {
            // The surface is hidden before the ad plays. The ad buffer opened by play() or
            // pauseForAd is closed here, so buffer time stops accruing once the ad actually
            // starts.
            setSurfaceViewVisibility(false);
            onBufferComplete(true);
            if (adInfo != null) {
                PlayerManager.this.onAdBreakStart(adInfo);
            }
        }

        @Override
        public void onAdBreakEnd(AdInfo adInfo) {
            setSurfaceViewVisibility(true);
            // Content should play again after any ad break, regardless of what saveState recorded
            // earlier.
            shouldResumePlayback = true;
            if (adInfo != null) {
                PlayerManager.this.onAdBreakEnd(adInfo);
            }
            // During onDestroy the ad managers are torn down, so content must not be resumed or
            // prepared from here.
            if (getPlayerManagerStatus() != PlayerManagerStatus.DESTROYING) {
                if (playbackListener != null) {
                    playbackListener.onAdBreakEnd(PlayerManager.this);
                }
                // With a null adInfo, the ad buffer opened by play() or pauseForAd is closed here
                // instead of in onAdBreakStart.
                if (adInfo == null) {
                    onBufferComplete(true);
                }
                // A midroll interrupts content that is already prepared, so that content is
                // resumed. After a preroll the content has not been prepared yet, so
                // prepareAndPlay starts it.
                if (isPrepared()) {
                    resumeForAd();
                } else {
                    prepareAndPlay();
                }
            }
        }

        @Override
        public void onAdStart(AdInfo adInfo) {
            PlayerManager.this.onAdStart(adInfo);
            // The ad's dimensions are reported only when both are positive, so ads that supply no
            // size leave the last content dimensions in place.
            if (playbackListener != null && adInfo.getWidth() > 0 && adInfo.getHeight() > 0) {
                playbackListener.onDimensionsChange(PlayerManager.this, adInfo.getWidth(), adInfo.getHeight(), 1);
            }
        }

        @Override
        public void onAdEnd(AdInfo adInfo) {
            PlayerManager.this.onAdEnd(adInfo);
        }

        @Override
        public void onAdError(AdInfo adInfo, PlayerError error) {
            // An ad error is only forwarded to analytics; ending the break and resuming content
            // are left to the ad manager's own break callbacks.
            for (AnalyticsManager analyticsManager : analyticsManagers) {
                analyticsManager.onAdError(playbackStats, adInfo, error);
            }
        }

        // Ad progress reaches analytics through the heartbeat's call to
        // PlayerManager.onAdProgress, not through this callback.
        @Override
        public void onAdProgress(AdInfo adInfo) {
        }
    };

    // Registered with the system AudioManager by requestAudioFocus. It pauses on a transient loss,
    // stops on a permanent loss, ducks to 20 on a duckable loss, and restores volume and playback
    // on gain.
    private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int i) {
            if (isAudioFocusHandlingEnabled()) {
                // pauseAll and resumeAll touch the player and the ad managers, so they run
                // directly when the callback arrives on the main thread and are posted to the main
                // looper otherwise.
                final Handler handler = new Handler(Looper.getMainLooper());
                if (i == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    isAudioFocusLost = true;
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        pauseAll();
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                pauseAll();
                            }
                        });
                    }
                } else if (i == AudioManager.AUDIOFOCUS_LOSS) {
                    // A permanent loss ends the session through play(null). That path also
                    // abandons focus via setRequestedPlayable(null) and stops both ad managers.
                    stop();
                } else if (i == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                    if (volume == VOLUME_DEFAULT)
                        setVolume(VOLUME_DUCKED);
                } else if (i == AudioManager.AUDIOFOCUS_GAIN) {
                    if (volume == VOLUME_DUCKED)
                        setVolume(VOLUME_DEFAULT);
                    // Playback resumes on gain only if this manager paused it for a transient
                    // loss, so content the user paused stays paused.
                    if (isAudioFocusLost) {
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            resumeAll();
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    resumeAll();
                                }
                            });
                        }
                    }
                }
            }
            // The listener hears every focus change, even when focus handling is disabled and
            // nothing above ran.
            if (playbackListener != null) {
                playbackListener.onAudioFocusChange(PlayerManager.this, i);
            }
        }
    };

    // The order matters: analyticsManagers must exist before create(parent) iterates over it, and
    // prepareStartTime is set so that the first session's prepare time is measured from
    // construction. newPlaybackStats calls the subclass's getTextTracks, getSelectedTextTrack and
    // getCurrentPosition here, before the subclass's own field initialisers have run.
    public PlayerManager(Context context, ViewGroup parent) {
        appContext = context.getApplicationContext();
        analyticsManagers = new HashSet<>();
        playbackHeartbeatRunnable = new PlaybackRunnable(this);
        prepareStartTime = System.currentTimeMillis();
        setPlaybackStatus(PlaybackStatus.STOPPED);
        playbackStats = newPlaybackStats();
        shouldResumePlayback = true;
        savedTextTrack = -1;
        volume = VOLUME_DEFAULT;
        // Starting as STOPPED means a playPromise issued before onStart only stores the promise.
        lifecycleState = LifecycleState.STOPPED;
        create(parent);
    }

    public PlayerManager(Context context) {
        this(context, null);
    }

    protected boolean shouldResumePlayback() {
        return shouldResumePlayback;
    }

    /**
     * Sets the volume for playback
     *
     * @param volume A number between 0 (mute) and 100 (max volume)
     */
    public void setVolume(final int volume) {
        // Only the stored value and the ad managers are updated here; this method does not change
        // the volume of the content player itself.
        this.volume = volume;
        if (prerollAdManager != null) {
            prerollAdManager.setVolume(volume);
        }
        if (midrollAdManager != null) {
            midrollAdManager.setVolume(volume);
        }
    }

    public int getVolume() {
        return volume;
    }

    /**
     * Called when the central application is requesting an ad
     */
    public void pauseForAd() {
        // Content is paused before the listener hears of the ad break. The status then moves to
        // BUFFERING with the ad flag, so the wait until the ad starts counts as buffer time.
        pauseContent();

        if (playbackListener != null) {
            playbackListener.onAdBreakStart(this);
        }
        onBufferStart(true);
    }

    /**
     * Called when the central app has completed the ad playback
     */
    public void resumeForAd() {
        // The counterpart of pauseForAd; the buffering state it opened is closed by the ad
        // listener's onBufferComplete calls, not here.
        resumeContent();
    }

    /**
     * Sets logging enabled.
     *
     * @param enabled A boolean indicating if logging is enabled.
     */
    public void setLoggingEnabled(boolean enabled) {
        Logger.setLoggingEnabled(enabled);
    }

    /**
     * Creates the PlayerManager in the context of the parent ViewGroup.
     *
     * @param parent    The viewgroup to create the playback view under.
     * @param maxBitrate The maximum bitrate the player should be requesting.  Set to {@link PlayerManager#BITRATE_NO_VALUE}
     *                  for no bitrate limit.
     */
    public void create(ViewGroup parent, int maxBitrate) {
        // Calling this again re-parents the manager: keep-screen-on is set on the new view, and
        // the internal touch listener is reinstalled there when one is set. Every registered
        // analytics manager is attached, including with a null parent.
        this.maxBitrate = maxBitrate;
        this.parent = parent;
        if (parent != null) {
            parent.setKeepScreenOn(true);
        }
        setOnTouchListener(touchListener);
        for (AnalyticsManager analyticsManager : analyticsManagers) {
            analyticsManager.attach(parent);
        }
    }

    /**
     * Creates the PlayerManager in the context of the parent ViewGroup.
     *
     * @param parent The viewgroup to create the playback view under.
     */
    public void create(ViewGroup parent) {
        // The bitrate limit already in effect is kept, which is BITRATE_NO_VALUE unless set
        // before.
        this.create(parent, maxBitrate);
    }

    /**
     * Gets the application context for this manager.
     *
     * @return The application Context
     */
    public Context getContext() {
        return appContext;
    }

    /**
     * Returns the currently loaded Playable.
     * If no playable is loaded, this method returns null.
     *
     * @return The current Playable.
     */
    public Playable getPlayable() {
        return playable;
    }

    public AdManager getPrerollAdManager() {
        return prerollAdManager;
    }

    public AdManager getMidrollAdManager() {
        return midrollAdManager;
    }

    /**
     * Stops playback by requesting playback of no playable.
     */
    public void stop() {
        // play(null) stops content that is playing, releases the player, resets the session
        // statistics, abandons audio focus and stops both ad managers.
        play(null);
    }

    public void setPromiseResolverFactory(PlayablePromiseResolverFactory resolverFactory) {
        this.resolverFactory = resolverFactory;
    }

    // The promise is stored first, so it survives being called while stopped. A non-null promise
    // in a started or starting lifecycle then releases the current session, enters PROCESSING, and
    // hands the promise to a resolver chosen by the factory. The resolver reports back through
    // onComplete or onError.
    public void playPromise(final PlayablePromise playablePromise) {

        this.playablePromise = playablePromise;
        this.playablePromiseResolver = null;

        // A null promise just clears the pending one. A promise given while STOPPED is resolved
        // later by onStartInternal, which calls this method again with the stored field.
        if (playablePromise == null || lifecycleState == LifecycleState.STOPPED) {
            return;
        }

        // The factory is checked only when a promise is really going to be resolved, so storing a
        // promise before the factory is set does not throw.
        if (resolverFactory == null) {
            throw new IllegalStateException("No playable promise resolver factory set.");
        }

        // Releasing first lets a status listener see any destroy start and complete for the old
        // session before onInitializeStart for the new one.
        release();

        setPlayerManagerStatus(PlayerManagerStatus.PROCESSING, null);

        playablePromiseResolver = resolverFactory.resolver(playablePromise);

        // onError runs while the status is PROCESSING, so the status listener receives
        // onPlayableProcessError. The status is not reset here, unlike in the resolver's own error
        // path.
        if (playablePromiseResolver == null) {
            onError(new PlayerError(PlayerError.ErrorCode.PLAYABLE_ERROR,
                    "No resolver found for " + playablePromise.getContentType()));
            return;
        }

        playablePromiseResolver.resolve(playablePromise, new PlayablePromiseResolver.PlayablePromiseResolverListener() {
            @Override
            public void onComplete(Playable playable) {

                // Clearing the pending promise first prevents a later onStart from resolving the
                // same promise again.
                PlayerManager.this.playablePromise = null;
                PlayerManager.this.playablePromiseResolver = null;

                setPlayerManagerStatus(PlayerManagerStatus.PREPARING, playable);

                // Outside STARTED, for example when the resolver completes synchronously inside
                // onStartInternal, the playable is only stored, focused and announced to
                // analytics, not played.
                if (lifecycleState != LifecycleState.STARTED) {
                    setRequestedPlayable(playable);
                } else {
                    play(playable);
                }
            }

            @Override
            public void onError(PlayerError error) {

                PlayerManager.this.playablePromise = null;
                PlayerManager.this.playablePromiseResolver = null;

                PlayerManager.this.onError(error);

                // The error is reported while the status is still PROCESSING or PREPARING, so it
                // reaches the matching status callback before the status falls back to
                // UNINITIALIZED.
                setPlayerManagerStatus(PlayerManagerStatus.UNINITIALIZED, null);
            }
        });
    }

    // The parent view always gets the internal playerTouchListener, which forwards only
    // ACTION_DOWN to the caller's listener. Passing null removes touch handling from the parent.
    // Without a parent the listener is only stored, and create applies it later.
    public void setOnTouchListener(OnTouchListener touchListener) {
        this.touchListener = touchListener;
        if (parent != null) {
            if (this.touchListener != null) {
                parent.setOnTouchListener(playerTouchListener);
            } else {
                parent.setOnTouchListener(null);
            }
        }
    }

    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    public void setPlayerManagerStatusListener(PlayerManagerStatusListener listener) {
        this.playerManagerStatusListener = listener;
    }

    public void setLocalCaptionUrl(boolean useLocalCaptions, String url) {
        this.localCaptionUrl = url;
    }

    public String getLocalCaptionUrl() {
        return localCaptionUrl;
    }

    public void setUseLocalCaptions(boolean useLocalCaptions, String url) {
        this.useLocalCaptions = useLocalCaptions;
        this.localCaptionUrl = url;
    }

    public PlayerManagerStatus getPlayerManagerStatus() {
        return playerManagerStatus;
    }

    // Callbacks fire only when the status actually changes and a listener is set, but the field is
    // always written. PREPARING to READY fires onPlayerProcessComplete and onInitializeComplete;
    // PLAYING to READY fires nothing. PLAYING to DESTROYING fires onPlaybackComplete and then
    // onPlayerDestroyStart, and DESTROYING to UNINITIALIZED fires onPlayerDestroyComplete.
    protected void setPlayerManagerStatus(PlayerManagerStatus status, Playable playable) {
        if (playerManagerStatus != status && playerManagerStatusListener != null) {
            switch (status) {
                case UNINITIALIZED:
                    if (playerManagerStatus == PlayerManagerStatus.DESTROYING) {
                        playerManagerStatusListener.onPlayerDestroyComplete(this);
                    }
                    break;
                case PROCESSING:
                    playerManagerStatusListener.onInitializeStart(this);
                    playerManagerStatusListener.onPlayableProcessStart(this);
                    break;
                case PREPARING:
                    playerManagerStatusListener.onPlayableProcessComplete(this, playable);
                    playerManagerStatusListener.onPlayerProcessStart(this);
                    break;
                case READY:
                    if (playerManagerStatus == PlayerManagerStatus.PREPARING) {
                        playerManagerStatusListener.onPlayerProcessComplete(this);
                        playerManagerStatusListener.onInitializeComplete(this);
                    }
                    break;
                case PLAYING:
                    playerManagerStatusListener.onPlaybackStart(this);
                    break;
                case DESTROYING:
                    if (playerManagerStatus == PlayerManagerStatus.PLAYING) {
                        playerManagerStatusListener.onPlaybackComplete(this);
                    }
                    playerManagerStatusListener.onPlayerDestroyStart(this);
                    break;
            }
        }
        playerManagerStatus = status;
    }

    public void setPrerollAdManager(AdManager adManager) {
        // The manager is linked back to this player and given the current volume, so ads start at
        // the same level as content; null simply removes it.
        prerollAdManager = adManager;
        if (adManager != null) {
            prerollAdManager.setPlayerManager(this);
            prerollAdManager.setVolume(getVolume());
        }
    }

    public void setMidrollAdManager(AdManager adManager) {
        // Same wiring as the preroll manager; the midroll manager also receives adRequestListener
        // when play() requests ads.
        midrollAdManager = adManager;
        if (midrollAdManager != null) {
            midrollAdManager.setPlayerManager(this);
            midrollAdManager.setVolume(getVolume());
        }
    }

    public int getMaxBitrate() {
        return maxBitrate;
    }

    public long getLiveEdgeToleranceMillis() {
        return liveEdgeToleranceMillis;
    }

    public void setLiveEdgeToleranceMillis(long liveEdgeToleranceMillis) {
        this.liveEdgeToleranceMillis = liveEdgeToleranceMillis;
    }

    public void setCuePointEventListener(CuePointEventListener cuePointListener) {
        this.cuePointEventListener = cuePointListener;
    }

    /**
     * Returns whether the playhead is within the live edge tolerance of the end of the content.
     *
     * @return {@code true} if no tolerance is set or the playhead is within it.
     */
    public boolean isAtLiveEdge() {
        // Example: duration 60000, position 55000 and tolerance 10000 give 5000 <= 10000, which is
        // true. With position 40000, 20000 > 10000, so the playhead is not at the edge. Any
        // negative tolerance short-circuits to true.
        return liveEdgeToleranceMillis < 0 ||
                (getDuration() - getCurrentPosition() <= liveEdgeToleranceMillis);
    }

    public void onAdClick() {
        // The preroll manager takes precedence; a click is forwarded to at most one manager, the
        // one currently in an ad break.
        if (prerollAdManager != null && prerollAdManager.isInAdBreak()) {
            prerollAdManager.notifyAdClicked();
        } else if (midrollAdManager != null && midrollAdManager.isInAdBreak()) {
            midrollAdManager.notifyAdClicked();
        }
    }

    public PlaybackStatus getPlaybackStatus() {
        return playbackStatus;
    }

    private void setPlaybackStatus(PlaybackStatus playbackStatus) {
        switch (playbackStatus) {
            case STOPPED:
                Logger.v(TAG, "Status is now STOPPED");
                break;
            case PLAYING:
                Logger.v(TAG, "Status is now PLAYING");
                break;
            case BUFFERING:
                Logger.v(TAG, "Status is now BUFFERING");
                break;
            case BUFFERED:
                Logger.v(TAG, "Status is now BUFFERED");
                break;
            case PAUSED:
                Logger.v(TAG, "Status is now PAUSED");
                break;
        }
        this.playbackStatus = playbackStatus;
    }

    public boolean isAdPlaying() {
        // && binds tighter than ||, so each manager is null-checked before its own query.
        return prerollAdManager != null && prerollAdManager.isPlaying() || midrollAdManager != null && midrollAdManager.isPlaying();
    }

    public boolean isAdPaused() {
        return prerollAdManager != null && prerollAdManager.isPaused() || midrollAdManager != null && midrollAdManager.isPaused();
    }

    public boolean isShowingAd() {
        return prerollAdManager != null && prerollAdManager.isInAdBreak() || midrollAdManager != null && midrollAdManager.isInAdBreak();
    }

    // A repeated value is ignored. Before onReady the new value is only stored. When ready, true
    // resumes the active ad or content if a preroll has ad info or the content is prepared;
    // otherwise it restarts a preroll that asks to be restarted, or else resumes content. False
    // pauses ads and content alike.
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            if (isReady) {
                if (playWhenReady) {
                    if (prerollAdManager != null && prerollAdManager.getAdInfo() != null || isPrepared()) {
                        resumeAll();
                    } else if (prerollAdManager != null && prerollAdManager.shouldRestartAd()) {
                        this.prerollAdManager.playIfReady();
                    } else {
                        resumeContent();
                    }
                } else {
                    pauseAll();
                }
            }
        }
    }

    @Override
    public void start() {
        // The MediaPlayerControl start and pause are routed through playWhenReady, so controller
        // buttons follow the same ad-aware logic.
        setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        setPlayWhenReady(false);
    }

    /**
     * Returns the playWhenReady state.
     *
     * @return {@code true} if playback will start automatically when prepared.
     */
    public boolean isPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * Returns whether the player is currently in a ready state.
     *
     * @return {@code true} if the player is in a ready state.
     */
    public boolean isReady() {
        return isReady;
    }

    /**
     * Triggers the READY event. Call this to signal the player is ready for subsequent operations such as playback.
     */
    public void onReady() {
        // Idempotent until release() clears isReady, so the status listener and playback listener
        // hear READY once per session.
        if (!isReady) {
            isReady = true;
            setPlayerManagerStatus(PlayerManagerStatus.READY, null);
            if (playbackListener != null) {
                playbackListener.onPlaybackReady(this);
            }
        }
    }

    /**
     * Forwards the pause lifecycle event to the ad managers.
     */
    public void onPause() {
        onPause(false);
    }

    // The flag decides whether the following onStop and onStart skip their session work. The ad
    // managers receive onPause either way.
    public void onPause(boolean isChangingConfigurations) {
        Logger.d("PlayerManager", "onPause");
        this.isChangingConfigurations = isChangingConfigurations;
        if (prerollAdManager != null) {
            prerollAdManager.onPause();
        }
        if (midrollAdManager != null) {
            midrollAdManager.onPause();
        }
    }

    protected void onStopInternal() {
        if (!isChangingConfigurations) {
            Logger.d("PlayerManager", "onStop");
            // State is captured before the lifecycle becomes STOPPED and the resolver is
            // cancelled, while the player still reports its real position and tracks.
            saveState();
            lifecycleState = LifecycleState.STOPPED;
            // Only the in-flight resolver is cancelled; playablePromise stays set, so
            // onStartInternal resolves it again.
            if (playablePromiseResolver != null) {
                playablePromiseResolver.cancel();
            }
            if (playbackHeartbeatRunnable != null) {
                playbackHeartbeatRunnable.stop();
            }
            for (AnalyticsManager analyticsManager : analyticsManagers) {
                analyticsManager.onPause();
            }
            abandonAudioFocus();
        }
        // Ad managers get onStop even across a configuration change, because their calls sit
        // outside the isChangingConfigurations check.
        if (prerollAdManager != null) {
            prerollAdManager.onStop();
        }
        if (midrollAdManager != null) {
            midrollAdManager.onStop();
        }
    }

    public final void onStop() {
        // onStop is final, so subclasses extend onStopInternal instead and still keep this base
        // behaviour.
        onStopInternal();  // A protected place to put code so you don't mistakenly override this
    }

    /**
     * Signals the player is being destroyed, and no more operations will take place.
     */
    public void onDestroy() {
        // A session that is still playing is first reported as stopped to analytics and listeners.
        // Then DESTROYING from PLAYING fires onPlaybackComplete and onPlayerDestroyStart, and
        // UNINITIALIZED at the end fires onPlayerDestroyComplete.
        if (playerManagerStatus == PlayerManagerStatus.PLAYING) {
            onContentStop();
        }

        setPlayerManagerStatus(PlayerManagerStatus.DESTROYING, null);

        if (prerollAdManager != null) {
            prerollAdManager.onDestroy();
        }
        if (midrollAdManager != null) {
            midrollAdManager.onDestroy();
        }
        for (AnalyticsManager analyticsManager : analyticsManagers) {
            analyticsManager.onDestroy();
        }

        setPlayerManagerStatus(PlayerManagerStatus.UNINITIALIZED, null);
    }

    public boolean isChangingConfigurations() {
        return isChangingConfigurations;
    }

    // STARTING is set before playPromise so that the stored promise is actually resolved, while a
    // synchronous completion still only stores the playable. Content that was PLAYING or PAUSED is
    // reported to analytics as resumed. A preroll is restarted through play() only while the saved
    // position is 0; otherwise a midroll is requested again when its manager asks for a restart.
    protected void onStartInternal() {
        if (prerollAdManager != null) {
            prerollAdManager.onStart();
        }
        if (midrollAdManager != null) {
            midrollAdManager.onStart();
        }
        if (!isChangingConfigurations) {
            Logger.d("PlayerManager", "onStart");
            lifecycleState = LifecycleState.STARTING;
            playPromise(playablePromise);
            if (playable != null) {
                // Covers a playable already loaded before the stop, such as one restored from the
                // saved-state Bundle.
                requestAudioFocus();
            }
            if (playbackStatus == PlaybackStatus.PLAYING || playbackStatus == PlaybackStatus.PAUSED) {
                // onContentResume sets the status to PLAYING even when the session was PAUSED
                // before the stop.
                onContentResume();
            }
            if (playbackHeartbeatRunnable != null) {
                playbackHeartbeatRunnable.start();
            }
            for (AnalyticsManager analyticsManager : analyticsManagers) {
                analyticsManager.onResume();
            }
            if (playable != null && playable.getAdMetadata() != null) {
                if (prerollAdManager != null && prerollAdManager.shouldRestartAd() && getSavedPosition() == 0) {
                    setSurfaceViewVisibility(true);
                    // play() resets the session and requests the preroll again; the surface is
                    // shown first because the ad listener hides it again at break start.
                    play(playable);
                } else if (midrollAdManager != null && midrollAdManager.shouldRestartAd()) {
                    midrollAdManager.requestAd(playable.getAdMetadata(), playable.getDurationMillis(), adRequestListener);
                }
            }
            lifecycleState = LifecycleState.STARTED;
        }
    }

    public final void onStart() {
        onStartInternal(); // A protected place to put code so you don't mistakenly override this
    }

    public void onResume() {
        // Clearing the flag here means a configuration change suppresses work only between
        // onPause(true) and the next onResume, which includes the onStop and onStart in between.
        Logger.d("PlayerManager", "onResume");
        if (prerollAdManager != null) {
            prerollAdManager.onResume();
        }
        if (midrollAdManager != null) {
            midrollAdManager.onResume();
        }
        isChangingConfigurations = false;
    }

    public void onRestart() {
        if (prerollAdManager != null) {
            prerollAdManager.onRestart();
        }
        if (midrollAdManager != null) {
            midrollAdManager.onRestart();
        }
    }

    private void saveState() {
        shouldResumePlayback = isPlaying();
        // A position of 0, as reported after a release, does not overwrite a previously saved
        // playhead.
        if (getCurrentPosition() != 0) {
            setSavedPosition(getCurrentPosition());
        }
        setSavedTextTrack(getSelectedTextTrack());
        setSavedAudioTrack(getSelectedAudioTrack());
    }

    /**
     * Saves player state.
     *
     * @param outState A bundle with player state.
     */
    public void onSaveInstanceState(Bundle outState) {
        // The live state is captured first, so the Bundle holds current values rather than the
        // ones from the last onStop. The playable goes in as a Parcelable, and each ad manager
        // then adds its own entries.
        Logger.d("PlayerManager", "onSaveInstanceState");
        saveState();
        outState.putParcelable(KEY_PLAYABLE, getPlayable());
        outState.putBoolean(KEY_NEEDS_RESUME, shouldResumePlayback());
        outState.putInt(KEY_SEEK_TO_POS, getSavedPosition());
        outState.putInt(KEY_TEXT_TRACK, getSavedTextTrack());
        outState.putInt(KEY_AUDIO_TRACK, getSavedAudioTrack());
        outState.putInt(KEY_VOLUME, volume);
        outState.putBoolean(KEY_PLAY_WHEN_READY, playWhenReady);
        outState.putBoolean(KEY_IS_READY, isReady);
        outState.putLong(KEY_PLAY_START_TIME, playStartTime);
        outState.putLong(KEY_PAUSE_START_TIME, pauseStartTime);
        outState.putLong(KEY_BUFFER_START_TIME, bufferStartTime);
        outState.putLong(KEY_PREPARE_TIME, prepareTime);
        outState.putLong(KEY_TOTAL_PLAY_TIME, totalPlayTime);
        outState.putLong(KEY_TOTAL_PAUSE_TIME, totalPauseTime);
        outState.putLong(KEY_TOTAL_BUFFER_TIME, totalBufferTime);

        if (prerollAdManager != null) {
            prerollAdManager.onSaveInstanceState(outState);
        }
        if (midrollAdManager != null) {
            midrollAdManager.onSaveInstanceState(outState);
        }
    }

    /**
     * Restores player state.
     *
     * @param savedInstanceState A bundle with saved player state.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        Logger.d("PlayerManager", "onRestoreInstanceState");
        // The keys mirror onSaveInstanceState. Missing ints and booleans read as 0 or false, so a
        // Bundle without KEY_VOLUME restores volume 0. Only shouldResumePlayback falls back to its
        // current value.
        playable = (Playable) savedInstanceState.getParcelable(KEY_PLAYABLE);
        shouldResumePlayback = savedInstanceState.getBoolean(KEY_NEEDS_RESUME, shouldResumePlayback);
        savedPosition = savedInstanceState.getInt(KEY_SEEK_TO_POS);
        savedTextTrack = savedInstanceState.getInt(KEY_TEXT_TRACK);
        savedAudioTrack = savedInstanceState.getInt(KEY_AUDIO_TRACK);
        volume = savedInstanceState.getInt(KEY_VOLUME);
        playWhenReady = savedInstanceState.getBoolean(KEY_PLAY_WHEN_READY);
        isReady = savedInstanceState.getBoolean(KEY_IS_READY);
        this.playStartTime = savedInstanceState.getLong(KEY_PLAY_START_TIME);
        this.pauseStartTime = savedInstanceState.getLong(KEY_PAUSE_START_TIME);
        this.bufferStartTime = savedInstanceState.getLong(KEY_BUFFER_START_TIME);
        this.prepareTime = savedInstanceState.getLong(KEY_PREPARE_TIME);
        this.totalPlayTime = savedInstanceState.getLong(KEY_TOTAL_PLAY_TIME);
        this.totalPauseTime = savedInstanceState.getLong(KEY_TOTAL_PAUSE_TIME);
        this.totalBufferTime = savedInstanceState.getLong(KEY_TOTAL_BUFFER_TIME);

        if (prerollAdManager != null) {
            prerollAdManager.onRestoreInstanceState(savedInstanceState);
            // The ad managers get the restored volume after their own state, so their restored
            // state cannot leave a different level.
            prerollAdManager.setVolume(volume);
        }
        if (midrollAdManager != null) {
            midrollAdManager.onRestoreInstanceState(savedInstanceState);
            midrollAdManager.setVolume(volume);
        }
        for (AnalyticsManager analyticsManager : analyticsManagers) {
            // Analytics managers are pointed at the restored playable without an onPlayRequested
            // event.
            analyticsManager.setPlayable(playable);
        }
    }

    /**
     * Detaches the playback view.
     */
    public void detach() {
        // Only the reference is dropped; keep-screen-on and the touch listener stay set on the old
        // view.
        parent = null;
    }

    public void setRunnableInterval(long interval) {
        // Changes the heartbeat period in milliseconds from the default of 1000; it applies from
        // the next scheduled tick.
        this.playbackHeartbeatRunnable.setInterval(interval);

    }

    public void addAnalyticsManager(AnalyticsManager analyticsManager) {
        // A manager added mid-session is brought up to date with the current playable and view
        // before it starts receiving events. Because analyticsManagers is a HashSet, adding an
        // equal manager twice keeps one entry.
        if (playable != null) {
            analyticsManager.setPlayable(playable);
        }
        if (parent != null) {
            analyticsManager.attach(parent);
        }
        analyticsManagers.add(analyticsManager);
    }

    public void removeAnalyticsManager(AnalyticsManager analyticsManager) {
        analyticsManagers.remove(analyticsManager);
    }

    /**
     * Checks whether content playback can start: no preroll is playing and a video url is set.
     *
     * @return {@code true} if playback should start.
     */
    protected boolean shouldStartPlayback() {
        // Returns false while a preroll break is active or when there is no playable or its URL is
        // null or empty; a garbage collection is requested just before returning true.
        if (prerollAdManager != null && prerollAdManager.isInAdBreak()) {
            Logger.d(TAG, "Currently playing preroll.");
            return false;
        }
        if (playable != null && !TextUtils.isEmpty(playable.getUrl())) {
            System.gc();
            return true;
        }
        Logger.d(TAG, "No video url set.");
        return false;
    }

    protected int getSavedPosition() {
        return savedPosition;
    }

    protected void setSavedPosition(int savedPosition) {
        this.savedPosition = savedPosition;
    }

    protected int getSavedTextTrack() {
        return savedTextTrack;
    }

    protected void setSavedTextTrack(int savedTextTrack) {
        this.savedTextTrack = savedTextTrack;
    }

    protected int getSavedAudioTrack() {
        return savedAudioTrack;
    }

    protected void setSavedAudioTrack(int savedAudioTrack) {
        this.savedAudioTrack = savedAudioTrack;
    }

    /*
        FUNCTIONS THAT MUST BE IMPLEMENTED
     */

    protected abstract void prepareAndPlay();

    /**
     * Pauses the current playback session. This can be resumed at the point paused with {@link #resumeContent()}.
     */
    public abstract void pauseContent();

    /**
     * Resumes playback for a playback session that was previously paused.
     */
    public abstract void resumeContent();

    /**
     * Moves the playhead to the live point.
     */
    public abstract void seekToLivePoint();

    /**
     * Checks if the session has been prepared.
     *
     * @return {@code true} if the session has been set up
     */
    public abstract boolean isPrepared();

    /**
     * Sets the tracks that should be selected for text (e.g. captions)
     *
     * @param track The texttrack to be set.
     */
    public abstract void setSelectedTextTrack(int track);

    /**
     * Gets the track selected for text.
     *
     * @return The text track index or -1 if none selected.
     */
    public abstract int getSelectedTextTrack();

    /**
     * Sets the track that should be selected for audio
     *
     * @param track The audiotrack to be set.
     */
    public abstract void setSelectedAudioTrack(int track);

    /**
     * Gets the track selected for audio.
     *
     * @return The audio track index or -1 if none selected.
     */
    public abstract int getSelectedAudioTrack();

    /**
     * Returns a list of text tracks, or null if there are none.
     *
     * @return list of text tracks by language name.
     */
    public abstract List<String> getTextTracks();

    /**
     * Returns a list of audio tracks, or null if there are none.
     *
     * @return list of audio tracks by language name.
     */
    public abstract List<String> getAudioTracks();

    /**
     * Returns a list of video tracks that are available streams, or null if there are none.
     *
     * @return list of video track formats.
     */
    public abstract List<VideoTrackFormat> getVideoTracks();

    /**
     * Adjusts the appearance of closed captions.
     *
     * @param fontScale A font scale factor that modifies the scale of the captions.
     *                  1.0 is the default font size.
     * @param userStyle A CaptionStyle object that specifies how the captions look.
     */
    public abstract void setCaptionStyle(float fontScale, CaptioningManager.CaptionStyle userStyle);

    /**
     * Adjusts the appearance of closed captions.
     *
     * @param fontScale A font scale factor that modifies the scale of the captions.
     * @param userStyle A textual description of the caption style.
     */
    public abstract void setCaptionStyle(float fontScale, String userStyle);

    /**
     * Returns the player type that this PlayerManager implementation uses
     *
     * @return player type
     */
    public abstract String getPlayerType();

    /**
     * Returns the player version that this PlayerManager implementation uses
     *
     * @return player version
     */
    public abstract String getPlayerVersion();

    /**
     * Shows or hides the surface view of the player.
     *
     * @param visible {@code true} to show the surface view, {@code false} to hide it.
     */
    protected abstract void setSurfaceViewVisibility(boolean visible);

    // Not called anywhere in this class; it is part of the contract that each player
    // implementation must provide.
    public abstract void setZOrderOnTop();

    /*
        CORE FUNCTIONALITY
     */

    /**
     * Gets whether seeking should be allowed, which is the case for any playable that is not linear.
     *
     * @return A boolean value of whether seek is allowed.
     */
    protected boolean isSeekAllowed() {
        // With no playable loaded, seeking is refused. Only LINEAR playables are treated as live,
        // so every other playback type may seek.
        return getPlayable() != null && getPlayable().getPlaybackType() != Playable.PlaybackType.LINEAR;
    }

    /**
     * Gets whether the content is live.
     *
     * @return {@code true} if the video is live, {@code false} otherwise.
     */
    protected boolean isLive() {
        return getPlayable() != null && getPlayable().getPlaybackType() == Playable.PlaybackType.LINEAR;
    }

    /**
     * Seeks to the live point if the content is live and not currently at the live edge.
     */
    protected void resumeToLive() {
        // Example: with tolerance 10000, a live stream 30000 ms behind the end seeks to the live
        // point. With no tolerance set, isAtLiveEdge is always true, so this never seeks.
        if (isLive() && !isAtLiveEdge()) {
            seekToLivePoint();
        }
    }

    /**
     * Creation of new PlaybackStats
     * The derivatives should update this method to return their own subclassed PlaybackStats
     *
     * @return A new PlaybackStats object
     */
    protected PlaybackStats newPlaybackStats() {
        // Builds a snapshot of the manager and player state. Building it has a side effect:
        // updateTimeStats folds the running play, pause or buffer segment into its total and
        // restarts that segment. Example: playing since 1000 and called at 4000, it adds 3000 to
        // totalPlayTime and sets playStartTime to 4000.
        PlaybackStats stats = new PlaybackStats();

        stats.setPlayerManagerTag(tag);
        stats.setCcAvailable(getTextTracks() != null);
        // Any selected index, including 0, is reported as enabled; -1 means none selected.
        stats.setCcEnabled(getSelectedTextTrack() >= 0);
        stats.setMaxBitrate(getMaxBitrate());
        stats.setPlaybackStatus(playbackStatus);
        stats.setCurrentPositionMillis(getCurrentPosition());
        updateTimeStats();
        stats.setTotalPlayTimeMillis(totalPlayTime);
        stats.setTotalBufferTimeMillis(totalBufferTime);
        stats.setPrepareTimeMillis(prepareTime);
        stats.setVolume(getVolume());

        return stats;
    }

    /*
        PLAYBACK LOGIC
     */

    /**
     * Plays a video at a specified location.
     *
     * @param url            A URL containing video data.
     * @param adMetadata     A URL containing ad metadata
     * @param durationMillis The duration of the video, if known, in milliseconds; 0 marks linear content.
     */
    @Deprecated
    public void play(String url, String adMetadata, long durationMillis) {

        UrlPlayablePromiseResolver resolver = new UrlPlayablePromiseResolver();

        // A duration of 0 marks the content as LINEAR (live), and anything else as NONLINEAR. The
        // two empty strings fill the promise's leading fields.
        UrlPlayablePromise promise = new UrlPlayablePromise("","", durationMillis == 0 ? Playable.PlaybackType.LINEAR : Playable.PlaybackType.NONLINEAR,url,durationMillis,0, new AdMetadata(adMetadata));

        // This resolver is created directly, so the factory, playerManagerStatus and the status
        // listener are all bypassed.
        resolver.resolve(promise, new PlayablePromiseResolver.PlayablePromiseResolverListener() {

            @Override
            public void onComplete(Playable playable) {

                // Same rule as in playPromise: outside STARTED the playable is only stored, not
                // played.
                if (lifecycleState != LifecycleState.STARTED) {

                    setRequestedPlayable(playable);

                } else {

                    play(playable);
                }
            }

            @Override
            public void onError(PlayerError error) {

            }
        });
    }

    /**
     * Sets the URL of the video data to be played.
     * This is a Deprecated method. Please use {@link PlayerManager#playPromise(PlayablePromise)}
     * instead.
     *
     * @param url            A URL containing a video.
     * @param adMetadata     A URL containing ad metadata for the video.
     * @param durationMillis The duration of the video, in milliseconds.
     */
    @Deprecated
    public void setRequestedVideoUrl(String url, String adMetadata, long durationMillis) {
        play(url, adMetadata, durationMillis);
    }

    /**
     * Stops any current content, resets the playback state and starts the given playable,
     * requesting a preroll first when ad metadata and a preroll ad manager are present.
     *
     * @param playable The Playable to be played, or null to stop playback.
     */
    private void play(final Playable playable) {

        // Analytics and listeners hear a stop only when a started session has loaded content that
        // is not already STOPPED, which avoids a second stop report.
        if (lifecycleState == LifecycleState.STARTED
                && this.playable != null
                && playbackStatus != PlaybackStatus.STOPPED) {
            onContentStop();
        }

        // Must run before setRequestedPlayable: release() nulls the playable field, so the new
        // playable is assigned afterwards.
        release();

        // All session counters are reset, so each played playable starts at position 0 with fresh
        // play, pause and buffer totals.
        shouldResumePlayback = true;
        savedPosition = 0;
        // The current track selections are carried over as the values to restore for the new
        // playable.
        savedTextTrack = getSelectedTextTrack();
        savedAudioTrack = getSelectedAudioTrack();
        // This is zero only after onContentStop or onContentComplete, so the prepare time is
        // measured from the first play() after a stop or completion, or from construction.
        if (prepareStartTime == 0) {
            prepareStartTime = System.currentTimeMillis();
        }
        Logger.d("PlayerManager", String.format(Locale.US, "prepareStartTime: %d, now: %d", prepareStartTime, System.currentTimeMillis()));
        // prepareTime is zeroed so that onContentPlay recomputes it for this session from
        // prepareStartTime.
        prepareTime = 0;
        playStartTime = 0;
        pauseStartTime = 0;
        bufferStartTime = 0;
        totalPlayTime = 0;
        totalPauseTime = 0;
        totalBufferTime = 0;
        setPlaybackStatus(PlaybackStatus.STOPPED);
        playbackStats = newPlaybackStats();

        // Assigning the playable also requests audio focus and sends onPlayRequested to analytics;
        // null abandons focus instead.
        setRequestedPlayable(playable);


        // With nothing to play or no ad metadata, both ad managers are stopped so no break from
        // the previous playable continues.
        if (playable == null || playable.getAdMetadata() == null) {
            if (prerollAdManager != null) {
                prerollAdManager.stop();
            }
            if (midrollAdManager != null) {
                midrollAdManager.stop();
            }
        }

        // Preroll path: the wait for the ad counts as ad buffering, and the heartbeat starts so ad
        // progress is polled. Content preparation is deferred to adRequestListener.onAdBreakEnd.
        // With ad metadata but no preroll manager, content is prepared immediately.
        if (playable != null && playable.getAdMetadata() != null && prerollAdManager != null) {
            if (playbackListener != null) {
                playbackListener.onAdBreakStart(this);
            }
            onBufferStart(true);
            playbackHeartbeatRunnable.start();
            prerollAdManager.requestAd(playable.getAdMetadata(), playable.getDurationMillis(), adRequestListener);
        } else {
            prepareAndPlay();
        }

        // The midroll request is made in addition to the preroll request, using the same listener,
        // so both kinds of break go through one resume path.
        if (midrollAdManager != null && playable != null && playable.getAdMetadata() != null) {
            midrollAdManager.requestAd(playable.getAdMetadata(), playable.getDurationMillis(), adRequestListener);
        }
    }

    // Focus follows the playable: focus is requested for a playable and abandoned for null. Every
    // analytics manager receives the playable, including null, but onPlayRequested is sent only
    // for a real playable.
    private void setRequestedPlayable(Playable playable) {

        if (playable != null) {
            requestAudioFocus();
        } else {
            abandonAudioFocus();
        }

        if (playable != null) {
            Logger.d(TAG, playable.getUrl());
        }

        this.playable = playable;
        playbackStats = newPlaybackStats();
        Logger.d(TAG, "onPlayRequested()");
        for (AnalyticsManager analyticsManager : analyticsManagers) {
            analyticsManager.setPlayable(playable);
            if (playable != null) {
                analyticsManager.onPlayRequested(playbackStats);
            }
        }
    }

    private void requestAudioFocus() {
        // Disabled handling skips the request entirely; the focus callback also does nothing
        // except notify the listener.
        if (!isAudioFocusHandlingEnabled) {
            Logger.e(TAG, "Audio Focus Handling disabled!");
            return;
        }
        Logger.d(TAG, "requestAudioFocus");
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            Logger.e(TAG, "Audio Manager not available");
            return;
        }
        // Focus is requested for STREAM_MUSIC with AUDIOFOCUS_GAIN, so afChangeListener receives
        // the later loss and gain events.
        audioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    private void abandonAudioFocus() {
        // Checked at call time, so disabling handling between a request and this call skips the
        // abandon.
        if (!isAudioFocusHandlingEnabled) {
            Logger.e(TAG, "Audio Focus Handling disabled!");
            return;
        }
        Logger.d(TAG, "abandonAudioFocus");
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            Logger.e(TAG, "Audio Manager not available");
            return;
        }
        audioManager.abandonAudioFocus(afChangeListener);
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    // Only PLAYING, PAUSED and BUFFERING accrue time; BUFFERED and STOPPED add nothing. Example:
    // BUFFERING since 2000 and called at 2600, totalBufferTime grows by 600 and bufferStartTime
    // becomes 2600.
    private void updateTimeStats() {
        if (playbackStatus == PlaybackStatus.PLAYING) {
            totalPlayTime += System.currentTimeMillis() - playStartTime;
            playStartTime = System.currentTimeMillis();
        } else if (playbackStatus == PlaybackStatus.PAUSED) {
            totalPauseTime += System.currentTimeMillis() - pauseStartTime;
            pauseStartTime = System.currentTimeMillis();
        } else if (playbackStatus == PlaybackStatus.BUFFERING) {
            totalBufferTime += System.currentTimeMillis() - bufferStartTime;
            bufferStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Release player resources.
     */
    private void release() {
        // The release counts as final when content was prepared or either ad manager was in a
        // break. Only then does the status listener see DESTROYING and then UNINITIALIZED. When
        // nothing was active, no status change is reported.
        boolean isReleaseFinal = isPrepared() || (prerollAdManager != null && prerollAdManager.isInAdBreak()) || (midrollAdManager != null && midrollAdManager.isInAdBreak());
        if (isReleaseFinal) {
            setPlayerManagerStatus(PlayerManagerStatus.DESTROYING, null);
        }
        isReady = false;
        playable = null;
        if (prerollAdManager != null) {
            prerollAdManager.stop();
            prerollAdManager.setInAdBreak(false);
        }
        if (midrollAdManager != null) {
            midrollAdManager.stop();
            midrollAdManager.setInAdBreak(false);
        }
        // prepareAndPlay runs here with the playable field already null and both ad managers
        // stopped.
        prepareAndPlay();
        if (isReleaseFinal) {
            setPlayerManagerStatus(PlayerManagerStatus.UNINITIALIZED, null);
        }
    }

    private void setCaptioningManagerListener() {
        // CaptioningManager listeners exist only from API 19 (KitKat); older devices skip
        // caption-preference handling.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            CaptioningManager captioningManager
                    = (CaptioningManager) getContext().getSystemService(Context.CAPTIONING_SERVICE);
            // Registers at most once, while captioningChangeListener is null. If captions are
            // already enabled, the current preference and style are applied right away rather than
            // waiting for a change event.
            if (captioningManager != null && captioningChangeListener == null) {
                captioningChangeListener = new CaptioningChangeListener(captioningManager, this);
                captioningManager.addCaptioningChangeListener(captioningChangeListener);
                if (captioningManager.isEnabled()) {
                    captioningChangeListener.onEnabledChanged(captioningManager.isEnabled());
                    setCaptionStyle(captioningManager.getFontScale(), captioningManager.getUserStyle());
                }
            }
        }
    }

    private void removeCaptioningManagerListener() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            CaptioningManager captioningManager
                    = (CaptioningManager) getContext().getSystemService(Context.CAPTIONING_SERVICE);
            // Clearing the field lets a later onPrepared register a fresh listener.
            if (captioningManager != null && captioningChangeListener != null) {
                Logger.d(TAG, "removing captions listener");
                captioningManager.removeCaptioningChangeListener(captioningChangeListener);
                captioningChangeListener = null;
            }
        }
    }

        /*
        PROGRAM FLOW
     */

    private void pauseAll() {
        // Both ad managers and the content are paused, whichever of them is active.
        if (prerollAdManager != null) {
            prerollAdManager.pause();
        }
        if (midrollAdManager != null) {
            midrollAdManager.pause();
        }
        pauseContent();
    }

    // Only one source resumes: an active preroll break first, then an active midroll break, and
    // content only when no break is running.
    private void resumeAll() {
        if (prerollAdManager != null && prerollAdManager.isInAdBreak()) {
            prerollAdManager.resume();
        } else if (midrollAdManager != null && midrollAdManager.isInAdBreak()) {
            midrollAdManager.resume();
        } else {
            resumeContent();
        }
    }

    /*
     LISTENERS
  */

    private View.OnTouchListener playerTouchListener = new View.OnTouchListener() {
        // Every event is consumed by returning true. ACTION_DOWN goes to the caller's listener,
        // and all other actions call performClick on the view, which triggers its click listener.
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
                view.performClick();
            } else if (touchListener != null) {
                touchListener.onTouch();
            }
            return true;
        }
    };

    /*
     INTERNAL CLASS PROGRAM EVENTS
  */

    /**
     * Called when it is safe to start playback.
     * This occurs after initialalization (source url set and prepared)
     */
    protected void onPrepared() {
        // The heartbeat starts and caption handling is set up before onReady, so the READY status
        // and onPlaybackReady arrive with the session already running.
        Logger.d(TAG, "onPrepared()");
        playbackHeartbeatRunnable.start();
        if (isClosedCaptionsHandlingEnabled()) {
            setCaptioningManagerListener();
        }
        onReady();
        if (playbackListener != null) {
            playbackListener.onPrepared(this);
        }
    }

    /**
     * Called when the player is released.
     */
    protected void onReleased() {
        // The last play, pause or buffer segment is counted before the status becomes STOPPED.
        // Stopping the heartbeat and removing the caption listener mirror what onPrepared set up.
        updateTimeStats();
        setPlaybackStatus(PlaybackStatus.STOPPED);
        playbackHeartbeatRunnable.stop();
        removeCaptioningManagerListener();
        if (playbackListener != null) {
            playbackListener.onReleased(this);
        }
    }

    /**
     * Called when a player encounters an error.
     *
     * @param error The error that occurred.
     */
    protected void onError(PlayerError error) {
        // Analytics receive the stats from before the reset. The status listener gets the error
        // callback matching the current phase, and other phases get none. The playable is then
        // cleared, abandoning focus, and ads are told the video completed. playerManagerStatus
        // itself is left unchanged here.
        Logger.d(TAG, "onError(): " + error);
        for (AnalyticsManager analyticsManager : analyticsManagers) {
            analyticsManager.onError(playbackStats, error);
        }
        if (playerManagerStatusListener != null) {
            switch (playerManagerStatus) {
                case PROCESSING:
                    playerManagerStatusListener.onPlayableProcessError(this, error);
                    break;
                case PREPARING:
                    playerManagerStatusListener.onPlayerProcessError(this, error);
                    break;
                case PLAYING:
                    playerManagerStatusListener.onPlaybackError(this, error);
                    break;
            }
        }
        if (playbackListener != null) {
            playbackListener.onError(this, error);
        }
        setRequestedPlayable(null);
        updateTimeStats();
        setPlaybackStatus(PlaybackStatus.STOPPED);
        playbackStats = newPlaybackStats();
        if (prerollAdManager != null) {
            prerollAdManager.onVideoComplete();
        }
        if (midrollAdManager != null) {
            midrollAdManager.onVideoComplete();
        }
    }

    /**
     * Called when playback is preparing to begin video or audio.
     */
    protected void onContentStarting() {
        Logger.d(TAG, "onContentStarting");
        // Fresh stats are built so analytics see the session state as preparation begins.
        playbackStats = newPlaybackStats();
        for (AnalyticsManager analyticsManager : analyticsManagers) {
            analyticsManager.onContentStarting(playbackStats);
        }
    }

    /**
     * Called when the content actually begins playing.
     */
    protected void onContentPlay() {
        // The status becomes PLAYING first, so a status listener hears onPlaybackStart even when
        // this play is really a resume. From PAUSED the call is delegated to onContentResume.
        setPlayerManagerStatus(PlayerManagerStatus.PLAYING, null);
        if (playbackStatus == PlaybackStatus.PAUSED) {
            onContentResume();
            return;
        }
        Logger.d("PlayerManager", "onContentPlay()");
        isAudioFocusLost = false;
        // The previous segment, for example buffering, is folded in before the status switches, so
        // it is credited to the right total.
        updateTimeStats();
        setPlaybackStatus(PlaybackStatus.PLAYING);
        playStartTime = System.currentTimeMillis();
        // Example: prepareStartTime 10000 and first play at 12500 give prepareTime 2500. Later
        // plays in the same session keep that value.
        if (prepareTime == 0) {
            prepareTime = System.currentTimeMillis() - prepareStartTime;
        }
        playbackStats = newPlaybackStats();
        if (prerollAdManager != null) {
            prerollAdManager.onVideoPlay();
        }
        if (midrollAdManager != null) {
            midrollAdManager.onVideoPlay();
        }
        for (AnalyticsManager analyticsManager : analyticsManagers) {
            analyticsManager.onContentPlay(playbackStats);
        }
        if (playbackListener != null) {
            playbackListener.onContentStart(this, playbackStats.getVideoWidth(), playbackStats.getVideoHeight());
        }
    }

    /**
     * Called when the content process is paused.
     */
    protected void onContentPause() {
        Logger.d("PlayerManager", "onContentPause()");
        // The play segment ends here, and pause time accrues from pauseStartTime until the next
        // resume or stop.
        updateTimeStats();
        setPlaybackStatus(PlaybackStatus.PAUSED);
        pauseStartTime = System.currentTimeMillis();
        playbackStats = newPlaybackStats();
        if (prerollAdManager != null) {
            prerollAdManager.onVideoPause();
        }
        if (midrollAdManager != null) {
            midrollAdManager.onVideoPause();
        }
        for (AnalyticsManager analyticsManager : analyticsManagers) {
            analyticsManager.onContentPause(playbackStats);
        }
        if (playbackListener != null) {
            playbackListener.onContentPause(this);
        }
    }

    /**
     * Called when the content process returns from a paused state.
     * This call will not ocur on the initial play call. For that, see {@link #onContentPlay()}
     */
    protected void onContentResume() {
        Logger.d(TAG, "onContentResume()");
        // Unlike onContentPlay, the ad managers are not notified of a resume.
        isAudioFocusLost = false;
        updateTimeStats();
        setPlaybackStatus(PlaybackStatus.PLAYING);
        playStartTime = System.currentTimeMillis();
        playbackStats = newPlaybackStats();
        if (playbackListener != null) {
            playbackListener.onContentResume(this);
        }
        for (AnalyticsManager analyticsManager : analyticsManagers) {
            analyticsManager.onContentResume(playbackStats);
        }
    }

    /**
     * Called when the playhead is moved in the content's timeline.
     *
     * @param fromPosition The position in milliseconds from which the seek was initiated.
     * @param toPosition   The position in milliseconds at which the seek is performed.
     */
    protected void onContentSeek(long fromPosition, long toPosition) {
        Logger.d(TAG, "onContentSeek()");
        // A seek while STOPPED is first treated as the start of playback, so analytics see a play
        // before the seek.
        if (playbackStatus == PlaybackStatus.STOPPED) {
            onContentPlay();
        }
        playbackStats = newPlaybackStats();

        for (AnalyticsManager analyticsManager : analyticsManagers) {
            analyticsManager.onContentSeek(playbackStats, fromPosition, toPosition);
        }
        if (playbackListener != null) {
            playbackListener.onContentSeek(this, fromPosition, toPosition);
        }
    }

    /**
     * Called when content playback is stopped.
     */
    protected void onContentStop() {
        Logger.d("PlayerManager", "onContentStop()");
        // Focus is abandoned as content stops. prepareStartTime is zeroed last, so the next play()
        // starts a new prepare measurement.
        abandonAudioFocus();
        updateTimeStats();
        setPlaybackStatus(PlaybackStatus.STOPPED);
        playbackStats = newPlaybackStats();
        if (prerollAdManager != null) {
            prerollAdManager.onVideoComplete();
        }
        if (midrollAdManager != null) {
            midrollAdManager.onVideoComplete();
        }
        for (AnalyticsManager analyticsManager : analyticsManagers) {
            analyticsManager.onContentStop(playbackStats);
        }
        if (playbackListener != null) {
            playbackListener.onContentStop(this);
        }
        prepareStartTime = 0;
    }

    /**
     * Called when the playback session sees the content has been completed watching.
     */
    protected void onContentComplete() {
        // Completion returns the status to READY, which from PLAYING fires no status callback.
        // Audio focus is kept, unlike in onContentStop.
        Logger.d("PlayerManager", "onContentComplete()");
        updateTimeStats();
        setPlaybackStatus(PlaybackStatus.STOPPED);
        playbackStats = newPlaybackStats();
        if (prerollAdManager != null) {
            prerollAdManager.onVideoComplete();
        }
        if (midrollAdManager != null) {
            midrollAdManager.onVideoComplete();
        }
        for (AnalyticsManager analyticsManager : analyticsManagers) {
            analyticsManager.onContentComplete(playbackStats);
        }
        setPlayerManagerStatus(PlayerManagerStatus.READY, null);
        if (playbackListener != null) {
            playbackListener.onContentComplete(this);
        }
        prepareStartTime = 0;
    }

    /**
     * Called when playback starts the buffering stage.
     *
     * @param isAd Indicates that buffer is occurring for an ad.
     */
    protected void onBufferStart(boolean isAd) {
        // The running segment is closed, then buffering time accrues from bufferStartTime. isAd
        // picks the ad or content buffer event for analytics.
        Logger.d("PlayerManager", "onBufferStart()");
        updateTimeStats();
        setPlaybackStatus(PlaybackStatus.BUFFERING);
        bufferStartTime = System.currentTimeMillis();
        playbackStats = newPlaybackStats();
        for (AnalyticsManager analyticsManager : analyticsManagers) {
            if (isAd) {
                analyticsManager.onAdBufferStart(playbackStats);
            } else {
                analyticsManager.onBufferStart(playbackStats);
            }
        }
        if (playbackListener != null) {
            playbackListener.onBufferStart(this);
        }
    }

    /**
     * Called when playback completes the buffering stage.
     *
     * @param isAd Indicates that buffer is occurring for an ad.
     */
    protected void onBufferComplete(boolean isAd) {
        Logger.d("PlayerManager", "onBufferComplete()");
        updateTimeStats();
        // Ends as PLAYING when the player is already playing, otherwise as BUFFERED, which accrues
        // no time. playStartTime is reset either way.
        setPlaybackStatus(isPlaying() ? PlaybackStatus.PLAYING : PlaybackStatus.BUFFERED);
        playStartTime = System.currentTimeMillis();
        playbackStats = newPlaybackStats();
        for (AnalyticsManager analyticsManager : analyticsManagers) {
            if (isAd) {
                analyticsManager.onAdBufferComplete(playbackStats);
            } else {
                analyticsManager.onBufferComplete(playbackStats);
            }
        }
        if (playbackListener != null) {
            playbackListener.onBufferComplete(this);
        }
    }

    /**
     * The main progression loop for the current playback session.
     */
    protected void onContentProgress() {
        // Called on each heartbeat tick while prepared, at the interval set by
        // setRunnableInterval. Each tick builds new stats, which also folds the running time
        // segment.
        Logger.v("PlayerManager", "onContentProgress()");
        playbackStats = newPlaybackStats();
        if (prerollAdManager != null) {
            prerollAdManager.onVideoProgress(playbackStats);
        }
        if (midrollAdManager != null) {
            midrollAdManager.onVideoProgress(playbackStats);
        }
        for (AnalyticsManager analyticsManager : analyticsManagers) {
            analyticsManager.onContentProgress(playbackStats);
        }
        if (playbackListener != null) {
            playbackListener.onContentProgress(this, playbackStats);
        }
    }

    protected void onTimedMetadata(List<TimedKeyValueItem> timedMetadata) {
        // The listener and both ad managers receive the same list.
        if (playbackListener != null) {
            playbackListener.onTimedMetadata(this, timedMetadata);
        }
        if (prerollAdManager != null) {
            prerollAdManager.onTimedMetadata(timedMetadata);
        }
        if (midrollAdManager != null) {
            midrollAdManager.onTimedMetadata(timedMetadata);
        }
    }

    // Only the manager matching the ad type is marked as in a break. Analytics hear the event only
    // if they track that type. Moving to PLAYING fires onPlaybackStart when the status was
    // different.
    public void onAdBreakStart(AdInfo adInfo) {
        Logger.d("PlayerManager", "onAdBreakStart()");
        playbackStats = newPlaybackStats();
        if (prerollAdManager != null) {
            if (adInfo.getAdType() == AdInfo.AdType.preroll)
                prerollAdManager.setInAdBreak(true);
        }
        if (midrollAdManager != null) {
            if (adInfo.getAdType() == AdInfo.AdType.midroll)
                midrollAdManager.setInAdBreak(true);
        }
        for (AnalyticsManager analyticsManager : analyticsManagers) {
            if ((adInfo.getAdType() == AdInfo.AdType.preroll && analyticsManager.isTrackPrerolls()) ||
                    (adInfo.getAdType() == AdInfo.AdType.midroll && analyticsManager.isTrackMidrolls())) {
                analyticsManager.onAdBreakStart(playbackStats, adInfo);
            }
        }
        setPlayerManagerStatus(PlayerManagerStatus.PLAYING, null);
    }

    public void onAdStart(AdInfo adInfo) {
        Logger.d("PlayerManager", "onAdStart()");
        playbackStats = newPlaybackStats();
        for (AnalyticsManager analyticsManager : analyticsManagers) {
            if ((adInfo.getAdType() == AdInfo.AdType.preroll && analyticsManager.isTrackPrerolls()) ||
                    (adInfo.getAdType() == AdInfo.AdType.midroll && analyticsManager.isTrackMidrolls())) {
                analyticsManager.onAdStart(playbackStats, adInfo);
            }
        }
    }

    public void onAdEnd(AdInfo adInfo) {
        Logger.d("PlayerManager", "onAdEnd()");
        playbackStats = newPlaybackStats();
        for (AnalyticsManager analyticsManager : analyticsManagers) {
            if ((adInfo.getAdType() == AdInfo.AdType.preroll && analyticsManager.isTrackPrerolls()) ||
                    (adInfo.getAdType() == AdInfo.AdType.midroll && analyticsManager.isTrackMidrolls())) {
                analyticsManager.onAdEnd(playbackStats, adInfo);
            }
        }
    }

    public void onAdBreakEnd(AdInfo adInfo) {
        // Clears the break flag only on the manager matching the ad type, mirroring
        // onAdBreakStart.
        Logger.d("PlayerManager", "onAdBreakEnd()");
        playbackStats = newPlaybackStats();
        if (prerollAdManager != null && adInfo.getAdType() == AdInfo.AdType.preroll) {
            prerollAdManager.setInAdBreak(false);
        }
        if (midrollAdManager != null && adInfo.getAdType() == AdInfo.AdType.midroll) {
            midrollAdManager.setInAdBreak(false);
        }
        for (AnalyticsManager analyticsManager : analyticsManagers) {
            if ((adInfo.getAdType() == AdInfo.AdType.preroll && analyticsManager.isTrackPrerolls()) ||
                    (adInfo.getAdType() == AdInfo.AdType.midroll && analyticsManager.isTrackMidrolls())) {
                analyticsManager.onAdBreakEnd(playbackStats, adInfo);
            }
        }
    }

    public void onAdProgress(AdInfo adInfo) {
        Logger.d("PlayerManager", "onAdProgress()");
        playbackStats = newPlaybackStats();
        // The event reaches the ad manager's own playback listener only when its type matches and
        // a listener is set.
        if (prerollAdManager != null && prerollAdManager.getAdPlaybackListener() != null && adInfo.getAdType() == AdInfo.AdType.preroll) {
            prerollAdManager.getAdPlaybackListener().onAdProgress(adInfo);
        }
        if (midrollAdManager != null && midrollAdManager.getAdPlaybackListener() != null && adInfo.getAdType() == AdInfo.AdType.midroll) {
            midrollAdManager.getAdPlaybackListener().onAdProgress(adInfo);
        }
        for (AnalyticsManager analyticsManager : analyticsManagers) {
            if ((adInfo.getAdType() == AdInfo.AdType.preroll && analyticsManager.isTrackPrerolls()) ||
                    (adInfo.getAdType() == AdInfo.AdType.midroll && analyticsManager.isTrackMidrolls())) {
                analyticsManager.onAdProgress(playbackStats, adInfo);
            }
        }
    }

    // Read by afChangeListener and by every focus request and abandon.
    public boolean isAudioFocusHandlingEnabled() {
        return isAudioFocusHandlingEnabled;
    }

    public void setAudioFocusHandlingEnabled(boolean isAudioFocusHandlingEnabled) {
        this.isAudioFocusHandlingEnabled = isAudioFocusHandlingEnabled;
    }

    /**
     * By default, PlayableManager listens for changes in closed captions preference
     *
     * @return {@code true} if closed caption preference changes are handled.
     */
    public boolean isClosedCaptionsHandlingEnabled() {
        // Read in onPrepared to decide whether to follow the system caption preference.
        return isClosedCaptionsHandlingEnabled;
    }

    /**
     * Enables or disables control over closed captions from PlayableManager.
     *
     * @param closedCaptionsHandlingEnabled {@code true} to handle closed caption preference changes.
     */
    public void setClosedCaptionsHandlingEnabled(boolean closedCaptionsHandlingEnabled) {
        isClosedCaptionsHandlingEnabled = closedCaptionsHandlingEnabled;
    }

    /**
     * Gets the name of the vendor.
     *
     * @return The name of the application vendor.
     */
    @SuppressWarnings("unused")
    public static String getVendorName() {
        return VENDOR_NAME;
    }

    /**
     * Gets the version code for this application.
     *
     * @return The version code for this application.
     */
    public static int getVersionCode() {
        return 10604;
    }

    /**
     * Gets the version name for this application.
     *
     * @return The version name for this application.
     */
    @SuppressWarnings("unused")
    public static String getVersionName() {
        return "1.6.4";
    }

    // === Closed Caption Management ===

    /**
     * Based on APIs, CaptionsChangeListener is available in Kitkat and up.
     * By implementing, captions can become programmatically toggled by user settings.
     */
    private static class CaptioningChangeListener extends CaptioningManager.CaptioningChangeListener {

        /**
         * Follows the system caption settings. It holds the manager weakly, so the system service
         * keeping this listener does not keep the player alive.
         */
        private static final String TAG = CaptioningChangeListener.class.getSimpleName();

        CaptioningManager captioningManager;
        WeakReference<PlayerManager> playerManagerRef;

        public CaptioningChangeListener(CaptioningManager captioningManager, PlayerManager playerManager) {
            this.captioningManager = captioningManager;
            this.playerManagerRef = new WeakReference<>(playerManager);
        }

        @Override
        public void onEnabledChanged(boolean enabled) {
            // Ignored until the player is prepared. Enabling selects text track 0, the first
            // track, and disabling selects -1, meaning no track.
            if (playerManagerRef.get() == null || !playerManagerRef.get().isPrepared()) {
                return;
            }
            if (enabled) {
                playerManagerRef.get().setSelectedTextTrack(0);
            } else {
                playerManagerRef.get().setSelectedTextTrack(-1);
            }
        }

        @Override
        public void onFontScaleChanged(float fontScale) {
            if (playerManagerRef.get() != null) {
                // The font scale change is applied together with the current user style, because
                // setCaptionStyle takes both.
                playerManagerRef.get().setCaptionStyle(fontScale, captioningManager.getUserStyle());
            }
        }

        @Override
        public void onUserStyleChanged(CaptioningManager.CaptionStyle userStyle) {
            if (playerManagerRef.get() != null) {
                playerManagerRef.get().setCaptionStyle(captioningManager.getFontScale(), userStyle);
            }
        }

        /**
         * Locale changes are not acted on.
         */
        @Override
        public void onLocaleChanged(Locale locale) {
        }
    }

    // BUFFERED means buffering has finished but playback is not running; updateTimeStats accrues
    // no time in it or in STOPPED.
    public static enum PlaybackStatus {
        STOPPED,
        PLAYING,
        BUFFERING,
        BUFFERED,
        PAUSED;
    }

    // The usual order is UNINITIALIZED, PROCESSING, PREPARING, READY, PLAYING, with DESTROYING as
    // a transient step before UNINITIALIZED during release and destroy.
    public static enum PlayerManagerStatus {
        UNINITIALIZED,
        PROCESSING,
        PREPARING,
        READY,
        PLAYING,
        DESTROYING
    }

    // Private start and stop phases of the host lifecycle, used to gate promise resolution and
    // playback.
    private enum LifecycleState {
        STOPPED,
        STARTING,
        STARTED
    }

    // Self-rescheduling poller. new Handler() binds it to the looper of the thread that constructs
    // the manager. It holds the manager weakly, so a pending tick does not keep a discarded
    // manager alive.
    private static class PlaybackRunnable implements Runnable {

        private final Handler handler;
        private final WeakReference<PlayerManager> playerManagerRef;
        private long intervalMs;
        private int previousPosition;

        public PlaybackRunnable(PlayerManager playerManager) {
            this.handler = new Handler();
            this.playerManagerRef = new WeakReference<>(playerManager);
            intervalMs = 1000;
        }

        public void setInterval(long intervalMs) {
            this.intervalMs = intervalMs;
        }

        /**
         * Removing pending callbacks before running one tick at once keeps a single loop, even
         * when start is called repeatedly.
         */
        public void start() {
            stop();
            run();
        }

        public void stop() {
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            PlayerManager playerManager = playerManagerRef.get();
            // Once the manager is collected the chain stops, because no new tick is posted.
            if (playerManager == null) {
                return;
            }
            if (playerManager.isPrepared()) {
                playerManager.onContentProgress();
            }
            // Preroll ad info takes precedence over midroll, and progress is reported only while
            // an ad is actually playing.
            AdInfo adInfo = null;
            if (playerManager.getPrerollAdManager() != null) {
                adInfo = playerManager.getPrerollAdManager().getAdInfo();
            }
            if (adInfo == null && playerManager.getMidrollAdManager() != null) {
                adInfo = playerManager.getMidrollAdManager().getAdInfo();
            }
            if (adInfo != null && playerManager.isAdPlaying()) {
                playerManager.onAdProgress(adInfo);
            }

            // Cue events are classified by the playhead movement between ticks. Example: a cue at
            // 10000 lasting 5000 ends at 15000. Moving from 9500 to 10400 gives ENTER, 10400 to
            // 11400 gives COUNTDOWN with 3600 remaining, and 14900 to 15300 gives EXIT. A jump
            // from 9000 to 16000 fires nothing. A zero-duration cue only ever gets ENTER.
            if (playerManager.cuePointEventListener != null && playerManager.getPlayable() != null) {
                List<CuePoint> cuePoints = playerManager.getPlayable().getCuePoints();
                if (cuePoints != null) {
                    for (CuePoint cuePoint : cuePoints) {
                        long endMillis = cuePoint.getStartMillis() + cuePoint.getDurationMillis();
                        CuePointEvent.ResponseType responseType = null;
                        long remainingTime = 0;
                        // ENTER is tested first, so the tick that crosses the start reports ENTER,
                        // and COUNTDOWN starts only on the following ticks.
                        if (playerManager.getCurrentPosition() >= cuePoint.getStartMillis() && previousPosition < cuePoint.getStartMillis()
                                && (cuePoint.getDurationMillis() == 0 || playerManager.getCurrentPosition() <= endMillis)) {
                            responseType = CuePointEvent.ResponseType.ENTER;
                        } else if (cuePoint.getDurationMillis() > 0) {
                            if (playerManager.getCurrentPosition() >= endMillis && previousPosition < endMillis && previousPosition >= cuePoint.getStartMillis()) {
                                responseType = CuePointEvent.ResponseType.EXIT;
                            } else if (playerManager.getCurrentPosition() > cuePoint.getStartMillis() && playerManager.getCurrentPosition() < endMillis) {
                                responseType = CuePointEvent.ResponseType.COUNTDOWN;
                                remainingTime = endMillis - playerManager.getCurrentPosition();
                            }
                        }
                        if (responseType != null) {
                            CuePointEvent cuePointEvent = new CuePointEvent(cuePoint.getStartMillis(), endMillis, cuePoint.getDurationMillis(),
                                    remainingTime, cuePoint.getType(), responseType);
                            switch (responseType) {
                                case ENTER:
                                    playerManager.cuePointEventListener.onCuePointStart(cuePointEvent);
                                    break;
                                case EXIT:
                                    playerManager.cuePointEventListener.onCuePointEnd(cuePointEvent);
                                    break;
                                case COUNTDOWN:
                                    playerManager.cuePointEventListener.onCuePointProgress(cuePointEvent);
                                    break;
                            }
                        }
                    }
                }
            }

            // Recorded on every tick, even without cue points. It starts at 0, and ENTER needs the
            // previous position below the start, so a cue starting at 0 never yields ENTER.
            previousPosition = playerManager.getCurrentPosition();
            // Reschedules itself; stop() removes this pending post.
            handler.postDelayed(this, intervalMs);
        }
    }

    // Invoked by the internal touch listener on ACTION_DOWN only.
    public interface OnTouchListener {
        public void onTouch();
    }
}
