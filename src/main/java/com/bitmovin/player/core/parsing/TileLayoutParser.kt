/*
 * Splits on x or X and trims every part, so " 4 X 3 " gives [4, 3], while "0x3", "4x" and "4x3x2"
 * give null.
 */
package com.bitmovin.player.core.parsing

/**
 * Reads a thumbnail tile layout such as "10x5" (columns x rows); null when the value is not of that form.
 */
internal object TileLayoutParser {
    fun parse(value: String): List<Int>? {
        val parts = value.trim().split('x', 'X').map { it.trim().toIntOrNull() }
        return parts.takeIf { it.size == 2 && it.all { part -> part != null && part > 0 } }?.map { it!! }
    }
}
