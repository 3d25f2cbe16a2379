// Stand-in for ExoPlayer 2.x (not served by a registry): the loading of a source at a URI: an HLS playlist's segment durations,
// or a plain GET for other media.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class UriMediaSource implements MediaSource {
    private final Uri uri;

    protected UriMediaSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    public void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
    }

    @Override
    public long loadDurationMs() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) throw new HttpDataSource.InvalidResponseCodeException(code);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            }
            String text = new String(body.toByteArray(), StandardCharsets.UTF_8);
            // Any other body, such as an MP4 file, gives C.TIME_UNSET, so the player sees no
            // duration, unlike ExoPlayer, which reads it from the container.
            if (!text.startsWith("#EXTM3U") || !text.contains("#EXT-X-ENDLIST")) return C.TIME_UNSET;
            double seconds = 0;
            for (String line : text.split("\n")) {
                if (line.startsWith("#EXTINF:")) seconds += Double.parseDouble(line.substring(8, line.indexOf(',') > 0 ? line.indexOf(',') : line.length()));
            }
            return Math.round(seconds * 1000);
        } finally {
            connection.disconnect();
        }
    }
}
