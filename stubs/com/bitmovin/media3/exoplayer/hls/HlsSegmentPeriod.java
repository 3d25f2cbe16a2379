// Part of the stand-in HLS media source (com.bitmovin.media3 engine): loads the media playlist's segments
// one after the other; the buffered position is the end of the last loaded segment. Failed loads are retried
// as the source's LoadErrorHandlingPolicy says.
package com.bitmovin.media3.exoplayer.hls;

import com.bitmovin.media3.common.C;
import com.bitmovin.media3.common.Format;
import com.bitmovin.media3.datasource.DataSpec;
import com.bitmovin.media3.exoplayer.LoadingInfo;
import com.bitmovin.media3.exoplayer.SeekParameters;
import com.bitmovin.media3.exoplayer.hls.playlist.HlsMediaPlaylist;
import com.bitmovin.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist;
import com.bitmovin.media3.exoplayer.source.MediaPeriod;
import com.bitmovin.media3.exoplayer.source.MediaSource;
import com.bitmovin.media3.exoplayer.source.SampleStream;
import com.bitmovin.media3.exoplayer.source.TrackGroupArray;
import com.bitmovin.media3.exoplayer.trackselection.ExoTrackSelection;
import com.bitmovin.media3.exoplayer.upstream.LoadErrorHandlingPolicy;
import android.net.Uri;
import java.io.IOException;
import java.util.List;

final class HlsSegmentPeriod implements MediaPeriod {
    private final HlsMediaSource source;
    private final MediaSource.MediaPeriodId id;
    private final List<HlsMediaPlaylist.Segment> segments;
    private final TrackGroupArray trackGroups;
    private Callback callback;
    private int nextSegment;
    private int errorCount;
    private boolean loading;
    private boolean released;
    private IOException fatalError;

    HlsSegmentPeriod(HlsMediaSource source, MediaSource.MediaPeriodId id, HlsManifest manifest) {
        this.source = source;
        this.id = id;
        this.segments = manifest.mediaPlaylist.segments;
        HlsMultivariantPlaylist multivariant = manifest.multivariantPlaylist;
        if (multivariant == null) {
            trackGroups = TrackGroupArray.EMPTY;
        } else {
            Format[] formats = new Format[multivariant.variants.size()];
            for (int i = 0; i < formats.length; i++) {
                formats[i] = multivariant.variants.get(i).format;
            }
            trackGroups = new TrackGroupArray(formats);
        }
    }

    @Override
    public void prepare(Callback callback, long positionUs) {
        this.callback = callback;
        nextSegment = segmentIndexAt(positionUs);
        source.getHandler().post(() -> {
            if (!released) {
                callback.onPrepared(this);
            }
        });
    }

    @Override
    public void maybeThrowPrepareError() throws IOException {
        if (fatalError != null) {
            throw fatalError;
        }
    }

    @Override
    public TrackGroupArray getTrackGroups() {
        return trackGroups;
    }

    @Override
    public long selectTracks(ExoTrackSelection[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams,
            boolean[] streamResetFlags, long positionUs) {
        return positionUs;
    }

    @Override
    public void discardBuffer(long positionUs, boolean toKeyframe) {
    }

    @Override
    public long readDiscontinuity() {
        return C.TIME_UNSET;
    }

    @Override
    public long seekToUs(long positionUs) {
        nextSegment = segmentIndexAt(positionUs);
        return positionUs;
    }

    @Override
    public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
        return positionUs;
    }

    @Override
    public long getBufferStartPositionUs() {
        return nextSegment == 0 || segments.isEmpty() ? 0 : segments.get(0).relativeStartTimeUs;
    }

    @Override
    public long getBufferedPositionUs() {
        return nextSegment >= segments.size() ? C.TIME_END_OF_SOURCE : segments.get(nextSegment).relativeStartTimeUs;
    }

    @Override
    public long getNextLoadPositionUs() {
        return getBufferedPositionUs();
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void reevaluateBuffer(long positionUs) {
    }

    @Override
    public boolean continueLoading(LoadingInfo loadingInfo) {
        if (loading || released || fatalError != null || nextSegment >= segments.size()) {
            return false;
        }
        loading = true;
        HlsMediaPlaylist.Segment segment = segments.get(nextSegment);
        source.getLoader().execute(() -> {
            try {
                byte[] data = source.load(C.DATA_TYPE_MEDIA, segment.url);
                source.getHandler().post(() -> onLoaded(segment, data.length));
            } catch (IOException e) {
                source.getHandler().post(() -> onLoadError(segment, e));
            }
        });
        return true;
    }

    private void onLoaded(HlsMediaPlaylist.Segment segment, long bytes) {
        if (released) {
            return;
        }
        loading = false;
        errorCount = 0;
        nextSegment++;
        source.getEventDispatcher().loadCompleted(id, new DataSpec(Uri.parse(segment.url)), C.DATA_TYPE_MEDIA, bytes);
        callback.onContinueLoadingRequested(this);
    }

    private void onLoadError(HlsMediaPlaylist.Segment segment, IOException error) {
        if (released) {
            return;
        }
        errorCount++;
        LoadErrorHandlingPolicy policy = source.getLoadErrorHandlingPolicy();
        long retryDelayMs = policy.getRetryDelayMsFor(new LoadErrorHandlingPolicy.LoadErrorInfo(error, errorCount));
        boolean retry = retryDelayMs != C.TIME_UNSET && errorCount <= policy.getMinimumLoadableRetryCount(C.DATA_TYPE_MEDIA);
        source.getEventDispatcher().loadError(id, new DataSpec(Uri.parse(segment.url)), C.DATA_TYPE_MEDIA, error, !retry);
        if (retry) {
            source.getHandler().postDelayed(() -> {
                loading = false;
                callback.onContinueLoadingRequested(this);
            }, retryDelayMs);
        } else {
            loading = false;
            fatalError = error;
        }
    }

    void release() {
        released = true;
    }

    private int segmentIndexAt(long positionUs) {
        for (int i = segments.size() - 1; i >= 0; i--) {
            if (segments.get(i).relativeStartTimeUs <= positionUs) {
                return i;
            }
        }
        return 0;
    }
}
