// Stand-in for the media engine's HLS playlist parser (com.bitmovin.media3): reads the tags the stand-in
// engine plays (EXT-X-STREAM-INF, EXTINF, EXT-X-TARGETDURATION, EXT-X-START, EXT-X-SERVER-CONTROL, EXT-X-ENDLIST) and the
// EXT-X-KEY whose KEYFORMAT names a DRM system ("urn:uuid:...") and whose URI holds its PSSH box as base64 data.
package com.bitmovin.media3.exoplayer.hls.playlist;

import android.net.Uri;
import android.util.Base64;
import com.bitmovin.media3.common.C;
import com.bitmovin.media3.common.DrmInitData;
import com.bitmovin.media3.common.Format;
import com.bitmovin.media3.common.MimeTypes;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HlsPlaylistParser {
    private static final Pattern BANDWIDTH = Pattern.compile("(?:^|,)BANDWIDTH=(\\d+)");
    private static final Pattern RESOLUTION = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)");
    private static final Pattern CODECS = Pattern.compile("CODECS=\"([^\"]*)\"");
    private static final Pattern TIME_OFFSET = Pattern.compile("TIME-OFFSET=(-?[\\d.]+)");
    private static final Pattern HOLD_BACK = Pattern.compile("(?:^|,)HOLD-BACK=([\\d.]+)");
    private static final Pattern PART_HOLD_BACK = Pattern.compile("PART-HOLD-BACK=([\\d.]+)");
    private static final Pattern KEY_FORMAT_UUID = Pattern.compile("KEYFORMAT=\"urn:uuid:([0-9a-fA-F-]{36})\"");
    private static final Pattern KEY_DATA_URI = Pattern.compile("URI=\"data:[^\"]*;base64,([^\"]*)\"");

    private HlsPlaylistParser() {
    }

    /**
     * Parses a multivariant playlist, or returns null when the text is a media playlist.
     */
    public static HlsMultivariantPlaylist parseMultivariant(String baseUri, String text) throws IOException {
        String[] lines = checkHeader(text);
        if (!text.contains("#EXT-X-STREAM-INF")) {
            return null;
        }
        List<HlsMultivariantPlaylist.Variant> variants = new ArrayList<>();
        String streamInf = null;
        for (String raw : lines) {
            String line = raw.trim();
            // Only EXT-X-STREAM-INF is read here. EXT-X-MEDIA renditions and attributes such as
            // AVERAGE-BANDWIDTH and FRAME-RATE are skipped, although Media3's parser reads them.
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                streamInf = line.substring("#EXT-X-STREAM-INF:".length());
            } else if (!line.isEmpty() && !line.startsWith("#") && streamInf != null) {
                Format.Builder format = new Format.Builder().setId(String.valueOf(variants.size()))
                        .setContainerMimeType(MimeTypes.APPLICATION_M3U8);
                Matcher m = BANDWIDTH.matcher(streamInf);
                if (m.find()) {
                    format.setPeakBitrate(Integer.parseInt(m.group(1)));
                }
                m = RESOLUTION.matcher(streamInf);
                if (m.find()) {
                    format.setWidth(Integer.parseInt(m.group(1))).setHeight(Integer.parseInt(m.group(2)));
                }
                m = CODECS.matcher(streamInf);
                if (m.find()) {
                    format.setCodecs(m.group(1));
                }
                variants.add(new HlsMultivariantPlaylist.Variant(resolve(baseUri, line), format.build()));
                streamInf = null;
            }
        }
        return new HlsMultivariantPlaylist(baseUri, variants);
    }

    public static HlsMediaPlaylist parseMedia(String baseUri, String text) throws IOException {
        String[] lines = checkHeader(text);
        List<HlsMediaPlaylist.Segment> segments = new ArrayList<>();
        long targetDurationUs = C.TIME_UNSET;
        long startOffsetUs = C.TIME_UNSET;
        long holdBackUs = C.TIME_UNSET;
        long partHoldBackUs = C.TIME_UNSET;
        boolean hasEndTag = false;
        List<DrmInitData.SchemeData> schemeDatas = new ArrayList<>();
        long segmentDurationUs = -1;
        long startTimeUs = 0;
        // Tags not handled below, such as EXT-X-MEDIA-SEQUENCE, EXT-X-DISCONTINUITY, EXT-X-MAP and
        // EXT-X-BYTERANGE, are dropped without error here, whereas Media3 parses them.
        for (String raw : lines) {
            String line = raw.trim();
            if (line.startsWith("#EXT-X-TARGETDURATION:")) {
                targetDurationUs = secondsToUs(line.substring("#EXT-X-TARGETDURATION:".length()));
            } else if (line.startsWith("#EXTINF:")) {
                String value = line.substring("#EXTINF:".length());
                int comma = value.indexOf(',');
                segmentDurationUs = secondsToUs(comma >= 0 ? value.substring(0, comma) : value);
            } else if (line.startsWith("#EXT-X-START:")) {
                Matcher m = TIME_OFFSET.matcher(line);
                if (m.find()) {
                    startOffsetUs = secondsToUs(m.group(1));
                }
            } else if (line.startsWith("#EXT-X-SERVER-CONTROL:")) {
                Matcher m = HOLD_BACK.matcher(line.substring("#EXT-X-SERVER-CONTROL:".length()));
                if (m.find()) {
                    holdBackUs = secondsToUs(m.group(1));
                }
                m = PART_HOLD_BACK.matcher(line);
                if (m.find()) {
                    partHoldBackUs = secondsToUs(m.group(1));
                }
            } else if (line.startsWith("#EXT-X-KEY:")) {
                // METHOD is never read here, so a key with METHOD=NONE still adds scheme data.
                // Media3 reads METHOD and clears the DRM data on NONE.
                Matcher format = KEY_FORMAT_UUID.matcher(line);
                Matcher data = KEY_DATA_URI.matcher(line);
                if (format.find() && data.find()) {
                    schemeDatas.add(new DrmInitData.SchemeData(UUID.fromString(format.group(1)), null, MimeTypes.VIDEO_MP4,
                            Base64.decode(data.group(1), Base64.DEFAULT)));
                }
            } else if (line.equals("#EXT-X-ENDLIST")) {
                hasEndTag = true;
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                if (segmentDurationUs < 0) {
                    throw new IOException("Segment without #EXTINF: " + line);
                }
                segments.add(new HlsMediaPlaylist.Segment(resolve(baseUri, line), segmentDurationUs, startTimeUs));
                startTimeUs += segmentDurationUs;
                segmentDurationUs = -1;
            }
        }
        // The scheme type is always "cenc" here. Media3 uses "cbcs" unless METHOD is
        // SAMPLE-AES-CENC or SAMPLE-AES-CTR.
        return new HlsMediaPlaylist(baseUri, segments, targetDurationUs, startOffsetUs, hasEndTag,
                new HlsMediaPlaylist.ServerControl(holdBackUs, partHoldBackUs),
                schemeDatas.isEmpty() ? null : new DrmInitData("cenc", schemeDatas.toArray(new DrmInitData.SchemeData[0])));
    }

    private static String[] checkHeader(String text) throws IOException {
        String[] lines = text.split("\r?\n");
        if (lines.length == 0 || !lines[0].trim().startsWith("#EXTM3U")) {
            throw new IOException("Input does not start with the #EXTM3U header.");
        }
        return lines;
    }

    private static long secondsToUs(String seconds) {
        return (long) (Double.parseDouble(seconds.trim()) * C.MICROS_PER_SECOND);
    }

    private static String resolve(String baseUri, String reference) {
        Uri uri = Uri.parse(reference);
        if (uri.isAbsolute() || reference.startsWith("//")) {
            return reference;
        }
        return java.net.URI.create(baseUri).resolve(reference).toString();
    }
}
