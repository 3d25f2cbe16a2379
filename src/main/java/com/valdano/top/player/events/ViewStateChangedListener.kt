/*
 * Callback contract through which a player listener receives parsed view-state change events.
 */
package com.valdano.top.player.events

interface ViewStateChangedListener: PlayerListener {
    fun onViewStateChanged(result: ViewStateChangedResult)
}
