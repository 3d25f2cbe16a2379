// Stand-in for the media engine's request description (com.bitmovin.media3): what a data source is to read.
package com.bitmovin.media3.datasource;

import android.net.Uri;
import com.bitmovin.media3.common.C;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class DataSpec {
    public static final int HTTP_METHOD_GET = 1;
    public static final int HTTP_METHOD_POST = 2;
    public static final int HTTP_METHOD_HEAD = 3;
    public static final int FLAG_ALLOW_GZIP = 1;

    public final Uri uri;
    public final int httpMethod;
    public final byte[] httpBody;
    public final Map<String, String> httpRequestHeaders;
    public final long position;
    public final long length;
    public final String key;
    public final int flags;

    public DataSpec(Uri uri) {
        this(uri, HTTP_METHOD_GET, null, Collections.emptyMap(), 0, C.LENGTH_UNSET, null, 0);
    }

    /**
     * media3 rejects a negative position and a length that is neither positive nor LENGTH_UNSET;
     * this stub stores any values.
     */
    public DataSpec(Uri uri, int httpMethod, byte[] httpBody, Map<String, String> httpRequestHeaders,
            long position, long length, String key, int flags) {
        this.uri = uri;
        this.httpMethod = httpMethod;
        // An empty body is kept as is, while media3 turns it into null, so here it still makes the
        // request send a body.
        this.httpBody = httpBody;
        this.httpRequestHeaders = Collections.unmodifiableMap(new HashMap<>(httpRequestHeaders));
        this.position = position;
        this.length = length;
        this.key = key;
        this.flags = flags;
    }

    public boolean isFlagSet(int flag) {
        return (flags & flag) == flag;
    }

    public String getHttpMethodString() {
        return getStringForHttpMethod(httpMethod);
    }

    public static String getStringForHttpMethod(int httpMethod) {
        switch (httpMethod) {
            case HTTP_METHOD_POST:
                return "POST";
            case HTTP_METHOD_HEAD:
                return "HEAD";
            // An unknown method gives GET here; media3 throws IllegalStateException.
            default:
                return "GET";
        }
    }

    public Builder buildUpon() {
        return new Builder(this);
    }

    @Override
    public String toString() {
        // media3 also prints the key and the flags.
        return "DataSpec[" + getHttpMethodString() + " " + uri + ", " + position + ", " + length + "]";
    }

    public static final class Builder {
        private Uri uri;
        private int httpMethod = HTTP_METHOD_GET;
        private byte[] httpBody;
        private Map<String, String> httpRequestHeaders = Collections.emptyMap();
        private long position;
        private long length = C.LENGTH_UNSET;
        private String key;
        private int flags;

        public Builder() {
        }

        private Builder(DataSpec dataSpec) {
            uri = dataSpec.uri;
            httpMethod = dataSpec.httpMethod;
            httpBody = dataSpec.httpBody;
            httpRequestHeaders = dataSpec.httpRequestHeaders;
            position = dataSpec.position;
            length = dataSpec.length;
            key = dataSpec.key;
            flags = dataSpec.flags;
        }

        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder setUri(String uriString) {
            return setUri(Uri.parse(uriString));
        }

        public Builder setHttpMethod(int httpMethod) {
            this.httpMethod = httpMethod;
            return this;
        }

        public Builder setHttpBody(byte[] httpBody) {
            this.httpBody = httpBody;
            return this;
        }

        public Builder setHttpRequestHeaders(Map<String, String> httpRequestHeaders) {
            this.httpRequestHeaders = httpRequestHeaders;
            return this;
        }

        public Builder setPosition(long position) {
            this.position = position;
            return this;
        }

        public Builder setLength(long length) {
            this.length = length;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public DataSpec build() {
            return new DataSpec(uri, httpMethod, httpBody, httpRequestHeaders, position, length, key, flags);
        }
    }
}
