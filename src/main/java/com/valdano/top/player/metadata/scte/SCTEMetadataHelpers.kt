/*
 * Answers whether SCTE-35 metadata holds a descriptor of a given segmentation type; every public
 * check is the same scan with its own type id.
 */
package com.valdano.top.player.metadata.scte

/**
 * Reads SCTE-35 metadata: {"spliceType": n, "descriptors": {name: {"segmentationTypeId": n, ...}}}.
 * The segmentation type ids are SCTE-35's.
 */
object SCTEMetadataHelpers {
    const val PROGRAM_START = 0x10
    const val PROGRAM_END = 0x11
    const val PROGRAM_OVERLAP_START = 0x17
    const val CHAPTER_START = 0x20
    const val CHAPTER_END = 0x21

    fun isProgramStart(metadata: Map<String, Any?>) = hasSegmentationType(metadata, PROGRAM_START)

    fun isProgramEnd(metadata: Map<String, Any?>) = hasSegmentationType(metadata, PROGRAM_END)

    fun isProgramOverlapStart(metadata: Map<String, Any?>) = hasSegmentationType(metadata, PROGRAM_OVERLAP_START)

    fun isChapterStart(metadata: Map<String, Any?>) = hasSegmentationType(metadata, CHAPTER_START)

    fun isChapterEnd(metadata: Map<String, Any?>) = hasSegmentationType(metadata, CHAPTER_END)

    /**
     * True if any descriptor's segmentationTypeId, any Number truncated to Int, equals the id;
     * missing descriptors, non-map entries and absent ids count as no match, so empty metadata
     * gives false.
     */
    private fun hasSegmentationType(metadata: Map<String, Any?>, typeId: Int) =
        (metadata["descriptors"] as? Map<*, *>)?.values?.any {
            ((it as? Map<*, *>)?.get("segmentationTypeId") as? Number)?.toInt() == typeId
        } ?: false
}
