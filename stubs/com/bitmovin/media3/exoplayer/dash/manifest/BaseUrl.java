// Stand-in for the media engine's DASH base URL (com.bitmovin.media3).
package com.bitmovin.media3.exoplayer.dash.manifest;

public final class BaseUrl {
    public final String url;

    public BaseUrl(String url) {
        this.url = url;
    }
}
