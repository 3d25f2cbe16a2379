/*
 * Lets callers ask for a data source by request type. The DataSource.Factory variant also has a
 * createDataSource(type) that only forwards to createDataSourceFor, so an implementer supplies
 * createDataSourceFor plus the engine's own argument-less createDataSource.
 */
package com.bitmovin.player.core.datasource

import com.bitmovin.media3.datasource.DataSource
import com.bitmovin.player.api.network.HttpRequestType

/**
 * A data source factory that can make a source for a given kind of request.
 */
internal interface RequestDataSourceFactory : DataSource.Factory {
    fun createDataSourceFor(httpRequestType: HttpRequestType): DataSource

    fun createDataSource(httpRequestType: HttpRequestType): DataSource = createDataSourceFor(httpRequestType)
}

/**
 * An HTTP data source factory that can make a source for a given kind of request.
 */
internal interface RequestHttpDataSourceFactory {
    fun createDataSourceFor(httpRequestType: HttpRequestType): com.bitmovin.media3.datasource.HttpDataSource
}
