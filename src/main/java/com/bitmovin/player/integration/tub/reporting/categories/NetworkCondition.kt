/*
 * Network failures as Condition values; each subclass fixes its own code from NetworkConditionCode
 * and a constant message, so callers pass only details and metadata. Sealed, so a when over it can
 * be exhaustive.
 */
package com.bitmovin.player.integration.tub.reporting.categories

sealed class NetworkCondition(
    override val code: Int,
    override val message: String,
    open val metadata: Map<String, Any>
) : Condition {
    /**
     * Data-class equality includes status and metadata, so the same segment with another status is
     * a different condition.
     */
    data class SegmentDownloadFailureCondition(
        val problemSegment: String,
        val status: Int,
        override val metadata: Map<String, Any> = mapOf()
    ) : NetworkCondition(code = NetworkConditionCode.SegmentDownloadFailure.code, message = "segment failed to load", metadata)

    data class ManifestDownloadFailureCondition(
        val problemManifest: String,
        val status: Int,
        override val metadata: Map<String, Any> = mapOf()
    ) : NetworkCondition(code = NetworkConditionCode.ManifestDownloadFailure.code, message = "manifest failed to load", metadata)

    /**
     * Only metadata varies; it defaults to an empty map.
     */
    data class PoorNetworkCondition(
        override val metadata: Map<String, Any> = mapOf()
    ) : NetworkCondition(code = NetworkConditionCode.PoorNetwork.code, message = "segment downloads are taking too long at current network bandwidth", metadata)

    data class OfflineCondition(
        override val metadata: Map<String, Any> = mapOf()
    ) : NetworkCondition(code = NetworkConditionCode.Offline.code, message = "no internet connectivity", metadata)
}
