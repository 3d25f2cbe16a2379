/*
 * Keeps timed entries sorted by start time, and answers which entries fall in a playback window or
 * cover a position.
 */
package com.bitmovin.player.core.util

/**
 * Rules for lists of timed entries: kept in start time order, due when playback passes their start.
 */
internal object TimedEntryUtils {
    /**
     * Inserts the entry after the entries that start at or before it.
     */
    @JvmStatic
    fun add(entries: MutableList<TimedEntry>, entry: TimedEntry) {
        // The first entry that starts strictly later is the insertion point, so an equal start
        // goes after the existing ones: starts 0, 5, 5, 9 plus a new 5 insert at index 3.
        val index = entries.indexOfFirst { it.startTime > entry.startTime }
        // With no later start, indexOfFirst gives -1 and the entry is appended; an empty list
        // takes this path too.
        if (index < 0) entries.add(entry) else entries.add(index, entry)
    }

    /**
     * The entries that start after [from] and no later than [to].
     */
    @JvmStatic
    fun between(entries: List<TimedEntry>, from: Long, to: Long): List<TimedEntry> = entries.filter { it.startTime > from && it.startTime <= to }

    /**
     * True while [position] lies within the entry, its end included.
     */
    @JvmStatic
    fun contains(entry: TimedEntry, position: Long): Boolean = position >= entry.startTime && position <= entry.endTime
}
