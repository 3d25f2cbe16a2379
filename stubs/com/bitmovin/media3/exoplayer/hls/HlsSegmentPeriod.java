// Part of the stand-in HLS media source (com.bitmovin.media3 engine): loads the media playlist's segments
// one after the other; the buffered position is the end of the last loaded segment. Failed loads are retried
// as the source's LoadErrorHandlingPolicy says. The ID3 tag at the start of a segment (the stream's timed metadata)
// is decoded and handed out by the period's metadata stream at the segment's start time, an ID3v2.4 tag appended at
// its end (marked by the tag's footer) at the segment's end time.
package com.bitmovin.media3.exoplayer.hls;

import com.bitmovin.media3.common.C;
import com.bitmovin.media3.common.Format;
import com.bitmovin.media3.common.Metadata;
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
import com.bitmovin.media3.extractor.metadata.id3.Id3Decoder;
import android.net.Uri;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;

final class HlsSegmentPeriod implements MediaPeriod {
    private final HlsMediaSource source;
    private final MediaSource.MediaPeriodId id;
    private final List<HlsMediaPlaylist.Segment> segments;
    private final TrackGroupArray trackGroups;
    private final Format format;
    private Callback callback;
    private int nextSegment;
    private int errorCount;
    private boolean loading;
    private boolean released;
    private IOException fatalError;
    private final ArrayDeque<Metadata> metadataQueue = new ArrayDeque<>();
    private final SampleStream metadataStream = new SampleStream() {
        @Override
        public boolean isReady() {
            return !metadataQueue.isEmpty();
        }

        // This never throws, even after a fatal segment error, which surfaces only through
        // maybeThrowPrepareError, while media3's HLS sample streams rethrow load errors here.
        @Override
        public void maybeThrowError() {
        }

        @Override
        public int skipData(long positionUs) {
            int skipped = 0;
            while (!metadataQueue.isEmpty() && metadataQueue.peek().presentationTimeUs < positionUs) {
                metadataQueue.poll();
                skipped++;
            }
            return skipped;
        }

        @Override
        public Metadata readMetadata(long positionUs) {
            return !metadataQueue.isEmpty() && metadataQueue.peek().presentationTimeUs <= positionUs ? metadataQueue.poll() : null;
        }
    };

    HlsSegmentPeriod(HlsMediaSource source, MediaSource.MediaPeriodId id, HlsManifest manifest) {
        this.source = source;
        this.id = id;
        this.segments = manifest.mediaPlaylist.segments;
        HlsMultivariantPlaylist multivariant = manifest.multivariantPlaylist;
        if (multivariant == null) {
            trackGroups = TrackGroupArray.EMPTY;
            format = new Format.Builder().build();
        } else {
            Format[] formats = new Format[multivariant.variants.size()];
            for (int i = 0; i < formats.length; i++) {
                formats[i] = multivariant.variants.get(i).format;
            }
            trackGroups = new TrackGroupArray(formats);
            format = formats.length == 0 ? new Format.Builder().build() : formats[0];
        }
    }

    @Override
    public void prepare(Callback callback, long positionUs) {
        this.callback = callback;
        nextSegment = segmentIndexAt(positionUs);
        source.getHandler().post(() -> {
            if (!released) {
                // The period reports itself prepared without loading any segment, while media3's
                // HLS period waits for track formats from the playlist or the first chunk.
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
        if (streams.length > 0) {
            // The selections are ignored and only the first slot gets a stream, which carries only
            // ID3 metadata, while media3 builds a sample stream per selected track group.
            streams[0] = metadataStream;
        }
        return positionUs;
    }

    /**
     * Nothing is discarded in this stub, while media3 drops buffered samples before the given
     * position.
     */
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
        metadataQueue.clear();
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
                // The engine's segments are video: the fork tags them with its custom data type for video.
                byte[] data = source.load(C.DATA_TYPE_CUSTOM_BASE + 1, segment.url);
                source.createExtractor(segment.url, format, data);
                Metadata id3 = new Id3Decoder().decode(data, data.length);
                Metadata end = endTag(data);
                source.getHandler().post(() -> onLoaded(segment, data.length, id3, end));
            } catch (IOException e) {
                source.getHandler().post(() -> onLoadError(segment, e));
            }
        });
        return true;
    }

    private void onLoaded(HlsMediaPlaylist.Segment segment, long bytes, Metadata id3, Metadata end) {
        if (released) {
            return;
        }
        if (id3 != null && id3.length() > 0) {
            metadataQueue.add(id3.copyWithPresentationTimeUs(segment.relativeStartTimeUs));
        }
        if (end != null && end.length() > 0) {
            metadataQueue.add(end.copyWithPresentationTimeUs(segment.relativeStartTimeUs + segment.durationUs));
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

    /**
     * The frames of the ID3v2.4 tag whose footer ends data, or null when data ends with none.
     */
    private static Metadata endTag(byte[] data) {
        int footer = data.length - Id3Decoder.ID3_HEADER_LENGTH;
        if (footer < 0 || data[footer] != '3' || data[footer + 1] != 'D' || data[footer + 2] != 'I') {
            return null;
        }
        int start = footer - Id3Decoder.ID3_HEADER_LENGTH - Id3Decoder.syncSafe(data, footer + 6);
        return start < 0 ? null : new Id3Decoder().decode(Arrays.copyOfRange(data, start, footer), footer - start);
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
