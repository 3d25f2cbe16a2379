/*
 * Hosts video playback inside a React Native view. The setters store props and mark content dirty,
 * then propertiesDidSet tears down and rebuilds a player manager: an Adobe one for live sources
 * and an ExoPlayer one for VOD. It also attaches FreeWheel ad managers for VOD or an
 * Auditude-configured AdobeAdManager for live, and starts a playable promise. Player, ad and React
 * host lifecycle callbacks update a small state model made of m_currentPlayerState, the ad break
 * flags and the playback-started flag. Each change goes out as a named JS event through sendEvent,
 * which also sends a local status broadcast. The inner AspectRatioFrameLayout is re-measured and
 * centred on the UI thread whenever size, aspect ratio or ad state changes.
 */
package com.valdano.origin.video_block;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.adobe.mediacore.MediaPlayerEvent;
import com.adobe.mediacore.TimedMetadataEvent;
import com.adobe.mediacore.TimedMetadataEventListener;
import com.adobe.mediacore.metadata.Metadata;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.valdano.android.ads.AdInfo;
import com.valdano.android.ads.AdManager;
import com.valdano.android.analytics.PlaybackStats;
import com.valdano.android.videoplayer.PlaybackListener;
import com.valdano.android.videoplayer.PlayerError;
import com.valdano.android.videoplayer.PlayerManager;
import com.valdano.android.videoplayer.TimedKeyValueItem;
import com.valdano.android.videoplayer.VideoTrackFormat;
import com.valdano.android.videoplayer.adobe.AdobePlayerManager;
import com.valdano.android.videoplayer.adobe.advertising.AdobeAdManager;
import com.valdano.android.videoplayer.ads.freewheel.FreewheelAdDelegate;
import com.valdano.android.videoplayer.ads.freewheel.FreewheelMidrollAdManager;
import com.valdano.android.videoplayer.ads.freewheel.FreewheelPrerollAdManager;
import com.valdano.android.videoplayer.exoplayer2.DefaultExoPlayer2Manager;
import com.valdano.android.videoplayer.exoplayer2.ExoPlayer2Manager;
import com.valdano.android.videoplayer.fullscreen.DeviceUtils;
import com.valdano.android.videoplayer.playable.AdMetadata;
import com.valdano.android.videoplayer.playable.CuePoint;
import com.valdano.android.videoplayer.playable.Playable;
import com.valdano.android.videoplayer.playable.PlayablePromise;
import com.valdano.android.videoplayer.playable.PlayerManagerStatusListener;
import com.valdano.android.videoplayer.playable.media_json.MediaJsonPlayablePromise;
import com.valdano.android.videoplayer.playable.media_json.TokenPlayablePromise;
import com.valdano.android.videoplayer.playable.url.UrlPlayablePromise;
import com.valdano.android.videoplayer.playable.url.UrlPromiseResolverFactory;
import com.valdano.origin.video_block.channels.WatchNextAdapter;
import com.valdano.origin.video_block.service.MediaBrowserHelper;
import com.valdano.origin.video_block.service.OriginMediaSessionService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Integration with React Native View.
 * Handles both VOD and Live video.
 */

