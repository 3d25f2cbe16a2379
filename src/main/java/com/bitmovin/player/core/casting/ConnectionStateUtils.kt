/*
 * Maps a cast connection state to whether casting is going on.
 */
package com.bitmovin.player.core.casting

import com.bitmovin.player.core.connection.ConnectionState

internal object ConnectionStateUtils {
    /**
     * A connection that is being made counts as casting already.
     */
    @JvmStatic
    fun isCasting(state: ConnectionState): Boolean = state != ConnectionState.Disconnected
}
