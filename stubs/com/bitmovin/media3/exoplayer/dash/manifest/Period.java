// Stand-in for the media engine's DASH period (com.bitmovin.media3).
package com.bitmovin.media3.exoplayer.dash.manifest;

import java.util.List;

public class Period {
    public final String id;
    public final long startMs;
    public final List<AdaptationSet> adaptationSets;

    public Period(String id, long startMs, List<AdaptationSet> adaptationSets) {
        this.id = id;
        this.startMs = startMs;
        this.adaptationSets = adaptationSets;
    }
}
