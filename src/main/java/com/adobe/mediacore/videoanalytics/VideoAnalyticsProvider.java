/*
 * Bridges player events from an attached MediaPlayer to a MediaHeartbeat session, translating
 * status, seek, buffer, ad, bitrate and timed-metadata events into heartbeat tracking calls.
 * Callers construct the provider with a Context, set analytics metadata, then attach a player;
 * attaching registers listeners, builds the heartbeat config from that metadata and starts a QoS
 * provider, while detaching or a RELEASED status tears this down. Shared flags (content loaded,
 * seeking, in ad, first time update after seek) gate which listener calls reach the heartbeat.
 * Chapters are tracked by matching each sampled playhead against a chapter list, emitting start,
 * complete or skip events on changes. The heartbeat calls back into getQoSObject and
 * getCurrentPlaybackTime for QoS data and the cached playhead.
 */
package com.adobe.mediacore.videoanalytics;

import android.content.Context;
import android.util.Log;

import com.adobe.mediacore.AdBreakCompletedEventListener;
import com.adobe.mediacore.AdBreakPlaybackEvent;
import com.adobe.mediacore.AdBreakStartedEventListener;
import com.adobe.mediacore.AdCompletedEventListener;
import com.adobe.mediacore.AdPlaybackEvent;
import com.adobe.mediacore.AdStartedEventListener;
import com.adobe.mediacore.BufferEvent;
import com.adobe.mediacore.BufferingBeginEventListener;
import com.adobe.mediacore.BufferingEndEventListener;
import com.adobe.mediacore.ItemCreatedEventListener;
import com.adobe.mediacore.MediaPlayer;
import com.adobe.mediacore.MediaPlayerEvent;
import com.adobe.mediacore.MediaPlayerException;
import com.adobe.mediacore.MediaPlayerItem;
import com.adobe.mediacore.MediaPlayerItemEvent;
import com.adobe.mediacore.MediaPlayerStatus;
import com.adobe.mediacore.MediaPlayerStatusChangeEvent;
import com.adobe.mediacore.PSDKErrorCode;
import com.adobe.mediacore.ProfileChangeEventListener;
import com.adobe.mediacore.ProfileEvent;
import com.adobe.mediacore.SeekBeginEventListener;
import com.adobe.mediacore.SeekEndEventListener;
import com.adobe.mediacore.SeekEvent;
import com.adobe.mediacore.StatusChangeEventListener;
import com.adobe.mediacore.TimeChangeEvent;
import com.adobe.mediacore.TimeChangeEventListener;
import com.adobe.mediacore.TimedMetadataEvent;
import com.adobe.mediacore.TimedMetadataEventListener;
import com.adobe.mediacore.TimelineEvent;
import com.adobe.mediacore.TimelineUpdatedEventListener;
import com.adobe.mediacore.Version;
import com.adobe.mediacore.metadata.TimedMetadata;
import com.adobe.mediacore.qos.QOSProvider;
import com.adobe.mediacore.timeline.Timeline;
import com.adobe.mediacore.timeline.TimelineMarker;
import com.adobe.mediacore.timeline.advertising.Ad;
import com.adobe.mediacore.utils.TimeRange;
import com.adobe.primetime.va.simple.MediaHeartbeat;
import com.adobe.primetime.va.simple.MediaHeartbeatConfig;
import com.adobe.primetime.va.simple.MediaObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * VideoAnalyticsProvider handles all Heartbeat interaction. It forwards the calls to the Video Analytics
 * appropriate modules for the current player on player events propagation.
 */
public class VideoAnalyticsProvider implements MediaHeartbeat.MediaHeartbeatDelegate {
    /**
     * Prefix for every log tag; methods append "#name" to tell call sites apart.
     */
    private static final String LOG_TAG = "[PSDK-VA]::" + VideoAnalyticsProvider.class.getSimpleName();
    /**
     * Reported as the heartbeat ovp value, so it carries the SDK version returned by Version at
     * class load time.
     */
    private static final String OVP = "tvsdk_android_" + Version.getVersion();

    /**
     * Set to this in the constructor; configure and the media-object factory methods are called
     * through it, which still reaches subclass overrides.
     */
    protected VideoAnalyticsProvider _ctx;
    /**
     * Stays null when no analytics metadata was set before configure ran, so every heartbeat call
     * below is guarded or reached only once tracking has started.
     */
    protected MediaHeartbeat _heartbeat;
    protected MediaHeartbeatConfig _config;
    protected MediaPlayerItem _mediaPlayerItem;
    protected MediaPlayer _mediaPlayer;

    private Context _context;
    /**
     * Makes configure run once per attach; detachMediaPlayer clears it so the next attach builds a
     * fresh heartbeat.
     */
    private boolean _heartbeatConfigured;
    private VideoAnalyticsPSDKPlayerUtils _vaPlayerUtil;
    private boolean _customChaptersSet;
    /**
     * True only after beginTracking has opened a heartbeat session; most listeners return early
     * while it is false, so without a heartbeat they do nothing.
     */
    private boolean _isContentLoaded;
    /**
     * One-based position of the current ad inside its break, reset to 0 at each break start and
     * completion.
     */
    private Long _adIndex;
    /**
     * One-based count of ad breaks in the current session; beginTracking resets it to 0 and each
     * AD_BREAK_START increments it before use.
     */
    private Long _adBreakIndex;
    /**
     * Playhead sampled on TIME_CHANGED and SEEK_END, already divided by PSDK_TIME_SCALE; it is
     * what getCurrentPlaybackTime reports.
     */
    private Double _currentTime;
    private boolean _isSeeking;
    /**
     * Set by SEEK_END so the first chapter change after a seek is reported as a skip rather than a
     * completion.
     */
    private boolean _isFirstTimeUpdateAfterSeek;
    /**
     * While true, TIME_CHANGED stops switching chapters, so ad playback time does not close or
     * open content chapters.
     */
    private boolean _inAd;
    /**
     * Holds the status from the most recent STATUS_CHANGED event; seek begin uses it to ignore
     * seeks reported while still PREPARED.
     */
    private MediaPlayerStatus _previousState;

