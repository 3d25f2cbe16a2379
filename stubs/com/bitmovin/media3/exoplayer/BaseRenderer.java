// Stand-in for the media engine's renderer base (com.bitmovin.media3): a renderer of one track type that takes
// formats whose MIME type names that type.
package com.bitmovin.media3.exoplayer;

import com.bitmovin.media3.common.C;
import com.bitmovin.media3.common.Format;

public abstract class BaseRenderer implements Renderer, RendererCapabilities {
    private final int trackType;

    protected BaseRenderer(int trackType) {
        this.trackType = trackType;
    }

    @Override
    public final int getTrackType() {
        return trackType;
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public RendererCapabilities getCapabilities() {
        return this;
    }

    /**
     * Decides by MIME type prefix alone; in Media3 each renderer implements supportsFormat itself
     * and checks its decoders and the format's details.
     */
    @Override
    public int supportsFormat(Format format) {
        String mimeType = format.sampleMimeType != null ? format.sampleMimeType : "";
        boolean handled;
        switch (trackType) {
            case C.TRACK_TYPE_VIDEO:
                handled = mimeType.startsWith("video/");
                break;
            case C.TRACK_TYPE_AUDIO:
                handled = mimeType.startsWith("audio/");
                break;
            case C.TRACK_TYPE_TEXT:
                handled = mimeType.startsWith("text/") || mimeType.equals("application/ttml+xml")
                        || mimeType.equals("application/x-subrip");
                break;
            default:
                handled = false;
        }
        return handled ? FORMAT_HANDLED : FORMAT_UNSUPPORTED_TYPE;
    }

    /**
     * Tells the engine that supportsFormat may now answer differently.
     */
    protected void onRendererCapabilitiesChanged() {
    }
}
