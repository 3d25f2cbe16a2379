/*
 * Bundles a Bitmovin analytics configuration with default and source metadata, each falling back
 * to a no-argument instance when omitted.
 */
package com.bitmovin.player.integration.tub

import com.bitmovin.analytics.api.AnalyticsConfig
import com.bitmovin.analytics.api.DefaultMetadata
import com.bitmovin.analytics.api.SourceMetadata

data class BitmovinAnalyticsConfig(
    val analyticsConfig: AnalyticsConfig,
    val defaultMetadata: DefaultMetadata = DefaultMetadata(),
    val sourceMetadata: SourceMetadata = SourceMetadata()
)
