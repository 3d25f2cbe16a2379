/*
 * Checks for the #EXTM3U header, then scans every line for the session tag and collects its quoted
 * NAME="value" attributes into the payload's map.
 */
package com.velnodex.admanagement.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the session tag of an HLS master playlist, e.g.
 * {@code #EXT-X-VELNODEX-SESSION:LOCATION="...",ANALYTICURL="...",PAUSEURL="...",SESSIONIDENTIFIER="..."}.
 * The playlist is handed on to the player unchanged; players ignore tags they do not know.
 */
public final class HlsManifestParser {

    static final String SESSION_TAG = "#EXT-X-VELNODEX-SESSION:";
    /**
     * Group 1 is an upper-case name and group 2 a quoted value that cannot contain a quote;
     * unquoted attributes, or names with lower-case letters or digits, are skipped.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z]+)=\"([^\"]*)\"");

    private HlsManifestParser() {
    }

    public static boolean isHlsManifest(String manifest) {
        // Leading whitespace before the header is allowed; null gives false.
        return manifest != null && manifest.trim().startsWith("#EXTM3U");
    }

    /**
     * @return the payload, whose values are missing when the playlist has no session tag, or null
     * when the text is not an HLS playlist.
     */
    public static PlaylistPayload parse(String manifest) {
        if (!isHlsManifest(manifest)) {
            return null;
        }
        final Map<String, String> values = new HashMap<>();
        for (String line : manifest.split("\r?\n")) {
            // The tag must open the line; repeated tags or names overwrite, so LOCATION="a"
            // followed by LOCATION="b" leaves b.
            if (line.startsWith(SESSION_TAG)) {
                final Matcher matcher = ATTRIBUTE.matcher(line.substring(SESSION_TAG.length()));
                while (matcher.find()) {
                    values.put(matcher.group(1), matcher.group(2));
                }
            }
        }
        return new PlaylistPayload(values, manifest);
    }
}
