/*
 * Every ID3 frame extends Id3Frame, which fixes type to "ID3" for all of them. Frames with a known
 * layout pass a constant four-character id, while BinaryFrame, TextInformationFrame and
 * UrlLinkFrame take the id from the caller. Chapter frames keep their nested frames private and
 * expose them only by count and index. None of these are data classes, so equality is by identity.
 */
package com.bitmovin.player.api.metadata.id3

import com.bitmovin.player.api.metadata.Metadata

/**
 * An ID3 frame; [id] is the four-character frame id.
 */
abstract class Id3Frame(val id: String) : Metadata.Entry {
    override val type: String get() = "ID3"
}

class ApicFrame(val mimeType: String, val description: String?, val pictureType: Int, val pictureData: ByteArray) : Id3Frame("APIC")

/**
 * id comes from the caller, so one class covers whichever id is passed.
 */
class BinaryFrame(id: String, val data: ByteArray) : Id3Frame(id)

class ChapterFrame(
    val chapterId: String,
    val startTime: Double,
    val endTime: Double,
    val startOffset: Long,
    val endOffset: Long,
    private val subFrames: Array<Id3Frame>,
) : Id3Frame("CHAP") {
    val subFrameCount: Int get() = subFrames.size
    /**
     * getOrNull returns null out of range: with two subframes, getSubFrame(2) and getSubFrame(-1)
     * give null rather than throwing.
     */
    fun getSubFrame(index: Int): Id3Frame? = subFrames.getOrNull(index)
}

class ChapterTocFrame(
    val elementId: String,
    val isRoot: Boolean,
    val isOrdered: Boolean,
    val children: Array<String>,
    private val subFrames: Array<Id3Frame>,
) : Id3Frame("CTOC") {
    val subFrameCount: Int get() = subFrames.size
    /**
     * Same bounds rule as ChapterFrame.getSubFrame.
     */
    fun getSubFrame(index: Int): Id3Frame? = subFrames.getOrNull(index)
}

class CommentFrame(val language: String, val description: String, val text: String) : Id3Frame("COMM")

class GeobFrame(val mimeType: String?, val filename: String?, val description: String?, val data: ByteArray) : Id3Frame("GEOB")

class PrivFrame(val owner: String, val privateData: ByteArray) : Id3Frame("PRIV")

/**
 * Like BinaryFrame, takes its id from the caller; description may be null.
 */
class TextInformationFrame(id: String, val description: String?, val value: String) : Id3Frame(id)

class UrlLinkFrame(id: String, val description: String?, val url: String) : Id3Frame(id)
