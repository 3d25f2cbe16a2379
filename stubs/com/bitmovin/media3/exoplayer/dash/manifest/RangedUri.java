// Stand-in for the media engine's DASH segment URI (com.bitmovin.media3): a reference resolved against a base URL.
package com.bitmovin.media3.exoplayer.dash.manifest;

import java.net.URI;

public final class RangedUri {
    private final String referenceUri;

    public RangedUri(String referenceUri) {
        this.referenceUri = referenceUri;
    }

    public String resolveUriString(String baseUri) {
        return baseUri == null ? referenceUri : URI.create(baseUri).resolve(referenceUri).toString();
    }
}