    private VideoAnalyticsChapterData _currentChapter;
    private List<VideoAnalyticsChapterData> _chapters;
    private QOSProvider _qosProvider;

    /**
     * Constructor; Creates a VideoAnalyticsProvider instance.
     *
     * @param context the Context.
     */
    public VideoAnalyticsProvider(Context context) {
        // The context is kept for creating the QOSProvider on first attach, so it is required up
        // front.
        if (context == null) {
            throw new IllegalArgumentException("Context instance cannot be NULL");
        }
        _context = context;
        _ctx = this;
        _vaPlayerUtil = new VideoAnalyticsPSDKPlayerUtils();
    }

    /**
     * Attach VideoAnalyticsProvider to a MediaPlayer to start listening for player events.
     *
     * @param player the MediaPlayer instance.
     */
    public void attachMediaPlayer(MediaPlayer player) {
        if (player == null) {
            throw new IllegalArgumentException("The provided media player cannot be NULL.");
        }
        Log.i(LOG_TAG + "#attachMediaPlayer", "Attach mediaplayer.");

        // Ends any session on a previously attached player and removes listeners from it before
        // switching, so events from the old player stop arriving.
        detachMediaPlayer();

        _mediaPlayer = player;
        _mediaPlayerItem = null;
        addEventListeners();

        // Returns early if the player has no current item yet; the PREPARED handler calls
        // configure again once one exists.
        _ctx.configure();
        setupQosProvider();
    }

    /**
     * Detach VideoAnalyticsProvider from its current MediaPlayer.
     */
    public void detachMediaPlayer() {
        // endSession only runs when a player was attached, because it removes listeners from and
        // detaches the QoS provider from that player.
        if (_mediaPlayer != null) {
            Log.i(LOG_TAG + "#detachMediaPlayer", "Detach mediaplayer.");
            endSession();
        }
        // Dropping the heartbeat and clearing the configured flag forces configure to rebuild both
        // on the next attach.
        _heartbeat = null;
        _mediaPlayer = null;
        _heartbeatConfigured = false;
    }

    public void trackVideoComplete() {
        // Only live items are completed here; video on demand completion arrives through the
        // COMPLETE status instead.
        if (_mediaPlayerItem != null && _mediaPlayerItem.isLive()) {
            if (_heartbeat != null) {
                _heartbeat.trackComplete();
            }

            // Resets tracking state and ends the heartbeat session after the completion has been
            // sent.
            closeVideo();
        }
    }

    /**
     * Set the provided VideoAnalyticsMetadata object (created by the developer) in order to provide the additional
     * info required by the provider.
     *
     * @param analyticsMetadata the VideoAnalyticsMetadata (cannot be NULL).
     */
    public void setVideoAnalyticsMetadata(VideoAnalyticsMetadata analyticsMetadata) {
        if (analyticsMetadata == null) {
            throw new IllegalArgumentException("VideoAnalyticsMetadata cannot be NULL.");
        }
        // Stored in the util object, which configure and the metadata getters read; it must be set
        // before attach for a heartbeat to be created.
        _vaPlayerUtil.setVideoAnalyticsMetadata(analyticsMetadata);
    }

    @Override
    public MediaObject getQoSObject() {
        // Returns null until setupQosProvider has run, i.e. before the first attach.
        if (_qosProvider != null) {
            Log.i(LOG_TAG + "#dataResolver", "Get qos info: " + _qosProvider.getPlaybackInformation().getBitRate()
                    + "; " + _qosProvider.getPlaybackInformation().getTimeToStart() + "; "
                    + _qosProvider.getPlaybackInformation().getFrameRate() + "; "
                    + _qosProvider.getPlaybackInformation().getDroppedFrameCount());

            // Builds the QoS object from bitrate, time to start, frame rate and dropped frame
            // count, casting the middle two to double as createQoSObject takes them.
            return MediaHeartbeat.createQoSObject(_qosProvider.getPlaybackInformation().getBitRate(),
                    (double) _qosProvider.getPlaybackInformation().getTimeToStart(),
                    (double) _qosProvider.getPlaybackInformation().getFrameRate(),
                    _qosProvider.getPlaybackInformation().getDroppedFrameCount());
        }

        return null;
    }

    @Override
    public Double getCurrentPlaybackTime() {
        // Reports the last sampled playhead only after a session is open and at least one time
        // sample exists; otherwise -1 is returned.
        if (_isContentLoaded && _currentTime != null) {
            try {
                Log.i(LOG_TAG + "#_playhead()", "playhead=" + _currentTime + ".");
                return _currentTime;
            } catch (MediaPlayerException e) {
                Log.w(LOG_TAG, "Caught exception attempting to get MediaPlayer::getLocalTime. " + e.getMessage());
            }
        }

        return -1D;
    }

