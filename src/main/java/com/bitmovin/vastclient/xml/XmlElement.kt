package com.bitmovin.vastclient.xml

/**
 * XmlElement is an intermediate structure which should be used with caution.
 * XmlElement are nested xml nodes containing only relevant parsed information of xml documents.
 */
data class XmlElement(
        val name: String,
        val attributes: Set<XmlAttribute>,
        val content: String,
        val children: List<XmlElement>
) {
    /**
     * For "vast:Ad" this is "Ad"; a name without a prefix is returned unchanged.
     */
    val localName: String = name.split(":").last()
}
