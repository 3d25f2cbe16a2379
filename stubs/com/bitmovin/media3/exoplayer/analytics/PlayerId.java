// Stand-in for the media engine's player id (com.bitmovin.media3): tells the players of one process apart.
package com.bitmovin.media3.exoplayer.analytics;

import java.util.concurrent.atomic.AtomicInteger;

public final class PlayerId {
    private static final AtomicInteger NEXT = new AtomicInteger();
    public static final PlayerId UNSET = new PlayerId(-1);

    public final int id;

    private PlayerId(int id) {
        this.id = id;
    }

    public static PlayerId create() {
        return new PlayerId(NEXT.incrementAndGet());
    }

    @Override
    public String toString() {
        return "PlayerId(" + id + ")";
    }
}
