package com.bitmovin.vastclient.xml;

import javax.xml.parsers.ParserConfigurationException;

/**
 * Implemented by XML parsers that can be used with VAST/VPAID XMLs
 */
public interface XmlParser {

    /**
     * Shared factory for the default DOM-based parser; create() returns a new instance each time.
     */
    static final VastParserFactory FACTORY = VastParserFactory.INSTANCE;

    static final class VastParserFactory {
        static final VastParserFactory INSTANCE = new VastParserFactory();

        private VastParserFactory() {
        }

        public final XmlParser create() {
            return new DomXmlParser();
        }
    }

    /**
     * Parses the {@code xml} and returns an [XmlElement] containing the parsed Vast [Document].
     *
     * @param xml - VAST/VPAID XML in text format.
     */
    public XmlElement parse(final String xml) throws ParserConfigurationException;
}
