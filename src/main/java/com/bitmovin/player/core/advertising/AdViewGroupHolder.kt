/*
 * Holds the ad view group and passes the old and new values of each assignment to
 * onChangeCallback.
 */
package com.bitmovin.player.core.advertising

import android.view.ViewGroup
import kotlin.properties.Delegates

internal class AdViewGroupHolder(group: ViewGroup?) {
    var onChangeCallback: ((ViewGroup?, ViewGroup?) -> Unit)? = null

    var viewGroup: ViewGroup? by Delegates.observable(group) { _, old, new ->
        onChangeCallback?.invoke(old, new)
    }
}
