/*
 * Holds what is to be played; the three fields are final, set once in the constructor and only
 * read afterwards. Type pairs each format with the lowercase string that its getValue returns, so
 * HLS gives "hls".
 */
package com.adobe.mediacore;

import com.adobe.mediacore.metadata.Metadata;

/**
 * A stream to play: its URL, its format and the metadata (ad settings and the like) that goes with
 * it.
 */
public class MediaResource {
    public enum Type {
        HLS("hls");

        private final String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private final String url;
    private final Type type;
    private final Metadata metadata;

    public MediaResource(String url, Type type, Metadata metadata) {
        this.url = url;
        this.type = type;
        this.metadata = metadata;
    }

    public String getUrl() {
        return url;
    }

    public Type getType() {
        return type;
    }

    public Metadata getMetadata() {
        return metadata;
    }
}
