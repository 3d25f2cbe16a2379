/*
 * Wraps each HTTP data source from the base factory in DataSourceCallbacks, with a request type
 * and an optional callback. All other Factory members delegate to the base factory. A type-aware
 * base is asked for a source of the same type, so such factories can be chained.
 */
package com.bitmovin.player.core.datasource

import com.bitmovin.media3.datasource.HttpDataSource
import com.bitmovin.player.api.network.HttpRequestType

internal class CallbackHttpDataSourceFactory(
    private val dataSourceType: HttpRequestType,
    private val baseDataSourceFactory: HttpDataSource.Factory,
    private val callback: DataSourceCallbacks.RequestCallback?,
) : HttpDataSource.Factory by baseDataSourceFactory, RequestHttpDataSourceFactory {
    override fun createDataSourceFor(httpRequestType: HttpRequestType): HttpDataSource =
        DataSourceCallbacks(
            httpRequestType,
            (baseDataSourceFactory as? RequestHttpDataSourceFactory)?.createDataSourceFor(httpRequestType)
                ?: baseDataSourceFactory.createDataSource(),
            callback,
        )

    /**
     * The untyped call uses the request type fixed at construction.
     */
    override fun createDataSource() = createDataSourceFor(dataSourceType)
}