    /**
     * Add player event listeners to listen for playback events.
     */
    private void addEventListeners() {
        // Listeners attach to _mediaPlayer, so this is a no-op when no player is set.
        if (_mediaPlayer == null) {
            return;
        }

        // The same listener instances are passed to removeEventListeners, so any event added here
        // must also be removed there to avoid stale callbacks after detach.
        _mediaPlayer.addEventListener(MediaPlayerEvent.STATUS_CHANGED, _statusChangeEventListener);
        _mediaPlayer.addEventListener(MediaPlayerEvent.ITEM_CREATED, _itemCreatedEventListener);
        _mediaPlayer.addEventListener(MediaPlayerEvent.AD_BREAK_START, _adBreakStartedEventListener);
        _mediaPlayer.addEventListener(MediaPlayerEvent.AD_BREAK_COMPLETE, _adBreakCompletedEventListener);
        _mediaPlayer.addEventListener(MediaPlayerEvent.AD_START, _adStartedEventListener);
        _mediaPlayer.addEventListener(MediaPlayerEvent.AD_COMPLETE, _adCompletedEventListener);
        _mediaPlayer.addEventListener(MediaPlayerEvent.BUFFERING_BEGIN, _bufferingBeginEventListener);
        _mediaPlayer.addEventListener(MediaPlayerEvent.BUFFERING_END, _bufferingEndEventListener);
        _mediaPlayer.addEventListener(MediaPlayerEvent.SEEK_BEGIN, _seekBeginEventListener);
        _mediaPlayer.addEventListener(MediaPlayerEvent.SEEK_END, _seekEndEventListener);
        _mediaPlayer.addEventListener(MediaPlayerEvent.TIME_CHANGED, _timeChangeEventListener);
        _mediaPlayer.addEventListener(MediaPlayerEvent.TIMELINE_UPDATED, _timelineChangeEventListener);
        _mediaPlayer.addEventListener(MediaPlayerEvent.PROFILE_CHANGED, _profileChangeEventListener);
        _mediaPlayer.addEventListener(MediaPlayerEvent.TIMED_METADATA_AVAILABLE, _timedMetadataListener);
    }

    /**
     * Remove all player event listeners.
     */
    private void removeEventListeners() {
        // Must run before _mediaPlayer is cleared, since it removes listeners from that player.
        if (_mediaPlayer == null) {
            return;
        }

        _mediaPlayer.removeEventListener(MediaPlayerEvent.STATUS_CHANGED, _statusChangeEventListener);
        _mediaPlayer.removeEventListener(MediaPlayerEvent.ITEM_CREATED, _itemCreatedEventListener);
        _mediaPlayer.removeEventListener(MediaPlayerEvent.AD_BREAK_START, _adBreakStartedEventListener);
        _mediaPlayer.removeEventListener(MediaPlayerEvent.AD_BREAK_COMPLETE, _adBreakCompletedEventListener);
        _mediaPlayer.removeEventListener(MediaPlayerEvent.AD_START, _adStartedEventListener);
        _mediaPlayer.removeEventListener(MediaPlayerEvent.AD_COMPLETE, _adCompletedEventListener);
        _mediaPlayer.removeEventListener(MediaPlayerEvent.BUFFERING_BEGIN, _bufferingBeginEventListener);
        _mediaPlayer.removeEventListener(MediaPlayerEvent.BUFFERING_END, _bufferingEndEventListener);
        _mediaPlayer.removeEventListener(MediaPlayerEvent.SEEK_BEGIN, _seekBeginEventListener);
        _mediaPlayer.removeEventListener(MediaPlayerEvent.SEEK_END, _seekEndEventListener);
        _mediaPlayer.removeEventListener(MediaPlayerEvent.TIME_CHANGED, _timeChangeEventListener);
        _mediaPlayer.removeEventListener(MediaPlayerEvent.TIMELINE_UPDATED, _timelineChangeEventListener);
        _mediaPlayer.removeEventListener(MediaPlayerEvent.PROFILE_CHANGED, _profileChangeEventListener);
        _mediaPlayer.removeEventListener(MediaPlayerEvent.TIMED_METADATA_AVAILABLE, _timedMetadataListener);
    }

    /**
     * Override for creating a specific MediaObject instance that contains video info.
     *
     * @param mediaName the video name.
     * @param mediaId   the video Id.
     * @param duration  the video length.
     * @param mediaType the media type.
     * @return specific MediaObject instance.
     */
    protected MediaObject createMediaObjectWithVideoInfo(String mediaName, String mediaId, Double duration,
                                                         String mediaType) {
        // Hook for subclasses to add data; beginTracking reaches it through _ctx with the item
        // name, id, main asset duration and "live" or "vod".
        return MediaHeartbeat.createMediaObject(mediaName, mediaId, duration, mediaType);
    }

    /**
     * Override for creating a specific MediaObject instance that contains ad info.
     *
     * @param adName     the ad name.
     * @param adId       the ad Id.
     * @param adPosition the ad position in the break.
     * @param duration   the ad length.
     * @param ad         the ad metadata.
     * @return specific MediaObject instance.
     */
    protected MediaObject createMediaObjectWithAdInfo(String adName, String adId, Long adPosition, Double duration,
                                                      Ad ad) {
        // The default passes only name, id, position and duration to the heartbeat; the Ad
        // argument is there for overrides.
        return MediaHeartbeat.createAdObject(adName, adId, adPosition, duration);
    }

