/*
 * A list of typed entries with a start time; length and get delegate to the list.
 */
package com.bitmovin.player.api.metadata

/**
 * Timed metadata found in a stream, starting at [startTime] (seconds).
 */
data class Metadata @JvmOverloads constructor(val entries: List<Entry>, val startTime: Double = 0.0) {
    /**
     * One piece of metadata; [type] names its kind, such as "ID3", "EMSG", "SCTE" or "DATERANGE".
     */
    interface Entry {
        /**
         * Each implementation returns a fixed string, such as "ID3" for every Id3Frame.
         */
        val type: String
    }

    fun length(): Int = entries.size
    /**
     * Delegates to List.get, so an index outside 0 until length() throws
     * IndexOutOfBoundsException.
     */
    fun get(index: Int): Entry = entries[index]
}
