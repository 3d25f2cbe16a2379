/*
 * Builds a media3 user agent string from the context and its app_name string resource.
 */
package com.bitmovin.player.core.offline

import android.content.Context
import com.bitmovin.media3.common.util.Util
import com.bitmovin.player.core.ResourceIds as R

internal fun userAgent(context: Context): String = Util.getUserAgent(
    context,
    context.getString(R.string.app_name),
)
