// Stand-in for the media engine's player (com.bitmovin.media3). See ExoPlayerImpl for what it does.
package com.bitmovin.media3.exoplayer;

import android.content.Context;
import android.os.Looper;
import com.bitmovin.media3.common.Format;
import com.bitmovin.media3.common.Player;
import com.bitmovin.media3.exoplayer.analytics.AnalyticsListener;
import com.bitmovin.media3.exoplayer.analytics.PlayerId;
import com.bitmovin.media3.exoplayer.source.MediaSource;
import com.bitmovin.media3.exoplayer.upstream.BandwidthMeter;
import com.bitmovin.media3.exoplayer.video.VideoFrameMetadataListener;
import java.util.List;

public interface ExoPlayer extends Player {
    final class Builder {
        private final Context context;
        private final RenderersFactory renderersFactory;
        private LoadControl loadControl;
        private BandwidthMeter bandwidthMeter;
        private Looper looper;

        public Builder(Context context, RenderersFactory renderersFactory) {
            this.context = context;
            this.renderersFactory = renderersFactory;
        }

        public Builder setLoadControl(LoadControl loadControl) {
            this.loadControl = loadControl;
            return this;
        }

        public Builder setBandwidthMeter(BandwidthMeter bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
            return this;
        }

        public Builder setLooper(Looper looper) {
            this.looper = looper;
            return this;
        }

        /**
         * An unset load control and bandwidth meter stay null, and the looper falls back to the
         * main one; Media3 fills in default instances and prefers the calling thread's looper.
         */
        public ExoPlayer build() {
            return new ExoPlayerImpl(context, renderersFactory, loadControl, bandwidthMeter,
                    looper != null ? looper : Looper.getMainLooper());
        }
    }

    PlayerId getPlayerId();

    void setMediaSource(MediaSource mediaSource);

    void setMediaSources(List<MediaSource> mediaSources, boolean resetPosition);

    void addMediaSource(int index, MediaSource mediaSource);

    int getRendererCount();

    int getRendererType(int index);

    RendererCapabilities[] getRendererCapabilities();

    Looper getPlaybackLooper();

    void setSeekParameters(SeekParameters seekParameters);

    Format getVideoFormat();

    Format getAudioFormat();

    void setVideoFrameMetadataListener(VideoFrameMetadataListener listener);

    void addAnalyticsListener(AnalyticsListener listener);

    void removeAnalyticsListener(AnalyticsListener listener);
}
