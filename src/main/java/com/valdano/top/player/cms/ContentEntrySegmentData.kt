/*
 * Holds one segment as a start and a duration, and converts it to and from a map keyed by the
 * names in ContentEntrySegmentDataKey.
 */
package com.valdano.top.player.cms

data class ContentEntrySegmentData(
    val start: Double,
    val duration: Double
) {
    companion object {
        /**
         * Both keys are required. The hard casts throw if either key is missing or its value is
         * not a Double, so an Int such as 5 fails instead of becoming 5.0.
         */
        fun fromMap(data: Map<*, *>): ContentEntrySegmentData {
            return ContentEntrySegmentData(
                data[ContentEntrySegmentDataKey.START.value] as Double,
                data[ContentEntrySegmentDataKey.DURATION.value] as Double,
            )
        }
    }

    fun toMap(): Map<String, Any> {
        return mapOf(
            ContentEntrySegmentDataKey.START.value to start,
            ContentEntrySegmentDataKey.DURATION.value to duration,
        )
    }

    enum class ContentEntrySegmentDataKey(val value: String) {
        START("start"),
        DURATION("duration"),
    }
}
