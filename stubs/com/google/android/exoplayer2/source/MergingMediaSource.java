// Stand-in for ExoPlayer 2.x (not served by a registry): sources played together; the first one's duration counts.
package com.google.android.exoplayer2.source;

import android.os.Handler;

import java.io.IOException;

public final class MergingMediaSource implements MediaSource {
    private final MediaSource[] sources;

    public MergingMediaSource(MediaSource... sources) {
        this.sources = sources;
    }

    @Override
    public void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
    }

    @Override
    public long loadDurationMs() throws IOException {
        // Loads only the first source; ExoPlayer prepares every one.
        return sources[0].loadDurationMs();
    }
}