    /**
     * Reset the tracking state and end the Heartbeat session.
     */
    private void closeVideo() {
        Log.i(LOG_TAG + "#closeVideo", "Close video.");

        // Clears per-content state so a following item starts with no chapters, no custom chapter
        // override and no pending seek or ad flags; ad indexes and the sampled playhead are not
        // reset here.
        _isContentLoaded = false;
        _customChaptersSet = false;
        _isSeeking = false;
        _isFirstTimeUpdateAfterSeek = false;
        _inAd = false;
        _currentChapter = null;
        _chapters = null;

        // Ends the heartbeat session last, after the flags are cleared, so a new beginTracking
        // call can open another session.
        if (_heartbeat != null) {
            _heartbeat.trackSessionEnd();
        }
    }

    /**
     * Close current video and remove event listeners.
     */
    private void endSession() {
        // Closes the session before removing listeners and detaching QoS; the QoS provider exists
        // because attachMediaPlayer creates it whenever a player is set.
        closeVideo();
        removeEventListeners();
        _qosProvider.detachMediaPlayer();
    }

    /**
     * Configure the VideoAnalyticsProvider.
     * <p>
     * A proper VideoAnalyticsMetadata object needs to be created by the developer and passed into the provider before configuration.
     */
    protected void configure() {
        // Without a current item there is nothing to read config values from, so configuration is
        // deferred until a later call, such as the PREPARED handler.
        if (_mediaPlayer == null || _mediaPlayer.getCurrentItem() == null) {
            return;
        }

        if (_heartbeatConfigured) {
            return;
        }

        this._mediaPlayerItem = _mediaPlayer.getCurrentItem();
        // Without analytics metadata no heartbeat is created, and since _heartbeatConfigured is
        // still set below, no retry happens until the player is detached.
        if (_vaPlayerUtil.getVideoAnalyticsMetadata() != null) {
            _config = new MediaHeartbeatConfig();
            _config.trackingServer = _vaPlayerUtil.getHeartbeatTrackingServer(_mediaPlayerItem);
            _config.channel = _vaPlayerUtil.getChannel(_mediaPlayerItem);
            _config.appVersion = _vaPlayerUtil.getAppVersion(_mediaPlayerItem);
            _config.ovp = OVP;
            _config.playerName = _vaPlayerUtil.getPlayerName(_mediaPlayerItem);
            _config.ssl = _vaPlayerUtil.getUseSSLSetting(_mediaPlayerItem);
            _config.debugLogging = _vaPlayerUtil.getDebugLoggingSetting(_mediaPlayerItem);
            _heartbeat = new MediaHeartbeat(this, _config);
        } else {
            Log.w(LOG_TAG + "#configure", "VideoHeartbeat error: VideoAnalyticsMetadata not set on player item");
        }

        // Set in both branches, so a missing-metadata warning is logged at most once per attach.
        _heartbeatConfigured = true;
    }

    /**
     * Set up the QOS Provider.
     */
    private void setupQosProvider() {
        Log.i(LOG_TAG + "#setupQosProvider", "Attach mediaplayer.");
        // A single QOSProvider is created on first attach and reused, being reattached to each new
        // player.
        if (_qosProvider == null) {
            _qosProvider = new QOSProvider(_context);
        }
        _qosProvider.attachMediaPlayer(_mediaPlayer);
    }

    /**
     * Start the Heartbeat session to mark the media content as being displayed.
     */
    private void beginTracking() {
        Log.i(LOG_TAG + "#beginTracking", "Open video.");

        // Makes the method safe to call from several listeners; only the first call per content
        // item opens a session.
        if (_isContentLoaded) {
            return;
        }

        // Reset even when no heartbeat exists, so the ad break listener's increment always has a
        // value to work on.
        _adBreakIndex = 0L;

        if (_heartbeat != null) {
            // Media type is "live" when the item is live and "vod" otherwise; duration comes from
            // the player's main asset.
            MediaObject mediaObj = _ctx.createMediaObjectWithVideoInfo(
                    _vaPlayerUtil.getVideoName(_mediaPlayerItem), _vaPlayerUtil.getVideoId(_mediaPlayerItem),
                    _vaPlayerUtil.getMainAssetDuration(_mediaPlayer), _mediaPlayerItem.isLive() ? "live" : "vod");

            // Set only inside the heartbeat branch, so without a heartbeat content never counts as
            // loaded and the gated listeners stay inactive.
            _isContentLoaded = true;
            _isSeeking = false;

            // Starts the session with the object built above and the item's video metadata from
            // the util object.
            _heartbeat.trackSessionStart(mediaObj, _vaPlayerUtil.getVideoMetadata(_mediaPlayerItem));
        }
    }

    /**
     * Handle the playing player status.
     */
    private void handleStatusPlaying() {
        // Chapters are only used for non-live items with chapter tracking enabled; live items skip
        // chapter loading entirely.
        if (_mediaPlayerItem != null && !_mediaPlayerItem.isLive() &&
                _vaPlayerUtil.getChapterTrackingEnabled(_mediaPlayerItem)) {
            updateCustomChapters();
        }

        // Ensures a session exists before play is tracked, since PLAYING may arrive without a
        // preceding PREPARED handling.
        beginTracking();

        // Play is not reported mid-seek; the seek complete event covers resumption instead.
        if (!_isSeeking && _heartbeat != null) {
            _heartbeat.trackPlay();
        }
    }

