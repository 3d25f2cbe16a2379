/*
 * Makes ContextDataSource instances that share the application context and transfer listener and
 * each wrap a source from the base factory. The secondary constructor uses
 * FallbackHttpDataSourceFactory as the base and gives it the same listener. createDataSourceFor
 * forwards the request type when the base factory supports types; otherwise it falls back to an
 * untyped source.
 */
package com.bitmovin.player.core.datasource

import android.content.Context
import com.bitmovin.media3.datasource.DataSource
import com.bitmovin.media3.datasource.TransferListener
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.core.warning.WarningCallback

internal class ContextDataSourceFactory(context: Context, private val transferListener: TransferListener?, private val baseDataSourceFactory: DataSource.Factory) :
    RequestDataSourceFactory {
    constructor(
        context: Context,
        userAgent: String?,
        listener: TransferListener?,
        warningCallback: WarningCallback,
    ) : this(
        context,
        listener,
        FallbackHttpDataSourceFactory(userAgent, listener, warningCallback),
    )

    /**
     * Keeps the application context, so the created sources do not hold the possibly shorter-lived
     * context passed in.
     */
    private val context = context.applicationContext

    /**
     * Takes no request type, so the base factory creates its untyped source.
     */
    override fun createDataSource(): ContextDataSource {
        val defaultAndHttpDataSource = baseDataSourceFactory.createDataSource()
        return ContextDataSource(context, transferListener, defaultAndHttpDataSource)
    }

    override fun createDataSourceFor(httpRequestType: HttpRequestType): DataSource {
        val defaultAndHttpDataSource = (baseDataSourceFactory as? RequestHttpDataSourceFactory)?.createDataSourceFor(httpRequestType)
            ?: baseDataSourceFactory.createDataSource()
        return ContextDataSource(context, transferListener, defaultAndHttpDataSource)
    }
}
