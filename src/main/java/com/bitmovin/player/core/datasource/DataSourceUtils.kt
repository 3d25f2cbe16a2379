package com.bitmovin.player.core.datasource

import com.bitmovin.media3.common.C
import com.bitmovin.media3.datasource.DataSource
import java.util.Arrays

/**
 * Reads up to [length] bytes; if input ends early, the array holds only the bytes read.
 */
internal fun DataSource.readBytes(length: Int): ByteArray {
    val buffer = ByteArray(length)
    var offset = 0
    while (offset < length) {
        val read = read(buffer, offset, length - offset)
        if (read == C.RESULT_END_OF_INPUT) {
            break
        }
        offset += read
    }
    return if (offset == length) buffer else buffer.copyOf(offset)
}

/**
 * Reads until the end of input (or until a read returns no bytes), growing the buffer as needed.
 */
internal fun DataSource.readAll(): ByteArray {
    var buffer = ByteArray(2048)
    var bytesRead = 0
    while (true) {
        val read = read(buffer, bytesRead, buffer.size - bytesRead)
        // A read of zero bytes also stops here, so a source that returns 0 before its end gives a
        // truncated result.
        if (read == C.RESULT_END_OF_INPUT || read == 0) {
            return buffer.sliceArray(0 until bytesRead)
        }
        bytesRead += read
        // For example, after 2048 bytes fill the buffer it is copied to 4096; a partly filled
        // buffer is kept as is.
        buffer = buffer.maybeGrow(bytesRead)
    }
}

internal fun Map<String, List<String>>.toStringHeaders(): Map<String, String> {
    // Multiple values for a header are joined with commas, e.g. ["a","b"] becomes "a,b".
    return entries.map { it.key to it.value.joinToString(",") }.toMap()
}

internal fun Long.toIntOrDefault(fallback: () -> Int): Int {
    // Values outside the Int range take the fallback instead of being silently truncated.
    return if (this >= Int.MIN_VALUE.toLong() && this <= Int.MAX_VALUE.toLong()) toInt() else fallback()
}

// Enlarges the buffer by 2048 zero-filled bytes once it is completely filled
private fun ByteArray.maybeGrow(filled: Int): ByteArray {
    return if (size == filled) Arrays.copyOfRange(this, 0, size + 2048) else this
}
