// Stand-in for the media engine's progressive media source (com.bitmovin.media3): fetches the whole file through
// the given data source (data type C.DATA_TYPE_MEDIA, retried as the LoadErrorHandlingPolicy says) and takes its
// duration from the MP4 header (moov/mvhd) into a single-period timeline; its period holds the loaded file.
// Demuxing and decoding are not rebuilt.
package com.bitmovin.media3.exoplayer.source;

import android.os.Handler;
import com.bitmovin.media3.common.C;
import com.bitmovin.media3.common.MediaItem;
import com.bitmovin.media3.common.util.Util;
import com.bitmovin.media3.datasource.DataSource;
import com.bitmovin.media3.datasource.DataSpec;
import com.bitmovin.media3.datasource.TransferListener;
import com.bitmovin.media3.exoplayer.LoadingInfo;
import com.bitmovin.media3.exoplayer.SeekParameters;
import com.bitmovin.media3.exoplayer.analytics.PlayerId;
import com.bitmovin.media3.exoplayer.drm.DrmSessionManagerProvider;
import com.bitmovin.media3.exoplayer.trackselection.ExoTrackSelection;
import com.bitmovin.media3.exoplayer.upstream.Allocator;
import com.bitmovin.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy;
import com.bitmovin.media3.exoplayer.upstream.LoadErrorHandlingPolicy;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class ProgressiveMediaSource extends BaseMediaSource {
    public static final class Factory implements MediaSource.Factory {
        private final DataSource.Factory dataSourceFactory;
        private LoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        @Override
        public Factory setDrmSessionManagerProvider(DrmSessionManagerProvider drmSessionManagerProvider) {
            // The provider is ignored here, whereas Media3's factory keeps it for the sources it
            // creates.
            return this;
        }

        @Override
        public Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
            this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
            return this;
        }

        @Override
        public ProgressiveMediaSource createMediaSource(MediaItem mediaItem) {
            return new ProgressiveMediaSource(mediaItem, dataSourceFactory, loadErrorHandlingPolicy);
        }
    }

    private final DataSource.Factory dataSourceFactory;
    private final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
    private Thread loader;

    private ProgressiveMediaSource(MediaItem mediaItem, DataSource.Factory dataSourceFactory, LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
        super(mediaItem);
        this.dataSourceFactory = dataSourceFactory;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
    }

    @Override
    public void prepareSource(MediaSourceCaller caller, TransferListener mediaTransferListener, PlayerId playerId) {
        Handler handler = Util.createHandlerForCurrentOrMainLooper();
        DataSpec dataSpec = new DataSpec(mediaItem.localConfiguration.uri);
        // The timeline is sent only after the whole file has loaded. Media3 sends one at once with
        // an unknown duration and updates it when the duration is read.
        loader = new Thread(() -> {
            for (int errorCount = 1; ; errorCount++) {
                try {
                    // No load events reach eventDispatcher here. In Media3 the progressive period
                    // reports load starts, completions and errors.
                    byte[] data = load(dataSpec, mediaTransferListener);
                    // Only MP4 is read: any other file throws, and after the retries that error is
                    // kept as sourceError. Media3 chooses an extractor for the container.
                    long durationUs = readMp4DurationUs(data);
                    handler.post(() -> caller.onSourceInfoRefreshed(this, new SinglePeriodTimeline(durationUs, 0, false, false, null, mediaItem)));
                    return;
                } catch (IOException e) {
                    long retryDelayMs = loadErrorHandlingPolicy.getRetryDelayMsFor(new LoadErrorHandlingPolicy.LoadErrorInfo(e, errorCount));
                    if (retryDelayMs == C.TIME_UNSET || errorCount > loadErrorHandlingPolicy.getMinimumLoadableRetryCount(C.DATA_TYPE_MEDIA)) {
                        sourceError = e;
                        return;
                    }
                    try {
                        Thread.sleep(retryDelayMs);
                    } catch (InterruptedException interrupted) {
                        return;
                    }
                }
            }
        });
        loader.start();
    }

    private byte[] load(DataSpec dataSpec, TransferListener transferListener) throws IOException {
        DataSource dataSource = dataSourceFactory.createDataSource();
        if (transferListener != null) {
            dataSource.addTransferListener(transferListener);
        }
        try {
            dataSource.open(dataSpec);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read; (read = dataSource.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT; ) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            dataSource.close();
        }
    }

    /**
     * The duration in the movie header box (moov/mvhd), in microseconds.
     */
    private static long readMp4DurationUs(byte[] data) throws IOException {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        int end = data.length;
        while (buffer.position() + 8 <= end) {
            int start = buffer.position();
            long size = buffer.getInt() & 0xFFFFFFFFL;
            String type = new String(data, start + 4, 4, StandardCharsets.ISO_8859_1);
            buffer.position(start + 8);
            if (size == 1) {
                size = buffer.getLong();
            } else if (size == 0) {
                size = end - start;
            }
            if (size < 8 || start + size > end) {
                break;
            }
            if (type.equals("moov")) {
                end = (int) (start + size);
                continue;
            }
            if (type.equals("mvhd")) {
                int version = buffer.get();
                buffer.position(buffer.position() + 3 + (version == 1 ? 16 : 8));
                long timescale = buffer.getInt() & 0xFFFFFFFFL;
                long duration = version == 1 ? buffer.getLong() : buffer.getInt() & 0xFFFFFFFFL;
                return timescale == 0 ? C.TIME_UNSET : duration * C.MICROS_PER_SECOND / timescale;
            }
            buffer.position((int) (start + size));
        }
        throw new IOException("No MP4 movie header");
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        // The period offers no tracks and no samples. Media3's progressive period extracts them
        // from the file and reads them.
        return new LoadedPeriod();
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
    }

    @Override
    public void disable(MediaSourceCaller caller) {
    }

    @Override
    public void releaseSource(MediaSourceCaller caller) {
        if (loader != null) {
            loader.interrupt();
        }
    }

    /**
     * The period of the file, which is loaded whole before the timeline is known.
     */
    private static final class LoadedPeriod implements MediaPeriod {
        @Override
        public void prepare(Callback callback, long positionUs) {
            callback.onPrepared(this);
        }

        @Override
        public void maybeThrowPrepareError() {
        }

        @Override
        public TrackGroupArray getTrackGroups() {
            return TrackGroupArray.EMPTY;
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
            return positionUs;
        }

        @Override
        public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
            return positionUs;
        }

        @Override
        public long getBufferedPositionUs() {
            return C.TIME_END_OF_SOURCE;
        }

        @Override
        public long getBufferStartPositionUs() {
            return 0;
        }

        @Override
        public long getNextLoadPositionUs() {
            return C.TIME_END_OF_SOURCE;
        }

        @Override
        public boolean continueLoading(LoadingInfo loadingInfo) {
            return false;
        }

        @Override
        public boolean isLoading() {
            return false;
        }

        @Override
        public void reevaluateBuffer(long positionUs) {
        }
    }
}
