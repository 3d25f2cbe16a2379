/*
 * Error and destroyed are the only load states counted as terminal.
 */
package com.bitmovin.player.core.advertising

internal object AdStatusUtils {
    fun isTerminal(status: AdLoadState) = status == AdLoadState.ERROR || status == AdLoadState.DESTROYED
}
