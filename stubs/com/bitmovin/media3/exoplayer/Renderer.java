// Stand-in for the media engine's renderer contract (com.bitmovin.media3). The stand-in engine renders nothing;
// renderers only report their track type and the formats they take.
package com.bitmovin.media3.exoplayer;

public interface Renderer {
    int getTrackType();

    String getName();

    RendererCapabilities getCapabilities();
}
