// Stand-in for the media engine's codec description (com.bitmovin.media3).
package com.bitmovin.media3.exoplayer.mediacodec;

public final class MediaCodecInfo {
    public final String name;
    public final String mimeType;

    public MediaCodecInfo(String name, String mimeType) {
        this.name = name;
        this.mimeType = mimeType;
    }

    @Override
    public String toString() {
        return name;
    }
}
