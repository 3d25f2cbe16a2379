// Stand-in for the media engine's DASH adaptation set (com.bitmovin.media3): its track type and representations.
package com.bitmovin.media3.exoplayer.dash.manifest;

import java.util.List;

public class AdaptationSet {
    public final long id;
    public final int type;
    public final List<Representation> representations;

    public AdaptationSet(long id, int type, List<Representation> representations) {
        this.id = id;
        this.type = type;
        this.representations = representations;
    }
}
