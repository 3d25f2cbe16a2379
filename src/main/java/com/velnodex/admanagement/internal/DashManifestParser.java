/*
 * Parses the manifest bytes as XML, accepts only a root named MPD, and collects session values
 * from the root's direct child elements into the map that PlaylistPayload reads. Any failure,
 * including null input, gives a null result rather than an exception, so callers detect a non-DASH
 * response by that null. The text handed on is the same bytes decoded as UTF-8.
 */
package com.velnodex.admanagement.internal;

import com.velnodex.admanagement.Constant;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the session details of a DASH MPD: the playback location from its {@code Location} element
 * and each other value from a {@code SupplementalProperty} whose schemeIdUri is
 * {@code urn:velnodex:<key>}, e.g. {@code urn:velnodex:analyticurl}.
 */
public final class DashManifestParser {

    /**
     * Prefix that a schemeIdUri must start with; the remainder, upper-cased, becomes the map key.
     */
    static final String SCHEME = "urn:velnodex:";

    private DashManifestParser() {
    }

    /**
     * @return the payload, or null when the content is not a well-formed MPD.
     */
    public static PlaylistPayload parse(byte[] manifest) {
        final Element root;
        try {
            final DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // External entities and DTDs resolve to empty text instead of being loaded.
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            root = builder.parse(new ByteArrayInputStream(manifest)).getDocumentElement();
        } catch (Exception e) {
            return null;
        }
        if (!"MPD".equals(root.getTagName())) {
            return null;
        }
        final Map<String, String> values = new HashMap<>();
        // Only direct children of the root are scanned, and a later element with the same key
        // overwrites an earlier one.
        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (!(node instanceof Element)) {
                continue;
            }
            final Element element = (Element) node;
            final String scheme = element.getAttribute("schemeIdUri");
            if ("Location".equals(element.getTagName())) {
                values.put(Constant.PAYLOADLOCATION, element.getTextContent().trim());
            } else if ("SupplementalProperty".equals(element.getTagName()) && scheme.startsWith(SCHEME)) {
                // Example: a schemeIdUri of SCHEME followed by "pauseurl" stores its value
                // attribute under "PAUSEURL", the upper-case form that HLS attribute names have;
                // Locale.ROOT keeps the case mapping independent of the device language.
                values.put(scheme.substring(SCHEME.length()).toUpperCase(Locale.ROOT), element.getAttribute("value"));
            }
        }
        return new PlaylistPayload(values, new String(manifest, StandardCharsets.UTF_8));
    }
}
