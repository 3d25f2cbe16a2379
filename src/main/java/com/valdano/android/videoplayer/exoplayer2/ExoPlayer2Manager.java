/*
 * Adapts an ExoPlayer SimpleExoPlayer to the PlayerManager contract. Lifecycle hooks from the base
 * class build, suspend and release the player. Callbacks from the player and its media sources
 * become base-class events such as prepared, play, pause, buffering, completion, bitrate change,
 * timed metadata and errors. buildPlayer creates the track selector, the load control and the
 * media source, merging a WebVTT sidecar caption source when one is set, and then restores a saved
 * or start position. The player, the track selector and the cached audio and text format lists are
 * shared state. The format lists are filled in onPrepared, and the index-based track getters and
 * setters map positions in those lists to selector parameters and overrides. Subclasses supply
 * only the DataSource.Factory used to load both media and captions.
 */
package com.valdano.android.videoplayer.exoplayer2;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.CaptioningManager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.metadata.id3.ApicFrame;
import com.google.android.exoplayer2.metadata.id3.CommentFrame;
import com.google.android.exoplayer2.metadata.id3.GeobFrame;
import com.google.android.exoplayer2.metadata.id3.Id3Frame;
import com.google.android.exoplayer2.metadata.id3.PrivFrame;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer2.metadata.id3.UrlLinkFrame;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.text.CaptionStyleCompat;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.valdano.android.analytics.PlaybackStats;
import com.valdano.android.util.Logger;
import com.valdano.android.videoplayer.PlayerError;
import com.valdano.android.videoplayer.PlayerManager;
import com.valdano.android.videoplayer.TimedKeyValueItem;
import com.valdano.android.videoplayer.VideoTrackFormat;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base PlayerManager backed by ExoPlayer 2.
 */