@SuppressWarnings({"unused", "ConstantConditions", "FieldMayBeFinal"})
public class OriginVideoView extends LinearLayout
        implements PlayerManagerStatusListener,
        PlaybackListener,
        AdManager.AdPlaybackListener,
        LifecycleEventListener,
        MediaControl {
    public static final String TAG = OriginVideoView.class.getSimpleName();
    // Tag name and attribute keys matched by onTimedMetadata(String, List); keys are compared
    // after upper-casing, so the match ignores case.
    public static final String EXTXSCTE35_TAG = "#EXT-X-SCTE35";
    public static final String EXTXSCTE35_TYPE = "TYPE";
    public static final String EXTXSCTE35_DURATION = "DURATION";
    public static final String EXTXSCTE35_ID = "ID";
    // Registered on the Adobe media player in onPrepared. It turns every key of the event's
    // metadata into a TimedKeyValueItem stamped with the event time and passes them, with the
    // metadata name as tag, to onTimedMetadata(String, List). Events with null metadata are
    // dropped.
    private TimedMetadataEventListener timedMetadataEventListener = new TimedMetadataEventListener() {
        @Override
        public void onTimedMetadata(TimedMetadataEvent timedMetadataEvent) {
            Metadata metadata = timedMetadataEvent.getTimedMetadata().getMetadata();
            if (metadata != null) {
                List<TimedKeyValueItem> items = new ArrayList<>();
                for (String key : metadata.keySet()) {
                    items.add(new TimedKeyValueItem(key,
                            metadata.getValue(key),
                            timedMetadataEvent.getTimedMetadata().getTime()));
                }
                OriginVideoView.this.onTimedMetadata(timedMetadataEvent.getTimedMetadata().getName(), items);
            }
        }
    };
    // Driven by the player and ad callbacks; its name() is sent in every status broadcast, and
    // cleanup resets it to STOPPED.
    private PlayerState m_currentPlayerState = PlayerState.UNKNOWN;
    private PlayerManager m_playerManager;
    private AspectRatioFrameLayout m_videoFrame;
    private AudioIntentReceiver m_audioIntentReceiver;
    // Rebuilt by setLivePrerollForgivenessTime, cancelled by setSource on a new source, and
    // started when a live preroll ends; its onFinish clears m_prerollHasForgiveness.
    private CountDownTimer m_prerollForgivenessTimeoutTask;
    // Used only for VOD with a FreeWheel config; for live, m_midrollAdManager holds the
    // AdobeAdManager and this stays null.
    private AdManager m_prerollAdManager;
    private AdManager m_midrollAdManager;
    // Width over height of the video; cleanup resets it to 16/9 and onDimensionsChange replaces it
    // with the real ratio.
    private float m_aspectRatio;
    // Milliseconds, as returned by the player manager; onPrepared compares against it so
    // DURATION_CHANGED fires only when the value differs.
    private long m_contentDuration;
    // Gate for propertiesDidSet: setters that need a new player set it, and cleanup (run through
    // init) clears it.
    private boolean m_isContentDirty;
    private boolean m_isOnAdBreak;
    private boolean m_prerollHasForgiveness = false;
    // Makes startPlayback run once per load; cleanup clears it, and onBufferComplete restores the
    // pre-buffering state only once it is set.
    private boolean m_playbackHasStarted;
    private boolean m_isAdPlaying;
    // Seconds; caps AD_PROGRESS in onAdProgress and is sent, as milliseconds, in every status
    // broadcast.
    private double m_currentAdPodDuration;
    // Set true by cleanup and cleared by the first onContentProgress after it, which uses it to
    // trigger one extra frame layout.
    private boolean m_hasFirstFramePlayed;
    // Set by onHostPause and cleared by onHostResume; while true, setPaused ignores every call and
    // onContentResume pauses content again.
    private boolean m_isOnBackground;
    // Last bitrate sent to JS, so sendBitRate can skip repeats; cleanup resets it to 0.
    private Integer m_previousBitRate;

    // Settable non-property values
    private VideoSource m_source = null;
    private AdConfigFreeWheel m_adConfigFreeWheel = null;
    private AdConfigAuditude m_adConfigAuditude = null;
    private int m_resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
    private boolean m_paused = false;
    private boolean m_muted = false;
    private float m_volume = 1.0f;
    private boolean m_showClosedCaptions = false;
    private boolean m_showSystemUI = true;
    // Seconds; used as the start position of each new playable and refreshed from the player on
    // host pause so a rebuild resumes from there.
    private float m_currentTime = 0.0f;
    // Saved by onBufferStart and put back by onBufferComplete once playback has started.
    private PlayerState m_stateBeforeBuffering;
    // Last content position in seconds from onContentProgress; the status broadcast sends it in
    // whole seconds converted to milliseconds.
    private double m_progress;
    private double m_adProgress;

    // Connection to the Service

    MediaBrowserHelper mediaBrowserHelper;

    private LocalBroadcastManager localBroadcastManager;

    // Posted with a delay by startPlaybackTask and removed again by onAdBreakStart, so content
    // start is not announced while an ad break runs.
    private Runnable m_playbackStartTask = new Runnable() {
        @Override
        public void run() {
            startPlayback();
        }
    };

    // Starts listening in onHostResume and stops in onHostPause.
    private MediaControlReceiver mediaControlReceiver;

    // Constructor

    public OriginVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Log.d(TAG, "OriginVideoView(Context, AttributeSet)");
    }

    public OriginVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Log.d(TAG, "OriginVideoView(Context, AttributeSet, int)");
    }

    public OriginVideoView(ThemedReactContext reactContext) {
        super(reactContext);

        Log.d(TAG, "OriginVideoView(ThemedReactContext)");

        // Fills the parent and centres children, so the video frame positioned by
        // updateVideoFrameLayout sits in the middle.
        LayoutParams layoutParams = new LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );

        layoutParams.gravity = Gravity.CENTER;
        layoutParams.weight = 1.0f;

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(layoutParams);
        setBackgroundColor(Color.TRANSPARENT);

        // Connects to OriginMediaSessionService as soon as the view exists; onContentStart later
        // hands the ExoPlayer instance to that service.
        mediaBrowserHelper = new MediaBrowserConnection(getContext());
        mediaBrowserHelper.registerCallback(new MediaBrowserListener());
        mediaBrowserHelper.onStart();

        localBroadcastManager = LocalBroadcastManager.getInstance(reactContext);

        mediaControlReceiver = new MediaControlReceiver(reactContext, this);

        // Creates a first forgiveness timer, so setSource's cancel and onAdBreakEnd's start have
        // an object before any ad config arrives.
        setLivePrerollForgivenessTime(AdConfigAuditude.DEFAULT_AD_FORGIVENESS_TIME_SECONDS);
    }

    // View Lifecycle

    @Override
    public void requestLayout() {
        // Every layout request also re-centres the video frame; that work is posted through
        // UiThreadUtil, so it may finish after this call returns.
        super.requestLayout();
        updateVideoFrameLayout();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped, since measuring the frame against a zero box gives nothing to
        // centre.
        if (w > 0 && h > 0) {
            updateVideoFrameLayout();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A finger lift during an ad break is reported to JS as AD_CLICKED; returning false keeps
        // the touch flowing to child views.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (isOnAdBreak()) {
                sendEvent(Event.AD_CLICKED);
            }
        }
        return false;
    }

    // Player Manager Status Listener

    @Override
    public void onInitializeComplete(PlayerManager playerManager) {
        Log.d(TAG, "onInitializeComplete");
    }

    @Override
    public void onInitializeStart(PlayerManager playerManager) {
        Log.d(TAG, "onInitializeStart");
    }

    @Override
    public void onPlayableProcessComplete(PlayerManager playerManager, Playable playable) {
        Log.d(TAG, "onPlayableProcessComplete");

        // Milliseconds to seconds; 0 leaves contentSegments empty below.
        double totalDuration = playable.getDurationMillis() / 1000.0;
        String drmType = playable.getTokenType();

        // Data to send with the onMediaInfo event

        WritableMap mediaInfo = new WritableNativeMap();

        mediaInfo.putString("url", playable.getUrl());

        // Type
        switch (playable.getPlaybackType()) {
            // LINEAR maps to "live" and NONLINEAR to "vod"; any other value leaves "type" unset,
            // though a non-empty segment list overwrites it below.
            case LINEAR:
                mediaInfo.putString("type", "live");
                break;
            case NONLINEAR:
                mediaInfo.putString("type", "vod");
                break;
            case UNKNOWN:
                mediaInfo.putString("type", "unknown");
                break;
            default:
                break;
        }

        // Total Duration
        mediaInfo.putDouble("duration", totalDuration);

        // DrmType
        if (drmType == null) {
            // JS always receives a string; a missing token type becomes "none".
            drmType = "none";
        }
        mediaInfo.putString("tokenType", drmType);

        // Content Segments Duration
        List<Long> midrollAdBreaksMillis = new ArrayList<>();
        // Midroll trigger positions in milliseconds, kept empty when the ad metadata has none.
        if (playable.getAdMetadata().getMidrollAdBreaksMillis() != null) {
            midrollAdBreaksMillis = playable.getAdMetadata().getMidrollAdBreaksMillis();
        }

        // Splits the duration at each midroll break. Example: 600 s total with breaks at 120000
        // and 300000 ms gives segments of 120, 180 and 300 s. With no breaks there is one segment
        // of the whole duration, and with zero duration there is none.
        List<Double> contentSegments = new ArrayList<>();
        if (totalDuration != 0.) {
            double lastPosition = 0.0;
            double triggerSeconds;
            for (Long triggerMillis : midrollAdBreaksMillis) {
                triggerSeconds = triggerMillis / 1000.0;
                contentSegments.add(triggerSeconds - lastPosition);
                lastPosition = triggerSeconds;
            }
            contentSegments.add(totalDuration - lastPosition);
        }

        WritableArray contentSegmentsArray = new WritableNativeArray();
        // Running start of each segment; for the example above the starts are 0, 120 and 300 s.
        double startTime = 0.0;
        for (double duration : contentSegments) {
            WritableMap segment = new WritableNativeMap();
            segment.putDouble("start", startTime);
            segment.putDouble("duration", duration);
            contentSegmentsArray.pushMap(segment);
            startTime += duration;
        }

        // Any content with a non-zero duration produces at least one segment, so such content is
        // reported as "vod" whatever its playback type.
        if (contentSegmentsArray.size() > 0) {
            mediaInfo.putString("type", "vod");
        }

        mediaInfo.putArray("contentSegments", contentSegmentsArray);

        // Content Metadata
        List<CuePoint> contentMetadata = new ArrayList<>();
        if (playable.getCuePoints() != null) {
            contentMetadata = playable.getCuePoints();
        }

        WritableArray contentMetadataList = new WritableNativeArray();
        for (CuePoint metadata : contentMetadata) {
            WritableMap data = new WritableNativeMap();
            data.putString("type", metadata.getType());
            data.putDouble("start", metadata.getStartMillis() / 1000.0);
            data.putDouble("duration", metadata.getDurationMillis() / 1000.0);
            contentMetadataList.pushMap(data);
        }

        mediaInfo.putArray("contentMetadata", contentMetadataList);

        // Event data
        WritableArray eventData = new WritableNativeArray();
        eventData.pushMap(mediaInfo);

        sendEvent(Event.MEDIA_INFO, eventData);
    }

    @Override
    public void onPlayableProcessError(PlayerManager playerManager, PlayerError playerError) {
        Log.d(TAG, "onPlayableProcessError");
    }

    @Override
    public void onPlayableProcessStart(PlayerManager playerManager) {
        Log.d(TAG, "onPlayableProcessStart");

        // Event data
        WritableMap event = new WritableNativeMap();
        event.putString("playerType", playerManager.getPlayerType());
        event.putString("version", playerManager.getPlayerVersion());

        WritableArray eventData = new WritableNativeArray();
        eventData.pushMap(event);

        sendEvent(Event.VIDEO_LOAD_STARTED, eventData);
    }

    @Override
    public void onPlaybackComplete(PlayerManager playerManager) {
        Log.d(TAG, "onPlaybackComplete");
    }

    @Override
    public void onPlaybackError(PlayerManager playerManager, PlayerError playerError) {
        Log.d(TAG, "onPlaybackError");

        // Payload is the error code's name, its numeric value and the localized message, in that
        // order; onError sends the same shape as VIDEO_LOAD_ERROR.
        WritableArray data = new WritableNativeArray();
        data.pushString(playerError.getCode().toString());
        data.pushInt(playerError.getCode().getValue());
        data.pushString(playerError.getLocalizedMessage());

        sendEvent(Event.PLAYBACK_ERROR, data);
    }

    @Override
    public void onPlaybackStart(PlayerManager playerManager) {
        Log.d(TAG, "onPlaybackStart");
    }

    @Override
    public void onPlayerDestroyComplete(PlayerManager playerManager) {
        Log.d(TAG, "onPlayerDestroyComplete");
    }

    @Override
    public void onPlayerDestroyStart(PlayerManager playerManager) {
        Log.d(TAG, "onPlayerDestroyStart");
    }

    @Override
    public void onPlayerProcessComplete(PlayerManager playerManager) {
        Log.d(TAG, "onPlayerProcessComplete");
        sendEvent(Event.VIDEO_LOAD_FINISHED);
    }

    public void onStopRequest() {
        Log.d(TAG, "onStopRequest");
        // Mark the player as stopped and notify JS of the stop request
        m_currentPlayerState = PlayerState.STOPPED;
        sendEvent(Event.STOP_REQUEST);
    }

    @Override
    public void onPlayerProcessError(PlayerManager playerManager, PlayerError playerError) {
        Log.d(TAG, "onPlayerProcessError");
    }

    @Override
    public void onPlayerProcessStart(PlayerManager playerManager) {
        Log.d(TAG, "onPlayerProcessStart");
    }

    @Override
    public void onPlaybackReady(PlayerManager playerManager) {
        Log.d(TAG, "onPlaybackReady");
        // Select the first text track when closed captions are on
        if (m_showClosedCaptions) {
            // Text track 0 is the one setShowClosedCaptions selects as well.
            playerManager.setSelectedTextTrack(0);
        }
    }

    @Override
    public void onPrepared(PlayerManager playerManager) {
        Log.d(TAG, "onPrepared");

        // Sent to JS in seconds, e.g. 5400000 ms becomes 5400.0.
        long duration = playerManager.getDuration();

        if (m_contentDuration != duration) {
            m_contentDuration = duration;

            WritableArray data = new WritableNativeArray();
            data.pushDouble(m_contentDuration / 1000.0);

            sendEvent(Event.DURATION_CHANGED, data);
        }

        // Only the Adobe player delivers timed metadata here; the listener is added each time the
        // player reports it is prepared.
        if (m_playerManager instanceof AdobePlayerManager) {
            AdobePlayerManager adobePlayerManager = (AdobePlayerManager) m_playerManager;
            adobePlayerManager.getMediaPlayer().addEventListener(MediaPlayerEvent.TIMED_METADATA_AVAILABLE, timedMetadataEventListener);
        }
    }

    @Override
    public void onDimensionsChange(PlayerManager playerManager, long width, long height, float pixelAspectRatio) {
        Log.d(TAG, "onDimensionsChange");

        // Float division, so a zero height yields infinity or NaN instead of an exception.
        float aspectRatio = (float) width / (float) height;

        if (m_aspectRatio != aspectRatio) {
            m_aspectRatio = aspectRatio;
        }

        updateVideoFrameLayout();
    }

    @Override
    public void onAudioFocusChange(PlayerManager playerManager, int focusChange) {
        Log.d(TAG, "onAudioFocusChange: " + focusChange);

        // Release the player when audio focus is lost
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            // Same stop, onStop, detach and onDestroy order as cleanup, but the ad managers, the
            // frame and the state flags are left as they are.
            if (m_playerManager != null) {
                m_playerManager.stop();
                m_playerManager.onStop();
                m_playerManager.detach();
                m_playerManager.onDestroy();
                m_playerManager = null;
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            // Rebuild the player when audio focus comes back
            m_isContentDirty = true;
            // Dirty is set first because propertiesDidSet returns at once without it; init inside
            // it then calls cleanup before the new player is built.
            propertiesDidSet();
        }
    }

    @Override
    public void onContentProgress(PlayerManager playerManager, PlaybackStats playbackStats) {
        // Seconds; kept even before playback starts so the status broadcast carries it.
        m_progress = playbackStats.getCurrentPositionSeconds();

        WritableArray data = new WritableNativeArray();
        data.pushDouble(m_progress);

        // The first content tick after an ad break ends moves the state back to PLAYING.
        if (m_currentPlayerState == PlayerState.AD_BREAK_END) {
            m_currentPlayerState = PlayerState.PLAYING;
        }

        // No time updates reach JS until startPlayback has run.
        if (m_playbackHasStarted) {
            sendEvent(Event.CURRENT_TIME_UPDATED, data);
        }

        // One relayout on the first tick after cleanup, once the video is producing frames.
        if (m_hasFirstFramePlayed) {
            updateVideoFrameLayout();
            m_hasFirstFramePlayed = false;
        }
    }

    @Override
    public void onTimedMetadata(PlayerManager playerManager, List<TimedKeyValueItem> metadata) {
        //Adding This onTimedMetadata method to implement the abstract method
    }

    // Handles only the SCTE-35 tag. It picks out TYPE, DURATION and ID and sends them as
    // VIDEO_PROGRAM_CHANGED; missing keys leave "", 0.0 and "". Other keys appear only in the
    // logged string. Example: TYPE=x, DURATION="30", ID=y sends type x, duration 30.0, id y.
    @SuppressWarnings("SameParameterValue")
    public void onTimedMetadata(String tag, List<TimedKeyValueItem> metadata) {
        Log.d(TAG, "onTimedMetadata " + tag);
        if (tag.equals(EXTXSCTE35_TAG)) {
            String id = "";
            String type = "";
            double duration = 0.0;
            String metadataString = "{";
            for (TimedKeyValueItem item : metadata) {
                // Items with a null key are skipped entirely, including from the logged string.
                if (item.key == null) {
                    continue;
                }
                switch (item.key.toUpperCase()) {
                    case EXTXSCTE35_TYPE:
                        type = (String) item.value;
                        break;
                    case EXTXSCTE35_DURATION:
                        // Numbers are used directly; anything else is parsed from its text, so a
                        // value such as "abc" makes Double.parseDouble throw NumberFormatException
                        // out of this method.
                        duration = item.value instanceof Number ? ((Number) item.value).doubleValue() : Double.parseDouble(String.valueOf(item.value));
                        break;
                    case EXTXSCTE35_ID:
                        id = (String) item.value;
                        break;
                }
                // Each pair is appended as key=value followed by ", ", so the logged text ends
                // with ", }".
                metadataString = metadataString.concat(item.key + "=" + item.value + ", ");
            }
            metadataString = metadataString.concat("}");

            WritableMap mediaEventData = new WritableNativeMap();
            mediaEventData.putString("type", type);
            mediaEventData.putDouble("duration", duration);
            mediaEventData.putString("id", id);

            WritableArray eventData = new WritableNativeArray();
            eventData.pushMap(mediaEventData);
            Log.d(TAG, "on Program Boundary changed " + metadataString);
            sendEvent(Event.VIDEO_PROGRAM_CHANGED, eventData);
        }
    }

    @Override
    public void onContentPause(PlayerManager playerManager) {
        Log.d(TAG, "onContentPause");

        // In the foreground a content pause marks the view as paused; in the background the flag is kept
        m_paused = !m_isOnBackground || m_paused;

        m_currentPlayerState = PlayerState.PAUSED;
        sendEvent(Event.PAUSE);
        // A pause is the point where a TV Watch Next entry is added or removed.
        tryAddingToWatchNext(playerManager);
    }

    // Acts only on TV. It adds the item when the position lies strictly between 5% and 95% of the
    // duration and removes it otherwise. Example: duration 1000000 ms gives bounds 50000 and
    // 950000; position 40000 removes, 500000 adds. The cast relies on setSource building an
    // OriginTvVideoSource on TV.
    private void tryAddingToWatchNext(PlayerManager playerManager) {
        if (isValidTv()) {
            int duration = playerManager.getDuration();
            int currentPosition = playerManager.getCurrentPosition();
            double fivePercent = duration * 0.05;
            double ninetyFivePercent = duration * 0.95;
            OriginTvVideoSource tvSource = (OriginTvVideoSource) this.m_source;
            if (tvSource.canAddToWatchNext()) {
                if (currentPosition > fivePercent && currentPosition < ninetyFivePercent) {
                    WatchNextAdapter.INSTANCE.addToWatchNextRow(this.getContext(), tvSource, currentPosition, duration);
                } else {
                    WatchNextAdapter.INSTANCE.removeFromWatchNext(this.getContext(), tvSource.getMediaId());
                }
            }
        }
    }

    private boolean isValidTv() {
        UiModeManager uiModeManager = (UiModeManager) getContext().getSystemService(Context.UI_MODE_SERVICE);
        // True only in television UI mode on API 26 (Android O) or later; setSource and
        // tryAddingToWatchNext both use this check.
        return (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
    }

    @Override
    public void onContentResume(PlayerManager playerManager) {
        Log.d(TAG, "onContentResume");

        // While the host is in the background, a resume from the player is undone at once so
        // content stays paused.
        if (!m_isOnBackground) {
            m_paused = false;
            m_currentPlayerState = PlayerState.PLAYING;
            sendEvent(Event.PLAY);
        } else {
            m_playerManager.pauseContent();
        }
    }

    @Override
    public void onContentSeek(PlayerManager playerManager, long position, long duration) {
        Log.d(TAG, "onContentSeek");
    }

    @Override
    public void onContentStop(PlayerManager playerManager) {
        Log.d(TAG, "onContentStop");
        tryAddingToWatchNext(playerManager);
    }

    @Override
    public void onContentStart(PlayerManager playerManager, int width, int height) {
        Log.d(TAG, "onContentStart");

        // Re-apply the closed captions setting once content starts
        setShowClosedCaptions(m_showClosedCaptions);

        // Only the ExoPlayer path hands the player to the media session service and starts
        // playback here; the Adobe path starts through onBufferComplete or onAdBreakEnd.
        if (m_playerManager instanceof ExoPlayer2Manager) {
            ExoPlayer2Manager manager = (ExoPlayer2Manager) m_playerManager;
            SimpleExoPlayer player = manager.getPlayer();
            if (player != null) {
                OriginMediaSessionService.getInstance().setPlayer(player, this);
            }
            startPlayback();
        }
    }

    @Override
    public void onContentComplete(PlayerManager playerManager) {
        Log.d(TAG, "onContentComplete");

        // Finished content is also removed from Watch Next on TV.
        m_currentPlayerState = PlayerState.STOPPED;
        sendEvent(Event.PLAYBACK_FINISHED);
        if (isValidTv()) {
            WatchNextAdapter.INSTANCE.removeFromWatchNext(this.getContext(), m_source.getMediaId());
        }
    }

    @Override
    public void onBufferStart(PlayerManager playerManager) {
        Log.d(TAG, "onBufferStart");

        // A repeated buffer start is ignored so m_stateBeforeBuffering keeps the real earlier
        // state instead of BUFFERING.
        if (m_currentPlayerState == PlayerState.BUFFERING) {
            return;
        }

        // Cache the previous player state to restore it after buffering
        m_stateBeforeBuffering = m_currentPlayerState;
        m_currentPlayerState = PlayerState.BUFFERING;

        sendEvent(Event.BUFFERING_STARTED);
    }

    @Override
    public void onBufferComplete(PlayerManager playerManager) {
        Log.d(TAG, "onBufferComplete");

        List<VideoTrackFormat> tracks = playerManager.getVideoTracks();

        // Acts only while buffering and when at least one video track exists. The state drops to
        // UNKNOWN and is restored only if playback had started; otherwise the delayed
        // startPlayback later sets PLAYING.
        if (tracks.size() > 0 && m_currentPlayerState == PlayerState.BUFFERING) {
            m_currentPlayerState = PlayerState.UNKNOWN;
            sendEvent(Event.BUFFERING_FINISHED);
            // The first track's bitrate is reported; sendBitRate skips it if it matches the last
            // one sent.
            sendBitRate(tracks.get(0).getBitrate());
            startPlaybackTask();

            if (m_playbackHasStarted) {
                m_currentPlayerState = m_stateBeforeBuffering;
            }
        }
    }

    @Override
    public void onBitrateChanged(PlayerManager playerManager, VideoTrackFormat videoTrack) {
        Log.d(TAG, "onBitrateChanged");
        sendBitRate(videoTrack.getBitrate());
    }

    @Override
    public void onFramerateChanged(PlayerManager playerManager, float framerate) {
        WritableArray data = new WritableNativeArray();
        // Truncated to an int, e.g. 29.97 becomes 29.
        data.pushInt((int) framerate);

        if (m_playbackHasStarted) {
            sendEvent(Event.FRAME_RATE_UPDATED, data);
        }
    }

    @Override
    public void onError(PlayerManager playerManager, PlayerError playerError) {
        // Player errors go to JS as VIDEO_LOAD_ERROR, while onPlaybackError sends the same payload
        // as PLAYBACK_ERROR.
        Log.d(TAG, "onError", playerError);

        WritableArray data = new WritableNativeArray();
        data.pushString(playerError.getCode().toString());
        data.pushInt(playerError.getCode().getValue());
        data.pushString(playerError.getLocalizedMessage());

        sendEvent(Event.VIDEO_LOAD_ERROR, data);
    }

    @Override
    public void play() {
        // Routed through setPaused, so play and pause requests are ignored while the host is in
        // the background.
        setPaused(false);
    }

    @Override
    public void pause() {
        setPaused(true);
    }

    @Override
    public void seekTo(int position) {
        // Position is taken as seconds, since setCurrentTime multiplies by 1000.
        setCurrentTime(position);
    }

    // Ad Playback Listener

    @Override
    public void onAdBreakStart(AdInfo adInfo) {
        Log.d(TAG, "onAdBreakStart");

        // An ad break ends any buffering state and tells JS so.
        if (m_currentPlayerState == PlayerState.BUFFERING) {
            m_currentPlayerState = PlayerState.UNKNOWN;
            sendEvent(Event.BUFFERING_FINISHED);
        }
        // Cancels a pending delayed start, so PLAYBACK_STARTED is not sent during the ad break.
        removeCallbacks(m_playbackStartTask);

        m_isOnAdBreak = true;
        String type = "";

        // Event data
        WritableMap event = new WritableNativeMap();

        if (adInfo.getAdType() != null) {
            switch (adInfo.getAdType()) {
                case preroll:
                    type = "preroll";
                    break;
                case midroll:
                    type = "midroll";
                    break;
                default:
                    break;
            }
        }

        // Seconds; later caps AD_PROGRESS and feeds the ad duration in the status broadcast.
        m_currentAdPodDuration = adInfo.getTotalDurationSeconds();

        event.putInt("index", adInfo.getAdBreakIndex());
        event.putString("type", type);
        event.putDouble("duration", adInfo.getTotalDurationSeconds());
        event.putBoolean("isChoiceCard", false);

        WritableArray eventData = new WritableNativeArray();
        eventData.pushMap(event);

        m_currentPlayerState = PlayerState.AD_BREAK;
        sendEvent(Event.AD_POD_STARTED, eventData);
        updateVideoFrameLayout();
        requestLayout();
    }

    @Override
    public void onAdBreakEnd(AdInfo adInfo) {
        Log.d(TAG, "onAdBreakEnd");

        m_isOnAdBreak = false;
        m_currentPlayerState = PlayerState.AD_BREAK_END;
        sendEvent(Event.AD_POD_COMPLETED);

        // After a live preroll, the forgiveness window opens. While it runs, a rebuild through
        // propertiesDidSet turns preroll off on the AdobeAdManager; the timer's onFinish closes
        // the window.
        if (adInfo.getAdType() != null && adInfo.getAdType() == AdInfo.AdType.preroll) {
            if (m_source.getType() == OriginVideoSource.Type.LIVE) {
                m_prerollHasForgiveness = true;
                m_prerollForgivenessTimeoutTask.start();
            }
        }
        // A preroll end starts content after the 200 ms delay; any other type, including a null
        // type, starts it at once. Both return early if playback already started.
        if (adInfo.getAdType() == AdInfo.AdType.preroll) {
            this.startPlaybackTask();
        } else {
            this.startPlayback();
        }
        updateVideoFrameLayout();
        requestLayout();
    }

    @Override
    public void onAdStart(AdInfo adInfo) {
        // Ad callbacks outside an ad break are ignored.
        if (!m_isOnAdBreak) {
            return;
        }
        Log.d(TAG, "onAdStart");

        m_isAdPlaying = true;
        m_currentAdPodDuration = adInfo.getTotalDurationSeconds();

        // Event data
        WritableMap event = new WritableNativeMap();

        event.putString("clickThroughURL", adInfo.getClickThroughUrl());
        event.putDouble("duration", adInfo.getAdDurationSeconds());
        event.putBoolean("isInteractive", false);

        WritableArray eventData = new WritableNativeArray();
        eventData.pushMap(event);

        sendEvent(Event.AD_STARTED, eventData);

        // For the Adobe player, the midroll manager is set as preroll manager while a preroll ad
        // plays and cleared again in onAdEnd.
        if (adInfo.getAdType() == AdInfo.AdType.preroll && m_playerManager instanceof AdobePlayerManager) {
            m_playerManager.setPrerollAdManager(m_midrollAdManager);
        }
    }

    @Override
    public void onAdEnd(AdInfo adInfo) {
        if (!m_isOnAdBreak) {
            return;
        }
        Log.d(TAG, "onAdEnd");

        m_isAdPlaying = false;
        sendEvent(Event.AD_COMPLETED);

        if (adInfo.getAdType() == AdInfo.AdType.preroll && m_playerManager instanceof AdobePlayerManager) {
            m_playerManager.setPrerollAdManager(null);
        }
    }

    @Override
    public void onAdProgress(AdInfo adInfo) {

        m_adProgress = adInfo.getPositionSeconds();
        double duration = adInfo.getTotalDurationSeconds();

        // Progress goes to JS only while an ad plays and the position is below the rounded pod
        // duration. Example: a pod of 29.6 s rounds to 30, so positions up to just under 30 are
        // sent.
        if (m_isAdPlaying && m_adProgress < Math.round(m_currentAdPodDuration)) {
            WritableArray data = new WritableNativeArray();
            data.pushDouble(m_adProgress);
            data.pushDouble(duration);

            sendEvent(Event.AD_PROGRESS, data);
        }
    }

    @Override
    public void onAdError(AdInfo adInfo, PlayerError playerError) {
        Log.d(TAG, "onAdError");

        sendEvent(Event.AD_FAILED);
    }

    // Player Released Listener

    @Override
    public void onReleased(PlayerManager playerManager) {
        Log.d(TAG, "onReleased");
    }

    // React Lifecycle Listener

    @Override
    public void onHostResume() {
        Log.d(TAG, "onHostResume");
        m_isOnBackground = false;

        // Registration errors are printed and ignored so the rest of resume still runs.
        try {
            getContext().registerReceiver(m_audioIntentReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A ready VOD player is resumed in place. During an ad break the ad is resumed
        // (resumeForAd for Adobe, start otherwise); content restarts only if it was not paused by
        // the user.
        if (m_playerManager != null && m_playerManager.isReady() && m_source != null && m_source.getType() == OriginVideoSource.Type.VOD) {
            m_playerManager.onResume();
            if (isOnAdBreak()) {
                m_isAdPlaying = true;
                sendEvent(Event.AD_RESUMED);
                if (m_playerManager instanceof AdobePlayerManager) {
                    m_playerManager.resumeForAd();
                } else {
                    m_playerManager.start();
                }
            } else {
                if (!m_paused) {
                    if (m_playerManager instanceof AdobePlayerManager) {
                        m_playerManager.resumeContent();
                    }
                    m_playerManager.start();
                }
            }
        } else if (m_playerManager == null && m_source != null) {
            // With no player, the content is rebuilt from the stored source and position.
            m_isContentDirty = true;
            propertiesDidSet();
            if (!m_paused) {
                m_playerManager.start();
            }
        }
        // Re-applies the system UI flags, since the view was hidden or recreated while in the
        // background.
        mediaControlReceiver.startListening();
        setShowSystemUI(m_showSystemUI);
    }

    @Override
    public void onHostPause() {
        Log.d(TAG, "onHostPause");

        m_isOnBackground = true;

        try {
            getContext().unregisterReceiver(m_audioIntentReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A ready VOD player is paused and keeps its place. Otherwise (live, or not ready)
        // everything is torn down, and onHostResume rebuilds it from the stored source.
        if (m_playerManager != null && m_playerManager.isReady() && m_source != null && m_source.getType() == OriginVideoSource.Type.VOD) {
            // Tells the player whether the pause comes from a configuration change, such as
            // rotation.
            Activity activity = ((ReactContext) getContext()).getCurrentActivity();
            if (activity != null) {
                m_playerManager.onPause(activity.isChangingConfigurations());
            } else {
                m_playerManager.onPause(false);
            }
            if (isOnAdBreak()) {
                m_isAdPlaying = false;
                sendEvent(Event.AD_PAUSED);
                m_playerManager.pauseForAd();
            } else {
                m_playerManager.pauseContent();
            }
            // Milliseconds to seconds, e.g. 83500 ms becomes 83.5, used as the start point of any
            // rebuild.
            m_currentTime = m_playerManager.getCurrentPosition() / 1000f;
            m_playerManager.pause();
        } else {
            // Reset the player and state
            cleanup();
        }
        mediaControlReceiver.stopListening();
        setShowSystemUI(m_showSystemUI);
    }

    @Override
    public void onHostDestroy() {
        Log.d(TAG, "onHostDestroy");
    }

    // Props

    public void setSource(ReadableMap source) {
        // On TV the parsed source is wrapped as an OriginTvVideoSource, which tryAddingToWatchNext
        // needs.
        VideoSource toSet = OriginVideoSource.createFromMap(source);
        if (isValidTv()) {
            toSet = OriginTvVideoSource.Companion.createFromMap(toSet, source);
        }
        VideoSource oldValue = m_source;
        // A source that shouldUpdate calls unchanged keeps the current player. A new one closes
        // the forgiveness window and marks content dirty for the next propertiesDidSet.
        if (oldValue == null || oldValue.shouldUpdate(toSet)) {
            this.m_source = toSet;
            m_prerollHasForgiveness = false;
            this.m_prerollForgivenessTimeoutTask.cancel();
            m_isContentDirty = true;
        }
    }

    // Each config is replaced only when its key is present, it parses to non-null and shouldUpdate
    // says so. A replaced auditude config also rebuilds the forgiveness timer with its own time.
    public void setAdConfig(ReadableMap adConfig) {
        if (adConfig.hasKey("freewheel")) {
            AdConfigFreeWheel incoming = AdConfigFreeWheel.createFromMap(adConfig.getMap("freewheel"));
            if (incoming != null) {
                AdConfigFreeWheel current = m_adConfigFreeWheel;
                if (current == null || current.shouldUpdate(incoming)) {
                    m_adConfigFreeWheel = incoming;
                    m_isContentDirty = true;
                }
            }
        }
        if (adConfig.hasKey("auditude")) {
            AdConfigAuditude incoming = AdConfigAuditude.createFromMap(adConfig.getMap("auditude"));
            if (incoming != null) {
                AdConfigAuditude current = m_adConfigAuditude;
                if (current == null || current.shouldUpdate(incoming)) {
                    m_adConfigAuditude = incoming;
                    this.setLivePrerollForgivenessTime(m_adConfigAuditude.prerollForgivenessTime);
                    m_isContentDirty = true;
                }
            }
        }
    }

    public void setResizeMode(int mode) {
        m_resizeMode = mode;
        updateVideoFrameLayout();
    }

    // Ignored entirely in the background, and when asked to pause while already paused; an unpause
    // while already playing still calls start.
    public void setPaused(boolean paused) {
        if ((paused && m_paused) || m_isOnBackground) {
            return;
        }

        m_paused = paused;

        if (m_playerManager != null) {
            if (m_paused) {
                m_playerManager.pause();
            } else {
                m_playerManager.start();
            }
        }
    }

    // Muting sets the player volume to 0 but keeps m_volume, so unmuting restores it, e.g. 0.75
    // gives 75.
    public void setMuted(boolean muted) {
        m_muted = muted;
        if (m_playerManager != null) {
            if (m_muted) {
                m_playerManager.setVolume(0);
            } else {
                m_playerManager.setVolume((int) (m_volume * 100));
            }
        }
    }

    // Stored even while muted and applied on unmute; the player takes 0 to 100, so 0.5 becomes 50.
    public void setVolume(float volume) {
        m_volume = volume;
        if (m_playerManager != null && !m_muted) {
            m_playerManager.setVolume((int) (m_volume * 100));
        }
    }

    // Works only with the ExoPlayer manager; pitch is kept, and RATE_CHANGED is sent only when the
    // rate was applied.
    public void setRate(float rate) {
        if (m_playerManager instanceof ExoPlayer2Manager) {
            ExoPlayer2Manager manager = (ExoPlayer2Manager) m_playerManager;
            SimpleExoPlayer player = manager.getPlayer();
            if (player != null) {
                PlaybackParameters playbackParameters = player.getPlaybackParameters();
                player.setPlaybackParameters(new PlaybackParameters(rate, playbackParameters.pitch));
                WritableArray data = new WritableNativeArray();
                data.pushDouble(rate);
                sendEvent(Event.RATE_CHANGED, data);
            }
        }
    }

    // Track index 0 turns captions on and -1 turns them off.
    public void setShowClosedCaptions(boolean showClosedCaptions) {
        m_showClosedCaptions = showClosedCaptions;

        if (m_playerManager != null) {
            m_playerManager.setClosedCaptionsHandlingEnabled(m_showClosedCaptions);

            // Enable captions using selectedTextTrack
            m_playerManager.setSelectedTextTrack(m_showClosedCaptions ? 0 : -1);
        }
    }

    public void setShowSystemUI(boolean showSystemUI) {
        this.m_showSystemUI = showSystemUI;

        if (this.m_showSystemUI) {
            this.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            // Hides the status and navigation bars; the sticky immersive flag lets a swipe show
            // them briefly.
            this.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
            );
        }
    }

    public void setCurrentTime(float currentTime) {
        this.m_currentTime = currentTime;

        if (m_playerManager != null) {
            // Seconds to milliseconds, e.g. 12.5 becomes 12500.
            m_playerManager.seekTo((int) (m_currentTime * 1000));
        }
    }

    public void setLivePrerollForgivenessTime(double forgivenessTime) {
        // Interval equals the total time, so onTick does nothing and only onFinish matters; 5
        // seconds gives a 5000 ms timer.
        this.m_prerollForgivenessTimeoutTask = new CountDownTimer((long) (forgivenessTime * 1000), (long) (forgivenessTime * 1000)) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                m_prerollHasForgiveness = false;
            }
        };
    }

    // Info

    public long getContentDuration() {
        return m_contentDuration;
    }

    public float getCurrentTime() {
        return m_currentTime;
    }

    public boolean isOnAdBreak() {
        return m_isOnAdBreak;
    }

    // Overrides

    public void propertiesDidSet() {
        // Returns unless a setter marked content dirty. init then calls cleanup, which clears the
        // flag again, so an unsupported source type returns without a player and is not retried on
        // the next call.
        if (!m_isContentDirty) {
            return;
        }

        init();

        ReactContext context = (ReactContext) getContext();

        // Live sources use the Adobe player manager and VOD uses ExoPlayer; any other type stops
        // here.
        switch (m_source.getType()) {
            case LIVE:
                m_playerManager = new AdobePlayerManager(context);
                break;
            case VOD:
                m_playerManager = new DefaultExoPlayer2Manager(context);
                break;
            default:
                return;
        }

        m_playerManager.setPlayerManagerStatusListener(this);
        m_playerManager.setClosedCaptionsHandlingEnabled(m_showClosedCaptions);
        m_playerManager.setPlaybackListener(this);
        m_playerManager.setPlayWhenReady(true);
        // Builds the player into the fresh frame that init just added.
        m_playerManager.create(m_videoFrame);

        PlayablePromise playable = null;

        // A URI takes precedence over a media id. If both are empty, no playable is made and the
        // block at the end does not run.
        if (!m_source.getUri().isEmpty()) {
            // Create UrlPlayableResolver
            Log.d(TAG, "propertiesDidSet: Playing content with URL: " + m_source.getUri());
            m_playerManager.setPromiseResolverFactory(new UrlPromiseResolverFactory());

            AdMetadata adMetadata = new AdMetadata(m_source.getMediaId());

            // Starts at m_currentTime in milliseconds, e.g. 12.5 s gives 12500.
            playable = new UrlPlayablePromise(
                    "0",
                    "",
                    Playable.PlaybackType.NONLINEAR,
                    m_source.getUri(),
                    0L,
                    (int) (m_currentTime * 1000.0f),
                    adMetadata
            );

        } else if (!m_source.getMediaId().isEmpty()) {
            // Create MediaJSONPlayableResolver
            Log.d(TAG, "propertiesDidSet: Playing content with mediaID: " + m_source.getMediaId());
            m_playerManager.setPromiseResolverFactory(OriginMediaResolver.buildMediaJSONPromiseResolverFactory());

            // An empty token is passed as null.
            TokenPlayablePromise tokenPromise = new TokenPlayablePromise((m_source.getToken() == null || m_source.getToken().isEmpty() ? null : m_source.getToken()));

            MediaJsonPlayablePromise.Drm[] drm = null;
            // A DRM list is given only for the ExoPlayer manager; the Adobe manager gets null.
            if (m_playerManager instanceof ExoPlayer2Manager) {
                drm = new MediaJsonPlayablePromise.Drm[]{MediaJsonPlayablePromise.Drm.BULKAES, MediaJsonPlayablePromise.Drm.UNPROTECTED};
            }
            // Tablet is checked before TV; any other device counts as a handset.
            MediaJsonPlayablePromise.Platform platform = MediaJsonPlayablePromise.Platform.HANDSET;
            if (DeviceUtils.isTablet(context)) {
                platform = MediaJsonPlayablePromise.Platform.TABLET;
            } else if (DeviceUtils.isTv(context)) {
                platform = MediaJsonPlayablePromise.Platform.TV;
            }

            playable = new MediaJsonPlayablePromise(
                    m_source.getMediaId(),
                    platform,
                    m_source.getMediaId(),
                    m_source.getType() == OriginVideoSource.Type.LIVE ? 0L : (int) (m_currentTime * 1000.0f),
                    drm,
                    tokenPromise
            );
        }

        // FreeWheel ads apply only to VOD and Auditude ads only to live; one delegate is shared by
        // both FreeWheel managers.
        if (m_adConfigFreeWheel != null && m_source.getType() == OriginVideoSource.Type.VOD) {

            // Ad Delegate shared by the preroll and midroll managers
            FreewheelAdDelegate adDelegate = new FreewheelAdDelegate(
                    context,
                    m_adConfigFreeWheel.serverURL,
                    m_adConfigFreeWheel.networkID,
                    m_adConfigFreeWheel.profile,
                    m_adConfigFreeWheel.siteSectionID
            );

            m_prerollAdManager = new FreewheelPrerollAdManager(adDelegate);
            ((FreewheelPrerollAdManager) m_prerollAdManager).setActivity(context.getCurrentActivity());
            m_prerollAdManager.attach(m_videoFrame);
            m_prerollAdManager.setAdPlaybackListener(this);
            m_prerollAdManager.setCustomRequestValues(m_adConfigFreeWheel.additionalValues);
            m_prerollAdManager.setShouldHandleAdClicks(m_adConfigFreeWheel.enableClickThrough);
            m_playerManager.setPrerollAdManager(m_prerollAdManager);

            m_midrollAdManager = new FreewheelMidrollAdManager(adDelegate);
            ((FreewheelMidrollAdManager) m_midrollAdManager).setActivity(context.getCurrentActivity());
            m_midrollAdManager.attach(m_videoFrame);
            m_midrollAdManager.setAdPlaybackListener(this);
            m_midrollAdManager.setCustomRequestValues(m_adConfigFreeWheel.additionalValues);
            m_midrollAdManager.setShouldHandleAdClicks(m_adConfigFreeWheel.enableClickThrough);
            m_playerManager.setMidrollAdManager(m_midrollAdManager);

        } else if (m_adConfigAuditude != null && m_source.getType() == OriginVideoSource.Type.LIVE) {

            // Live uses a single AdobeAdManager as midroll manager; preroll on it is enabled only
            // outside the forgiveness window.
            m_midrollAdManager = new AdobeAdManager(
                    m_adConfigAuditude.domain,
                    m_adConfigAuditude.mediaID,
                    m_adConfigAuditude.zoneID.toString(),
                    m_adConfigAuditude.targetingParameters.get("stream")
            );

            ((AdobeAdManager) m_midrollAdManager).setActivity(context.getCurrentActivity());
            ((AdobeAdManager) m_midrollAdManager).setPartialAdBreakInsertionEnabled(m_adConfigAuditude.enablePartialAds);
            ((AdobeAdManager) m_midrollAdManager).setCreativeRepackagingEnabled(true);
            ((AdobeAdManager) m_midrollAdManager).setFallbackOnInvalidCreativeEnabled(true);
            ((AdobeAdManager) m_midrollAdManager).setLivePrerollEnabled(!m_prerollHasForgiveness);
            ((AdobeAdManager) m_midrollAdManager).setPrerollEnabled(!m_prerollHasForgiveness);
            m_midrollAdManager.setCustomRequestValues(m_adConfigAuditude.customParameters);
            ((AdobeAdManager) m_midrollAdManager).setAuditudeParameters(m_adConfigAuditude.customParameters);
            m_midrollAdManager.setShouldHandleAdClicks(m_adConfigAuditude.enableClickThrough);
            m_midrollAdManager.setAdPlaybackListener(this);
            m_playerManager.setMidrollAdManager(m_midrollAdManager);

        }

        // The setters push the stored props to the new player. setPaused returns early when
        // already paused, so the explicit pause or start after onResume sets the final play state.
        if (playable != null) {
            m_playerManager.playPromise(playable);
            m_playerManager.onStart();
            setResizeMode(m_resizeMode);
            setPaused(m_paused);
            setMuted(m_muted);
            setVolume(m_volume);
            setShowClosedCaptions(m_showClosedCaptions);
            setShowSystemUI(m_showSystemUI);

            m_playerManager.onResume();
            if (m_paused) {
                m_playerManager.pause();
            } else {
                m_playerManager.start();
            }
            updateVideoFrameLayout();
            // Already false after cleanup; a URI or media id reaching here ends the rebuild.
            m_isContentDirty = false;
        }
    }

    // Internal

    void init() {
        // Always tears down first, so each rebuild begins from a cleared state with a new frame.
        cleanup();

        Log.d(TAG, "init");

        // Created here but registered only in onHostResume.
        m_audioIntentReceiver = new AudioIntentReceiver(this);

        m_videoFrame = new AspectRatioFrameLayout(getContext());
        // Uses the 16/9 ratio that cleanup just set, until onDimensionsChange reports the real
        // one.
        m_videoFrame.setAspectRatio(m_aspectRatio);
        m_videoFrame.setResizeMode(m_resizeMode);
        m_videoFrame.setMeasureAllChildren(true);

        addView(m_videoFrame);
    }

    void cleanup() {
        Log.d(TAG, "cleanup");

        // Unregister and destroy everything
        if (m_audioIntentReceiver != null) {
            try {
                getContext().unregisterReceiver(m_audioIntentReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Ad managers are detached before the player manager is stopped.
        if (m_prerollAdManager != null) {
            m_prerollAdManager.detach();
            m_prerollAdManager = null;
        }

        if (m_midrollAdManager != null) {
            m_midrollAdManager.detach();
            m_midrollAdManager = null;
        }

        if (m_playerManager != null) {
            // If an ad is on screen, JS receives AD_COMPLETED and AD_POD_COMPLETED for it.
            if (m_playerManager.isShowingAd()) {
                sendEvent(Event.AD_COMPLETED);
                sendEvent(Event.AD_POD_COMPLETED);
            }
            // The listener is removed before stopping, so callbacks raised during teardown do not
            // reach this view.
            m_playerManager.setPlaybackListener(null);
            m_playerManager.stop();
            m_playerManager.onStop();
            m_playerManager.detach();
            m_playerManager.onDestroy();
            m_playerManager = null;
        }

        if (m_videoFrame != null) {
            m_videoFrame.removeAllViews();
            removeView(m_videoFrame);
            m_videoFrame = null;
        }

        m_aspectRatio = 16.0f / 9.0f;
        m_contentDuration = 0;
        m_isContentDirty = false;
        m_isOnAdBreak = false;
        m_previousBitRate = 0;
        m_playbackHasStarted = false;
        m_isAdPlaying = false;
        m_currentAdPodDuration = 0;
        // True so the first content tick after a rebuild triggers one relayout.
        m_hasFirstFramePlayed = true;
        // cleanup() leaves m_isOnBackground as is; only host resume and pause change it.
        m_currentPlayerState = PlayerState.STOPPED;
        // Sent on every cleanup, including the one init runs before a first load.
        sendEvent(Event.PLAYBACK_FINISHED);
    }

    void startPlayback() {
        // Runs once per load and never during an ad break; cleanup clears the guard.
        if (m_playbackHasStarted || m_isOnAdBreak) {
            return;
        }

        Log.d(TAG, "startPlayback");

        m_playbackHasStarted = true;

        // Closes an open buffering period before announcing playback.
        if (m_currentPlayerState == PlayerState.BUFFERING) {
            sendEvent(Event.BUFFERING_FINISHED);
        }

        m_currentPlayerState = PlayerState.PLAYING;
        // JS receives PLAYBACK_STARTED and then PLAY.
        sendEvent(Event.PLAYBACK_STARTED);
        sendEvent(Event.PLAY);

        updateVideoFrameLayout();
    }

    void startPlaybackTask() {
        if (m_playbackHasStarted || m_isOnAdBreak) {
            return;
        }

        Log.d(TAG, "startPlaybackTask");
        // Posts the start 200 ms later. Extra posts are harmless because startPlayback returns
        // once playback has started, and onAdBreakStart removes pending ones.
        this.postDelayed(m_playbackStartTask, 200);
    }

    void destroy() {
        cleanup();
        Log.d(TAG, "destroy");
        if (mediaBrowserHelper != null) {
            mediaBrowserHelper.onStop();
        }
        // The timer is nulled after cleanup, so a later setSource or live preroll end finds no
        // timer.
        m_prerollForgivenessTimeoutTask.cancel();
        m_prerollForgivenessTimeoutTask = null;
    }

    void sendEvent(Event eventName) {
        sendEvent(eventName, new WritableNativeArray());
    }

    // Every event reaches JS as {data: array}, addressed by this view's id and named by the
    // Event's toString. Each one is followed by a local status broadcast.
    void sendEvent(Event eventName, WritableArray data) {
        Log.d(TAG, "sendEvent: " + eventName.toString());
        WritableMap event = new WritableNativeMap();
        event.putArray("data", data);

        ReactContext context = (ReactContext) this.getContext();
        context.getJSModule(RCTEventEmitter.class).receiveEvent(this.getId(), eventName.toString(), event);
        sendStateChangedBroadcast();
    }

    private void sendStateChangedBroadcast() {
        final Intent intent = new Intent(BroadcastConstants.STATUS_CHANGED);
        intent.putExtra(BroadcastConstants.PLAYER_STATUS, m_currentPlayerState.name());
        intent.putExtra(BroadcastConstants.CONTENT_DURATION, m_contentDuration);
        // Seconds are truncated before conversion, e.g. a progress of 12.7 gives 12000 ms; the
        // content duration is already in milliseconds.
        intent.putExtra(BroadcastConstants.CURRENT_TIME, TimeUnit.SECONDS.toMillis((long) m_progress));
        intent.putExtra(BroadcastConstants.AD_DURATION, TimeUnit.SECONDS.toMillis((long) m_currentAdPodDuration));
        intent.putExtra(BroadcastConstants.AD_TIME, TimeUnit.SECONDS.toMillis((long) m_adProgress));
        localBroadcastManager.sendBroadcast(intent);
    }

    private void updateVideoFrameLayout() {
        // Measuring and layout must happen on the UI thread, and callers run on player and ad
        // callbacks.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The frame is null after cleanup until init builds a new one.
                if (m_videoFrame == null) {
                    return;
                }

                Log.d(TAG, "updateVideoFrameLayout");

                m_videoFrame.setAspectRatio(m_aspectRatio);
                m_videoFrame.setResizeMode(m_resizeMode);

                int width = getRight() - getLeft();
                int height = getBottom() - getTop();

                // The frame is measured against the exact size of this view, and it fits the video
                // inside by aspect ratio and resize mode.
                int wSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                int hSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

                m_videoFrame.measure(wSpec, hSpec);

                int w = m_videoFrame.getMeasuredWidth();
                int h = m_videoFrame.getMeasuredHeight();

                // A zero measurement falls back to the full size of this view.
                w = w == 0 ? width : w;
                h = h == 0 ? height : h;

                // Centres the frame. Example: a 1080x600 view with a 1067x600 frame gives left 540
                // - 533 = 7 and top 0.
                int l = (width / 2) - (w / 2);
                int t = (height / 2) - (h / 2);

                m_videoFrame.layout(l, t, l + w, t + h);
            }
        });
    }

    // Sends BITRATE_CHANGED only when the value differs from the last one, e.g. 2000000 twice
    // sends one event.
    private void sendBitRate(Integer bitrate) {
        if (!bitrate.equals(m_previousBitRate)) {
            WritableArray data = new WritableNativeArray();
            data.pushInt(bitrate);
            sendEvent(Event.BITRATE_CHANGED, data);
            m_previousBitRate = bitrate;
        }
    }

    // The player-manager ad break callbacks do nothing; ad breaks are handled by the AdInfo
    // overloads from the ad managers.
    @Override
    public void onAdBreakEnd(PlayerManager playerManager) {
    }

    @Override
    public void onAdBreakStart(PlayerManager playerManager) {
    }

    // Constants

    enum Event {
        BUFFERING_STARTED("onBufferingStarted"),
        BUFFERING_FINISHED("onBufferingFinished"),
        DURATION_CHANGED("onDurationChanged"),
        CURRENT_TIME_UPDATED("onCurrentTimeUpdated"),
        PLAY("onPlay"),
        PAUSE("onPause"),
        RATE_CHANGED("onRateChanged"),
        VIDEO_LOAD_STARTED("onVideoLoadStarted"),
        VIDEO_LOAD_ERROR("onVideoLoadError"),
        VIDEO_LOAD_FINISHED("onVideoLoadFinished"),
        PLAYBACK_STARTED("onPlaybackStarted"),
        PLAYBACK_FINISHED("onPlaybackFinished"),
        PLAYBACK_ERROR("onPlaybackError"),
        MEDIA_INFO("onMediaInfo"),
        AD_POD_STARTED("onAdPodStarted"),
        AD_POD_COMPLETED("onAdPodCompleted"),
        AD_PAUSED("onAdPaused"),
        AD_RESUMED("onAdResumed"),
        AD_STARTED("onAdStarted"),
        AD_COMPLETED("onAdCompleted"),
        AD_PROGRESS("onAdProgress"),
        AD_FAILED("onAdFailed"),
        AD_CLICKED("onAdClicked"),
        BITRATE_CHANGED("onBitRateChanged"),
        FRAME_RATE_UPDATED("onFrameRateUpdated"),
        HEADPHONES_STATUS_CHANGED("onHeadphonesStatusChanged"),
        STOP_REQUEST("onStopRequest"),
        VIDEO_PROGRAM_CHANGED("onProgramBoundaryChanged");

        private final String m_name;

        Event(String name) {
            m_name = name;
        }

        @NonNull
        @Override
        public String toString() {
            return m_name;
        }
    }


    //Media Browser Helper classes
    private static class MediaBrowserConnection extends MediaBrowserHelper {

        /**
         * Connects to OriginMediaSessionService; onChildrenLoaded queues every child item on the
         * controller and then calls prepare.
         */
        private MediaBrowserConnection(Context context) {
            super(context, OriginMediaSessionService.class);
        }

        @Override
        protected void onConnected(@NonNull MediaControllerCompat mediaController) {
        }

        @Override
        protected void onChildrenLoaded(@NonNull String parentId,
                                        @NonNull List<MediaBrowserCompat.MediaItem> children) {
            super.onChildrenLoaded(parentId, children);
            MediaControllerCompat mediaController = getMediaController();

            // Queue up all media items.
            for (final MediaBrowserCompat.MediaItem mediaItem : children) {
                mediaController.addQueueItem(mediaItem.getDescription());
            }

            mediaController.getTransportControls().prepare();
            
        }
    }

    // Only logs controller callbacks; it changes no state of the view.
    private static class MediaBrowserListener extends MediaControllerCompat.Callback {

        final String TAG = OriginVideoView.class.getSimpleName() + "." + MediaBrowserListener.class.getSimpleName();

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat playbackState) {
            Log.d(TAG, "onPlaybackStateChanged");
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat mediaMetadata) {
            Log.d(TAG, "onMetadataChanged");
        }

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            Log.d(TAG, "onSessionDestroyed");
        }

        @Override
        public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
            super.onQueueChanged(queue);
            Log.d(TAG, "onQueueChanged");
        }

    }

}
