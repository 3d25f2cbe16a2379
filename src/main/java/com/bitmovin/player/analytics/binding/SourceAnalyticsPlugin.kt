/*
 * Holds a source's analytics metadata and forwards changes to a collector once one is attached.
 * PlayerAnalyticsPlugin attaches the collector on SourceAdded and clears it on SourceRemoved.
 * Custom data set before that is kept in metadata and pushed through setSourceMetadata at attach
 * time.
 */
package com.bitmovin.player.analytics.binding

import com.bitmovin.analytics.api.CustomData
import com.bitmovin.analytics.api.SourceMetadata
import com.bitmovin.player.api.analytics.SourceAnalyticsApi
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.base.internal.plugin.Plugin
import com.bitmovin.player.core.internal.InternalEventEmitter

/**
 * Plugin for the source analytics integration.
 *
 * This plugin serves two purposes:
 * 1. Ensure user calls are forwarded to the attached collector when set.
 * 2. Emit a warning if the player was created without analytics.
 */
class SourceAnalyticsPlugin(
    private val source: Source,
    sourceMetadata: SourceMetadata,
    internalEventEmitter: InternalEventEmitter,
) : Plugin, SourceAnalyticsApi {

    override var metadata: SourceMetadata = sourceMetadata
        private set

    private var collector: PlayerContract? = null

    init {
        internalEventEmitter.on(SourceEvent.Load::class) {
            // The warning fires only when the metadata differs from a default SourceMetadata(). A
            // plugin created on demand by getSourceAnalyticsPlugin therefore stays silent unless
            // its custom data was changed.
            if (collector == null && metadata != SourceMetadata()) {
                internalEventEmitter.emit(
                    SourceEvent.Warning(
                        SourceWarningCode.IncorrectApiUsage,
                        "Source has analytics metadata but the player was created without analytics. No analytics events will be sent.",
                    ),
                )
            }
        }
    }

    override var customData: CustomData
        get() = metadata.customData
        set(value) {
            // Metadata is replaced by a copy rather than changed in place, and an attached
            // collector receives the new value as well.
            metadata = metadata.copy(customData = value)

            collector?.setCustomData(source, value)
        }

    fun attachCollector(collector: PlayerContract?) {
        // The current metadata is sent before the collector is stored, and detaching with null
        // sends nothing.
        collector?.setSourceMetadata(source, metadata)

        this.collector = collector
    }

    val asSourceAnalyticsApi: SourceAnalyticsApi
        get() = this

    fun getCollector(): PlayerContract? = collector
}
