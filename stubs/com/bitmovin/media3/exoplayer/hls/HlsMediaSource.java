// Stand-in for the media engine's HLS media source (com.bitmovin.media3): loads the multivariant and media
// playlists through the given data sources (data type C.DATA_TYPE_MANIFEST) into a single-period timeline;
// its period loads the segments (C.DATA_TYPE_MEDIA) in order and picks each one's extractor through the
// HlsExtractorFactory. Protected media (a playlist with DRM schemes) first gets a session with its keys from the DRM
// session manager that the factory was given, or fails. Demuxing and decoding are not rebuilt.
package com.bitmovin.media3.exoplayer.hls;

import android.net.Uri;
import android.os.Handler;
import com.bitmovin.media3.common.C;
import com.bitmovin.media3.common.Format;
import com.bitmovin.media3.common.MediaItem;
import com.bitmovin.media3.common.Timeline;
import com.bitmovin.media3.common.util.Util;
import com.bitmovin.media3.datasource.DataSource;
import com.bitmovin.media3.datasource.DataSpec;
import com.bitmovin.media3.datasource.TransferListener;
import com.bitmovin.media3.exoplayer.analytics.PlayerId;
import com.bitmovin.media3.common.util.TimestampAdjuster;
import com.bitmovin.media3.extractor.DefaultExtractorInput;
import com.bitmovin.media3.exoplayer.drm.DrmSessionManager;
import com.bitmovin.media3.exoplayer.drm.DrmSessionManagerProvider;
import com.bitmovin.media3.exoplayer.hls.playlist.HlsMediaPlaylist;
import com.bitmovin.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist;
import com.bitmovin.media3.exoplayer.hls.playlist.HlsPlaylistParser;
import com.bitmovin.media3.exoplayer.source.BaseMediaSource;
import com.bitmovin.media3.exoplayer.source.MediaPeriod;
import com.bitmovin.media3.exoplayer.source.MediaSource;
import com.bitmovin.media3.exoplayer.source.MediaSourceEventListener;
import com.bitmovin.media3.exoplayer.source.SinglePeriodTimeline;
import com.bitmovin.media3.exoplayer.upstream.Allocator;
import com.bitmovin.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy;
import com.bitmovin.media3.exoplayer.upstream.LoadErrorHandlingPolicy;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HlsMediaSource extends BaseMediaSource {
    public static final int METADATA_TYPE_ID3 = 1;
    public static final int METADATA_TYPE_EMSG = 3;

    @Documented
    @Retention(RetentionPolicy.SOURCE)
    public @interface MetadataType {
    }

    public static final class Factory implements MediaSource.Factory {
        private final HlsDataSourceFactory dataSourceFactory;
        private LoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
        private HlsExtractorFactory extractorFactory = new DefaultHlsExtractorFactory();
        /**
         * The default is DRM_UNSUPPORTED in this stub, while media3's factory defaults to a
         * DefaultDrmSessionManagerProvider, which builds a manager from the item's DRM
         * configuration.
         */
        private DrmSessionManagerProvider drmSessionManagerProvider = mediaItem -> DrmSessionManager.DRM_UNSUPPORTED;

        public Factory(DataSource.Factory dataSourceFactory) {
            this(dataType -> dataSourceFactory.createDataSource());
        }

        public Factory(HlsDataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        @Override
        public Factory setDrmSessionManagerProvider(DrmSessionManagerProvider drmSessionManagerProvider) {
            this.drmSessionManagerProvider = drmSessionManagerProvider;
            return this;
        }

        @Override
        public Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
            this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
            return this;
        }

        public Factory setExtractorFactory(HlsExtractorFactory extractorFactory) {
            this.extractorFactory = extractorFactory;
            return this;
        }

        /**
         * The argument is ignored in this stub, while media3 stores it and can then prepare from
         * the playlist's formats without loading a chunk.
         */
        public Factory setAllowChunklessPreparation(boolean allowChunklessPreparation) {
            return this;
        }

        @Override
        public HlsMediaSource createMediaSource(MediaItem mediaItem) {
            return new HlsMediaSource(mediaItem, dataSourceFactory, loadErrorHandlingPolicy, extractorFactory, drmSessionManagerProvider.get(mediaItem));
        }
    }

    private final HlsDataSourceFactory dataSourceFactory;
    private final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
    private final HlsExtractorFactory extractorFactory;
    private final DrmSessionManager drmSessionManager;
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private TransferListener transferListener;
    private Handler handler;
    private HlsManifest manifest;
    private PlayerId playerId;

    private HlsMediaSource(MediaItem mediaItem, HlsDataSourceFactory dataSourceFactory, LoadErrorHandlingPolicy loadErrorHandlingPolicy,
            HlsExtractorFactory extractorFactory, DrmSessionManager drmSessionManager) {
        super(mediaItem);
        this.dataSourceFactory = dataSourceFactory;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
        this.extractorFactory = extractorFactory;
        this.drmSessionManager = drmSessionManager;
    }

    @Override
    public void prepareSource(MediaSourceCaller caller, TransferListener mediaTransferListener, PlayerId playerId) {
        // prepareSource is overridden directly and drmSessionManager.prepare() is never called,
        // while in media3 BaseMediaSource's final prepareSource calls prepareSourceInternal, which
        // prepares the DRM manager.
        this.playerId = playerId;
        transferListener = mediaTransferListener;
        handler = Util.createHandlerForCurrentOrMainLooper();
        loader.execute(() -> {
            try {
                String uri = mediaItem.localConfiguration.uri.toString();
                String text = new String(load(C.DATA_TYPE_MANIFEST, uri), StandardCharsets.UTF_8);
                HlsMultivariantPlaylist multivariant = HlsPlaylistParser.parseMultivariant(uri, text);
                HlsMediaPlaylist media;
                if (multivariant == null) {
                    media = HlsPlaylistParser.parseMedia(uri, text);
                } else if (multivariant.variants.isEmpty()) {
                    throw new IOException("No variant in " + uri);
                } else {
                    // Only the first variant is loaded, and its playlist is never reloaded, so a
                    // live timeline never grows, while media3's playlist tracker picks variants
                    // and refreshes live playlists.
                    String variantUri = multivariant.variants.get(0).url;
                    media = HlsPlaylistParser.parseMedia(variantUri, new String(load(C.DATA_TYPE_MANIFEST, variantUri), StandardCharsets.UTF_8));
                }
                if (media.protectionSchemes != null && drmSessionManager.acquireSession(media.protectionSchemes) == null) {
                    throw new IOException("The keys of the protected media were not loaded");
                }
                HlsManifest loaded = new HlsManifest(multivariant, media);
                boolean live = !media.hasEndTag;
                Timeline timeline = new SinglePeriodTimeline(media.durationUs, 0, live, live, loaded, mediaItem);
                handler.post(() -> {
                    manifest = loaded;
                    caller.onSourceInfoRefreshed(this, timeline);
                });
            } catch (IOException e) {
                sourceError = e;
            }
        });
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        return new HlsSegmentPeriod(this, id, manifest);
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
        ((HlsSegmentPeriod) mediaPeriod).release();
    }

    @Override
    public void disable(MediaSourceCaller caller) {
    }

    @Override
    public void releaseSource(MediaSourceCaller caller) {
        // The loader and DRM manager are shut down at once for any caller, while in media3
        // BaseMediaSource releases only after the last caller, through releaseSourceInternal.
        loader.shutdownNow();
        drmSessionManager.release();
    }

    /**
     * Picks the extractor of a loaded segment: format from the playlist, sniffing from its bytes.
     */
    BundledHlsMediaChunkExtractor createExtractor(String url, Format format, byte[] data) throws IOException {
        // The response headers are always empty here and each segment gets a fresh
        // TimestampAdjuster(0), while media3 passes the chunk's HTTP headers and an adjuster
        // shared per discontinuity sequence.
        return extractorFactory.createExtractor(Uri.parse(url), format, null, new TimestampAdjuster(0),
                java.util.Collections.emptyMap(), new DefaultExtractorInput(data), playerId);
    }

    LoadErrorHandlingPolicy getLoadErrorHandlingPolicy() {
        return loadErrorHandlingPolicy;
    }

    MediaSourceEventListener.EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    Handler getHandler() {
        return handler;
    }

    ExecutorService getLoader() {
        return loader;
    }

    /**
     * Reads the whole resource at uri through a new data source of the given type.
     */
    byte[] load(int dataType, String uri) throws IOException {
        DataSource dataSource = dataSourceFactory.createDataSource(dataType);
        if (transferListener != null) {
            dataSource.addTransferListener(transferListener);
        }
        try {
            dataSource.open(new DataSpec(Uri.parse(uri)));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = dataSource.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            dataSource.close();
        }
    }
}
