/*
 * Reads the parts of a DOM node that DomXmlParser needs: its attributes as a set, its text when
 * that text is the only child, and its children with blank text nodes dropped. The public
 * functions delegate to private helpers. readText reuses listChildren, so text detection and child
 * listing agree on what counts as a child.
 */
package com.bitmovin.vastclient.xml

import org.w3c.dom.Node

internal object XmlNodes {

    fun attributesOf(node: Node): Set<XmlAttribute> {
        return collectAttributes(node)
    }

    fun textOf(node: Node): String {
        return readText(node)
    }

    fun childNodesOf(node: Node): List<Node> {
        return listChildren(node)
    }

    private fun collectAttributes(node: Node): Set<XmlAttribute> {
        if (!node.hasAttributes()) {
            return emptySet()
        }

        val attributes = mutableSetOf<XmlAttribute>()
        for (i in 0 until node.attributes.length) {
            val name = node.attributes.item(i).nodeName
            val value = node.attributes.item(i).nodeValue

            val attribute = XmlAttribute(name, value)
            attributes.add(attribute)
        }
        return attributes
    }

    private fun readText(node: Node): String {
        // For example, `<Duration> 00:00:10 </Duration>` has one text child and yields "00:00:10".
        // `<Ad><InLine/></Ad>` yields "" because its only child is an element.
        val singleChildNodeOrNull = listChildren(node).singleOrNull() ?: return ""
        return when (singleChildNodeOrNull.nodeType) {
            Node.TEXT_NODE, Node.CDATA_SECTION_NODE -> node.textContent.trim()
            else -> ""
        }
    }

    private fun listChildren(node: Node): List<Node> {
        val childNodes = mutableListOf<Node>()
        for (i in 0 until node.childNodes.length) {
            val childNode = node.childNodes.item(i)

            // Only blank text nodes are skipped; comments, CDATA and elements are kept, so a blank
            // CDATA section still counts as a child.
            if (childNode.nodeType == Node.TEXT_NODE) {
                val isWhitespaceNode = childNode.nodeValue.isNullOrBlank()
                if (isWhitespaceNode) {
                    continue
                }
            }

            childNodes.add(childNode)
        }
        return childNodes
    }
}