    /**
     * Handle player media errors. Send Heartbeat Error notification.
     *
     * @param code the current PSDKErrorCode.
     */
    private void onMediaError(PSDKErrorCode code) {
        Log.i(LOG_TAG + "#onMediaError", "PSDKErrorCode error: " + code + ".");
        // The heartbeat error id is the numeric error value of the code, converted to a string.
        String errorId = "" + code.getError();

        if (_heartbeat != null) {
            _heartbeat.trackError(errorId);
        }
    }

    /**
     * Extract chapter info from timeline markers and update chapter list.
     *
     * @param timeline the PSDK Timeline; the player's timeline is used when null.
     */
    private void updateDefaultChapters(Timeline timeline) {
        // Custom chapters from the metadata take precedence, so marker-based chapters are not
        // built once those are set.
        if (_customChaptersSet) {
            return;
        }

        Timeline tmpTimeline = timeline;
        if (timeline == null) {
            tmpTimeline = _mediaPlayer.getTimeline();
        }

        // Rebuilt from scratch on every call, replacing any previous list.
        _chapters = new ArrayList<>();

        int index = 0;
        TimeRange mediaPlayerRange = _mediaPlayer.getPlaybackRange();
        // Start and end of the playback range are converted to local time and scaled, so chapters
        // cover the playable range in the same unit as _currentTime.
        double previousTime = (double) tmpTimeline.convertToLocalTime(mediaPlayerRange.getBegin())
                / VideoAnalyticsPSDKPlayerUtils.PSDK_TIME_SCALE;
        double endTime = (double) tmpTimeline.convertToLocalTime(mediaPlayerRange.getEnd())
                / VideoAnalyticsPSDKPlayerUtils.PSDK_TIME_SCALE;
        VideoAnalyticsChapterData chapterData;

        Iterator<TimelineMarker> markers = tmpTimeline.timelineMarkers();

        while (markers.hasNext()) {
            TimelineMarker marker = markers.next();
            double time = (double) tmpTimeline.convertToLocalTime(marker.getTime())
                    / VideoAnalyticsPSDKPlayerUtils.PSDK_TIME_SCALE;

            // Consecutive markers at the same time produce no empty chapter. Example: range 0 to
            // 600 with markers at 0, 120 and 300 gives chapter_1 0 to 120 and chapter_2 120 to
            // 300, since the marker at 0 equals the start and is skipped.
            if ((time - previousTime) != 0) {
                chapterData = new VideoAnalyticsChapterData(previousTime, time);
                previousTime = time;

                index++;
                String chapterName = "chapter_" + index;
                chapterData.setName(chapterName);
                Log.i(LOG_TAG + "#extractDefaultChapters", "New chapter: " + chapterData.toString() + ".");

                _chapters.add(chapterData);
            }
        }

        // Adds a tail chapter from the last marker to the end of the range when the end lies after
        // it; continuing the example, chapter_3 covers 300 to 600.
        if ((previousTime - endTime) != 0 && (endTime - previousTime) > 0) {
            chapterData = new VideoAnalyticsChapterData(previousTime, endTime);

            index++;
            String chapterName = "chapter_" + index;
            chapterData.setName(chapterName);
            Log.i(LOG_TAG + "#extractDefaultChapters", "New chapter: " + chapterData.toString() + ".");

            _chapters.add(chapterData);
        }
    }

    /**
     * Update custom chapters.
     */
    private void updateCustomChapters() {
        Log.i(LOG_TAG + "#updateChapterMetadata", "Update chapter metadata");

        // Loads custom chapters only once per content item; closeVideo clears the flag so the next
        // item reads them again.
        if (!_customChaptersSet) {
            // When the metadata supplies no chapters, the list is left as it was and the flag
            // stays false.
            if (_vaPlayerUtil.getChapters(_mediaPlayerItem) != null) {
                Log.i(LOG_TAG + "#updateChapterMetadata", "Override default chapters.");
                _chapters = _vaPlayerUtil.getChapters(_mediaPlayerItem);
                _customChaptersSet = true;
            }
        }
    }

    /**
     * Get the VideoAnalyticsChapterData for the provided playhead value.
     *
     * @param playhead the playhead value/time.
     * @return right VideoAnalyticsChapterData instance.
     */
    private VideoAnalyticsChapterData chapterForTime(double playhead) {
        VideoAnalyticsChapterData returnData = null;

        // An empty or missing chapter list yields null, meaning no chapter is active.
        if (_chapters != null && _chapters.size() > 0) {
            for (VideoAnalyticsChapterData data: _chapters) {
                // Bounds are exclusive and the first match wins. Example: with chapters 0 to 120
                // and 120 to 300, a playhead of 120 matches neither and returns null, while 120.5
                // returns the second.
                if (playhead > data.getStartTime() && playhead < data.getEndTime()) {
                    returnData = data;
                    break;
                }
            }
        }

        return returnData;
    }

