/*
 * Wraps each HTTP data source in ConfiguredHttpDataSource, together with the request type, network
 * config and warning callback. Other Factory members delegate to the base factory. A type-aware
 * base is asked for a source of the same type, so this factory and CallbackHttpDataSourceFactory
 * can be stacked on each other.
 */
package com.bitmovin.player.core.datasource

import com.bitmovin.media3.datasource.HttpDataSource
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.api.network.NetworkConfig
import com.bitmovin.player.core.warning.WarningCallback

internal class RequestTypeHttpDataSourceFactory(
    private val dataSourceType: HttpRequestType,
    private val baseDataSourceFactory: HttpDataSource.Factory,
    private val networkConfig: NetworkConfig?,
    private val warningCallback: WarningCallback,
) : HttpDataSource.Factory by baseDataSourceFactory, RequestHttpDataSourceFactory {
    override fun createDataSourceFor(httpRequestType: HttpRequestType): HttpDataSource =
        ConfiguredHttpDataSource(
            httpRequestType,
            (baseDataSourceFactory as? RequestHttpDataSourceFactory)?.createDataSourceFor(httpRequestType)
                ?: baseDataSourceFactory.createDataSource(),
            networkConfig,
            warningCallback,
        )

    /**
     * The untyped call uses the request type given at construction.
     */
    override fun createDataSource() = createDataSourceFor(dataSourceType)
}
