// Stand-in for the media engine's MIME type names (com.bitmovin.media3).
package com.bitmovin.media3.common;

/**
 * Has only a few of the engine's MIME type names and top-level type checks; the engine's own class
 * defines many more of both.
 */
public final class MimeTypes {
    private MimeTypes() {
    }

    public static final String APPLICATION_M3U8 = "application/x-mpegURL";
    public static final String APPLICATION_MPD = "application/dash+xml";
    public static final String APPLICATION_SS = "application/vnd.ms-sstr+xml";
    public static final String VIDEO_MP4 = "video/mp4";
    public static final String VIDEO_MP2T = "video/mp2t";
    public static final String AUDIO_MP4 = "audio/mp4";
    public static final String TEXT_VTT = "text/vtt";
    public static final String APPLICATION_TTML = "application/ttml+xml";
    public static final String APPLICATION_SUBRIP = "application/x-subrip";
    public static final String IMAGE_JPEG = "image/jpeg";

    public static boolean isImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image/");
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video/");
    }

    public static boolean isAudio(String mimeType) {
        return mimeType != null && mimeType.startsWith("audio/");
    }
}
