/*
 * Lists the two-letter category type codes; findByValue matches exactly, so a lowercase "ve" gives
 * null.
 */
package com.valdano.top.player.errors

/**
 * The first part of an error code (see PlayerError.getCode).
 */
enum class CategoryType(val type: String) {
    Unknown("UN"),
    General("GN"),
    VideoEngine("VE");

    companion object {
        private val types = entries.associateBy { it.type }

        fun findByValue(value: String): CategoryType? = types[value]
    }
}
