/*
 * Maps each domain to a two-letter wire code and resolves codes back to domains.
 */
package com.valdano.top.freeview.model

enum class FreeViewDomain(val value: String) {
    Unknown("UN"),
    Nexus("NX"),
    Target("TA"),
    Shared("SH"),
    NativeService("NS");

    companion object {
        /**
         * Exact, case-sensitive match; null or an unlisted code returns null, not Unknown.
         */
        fun getValue(value: String?): FreeViewDomain? {
            return when (value) {
                Unknown.value -> Unknown
                Nexus.value -> Nexus
                Target.value -> Target
                Shared.value -> Shared
                NativeService.value -> NativeService
                else -> null
            }
        }
    }
}
