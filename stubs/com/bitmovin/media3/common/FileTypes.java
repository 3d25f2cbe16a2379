// Stand-in for the media engine's container file types (com.bitmovin.media3), inferred from a MIME type,
// a Content-Type response header or a URI's extension.
package com.bitmovin.media3.common;

import android.net.Uri;

import java.util.List;
import java.util.Map;

public final class FileTypes {
    public static final int UNKNOWN = -1;
    public static final int AC3 = 0;
    public static final int ADTS = 2;
    public static final int MP3 = 7;
    public static final int MP4 = 8;
    public static final int TS = 11;
    public static final int WEBVTT = 13;

    private FileTypes() {
    }

    public static int inferFileTypeFromMimeType(String mimeType) {
        if (mimeType == null) {
            return UNKNOWN;
        }
        switch (mimeType.toLowerCase()) {
            case "video/mp4":
            case "audio/mp4":
            case "application/mp4":
                return MP4;
            case "video/mp2t":
                return TS;
            case "audio/ac3":
                return AC3;
            case "audio/mp4a-latm":
            case "audio/aac":
                return ADTS;
            case "audio/mpeg":
                return MP3;
            case "text/vtt":
                return WEBVTT;
            // Containers with no constant here, such as Matroska, FLAC, Ogg and WAV, give UNKNOWN,
            // while media3 maps them to their own types.
            default:
                return UNKNOWN;
        }
    }

    public static int inferFileTypeFromResponseHeaders(Map<String, List<String>> responseHeaders) {
        for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
            if ("content-type".equalsIgnoreCase(header.getKey()) && header.getValue() != null && !header.getValue().isEmpty()) {
                String value = header.getValue().get(0);
                int end = value.indexOf(';');
                return inferFileTypeFromMimeType(end == -1 ? value.trim() : value.substring(0, end).trim());
            }
        }
        return UNKNOWN;
    }

    public static int inferFileTypeFromUri(Uri uri) {
        String path = uri.getLastPathSegment();
        if (path == null) {
            return UNKNOWN;
        }
        path = path.toLowerCase();
        if (path.endsWith(".ts") || path.endsWith(".ts4")) {
            return TS;
        } else if (path.endsWith(".mp4") || path.endsWith(".m4s") || path.endsWith(".m4v") || path.endsWith(".m4a") || path.endsWith(".cmfv") || path.endsWith(".cmfa")) {
            return MP4;
        } else if (path.endsWith(".aac")) {
            return ADTS;
        } else if (path.endsWith(".ac3")) {
            return AC3;
        } else if (path.endsWith(".mp3")) {
            return MP3;
        } else if (path.endsWith(".vtt") || path.endsWith(".webvtt")) {
            return WEBVTT;
        }
        // Extensions such as .mkv, .flac, .ogg and .wav also give UNKNOWN here.
        return UNKNOWN;
    }
}
