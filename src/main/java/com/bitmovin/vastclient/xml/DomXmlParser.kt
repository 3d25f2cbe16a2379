/*
 * Turns an XML string into a tree of XmlElement using the JDK DOM parser. parse rejects blank
 * input and builds a factory that ignores comments and switches off external entities and DTD
 * loading where the parser supports it. It then walks from the document's first child through
 * parseNode, which relies on XmlNodes for attributes, text and non-whitespace children. Any parse
 * failure surfaces as XmlParseException.
 */
package com.bitmovin.vastclient.xml

import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Node
import org.xml.sax.InputSource

internal class DomXmlParser : XmlParser {

    override fun parse(xml: String): XmlElement {
        // A string of only spaces or newlines counts as empty here.
        if (xml.isBlank()) {
            throw XmlParseException("Xml document is empty")
        }

        val documentBuilderFactory = DocumentBuilderFactory.newInstance()
        // Because comments are dropped, a comment placed before the root element is not returned
        // as firstChild below.
        documentBuilderFactory.isIgnoringComments = true
        // Keep external entities and DTDs from being resolved; parsers lacking a feature are left as they are
        runCatching { documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false) }
        runCatching { documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false) }
        runCatching { documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false) }

        val documentBuilder = documentBuilderFactory.newDocumentBuilder()

        // Wrapping the parse lets any thrown error, such as malformed markup, be rethrown as
        // XmlParseException with its message.
        val document = runCatching { documentBuilder.parse(InputSource(StringReader(xml))) }

        document.onFailure {
            throw XmlParseException(it.message)
        }

        val result = document.getOrThrow().firstChild
        return parseNode(result)
    }

    private fun parseNode(node: Node): XmlElement {
        val attributes = XmlNodes.attributesOf(node)
        val content = XmlNodes.textOf(node)

        val children = mutableListOf<XmlElement>()
        // Children are read only when the node has no direct text, so a node whose single child is
        // text or CDATA becomes a leaf carrying that trimmed text.
        if (content == "") {
            XmlNodes.childNodesOf(node).forEach { childNode ->
                children.add(parseNode(childNode))
            }
        }

        return XmlElement(node.nodeName, attributes, content, children)
    }
}