abstract public class ExoPlayer2Manager extends PlayerManager implements
        MediaSourceEventListener, MetadataOutput, Player.EventListener, TextOutput, VideoListener {
    private static final String TAG = ExoPlayer2Manager.class.getSimpleName();

    /**
     * Load-control defaults in milliseconds, bytes or flags; they seed the mutable fields below,
     * which are read only when buildPlayer creates a new player, so a setter call affects the next
     * build, not a running player.
     */
    private static final int DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = 6000;
    private static final int DEFAULT_BUFFER_FOR_PLAYBACK_MS = 3000;
    private static final int DEFAULT_INDIVIDUAL_ALLOCATION_SIZE = 64 * 1024;
    private static final int DEFAULT_MAX_BUFFER_MS = 36000;
    private static final int DEFAULT_MIN_BUFFER_MS = 18000;
    private static final boolean DEFAULT_PRIORITIZE_TIME_OVER_SIZE_THRESHOLDS = true;
    private static final boolean DEFAULT_TRIM_ON_RESET = true;
    /**
     * A negative byte target lets the load control size its buffer from the selected tracks, as
     * the setTargetBufferBytes doc describes.
     */
    private static final int DEFAULT_TARGET_BUFFER_BYTES = -1;
    /**
     * Passed to buildDataSourceFactory for both the main media source and the sidecar caption
     * source.
     */
    private static final String USER_AGENT = "TurnerVideoPlayer";

    private boolean prioritizeTimeOverSizeThresholds = DEFAULT_PRIORITIZE_TIME_OVER_SIZE_THRESHOLDS;
    private boolean trimOnReset = DEFAULT_TRIM_ON_RESET;
    private int bufferForPlaybackAfterRebufferMs = DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS;
    private int bufferForPlaybackMs = DEFAULT_BUFFER_FOR_PLAYBACK_MS;
    private int individualAllocationSize = DEFAULT_INDIVIDUAL_ALLOCATION_SIZE;
    private int maxBufferMs = DEFAULT_MAX_BUFFER_MS;
    private int minBufferMs = DEFAULT_MIN_BUFFER_MS;
    private int targetBufferBytes = DEFAULT_TARGET_BUFFER_BYTES;

    /**
     * Filled in onPrepared from the track selector's handled formats; the index-based track
     * getters and setters use positions in these lists, and they stay null until the first prepare
     * because releasePlayer does not clear them.
     */
    private List<Format> audioTrackFormats;
    private List<Format> textTrackFormats;
    /**
     * Last format reported by onDownstreamFormatChanged; it suppresses repeat bitrate events and
     * supplies bitrate and resolution to newPlaybackStats.
     */
    private Format currentVideoFormat;
    /**
     * Video output used while no real surface is attached, either after detach on API 23 and above
     * or while the player is being suspended.
     */
    private DummySurfaceProvider dummySurface;
    /**
     * Created in create() on the calling thread; media source events registered in
     * buildMediaSource and buildPlayer are delivered through it.
     */
    private Handler handler;
    /**
     * Set once the player reaches READY with playWhenReady true; resumeContent uses it to choose
     * between a resume event and a first play event, and releasePlayer clears it.
     */
    private boolean hasStartedPlayback;
    private boolean isPrepared;
    /**
     * Values from the last maybeReportPlayerState transition, used to detect changes and to pick
     * events in onStateChanged; playWhenReady is only recorded when the state is READY.
     */
    private boolean lastReportedPlayWhenReady;
    private int lastReportedPlaybackState;
    /**
     * Cumulative rendered-frame count at the previous stats snapshot, so each snapshot reports
     * only the frames rendered since the one before.
     */
    private float previousFPSCount = 0;
    private ViewGroup persistedParentView;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private SubtitleView subtitleView;
    private SurfaceView surfaceView;

    public ExoPlayer2Manager(Context context) {
        this(context, null);
    }

    public ExoPlayer2Manager(Context context, ViewGroup parent) {
        super(context, parent);

        // Be sure to use the same CookieHandler; singleton
        if (CookieHandler.getDefault() != ExoPlayerUtils.defaultCookieManager) {
            CookieHandler.setDefault(ExoPlayerUtils.defaultCookieManager);
        }
    }

    /**
     * Called once per media or caption source built, always with USER_AGENT; the same factory type
     * serves HLS, progressive and caption loads.
     */
    abstract public DataSource.Factory buildDataSourceFactory(String userAgent);

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public void create(ViewGroup parent, int rendererWhich) {
        super.create(parent, rendererWhich);

        // The handler binds to the thread calling create(), so source events are delivered on that
        // thread's looper.
        dummySurface = new DummySurfaceProvider(getContext(), false);
        handler = new Handler();
        persistedParentView = parent;

        // With no parent there is no surface or subtitle view, so video goes nowhere and onCues
        // and the caption style methods do nothing.
        if (parent != null) {
            surfaceView = new SurfaceView(getContext());
            // -1 is MATCH_PARENT for both width and height; the subtitle view is added after the
            // surface so it draws above the video.
            parent.addView(surfaceView, -1, -1);

            subtitleView = new SubtitleView(getContext());
            parent.addView(subtitleView, -1, -1);

            // A player kept alive across a detach is reattached to the new surface here; a fresh
            // player picks it up in buildPlayer instead.
            if (player != null) {
                player.setVideoSurfaceView(surfaceView);
            }
        }
    }

    @Override
    public void detach() {
        if (player != null) {
            // Below API 23 the surface is cleared outright; from 23 on the player switches to the
            // dummy surface so the video renderer keeps an output rather than having none.
            if (Util.SDK_INT < 23) {
                player.setVideoSurfaceView(null);
            } else {
                player.setVideoSurface(dummySurface.getDummySurface());
            }
        }

        // Views are removed only if still children of the base class's parent, so calling detach
        // twice or after the views moved does not fail.
        if (parent != null) {
            if (parent.indexOfChild(subtitleView) >= 0) {
                parent.removeView(subtitleView);
            }

            if (parent.indexOfChild(surfaceView) >= 0) {
                parent.removeView(surfaceView);
            }
        }

        subtitleView = null;
        surfaceView = null;

        super.detach();
    }

    @Override
    public List<String> getAudioTracks() {
        // Returns an empty list before the first prepare, since the cached audio formats are still
        // null.
        List<String> audioTracks = new ArrayList<>();

        if (audioTrackFormats != null) {
            for (Format format : audioTrackFormats) {
                audioTracks.add(ExoPlayerUtils.buildTrackName(format));

            }
        }

        return audioTracks;
    }

    @Override
    public int getSelectedAudioTrack() {
        // Maps the selector's current audio format back to its index in the cached list; with no
        // match or no player it reports 0, not -1.
        Format selectedFormat = getSelectedTrackFormat(com.google.android.exoplayer2.C.TRACK_TYPE_AUDIO);
        if (selectedFormat != null && audioTrackFormats != null) {
            for (int i = 0; i < audioTrackFormats.size(); i++) {
                if (audioTrackFormats.get(i).equals(selectedFormat)) {
                    return i;
                }
            }
        }

        return 0;
    }

    @Override
    public int getSelectedTextTrack() {
        // Same lookup as for audio, but reports -1 when nothing matches, including when the text
        // renderer is disabled.
        Format selectedFormat = getSelectedTrackFormat(com.google.android.exoplayer2.C.TRACK_TYPE_TEXT);
        if (selectedFormat != null && textTrackFormats != null) {
            for (int i = 0; i < textTrackFormats.size(); i++) {
                if (textTrackFormats.get(i).equals(selectedFormat)) {
                    return i;
                }
            }
        }

        return -1;
    }

    @Override
    public List<String> getTextTracks() {
        // Null means not prepared yet; an empty list means prepared with no handled text tracks.
        if (textTrackFormats == null) {
            return null;
        }

        List<String> textTracks = new ArrayList<>();
        for (Format format : textTrackFormats) {
            textTracks.add(ExoPlayerUtils.buildTrackName(format));
        }

        return textTracks;
    }

    @Override
    public List<VideoTrackFormat> getVideoTracks() {
        List<VideoTrackFormat> videoTracks = new ArrayList<>();

        // Read live from the track selector rather than cached; a max bitrate of 0 means no cap.
        // Example: with a cap of 2,000,000 and tracks at 800,000, 1,500,000 and 3,000,000, only
        // the first two are listed.
        List<Format> videoTrackFormat = getTrackFormats(com.google.android.exoplayer2.C.TRACK_TYPE_VIDEO);
        for (Format format : videoTrackFormat) {
            if (getMaxBitrate() == 0 || format.bitrate <= getMaxBitrate()) {
                videoTracks.add(new VideoTrackFormat(format.bitrate, format.width, format.height));
            }
        }

        return videoTracks;
    }

    @Override
    public boolean isPrepared() {
        return isPrepared;
    }

    @Override
    protected PlaybackStats newPlaybackStats() {
        PlaybackStats stats = super.newPlaybackStats();

        if (player != null) {
            // The duration may be the library's unset-time constant for live or unknown-length
            // content.
            stats.setContentDurationMillis(player.getDuration());
            if (currentVideoFormat != null) {
                stats.setCurrentBitrate(currentVideoFormat.bitrate);
                stats.setVideoResolution(currentVideoFormat.width, currentVideoFormat.height);
                if (player.getVideoDecoderCounters() != null) {
                    // Frames rendered since the previous call. Example: a counter of 300 now and
                    // 240 last time gives 60, which is frames per second only if stats are built
                    // once a second.
                    float incrementalFramesRendered = player.getVideoDecoderCounters().renderedOutputBufferCount - previousFPSCount;
                    previousFPSCount = player.getVideoDecoderCounters().renderedOutputBufferCount;
                    stats.setCurrentFps(incrementalFramesRendered);
                    if (playbackListener != null) {
                        playbackListener.onFramerateChanged(this, incrementalFramesRendered);
                    }
                }
            }
        }

        return stats;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        releasePlayer();
    }

    @Override
    protected void onPrepared() {
        // The format lists must be cached before restoring saved selections, because the setters
        // index into them; an out-of-range saved index such as -1 disables that renderer.
        audioTrackFormats = getTrackFormats(C.TRACK_TYPE_AUDIO);
        textTrackFormats = getTrackFormats(C.TRACK_TYPE_TEXT);
        setSelectedAudioTrack(getSavedAudioTrack());
        setSelectedTextTrack(getSavedTextTrack());

        // Called last so listeners notified by the base class already see the restored audio and
        // text selections.
        super.onPrepared();
    }

    @Override
    protected void onStartInternal() {
        super.onStartInternal();

        // If possible, short-circuit and delay player build until active.
        if (!isChangingConfigurations()) {
            buildPlayer(shouldResumePlayback() && isPlayWhenReady());
        }
    }

    @Override
    protected void onStopInternal() {
        super.onStopInternal();

        // If possible, short-circuit and suspend player until later.
        if (!isChangingConfigurations()) {
            suspendPlayer();
        }
    }

    @Override
    public void pauseContent() {
        if (player != null) {
            // The pause event fires only if the player was actually set to play, so repeated
            // pauses report once.
            if (player.getPlayWhenReady()) {
                onContentPause();
            }

            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void pauseForAd() {
        super.pauseForAd();
    }

    @Override
    protected void prepareAndPlay() {
        // Releasing first makes buildPlayer see a null player and create a fresh one for the
        // current playable.
        releasePlayer();
        buildPlayer(isPlayWhenReady());
    }

    @Override
    public void resumeContent() {
        if (player != null) {
            // Events fire only for a ready, paused player: a resume if playback has started
            // before, otherwise the first play. Buffering or idle players get no event here, and
            // onStateChanged reports them when READY is reached.
            if (player.getPlaybackState() == Player.STATE_READY && !player.getPlayWhenReady()) {
                if (hasStartedPlayback) {
                    onContentResume();
                } else {
                    onContentPlay();
                }
            }
        }

        if (player != null) {
            resumeToLive();
            // playWhenReady is set after the event so listeners are told before playback restarts.
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void resumeForAd() {
        super.resumeForAd();
    }

    /**
     * Seeks to the default position of the current window.
     */
    @Override
    public void seekToLivePoint() {
        if (player != null) {
            player.seekToDefaultPosition();
        }
    }

    @Override
    public void setCaptionStyle(float fontScale, CaptioningManager.CaptionStyle captionStyle) {
        if (subtitleView != null) {
            // fontScale multiplies the library's default fraction, so 1.0 keeps the default size
            // and 2.0 doubles it.
            subtitleView.setFractionalTextSize(fontScale * SubtitleView.DEFAULT_TEXT_SIZE_FRACTION);
            // Building a style from the system CaptionStyle needs API 19; below that only the size
            // changes.
            if (Util.SDK_INT >= 19) {
                subtitleView.setStyle(CaptionStyleCompat.createFromCaptionStyle(captionStyle));
            }
        }
    }

    @Override
    public void setCaptionStyle(float fontScale, String fontFamily) {
        if (subtitleView != null) {
            subtitleView.setFractionalTextSize(fontScale * SubtitleView.DEFAULT_TEXT_SIZE_FRACTION);
            if (Util.SDK_INT >= 19) {
                // Keeps the library's default colors and edge settings and changes only the
                // typeface, created in normal weight from the given family name.
                CaptionStyleCompat captionStyle = new CaptionStyleCompat(
                        CaptionStyleCompat.DEFAULT.foregroundColor,
                        CaptionStyleCompat.DEFAULT.backgroundColor,
                        CaptionStyleCompat.DEFAULT.windowColor,
                        CaptionStyleCompat.DEFAULT.edgeType,
                        CaptionStyleCompat.DEFAULT.edgeColor,
                        Typeface.create(fontFamily, Typeface.NORMAL));
                subtitleView.setStyle(captionStyle);
            }
        }
    }

    @Override
    public void setSelectedAudioTrack(int index) {
        // Any index outside the cached list, including -1 or an index past the end, disables the
        // audio renderer instead of selecting a track. Example: index 3 with two formats disables
        // audio.
        if (audioTrackFormats == null || index < 0 || index >= audioTrackFormats.size()) {
            setSelectedTrackFormat(com.google.android.exoplayer2.C.TRACK_TYPE_AUDIO, null);
        } else {
            setSelectedTrackFormat(com.google.android.exoplayer2.C.TRACK_TYPE_AUDIO, audioTrackFormats.get(index));
        }
    }

    @Override
    public void setSelectedTextTrack(int index) {
        // Same rule as audio: -1 is the usual way to turn captions off.
        if (textTrackFormats == null || index < 0 || index >= textTrackFormats.size()) {
            setSelectedTrackFormat(com.google.android.exoplayer2.C.TRACK_TYPE_TEXT, null);
        } else {
            setSelectedTrackFormat(com.google.android.exoplayer2.C.TRACK_TYPE_TEXT, textTrackFormats.get(index));
        }
    }

    @Override
    protected void setSurfaceViewVisibility(boolean visible) {
        if (surfaceView != null) {
            surfaceView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setVolume(int volume) {
        super.setVolume(volume);

        if (player != null) {
            // Maps the 0 to 100 volume to ExoPlayer's 0.0 to 1.0 range, so 50 becomes 0.5.
            player.setVolume((float) volume / 100f);
        }
    }

    @Override
    public void setZOrderOnTop() {
        if (surfaceView != null) {
            // Both flags are set, so the surface draws above the window and as a media overlay
            // above other surfaces.
            surfaceView.setZOrderOnTop(true);
            surfaceView.setZOrderMediaOverlay(true);
        }
    }

    @Override
    public String getPlayerType() {
        return "Google ExoPlayer";
    }

    @Override
    public String getPlayerVersion() {
        return "2.8.4";
    }

    @Override
    public int getAudioSessionId() {
        // No audio session id is exposed, so callers must not rely on this method.
        throw new UnsupportedOperationException();
    }

    @Override
    public int getBufferPercentage() {
        return player != null ? player.getBufferedPercentage() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return player != null ? (int) player.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        if (player != null) {
            // When the duration is unknown, as for live streams, the buffered position stands in;
            // the long is truncated to int milliseconds.
            return (int) (player.getDuration() == com.google.android.exoplayer2.C.TIME_UNSET ? player.getBufferedPosition() : player.getDuration());
        } else {
            return 0;
        }
    }

    @Override
    public boolean isPlaying() {
        // Reflects intent, not output: a buffering player with playWhenReady set counts as
        // playing.
        return player != null
                && player.getPlayWhenReady();
    }

    @Override
    public void seekTo(int timeInMillis) {
        // Seeks are ignored with no player or when the base class disallows seeking; the seek
        // event is reported with the old position before the player moves.
        if (player != null && isSeekAllowed()) {
            long from = player.getCurrentPosition();
            long to = timeInMillis;
            onContentSeek(from, to);
            player.seekTo(to);
        }
    }

    @Override
    public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
        int trackType = mediaLoadData.trackType;
        Format format = mediaLoadData.trackFormat;

        // Only default-type loads carrying a format are tracked. A new format is reported only
        // when its bitrate differs, so a change of resolution at the same bitrate produces no
        // event.
        if (trackType == com.google.android.exoplayer2.C.TRACK_TYPE_DEFAULT && format != null) {
            // Only report different rendition changes.
            if (currentVideoFormat == null || currentVideoFormat.bitrate != format.bitrate) {
                if (playbackListener != null) {
                    playbackListener.onBitrateChanged(this, new VideoTrackFormat(format.bitrate, format.width, format.height));
                }
                currentVideoFormat = format;
            }
        }
    }

    @Override
    public void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        // Ignored.
    }

    @Override
    public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        // Ignored.
    }

    @Override
    public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        // Ignored.
    }

    @Override
    public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        // Ignored.
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Ignored.
    }

    @Override
    public void onMediaPeriodCreated(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
        // Ignored.
    }

    @Override
    public void onMediaPeriodReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
        // Ignored.
    }

    @Override
    public void onMetadata(Metadata metadata) {
        List<TimedKeyValueItem> metadataItems = new ArrayList<>();

        // Only private and text-information frames become timed items stamped with the current
        // playback position; all other entry types are just logged.
        for (int i = 0; i < metadata.length(); i ++) {
            Metadata.Entry entry = metadata.get(i);

            if (entry instanceof PrivFrame) {
                // Private data frame
                PrivFrame frame = (PrivFrame) entry;
                Logger.i(TAG, String.format("ID3 TimedMetadata %s: owner=%s", frame.id, frame.owner));
                String value = null;
                try {
                    // Private bytes are decoded as UTF-8; if decoding throws, the item is still
                    // added with a null value.
                    value = new String(frame.privateData, 0, frame.privateData.length, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Logger.e(TAG, e.getMessage());
                }
                metadataItems.add(new TimedKeyValueItem(frame.id, value, player.getCurrentPosition()));
            } else if (entry instanceof TextInformationFrame) {
                // Text frame
                TextInformationFrame frame = (TextInformationFrame) entry;
                Logger.i(TAG, String.format("ID3 TimedMetadata %s: description=%s", frame.id, frame.value));
                metadataItems.add(new TimedKeyValueItem(frame.id, frame.value, player.getCurrentPosition()));
            } else if (entry instanceof GeobFrame) {
                GeobFrame frame = (GeobFrame) entry;
                Logger.i(TAG, String.format("ID3 TimedMetadata %s: mimeType=%s, filename=%s, description=%s", frame.id, frame.mimeType, frame.filename, frame.description));
            } else if (entry instanceof UrlLinkFrame) {
                UrlLinkFrame frame = (UrlLinkFrame) entry;
                Logger.i(TAG, String.format("ID3 TimedMetadata %s: url=%s", frame.id, frame.url));
            } else if (entry instanceof ApicFrame) {
                ApicFrame frame = (ApicFrame) entry;
                Logger.i(TAG, String.format("ID3 TimedMetadata %s: mimeType=%s, description=%s", frame.id, frame.mimeType, frame.description));
            } else if (entry instanceof CommentFrame) {
                CommentFrame frame = (CommentFrame) entry;
                Logger.i(TAG, String.format("ID3 TimedMetadata %s: language=%s, description=%s", frame.id, frame.language, frame.description));
            } else if (entry instanceof Id3Frame) {
                Id3Frame frame = (Id3Frame) entry;
                Logger.i(TAG, String.format("ID3 TimedMetadata %s", frame.id));
            } else if (entry instanceof EventMessage) {
                EventMessage frame = (EventMessage) entry;
                // Locale.US keeps the %d formatting of the event id independent of the device
                // locale.
                Logger.i(TAG, String.format(Locale.US, "ID3 TimedMetadata EMSG: scheme=%s, id=%d, value=%s", frame.schemeIdUri, frame.id, frame.value));
            } else {
                Logger.i(TAG, String.format("ID3 TimedMetadata %s", entry.getClass().toString()));
            }
        }

        // Listeners are called only when at least one item was collected, never with an empty
        // list.
        if (metadataItems.size() > 0) {
            onTimedMetadata(metadataItems);
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        // Ignored.
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Clearing this makes the next READY state run onPrepared again after a retry.
        isPrepared = false;

        String details = null;
        // Other error types leave details null, and an empty string is reported instead.
        switch (error.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                details = error.getSourceException().getMessage();
                break;
            case ExoPlaybackException.TYPE_RENDERER:
                details = error.getRendererException().getMessage();
                break;
            case ExoPlaybackException.TYPE_UNEXPECTED:
                details = error.getUnexpectedException().getMessage();
                break;
        }

        // Only the direct cause is checked. HTTP 401 or 403 maps to an unauthorized error, and any
        // other code, such as 404, maps to a generic playback error.
        if (error.getCause() instanceof HttpDataSource.InvalidResponseCodeException &&
                (((HttpDataSource.InvalidResponseCodeException) error.getCause()).responseCode == 401 ||
                        ((HttpDataSource.InvalidResponseCodeException) error.getCause()).responseCode == 403)) {
            onError(new PlayerError(PlayerError.ErrorCode.UNAUTHORIZED_ERROR, details != null ? details : ""));
        } else {
            onError(new PlayerError(PlayerError.ErrorCode.PLAYBACK_ERROR, details != null ? details : ""));
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The callback arguments are not used; the current state is read back from the player so
        // every path shares one diff against the last reported values.
        maybeReportPlayerState();
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        // Ignored.
    }

    @Override
    public void onReadingStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
        // Ignored.
    }

    @Override
    public void onRenderedFirstFrame() {
        // Ignored.
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        // Ignored.
    }

    @Override
    public void onSeekProcessed() {
        // Ignored.
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        // Ignored.
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        // Ignored.
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // Ignored.
    }

    @Override
    public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
        // Ignored.
    }

    @Override
    public void onCues(List<Cue> cues) {
        // Cues that arrive while detached are dropped, since no subtitle view exists.
        if (subtitleView != null) {
            subtitleView.onCues(cues);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (playbackListener != null) {
            playbackListener.onDimensionsChange(this, width, height, pixelWidthHeightRatio);
        }
    }

    private MediaSource buildMediaSource(Uri uri) {
        DataSource.Factory dataSourceFactory = buildDataSourceFactory(USER_AGENT);
        // The type is inferred from the URI alone, for example its extension. HLS and TYPE_OTHER
        // are handled, the latter through the extractor source used for progressive files, while
        // DASH or SmoothStreaming URIs throw.
        int type = Util.inferContentType(uri, null);

        switch (type) {
            case com.google.android.exoplayer2.C.TYPE_HLS:
                MediaSource hlsMediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
                // Registering this class routes load and format events, including
                // onDownstreamFormatChanged, through the handler.
                hlsMediaSource.addEventListener(handler, this);
                return hlsMediaSource;
            case com.google.android.exoplayer2.C.TYPE_OTHER:
                MediaSource extractorMediaSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
                extractorMediaSource.addEventListener(handler, this);
                return extractorMediaSource;
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * @param playWhenReady Whether or not the content will begin playing once buffered
     */
    private void buildPlayer(boolean playWhenReady) {
        // When the base class does not allow playback, nothing is built and an existing player is
        // not touched.
        if (!shouldStartPlayback()) {
            return;
        }

        // An existing player is reused as is; only its surface and playWhenReady are updated
        // below.
        if (player == null) {
            isPrepared = false;
            // Resetting to IDLE makes the first BUFFERING or READY state count as a transition in
            // maybeReportPlayerState.
            lastReportedPlaybackState = Player.STATE_IDLE;

            RenderersFactory renderersFactory = new RenderersFactory(getContext());
            trackSelector = new DefaultTrackSelector(ExoPlayerUtils.VIDEO_TRACK_SELECTION_FACTORY);

            // A positive max bitrate caps adaptive video selection; 0 leaves it uncapped, as in
            // getVideoTracks.
            if (getMaxBitrate() > 0) {
                trackSelector.setParameters(trackSelector.buildUponParameters().setMaxVideoBitrate(getMaxBitrate()).build());
            }

            DefaultLoadControl loadControl = new DefaultLoadControl(
                    new DefaultAllocator(trimOnReset, individualAllocationSize),
                    minBufferMs,
                    maxBufferMs,
                    bufferForPlaybackMs,
                    bufferForPlaybackAfterRebufferMs,
                    targetBufferBytes,
                    prioritizeTimeOverSizeThresholds);

            player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
            player.addListener(this);
            player.addMetadataOutput(this);
            player.addTextOutput(this);
            player.addVideoListener(this);

            player.setVideoSurfaceView(surfaceView);
            // Pushes the volume stored by the base class into the new player, since a fresh player
            // does not know it.
            setVolume(getVolume());

            Uri uri = Uri.parse(getPlayable() != null ? getPlayable().getUrl() : null);
            MediaSource videoSource = buildMediaSource(uri);

            onContentStarting();

            // The sidecar is treated as English WebVTT. Load errors count as end of stream, so a
            // failing caption file ends captions without failing playback, and the two sources are
            // merged so they play together.
            if (!TextUtils.isEmpty(getLocalCaptionUrl())) {
                MediaSource subtitleSource = new SingleSampleMediaSource.Factory(buildDataSourceFactory(USER_AGENT))
                        .setTreatLoadErrorsAsEndOfStream(true)
                        .createMediaSource(Uri.parse(getLocalCaptionUrl()),
                                Format.createTextSampleFormat(null, MimeTypes.TEXT_VTT, com.google.android.exoplayer2.Format.NO_VALUE, Locale.ENGLISH.getLanguage()),
                                com.google.android.exoplayer2.C.TIME_UNSET);
                subtitleSource.addEventListener(handler, this);

                MediaSource mediaSource = new MergingMediaSource(videoSource, subtitleSource);
                player.prepare(mediaSource);
            } else {
                player.prepare(videoSource);
            }

            // A saved position from an earlier session wins over the playable's start time;
            // neither is applied when it is 0 or less.
            if (getSavedPosition() > 0) {
                // Restore from playback state.
                player.seekTo(getSavedPosition());
            } else if (getPlayable().getStartPositionMillis() > 0) {
                // Restore from startTime.
                player.seekTo(getPlayable().getStartPositionMillis());
            }
        }

        // Runs for both new and reused players, so a surface created after the build is still
        // picked up.
        player.setVideoSurfaceView(surfaceView);
        player.setPlayWhenReady(playWhenReady);
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    private Format getSelectedTrackFormat(int type) {
        // Returns null with no player, no selector or no current selections, so callers treat
        // these cases the same as no selection.
        if (player == null || trackSelector == null || player.getCurrentTrackSelections() == null) {
            return null;
        }

        for (int i = 0; i < player.getRendererCount(); i ++) {
            if (player.getRendererType(i) == type) {
                // Returns at the first renderer of the type that is disabled or has a selection; a
                // renderer with a null selection is skipped in favor of the next one of the same
                // type.
                if (trackSelector.getParameters().getRendererDisabled(i)) {
                    // TrackType selected is disabled.
                    return null;
                } else {
                    TrackSelection selection = player.getCurrentTrackSelections().get(i);
                    if (selection != null) {
                        // Valid selection; return selected track.
                        return selection.getSelectedFormat();
                    }
                }
            }
        }

        // Valid track type not found.
        return null;
    }

    private List<Format> getTrackFormats(int type) {
        List<Format> trackFormats = new ArrayList<>();

        // Collects only tracks the renderer reports as fully handled, across every renderer of the
        // type; with no player or mapping yet the list is empty.
        if (player != null && trackSelector != null && trackSelector.getCurrentMappedTrackInfo() != null) {
            MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
            for (int i = 0; i < player.getRendererCount(); i++) {
                if (player.getRendererType(i) == type) {
                    TrackGroupArray trackGroupArray = trackInfo.getTrackGroups(i);

                    for (int j = 0; j < trackGroupArray.length; j ++) {
                        TrackGroup trackGroup = trackGroupArray.get(j);
                        for (int k = 0; k < trackGroup.length; k ++) {
                            if (trackInfo.getTrackSupport(i, j, k) == RendererCapabilities.FORMAT_HANDLED) {
                                trackFormats.add(trackGroup.getFormat(k));
                            }
                        }
                    }
                }
            }
        }

        return trackFormats;
    }

    private void maybeReportPlayerState() {
        if (player == null) {
            return;
        }

        boolean playWhenReady = player.getPlayWhenReady();
        int playbackState = player.getPlaybackState();

        // onStateChanged runs before the stored values change, so it can compare against the
        // previous state. playWhenReady is stored only in READY, so a pause while buffering is
        // judged against the last ready state.
        if (lastReportedPlayWhenReady != playWhenReady || lastReportedPlaybackState != playbackState) {
            onStateChanged(playWhenReady, playbackState);
            if (playbackState == Player.STATE_READY) {
                lastReportedPlayWhenReady = playWhenReady;
            }
            lastReportedPlaybackState = playbackState;
        }
    }

    private void onStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_IDLE:
                // Ignored.
                break;

            case Player.STATE_BUFFERING:
                // Every transition into BUFFERING reports a buffer start, including the first load
                // after prepare.
                onBufferStart(false);
                break;

            case Player.STATE_READY:
                // Buffering completes only when READY follows BUFFERING; a READY reached straight
                // from IDLE reports no buffer end.
                if (lastReportedPlaybackState == Player.STATE_BUFFERING) {
                    onBufferComplete(false);
                }

                // onPrepared runs once per prepare cycle; onPlayerError and releasePlayer clear
                // the flag for the next cycle.
                if (!isPrepared) {
                    isPrepared = true;
                    onPrepared();
                }

                // Play events fire only on the BUFFERING to READY edge: a first play if the last
                // ready state was paused, otherwise a resume if playback had not started yet.
                if (playWhenReady) {
                    if (lastReportedPlaybackState == Player.STATE_BUFFERING) {
                        if (!lastReportedPlayWhenReady) {
                            onContentPlay();
                        } else if (!hasStartedPlayback) {
                            onContentResume();
                        }
                    }

                    hasStartedPlayback = true;
                }

                // Player state changed to an undesired state according to the client.
                // Restore the client's play state unless an ad break is in progress.
                if (isPlayWhenReady() != playWhenReady && (getMidrollAdManager() != null && !getMidrollAdManager().isInAdBreak())) {
                    player.setPlayWhenReady(isPlayWhenReady());
                    return;
                }

                break;

            case Player.STATE_ENDED:
                // Marking ENDED here before notifying makes completion report once even if ENDED
                // is seen again.
                if (lastReportedPlaybackState != Player.STATE_ENDED) {
                    lastReportedPlaybackState = Player.STATE_ENDED;
                    onContentComplete();
                }
                break;

            default:
                // Ignored.
                break;
        }

        lastReportedPlaybackState = playbackState;
    }

    private void releasePlayer() {
        if (player != null) {
            // Listeners get onReleased while the player still exists, before it is torn down.
            onReleased();

            player.release();
            player.removeVideoListener(this);
            player.removeListener(this);
            player.removeTextOutput(this);
            player.removeMetadataOutput(this);
            player = null;
            // Nulling the selector makes the track getters and setters fall back to their empty or
            // no-op results until the next build.
            trackSelector = null;
            // The play flags are reset so the next player's first ready state is reported as a
            // fresh play.
            hasStartedPlayback = false;
            lastReportedPlayWhenReady = false;
            isPrepared = false;
        }
    }


    /**
     * Like the other buffer setters, this takes effect only when buildPlayer next creates a
     * player.
     */
    public void setBufferForPlaybackAfterRebufferMs(int bufferForPlaybackAfterRebufferMs) {
        this.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs;
    }

    public void setBufferForPlaybackMs(int bufferForPlaybackMs) {
        this.bufferForPlaybackMs = bufferForPlaybackMs;
    }

    public void setIndividualAllocationSize(int individualAllocationSize) {
        this.individualAllocationSize = individualAllocationSize;
    }

    public void setMaxBufferMs(int maxBufferMs) {
        this.maxBufferMs = maxBufferMs;
    }

    public void setMinBufferMs(int minBufferMs) {
        this.minBufferMs = minBufferMs;
    }

    public void setPrioritizeTimeOverSizeThresholds(boolean prioritizeTimeOverSizeThresholds) {
        this.prioritizeTimeOverSizeThresholds = prioritizeTimeOverSizeThresholds;
    }

    private void setSelectedTrackFormat(int type, Format format) {
        // Without current selections the selector cannot be updated, so saved choices applied this
        // early are lost.
        if (player == null || trackSelector == null || player.getCurrentTrackSelections() == null) {
            return;
        }

        for (int i = 0; i < player.getRendererCount(); i ++) {
            if (player.getRendererType(i) == type) {
                // A null format disables the renderer for this track type.
                if (format == null) {
                    trackSelector.setParameters(trackSelector.buildUponParameters().setRendererDisabled(i, true));
                }
                // Format is valid; find it.
                else {
                    // The renderer is re-enabled first, then the format is located by equality to
                    // get its group and track indices for an override. If no match is found, the
                    // renderer stays enabled with no override.
                    trackSelector.setParameters(trackSelector.buildUponParameters().setRendererDisabled(i, false));
                    MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
                    if (trackInfo != null) {
                        TrackGroupArray trackGroupArray = trackInfo.getTrackGroups(i);
                        for (int j = 0; j < trackGroupArray.length; j ++) {
                            TrackGroup trackGroup = trackGroupArray.get(j);
                            for (int k = 0; k < trackGroup.length; k ++) {
                                Format trackFormat = trackGroup.getFormat(k);
                                if (trackFormat.equals(format)) {
                                    trackSelector.setParameters(
                                            trackSelector.buildUponParameters().setSelectionOverride(
                                                    i, trackGroupArray,
                                                    new DefaultTrackSelector.SelectionOverride(j, k)));
                                    // Stops after the first override, so later renderers of the
                                    // same type are left unchanged.
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The target buffer size in bytes. If set to {@link C#LENGTH_UNSET}, the
     * target buffer size will be calculated based on the selected tracks.
     * <p>
     * If a custom value is used, it's recommended that it's set as high as possible to optimize
     * playback for video content (which requires a buffer of many megabytes), since one buffer can
     * be shared by all active media periods.
     *
     * @param targetBufferBytes The target buffer size in bytes.
     */
    public void setTargetBufferBytes(int targetBufferBytes) {
        this.targetBufferBytes = targetBufferBytes;
    }

    /**
     * Sets whether the allocator should be trimmed back when the loader is reset. Passing true
     * causes allocated space to correspond closely to what is required. Passing false is more
     * efficient, but can result in retaining many unnecessary byte array allocations.
     *
     * @param trimOnReset Whether the allocator should be trimmed back when the loader is reset.
     */
    public void setTrimOnReset(boolean trimOnReset) {
        this.trimOnReset = trimOnReset;
    }

    private void suspendPlayer() {
        if (player != null) {
            // Use a dummy surface while suspended.
            player.setVideoSurface(dummySurface.getDummySurface());

            // A pause is reported only if the player was playing; the player is then released
            // whether or not it existed.
            if (player.getPlayWhenReady()) {
                onContentPause();
            }
        }

        releasePlayer();
    }
}
