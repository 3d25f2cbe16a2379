package com.bitmovin.player.core.datasource

import com.bitmovin.media3.datasource.DataSpec
import com.bitmovin.media3.datasource.HttpDataSource
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.core.datasource.DataSpecUtil.withScheme
import com.bitmovin.player.core.warning.WarningCallback
import java.io.IOException

/**
 * An [HttpDataSource] wrapper that handles network-path references by first
 * attempting an open with the https scheme, and falling back to http if the
 * https connection fails.
 */
class FallbackHttpDataSource(
    private val upstream: HttpDataSource,
    private val warningCallback: WarningCallback,
) : HttpDataSource by upstream {
    @Throws(HttpDataSource.HttpDataSourceException::class)
    override fun open(dataSpec: DataSpec): Long {
        // A URI starting with "//" has no scheme; any other URI, including absolute http or https
        // ones, is passed straight through unchanged.
        if (!dataSpec.uri.toString().startsWith("//")) return upstream.open(dataSpec)

        try {
            // https is tried first; only an IOException triggers the http retry, and a failure of
            // that second open propagates to the caller.
            return upstream.open(dataSpec.withScheme("https"))
        } catch (exception: IOException) {
            warningCallback.onWarning(
                SourceWarningCode.General,
                "Network-path reference URI could not be reached over https, falling back to http.",
            )
            return upstream.open(dataSpec.withScheme("http"))
        }
    }
}
