/*
 * Maps TCF versions to their version strings; findByValue needs the exact text, so "2" rather than
 * "2.0" gives null.
 */
package com.valdano.top.player.utils

/**
 * The version of the IAB Transparency and Consent Framework that GDPR consent data follows.
 */
enum class TCFVersion(val value: String) {
    V1("1.1"),
    V2("2.0"),
    V2_2("2.2");

    companion object {
        private val types = entries.associateBy { it.value }

        fun findByValue(value: String): TCFVersion? = types[value]
    }
}

val TCF_VERSION_DEFAULT = TCFVersion.V2
