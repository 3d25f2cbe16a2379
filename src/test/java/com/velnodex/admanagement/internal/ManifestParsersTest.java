/*
 * Checks the manifest parsers that find session data. HlsManifestParser reads the attributes of
 * the session tag from a playlist, and DashManifestParser reads the Location element and matching
 * SupplementalProperty values of an MPD. JSONParser recognises JSON content types and reads the
 * fallback url.
 */
package com.velnodex.admanagement.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ManifestParsersTest {

    @Test
    public void hlsSessionTagGivesThePayloadAndThePlaylistPassesUnchanged() {
        final String playlist = "#EXTM3U\n#EXT-X-VELNODEX-SESSION:LOCATION=\"http://h/s1/master.m3u8\",ANALYTICURL=\"http://h/s1/a?x=1\","
                + "PAUSEURL=\"http://h/s1/p\",SESSIONIDENTIFIER=\"s1\"\n#EXT-X-STREAM-INF:BANDWIDTH=1\nhttp://h/s1/media.m3u8\n";

        // Besides the quoted tag attributes, the payload keeps the playlist text unchanged as its
        // raw form.
        final PlaylistPayload payload = HlsManifestParser.parse(playlist);
        assertEquals("http://h/s1/master.m3u8", payload.getLocation());
        assertEquals("http://h/s1/a?x=1", payload.getAnalyticUrl());
        assertEquals("http://h/s1/p", payload.getPauseUrl());
        assertEquals("s1", payload.getSessionIdentifier());
        assertEquals(playlist, payload.getRaw());
        // A playlist without the session tag still gives a payload, only with no analytic URL;
        // text that is not a playlist gives null.
        assertNull(HlsManifestParser.parse("#EXTM3U\n#EXTINF:2,\nseg.ts\n").getAnalyticUrl());
        assertNull(HlsManifestParser.parse("<MPD/>"));
    }

    @Test
    public void dashPropertiesGiveThePayloadAndAnythingButAnMpdGivesNone() {
        final String mpd = "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\"><Location>http://h/s1/manifest.mpd</Location>"
                + "<SupplementalProperty schemeIdUri=\"urn:velnodex:analyticurl\" value=\"http://h/s1/a\"/>"
                + "<SupplementalProperty schemeIdUri=\"urn:other\" value=\"x\"/><Period/></MPD>";

        // Only the property with the matching scheme sets the analytic URL; the one with
        // "urn:other" is ignored.
        final PlaylistPayload payload = DashManifestParser.parse(mpd.getBytes(StandardCharsets.UTF_8));
        assertEquals("http://h/s1/manifest.mpd", payload.getLocation());
        assertEquals("http://h/s1/a", payload.getAnalyticUrl());
        assertNull(payload.getPauseUrl());
        // An MPD with no pause property leaves that URL null, and a root other than MPD, or input
        // that is not XML, gives null.
        assertNull(DashManifestParser.parse("<VMAP/>".getBytes(StandardCharsets.UTF_8)));
        assertNull(DashManifestParser.parse("#EXTM3U".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void jsonAnswerGivesTheFallbackUrl() throws Exception {
        // Media type parameters such as the charset do not stop the match.
        assertTrue(JSONParser.isJSON("application/json; charset=utf-8"));
        assertFalse(JSONParser.isJSON("application/vnd.apple.mpegurl"));
        assertEquals("http://h/plain.m3u8", JSONParser.parseUrl("{\"url\":\"http://h/plain.m3u8\"}").toString());
        try {
            // An answer without a "url" key throws JSONException, so reaching the next line fails
            // the test.
            JSONParser.parseUrl("{\"location\":\"http://h\"}");
            throw new AssertionError("no url");
        } catch (JSONException expected) {
            // the answer names no url
        }
    }
}
