/*
 * Produces HTTP data sources for media loading. Each call creates a RedirectTrackingHttpDataSource
 * with the configured user agent, timeouts and redirect options, then wraps it in a
 * FallbackHttpDataSource that reports warnings through the callback. The optional transfer
 * listener is attached to that wrapper.
 */
package com.bitmovin.player.core.datasource

import com.bitmovin.media3.datasource.HttpDataSource
import com.bitmovin.media3.datasource.TransferListener
import com.bitmovin.player.core.warning.WarningCallback

/**
 * A DataSource factory that creates [FallbackHttpDataSource]s.
 */
class FallbackHttpDataSourceFactory(
    private val userAgent: String?,
    private val transferListener: TransferListener?,
    private val warningCallback: WarningCallback,
    private val connectTimeoutMs: Int = 8000,
    private val readTimeoutMs: Int = 8000,
    private val allowCrossProtocolRedirects: Boolean = false,
    private val keepPostOn302: Boolean = false,
) : HttpDataSource.BaseFactory() {
    override fun createDataSourceInternal(
        defaultRequestProperties: HttpDataSource.RequestProperties,
    ): HttpDataSource {
        val dataSource = RedirectTrackingHttpDataSource(
            userAgent,
            connectTimeoutMs,
            readTimeoutMs,
            allowCrossProtocolRedirects,
            keepPostOn302,
            defaultRequestProperties,
            null,
            false,
            false,
        )
        // The wrapper delegates addTransferListener to the inner source, so the listener ends up
        // there. When the listener is null, nothing is attached.
        return FallbackHttpDataSource(dataSource, warningCallback).also { fallbackDataSource ->
            transferListener?.let(fallbackDataSource::addTransferListener)
        }
    }
}
