// Stand-in for the media engine's CMCD settings (com.bitmovin.media3): which session and content ids requests carry.
package com.bitmovin.media3.exoplayer.upstream;

public final class CmcdConfiguration {
    public final String sessionId;
    public final String contentId;

    public CmcdConfiguration(String sessionId, String contentId) {
        this.sessionId = sessionId;
        this.contentId = contentId;
    }
}
