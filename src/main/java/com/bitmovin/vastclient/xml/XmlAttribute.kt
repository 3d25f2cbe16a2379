/*
 * One XML attribute; as a data class, equality covers both name and value.
 */
package com.bitmovin.vastclient.xml

data class XmlAttribute(val name: String, val value: String)
