package com.bitmovin.player.core.datasource

import android.net.Uri
import com.bitmovin.media3.datasource.DataSpec

internal object DataSpecUtil {
    fun DataSpec.withScheme(scheme: String): DataSpec {
        return buildUpon()
            .setUri(Uri.parse("$scheme:$uri"))
            .build()
    }
}
