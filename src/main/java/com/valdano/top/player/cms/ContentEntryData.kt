/*
 * Represents a content entry and converts it to and from a map keyed by the ContentEntryDataKey
 * strings. Nested captions, segments and files are converted through their own toMap and fromMap,
 * and fromMap fills defaults for optional keys.
 */
package com.valdano.top.player.cms

data class ContentEntryData(
    var id: String = "",
    var metadata: Map<*, *> = mapOf<Any, Any>(),
    var isLive: Boolean = false,
    var trt: Double? = null,
    var captions: ContentEntryCaptions = ContentEntryCaptions(),
    var validators: Map<*, Boolean> = mapOf<String, Boolean>(),
    var segments: List<ContentEntrySegmentData> = listOf(),
    var files: List<ContentEntryFileData> = listOf()
) {

    fun toMap(): Map<String, Any> {
        // Segments and files are stored as lists of their own maps, in the same order.
        val segmentsMap: List<*> = segments.map { it.toMap() }
        val filesMap: List<*> = files.map { it.toMap() }

        val map: MutableMap<String, Any> = mutableMapOf(
            ContentEntryDataKey.ID.value to this.id,
            ContentEntryDataKey.METADATA.value to this.metadata,
            ContentEntryDataKey.IS_LIVE.value to this.isLive,
            ContentEntryDataKey.CAPTIONS.value to this.captions.toMap(),
            ContentEntryDataKey.VALIDATORS.value to this.validators,
            ContentEntryDataKey.SEGMENTS.value to segmentsMap,
            ContentEntryDataKey.FILES.value to filesMap,
        )

        // A null trt leaves the key out instead of storing a null value.
        this.trt?.let { map[ContentEntryDataKey.TRT.value] = it }

        return map
    }

    /**
     * Both toMap and fromMap use these strings as map keys, so renaming one changes the stored
     * format.
     */
    enum class ContentEntryDataKey(val value: String) {
        ID("id"),
        METADATA("metadata"),
        IS_LIVE("isLive"),
        TRT("trt"),
        CAPTIONS("captions"),
        VALIDATORS("validators"),
        SEGMENTS("segments"),
        FILES("files")
    }


    companion object {
        fun fromMap(data: Map<*, *>): ContentEntryData {
            // Hard casts: fromMap throws if id, metadata or isLive is missing or of another type.
            val id: String = data[ContentEntryDataKey.ID.value] as String
            val metadata: Map<*, *> = data[ContentEntryDataKey.METADATA.value] as Map<*, *>
            val isLive: Boolean = data[ContentEntryDataKey.IS_LIVE.value] as Boolean
            // A trt stored as an Int, for example 30, fails this safe cast and reads back as null.
            val trt: Double? = data[ContentEntryDataKey.TRT.value] as? Double
            val captionsMap: Map<*, *>? = data[ContentEntryDataKey.CAPTIONS.value] as? Map<*, *>
            val captions: ContentEntryCaptions = if (captionsMap != null)
                ContentEntryCaptions.fromMap(captionsMap)
            else
                ContentEntryCaptions()

            // The cast does not check the values, so entries that are not Boolean still pass.
            val validators: Map<*, Boolean>? =
                data[ContentEntryDataKey.VALIDATORS.value] as? Map<*, Boolean>

            // Only an ArrayList is read; anything else gives an empty list, while an element that
            // is not a map throws.
            val segmentsMap: List<*>? =
                data[ContentEntryDataKey.SEGMENTS.value] as? ArrayList<*>
            val segments: List<ContentEntrySegmentData>? =
                segmentsMap?.map { ContentEntrySegmentData.fromMap(it as Map<*,*>) }

            val filesMap: List<*>? =
                data[ContentEntryDataKey.FILES.value] as? ArrayList<*>
            val files: List<ContentEntryFileData>? = filesMap?.map { ContentEntryFileData.fromMap(it as Map<*,*>) }

            // Missing validators, segments or files become empty, matching the constructor
            // defaults.
            return ContentEntryData(
                id = id,
                metadata = metadata,
                isLive = isLive,
                trt = trt,
                captions = captions,
                validators = validators ?: mapOf<String, Boolean>(),
                segments = segments ?: listOf(),
                files = files ?: listOf(),
            )
        }

    }

}