    /**
     * Update the current chapter.
     *
     * @param chapterData the chapter data.
     * @param wasComplete if chapter a complete or skip event.
     */
    private void resetCurrentChapter(VideoAnalyticsChapterData chapterData, boolean wasComplete) {
        Log.i(LOG_TAG + "#resetCurrentChapter", "Reset current chapter.");
        // Acts when there is no current chapter, when the target is null, or when the two sit at
        // different list positions; moving to the chapter already current does nothing.
        if (_currentChapter == null || chapterData == null
                || _chapters.indexOf(_currentChapter) != _chapters.indexOf(chapterData)) {
            // Closes the active chapter first as complete or skip, so at most one chapter is open
            // at a time.
            if (_currentChapter != null) {
                MediaHeartbeat.Event chapterEvent = wasComplete
                        ? MediaHeartbeat.Event.ChapterComplete
                        : MediaHeartbeat.Event.ChapterSkip;
                _heartbeat.trackEvent(chapterEvent, null, null);
                updateCurrentChapter(null);
            }

            // A null target only closes the current chapter, as on COMPLETE or at an ad break.
            if (chapterData != null) {
                trackChapterStart(chapterData);
            }
        }
    }

    /**
     * Send Heartbeat ChapterStart notification.
     *
     * @param chapterData the chapter data.
     */
    private void trackChapterStart(VideoAnalyticsChapterData chapterData) {
        Log.i(LOG_TAG + "#trackChapterStart", "Start Chapter.");
        // The chapter becomes current before the event is built, so later resets compare against
        // it.
        updateCurrentChapter(chapterData);

        if (_currentChapter != null) {
            // Position is the one-based list index, length is end minus start, and the offset is
            // the start. Example: a chapter 120 to 300 at index 1 gives position 2, length 180,
            // start 120.
            MediaObject chapterObj = MediaHeartbeat.createChapterObject(_currentChapter.getName(),
                    (long) (_chapters.indexOf(chapterData) + 1),
                    (_currentChapter.getEndTime() - _currentChapter.getStartTime()),
                    (_currentChapter.getStartTime()));
            _heartbeat.trackEvent(MediaHeartbeat.Event.ChapterStart, chapterObj,
                    _vaPlayerUtil.getChapterMetadata(_mediaPlayerItem, chapterData));
        }
    }

    /**
     * Update the current chapter as a VideoAnalyticsChapterData object.
     *
     * @param chapterData the new VideoAnalyticsChapterData value.
     */
    private void updateCurrentChapter(VideoAnalyticsChapterData chapterData) {
        _currentChapter = chapterData;
    }

    /*------------------------------------------------------------------------
     Listeners
   -------------------------------------------------------------------------*/

    /**
     * Listen to player StatusChanged events.
     */
    private StatusChangeEventListener _statusChangeEventListener = new StatusChangeEventListener() {
        @Override
        public void onStatusChanged(MediaPlayerStatusChangeEvent pce) {
            Log.i(LOG_TAG + "#onStatusChanged", pce.getStatus().toString());
            // Recorded before the switch, so the seek begin listener sees the status just received
            // here.
            _previousState = pce.getStatus();

            switch (pce.getStatus()) {
                case PREPARED:
                    Log.i(LOG_TAG + "#onStateChanged", "status: prepared.");
                    // Configures on PREPARED because attach may have run before an item existed,
                    // then opens the session right away.
                    _ctx.configure();
                    beginTracking();
                    break;
                case PLAYING:
                    Log.i(LOG_TAG + "#onStateChanged", "status: playing.");

                    // A PLAYING status that arrives during a seek is ignored; play tracking
                    // resumes through later events.
                    if (!_isSeeking) {
                        handleStatusPlaying();
                    }
                    break;
                case PAUSED:
                    Log.i(LOG_TAG + "#onStateChanged", "status: paused.");
                    // A pause may come before any PLAYING status, so the session is opened first
                    // to give the pause a session to belong to.
                    beginTracking();

                    if (_heartbeat != null) {
                        _heartbeat.trackPause();
                    }
                    break;
                case COMPLETE:
                    Log.i(LOG_TAG + "#onStateChanged", "status: complete.");
                    // Closes the open chapter as completed before the content completion is sent.
                    resetCurrentChapter(null, true);

                    if (_heartbeat != null) {
                        _heartbeat.trackComplete();
                    }
                    // Ends the session after completion so a replay or new item starts a new one.
                    closeVideo();
                    break;
                case ERROR:
                    Log.i(LOG_TAG + "#onStateChanged", "status: error.");
                    // The error code is read from the event metadata under PSDK_ERROR_CODE and
                    // mapped back to a PSDKErrorCode; unmapped codes are not reported.
                    PSDKErrorCode errorCode = PSDKErrorCode
                            .valueOf(Integer.parseInt(pce.getMetadata().getValue("PSDK_ERROR_CODE")));

                    if (errorCode != null) {
                        onMediaError(errorCode);
                    }
                    break;
                case RELEASED:
                    Log.i(LOG_TAG + "#onStateChanged", "status: released.");
                    // Ends the session and removes listeners, but _mediaPlayer stays set until
                    // detachMediaPlayer is called.
                    endSession();
                    break;
                default:
                    // do nothing
            }
        }
    };

    /**
     * Listen to player ItemCreated event.
     */
    private ItemCreatedEventListener _itemCreatedEventListener = new ItemCreatedEventListener() {
        @Override
        public void onItemCreated(MediaPlayerItemEvent pie) {
            Log.i(LOG_TAG + "#onItemCreated", "Item created.");
            // Any session for the previous item is ended before the new item replaces it.
            closeVideo();

            _mediaPlayerItem = pie.getItem();
        }
    };

    /**
     * Listen to player ProfileChanged event.
     */
    private ProfileChangeEventListener _profileChangeEventListener = new ProfileChangeEventListener() {
        @Override
        public void onProfileChanged(ProfileEvent event) {
            Log.i(LOG_TAG + "#onProfileChanged", "Profile changed.");
            if (_heartbeat != null) {
                // Only signals a bitrate change; the new bitrate is read later through
                // getQoSObject.
                _heartbeat.trackEvent(MediaHeartbeat.Event.BitrateChange, null, null);
            }
        }
    };

