/*
 * Pairs each network condition with an integer code, and looks codes back up through a map built
 * once from all entries.
 */
package com.bitmovin.player.integration.tub.reporting.categories

internal enum class NetworkConditionCode(val code: Int) {
    Offline(1000),
    PoorNetwork(1001),
    ManifestDownloadFailure(1002),
    SegmentDownloadFailure(1003);

    companion object {
        private val types: Map<Int, NetworkConditionCode> =
            values().associateBy { it.code }

        /**
         * An unknown code, such as 999, returns null.
         */
        fun findByCode(code: Int): NetworkConditionCode? {
            return types[code]
        }
    }
}
