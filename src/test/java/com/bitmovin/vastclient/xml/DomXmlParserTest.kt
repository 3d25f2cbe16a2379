/*
 * Checks the parser that XmlParser.FACTORY makes. A parsed document becomes a tree of XmlElement
 * values, which is compared whole with equals. Blank or unbalanced input must throw
 * XmlParseException.
 */
package com.bitmovin.vastclient.xml

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DomXmlParserTest {
    private val parser = XmlParser.FACTORY.create()

    @Test
    fun mapsElementsAttributesAndTrimmedText() {
        // The one input covers every case: a prolog, a comment, a prefixed element name,
        // whitespace between tags and a CDATA section padded with spaces.
        val root = parser.parse(
            """<?xml version="1.0"?>
            <VAST version="4.1"><!-- comment -->
              <vast:Ad id="a">
                <Error><![CDATA[  http://e  ]]></Error>
              </vast:Ad>
            </VAST>"""
        )
        // The spaces around the CDATA content are dropped, so Error's text is the bare address.
        val error = XmlElement("Error", emptySet(), "http://e", emptyList())
        // Names keep their prefix and attributes form a set. Whitespace-only text between tags
        // becomes an empty string, and the comment adds no child.
        val ad = XmlElement("vast:Ad", setOf(XmlAttribute("id", "a")), "", listOf(error))
        assertEquals(XmlElement("VAST", setOf(XmlAttribute("version", "4.1")), "", listOf(ad)), root)
        // localName is the name after the prefix and colon.
        assertEquals("Ad", ad.localName)
    }

    @Test
    fun rejectsBlankAndMalformedDocuments() {
        assertThrows(XmlParseException::class.java) { parser.parse("  ") }
        assertThrows(XmlParseException::class.java) { parser.parse("<VAST><Ad></VAST>") }
    }
}