    /**
     * Listen to player TimeChanged event.
     */
    private TimeChangeEventListener _timeChangeEventListener = new TimeChangeEventListener() {
        @Override
        public void onTimeChanged(TimeChangeEvent tce) {
            // The playhead is only sampled once a session is open, and is scaled to match chapter
            // times.
            if (_isContentLoaded && _mediaPlayer != null) {
                _currentTime = (double) _mediaPlayer.getLocalTime() / VideoAnalyticsPSDKPlayerUtils.PSDK_TIME_SCALE;

                // Chapter switching is paused during seeks and ads so those times do not close or
                // open chapters.
                if (!_isSeeking && !_inAd) {
                    // Time zero is skipped for chapter matching; chapterForTime would find nothing
                    // there with exclusive bounds anyway.
                    if (_chapters != null && _chapters.size() > 0 && _currentTime != 0) {
                        VideoAnalyticsChapterData chapterData = chapterForTime(_currentTime);
                        if (_currentChapter != chapterData) {
                            // The second argument is false for the first update after a seek, so
                            // leaving a chapter by seeking is reported as a skip rather than a
                            // completion.
                            resetCurrentChapter(chapterData, !_isFirstTimeUpdateAfterSeek);
                        }
                    }
                    // Cleared on every update outside seeks and ads, so only the first update
                    // after a seek can count as a skip.
                    _isFirstTimeUpdateAfterSeek = false;
                }
            } else if (_mediaPlayer != null && _mediaPlayer.getStatus() == MediaPlayerStatus.PLAYING) {
                // Tracking has not started yet although the player is already playing.
                handleStatusPlaying();
            }
        }
    };

    /**
     * Listen to player TimelineUpdated event.
     */
    private TimelineUpdatedEventListener _timelineChangeEventListener = new TimelineUpdatedEventListener() {
        @Override
        public void onTimelineUpdated(TimelineEvent te) {
            // do nothing
        }
    };

    /**
     * Listen to player TimedMetadata events.
     */
    private TimedMetadataEventListener _timedMetadataListener = new TimedMetadataEventListener() {
        @Override
        public void onTimedMetadata(TimedMetadataEvent te) {
            TimedMetadata timedMetadata = te.getTimedMetadata();
            // Only PRIV frames are forwarded, and only when a heartbeat exists.
            if (_heartbeat != null && timedMetadata != null && timedMetadata.getMetadata() != null
                    && timedMetadata.getMetadata().containsKey("PRIV")) {
                byte[] data = timedMetadata.getMetadata().getByteArray("PRIV");
                // Decoded with the platform default charset; an empty result is dropped.
                String dataString = new String(data);
                if (!dataString.isEmpty()) {
                    MediaObject timedMetadataObject = MediaHeartbeat.createTimedMetadataObject(dataString);
                    _heartbeat.trackEvent(MediaHeartbeat.Event.TimedMetadataUpdate, timedMetadataObject, null);
                }
            }
        }
    };

    /**
     * Listen to player BufferingBegin event.
     */
    private BufferingBeginEventListener _bufferingBeginEventListener = new BufferingBeginEventListener() {
        @Override
        public void onBufferingBegin(BufferEvent bfe) {
            // Buffering before a session is open is ignored.
            if (!_isContentLoaded) {
                return;
            }

            // Buffering caused by a seek is not reported as its own buffer event; the seek events
            // cover it.
            if (_isSeeking) {
                Log.i(LOG_TAG + "#onBufferStart", "In seeking, skip trackBufferStart().");

                return;
            }

            if (_heartbeat != null) {
                Log.i(LOG_TAG + "#onBufferStart", "trackBufferStart().");
                _heartbeat.trackEvent(MediaHeartbeat.Event.BufferStart, null, null);
            }
        }
    };

    /**
     * Listen to player BufferingEnd event.
     */
    private BufferingEndEventListener _bufferingEndEventListener = new BufferingEndEventListener() {
        @Override
        public void onBufferingEnd(BufferEvent bfe) {
            if (!_isContentLoaded) {
                return;
            }

            // Mirrors the buffer start check so start and complete events stay paired outside
            // seeks.
            if (_isSeeking) {
                Log.i(LOG_TAG + "#onBufferComplete", "In seeking, skip trackBufferComplete().");

                return;
            }

            if (_heartbeat != null) {
                Log.i(LOG_TAG + "#onBufferComplete", "trackBufferComplete().");
                _heartbeat.trackEvent(MediaHeartbeat.Event.BufferComplete, null, null);
            }
        }
    };

    /**
     * Listen to player SeekBegin event.
     */
    private SeekBeginEventListener _seekBeginEventListener = new SeekBeginEventListener() {
        @Override
        public void onSeekBegin(SeekEvent se) {
            // Seeks before the session opens, or reported while the last status was still
            // PREPARED, are ignored, so a start-position seek during preparation is not tracked.
            if (!_isContentLoaded || _previousState == MediaPlayerStatus.PREPARED) {
                return;
            }

            beginTracking();
            // Suppresses buffer events, play tracking and chapter switching until SEEK_END
            // arrives.
            _isSeeking = true;
            _isFirstTimeUpdateAfterSeek = false;

            if (_heartbeat != null) {
                Log.i(LOG_TAG + "#onSeekStart", "trackSeekStart().");
                _heartbeat.trackEvent(MediaHeartbeat.Event.SeekStart, null, null);
            }
        }
    };

