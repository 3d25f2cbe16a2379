// Stand-in for ExoPlayer 2.x (not served by a registry): a media source. loadDurationMs is the stand-in's own loading step.
package com.google.android.exoplayer2.source;

import android.os.Handler;

import java.io.IOException;

public interface MediaSource {
    final class MediaPeriodId {
    }

    void addEventListener(Handler handler, MediaSourceEventListener eventListener);

    /** Loads the source far enough to know its duration in ms, C.TIME_UNSET when it has none (a live stream). */
    long loadDurationMs() throws IOException;
}
