// Stand-in for the media engine's media period contract (com.bitmovin.media3): loads the media of one period.
package com.bitmovin.media3.exoplayer.source;

import com.bitmovin.media3.exoplayer.SeekParameters;
import com.bitmovin.media3.exoplayer.trackselection.ExoTrackSelection;
import java.io.IOException;

public interface MediaPeriod extends SequenceableLoader {
    interface Callback extends SequenceableLoader.Callback<MediaPeriod> {
        void onPrepared(MediaPeriod mediaPeriod);
    }

    void prepare(Callback callback, long positionUs);

    void maybeThrowPrepareError() throws IOException;

    TrackGroupArray getTrackGroups();

    long selectTracks(ExoTrackSelection[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams,
            boolean[] streamResetFlags, long positionUs);

    void discardBuffer(long positionUs, boolean toKeyframe);

    long readDiscontinuity();

    long seekToUs(long positionUs);

    long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters);
}
