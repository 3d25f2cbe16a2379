/*
 * Lists the two-letter domain codes, and findByValue matches them exactly. Unknown's "UN" is also
 * CategoryType.Unknown's code, so both lookups accept that string.
 */
package com.valdano.top.player.errors

/**
 * The domain part of an error code (see PlayerError.getCode).
 */
enum class Domain(val domain: String) {
    Unknown("UN"),
    Nexus("NX"),
    Target("TA"),
    Shared("SH"),
    NativeService("NS");

    companion object {
        private val types = entries.associateBy { it.domain }

        fun findByValue(value: String): Domain? = types[value]
    }
}