    /**
     * Listen to player SeekEnd event.
     */
    private SeekEndEventListener _seekEndEventListener = new SeekEndEventListener() {
        @Override
        public void onSeekEnd(SeekEvent se) {
            // Only completes seeks that the begin listener accepted, keeping seek start and
            // complete paired.
            if (!_isSeeking) {
                return;
            }

            Log.i(LOG_TAG + "#onSeekComplete", "Adjusted time: " + se.getDesiredPosition() + ".");
            // The playhead is sampled right away so getCurrentPlaybackTime reports the landing
            // position before the next TIME_CHANGED.
            _currentTime = (double) _mediaPlayer.getLocalTime() / VideoAnalyticsPSDKPlayerUtils.PSDK_TIME_SCALE;
            _isSeeking = false;
            _isFirstTimeUpdateAfterSeek = true;

            if (_heartbeat != null) {
                Log.i(LOG_TAG + "#onSeekComplete", "trackSeekComplete().");
                _heartbeat.trackEvent(MediaHeartbeat.Event.SeekComplete, null, null);
            }
        }
    };

    /**
     * Listen to player AdBreakStarted event.
     */
    private AdBreakStartedEventListener _adBreakStartedEventListener = new AdBreakStartedEventListener() {
        @Override
        public void onAdBreakStarted(AdBreakPlaybackEvent abpe) {
            Log.i(LOG_TAG + "#onAdBreakStart", "Ad Break starts.");

            // An ad break may come before any content playback, so the session is opened first to
            // give the break a session.
            if (!_isContentLoaded) {
                beginTracking();
            }

            // Marker-based chapters are closed at an ad break, since breaks sit at marker
            // boundaries; custom chapters stay open across breaks.
            if (_currentChapter != null && !_customChaptersSet) {
                resetCurrentChapter(null, !_isFirstTimeUpdateAfterSeek);
            }

            // Breaks are numbered from 1 within the session and each new break restarts ad
            // numbering.
            _adBreakIndex++;
            _adIndex = 0L;

            if (_heartbeat != null) {
                // The break has an empty name and its start time is the current local time divided
                // by PSDK_TIME_SCALE.
                MediaObject adBreakObj = MediaHeartbeat.createAdBreakObject("", _adBreakIndex,
                        _mediaPlayer.getLocalTime() / VideoAnalyticsPSDKPlayerUtils.PSDK_TIME_SCALE);

                _heartbeat.trackEvent(MediaHeartbeat.Event.AdBreakStart, adBreakObj, null);
            }
        }
    };

    /**
     * Listen to player AdBreakCompleted event.
     */
    private AdBreakCompletedEventListener _adBreakCompletedEventListener = new AdBreakCompletedEventListener() {
        @Override
        public void onAdBreakCompleted(AdBreakPlaybackEvent abpe) {
            Log.i(LOG_TAG + "#onAdBreakComplete", "trackAdBreakComplete().");

            // Breaks completing before a session opens are ignored, matching the ad start and
            // complete listeners.
            if (!_isContentLoaded) {
                return;
            }

            // Reset here as well as at break start, so ads are always numbered within their own
            // break.
            _adIndex = 0L;

            if (_heartbeat != null) {
                _heartbeat.trackEvent(MediaHeartbeat.Event.AdBreakComplete, null, null);
            }
        }
    };

    /**
     * Listen to player AdStarted event.
     */
    private AdStartedEventListener _adStartedEventListener = new AdStartedEventListener() {
        @Override
        public void onAdStarted(AdPlaybackEvent ape) {
            Log.i(LOG_TAG + "#onAdStart", "Ad start.");

            // Ads before a session is open are not tracked and do not set the in-ad flag.
            if (!_isContentLoaded) {
                return;
            }

            // Stops chapter switching in the time listener until the ad completes.
            _inAd = true;

            Ad ad = ape.getAd();
            String adId = String.valueOf(ad.getId());
            double length = ad.getDuration();
            // Ads are numbered from 1 within the break. Example: the second ad of a break gets
            // position 2.
            _adIndex++;

            if (_heartbeat != null) {
                // Built through _ctx so subclass overrides receive the Ad; the ad duration is
                // divided by PSDK_TIME_SCALE like other times.
                MediaObject adObj = _ctx.createMediaObjectWithAdInfo("", adId, _adIndex,
                        length / VideoAnalyticsPSDKPlayerUtils.PSDK_TIME_SCALE, ad);

                _heartbeat.trackEvent(MediaHeartbeat.Event.AdStart, adObj,
                        _vaPlayerUtil.getAdMetadata(_mediaPlayerItem, ad));
            }
        }
    };

    /**
     * Listen to player AdCompleted event.
     */
    private AdCompletedEventListener _adCompletedEventListener = new AdCompletedEventListener() {
        @Override
        public void onAdCompleted(AdPlaybackEvent ape) {
            Log.i(LOG_TAG + "#onAdComplete", "Ad complete.");

            if (!_isContentLoaded) {
                return;
            }

            // Resumes chapter switching on the next time update after the ad.
            _inAd = false;

            if (_heartbeat != null) {
                _heartbeat.trackEvent(MediaHeartbeat.Event.AdComplete, null, null);
            }
        }
    };
}
